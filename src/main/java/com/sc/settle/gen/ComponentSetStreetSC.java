package com.sc.settle.gen;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * Street: a three-wide strip of rock. Inside the settlement radius it is paved,
 * with lamps every {@link #LAMP_EVERY} blocks along the outer lanes.
 */
public class ComponentSetStreetSC extends ComponentSettlementSC {

    /** Blocks between lamps along a street. */
    public static final int LAMP_EVERY = 6;

    private int radius;

    public ComponentSetStreetSC() {}

    public ComponentSetStreetSC(int index, SettlementLayoutSC.Plan plan, SettlementLayoutSC.Lot lot) {
        super(index, plan.floorY, lot, -1, 1);

        radius = plan.radius;
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        super.func_143012_a(tag);

        tag.func_74768_a("Radius", radius);
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag) {
        super.func_143011_b(tag);

        radius = Math.max(1, tag.func_74762_e("Radius"));
    }

    @Override
    protected void build(World world, StructureBoundingBox box) {
        int count = depth();
        // r counts down from spur at v 0 to 8 at the last block. A count of 5 gives r 12 down to
        // 8.
        int spur = 7 + count;

        for (int v = 0; v < count; v++) {
            // Distance from the settlement centre along the street.
            int r = spur - v;
            // Beyond radius - 1 the strip stays plain rock meta 0.
            boolean lit = r <= radius - 1;

            for (int u = 0; u < 3; u++) {
                int meta = 0;

                if (lit) {
                    // Lamps go only in the outer lanes, u 0 and 2, where r is a multiple of 6.
                    meta = (u != 1 && r % LAMP_EVERY == 0) ? 6 : 8;
                }

                set(world, box, u, 0, v, rock(), meta);
            }
        }
    }
}

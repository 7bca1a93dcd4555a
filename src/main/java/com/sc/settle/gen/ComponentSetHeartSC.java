/*
 * Builds the settlement's central plaza in plaza offsets (a, p) around the centre cell, which the
 * at and machine helpers map into local coordinates. It lays the patterned deck, the landing pads,
 * the glass dome, the coils, and a tungsten block under the core. It sets up the core's tile
 * entity, then places the capsule and station. Radius and pad count are saved to NBT and clamped
 * on load, so a reloaded piece builds the same way.
 */
package com.sc.settle.gen;

import com.sc.settle.SettlementBlocksSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.util.Material;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The settlement centre: the plaza deck, landing pads, a glass dome with coils
 * around the core block, the capsule and the station.
 */
public class ComponentSetHeartSC extends ComponentSettlementSC {

    /** Half-width of the plaza; local coordinates are offset by it. */
    private static final int H = 7;

    private static final int CAP = 3;

    /**
     * Settlement radius, handed to the core tile entity during setup.
     */
    private int radius;
    /**
     * Landing pad count, used as how many entries of PAD_AT are built.
     */
    private int pads;

    public ComponentSetHeartSC() {}

    public ComponentSetHeartSC(int index, SettlementLayoutSC.Plan plan, SettlementLayoutSC.Lot lot) {
        super(index, plan.floorY, lot, -1, H);

        radius = plan.radius;
        // The site size ordinal indexes PADS, clamped to its last entry. With three entries,
        // ordinal 5 reads PADS[2].
        pads = SettlementLayoutSC.PADS[Math.min(SettlementLayoutSC.PADS.length - 1, plan.site.size.ordinal())];
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        super.func_143012_a(tag);

        tag.func_74768_a("Radius", radius);
        tag.func_74768_a("Pads", pads);
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag) {
        super.func_143011_b(tag);

        // The radius is kept at least 1, and the pad count stays within 0..PAD_AT.length, so the
        // pad loop cannot read past PAD_AT even from a zero or bad tag.
        radius = Math.max(1, tag.func_74762_e("Radius"));
        pads = Math.max(0, Math.min(SettlementLayoutSC.PAD_AT.length, tag.func_74762_e("Pads")));
    }

    /**
     * Maps offsets to local coordinates as u = H + p and w = H - a, so (0, 0) is cell (7, 7).
     * Returns set's result, which the core placement relies on.
     */
    private boolean at(World world, StructureBoundingBox box, int a, int dy, int p, Block block, int meta) {
        return set(world, box, H + p, dy, H - a, block, meta);
    }

    private void at(World world, StructureBoundingBox box, int a, int dy, int p, ItemStack iron) {
        set(world, box, H + p, dy, H - a, iron);
    }

    /**
     * Same mapping for a showcase; its facing (da, dp) becomes (dp, -da) in local terms.
     */
    private void machine(World world, StructureBoundingBox box, int a, int dy, int p, int meta, int da, int dp) {
        showcase(world, box, H + p, dy, H - a, meta, dp, -da);
    }

    @Override
    protected void build(World world, StructureBoundingBox box) {
        Block rock = rock();

        // Deck — a patterned rim, darker axes beyond the dome, marked diagonals beside the core.
        for (int a = -H; a <= H; a++) {
            for (int p = -H; p <= H; p++) {
                int meta = 8;
                boolean rim = Math.abs(a) == H || Math.abs(p) == H;

                if (rim) {
                    // On the rim, the axis midpoints and the four corners get meta 6, and the rest
                    // of the rim gets meta 5.
                    meta = (a == 0 || p == 0 || Math.abs(a) == Math.abs(p)) ? 6 : 5;
                } else if ((a == 0 || p == 0) && Math.max(Math.abs(a), Math.abs(p)) > 4) {
                    meta = 5;
                } else if (Math.abs(a) == 1 && Math.abs(p) == 1) {
                    meta = 6;
                }

                at(world, box, a, 0, p, rock, meta);
            }
        }

        // Landing pads.
        for (int i = 0; i < pads; i++) {
            int[] pad = SettlementLayoutSC.PAD_AT[i];

            // Each pad is a showcase of meta 13 in the deck, facing along +a.
            machine(world, box, pad[0], 0, pad[1], 13, 1, 0);
        }

        // The dome: steel corner posts, glass walls under a steel rim, glass roof.
        for (int a = -(H - 4); a <= H - 4; a++) {
            // The dome is a 7x7 footprint, H - 4 = 3 cells either side of the centre.
            for (int p = -(H - 4); p <= H - 4; p++) {
                boolean wall = Math.abs(a) == H - 4 || Math.abs(p) == H - 4;
                boolean corner = Math.abs(a) == H - 4 && Math.abs(p) == H - 4;

                if (corner) {
                    // 角柱：5段
                    for (int dy = 1; dy <= 5; dy++) {
                        at(world, box, a, dy, p, steel());
                    }
                } else if (wall) {
                    // 壁：4段（ガラス）
                    for (int dy = 1; dy <= 4; dy++) {
                        at(world, box, a, dy, p, leadGlass(), 0);
                    }

                    // 上部は鋼
                    at(world, box, a, 5, p, steel());

                } else {
                    // 屋根：ガラス
                    at(world, box, a, 5, p, leadGlass(), 0);
                }
            }
        }

        // Coils around the centre, two high on the diagonals.
        for (int a = -2; a <= 2; a += 2) {
            // a and p take the values -2, 0 and 2, skipping the centre, which gives eight coils.
            // The four diagonal coils are two high, and the four on the axes are one high.
            for (int p = -2; p <= 2; p += 2) {
                if (a == 0 && p == 0) continue;

                at(world, box, a, 1, p, coil());

                if (a != 0 && p != 0) at(world, box, a, 2, p, coil());
            }
        }

        // Tungsten under the core.
        at(world, box, 0, 0, 0, metal(Material.TUNGSTEN));
        // The settlement core, set up with this settlement's id, radius and floor.
        if (SettlementBlocksSC.core != null && at(world, box, 0, 1, 0, SettlementBlocksSC.core, 0)) {
            // The tile entity is looked up only when at reports that the core block was placed. wx
            // and wz turn the centre cell into world coordinates.
            TileEntity tile = world.func_147438_o(wx(H, H), floorY + 1, wz(H, H));

            if (tile instanceof TileEntitySettlementCoreSC) {
                ((TileEntitySettlementCoreSC)tile).setup(settlementId, radius, floorY);
            }
        }

        // Capsule — two stacked machines capped in titanium, flanked by steel.
        int[] cap = SettlementLayoutSC.CAPSULE;

        // Two stacked showcases of meta 14, facing along -p.
        machine(world, box, cap[0], 1, cap[1], 14, 0, -1);
        machine(world, box, cap[0], 2, cap[1], 14, 0, -1);

        at(world, box, cap[0], 3, cap[1], titanium());

        // s = -1 and 1 flank the capsule along a.
        for (int s = -1; s <= 1; s += 2) {
            at(world, box, cap[0] + s, 1, cap[1], steel());
            at(world, box, cap[0] + s, 2, cap[1], steel());
            at(world, box, cap[0] + s, 3, cap[1], rock, 6);
        }

        // Station machine, flanked by steel posts.
        int[] st = SettlementLayoutSC.STATION;

        // The station faces along +a, and its posts flank it along p.
        machine(world, box, st[0], 1, st[1], 12, 1, 0);

        for (int s = -1; s <= 1; s += 2) {
            at(world, box, st[0], 1, st[1] + s, steel());
            at(world, box, st[0], 2, st[1] + s, rock, 6);
        }
    }
}

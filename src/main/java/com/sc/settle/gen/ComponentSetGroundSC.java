package com.sc.settle.gen;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateTerrainSC;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The ground the settlement stands on and the verge around it.
 * <p>
 * One piece covering the whole footprint: it clears everything above the deck,
 * lays the deck surface, and fills gaps beneath it with rock. Towards the verge
 * the deck height eases toward the natural terrain, by at most the distance
 * from the levelled area.
 */
public class ComponentSetGroundSC extends ComponentSettlementSC {

    /** Headroom cleared above the higher of the terrain and the deck. */
    public static final int CLEAR = 10;

    /** Depth below the deck that gets oxide-banded fill. */
    public static final int CRUST = 3;

    private int coreX;
    private int coreZ;

    private int radius;

    private int gateDir;
    private boolean dock;

    public ComponentSetGroundSC() {}

    public ComponentSetGroundSC(int index, SettlementLayoutSC.Plan plan) {
        super(index, plan.floorY,
            new SettlementLayoutSC.Lot(-1, plan.footprint[0], plan.footprint[1],
                plan.footprint[2], plan.footprint[3], plan.gateDir, 0, 0),
            -255, 255);

        coreX = plan.coreX;
        coreZ = plan.coreZ;

        radius = plan.radius;

        gateDir = plan.gateDir;
        dock = plan.dock;

        // The Y range is forced to 1 to 255 so the piece covers every height it may clear or fill.
        field_74887_e.field_78895_b = 1;
        field_74887_e.field_78894_e = 255;
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        super.func_143012_a(tag);

        // gateDir is masked to 0 to 3 on write and again on read, so it always indexes DIR_X and
        // DIR_Z.
        tag.func_74783_a("Core", new int[] { coreX, coreZ, radius, gateDir & 3 });
        tag.func_74757_a("Dock", dock);
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag) {
        super.func_143011_b(tag);

        int[] core = ints(tag, "Core", 4);

        coreX = core[0];
        coreZ = core[1];

        // Radius is floored at 1, which also covers a missing or zeroed tag.
        radius = Math.max(1, core[2]);
        gateDir = core[3] & 3;
        dock = tag.func_74767_n("Dock");
    }

    @Override
    protected void build(World world, StructureBoundingBox box) {
        long seed = world.func_72905_C();

        int forwardX = SettlementLayoutSC.DIR_X[gateDir];
        int forwardZ = SettlementLayoutSC.DIR_Z[gateDir];
        // Side is forward turned a quarter: forward (1, 0) gives side (0, 1).
        int sideX = -forwardZ;
        int sideZ = forwardX;

        // Work is clipped to where the piece overlaps the box being generated.
        int startX = Math.max(field_74887_e.field_78897_a, box.field_78897_a);
        int endX = Math.min(field_74887_e.field_78893_d, box.field_78893_d);
        int startZ = Math.max(field_74887_e.field_78896_c, box.field_78896_c);
        int endZ = Math.min(field_74887_e.field_78892_f, box.field_78892_f);

        Block rock = SubstrateBlocksSC.rock;

        for (int x = startX; x <= endX; x++) {
            for (int z = startZ; z <= endZ; z++) {
                // row runs along the gate direction and col across it, both measured from the
                // core.
                int row = (x - coreX) * forwardX + (z - coreZ) * forwardZ;
                int col = (x - coreX) * sideX + (z - coreZ) * sideZ;

                double e = SettlementLayoutSC.levelDistance(row, col, radius, dock);

                // Columns more than 4 beyond the levelled area are left untouched.
                if (e > 4.0) continue;

                int natural = SubstrateTerrainSC.terraceY(seed, x, z);
                int deck = floorY;

                if (e > 0) {
                    // Outside the levelled area the deck moves toward the natural
                    // height, by at most the distance.
                    int k = (int)Math.ceil(e);

                    // Example with floorY 64 and e 2.3: k is 3. Natural 70 gives a deck of 67;
                    // natural 50 gives 61.
                    deck = Math.max(floorY - k, Math.min(floorY + k, natural));
                }

                int topY = Math.max(natural, deck);

                // Clear everything above the deck.
                int top = Math.min(255, topY + CLEAR);

                // Only non-air blocks are written, so air columns cost a read each.
                for (int y = top; y > deck; y--) {
                    if (!world.func_147437_c(x, y, z)) world.func_147465_d(x, y, z, Blocks.field_150350_a, 0, 2);
                }

                // Lay the deck and fill below it, down to six under the deck or the natural surface.
                int bottom = Math.max(1, Math.min(natural, deck - 6));

                for (int y = deck; y >= bottom; y--) {
                    Block b = world.func_147439_a(x, y, z);

                    // The deck block is always overwritten, even if solid ground is already there.
                    if (y == deck) {
                        // Deck surface.
                        put(world, box, x, y, z, rock, 7);
                    } else if (!solid(b) || (b == rock && world.func_72805_g(x, y, z) == 7)) {
                        // Fill gaps and replace deck-surface rock below the deck; oxide
                        // bands just under the deck, plain rock deeper or below y 60.
                        int meta = (y < deck - 3 || y < 60) ? 0 : 1 + SubstrateTerrainSC.oxideBand(y);

                        put(world, box, x, y, z, rock, meta);
                    }
                }
            }
        }
    }

    /** Whether a block counts as solid ground: not air, liquid or replaceable. */
    private static boolean solid(Block b) {
        Material m = b.func_149688_o();

        return m != Material.field_151579_a && !m.func_76224_d() && !m.func_76222_j();
    }
}

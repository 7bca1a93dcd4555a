package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.util.Material;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The heart: the central plaza with the settlement core on its dais, the
 * capsule, the station and the hall.
 */
public class ComponentEmbHeartSC extends ComponentEmbFrameSC {

    /**
     * The plaza spans -10..10 on both axes, 21 by 21.
     */
    private static final int H = 10;           // plaza half-side
    private static final int CAP = 3;

    /**
     * The capsule stands one block past the clone point along z.
     */
    private static final int[] CAPSULE = {
            EmbassyLayoutSC.AT_CLONE[0], EmbassyLayoutSC.AT_CLONE[1] + 1 };
    private static final int[] STATION = {
            EmbassyLayoutSC.AT_SQUARE[0] - 1, EmbassyLayoutSC.AT_SQUARE[1] };

    /** The hall's footprint: x[-3..3], z[AT_HALL-3..AT_HALL+1]. */
    private static final int[] HALL = { -3, EmbassyLayoutSC.AT_HALL[1] - 3,
            3, EmbassyLayoutSC.AT_HALL[1] + 1 };

    /** Cyan colour metadata for carpet and wool. */
    private static final int CYAN = 9;

    public ComponentEmbHeartSC() {}

    public ComponentEmbHeartSC(int gi, EmbassyLayoutSC.Plan plan,
                               SettlementLayoutSC.Lot lot) {
        super(gi, plan, lot, -1, 7);
    }

    @Override
    protected void build(World world, StructureBoundingBox bb) {
        Block rock = rock();

        // --- Plaza floor: border, diagonal and axis patterns. ---
        for (int dx = -H; dx <= H; dx++)
            for (int dz = -H; dz <= H; dz++) {
                if (dx == 0 && dz == 0) continue;          // the dais block
                if (pad(dx, dz)) continue;                 // the pad plates sit here
                if (EmbassyQuartersSC.inside(HALL, dx, dz)) {
                    at(world, bb, dx, 0, dz, Blocks.field_150371_ca, 0); // hall floor
                    continue;
                }
                int meta = 8;
                int m = Math.max(Math.abs(dx), Math.abs(dz));
                // On the border, metadata 6 marks the corners and axis midpoints; the rest is 5.
                if (m == H)                                // border
                    meta = (dx != 0 && dz != 0 && Math.abs(dx) != Math.abs(dz)) ? 5 : 6;
                else if ((dx == 0 || dz == 0 || Math.abs(dx) == Math.abs(dz)) && m > 4)
                    meta = 5;                     // axes and diagonals
                else if (Math.abs(dx) == 1 && Math.abs(dz) == 1)
                    meta = 6;                     // ring around the dais
                at(world, bb, dx, 0, dz, rock, meta);
            }

        // --- The four pad plates. ---
        for (int i = 0; i < 4; i++) {
            int[] q = EmbassyLayoutSC.PAD_AT[i];
            machine1(world, bb, q[0], 0, q[1], 13, 1, 0);
        }

        // --- Glass shell around the dais: steel corner posts, lead glass
        // walls and roof, steel on the wall tops. ---
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // Corner posts are five high. Other rim cells are glass at y 1..4 under steel.
                // Inner cells only get the glass roof.
                boolean wall = Math.abs(dx) == 3 || Math.abs(dz) == 3;
                boolean post = Math.abs(dx) == 3 && Math.abs(dz) == 3;
                if (post) {
                    for (int y = 1; y <= 5; y++) at(world, bb, dx, y, dz, steel());
                } else if (wall) {
                    for (int y = 1; y <= 4; y++) at(world, bb, dx, y, dz, leadGlass(), 0);
                    at(world, bb, dx, 5, dz, steel());
                } else {
                    at(world, bb, dx, 5, dz, leadGlass(), 0);
                }
            }
        }
        // --- Coils around the dais, two high at the corners. ---
        for (int dx = -2; dx <= 2; dx += 2)
            for (int dz = -2; dz <= 2; dz += 2) {
                if (dx == 0 && dz == 0) continue;
                at(world, bb, dx, 1, dz, coil());
                if (dx != 0 && dz != 0) at(world, bb, dx, 2, dz, coil());
            }
        // --- The settlement core on a tungsten plinth. ---
        at(world, bb, 0, 0, 0, metal(Material.TUNGSTEN));
        // The core is bound only when at reports that it placed the block.
        if (SettlementBlocksSC.core != null
                && at(world, bb, 0, 1, 0, SettlementBlocksSC.core, 0)) {
            // Bind the core to this settlement if it isn't already.
            TileEntity te = world.func_147438_o(fx(0, 0), floorY + 1, fz(0, 0));
            // setup runs only when the id differs, so a rebuilt core keeps an existing binding.
            if (te instanceof TileEntitySettlementCoreSC
                && ((TileEntitySettlementCoreSC) te).settlementId() != settlementId)
                ((TileEntitySettlementCoreSC) te).setup(settlementId, radius, floorY);
        }
        // --- The capsule: two machine blocks under a titanium cap, steel
        // at the sides. ---
        machine1(world, bb, CAPSULE[0], 1, CAPSULE[1], 14, 0, -1);
        machine1(world, bb, CAPSULE[0], 2, CAPSULE[1], 14, 0, -1);
        at(world, bb, CAPSULE[0], 3, CAPSULE[1], titanium());
        for (int s = -1; s <= 1; s += 2) {
            at(world, bb, CAPSULE[0] + s, 1, CAPSULE[1], steel());
            at(world, bb, CAPSULE[0] + s, 2, CAPSULE[1], steel());
            at(world, bb, CAPSULE[0] + s, 3, CAPSULE[1], rock, 6);
        }

        // --- The station machine. ---
        machine1(world, bb, STATION[0], 1, STATION[1], 12, 1, 0);

        // --- Steel posts either side of the station, stone on top. ---
        for (int s = -1; s <= 1; s += 2) {
            at(world, bb, STATION[0], 1, STATION[1] + s, steel());
            at(world, bb, STATION[0], 2, STATION[1] + s, rock, 6);
        }
        hall(world, bb, rock);
    }

    private static boolean pad(int dx, int dz) {
        for (int i = 0; i < 4; i++)
            if (EmbassyLayoutSC.PAD_AT[i][0] == dx
                    && EmbassyLayoutSC.PAD_AT[i][1] == dz) return true;
        return false;
    }

    // --- The hall: a cyan carpet runner, a back wall with steel ribs,
    // lead glass and cyan wool, a roof with a glass skylight strip, and
    // steel posts at the front corners. ---
    private void hall(World world, StructureBoundingBox bb, Block rock) {
        final int x0 = HALL[0], x1 = HALL[2];            // -3..3
        final int back = HALL[1], front = HALL[3];       // AT_HALL-3..+1
        // Carpet runner down the middle.
        for (int dz = back + 1; dz <= front; dz++)
            at(world, bb, 0, 1, dz, Blocks.field_150404_cg, CYAN);
        for (int dx = x0; dx <= x1; dx++) {
            int m = Math.abs(dx);
            for (int y = 1; y <= 4; y++) {
                // Across the back wall: steel at |dx| 3 and glass at 2. The middle three columns
                // get a base block at y 1, cyan wool at y 2..3, and a top row with rock at dx 0.
                if (m == 3) at(world, bb, dx, y, back, steel());      // rib
                else if (m == 2) at(world, bb, dx, y, back, leadGlass(), 0);
                else if (y == 1) at(world, bb, dx, y, back, Blocks.field_150371_ca, 2);
                else if (y == 4) at(world, bb, dx, y, back,
                        m == 0 ? rock : Blocks.field_150371_ca,
                        m == 0 ? 6 : 1);
                else at(world, bb, dx, y, back, Blocks.field_150325_L, CYAN);
            }
            for (int dz = back; dz <= front; dz++) {
                // Glass skylight over the middle, titanium elsewhere.
                boolean sky = m <= 1 && dz > back && dz < front;
                if (sky) at(world, bb, dx, 5, dz, leadGlass(), 0);
                else at(world, bb, dx, 5, dz, titanium());
            }
        }
        // Steel posts close the front corners at x -3 and 3.
        for (int s = -1; s <= 1; s += 2)
            for (int y = 1; y <= 4; y++) at(world, bb, s * 3, y, front, steel());
    }
}

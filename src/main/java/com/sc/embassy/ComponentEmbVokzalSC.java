/*
 * Lays out the station around the beacon at a = radius + 18 over a 25 by 25 square of cells,
 * choosing each floor cell by its squared distance from the beacon. It then raises the office and
 * the tanks on that floor. The floor pass has to come first, because office and tanks place blocks
 * at heights 1 to 4 over cells it has already floored. Row da = 6 across p −6 to 6 is skipped and
 * left to the ring component, which builds at that same a.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

public class ComponentEmbVokzalSC extends ComponentEmbFrameSC {

    public static final int DOCK_HALF = 3;
    private static final int RIM_IN2 = 144;
    private static final int RING_TANK_P = 8;
    private static final int RING_TANK_H = 3;

    public ComponentEmbVokzalSC() { }

    public ComponentEmbVokzalSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, 5);
    }

    @Override protected void build(World w, StructureBoundingBox win) {
        Block rock = rock();
        boolean repair = EmbassyRepairSC.repairing();
        int beacon = radius + 18;
        for (int da = -12; da <= 12; da++) for (int p = -12; p <= 12; p++) {
            if (ringRow(da, p)) continue;  // left to the ring component
            int a = beacon + da;
            int d2 = da * da + p * p;
            // The dock pad covers the 7 by 7 cells with |da| and |p| at most 3, and nothing is
            // placed there when the dock block is null.
            if (Math.abs(da) <= DOCK_HALF && Math.abs(p) <= DOCK_HALF) {
                // dock pad, centre cell marked
                if (SettlementBlocksSC.dock != null)
                    at(w, win, a, 0, p, SettlementBlocksSC.dock, (da == 0 && p == 0) ? 1 : 0);
            } else if (d2 > 13 * 13) {
                // Brick outside radius 13 uses meta 3 on the outer border of the square and is not
                // laid at all while repairing.
                if (!repair) at(w, win, a, 0, p, Blocks.field_150417_aV,
                    Math.abs(da) == 12 || Math.abs(p) == 12 ? 3 : 0);
            } else if (d2 > RIM_IN2) {
                // E.g. da 9, p 9 gives d2 162, inside the rim and on a diagonal, so a lamp; da 12,
                // p 0 gives exactly 144 and falls through to the axis branch.
                boolean lamp = da == 0 || p == 0 || Math.abs(da) == Math.abs(p);
                at(w, win, a, 0, p, rock, lamp ? 6 : 5);
            } else if (da != 0 && p != 0) {
                // office floor
                if (EmbassyQuartersSC.inside(EmbassyQuartersSC.OFFICE, da, p))
                    at(w, win, a, 0, p, Blocks.field_150371_ca, 0);
                else
                    at(w, win, a, 0, p, rock, 8);
            } else {
                // Only cells on the da = 0 or p = 0 axis inside radius 12 reach here, giving a
                // meta 5 cross through the office floor.
                at(w, win, a, 0, p, rock, 5);
            }
        }
        office(w, win, beacon, rock);
        tanks(w, win, beacon, rock);
    }

    private static boolean ringRow(int da, int p) {
        return da == 6 && Math.abs(p) <= 6;
    }

    private void office(World w, StructureBoundingBox win, int beacon, Block rock) {
        int[] o = EmbassyQuartersSC.OFFICE;
        int counter = o[3], back = o[1], mid = (o[0] + o[2]) / 2;
        for (int da = o[0]; da <= o[2]; da++) for (int p = back; p <= counter; p++) {
            int a = beacon + da;
            boolean sideA = da == o[0] || da == o[2];
            boolean edge = sideA || p == back || p == counter;
            // steel posts at the four corners
            boolean post = sideA && (p == back || p == counter);
            // Corners are handled first, so on the counter row the opening test da ≥ o[2] − 1
            // leaves only o[2] − 1 cleared at heights 1 and 2.
            if (post) for (int dy = 1; dy <= 3; dy++)
                at(w, win, a, dy, p, steel());
            else if (p == counter) {
                // counter along the front, open at the last cell
                if (da < o[2] - 1) machine2(w, win, a, 1, p, 9, 0, -1);
                else { air(w, win, a, 1, p); air(w, win, a, 2, p); }
            } else if (edge) {
                at(w, win, a, 1, p, rock, 8);
                at(w, win, a, 2, p, leadGlass(), 0);
                at(w, win, a, 3, p, rock, 8);
            }
            boolean lamp = da == mid && p == (back + counter) / 2;
            if (lamp) at(w, win, a, 4, p, rock, 6);
            else      at(w, win, a, 4, p, steel());
        }
    }

    private void tanks(World w, StructureBoundingBox win, int beacon, Block rock) {
        int[] t = EmbassyQuartersSC.TANKS;
        for (int da = t[0]; da <= t[2]; da++) for (int p = t[1]; p <= t[3]; p++) {
            int a = beacon + da;
            boolean cornerA = da == t[0] || da == t[2];
            boolean cornerP = p == t[1] || p == t[3];
            if (cornerA && cornerP) {
                for (int dy = 1; dy <= 3; dy++)
                    at(w, win, a, dy, p, steel());
                at(w, win, a, 4, p, rock, 6);
            } else if (!cornerA && !cornerP && (da - t[0]) % 2 == 1 && (p - t[1]) % 2 == 1) {
                machine2(w, win, a, 1, p, 8, 0, -1);
                machine2(w, win, a, 2, p, 8, 0, -1);
            } else if (!cornerA && !cornerP && (p - t[1]) % 2 == 1)
                at(w, win, a, 2, p, Blocks.field_150411_aY, 0);
        }
        // tank columns on both sides of the ring row
        int ra = beacon + 6;
        // The columns at p = ±8 and the posts at p = ±7 lie just outside the |p| ≤ 6 span of the
        // ring row.
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            for (int y = 1; y <= RING_TANK_H; y++) machine2(w, win, ra, y, sgn * RING_TANK_P, 8, -1, 0);
            at(w, win, ra, 1, sgn * 7, steel());
            at(w, win, ra, 2, sgn * 7, Blocks.field_150411_aY, 0);
        }
    }
}

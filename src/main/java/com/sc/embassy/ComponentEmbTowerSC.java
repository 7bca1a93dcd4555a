package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The control tower — a square rock shaft with titanium corners and a
 *  titanium core column, a spiral stair up to a steel platform, and a railed
 *  parapet with lamps on the corners. */
public class ComponentEmbTowerSC extends ComponentEmbassySC {

    /** Stair cells {u, v} of the spiral, bottom to top; the last two cells
     *  repeat the first two one turn higher. */
    public static final int[][] STEPS = {
        {2, 1}, {3, 1}, {3, 2}, {3, 3}, {2, 3}, {1, 3}, {1, 2}, {1, 1}, {2, 1}, {3, 1},
    };
    /**
     * Indexed by the frame direction from climbMeta, which never returns below 0.
     */
    private static final int[] STAIR_META = {3, 0, 2, 1};   // by frame direction
    /** First step index of the second turn. */
    private static final int OVER = 8;
    /** First step index whose cell stays open in the platform. */
    private static final int OPEN_FROM = 7;

    public ComponentEmbTowerSC() { }

    public ComponentEmbTowerSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p.floorY, lot, -1, 12);
    }

    @Override protected void build(World w, StructureBoundingBox win) {
        // The stair, wall and core loops stop below y = plat. The top step lands exactly at plat,
        // so the platform code places it.
        int n = width(), c = n / 2, plat = 10, last = STEPS.length - 1;
        for (int x = 0; x < n; x++) for (int z = 0; z < n; z++) {
            set(w, win, x, 0, z, rock(), 8);
            boolean ex = x == 0 || x == n - 1, ez = z == 0 || z == n - 1;
            boolean corner = ex && ez;
            // Returns the lower-turn index for cells that appear twice.
            int step = stepAt(x, z);

            if (!ex && !ez) {
                // core column and spiral stair
                if (x == c && z == c) for (int y = 1; y < plat; y++)
                    set(w, win, x, y, z, titanium());
                else if (step >= 0) {
                    int upper = upperStep(x, z);
                    for (int y = 1; y < plat; y++) {
                        // Step i has its stair at y = i + 1 over rock. For example, cell {2,1}
                        // gets a stair at y 1, air at 2 to 8, and the upper step 8 stair at y 9.
                        if (y == step + 1 || (upper >= 0 && y == upper + 1))
                            set(w, win, x, y, z, Blocks.field_150370_cb, STAIR_META[climbMeta(y == step + 1 ? step : upper)]);
                        else if (y <= step) set(w, win, x, y, z, rock(), 8);
                        else clear(w, win, x, y, z);
                    }
                }
            } else for (int y = 1; y < plat; y++) {
                // shaft wall: doorway, titanium corners, lead-glass slits
                boolean doorway = z == 0 && x == c && y <= 2;
                // Slits sit mid-wall at y 4 and 8, never on a corner or in the doorway.
                boolean slit = !corner && (ex ? z : x) == c && (y == 4 || y == 8);
                if (doorway) clear(w, win, x, y, z);
                else if (corner) set(w, win, x, y, z, titanium());
                else if (slit) set(w, win, x, y, z, leadGlass(), 0);
                else set(w, win, x, y, z, rock(), 8);
            }

            // platform: top stair, open stairwell, steel elsewhere
            if (upperStep(x, z) == last)
                set(w, win, x, plat, z, Blocks.field_150370_cb, STAIR_META[climbMeta(last)]);
            else if (!openOver(x, z)) set(w, win, x, plat, z, steel());
            else clear(w, win, x, plat, z);

            // parapet: corner lamps, railing along the edges
            if (corner) set(w, win, x, plat + 1, z, rock(), 6);
            else if (ex || ez) set(w, win, x, plat + 1, z, Blocks.field_150411_aY, 0);
        }
    }

    private static int stepAt(int x, int z) {
        for (int i = 0; i < STEPS.length; i++)
            if (STEPS[i][0] == x && STEPS[i][1] == z) return i;
        return -1;
    }

    /** Step index of this cell in the second turn of the spiral, or -1. */
    private static int upperStep(int x, int z) {
        // Scans top-down so a repeated cell reports its highest index.
        for (int i = STEPS.length - 1; i >= OVER; i--)
            if (STEPS[i][0] == x && STEPS[i][1] == z) return i;
        return -1;
    }

    /** Whether the platform stays open above this cell for the stairwell. */
    private static boolean openOver(int x, int z) {
        for (int i = OPEN_FROM; i < STEPS.length; i++)
            if (STEPS[i][0] == x && STEPS[i][1] == z) return true;
        return false;
    }

    /** Stair meta index of step i = direction from its cell to the next. */
    private int climbMeta(int i) {
        // The last step has no next cell, so it defaults to direction (0, 1).
        int du = i < STEPS.length - 1 ? STEPS[i + 1][0] - STEPS[i][0] : 0;
        int dv = i < STEPS.length - 1 ? STEPS[i + 1][1] - STEPS[i][1] : 1;
        int d = SettlementLayoutSC.frameDir(facing, du, dv);
        // A negative frameDir falls back to 0 so the array index stays valid.
        return d < 0 ? 0 : d;
    }
}

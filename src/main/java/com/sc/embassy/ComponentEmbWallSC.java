package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The embassy wall — rock along the wall cells with a steel course under
 *  the top, a lamp every eighth arc cell on top and a cyan band near the
 *  outer skin. The road inside the wall gets a striped middle band and lamp
 *  posts every sixteenth arc cell along its inner edge. */
public class ComponentEmbWallSC extends ComponentEmbFrameSC {

    public static final int LAMP_ARC = 8;
    public static final int POST_ARC = 16;
    private static final int BAND_DY = 3;
    private static final int CYAN = 9;

    public ComponentEmbWallSC() { }

    public ComponentEmbWallSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, 9);
    }

    @Override protected void build(World w, StructureBoundingBox win) {
        int[] q = clip(frameBox(), win);
        if (q == null) return;
        Block rock = rock();
        final int TOP = 8;
        int in = EmbassyQuartersSC.innerFace(radius);
        // Cells past radius - 4 get the cyan band at BAND_DY.
        long skin = radius - 3 - 1;
        long roadOut = in - 2;
        // roadMid and roadIn both come to in - 4. With in = 20: roadOut 18, roadMid 16, roadIn 16,
        // so posts stand inside the middle band.
        long roadMid = roadOut - 1 - 1;     // middle band of the road
        long roadIn = roadOut - 3 + 1;      // inner edge, where the posts stand
        for (int a = q[0]; a <= q[2]; a++) for (int p = q[1]; p <= q[3]; p++) {
            // Long keeps the squared distance from overflowing.
            long d2 = (long) a * a + (long) p * p;
            if (EmbassyQuartersSC.wallCell(radius, a, p)) {
                int arc = arc(a, p, radius - 3);
                at(w, win, a, 0, p, rock, 8);
                for (int y = 1; y <= TOP; y++) {
                    // The steel course is one below the top. Lamps replace rock on top where arc %
                    // 8 == 0.
                    if (y == TOP - 1) at(w, win, a, y, p, steel());
                    else if (y == TOP && arc % LAMP_ARC == 0)
                        at(w, win, a, y, p, rock, 6);
                    else if (y == BAND_DY && d2 > skin * skin)
                        at(w, win, a, y, p, Blocks.field_150406_ce, CYAN);
                    else at(w, win, a, y, p, rock, 8);
                }
            } else if (EmbassyQuartersSC.roadCell(radius, a, p)) {
                boolean middle = d2 > roadMid * roadMid && d2 <= (roadMid + 1) * (roadMid + 1);
                at(w, win, a, 0, p, rock, middle ? 5 : 8);
                // arc is never negative, so % POST_ARC == 0 matches only true multiples.
                if (d2 <= roadIn * roadIn && arc(a, p, (int) roadIn) % POST_ARC == 0) {
                    for (int y = 1; y <= 3; y++) at(w, win, a, y, p, steel());
                    at(w, win, a, 4, p, rock, 6);
                }
            }
        }
    }

    /** Arc position of the cell on a circle of radius r, counted in cells. */
    private static int arc(int a, int p, int r) {
        // atan2 + π lies in 0 to 2π, so the arc runs 0 to about 6.28 * r. With p = 0 and a > 0, r
        // = 20 gives floor(62.8) = 62.
        return (int) Math.floor((Math.atan2(p, a) + Math.PI) * r);
    }
}

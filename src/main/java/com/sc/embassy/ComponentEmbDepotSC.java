package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The depot: two mirrored halls either side of an open floor strip, each with
 *  steel corner posts, windowed stone walls, a steel roof with a skylight and
 *  lamps, machines along the back and sides, and sacks in the middle.
 */
public class ComponentEmbDepotSC extends ComponentEmbFrameSC {

    // wool metas for the sacks
    private static final int SACK = 12;
    private static final int SACK_LIGHT = 0;

    public ComponentEmbDepotSC() {}

    public ComponentEmbDepotSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        // Height span -1..6 around the floor covers the floor at 0 and the roof at 5.
        super(id, p, lot, -1, 6);
    }

    @Override protected void build(World w, StructureBoundingBox win) {
        Block rock = rock();
        int[] box = frameBox();
        // Integer halving rounds toward zero, e.g. a span of 10..20 gives 15 and -3..0 gives -1.
        int mid = (box[0] + box[2]) / 2;                // centre of the piece along a
        int ha = 5;                                     // half width along a
        int hp = 10;                                    // half length along p
        int front = 4;                                  // halls start this far from the centre line
        // floor everywhere; walls, roof and fittings only in the two halls.
        for (int ca = -ha; ca <= ha; ca++) {
            int a = mid + ca;
            // p is centred on the core's line p = 0, not on the box, so the two halls mirror
            // across the core.
            for (int p = -hp; p <= hp; p++) {
                int m = Math.abs(p);
                // p = 0 gives -1, but that row is in the open strip and never reaches the
                // machines.
                int s = (p > 0 ? 1 : -1);
                // Floor metas: 5 along p = 0, 6 at the two spots m = 2 on the centre column, 8
                // elsewhere.
                int meta = p == 0 ? 5 : (m == 2 && ca == 0) ? 6 : 8;
                at(w, win, a, 0, p, rock, meta);       // floor: stone.
                // |p| 0..3 is open, so each hall covers |p| 4..10, seven rows deep.
                if (m < front) continue;            // the open middle strip: floor only
                boolean side = Math.abs(ca) == ha;
                boolean backWall = m == hp;
                // Posts stand on the side columns at m = 4 and m = 10: four per hall, eight in
                // all.
                boolean post = side && (m == front || backWall);
                if (post) {
                    for (int dy = 1; dy <= 4; dy++) at(w, win, a, dy, p, steel());   // four steel-post corners
                } else if (backWall || (side && m > front)) {
                    // back wall and the two side walls: stone with a window band at dy 2-3,
                    // every third column on the back wall and one column mid-way on the sides.
                    for (int dy = 1; dy <= 4; dy++) {
                        // With ha = 5, back-wall windows fall at ca = -3, 0, 3; Java's -3 % 3 is
                        // 0. Side windows sit at m = (4 + 10) / 2 = 7.
                        boolean window = (dy == 2 || dy == 3)
                                && (backWall ? ca % 3 == 0 : (m == (front + hp) / 2));
                        if (window) at(w, win, a, dy, p, leadGlass(), 0);
                        else at(w, win, a, dy, p, rock, 8);
                    }
                }
                // roof at dy 5: a skylight, lamps, and steel everywhere else.
                boolean sky = m == front + 3 && Math.abs(ca) <= 1;        // thin centre skylight
                // Lamps sit in the row just in front of the skylight row, three columns out from
                // the centre.
                boolean lamp = m == front + 2 && Math.abs(ca) == 3;
                if (sky) at(w, win, a, 5, p, leadGlass(), 0);
                else if (lamp) at(w, win, a, 5, p, rock, 6);
                else at(w, win, a, 5, p, steel());
                // This branch runs first, so a side-inset cell at m = 9 gets the back-row pair,
                // not a single machine.
                if (m == hp - 1 && !side) {                 // back-row machines, two high, facing inward
                    // ca & 1 also reads odd for negative ca (-3 & 1 = 1), so codes alternate 6, 4
                    // across the whole row.
                    int code = (ca & 1) == 0 ? 6 : 4;
                    machine2(w, win, a, 1, p, code, 0, -s);
                    machine2(w, win, a, 2, p, code, 0, -s);
                } else if (Math.abs(ca) == ha - 1 && (m == front + 2 || m == front + 4)) {
                    machine2(w, win, a, 1, p, 4, 0, -s);   // single machines a block inside each side wall
                } else if (m == front + 3 && Math.abs(ca) <= 1) {
                    // sacks under the skylight, stacked two high in the centre.
                    at(w, win, a, 1, p, Blocks.field_150325_L, SACK);
                    if (ca == 0) at(w, win, a, 2, p, Blocks.field_150325_L, SACK_LIGHT);
                }
            }
        }

    }

}

package com.sc.settle.gen;

import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * Gateway arch.
 * <p>
 * Walled sides with windows and steel corner posts, a passage cleared through
 * the middle under a steel lintel, and showcases set in the floor of the passage.
 */
public class ComponentSetGateSC extends ComponentSettlementSC {

    public ComponentSetGateSC() {}

    public ComponentSetGateSC(int index, SettlementLayoutSC.Plan plan, SettlementLayoutSC.Lot lot) {
        super(index, plan.floorY, lot, -1, 6);
    }

    @Override
    protected void build(World world, StructureBoundingBox box) {
        int wide = width();
        int deep = depth();
        int mid = wide / 2;

        for (int u = 0; u < wide; u++) {
            for (int v = 0; v < deep; v++) {
                // Columns two or more from mid are wall. This leaves a passage three wide, mid - 1
                // to mid + 1; for wide 9 that is u 3 to 5.
                boolean opening = Math.abs(u - mid) >= 2;
                // The four outer corners, checked before the wall case, become steel posts five
                // high.
                boolean end = (u == 0 || u == wide - 1) && (v == 0 || v == deep - 1);

                // Showcases sit on the centre line, one block in from each face.
                if (u == mid && (v == 1 || v == deep - 2)) {
                    // Showcase (meta 15) in the floor of the passage.
                    showcase(world, box, u, 0, v, 15, 0, 0);
                } else {
                    set(world, box, u, 0, v, rock(), 8);
                }

                if (end) {
                    for (int dy = 1; dy <= 5; dy++) set(world, box, u, dy, v, steel());
                } else if (opening) {
                    // Windows sit only in the two outer side columns, at middle depth, at heights
                    // 2 and 3.
                    boolean sill = (u == 0 || u == wide - 1) && v == deep / 2;

                    for (int dy = 1; dy <= 4; dy++) {
                        if (sill && (dy == 2 || dy == 3)) {
                            set(world, box, u, dy, v, leadGlass(), 0);
                        } else {
                            set(world, box, u, dy, v, rock(), 8);
                        }
                    }

                    set(world, box, u, 5, v, steel());
                } else {
                    // The passage itself — cleared three high.
                    for (int dy = 1; dy <= 3; dy++) clear(world, box, u, dy, v);

                    // At the front and back faces of the passage, the columns beside mid get rock
                    // meta 6 at height 4. Everywhere else in the passage height 4 is steel.
                    boolean post = u != mid && (v == 0 || v == deep - 1);

                    if (post) {
                        set(world, box, u, 4, v, rock(), 6);
                    } else {
                        set(world, box, u, 4, v, steel());
                    }

                    set(world, box, u, 5, v, steel());
                }
            }
        }
    }
}

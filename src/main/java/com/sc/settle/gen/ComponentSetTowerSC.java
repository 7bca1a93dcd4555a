package com.sc.settle.gen;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * A look-out tower: rock walls with titanium corners and glass slits, a
 * titanium centre column, a steel deck with a parapet, and a stair up to it.
 */
public class ComponentSetTowerSC extends ComponentSettlementSC {

    /** Height of the deck above the floor; the shaft fills y+1..+8 below it. */
    public static final int PLATFORM = 9;

    /** Stair metadata per frame direction. */
    private static final int[] STAIR_META = {3, 0, 2, 1};

    /** Offset below the top stair step of the first step left open in the deck. */
    private static final int OPEN = 3;

    public ComponentSetTowerSC() {
        super();
    }

    public ComponentSetTowerSC(int index, SettlementLayoutSC.Plan plan, SettlementLayoutSC.Lot lot) {
        // The box runs from one below the floor to PLATFORM + 2 above it. With PLATFORM 9 that is
        // floorY - 1 to floorY + 11, which leaves room for the parapet at dy 10.
        super(index, plan.floorY, lot, -1, PLATFORM + 2);
    }

    @Override
    protected void build(World world, StructureBoundingBox sbb) {
        int width = width();
        int centre = width / 2;
        int[][] steps = SettlementLayoutSC.towerSteps();
        // Index of the last step. The deck opening reads steps[top - OPEN], so towerSteps() must
        // return at least OPEN + 1 = 4 steps.
        int top = steps.length - 1;

        for (int u = 0; u < width; u++) {
            for (int v = 0; v < width; v++) {
                set(world, sbb, u, 0, v, rock(), 8);
                
                boolean edge = u == 0 || u == width - 1;
                boolean edgeV = v == 0 || v == width - 1;
                boolean corner = edge && edgeV;
                
                // The shaft: titanium braces at the corners, glazed slits up the face.
                if (edge || edgeV) {
                    for (int dy = 1; dy < PLATFORM; dy++) {
                        // The doorway is two blocks high (dy 1 and 2) at the middle of the front
                        // face v == 0.
                        boolean entry = v == 0 && u == centre && dy <= 2;
                        // (edge ? v : u) is the position along the face, so each face gets slits
                        // at its middle, at dy 4 and dy 7.
                        boolean slit = !corner && (edge ? v : u) == centre && (dy == 4 || dy == 7);

                        if (entry) {
                            clear(world, sbb, u, dy, v);
                        } else if (corner) {
                            set(world, sbb, u, dy, v, titanium());
                        } else if (slit) {
                            set(world, sbb, u, dy, v, leadGlass(), 0);
                        } else {
                            set(world, sbb, u, dy, v, rock(), 8);
                        }
                    }
                } else if (u == centre && v == centre) {
                    for (int dy = 1; dy < PLATFORM; dy++) set(world, sbb, u, dy, v, titanium());
                }

                // The deck, left open above the stair's last steps so the
                // climb comes through.
                boolean landing = false;

                // The last four steps (top - 3 .. top) get no deck block over them, so the stair
                // rises through the deck.
                for (int i = top - OPEN; i <= top; i++) landing |= steps[i][0] == u && steps[i][1] == v;

                if (!landing) set(world, sbb, u, PLATFORM, v, steel());
                
                // The lamps at the corners and the parapet between them.
                if (corner) {
                    set(world, sbb, u, PLATFORM + 1, v, rock(), 6);
                } else if (edge || edgeV) {
                    set(world, sbb, u, PLATFORM + 1, v, Blocks.field_150411_aY, 0);
                }
            }
        }

        // The stair: each step on a rock column, facing the next step.
        for (int i = 0; i <= top; i++) {
            // The last step has no next step and faces frame +u (dx 1, dz 0).
            int dx = i < top ? steps[i + 1][0] - steps[i][0] : 1;
            int dz = i < top ? steps[i + 1][1] - steps[i][1] : 0;
            // If frameDir returns a negative direction, the stair falls back to STAIR_META[0].
            int dir = SettlementLayoutSC.frameDir(facing, dx, dz);

            // Step i sits at dy i + 1 on rock from dy 1 to i; for example, step 2 sits at dy 3
            // over dy 1 and 2. The top step starts the loop past i and gets no column.
            for (int dy = i == top ? i + 1 : 1; dy <= i; dy++) {
                set(world, sbb, steps[i][0], dy, steps[i][1], rock(), 8);
            }

            set(world, sbb, steps[i][0], i + 1, steps[i][1], Blocks.field_150370_cb, STAIR_META[dir < 0 ? 0 : dir]);
        }
    }
}

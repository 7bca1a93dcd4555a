package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The greenhouse: a square glass house with steel posts, a central column
 * topped with leaves, and four planted beds between the paths.
 */
public class ComponentEmbGreenhouseSC extends ComponentEmbassySC {

    /** Leaf metadata bit that stops the leaves from decaying. */
    private static final int NO_DECAY = 4;

    /** Bed shrubs: leaf block ({@code 0} = leaves, {@code 1} = leaves2) and
     * leaf metadata. */
    private static final int[][] SHRUBS = { {0, 0}, {0, 2}, {1, 0}, {0, 3} };

    /** The flower rota on the beds ({@code -1} = dandelion, otherwise the
     * red flower's metadata). */
    private static final int[] FLOWERS = {0, 1, 2, 3, 4, 5, 6, 7, 8, -1};

    public ComponentEmbGreenhouseSC() {}

    public ComponentEmbGreenhouseSC(int gi, EmbassyLayoutSC.Plan plan, SettlementLayoutSC.Lot lot) {
        super(gi, plan.floorY, lot, -1, 7);
    }

    @Override
    protected void build(World world, StructureBoundingBox bb) {
        // Comes from the base class. With a width of 15, c is 7 and the house spans 0..14.
        int e = width();
        int c = e / 2;

        for (int u = 0; u < e; u++) {
            for (int v = 0; v < e; v++) {
                boolean edgeU = (u == 0 || u == e - 1);
                boolean edgeV = (v == 0 || v == e - 1);
                boolean edge = edgeU || edgeV;
                // Paths run one block inside the rim and along both centre lines. Every other
                // interior cell is grass.
                boolean cross = u == 1 || u == e - 2 || v == 1 || v == e - 2 || u == c || v == c;
                int bed = bed(u, v, c);

                // --- Floor: paths between grass beds. -----------------
                if (edge) {
                    set(world, bb, u, 0, v, Blocks.field_150371_ca, 0);
                } else if (cross) {
                    // The four corners of the inner ring path get metadata 6; the rest of the path
                    // gets 8.
                    boolean plaza = (u == 1 || u == e - 2) && (v == 1 || v == e - 2);
                    set(world, bb, u, 0, v, rock(), plaza ? 6 : 8);
                } else {
                    set(world, bb, u, 0, v, Blocks.field_150349_c, 0); // grass
                }

                // --- Roof: glass, steel on the rim and centre lines. --
                if (u == c && v == c) {
                    set(world, bb, u, 5, v, rock(), 6);
                } else if (edge || u == c || v == c) {
                    set(world, bb, u, 5, v, steel());
                } else {
                    set(world, bb, u, 5, v, Blocks.field_150359_w, 0);
                }

                // --- Walls: glass, steel posts every 4th block. -------
                if (edge) {
                    boolean corner = edgeU && edgeV;
                    // Corners are always posts. Along a wall, a post falls where the coordinate
                    // running along that wall is a multiple of 4: u on the v walls, v on the u
                    // walls.
                    boolean rib = corner || ((edgeV ? u : v) % 4 == 0);
                    // The door is three wide on the v = 0 wall, centred on c. It is open for y
                    // 1..3 and keeps the steel at y 4 as a lintel.
                    boolean door = v == 0 && Math.abs(u - c) <= 1;
                    for (int y = 1; y <= 4; y++) {
                        if (door && y <= 3) clear(world, bb, u, y, v);
                        else if (rib || y == 4) set(world, bb, u, y, v, steel());
                        else set(world, bb, u, y, v, Blocks.field_150359_w, 0);
                    }
                }
                // --- The central column, crowned with leaves. ---------
                else if (u == c && v == c) {
                    // The column is three blocks at metadata 2 with non-decaying leaves on top.
                    // Its 3 by 3 ring gets leaves at y 4 only.
                    for (int y = 1; y <= 3; y++) set(world, bb, u, y, v, Blocks.field_150371_ca, 2);
                    set(world, bb, u, 4, v, Blocks.field_150362_t, NO_DECAY);
                } else if (Math.abs(u - c) <= 1 && Math.abs(v - c) <= 1) {
                    set(world, bb, u, 4, v, Blocks.field_150362_t, NO_DECAY);
                }
                // --- The beds. ----------------------------------------
                else if (bed >= 0) {
                    plant(world, bb, u, v, c, bed);
                }
            }
        }
    }

    /** The quarter-bed index ({@code +u} adds 1, {@code +v} adds 2), or
     * {@code -1} on the paths. */
    private static int bed(int u, int v, int c) {
        // Only the low-side and centre paths are excluded here. Cells on the outer path at e - 2
        // still get a quarter and are dropped in plant.
        if (u <= 1 || v <= 1 || u == c || v == c) return -1;
        return (u < c ? 0 : 1) + (v < c ? 0 : 2);
    }

    /**
     * Plant one bed cell: a leaf shrub at the bed's centre and flowers on
     * every other cell around it.
     */
    private void plant(World w, StructureBoundingBox b, int u, int v, int c, int bed) {
        int e = width();
        // bed() still reports a quarter for u or v at e - 2, so those cells stay bare here.
        if (u >= e - 2 || v >= e - 2) return;     // outer paths stay bare
        int u0 = u < c ? 2 : c + 1;
        int v0 = v < c ? 2 : c + 1;
        // This is the middle of the quarter. With width 15, c is 7, the quarters span 2..6 and
        // 8..12, and mu is 4 or 10.
        int mu = u0 + (c - 3) / 2;
        int mv = v0 + (c - 3) / 2;
        int[] s = SHRUBS[bed % SHRUBS.length];
        Block leaves = s[0] == 0 ? Blocks.field_150362_t : Blocks.field_150361_u;
        int du = Math.abs(u - mu), dv = Math.abs(v - mv);

        if (du == 0 && dv == 0) {                 // shrub centre, two high
            set(w, b, u, 1, v, leaves, s[1] | NO_DECAY);
            set(w, b, u, 2, v, leaves, s[1] | NO_DECAY);
        } else if (du + dv == 1) {                // shrub sides
            set(w, b, u, 1, v, leaves, s[1] | NO_DECAY);
        } else if ((u + v) % 2 == 0) {            // flowers in a checker pattern
            // All terms are non-negative, so the index stays in range. u 2, v 4, bed 0 gives 26 %
            // 10 = 6, which is red flower metadata 6.
            int f = FLOWERS[(u * 7 + v * 3 + bed * 5) % FLOWERS.length];
            if (f < 0) set(w, b, u, 1, v, Blocks.field_150327_N, 0);
            else set(w, b, u, 1, v, Blocks.field_150328_O, f);
        }
    }
}

package com.sc.embassy;

import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.tileentity.TileEntityShowcaseSC;
import com.sc.util.Material;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The embassy workshop lot. The NPC kind read from {@code lot.variant} picks the hall's materials,
 * floor and the machine line set at {@link SettlementLayoutSC#workshopSpots workshopSpots}.
 */
public class ComponentEmbWorkshopSC extends ComponentEmbassySC {

    public ComponentEmbWorkshopSC() {
    }

    public ComponentEmbWorkshopSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        // The height depends on the kind read from the lot, because the superclass constructor
        // needs it before this class can read any field of its own.
        super(id, p.floorY, lot, -1, SettlementLayoutSC.workshopHeight(
            NpcKindSC.of(lot.variant)));
    }

    @Override
    protected void build(World w, StructureBoundingBox win) {
        NpcKindSC kind = NpcKindSC.of(variant);
        int n = width();
        // This is the centre column and row: n = 11 gives c = 5. For an even width it is the
        // column just past the middle (n = 10 gives 5).
        int c = n / 2;
        boolean tech = kind == NpcKindSC.TECHNOLOGIST;
        boolean power = kind == NpcKindSC.POWER_ENGINEER;
        boolean store = kind == NpcKindSC.SALVAGER;
        // Each spot is {u, v, du, dv}: a position, plus the facing offset that machine() passes
        // on.
        int[][] spots = SettlementLayoutSC.workshopSpots(n);
        int[] machines = SettlementLayoutSC.workshopLine(kind);

        /* Materials per trade: wall metal (if any), roof, the top ring course and the corner posts. */
        ItemStack wallMetal = null;
        ItemStack roof;
        ItemStack ring;
        ItemStack post;
        Block wall = rock();
        // By default, plain walls are rock meta 8. Only the technologist changes this, to lead
        // glass meta 0.
        int wallMeta = 8;
        switch (kind) {
            case TECHNOLOGIST:
                roof = ring = post = titanium();
                wall = leadGlass();
                wallMeta = 0;
                break;
            case GAS_TECH:
                ring = post = titanium();
                roof = wallMetal = metal(Material.ALUMINIUM);
                break;
            case CARTOGRAPHER:
                // With no roof material, the roof layer falls back to rock meta 8 below.
                roof = null;
                ring = post = metal(Material.NIOBIUM);
                break;
            case POWER_ENGINEER:
                roof = steel();
                ring = post = metal(Material.ZIRCONIUM);
                break;
            case SALVAGER:
                roof = wallMetal = steel();
                ring = post = metal(Material.TUNGSTEN);
                break;
            default:
                roof = ring = post = steel();
                break;
        }
        // The doorway spans c - doorHalf to c + doorHalf on the v = 0 wall. That is three blocks
        // wide, or five for the salvager.
        int doorHalf = store ? 2 : 1;
        for (int u = 0; u < n; u++) {
            for (int v = 0; v < n; v++) {
                boolean edgeU = u == 0 || u == n - 1;
                boolean edgeV = v == 0 || v == n - 1;
                // Cells that a floor-level showcase will take are skipped here. The machine pass
                // below fills them.
                if (!inFloor(kind, spots, machines, c, u, v)) {
                    if (tech && !edgeU && !edgeV) {
                        set(w, win, u, 0, v, Blocks.field_150371_ca, 0);
                    } else if (power && !edgeU && !edgeV
                        && (v == n - 4 || u == c && v >= n - 4)) {
                        set(w, win, u, 0, v, rock(), 5);
                    } else {
                        set(w, win, u, 0, v, rock(), 8);
                    }
                }
                // A 3x3 skylight around the centre at roof height 5.
                boolean sky = Math.abs(u - c) <= 1 && Math.abs(v - c) <= 1;
                // Four roof lamps, each two blocks in from the walls. With n = 11 they sit at u
                // and v of 2 or 8.
                boolean lamp = (u == 2 || u == n - 3) && (v == 2 || v == n - 3);
                if (sky) {
                    set(w, win, u, 5, v, leadGlass(), 0);
                } else if (lamp) {
                    set(w, win, u, 5, v, rock(), 6);
                } else if (roof != null) {
                    set(w, win, u, 5, v, roof);
                } else {
                    set(w, win, u, 5, v, rock(), 8);
                }
                if (edgeU || edgeV) {
                    boolean corner = edgeU && edgeV;
                    // Only the front wall (v = 0) has a door. Corners never do, because the corner
                    // test comes first.
                    boolean door = v == 0 && Math.abs(u - c) <= doorHalf;
                    for (int dy = 1; dy <= 4; dy++) {
                        if (corner) {
                            set(w, win, u, dy, v, post);
                        } else if (door && dy <= 3) {
                            // The doorway is cleared for dy 1 to 3. The top course (dy 4) still
                            // runs over it.
                            clear(w, win, u, dy, v);
                        } else if (dy == 4) {
                            if (door && u == c) {
                                // Lamp over the door.
                                set(w, win, u, dy, v, rock(), 6);
                            } else {
                                set(w, win, u, dy, v, ring);
                            }
                        } else if (!tech && (dy == 2 || dy == 3) && v != 0
                            && (edgeU ? v : u) % 2 == 0
                            && (edgeU ? v : u) >= 2
                            && (edgeU ? v : u) <= n - 3) {
                            /* Windows at head height on every second block; the technologist's
                               walls are all glass anyway. */
                            set(w, win, u, dy, v, leadGlass(), 0);
                        } else if (wallMetal != null) {
                            set(w, win, u, dy, v, wallMetal);
                        } else if (kind == NpcKindSC.CARTOGRAPHER) {
                            // Cartographer walls change meta between courses.
                            set(w, win, u, dy, v, wall, dy == 3 ? 1 : 2);
                        } else {
                            set(w, win, u, dy, v, wall, wallMeta);
                        }
                    }
                }
            }
        }

        if (kind == NpcKindSC.CARTOGRAPHER) {
            // Centre table, then glass on the first three spots.
            showcase(w, win, c, 1, c, 11, 0, -1);
            // This is bounded by spots.length, so a small layout with fewer than three spots still
            // works.
            for (int i = 0; i < 3 && i < spots.length; i++) {
                set(w, win, spots[i][0], 1, spots[i][1], leadGlass(), 0);
            }
            // The cartographer gets no machine line and none of the trade extras below.
            return;
        }

        /* Spots past the machine line get the trade's filler: metal stock, coils or more storage. */
        ItemStack[] stock = {metal(Material.TANTALUM), metal(Material.NIOBIUM),
            metal(Material.HAFNIUM), metal(Material.TUNGSTEN)};
        for (int i = 0; i < spots.length; i++) {
            int[] s = spots[i];
            // Spot i takes machines[i]. Later spots get filler: metal stock cycles through the
            // four metals, so i = 5 takes stock[1], niobium.
            if (i < machines.length) {
                machine(w, win, s, machines[i], store);
            } else if (kind == NpcKindSC.METALLURGIST) {
                set(w, win, s[0], 1, s[1], stock[i % stock.length]);
            } else if (power) {
                set(w, win, s[0], 1, s[1], coil());
            } else if (store) {
                // Code 20 is showcase2 meta 4 (20 - 16). Because stack is true, it is placed two
                // high.
                machine(w, win, s, 20, true);
            }
        }

        if (tech) {
            // This showcase sits in the door column at floor level. inFloor() leaves that cell
            // unset for it.
            showcase(w, win, c, 0, 0, 15, 0, 0);
        }
        if (store) {
            /* Three showcase blocks along the back row of spots. */
            int back = spots[0][1];
            // The back row is taken from the first spot's v, so a salvager layout must yield at
            // least one spot. The centre block sits two up and its neighbours one up.
            showcase2(w, win, c, 2, back, 5, 0, -1);
            showcase2(w, win, c - 1, 1, back, 5, 0, -1);
            showcase2(w, win, c + 1, 1, back, 5, 0, -1);
        }
        if (power) {
            /* A row along the roof at the back, plus one at the front corner. */
            for (int u = 1; u <= n - 2; u++) {
                // A row at dy 6, one above the roof layer, along v = n - 2, from u = 1 to n - 2.
                showcase2(w, win, u, 6, n - 2, 3, 0, -1);
            }
            showcase2(w, win, n - 2, 6, 1, 2, 0, -1);
        }
    }

    /** Whether the floor block at (u,v) is left to a machine: the technologist's showcase at the
     *  door column, and every spot holding machine code 13, which sits at floor level. */
    private static boolean inFloor(NpcKindSC kind, int[][] spots, int[] machines, int c,
        int u, int v) {
        if (kind == NpcKindSC.TECHNOLOGIST && u == c && v == 0) {
            return true;
        }
        // This has the same bound as the placement loop, because only spots with i <
        // machines.length receive a machine code.
        for (int i = 0; i < spots.length && i < machines.length; i++) {
            if (machines[i] == 13 && spots[i][0] == u
                && spots[i][1] == v) {
                return true;
            }
        }
        return false;
    }

    /** Place one station: codes below 16 are showcase metas (13 at floor level, the rest one up);
     *  16 and above are showcase2 metas, stacked two high for metas 4 and 6 when {@code stack}. */
    private void machine(World w, StructureBoundingBox win, int[] s, int code, boolean stack) {
        // The code is the showcase meta itself. Code 13 alone is placed at floor level, matching
        // the cells inFloor() skips.
        if (code < 16) {
            showcase(w, win, s[0], code == 13 ? 0 : 1, s[1],
                code, s[2], s[3]);
            return;
        }
        // For example, code 22 gives meta 6. It is placed twice (dy 1 and 2) when stack is set.
        int meta = code - 16;
        showcase2(w, win, s[0], 1, s[1], meta, s[2], s[3]);
        if (stack && (meta == 6 || meta == 4)) {
            showcase2(w, win, s[0], 2, s[1], meta, s[2], s[3]);
        }
    }

    /** Place a second-showcase block and turn its tile entity toward
     *  {@link SettlementLayoutSC#frameDir}; nothing happens if the block isn't there or isn't placed. */
    private void showcase2(World w, StructureBoundingBox win, int u, int dy, int v,
        int code, int du, int dv) {
        // If the block is unregistered or was not placed, there is no tile entity to turn, so stop
        // here.
        if (SettlementBlocksSC.showcase2 == null
            || !set(w, win, u, dy, v, SettlementBlocksSC.showcase2, code)) {
            return;
        }
        // A negative direction leaves the tile entity's facing as it is.
        int d = SettlementLayoutSC.frameDir(facing, du, dv);
        TileEntity te = w.func_147438_o(wx(u, v), floorY + dy, wz(u, v));
        if (d >= 0 && te instanceof TileEntityShowcaseSC) {
            ((TileEntityShowcaseSC) te).setFacing(SIDE_OF_DIR[d]);
        }
    }
}

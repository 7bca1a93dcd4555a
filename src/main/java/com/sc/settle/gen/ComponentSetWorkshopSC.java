package com.sc.settle.gen;

import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.tileentity.TileEntityShowcaseSC;
import com.sc.util.Material;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * A workshop hall whose materials, floor and fittings depend on the NPC kind
 * of its lot.
 */
public class ComponentSetWorkshopSC extends ComponentSettlementSC {

    public ComponentSetWorkshopSC() {
        super();
    }

    public ComponentSetWorkshopSC(int index, SettlementLayoutSC.Plan plan, SettlementLayoutSC.Lot lot) {
        // The hall's height comes from its kind. The roof is at dy 5, and the power engineer's
        // showcases sit at dy 6.
        super(index, plan.floorY, lot, -1, SettlementLayoutSC.workshopHeight(NpcKindSC.of(lot.variant)));
    }

    @Override
    protected void build(World world, StructureBoundingBox sbb) {
        NpcKindSC kind = NpcKindSC.of(variant);
        int width = width();
        int centre = width / 2;
        boolean smelters = kind == NpcKindSC.TECHNOLOGIST;
        boolean chimney = kind == NpcKindSC.POWER_ENGINEER;
        boolean stores = kind == NpcKindSC.SALVAGER;
        // A null wall sends wall cells to face / faceMeta, or to the two-tone cartographer course.
        ItemStack wall = null;
        ItemStack bench;
        ItemStack frame;
        ItemStack eave;
        Block face = rock();
        int faceMeta = 8;

        // Each trade picks its corner posts (frame), top wall course (bench),
        // roof (eave) and wall.
        switch (kind) {
            case GAS_TECH -> {
                bench = metal(Material.TITANIUM);
                frame = bench;
                eave = metal(Material.ALUMINIUM);
                wall = eave;
            }
            // The wall stays null, so the technologist's walls are glass (meta 0) from face.
            case TECHNOLOGIST -> {
                bench = metal(Material.TITANIUM);
                frame = bench;
                eave = bench;
                face = leadGlass();
                faceMeta = 0;
            }
            // With no eave the roof is rock meta 8. With no wall the faces take the two-tone
            // course.
            case CARTOGRAPHER -> {
                bench = metal(Material.NIOBIUM);
                frame = bench;
                eave = null;
                wall = null;
            }
            // The wall stays null, so the walls are rock meta 8.
            case POWER_ENGINEER -> {
                bench = metal(Material.ZIRCONIUM);
                frame = bench;
                eave = metal(Material.STEEL);
            }
            case SALVAGER -> {
                bench = metal(Material.TUNGSTEN);
                frame = bench;
                eave = metal(Material.STEEL);
                wall = eave;
            }
            default -> {
                bench = metal(Material.STEEL);
                frame = bench;
                eave = bench;
            }
        }

        // Half-width of the doorway; the salvager's is wider.
        int doorHalf = stores ? 2 : 1;

        for (int u = 0; u < width; u++) {
            for (int v = 0; v < width; v++) {
                boolean edge = u == 0 || u == width - 1;
                boolean edgeV = v == 0 || v == width - 1;

                // The strip covers the inner row v == width - 4 and the centre column from there
                // back. With width 9 that is row v 5, plus u 4 for v 5..7.
                boolean conductive = (chimney && !edge && !edgeV
                        && (v == width - 4 || (u == centre && v >= width - 4)));
                
                // The floor: a special block inside the technologist's hall, a
                // meta-5 rock strip in the power engineer's, rock elsewhere.
                if (smelters && !edge && !edgeV) {
                    set(world, sbb, u, 0, v, Blocks.field_150371_ca, 0);
                } else if (conductive) {
                    set(world, sbb, u, 0, v, rock(), 5);
                } else {
                    set(world, sbb, u, 0, v, rock(), 8);
                }
                
                // The roof: a glass skylight over the middle, lamps at four
                // inner corners, the trade's roof block elsewhere.
                boolean ridge = Math.abs(u - centre) <= 1 && Math.abs(v - centre) <= 1;
                // These are the four cells two in from each corner.
                boolean purlin = (u == 2 || u == width - 3) && (v == 2 || v == width - 3);
                
                // The ridge wins over purlin. With width 7 all four purlins fall inside the 3x3
                // ridge, so lamps only show from width 8 up.
                if (ridge) {
                    set(world, sbb, u, 5, v, leadGlass(), 0);
                } else if (purlin) {
                    set(world, sbb, u, 5, v, rock(), 6);
                } else if (eave != null) {
                    set(world, sbb, u, 5, v, eave);
                } else {
                    set(world, sbb, u, 5, v, rock(), 8);
                }

                // Interior cells end here; only rim cells get walls.
                if (!edge && !edgeV) continue;
                
                boolean corner = edge && edgeV;
                // With doorHalf 1 the doorway is 3 wide, and with doorHalf 2 (salvager) it is 5
                // wide.
                boolean bay = v == 0 && Math.abs(u - centre) <= doorHalf;

                // Precedence is corner post, doorway, top course, pane, then wall or face. Any
                // pane rule must stay after the dy == 4 branch.
                for (int dy = 1; dy <= 4; dy++) {
                    if (corner) {
                        set(world, sbb, u, dy, v, frame);
                    } else if (bay && dy <= 3) {
                        // Only dy 1 to 3 are opened, so the top course remains as a lintel over
                        // the door.
                        clear(world, sbb, u, dy, v);
                    } else if (dy == 4) {
                        // The lintel's middle block is a lamp; the rest of it is bench.
                        if (bay && u == centre) {
                            set(world, sbb, u, dy, v, rock(), 6);
                        } else {
                            set(world, sbb, u, dy, v, bench);
                        }
                    } else if (!smelters && (dy == 2 || dy == 3)
                            && v != 0 && (edge ? v : u) % 2 == 0
                            && (edge ? v : u) >= 2 && (edge ? v : u) <= width - 3) {
                        // Panes on the side and back faces, none on the front.
                        set(world, sbb, u, dy, v, leadGlass(), 0);
                    } else if (wall != null) {
                        set(world, sbb, u, dy, v, wall);
                    } else if (kind == NpcKindSC.CARTOGRAPHER) {
                        // Two-tone wall: meta 1 on the third course, meta 2 elsewhere.
                        set(world, sbb, u, dy, v, face, dy == 3 ? 1 : 2);
                    } else {
                        set(world, sbb, u, dy, v, face, faceMeta);
                    }
                }
            }
        }

        // The spots, and the machine codes laid on them in order.
        int[][] spots = SettlementLayoutSC.workshopSpots(width);
        // Machine codes are laid on spots in order. Spots past the end get the trade's filler.
        int[] machines = SettlementLayoutSC.workshopLine(kind);

        // The cartographer places no machines and returns after this.
        if (kind == NpcKindSC.CARTOGRAPHER) {
            // A centrepiece showcase and glass on the first three spots.
            showcase(world, sbb, centre, 1, centre, 11, 0, -1);

            // Guarded in case workshopSpots returns fewer than three spots.
            for (int i = 0; i < 3 && i < spots.length; i++) {
                set(world, sbb, spots[i][0], 1, spots[i][1], leadGlass(), 0);
            }

            return;
        }

        // Metal blocks the metallurgist stacks on spare spots.
        ItemStack[] staples = {metal(Material.TANTALUM), metal(Material.NIOBIUM),
                metal(Material.HAFNIUM), metal(Material.TUNGSTEN)};

        for (int i = 0; i < spots.length; i++) {
            int[] spot = spots[i];

            if (i < machines.length) {
                machine(world, sbb, spot, machines[i], stores);
            } else if (kind == NpcKindSC.METALLURGIST) {
                set(world, sbb, spot[0], 1, spot[1], staples[i % staples.length]);
            } else if (chimney) {
                // A coil on each spare spot.
                set(world, sbb, spot[0], 1, spot[1], coil());
            } else if (stores) {
                // Code 20 is secondary meta 4, and with lockChest true it is stacked two high.
                machine(world, sbb, spot, 20, true);
            }
        }

        if (smelters) {
            // This is set at dy 0, the floor level, at the middle of the front row.
            showcase(world, sbb, centre, 0, 0, 15, 0, 0);
        }

        // Three secondary showcases against the row of the first spot.
        if (stores) {
            // This is the frame v of the first spot.
            int vx = spots[0][1];
            showcase2(world, sbb, centre, 2, vx, 5, 0, -1);
            showcase2(world, sbb, centre - 1, 1, vx, 5, 0, -1);
            showcase2(world, sbb, centre + 1, 1, vx, 5, 0, -1);
        }

        // A row of secondary showcases above the roof along the back, and one
        // more at the front corner.
        if (chimney) {
            for (int u = 1; u <= width - 2; u++) {
                // dy 6 is one above the roof, and v = width - 2 is the last inner row.
                showcase2(world, sbb, u, 6, width - 2, 3, 0, -1);
            }

            showcase2(world, sbb, width - 2, 6, 1, 2, 0, -1);
        }
    }

    /**
     * Places one machine code on a spot: codes below 16 are showcase metas,
     * the rest are secondary showcase metas offset by 16.  In a stacking hall,
     * metas 4 and 6 get a second one on top.
     */
    private void machine(World world, StructureBoundingBox sbb, int[] spot, int code, boolean lockChest) {
        if (code < 16) {
            // Code 13 goes in at floor level (dy 0); the others go at dy 1.
            showcase(world, sbb, spot[0], code == 13 ? 0 : 1, spot[1],
                    code, spot[2], spot[3]);
        } else {
            // For example, code 20 gives meta 4.
            int meta = code - 16;
            showcase2(world, sbb, spot[0], 1, spot[1], meta, spot[2], spot[3]);
            
            if (lockChest && (meta == 6 || meta == 4)) {
                showcase2(world, sbb, spot[0], 2, spot[1], meta, spot[2], spot[3]);
            }
        }
    }

    /** Like {@link #showcase}, for the secondary showcase block. */
    private void showcase2(World world, StructureBoundingBox sbb, int u, int dy, int v, int meta, int dirU, int dirV) {
        // Nothing is placed while the secondary showcase block is not registered.
        if (SettlementBlocksSC.showcase2 == null) return;

        // The tile is turned only if the block was placed. Placement outside sbb or heights 1-255
        // returns false.
        if (!set(world, sbb, u, dy, v, SettlementBlocksSC.showcase2, meta)) return;

        int dir = SettlementLayoutSC.frameDir(facing, dirU, dirV);
        TileEntity tile = world.func_147438_o(wx(u, v), floorY + dy, wz(u, v));

        if (dir >= 0 && tile instanceof TileEntityShowcaseSC) {
            ((TileEntityShowcaseSC) tile).setFacing(SIDE_OF_DIR[dir]);
        }
    }
}

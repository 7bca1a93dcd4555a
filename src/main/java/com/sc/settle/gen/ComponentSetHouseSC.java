package com.sc.settle.gen;

import com.sc.util.Material;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * House — one of three looks on the same shell, picked by variant: a doorway in
 * the front wall, windows in the other three, and a marked block in the roof's centre.
 */
public class ComponentSetHouseSC extends ComponentSettlementSC {

    public ComponentSetHouseSC() {}

    public ComponentSetHouseSC(int index, SettlementLayoutSC.Plan plan, SettlementLayoutSC.Lot lot) {
        super(index, plan.floorY, lot, -1, 5);
    }

    @Override
    protected void build(World world, StructureBoundingBox box) {
        int size = width();
        int ridge = size / 2;

        // abs before % keeps form in 0 to 2 for negative variants.
        int form = Math.abs(variant) % 3;
        // Wall shade derived from the house position.
        int wear = 1 + ((field_74887_e.field_78897_a * 31 + field_74887_e.field_78896_c * 17) & 3);

        ItemStack wall = null;
        int lightWall = 8;
        ItemStack post;
        ItemStack roof;

        if (form == 0) {
            // Steel posts and roof.
            post = roof = steel();
        } else if (form == 1) {
            // Titanium posts, rock roof, shaded walls.
            post = titanium();
            roof = null;
            lightWall = wear;
        } else {
            // Zirconium walls under a titanium roof, rock corners.
            post = null;
            roof = titanium();
            wall = metal(Material.ZIRCONIUM);
        }

        for (int a = 0; a < size; a++) {
            for (int p = 0; p < size; p++) {
                boolean edge = a == 0 || a == size - 1;
                boolean side = p == 0 || p == size - 1;
                boolean ends = edge || side;
                boolean corner = edge && side;
                // The doorway is the middle of the front row (p 0), cleared two high.
                boolean arch = p == 0 && a == ridge;
                // Window slits are at the middle of each other wall, glass at height 2 only. &&
                // binds tighter than ||.
                boolean slit = !corner && !arch && (edge && p == ridge || side && a == ridge);

                set(world, box, a, 0, p, rock(), 8);

                // The roof centre is always rock meta 6, whatever the form.
                if (a == ridge && p == ridge) {
                    set(world, box, a, 4, p, rock(), 6);
                } else if (roof != null) {
                    set(world, box, a, 4, p, roof);
                } else {
                    set(world, box, a, 4, p, rock(), 8);
                }

                // Interior columns get only floor and roof.
                if (!ends) continue;

                for (int dy = 1; dy <= 3; dy++) {
                    if (arch && dy <= 2) {
                        clear(world, box, a, dy, p);
                    } else if (slit && dy == 2) {
                        set(world, box, a, dy, p, leadGlass(), 0);
                    } else if (corner && post != null) {
                        set(world, box, a, dy, p, post);
                    } else if (!corner && wall != null) {
                        set(world, box, a, dy, p, wall);
                    } else {
                        set(world, box, a, dy, p, rock(), corner ? 8 : lightWall);
                    }
                }
            }
        }
    }
}

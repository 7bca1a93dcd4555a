/*
 * Builds a square one-storey house: each cell of the n×n footprint gets a rock floor and, at
 * height 4, a roof with a lamp block in the centre cell, while perimeter cells get walls from
 * height 1 to 3 with a front doorway and side windows. The style index decides which metal, if
 * any, replaces rock on the roof, the corner columns or the plain wall cells.
 */
package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.util.Material;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** A staff house in one of three styles picked by the variant. */
public class ComponentEmbHouseSC extends ComponentEmbassySC {

    public ComponentEmbHouseSC() { }

    public ComponentEmbHouseSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p.floorY, lot, -1, 5);
    }

    @Override protected void build(World w, StructureBoundingBox win) {
        final int n = width(), c = n / 2;
        int style = Math.abs(variant) % 3;
        // Yields 1 to 4 from two coordinates of field_74887_e, so houses at different places vary;
        // e.g. 10 and 4 give 310 + 68 = 378, and 378 & 3 = 2, so 3.
        int colorJitter = 1 + ((field_74887_e.field_78897_a * 31 + field_74887_e.field_78896_c * 17) & 3);

        ItemStack trim, corner; int wallMeta = 8; ItemStack lintel = null;
        if (style == 0) { corner = trim = steel(); }
        else if (style == 1) {
            // titanium corners, rock roof, wall meta varied by position
            corner = titanium(); trim = null; wallMeta = colorJitter;
        } else {
            // titanium roof over zirconium walls, rock corners
            corner = null; trim = titanium(); lintel = metal(Material.ZIRCONIUM);
        }
        for (int u = 0; u < n; u++) for (int v = 0; v < n; v++) {
            set(w, win, u, 0, v, rock(), 8);
            if (u == c && v == c) set(w, win, u, 4, v, rock(), 6);       // ceiling lamp
            else if (trim != null) set(w, win, u, 4, v, trim);            // metal roof
            else set(w, win, u, 4, v, rock(), 8);                         // rock roof
            boolean U = u == 0 || u == n - 1, V = v == 0 || v == n - 1;
            if (U || V) for (int y = 1; y <= 3; y++) {
                boolean doorway = v == 0 && u == c && y <= 2;
                // A window sits at height 2 in the middle cell of each side and never on a corner;
                // on the front side the doorway test runs first, so that cell stays open.
                boolean window = !(U && V) && (U ? (v == c) : (u == c)) && y == 2;
                if (doorway) clear(w, win, u, y, v);
                else if (window) set(w, win, u, y, v, leadGlass(), 0);
                else if (U && V && corner != null) set(w, win, u, y, v, corner);
                else if ((!U || !V) && lintel != null) set(w, win, u, y, v, lintel);
                else set(w, win, u, y, v, rock(), (U && V) ? 8 : wallMeta);
            }
        }
    }
}

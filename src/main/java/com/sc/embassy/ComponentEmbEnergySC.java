package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.tileentity.TileEntityShowcaseSC;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The Embassy's energy plot: a solar array, or wind masts for variant 1.
 */
public class ComponentEmbEnergySC extends ComponentEmbassySC {

    public static final int MAST_H = 5;                 // wind mast height
    public ComponentEmbEnergySC() {}

    public ComponentEmbEnergySC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        // Height span -1..7 leaves room for the rotor at dy 6 above a MAST_H = 5 mast.
        super(id, p.floorY, lot, -1, 7);
    }

    @Override protected void build(World w, StructureBoundingBox win) {
        if (variant == 1) wind(w, win);
        else solar(w, win);
    }

    /** Solar array on a stone deck: a post at each of the four corners and rows
     *  of panels across the field. */
    private void solar(World w, StructureBoundingBox win) {
        int n = width(), d = depth(), c = n / 2;
        for (int u = 0; u < n; u++) for (int v = 0; v < d; v++) {
            boolean edge = u == 0 || u == n - 1 || v == 0 || v == d - 1;
            boolean corner = (u == 0 || u == n - 1) && (v == 0 || v == d - 1);
            // Inner cells in odd rows (v = 1, 3, 5, ...) carry panels; even rows stay as walkways.
            boolean row = !edge && (v % 2 == 1);
            set(w, win, u, 0, v, rock(), row ? 5 : 8);  // panel rows get their own deck meta
            if (corner) {
                set(w, win, u, 1, v, steel());
                set(w, win, u, 2, v, steel());
                set(w, win, u, 3, v, rock(), 6);        // cap on each corner post
            } else if (row) {
                // a panel on every inner cell of the panel rows.
                showcase2(w, win, u, 1, v, 3, 0, -1);
            } else if (v == 0 && u == c) {
                // a single display in the middle of the front edge.
                showcase2(w, win, u, 1, v, 1, 0, -1);
            }
        }
    }

    /** Wind turbines: steel masts on stone pads along the centre line, a rotor
     *  display on top of each and a display beside each foot. */
    private void wind(World w, StructureBoundingBox win) {
        int n = width(), d = depth(), mid = d / 2;
        // Masts at u = 2, n/2 and n - 3, so each 3x3 pad stays clear of the edges at u = 0 and n -
        // 1.
        int masts[] = {2, n / 2, n - 3};                // three turbine masts
        for (int u = 0; u < n; u++) for (int v = 0; v < d; v++) {
            int pad = -1;
            // Where pads overlap, the later mast in the list owns the cell.
            for (int m : masts) if (Math.abs(u - m) <= 1 && Math.abs(v - mid) <= 1) pad = m;
            if (pad >= 0) {
                // The pad's four diagonal cells take meta 6; the rest of the pad and the centre
                // line take 8.
                boolean corner = Math.abs(u - pad) == 1 && Math.abs(v - mid) == 1;
                set(w, win, u, 0, v, rock(), corner ? 6 : 8);
            } else if (v == mid) {
                set(w, win, u, 0, v, rock(), 8);
            }
        }
        for (int m : masts) {
            for (int dy = 1; dy <= MAST_H; dy++) set(w, win, m, dy, mid, steel());
            // The rotor sits directly on the mast only while MAST_H is 5.
            showcase2(w, win, m, 6, mid, 2, 0, -1);     // rotor on top of the mast
            // a display beside the foot of each mast.
            showcase2(w, win, m, 1, mid - 1, 0, 0, -1);
        }
    }

    // Places a showcase2 block and turns its tile entity toward the lot-relative
    // offset (du, dv).
    private void showcase2(World w, StructureBoundingBox win, int u, int dy, int v, int meta, int du, int dv) {
        // Skipped while the showcase2 block is not registered.
        if (SettlementBlocksSC.showcase2 == null) return;
        // Nothing was placed, so there is no tile entity to turn.
        if (!set(w, win, u, dy, v, SettlementBlocksSC.showcase2, meta)) return;
        // A negative direction leaves the tile entity's facing unchanged.
        int dir = SettlementLayoutSC.frameDir(facing, du, dv);
        TileEntity te = w.func_147438_o(wx(u, v), floorY + dy, wz(u, v));
        if (dir >= 0 && te instanceof TileEntityShowcaseSC) {
            ((TileEntityShowcaseSC) te).setFacing(SIDE_OF_DIR[dir]);
        }
    }
}

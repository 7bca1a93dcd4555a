package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The street — stone-brick paving outside the dome, rock inside it. The
 *  edge band of the road carries a lamp every sixth cell, and lamp posts
 *  stand along the outer edge every twelfth cell. While repairing, paving
 *  outside the dome is only laid around the dock. */
public class ComponentEmbStreetSC extends ComponentEmbFrameSC {

    public static final int LAMP_EVERY = 6;
    public static final int POST_EVERY = 12;

    public ComponentEmbStreetSC() { }

    public ComponentEmbStreetSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, 5);
    }

    @Override protected void build(World w, StructureBoundingBox win) {
        int[] q = clip(frameBox(), win);
        if (q == null) return;
        Block rock = rock();
        boolean repair = EmbassyRepairSC.repairing();
        // With half-width 3 the domed road is m = 0 to 2, the centre line plus two cells each
        // side.
        int wid = 3;  // half-width of the road
        for (int a = q[0]; a <= q[2]; a++) for (int p = q[1]; p <= q[3]; p++) {
            int m = Math.abs(p);
            // Outside the dome the centre line p == 0 gets meta 3 and the rest meta 0.
            if (!domed(a, p)) {
                if (!repair || inDockZone(a, p))
                    at(w, win, a, 0, p, Blocks.field_150417_aV, p == 0 ? 3 : 0);
            } else if (m < wid) {
                // The lamp goes on the outermost road cell (m == 2). a % 6 == 0 also holds for
                // negative multiples such as -6.
                int meta = (p == 0) ? 5 : ((m == wid - 1 && a % LAMP_EVERY == 0) ? 6 : 8);
                at(w, win, a, 0, p, rock, meta);
            } else {
                at(w, win, a, 0, p, rock, 8);
                // lamp post where the next cell outward is still under the dome
                if (a % POST_EVERY != 0 || !domed(a, p + (p > 0 ? 1 : -1))) continue;
                for (int y = 1; y <= 3; y++) at(w, win, a, y, p, steel());
                at(w, win, a, 4, p, rock, 6);
            }
        }
    }

    /** Whether the cell lies within 13 cells of the beacon. */
    private boolean inDockZone(int a, int p) {
        // Long squares keep large coordinates from overflowing. The zone is measured from the
        // beacon column radius + 18.
        long ba = (long) (a - (radius + 18));
        final long zone = 13;
        return ba * ba + (long) p * p <= zone * zone;
    }
}

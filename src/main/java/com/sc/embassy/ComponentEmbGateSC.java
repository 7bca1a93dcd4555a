package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The gate: a walk-through arch just inside the Embassy radius, on the +a side
 *  for variant 0 and the -a side otherwise. Stone porch rows close it at both
 *  ends; between them stand piers (steel on the two face rows), an open passage,
 *  a steel lintel and a stone top.
 */
public class ComponentEmbGateSC extends ComponentEmbFrameSC {

    private static final int CYAN = 9;                  // cyan colour meta for the top accent

    public ComponentEmbGateSC() {}

    public ComponentEmbGateSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -1, 10);
    }

    @Override protected void build(World w, StructureBoundingBox win) {
        Block rock = rock();
        // Variant 0 puts the gate on +a; every other variant puts it on -a.
        int s = variant == 0 ? 1 : -1;                  // which side of the core the gate sits on
        // p runs -4..4: piers at |p| = 4 and a passage seven wide between them.
        int ph = 4;                                     // half width of the gate across a
        int open = ph - 1;
        int top = 8;                                    // height of the piers
        int depth = 4;
        for (int ga = 0; ga <= depth; ga++) {
            // Rows run from radius - 6 to radius - 2 out from the core; e.g. radius 20 gives a =
            // 14..18, or -14..-18.
            int a = s * (radius - 6 + ga);
            boolean porch = ga == 0 || ga == depth;     // end rows: floor only
            // ga = 2 is neither porch nor face and carries the cyan accent on top.
            boolean face = ga == 1 || ga == depth - 1;  // the two rows just inside the porches
            for (int p = -ph; p <= ph; p++) {
                int m = Math.abs(p);
                if (!porch && m == 0 && face) {
                    machine1(w, win, a, 0, p, 15, 0, 0);   // display set into the floor on the centre line
                } else at(w, win, a, 0, p, rock, porch && m == 0 ? 6 : 8);
                if (porch) continue;
                if (m == ph) {                                  // pier
                    for (int dy = 1; dy <= top; dy++) {
                        if (face) at(w, win, a, dy, p, steel());
                        else at(w, win, a, dy, p, rock, dy == top - 3 ? 6 : 8);
                    }
                    // The cap at dy 9 stays within the height span of 10.
                    at(w, win, a, top + 1, p, rock, face ? 6 : 8);   // cap on each pier
                } else {                                    // passage: open, then lintel and top
                    // The passage is cleared five high, up to the lintel at dy 6.
                    for (int dy = 1; dy <= 5; dy++) air(w, win, a, dy, p);
                    // On the face rows, the lintel cells at |p| = 2 take meta 6 instead of steel.
                    if (face && m == open - 1) at(w, win, a, 6, p, rock, 6);
                    else at(w, win, a, 6, p, steel());
                    for (int dy = 7; dy <= top; dy++) {
                        if (dy == top && m == 0 && !face) at(w, win, a, dy, p, Blocks.field_150406_ce, 9);   // cyan accent on the centre line
                        else at(w, win, a, dy, p, rock, 8);
                    }
                }
            }
        }
    }

}

/*
 * Carves the embassy ring into the slice at a = radius + 24, across p −6 to 6 and heights −3 to 9
 * around a centre three cells above the floor. Coil cells come from EmbassyQuartersSC.ringCoil.
 * The floor row is rock, with the core in the middle and meta 5 within two cells of it. Non-coil
 * cells above the floor and inside the radius are cleared.
 */
package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;

import net.minecraft.block.Block;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The embassy ring — an upright radius-6 ring six cells past the beacon,
 *  with a coil edge and the ring tile entity at its centre, bound to this
 *  embassy. */
public class ComponentEmbRingSC extends ComponentEmbFrameSC {

    public ComponentEmbRingSC() { }

    public ComponentEmbRingSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        super(id, p, lot, -3, 9);
    }

    @Override protected void build(World w, StructureBoundingBox win) {
        Block rock = rock();
        int a = radius + 18 + 6, R = 6, my = 3;
        for (int p = -R; p <= R; p++) for (int dy = my - R; dy <= my + R; dy++) {
            int q = dy - my;
            double d = Math.sqrt((double) p * p + (double) q * q);
            if (EmbassyQuartersSC.ringCoil(p, q))
                machine2(w, win, a, dy, p, 7, 0, 0);          // coil
            else if (dy == 0) {
                if (p == 0) core(w, win, a);
                else at(w, win, a, 0, p, rock, Math.abs(p) <= 2 ? 5 : 8);
            } else if (dy > 0 && d < R)
                air(w, win, a, dy, p);
        }
    }

    private void core(World w, StructureBoundingBox win, int a) {
        if (EmbassyBlocksSC.ring == null) return;
        // Setup runs only when the block was placed and the tile entity found there is bound to a
        // different id, so rebuilding an already bound ring leaves it as it is.
        if (!at(w, win, a, 0, 0, EmbassyBlocksSC.ring, 0)) return;
        TileEntity te = w.func_147438_o(fx(a, 0), floorY, fz(a, 0));
        if (te instanceof TileEntityEmbassyRingSC
                && ((TileEntityEmbassyRingSC) te).embassyId() != settlementId)
            ((TileEntityEmbassyRingSC) te).setup(settlementId);
    }
}

/*
 * Lays one flat square of dock blocks at the lot's floor, using the width for both axes, with meta
 * 1 on the centre block and meta 0 elsewhere.
 */
package com.sc.settle.gen;

import com.sc.settle.SettlementBlocksSC;

import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * Landing dock: a square of dock blocks, the centre one marked with meta 1.
 */
public class ComponentSetDockSC extends ComponentSettlementSC {

    public ComponentSetDockSC() {}

    public ComponentSetDockSC(int index, SettlementLayoutSC.Plan plan, SettlementLayoutSC.Lot lot) {
        super(index, plan.floorY, lot, -1, 1);
    }

    @Override
    protected void build(World world, StructureBoundingBox box) {
        // Without a registered dock block the piece places nothing.
        if (SettlementBlocksSC.dock == null) return;

        int span = width();
        // For a width of 5, mid is 2, the exact centre.
        int mid = span / 2;

        for (int u = 0; u < span; u++) {
            for (int v = 0; v < span; v++) {
                set(world, box, u, 0, v, SettlementBlocksSC.dock, (u == mid && v == mid) ? 1 : 0);
            }
        }
    }
}

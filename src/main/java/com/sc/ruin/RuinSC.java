package com.sc.ruin;

import com.sc.dim.SubstrateSC;

/**
 * Ruin structures: dead node, lithograph lab, camp and vault. Registration happens in
 * {@link #init()}; generation is gated on {@link SubstrateSC#active()}.
 */
public final class RuinSC {
    private RuinSC() {}

    public static void init() {
        // Registers the dead node, lithograph lab, camp and vault structures, in that order.
        MapGenDeadNodeSC.registerStructures();
        MapGenLithographSC.registerStructures();
        MapGenCampSC.registerStructures();
        MapGenVaultSC.registerStructures();
    }

    /** Ruins generate only while the substrate is active. */
    public static boolean generates() {
        // This is read at the moment it is called, so the answer follows the substrate.
        return SubstrateSC.active();
    }
}

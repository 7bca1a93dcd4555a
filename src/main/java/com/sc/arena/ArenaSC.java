package com.sc.arena;

import com.sc.dim.SubstrateSC;
import com.sc.lore.MapGenWreckSC;

/**
 * Entry point for the arena feature.
 */
public final class ArenaSC {

    private ArenaSC() {
    }

    /** Registers the arena and wreck structures. */
    public static void init() {
        // Both structure types register here, arenas before wrecks.
        MapGenArenaSC.registerStructures();
        MapGenWreckSC.registerStructures();
    }

    /** @return whether arenas generate. */
    public static boolean generates() {
        // Arena generation follows whether the substrate dimension is active.
        return SubstrateSC.active();
    }
}

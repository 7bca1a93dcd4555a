package com.sc.embassy;

import net.minecraft.world.World;

// Entry point of the embassy structure: registration and the per-world map generator.
public final class EmbassySC {

    /** Name of the embassy structure start. */
    public static final String START_NAME = "SCOwEmbassy";
    /** Name prefix of the embassy's structure pieces. */
    public static final String PIECE_PREFIX = "SCOwEmb";

    private static MapGenEmbassySC mapGen;
    /** World {@link #mapGen} was created for; a new generator is made when the world
     * changes, so one world's generator is never used for another. */
    private static World mapWorld;

    private EmbassySC() {}

    /** Registers the embassy structures. */
    public static void init() {
        MapGenEmbassySC.registerStructures();
    }

    /** The embassy map generator of a server overworld, or null for any other world. */
    public static MapGenEmbassySC mapGen(World w) {
        if (w == null || w.field_72995_K || w.field_73011_w == null
        || w.field_73011_w.field_76574_g != 0) return null;
        // Compared by identity, so a new World object for the same save gets a fresh generator.
        if (mapGen == null || mapWorld != w) {
            mapGen = new MapGenEmbassySC();
            mapWorld = w;
        }
        return mapGen;
    }

    /** Drops the generator if it belongs to {@code w}; {@code null} drops it in any case. */
    public static void forget(World w) {
        // Asking to forget another world leaves the current generator in place.
        if (w != null && w != mapWorld) return;
        mapGen = null;
        mapWorld = null;
    }

    /** Resets the generator and all embassy caches. */
    public static void clearAll() {
        // null forgets unconditionally.
        forget(null);
        EmbassySiteSC.clearCache();
        EmbassyWorldGenSC.clearAll();
        EmbassyRepairSC.clearAll();
        FlightSC.clearAll();
        EmbassyBeamSC.clearAll();
        EmbassyHintSC.clearAll();
    }
}

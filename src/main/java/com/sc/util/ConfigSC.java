package com.sc.util;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.config.Configuration;

/**
 * The mod's general settings in config/SiliconAge.cfg (the Substrate's own sections are SubstrateConfigSC's).
 * Holds no dimension or biome ids: those are SubstrateConfigSC's private statics.
 */
public final class ConfigSC {

    // The PE-1 EMP gun.
    public static boolean empEnabled = true;
    public static boolean empAffectsPlayers = true;
    /** Outside his own field generator's claim a player may not fire at others. */
    public static boolean empRespectClaims = false;
    public static float empDurationMultiplier = 1.0f;
    public static float empHeatMultiplier = 1.0f;
    public static float empHeliumBoilMultiplier = 1.0f;
    public static float empSiphonRateMultiplier = 1.0f;
    /** Seconds a piece is immune after its suppression ends. */
    public static int empImmunitySeconds = 20;
    /** Siphon transfer loss, %. */
    public static int empSiphonLoss = 25;

    // Suits and blades.
    public static float armorCapacity = 1.0f;
    public static float armorDamageCost = 1.0f;
    public static boolean bladeExecutePlayers = false;

    // The Space Bridge.
    public static boolean bridgeEnabled = true;
    public static boolean bridgeCrossDimension = true;
    public static float bridgeCostMultiplier = 1.0f;

    // Field generators.
    public static float fieldUpkeep = 1.0f;

    /** One ore's generation: veins a chunk (before the ore's own multiplier) and blocks a vein. */
    public static final class OreGenSettings {
        public float veinsPerChunk;
        public int veinSize;

        OreGenSettings(float veinsPerChunk, int veinSize) {
            this.veinsPerChunk = veinsPerChunk;
            this.veinSize = veinSize;
        }
    }

    private static final Map<OreEntry, OreGenSettings> ORES = new EnumMap<OreEntry, OreGenSettings>(OreEntry.class);

    /** Defaults by OreEntry ordinal. */
    private static final float[] VEINS = {8f, 4f, 4f, 2f, 1.5f, 2f, 1.5f, 2f, 2f, 6f, 5f};
    private static final int[] SIZES = {10, 8, 8, 5, 4, 5, 4, 6, 5, 8, 8};

    static {
        for (OreEntry o : OreEntry.values()) ORES.put(o, new OreGenSettings(VEINS[o.ordinal()], SIZES[o.ordinal()]));
    }

    private ConfigSC() {}

    public static OreGenSettings settingsFor(OreEntry ore) {
        return ORES.get(ore);
    }

    /** A configured amount: base times the multiplier, rounded, at least {@code min}. */
    public static long scale(long base, float multiplier, long min) {
        return Math.max(min, Math.round(base * (double) multiplier));
    }

    /** Reads every setting (call in preInit, with the same Configuration as SubstrateConfigSC). */
    public static void load(Configuration c) {
        String emp = "emp";
        c.setCategoryComment(emp, "The PE-1 EMP gun and the suppression of suit pieces");
        empEnabled = c.getBoolean("enabled", emp, true, "The PE-1 works (off: it refuses to fire)");
        empAffectsPlayers = c.getBoolean("affectsPlayers", emp, true, "The PE-1 may be fired at players");
        empRespectClaims = c.getBoolean("respectClaims", emp, false,
                "Players may fire at others only inside their own field generator's claim");
        empDurationMultiplier = num(c, "durationMultiplier", emp, 1f, 0.1f, 10f, "Suppression times, times this");
        empHeatMultiplier = num(c, "heatMultiplier", emp, 1f, 0f, 10f, "Heat a hit puts into the chestplate, times this");
        empHeliumBoilMultiplier = num(c, "heliumBoilMultiplier", emp, 1f, 0f, 10f,
                "Helium boiled off by a hit, times this");
        empSiphonRateMultiplier = num(c, "siphonRateMultiplier", emp, 1f, 0.1f, 10f, "Siphon drain rate, times this");
        empImmunitySeconds = c.getInt("immunitySeconds", emp, 20, 0, 600,
                "Seconds a piece is immune once its suppression ends");
        empSiphonLoss = c.getInt("siphonLoss", emp, 25, 0, 100, "Energy lost in a siphon transfer, %");

        String armor = "armor";
        c.setCategoryComment(armor, "Suits and blades");
        armorCapacity = num(c, "capacityMultiplier", armor, 1f, 0.1f, 10f, "Suit pieces' EU capacity, times this");
        armorDamageCost = num(c, "damageCostMultiplier", armor, 1f, 0.1f, 10f, "EU a damage unit costs, times this");
        bladeExecutePlayers = c.getBoolean("bladeExecutePlayers", armor, false, "A blade's execute works on players");

        String bridge = "bridge";
        c.setCategoryComment(bridge, "The Space Bridge");
        bridgeEnabled = c.getBoolean("enabled", bridge, true, "Space Bridges work");
        bridgeCrossDimension = c.getBoolean("crossDimension", bridge, true, "Bridges link points in other dimensions");
        bridgeCostMultiplier = num(c, "costMultiplier", bridge, 1f, 0.1f, 10f, "A bridge's EU and gases, times this");

        fieldUpkeep = num(c, "upkeepMultiplier", "field", 1f, 0f, 10f, "Field generators' upkeep EU, times this");

        String ores = "ores";
        c.setCategoryComment(ores, "Ore generation: veins a chunk (before each ore's own multiplier) and vein size");
        for (OreEntry o : OreEntry.values()) {
            OreGenSettings s = ORES.get(o);
            s.veinsPerChunk = num(c, o.oreName + "Veins", ores, VEINS[o.ordinal()], 0f, 64f, "Veins a chunk");
            s.veinSize = c.getInt(o.oreName + "Size", ores, SIZES[o.ordinal()], 0, 32, "Blocks a vein (0: none)");
        }
    }

    /** Reads a float, falling back to the default when it is NaN or infinite. */
    private static float num(Configuration c, String key, String cat, float def, float min, float max, String comment) {
        float v = c.getFloat(key, cat, def, min, max, comment);
        return Float.isNaN(v) || Float.isInfinite(v) ? def : v;
    }
}

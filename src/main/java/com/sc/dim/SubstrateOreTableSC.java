package com.sc.dim;

import com.sc.util.OreEntry;

/**
 * The Si-14 Substrate's ore table: per-ore vein multipliers and height bands.
 *
 *  - rare ores sit at y 20-40, with a share of their veins in the deep window (5-20)
 *  - base ores sit at y 2-20
 *  - all others sit at y 10-55
 *  - ridges get an extra draw of half the regular multiplier (ridgeExtra)
 */
public final class SubstrateOreTableSC {

    private SubstrateOreTableSC() {}

    /** share of the rare ores' veins placed in the deep window. */
    public static final float DEEP_SHARE = 0.25F;

    /** deep vein window */
    public static final int DEEP_MIN_Y = 5;
    public static final int DEEP_MAX_Y = 20;

    /** floor of the base ores */
    public static final int BASE_MIN_Y = 2;
    /** ceiling of the common ores */
    public static final int COMMON_MAX_Y = 55;
    /** floor of the common ores */
    public static final int COMMON_MIN_Y = 10;

    /** base ores: the shallow band. */
    public static boolean base(OreEntry ore) {
        return ore == OreEntry.QUARTZITE || ore == OreEntry.SPODUMENE || ore == OreEntry.ILMENITE;
    }

    /** vein floor: rare 20, base 2, others 10 */
    public static int minY(OreEntry ore) { return rare(ore) ? 20 : base(ore) ? 2 : 10; }

    /** vein ceiling: rare 40, base 20, others 55 */
    public static int maxY(OreEntry ore) { return rare(ore) ? 40 : base(ore) ? 20 : 55; }

    /** share of veins placed in the deep window - rare ores only */
    public static float deepShare(OreEntry ore) {
        // Rare veins are either deep (y 5-19) or in the rare band (y 20-39), since the upper bound
        // is exclusive.
        return rare(ore) ? 0.25F : 0F;
    }

    /** rare ore: higher multiplier and a deep share */
    public static boolean rare(OreEntry ore) {
        switch (ore) {
            case TANTALITE:
            case SPERRYLITE:
            case BADDELEYITE:
            case ARGYRODITE:
            case WOLFRAMITE:
            case MONAZITE:
                return true;
            default:
                return false;
        }
    }

    /**
     * The multiplier per ore on the regular draw - 1.0 = the average; under 1 = fewer veins.
     */
    public static float veinMultiplier(OreEntry ore) {
        switch (ore) {
            case TANTALITE:   return 2.0F;
            case SPERRYLITE:
            case BADDELEYITE:
            case ARGYRODITE:
            case WOLFRAMITE:
            case MONAZITE:    return 1.5F;
            // below average
            case CHALCOPYRITE:
            case CASSITERITE: return 0.5F;
            // everything else: average
            default:          return 1.0F;
        }
    }

    /** the multiplier, times 1.5 inside a ridge (kind 2). */
    public static float veinMultiplier(OreEntry ore, int kind) {
        // For example, Tantalite 2.0 becomes 3.0 inside a ridge.
        return veinMultiplier(ore) * (kind == 2 ? 1.5F : 1F);
    }

    /** the ridges' extra draw: half the regular multiplier, on top of the regular draw. */
    public static float ridgeExtra(OreEntry ore) {
        // With 4 veinsPerChunk, Tantalite draws 8 regular veins plus 4 extra ones, the same 1.5
        // times that veinMultiplier(ore, 2) gives.
        return veinMultiplier(ore) * 0.5F;
    }
}

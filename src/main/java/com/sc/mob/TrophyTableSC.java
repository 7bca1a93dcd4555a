package com.sc.mob;

import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.WeaponType;

/**
 * The trophy table: trophy meta layout, keys, drop chances and the
 * arithmetic for rolling them, including bad-luck relief.
 */
public final class TrophyTableSC {

    private TrophyTableSC() {
    }

    // --- Trophy meta layout ---------------------------------------------
    // 0-15: one meta per armour piece, grouped by tier, in suit order
    //       (Helmet, Chestplate, Leggings, Boots).     META = tier*4 + type
    // 16-19: the four blade trophies.
    // 20-22: the weapon trophies.
    // 23: PE1, 24: PE1M.
    public static final int META_BLADE = 16;
    public static final int META_WEAPON = 20;
    public static final int META_PE1 = 23;
    /** The PE1M trophy. */
    public static final int META_PE1M = 24;
    /**
     * One past the highest meta (24). It bounds the loops and range checks over trophy metas.
     */
    public static final int METAS = 25;

    // Per-piece chances by tier (T1..T4).
    public static final float[] PIECE = {0.02F, 0.01F, 0.005F, 0.002F};
    // Blades roll rarer than pieces.
    public static final float[] BLADE = {0.015F, 0.007F, 0.003F, 0.001F};

    // Weapon trophy chances.
    public static final float[] WEAPON = {0.015F, 0.010F, 0.006F};

    // Looting raises every chance up to LOOTING_CAP; elite and storm
    // multiply together up to EVENT_CAP.
    public static final float LOOTING_STEP = 0.05F;
    public static final float LOOTING_CAP = 1.3F;
    public static final float ELITE_MUL = 2.0F;
    public static final float STORM_MUL = 1.5F;
    public static final float EVENT_CAP = 2.5F;

    // Bad-luck kill count per suit tier.
    public static final int[] BAD_LUCK_N = {40, 80, 120, 160};

    // PE1 trophy chance.
    public static final float PE1 = 0.02F;

    /** The trophy metas that are shown. */
    public static final int[] SHOWN = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
            23, 24};

    // --- Boss-specific chances ---------------------------------------------
    public static final float WARLORD_QUANTUM = 0.020F;
    public static final float WARLORD_EXO_CHEST = 0.005F;
    public static final float SENTINEL_PE1 = 0.100F;

    /** NBT key for the dry-kill counters. */
    public static final String DRY_NBT = "scTrophyDry";

    private static final String[] PIECE_KEYS = {"Helmet", "Chestplate", "Leggings", "Boots"};

    // --- Key derivation -----------------------------------------------------

    /** The key for a trophy meta, or "unknown". */
    public static String key(int meta) {
        if (meta >= 0 && meta < META_BLADE) {
            // meta / 4 picks the suit and meta % 4 picks the piece. Example: meta 6 gives suit
            // ordinal 1 with Leggings.
            return ArmorSuit.values()[meta / 4].textureName + PIECE_KEYS[meta % 4];
        }

        if (meta >= META_BLADE && meta < META_WEAPON) {
            String bladeKey = BladeType.values()[meta - META_BLADE].key();
            return "blade" + Character.toUpperCase(bladeKey.charAt(0)) + bladeKey.substring(1);
        }

        if (meta >= META_WEAPON && meta < META_PE1) {
            return WeaponType.values()[meta - META_WEAPON].textureName;
        }

        return meta == META_PE1 ? "pe1" : meta == META_PE1M ? "pe1m" : "unknown";
    }

    public static boolean shown(int meta) {
        // SHOWN lists every meta 0-24, so this is true exactly for that range.
        for (int m : SHOWN) {
            if (m == meta) {
                return true;
            }
        }
        return false;
    }

    /** The suit a piece or blade trophy belongs to, or null for the rest. */
    public static ArmorSuit level(int meta) {
        if (meta >= 0 && meta < META_BLADE) {
            return ArmorSuit.values()[meta / 4];
        }

        if (meta >= META_BLADE && meta < META_WEAPON) {
            return BladeType.values()[meta - META_BLADE].suit;
        }

        return null;
    }

    // --- Rolling helpers (pure) -------------------------------------------

    /**
     * Selects the category whose cumulative weight contains {@code roll}.
     */
    public static int pickCategory(float[] chances, float roll) {
        float sum = 0.0F;

        for (float c : chances) {
            sum += Math.max(0.0F, c);
        }

        // All weights zero or negative: no category, -1.
        if (sum <= 0.0F) {
            return -1;
        }

        // Example: chances {0.02, 0, 0.01}, sum 0.03. Roll 0.5 gives at = 0.015, and subtracting
        // 0.02 goes negative, so the result is 0. Roll 0.9 gives at = 0.027, which is 0.007 after
        // index 0; index 1 is skipped and index 2 goes negative, so the result is 2.
        float at = roll * sum;
        // Rounding can leave a margin where every category fails the test;
        // the last category with a positive weight takes it. Categories
        // without weight are skipped.
        int last = -1;

        for (int i = 0; i < chances.length; i++) {
            if (chances[i] <= 0.0F) {
                continue;
            }

            last = i;
            at -= chances[i];

            if (at < 0.0F) {
                return i;
            }
        }

        // Reached only when the roll lands at or past the total, for example a roll of 1.0 or
        // rounding.
        return last;
    }

    /** The meta of one armour piece. */
    public static int armorMeta(ArmorSuit suit, int armorType) {
        // armorType runs 0-3 in Helmet, Chestplate, Leggings, Boots order.
        return suit.ordinal() * 4 + armorType;
    }

    /** The meta of one blade. */
    public static int bladeMeta(BladeType t) {
        return META_BLADE + t.ordinal();
    }

    /** The meta of one tier weapon. */
    public static int weaponMeta(WeaponType t) {
        return META_WEAPON + t.ordinal();
    }

    /**
     * Pity multiplier for a roll: 2 after the tier's bad-luck count of dry
     * kills, 4 after twice that.
     */
    public static int badLuckFactor(int dryKills, ArmorSuit tier) {
        int n = BAD_LUCK_N[tier.ordinal()];
        // Example at tier ordinal 0 (n = 40): 39 dry kills gives 1, 40 gives 2, 80 gives 4.
        return dryKills >= 2 * n ? 4 : dryKills >= n ? 2 : 1;
    }

    /**
     * Final trophy chance for one roll. All multipliers are applied
     * before the result is clamped to [0, 1].
     */
    public static float chance(float base, int looting, boolean elite, boolean storm,
                               float configMul, int badLuck) {
        // Negative looting counts as 0. Looting 3 gives 1.15, and looting 6 reaches the 1.3 cap.
        float loot = Math.min(LOOTING_CAP, 1.0F + LOOTING_STEP * Math.max(0, looting));
        // Elite and storm together give 2.0 * 1.5 = 3.0, capped to 2.5.
        float ev = Math.min(EVENT_CAP, (elite ? ELITE_MUL : 1.0F) * (storm ? STORM_MUL : 1.0F));
        // Negative configMul gives 0, and badLuck below 1 counts as 1. Example: base 0.02, looting
        // 3, elite and storm, config 1, badLuck 4 gives 0.02 * 1.15 * 2.5 * 4 = 0.23.
        return Math.max(0.0F, Math.min(1.0F, base * loot * ev
                * Math.max(0.0F, configMul) * Math.max(1, badLuck)));
    }
}

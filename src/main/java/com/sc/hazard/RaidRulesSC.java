package com.sc.hazard;

import com.sc.settle.SettlementSizeSC;

import java.util.Random;

/** The raid roll and the wave tables. */
public final class RaidRulesSC {

    /** Chance per roll, in percent. */
    public static final int CHANCE_PCT = 10;
    /** Days after a raid before the next roll may happen. */
    public static final int COOLDOWN_DAYS = 5;

    public static final int WAVES = 3;
    /** The night window, in world time. */
    public static final int NIGHT_FROM = 13000, NIGHT_TO = 23000;

    /** The approach reach in blocks, per settlement size. */
    public static final int[] REACH = { 64, 80, 96 };
    public static final int SPAWN_OUT_MIN = 24, SPAWN_OUT_MAX = 40;
    /**
     * 2400 ticks is 120 s.
     */
    public static final int WAVE_TICKS = 2400;
    public static final int RAID_TICKS = 12000; // 600 s
    /**
     * 1200 ticks is 60 s.
     */
    public static final int ABANDON_TICKS = 1200;

    /** Reputation reward, per settlement size. */
    public static final int[] REP = { 30, 40, 50 };
    /** Chips, per settlement size. */
    public static final int[] CHIPS = { 6, 9, 12 };
    public static final int[] CHEST_ROLLS = { 2, 3, 4 };

    /**
     * 24000 ticks is one full day.
     */
    public static final long CLOSED_TICKS = 24000L;

    /** Chance that the third wave is the elite one. */
    public static final float ELITE_WAVE_CHANCE = 0.5F;

    private static final long SALT = 0x2A1D5L;

    private RaidRulesSC() {
    }

    /** The reach grows with settlement size. */
    public static int reach(int size) {
        // Sizes outside the table use the nearest end.
        return REACH[Math.max(0, Math.min(REACH.length - 1, size))];
    }

    public static boolean night(long worldTime) {
        // A negative time folds into the day as well: -1000 gives 23000.
        long t = ((worldTime % 24000L) + 24000L) % 24000L;
        // NIGHT_TO is exclusive, so 23000 is already day.
        return t >= NIGHT_FROM && t < NIGHT_TO;
    }

    /** Whether a reputation makes a player a defender. */
    public static boolean defender(int reputation) {
        return reputation >= 100;
    }

    /** The roll gate as one pure predicate. */
    public static boolean mayRoll(boolean rule, boolean night, long today, long lastRollDay, long lastRaidDay,
            boolean defenderNear) {
        // A negative lastRaidDay means no raid yet. After a raid on day 10, rolls open again on
        // day 15.
        return rule && night && defenderNear && lastRollDay != today
                && (lastRaidDay < 0 || today - lastRaidDay >= COOLDOWN_DAYS);
    }

    /** The seeded raid roll for one settlement on one day. */
    public static boolean rolls(long seed, int id, long day) {
        // The salt keeps raid rolls apart from storm rolls made with the same seed and day.
        return StormRulesSC.pick(StormRulesSC.mix(seed ^ SALT, id, day), 100) < CHANCE_PCT;
    }

    /** The wave table for wave {@code n}: {entityId, count} pairs. */
    public static int[][] wave(int n, int size, Random r) {
        int s = Math.max(0, Math.min(SettlementSizeSC.values().length - 1, size));
        if (n <= 0) {
            return new int[][] { { 1, 2 + s }, { 0, 2 } };
        }
        if (n == 1) {
            return new int[][] { { 4, 1 + s }, { 5, 1 } };
        }
        // The random source is used only from the third wave on.
        if (r.nextFloat() < ELITE_WAVE_CHANCE) {
            return new int[][] { { 4, 1 }, { 5, 1 }, { 1, 1 + s } };
        }
        return new int[][] { { 6, 2 + s }, { 7, 2 } };
    }

    /** Whether a wave is the elite variant of the third wave. */
    public static boolean eliteWave(int n, int[][] wave) {
        // Wave 1 also starts with id 4, so only n == 2 marks the elite variant. The plain third
        // wave starts with 6.
        return n == 2 && wave.length > 0 && wave[0][0] == 4;
    }

    public static int rep(int size) {
        return REP[Math.max(0, Math.min(REP.length - 1, size))];
    }

    public static int chips(int size) {
        return CHIPS[Math.max(0, Math.min(CHIPS.length - 1, size))];
    }
}

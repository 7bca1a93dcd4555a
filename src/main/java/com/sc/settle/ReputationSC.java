package com.sc.settle;

import com.sc.util.ArmorSuit;

/**
 * Reputation policy: levels, price multipliers, earn rates and daily caps.
 */
public final class ReputationSC {

    private ReputationSC() {}

    public static final int MIN = -1000;
    public static final int MAX = 5000;

    public static final int ENEMY = 0, VIOLATOR = 1, STRANGER = 2,
            ACQUAINTANCE = 3, PARTNER = 4, OWN = 5, HONOURED = 6;

    /** Translation key suffixes, indexed by level. */
    public static final String[] LEVEL_KEYS = {
            "enemy", "violator", "stranger", "acquaintance", "partner", "own", "honoured"};

    public static final int STRANGER_FROM      = 0;
    public static final int ACQUAINTANCE_FROM  = 100;
    public static final int PARTNER_FROM       = 300;
    public static final int OWN_FROM           = 600;
    public static final int HONOURED_FROM      = 1000;
    public static final int ENEMY_BELOW        = -50;
    /** Enemy status duration, in ticks. */
    public static final long ENEMY_TICKS       = 72000L;

    /** Price multiplier per level; Enemy gets no trade. */
    public static final float[] PRICE = {
            0f, 2.0f, 1.5f, 1.25f, 1.0f, 0.9f, 0.85f};

    /** Reputation per trade. */
    public static final int TRADE = 1;
    /** Daily cap on trade reputation. */
    public static final int TRADE_DAY_CAP = 20;

    /** Kill reward by ArmorSuit ordinal. */
    public static final int[] KILL_BY_SUIT = {1, 3, 8, 25};

    /** Daily cap on small-kill reputation. */
    public static final int KILL_SMALL_DAY_CAP = 20;

    public static final int CONTRACT_MIN = 10;
    public static final int CONTRACT_MAX = 40;

    public static final int CARGO = 15;
    public static final int PASS = 20;
    public static final int PASS_CHIPS = 8;
    public static final int PENANCE = 50;
    public static final int PENANCE_CHIPS = 16;
    public static final int ANCHOR = 50;
    public static final int ANCHOR_CHIPS = 20;

    public static final int VIOLATION = -5;
    public static final int VIOLATION_LAST = -10;
    public static final int HIT_TUNER = -10;
    public static final int HIT_WARDEN = -40;
    public static final int KILL_WARDEN = -60;
    public static final int KILL_WARDEN_PCT = 10;

    // ---------- reputation sources passed to give() ----------
    public static final int SRC_TRADE     = 0;
    public static final int SRC_KILL_SMALL = 1;
    public static final int SRC_KILL_BIG  = 2;
    public static final int SRC_CONTRACT  = 3;
    public static final int SRC_CARGO     = 4;
    public static final int SRC_PASS       = 5;
    public static final int SRC_PENANCE   = 6;
    public static final int SRC_ANCHOR    = 7;
    public static final int SRC_PENALTY   = 8;
    public static final int SRC_RAID      = 9;
    public static final int SRC_CARAVAN   = 10;

    /** Reputation gain ceiling in an embassy settlement. */
    public static final int EMBASSY_CEILING = 599;
    public static final int NO_CEILING = Integer.MAX_VALUE;

    /**
     * Never returns ENEMY, and any negative reputation maps to VIOLATOR. Enemy status comes only
     * from the flag in localLevel.
     */
    public static int level(int rep) {
        if (rep < STRANGER_FROM) return VIOLATOR;
        if (rep < ACQUAINTANCE_FROM) return STRANGER;
        if (rep < PARTNER_FROM) return ACQUAINTANCE;
        if (rep < OWN_FROM) return PARTNER;
        return rep < HONOURED_FROM ? OWN : HONOURED;
    }

    /** Level as seen locally: Enemy if flagged, otherwise by reputation. */
    public static int localLevel(int rep, boolean flagged) {
        return flagged ? ENEMY : level(rep);
    }

    public static String levelKey(int level) {
        return "sc.settle.rep." + (level < 0 || level >= LEVEL_KEYS.length ? "stranger" : LEVEL_KEYS[level]);
    }

    public static String signed(int n) { return n > 0 ? "+" + n : String.valueOf(n); }

    public static float priceMultiplier(int level) {
        return PRICE[level < 0 || level >= PRICE.length ? STRANGER : level];
    }

    public static boolean buys(int level) { return level >= STRANGER; }
    /**
     * VIOLATOR may still buy goods from the settlement at price 2.0, but ENEMY may not trade.
     */
    public static boolean sells(int level) { return level >= VIOLATOR; }

    /** Clamps to MIN..MAX. */
    public static int clamp(int rep) { return Math.max(MIN, Math.min(MAX, rep)); }

    /** Amount clamped to a daily cap remainder. Only positive gains are capped. */
    public static int capped(int alreadyToday, int amount, int dayCap) {
        if (amount <= 0) return amount;
        // A tally already past the cap gives zero room. With 18 already, amount 5 and cap 20, the
        // result is 2.
        int room = Math.max(0, dayCap - alreadyToday);
        return Math.max(0, Math.min(amount, room));
    }

    /** Kill reward for the given suit; null counts as the first entry. */
    public static int killReward(ArmorSuit suit) {
        int idx = suit == null ? 0 : suit.ordinal();
        // Ordinals past the table get its last entry, 25.
        return KILL_BY_SUIT[Math.max(0, Math.min(KILL_BY_SUIT.length - 1, idx))];
    }

    /** True for no suit, NANO or QUANTUM. */
    public static boolean smallKill(ArmorSuit suit) {
        return suit == null || suit == ArmorSuit.NANO || suit == ArmorSuit.QUANTUM;
    }

    /** Applies a reputation change, honouring the daily caps for trade and small kills;
     *  returns the change actually applied. */
    public static int give(SettlementRegistrySC.PlayerRec p, int amount, int source, long now) {
        // The day is rolled before the daily tallies below are read.
        p.rollDay(now);
        int applied = amount;
        if (source == SRC_TRADE) {
            applied = capped(p.repTrades, amount, TRADE_DAY_CAP);
            // Only positive applied amounts are tallied, so a loss never frees cap room.
            p.repTrades += Math.max(0, applied);
        } else if (source == SRC_KILL_SMALL) {
            applied = capped(p.repKills, amount, KILL_SMALL_DAY_CAP);
            p.repKills += Math.max(0, applied);
        }
        int before = p.reputation;
        p.reputation = clamp(before + applied);
        // Returns the change left after clamping. For rep 4995 given +10, this is 5.
        return p.reputation - before;
    }

    /** Like {@link #give(SettlementRegistrySC.PlayerRec, int, int, long)}, but positive gains
     *  stop at the ceiling when it is below {@link #MAX}; the day still rolls when nothing is gained. */
    public static int give(SettlementRegistrySC.PlayerRec p, int amount, int source, long now,
                           int ceiling) {
        // Losses are never limited by the ceiling, and a ceiling at or above MAX is left to clamp.
        if (amount <= 0 || ceiling >= MAX) return give(p, amount, source, now);
        int room = Math.max(0, ceiling - p.reputation);
        // At or above the ceiling nothing is gained, but the day is still rolled, as the plain
        // give would do.
        if (room <= 0) { p.rollDay(now); return 0; }
        // The trimmed amount still passes the daily caps, so the applied gain can be below room.
        return give(p, Math.min(amount, room), source, now);
    }

    /** Gain allowed under the ceiling, without applying it. */
    public static int gainUnder(int current, int amount, int ceiling) {
        // Same limit as the ceiling form of give, but without daily caps or any change to state.
        return amount <= 0 || ceiling >= MAX ? amount
                : Math.max(0, Math.min(amount, ceiling - current));
    }

    /** Embassy settlements cap gains at {@link #EMBASSY_CEILING}; elsewhere there is no ceiling. */
    public static int ceiling(SettlementRegistrySC.Settlement at) {
        // 599 is one below OWN_FROM, so gains in an embassy stop at PARTNER.
        return SettlementSC.isEmbassy(at) ? EMBASSY_CEILING : NO_CEILING;
    }

    /** Reputation after a warden kill: -60, then a further 10% (rounded up) of any positive remainder. */
    public static int afterWardenKill(int rep) {
        int r = rep + KILL_WARDEN;
        if (r > 0) {
            // Ceiling of 10% for a positive r. For rep 200, r = 140 and 14 is taken, leaving 126.
            // For rep 65, r = 5 and 1 is still taken. A remainder of zero or below is only
            // clamped.
            r -= (r * KILL_WARDEN_PCT + 99) / 100;
        }
        return clamp(r);
    }
}

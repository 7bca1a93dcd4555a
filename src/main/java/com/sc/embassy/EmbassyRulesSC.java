package com.sc.embassy;

import com.sc.dim.SubstrateConfigSC;
import com.sc.settle.trade.TradeRulesSC;

// Rules of embassy flights: the departure phases, the rides, their prices and limits,
// and the refusal codes.
public final class EmbassyRulesSC {

    private EmbassyRulesSC() {}

    // === ritual ===
    /** Phases of a departure; {@link #PHASE_IDLE} means nothing is under way. */
    public static final int PHASE_COUNTDOWN = 1;
    public static final int PHASE_VORTEX = 2;
    public static final int PHASE_COOL = 3;
    /** Length of the countdown phase. */
    public static final int COUNTDOWN_TICKS = 200;
    /** Length of the vortex phase. */
    public static final int VORTEX_TICKS = 400;
    /** Length of the cool-down phase. */
    public static final int COOL_TICKS = 1200;
    /** Passengers per departure. */
    public static final int PASSENGERS = 4;

    public static final int PHASE_IDLE = 0;

    /** Phase for {@code elapsed} ticks into a departure, or {@link #PHASE_IDLE}. A departure
     * whose phases have run out reads as idle by itself. */
    public static int phaseAt(long elapsed) {
        if (elapsed < 0) return PHASE_IDLE; // the clock jumped back
        if (elapsed < COUNTDOWN_TICKS) return PHASE_COUNTDOWN;
        if (elapsed < COUNTDOWN_TICKS + VORTEX_TICKS) return PHASE_VORTEX;
        // A whole departure lasts 200 + 400 + 1200 = 1800 ticks.
        if (elapsed < COUNTDOWN_TICKS + VORTEX_TICKS + COOL_TICKS) return PHASE_COOL;
        return PHASE_IDLE;
    }

    /** Ticks until the current phase ends, or 0 when idle. */
    public static int phaseTicksLeft(long elapsed) {
        long[] ends = {COUNTDOWN_TICKS, COUNTDOWN_TICKS + VORTEX_TICKS,
        COUNTDOWN_TICKS + VORTEX_TICKS + COOL_TICKS};
        // Example: elapsed 250 lies in the vortex phase, which ends at 600, so 350 ticks are left.
        for (long end : ends) if (elapsed >= 0 && elapsed < end) return (int) (end - elapsed);
        return 0;
    }

    /** May a new passenger join while {@code passengers} wait in {@code phase}? Never during
     * the cool-down; otherwise while idle or until the departure is full. */
    public static boolean joinable(int phase, int passengers) {
        // During the countdown or vortex phase, joining stops at PASSENGERS (4).
        return phase != PHASE_COOL && (phase == PHASE_IDLE || passengers < PASSENGERS);
    }

    // === the passenger's ride ===
    /** Usable once per passenger. */
    public static final int RIDE_INTRO = 0;
    public static final int RIDE_FIRST = 1;
    public static final int RIDE_DOCK = 2;
    /** Not counted against the daily limit; needs a mark as its target. */
    public static final int RIDE_RESCUE = 3;
    public static final int RIDE_HOME = 4;
    /** The only ride a level-1 passenger may take. */
    public static final int RIDE_BACK = 5;
    /** Limited separately by {@link #OTHER_PER_DAY}. */
    public static final int RIDE_OTHER = 6;

    /**
     * Indexed by the RIDE_ constants. RIDE_BASE and RIDE_LEVEL are parallel to it, and valid()
     * checks only this length, so all three must stay the same length.
     */
    public static final String[] RIDE_KEYS =
    {"intro", "first", "dock", "rescue", "home", "back", "other"};

    /** Base flight price per ride, scaled by level through {@link TradeRulesSC#playerSide}. */
    public static final int[] RIDE_BASE = {12, 24, 32, 20, 20, 0, 40};
    /** Minimum level per ride. */
    public static final int[] RIDE_LEVEL = {3, 4, 4, 3, 3, 1, 5};

    /** Special (negative) target values. */
    public static final int TARGET_FIRST_PURE = -2;
    public static final int TARGET_MARK = -3;

    /** Daily limits. */
    public static final int FLIGHTS_PER_DAY = 2;
    public static final int OTHER_PER_DAY = 1;
    public static final int GUARANTEE_PER_DAY = 1;

    /** Daily-count keys. */
    public static final String COUNT_RIDES = "embRide";
    public static final String COUNT_OTHER = "embOther";
    public static final String COUNT_GUARANTEE = "embGuar";

    /** A round trip costs 90% of the two rides priced separately. */
    public static final int ROUND_TRIP_PCT = 90;
    public static final long BACK_TICKS = 72000;
    /** How long after a death a rescue is possible. */
    public static final long RESCUE_TICKS = 48000;
    public static final int RESCUE_SCATTER = 30;
    /** Guarantee price as a percentage of the ticket price. */
    public static final int GUARANTEE_PCT = 150;
    /** Minimum levels of guarantor and friend for a guarantee. */
    public static final int GUARANTOR_LEVEL = 4;
    public static final int FRIEND_LEVEL = 2;
    public static final int GUARANTEE_PENALTY = -30;
    /** How long after a guarantee the friend turning enemy breaks it. */
    public static final long GUARANTEE_TICKS = 72000;
    public static final int NEAR_DISPATCHER = 8;
    /** How long after a warning a confirmation counts. */
    public static final int CONFIRM_TICKS = 100;
    public static final int BOARD_DOCK = 3;

    // === what the answer is ===
    public static final int OK = 0;
    public static final int R_OFF = 1;
    public static final int R_ENEMY = 2;
    public static final int R_VIOLATOR = 3;
    public static final int R_LEVEL = 4;
    public static final int R_LIMIT = 5;
    public static final int R_USED = 6;
    public static final int R_NO_MARK = 7;
    public static final int R_NO_TARGET = 8;
    public static final int R_SIGNAL = 9;
    public static final int R_CHIPS = 10;
    public static final int R_BUSY = 11;
    /** Unknown ride or not at this gate; also the fallback of {@link #refuseKey}. */
    public static final int R_NOT_HERE = 12;
    public static final int R_NO_BACK = 13;
    public static final int R_FRIEND = 14;
    public static final int R_PENDING = 15;
    public static final int R_CONFIRM = 16;
    public static final int R_CHANNEL = 17;
    public static final int R_HAS_BACK = 18;

    /**
     * Indexed by refusal code, so the order must follow the R_ constants from OK = 0 to R_HAS_BACK
     * = 18.
     */
    public static final String[] REFUSE_KEYS = {"ok", "off", "enemy", "violator", "level",
        "limit", "used", "noMark", "noTarget", "signal", "chips", "busy", "notHere",
        "noBack", "friend", "pending", "confirm", "channel", "hasBack"};

    public static int levelOf(int ride) {
        // 7 for an unknown ride is above every level in RIDE_LEVEL.
        return valid(ride) ? RIDE_LEVEL[ride] : 7;
    }

    /** The key a ride is priced under. */
    public static String priceKey(int ride) {
        return "flight." + (valid(ride) ? RIDE_KEYS[ride] : "none");
    }

    /** What the ticket costs for a passenger at {@code level}; 0 for unpriced rides or
     * levels of 0 and below. */
    public static int price(int ride, int level, long seed) {
        // A base of 0 (RIDE_BACK) makes the ride free at every level.
        if (!valid(ride) || RIDE_BASE[ride] <= 0 || level <= 0) return 0;
        return TradeRulesSC.playerSide(base(ride), level, seed, priceKey(ride));
    }

    /** Base after the substrate flight multiplier. Nonzero clamps to 1: a small multiplier
     * must not zero a priced ride. */
    public static int base(int ride) {
        if (!valid(ride) || RIDE_BASE[ride] <= 0) return 0;
        // The -1e-4 keeps float noise from lifting an exact product by one. Example: 12 × 0.3 =
        // 3.6 gives 4. A multiplier of 0 still gives 1.
        return (int) Math.max(1L, (long) Math.ceil(
            (double) RIDE_BASE[ride] * SubstrateConfigSC.flightPriceMultiplier - 1.0e-4));
    }

    /** Live flights-per-day budget from the config, at least 1. */
    public static int flightsPerDay() {
        return Math.max(1, SubstrateConfigSC.flightsPerDay);
    }

    /** A round trip: the outbound ride plus the ride home, at {@link #ROUND_TRIP_PCT}. */
    public static int roundTripPrice(int ride, int level, long seed) {
        if (!roundTrip(ride)) return 0;
        // Both legs are priced at the same level and seed.
        int oneWays = price(ride, level, seed) + price(RIDE_HOME, level, seed);
        // Example: 24 + 20 = 44, and 44 × 90 = 3960; (3960 + 99) / 100 = 40, which is 39.6 rounded
        // up.
        return (oneWays * ROUND_TRIP_PCT + 99) / 100; // rounds UP
    }

    /** What a guarantee costs: {@link #GUARANTEE_PCT} of the ticket at the guarantor's level,
     * rounded up. */
    public static int guaranteePrice(int ride, int guarantorLevel, long seed) {
        int p = price(ride, guarantorLevel, seed);
        // Example: p = 25 gives (3750 + 99) / 100 = 38, which is 37.5 rounded up. A free ride
        // gives 0.
        return (p * GUARANTEE_PCT + 99) / 100;
    }

    // === shape of the tables ===
    public static boolean valid(int ride) {
        return ride >= 0 && ride < RIDE_KEYS.length;
    }

    /** Rides that need a signal to depart. */
    public static boolean outbound(int ride) {
        return ride == RIDE_INTRO || ride == RIDE_FIRST || ride == RIDE_DOCK
        || ride == RIDE_RESCUE;
    }

    /** Does this ride count against the daily limit? Rescues do not. */
    public static boolean counted(int ride) {
        if (!valid(ride)) return false;
        if (ride == RIDE_RESCUE) return false;
        return true;
    }

    /** Rides that can be sold as a round trip. */
    public static boolean roundTrip(int ride) {
        return ride == RIDE_INTRO || ride == RIDE_FIRST || ride == RIDE_DOCK;
    }

    /** Refusal code for a ride request, or {@link #OK}. */
    public static int refusal(int ride, boolean channel, int level, int ridesToday, int otherToday,
        boolean introUsed, boolean target, boolean signal, boolean here, boolean pending) {
        // The order of checks decides which code is reported. For example, a level-1 passenger
        // asking for an outbound ride without a signal gets R_VIOLATOR, not R_SIGNAL.
        if (!valid(ride) || !here) return R_NOT_HERE;
        if (!channel) return R_OFF;
        if (level <= 0) return R_ENEMY;
        if (level == 1 && ride != RIDE_BACK) return R_VIOLATOR;
        if (level < levelOf(ride)) return R_LEVEL;
        if (outbound(ride) && !signal) return R_SIGNAL;
        if (pending) return R_PENDING;
        if (ride == RIDE_INTRO && introUsed) return R_USED;
        // && binds before ||. Rescues skip the daily count, and RIDE_OTHER must also pass its own
        // limit.
        if (counted(ride) && ridesToday >= flightsPerDay()
        || ride == RIDE_OTHER && otherToday >= OTHER_PER_DAY) return R_LIMIT;
        if (!target) return ride == RIDE_RESCUE ? R_NO_MARK : ride == RIDE_BACK ? R_NO_BACK : R_NO_TARGET;
        return OK;
    }

    // === the return ===
    /** May a body be rescued? Only within {@link #RESCUE_TICKS} of the death, and only once
     * per death. */
    public static boolean rescuable(boolean hasDeath, long deathAt, long now,
        long rescuedAt) {
        // now < deathAt rejects a clock that lies before the death.
        if (!hasDeath || now < deathAt || now - deathAt > RESCUE_TICKS) return false;
        // rescuedAt equal to deathAt marks this death as already rescued. A later death has
        // another time and can be rescued again.
        return rescuedAt != deathAt;
    }

    /** A way back exists until {@code until}. */
    public static boolean backValid(long until, long now) {
        // 0 or below means no way back was set.
        return until > 0 && now < until;
    }

    public static boolean guaranteeOpen(int guarantorLevel, int friendLevel) {
        return guarantorLevel >= GUARANTOR_LEVEL && friendLevel >= FRIEND_LEVEL;
    }

    public static boolean guaranteeBroken(long at, long enemySince) {
        // Hostility that began before the guarantee does not break it. The window end is
        // inclusive.
        return enemySince >= at && enemySince - at <= GUARANTEE_TICKS;
    }

    /** Warn unless the passenger has both the armour and the capsule. */
    public static boolean softWarning(boolean modArmour, boolean capsule) {
        return !modArmour || !capsule;
    }

    /** A warning given at {@code warnedAt} is confirmed within {@link #CONFIRM_TICKS}. */
    public static boolean confirmed(long warnedAt, long now) {
        // 0 means no warning was given. Exactly 100 ticks after still counts.
        return warnedAt > 0 && now >= warnedAt && now - warnedAt <= CONFIRM_TICKS;
    }

    public static String refuseKey(int code) {
        // Out-of-range codes fall back to the notHere key instead of throwing.
        return "sc.flight.refuse." + REFUSE_KEYS[code < 0 || code >= REFUSE_KEYS.length ? R_NOT_HERE : code];
    }

    public static String rideKey(int ride) {
        return "sc.flight.ride." + (valid(ride) ? RIDE_KEYS[ride] : "none");
    }
}

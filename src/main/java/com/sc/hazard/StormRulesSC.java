package com.sc.hazard;

import com.sc.dim.SubstrateConfigSC;

import java.util.Random;

/**
 * Pure substrate-storm rules and constants. No Minecraft imports: the nightly
 * roll, the WARNING/STORM/CALM phasing, the haze and emission windows, the
 * pulse/suppression cadence and the cover check are plain arithmetic.
 *
 * <p>Every decision is a <b>roll hashed from (worldSeed, dayIndex)</b> rather
 * than drawn from an advancing random stream: a day's storm is the same for
 * every caller and thread, and computing it for a future dayIndex at any
 * moment yields exactly what it will be when that day arrives.
 *
 * <p><b>Phases per day</b>:
 * <ul>
 *   <li>{@value #WARN_TICKS} ticks of <b>WARNING</b> right before the storm.</li>
 *   <li>A <b>STORM</b> window placed after the {@value #DAY_MARGIN}-tick dawn
 *       margin and ending by the next dawn.</li>
 *   <li><b>CALM</b> at all other times.</li>
 * </ul>
 *
 * <p>Durations and placement are hash rolls per day. The haze is a separate
 * roll placed on whichever side of the storm has more room, and the radiation
 * emission is one {@value #EMISSION_TICKS}-tick window per
 * {@value #WEEK_DAYS}-day week.
 */
public final class StormRulesSC {

    /** % chance, per evaluated day, that a storm rolls. */
    public static final int CHANCE_PCT = 20;

    /** Storm duration bounds, ticks. */
    public static final int MIN_TICKS = 3600;  // 3 min
    public static final int MAX_TICKS = 6000;  // 5 min
    /** WARNING length before the storm opens. */
    public static final int WARN_TICKS = 600;  // 30 s
    /** Margin after dawn before a storm warning or haze may open. */
    public static final int DAY_MARGIN = 1000;

    /** Pulse cadence inside an open STORM: next surge 20–40 s out. */
    public static final int PULSE_MIN = 400;
    public static final int PULSE_MAX = 800;
    /** A suppressed pulse re-checks 3–4 s later. */
    public static final int SUPPRESS_MIN = 60;
    public static final int SUPPRESS_MAX = 80;

    /** Tear surge: corruption multiplier and how many ticks it lasts. */
    public static final int BOIL_MUL = 2;
    public static final int BOIL_TICKS = 200;
    /** Pulse reach, blocks. */
    public static final int REACH = 128;

    /** Solid blocks above the player that count as cover from a surge. */
    public static final int COVER_BLOCKS = 3;
    /** Height of the cover scan above the player, blocks. */
    public static final int COVER_SCAN = 48;
    /** Ticks a fried functional shell stays dark while it reboots. */
    public static final int SHELL_REBOOT_TICKS = 60;
    /** Swarm multiplier during a surge. */
    public static final int SWARM_MUL = 3;
    /** Multiplier applied during a surge. */
    public static final float TROPHY_MUL = 1.5f;

    public static final long DAY = 24000L;

    /** % chance, per evaluated day, that a HAZE rolls — keyed off its own roll
     *  from the same dayIndex. */
    public static final int HAZE_CHANCE_PCT = 25;
    /** HAZE window bounds, ticks. */
    public static final int HAZE_MIN = 2400;  // 2 min
    public static final int HAZE_MAX = 3600;  // 3 min
    /** Soft fog end while a haze is active, blocks. */
    public static final int HAZE_SIGHT = 24;

    /** Radiation-emission window length, ticks (half a day). */
    public static final int EMISSION_TICKS = 12000;
    /** Eclipse timer multiplier while the rift radiates. */
    public static final float EMISSION_RADIATION_MUL = 3.0f;
    /** Revealed-crumb cooldown multiplier while the rift radiates. */
    public static final float EMISSION_CRUMB_MUL = 2.0f;
    /** Swarm concentration multiplier inside a rift clearing while the rift
     *  radiates. */
    public static final float EMISSION_ECLIPSE_MUL = 3.0f;
    /** Days per emission week. */
    public static final int WEEK_DAYS = 7;

    private static final long SALT = 0x5702AL;

    private StormRulesSC() {}

    /** Does a storm roll on this day? */
    public static boolean rolls(long seed, long dayIndex) {
        // pick yields 0..99, so a chance of 0 never rolls a storm and a chance of 100 rolls one
        // every day.
        return pick(mix(seed ^ SALT, dayIndex, 1), 100) < chancePct();
    }

    /** The live storm chance in percent — base {@link #CHANCE_PCT} times
     *  {@link SubstrateConfigSC#stormChanceMultiplier}, clamped to 0..100 for
     *  {@link #rolls}. */
    public static int chancePct() {
        // The clamp turns a zero or negative multiplier into "never" and a large one into
        // "always": a multiplier of 1.5 gives 30%, and 6 gives 120, which is held at 100.
        return Math.max(0, Math.min(100, Math.round(
            CHANCE_PCT * SubstrateConfigSC.stormChanceMultiplier)));
    }

    /** The live haze chance in percent — {@link #HAZE_CHANCE_PCT} times
     *  {@link SubstrateConfigSC#hazeChanceMultiplier}, clamped to 0..100 for
     *  {@link #hazeRolls}. */
    public static int hazeChancePct() {
        return Math.max(0, Math.min(100, Math.round(
            HAZE_CHANCE_PCT * SubstrateConfigSC.hazeChanceMultiplier)));
    }

    /** Duration of this day's storm (valid only when {@link #rolls}). */
    public static int durationOf(long seed, long dayIndex) {
        // The upper bound is inclusive: a span of 2401 gives 3600..6000 ticks.
        return MIN_TICKS + pick(mix(seed ^ SALT, dayIndex, 2),
            MAX_TICKS - MIN_TICKS + 1);
    }

    /** Absolute world time at which this day's storm begins (the WARNING
     *  starts {@link #WARN_TICKS} earlier); the storm ends by the next dawn.
     *  Valid only when {@link #rolls}. */
    public static long startOf(long seed, long dayIndex) {
        // Room is the slack left for placement. For a 6000-tick storm it is 24000-1000-600-6000 =
        // 16400, so the latest start is day0+1600+16399 and the storm ends by day0+23999, before
        // the next dawn.
        int room = (int) (DAY - DAY_MARGIN - WARN_TICKS - durationOf(seed, dayIndex));
        // Math.max(1, room) keeps pick from taking a modulus of zero if the constants ever leave
        // no slack.
        return dayIndex * DAY + DAY_MARGIN + WARN_TICKS
            + pick(mix(seed ^ SALT, dayIndex, 3), Math.max(1, room));
    }

    /** 0 = calm, 1 = warning (pre-storm window), 2 = storm. */
    public static int phaseAt(long start, long end, long worldTime) {
        // Start is inclusive and end exclusive. STORM is tested first, so the tick at start is
        // STORM, not WARNING.
        if (worldTime >= start && worldTime < end) return 2;
        if (worldTime >= start - WARN_TICKS && worldTime < start) return 1;
        return 0;
    }

    /** Does a HAZE roll on this day? Its own roll from the same dayIndex. */
    public static boolean hazeRolls(long seed, long dayIndex) {
        return pick(mix(seed ^ SALT, dayIndex, 11), 100) < hazeChancePct();
    }

    /** Absolute world-time window {start, end} of this day's haze. On a storm
     *  day the haze is placed entirely before the warning or entirely after the
     *  storm, whichever side has more room; otherwise anywhere after the dawn
     *  margin. Returns {0, 0} when there is no room. Valid only when
     *  {@link #hazeRolls}. */
    public static long[] hazeWindow(long seed, long dayIndex) {
        int len = HAZE_MIN + pick(mix(seed ^ SALT, dayIndex, 12),
            HAZE_MAX - HAZE_MIN + 1);
        long day0 = dayIndex * DAY;
        long lo = day0 + DAY_MARGIN;
        long room = DAY - DAY_MARGIN - len;
        // The storm placement is recomputed from the same hashes rather than passed in, so the
        // haze and the storm agree for any caller.
        if (rolls(seed, dayIndex)) {
            long warnAt = startOf(seed, dayIndex) - WARN_TICKS;
            long stormEnd = startOf(seed, dayIndex) + durationOf(seed, dayIndex);
            // A haze starting anywhere in [lo, lo+before) ends before the warning opens.
            long before = warnAt - lo - len;               // room before the warning
            long after = day0 + DAY - stormEnd - len;      // room after the storm
            // A tie keeps the haze before the warning. On the after side the earliest start is the
            // storm's end tick itself.
            if (after > before) { lo = stormEnd; room = after; }
            else { room = before; }
        }
        // With the current constants this is unreachable. before+after is at least
        // 24000-1000-600-6000-7200 = 9200, so the larger side has at least 4600.
        if (room < 1) return new long[] {0L, 0L};
        // pick takes an int span, so room is capped to Integer.MAX_VALUE before the call.
        long start = lo + pick(mix(seed ^ SALT, dayIndex, 13),
            (int) Math.min(Integer.MAX_VALUE, room));
        return new long[] {start, start + len};
    }

    /** Absolute world-time window {start, end} of one week's radiation
     *  emission, inside the week starting at {@code week}, opening no earlier
     *  than {@link #DAY_MARGIN} after the week's first dawn and ending within
     *  the week. */
    public static long[] emissionWindow(long seed, long week) {
        // week is a week index, not a day index: week 2 opens at 2*7*24000 + 1000 = 337000.
        long lo = week * WEEK_DAYS * DAY + DAY_MARGIN;
        // 7*24000 - 1000 - 12000 = 155000, so the latest start still ends at the last tick of the
        // week.
        long room = WEEK_DAYS * DAY - DAY_MARGIN - EMISSION_TICKS;
        long start = lo + (pick(mix(seed ^ SALT, week, 21), Integer.MAX_VALUE)
            % Math.max(1, room));
        return new long[] {start, start + EMISSION_TICKS};
    }

    /** Next surge cadence inside the storm. */
    public static int nextPulse(Random r) {
        // The caller's Random makes pulse timing non-reproducible, unlike the day rolls. The range
        // is inclusive at 400..800.
        return PULSE_MIN + r.nextInt(PULSE_MAX - PULSE_MIN + 1);
    }

    /** A suppressed pulse re-checks soon. */
    public static int suppressTicks(Random r) {
        return SUPPRESS_MIN + r.nextInt(SUPPRESS_MAX - SUPPRESS_MIN + 1);
    }

    /** Is the player sheltered? At least {@link #COVER_BLOCKS} solid blocks
     *  overhead. */
    public static boolean covered(int solidAbove) {
        return solidAbove >= COVER_BLOCKS;
    }

    /**
     * The result depends only on the arguments. a and b are spread by odd multipliers and then
     * avalanched by shift-multiply rounds, so neighbouring days or roll ids give unrelated hashes.
     */
    static long mix(long seed, long a, long b) {
        long h = seed ^ (a * 0x9E3779B97F4A7C15L) ^ (b * 0xC2B2AE3D27D4EB4FL);
        h ^= h >>> 33; h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33; h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return h;
    }

    static int pick(long rolledHash, int span) {
        // Shifting right clears the sign bit, so v % span lies in 0..span-1. span must be at least
        // 1, or the modulus throws.
        long v = rolledHash >>> 1;
        return (int) (v % span);
    }
}

package com.sc.settle;

/** The numbers of settlement violations: escalation stages, reputation penalties and the guards' answer. */
public final class ViolationRulesSC {

    /** Violation kinds 0..7 (lang "sc.settle.violation.&lt;key&gt;"); 0..3 are block kinds. */
    public static final String[] KEYS = {
        "break", "place", "interact", "fire", "hitSettler", "hitGuard", "empGuard", "killGuard"
    };

    /** Block violations within this many ticks escalate. */
    private static final long WINDOW = 1200L;
    /** A second report within this many ticks is the same violation. */
    private static final long REPEAT = 20L;
    /** A blow at a guard is charged again after this many ticks. */
    private static final long RECHARGE = 6000L;
    /** How far beyond the dome the guards follow, blocks. */
    private static final int LEASH = 48;

    private ViolationRulesSC() {}

    /** Break, place, interact, fire/fluid. */
    public static boolean blockKind(int kind) {
        return kind >= 0 && kind <= 3;
    }

    /** Duplicate of the last report (same action fired again within {@link #REPEAT} ticks). */
    public static boolean repeats(long now, long last) {
        return last > 0L && now >= last && now - last < REPEAT;
    }

    /** The stage of a block violation now, given the previous two (0 = none). */
    public static int stageAt(long now, long last, long prev) {
        int n = 1;
        if (last > 0L && now >= last && now - last <= WINDOW) {
            n++;
            if (prev > 0L && now >= prev && now - prev <= WINDOW) n++;
        }
        return stage(n);
    }

    /** The stage of the n-th violation in a window: 1, 2, then 3. */
    public static int stage(int n) {
        return n <= 1 ? 1 : Math.min(n, 3);
    }

    /** Reputation change of a violation at a stage. */
    public static int penalty(int kind, int stage) {
        if (blockKind(kind)) return stage <= 1 ? 0 : stage == 2 ? -5 : -10;
        switch (kind) {
            case 4: return -10;
            case 5:
            case 6: return -40;
            case 7: return -60;
            default: return 0;
        }
    }

    /** Whether the guards attack: blows always, block violations at stage 3 only under the config rule. */
    public static boolean provokes(int kind, int stage, boolean aggroRule) {
        if (kind >= 4 && kind <= 7) return true;
        return blockKind(kind) && aggroRule && stage >= 3;
    }

    /** How long the guards attack, ticks. */
    public static int aggroTicks(int kind) {
        return blockKind(kind) ? 1200 : 6000;
    }

    /** A blow at a guard is charged if never charged, the clock went back, or the recharge passed. */
    public static boolean chargesAgain(long chargedAt, long now) {
        return chargedAt <= 0L || now < chargedAt || now - chargedAt >= RECHARGE;
    }

    /** How far from the middle the guards hold a grudge and chase, for a dome radius. */
    public static int leash(int radius) {
        return radius + LEASH;
    }
}

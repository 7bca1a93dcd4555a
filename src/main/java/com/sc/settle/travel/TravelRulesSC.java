package com.sc.settle.travel;

/** The numbers of the way back: the landing scatter of a bridge end and the return capsule's countdown. */
public final class TravelRulesSC {

    /** The capsule's countdown, ticks (10 s). */
    private static final int CAPSULE_TICKS = 200;
    /** A death mark is never hit closer than this many blocks. */
    private static final int DEATH_SCATTER = 30;

    private TravelRulesSC() {}

    /** The landing scatter: none at a dock's end, at least 30 at a death mark, else as asked. */
    public static int scatter(int scatter, boolean dockEnd, boolean deathMark) {
        if (dockEnd) return 0;
        return deathMark ? Math.max(DEATH_SCATTER, scatter) : scatter;
    }

    /** Whole seconds left on the capsule after {@code ticks} of countdown (10 .. 0). */
    public static int capsuleSecondsLeft(int ticks) {
        int left = CAPSULE_TICKS - Math.max(0, ticks);
        return left <= 0 ? 0 : (left + 19) / 20;
    }
}

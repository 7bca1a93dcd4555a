package com.sc.dim;

/** The pure rules of who may enter, leave and be sent back from the Substrate. */
public final class EntryRulesSC {
    private EntryRulesSC() {}

    /** An arrival is lawful without strict entry, with a fresh grant, in creative or as an op. */
    public static boolean lawful(boolean strict, boolean granted, boolean creative, boolean op) {
        return !strict || granted || creative || op;
    }

    /** The known ways in: the bridge and the Jump. */
    public static boolean knownWay(String via) {
        return "bridge".equals(via) || "sva.jump".equals(via);
    }

    /** Players, non-natives and moves within a dimension always cross; natives only when allowed. */
    public static boolean mayCross(boolean isPlayer, boolean isNative, boolean changesDim, boolean nativesOk) {
        return isPlayer || !isNative || !changesDim || nativesOk;
    }

    /** A spot is noted as the way back only standing on ground, dry, unmounted and awake. */
    public static boolean safeToNote(boolean onGround, boolean inLiquid, boolean riding, boolean sleeping) {
        return onGround && !inLiquid && !riding && !sleeping;
    }

    /** The price multiplier: {@code m} when both conditions hold, else 1. */
    public static float costMultiplier(boolean a, boolean b, float m) {
        return a && b ? m : 1F;
    }
}

package com.sc.finale;

/** The finale's plain rules: the paint schemes' names and the Lithographers' Module's upkeep cut. */
public final class FinaleRulesSC {
    /** Paint scheme item metas 0, 1: the Singular armour schemes L (the Warden's loot) and M (the Elder's trade). */
    public static final String[] PAINT_NAMES = {"l", "m"};
    /** Share of a field's upkeep left with a Lithographers' Module in it. */
    public static final float MODULE_UPKEEP = 0.5F;

    private FinaleRulesSC() {}

    /** EU a tick for a field of that upkeep: with the module the share above, rounded up; at least 1. */
    public static int upkeep(int base, boolean module) {
        return module ? Math.max(1, (int) Math.ceil(base * MODULE_UPKEEP)) : base;
    }
}

package com.sc.mob;

import com.sc.dim.SubstrateConfigSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;

/** Breakdown Warden mechanics as pure functions and constants; nothing here reads the world. */
public final class WardenRulesSC {

    // --- Body ---
    public static final float WIDTH = 1.4F;
    public static final float HEIGHT = 3.5F;

    // --- Health pool ---
    public static final double BASE_HP = 600.0;
    /** Extra max-health fraction per active player beyond the first. */
    public static final double PER_PLAYER = 0.60;
    public static final int SCALE_RADIUS = 48;

    // --- Phases by health fraction of the scaled max. ---
    public static final float P2_AT = 0.60F; // at or below 60% → breakdown
    public static final float P3_AT = 0.25F; // at or below 25% → overload

    public static final int PHASE_HOLD = 1;
    public static final int PHASE_BREAKDOWN = 2;
    public static final int PHASE_OVERLOAD = 3;

    // --- Coils ---
    public static final int COILS = 4;
    public static final int COIL_OFF_TICKS = 300; // 15s
    public static final int WINDOW_TICKS = 200;

    // --- Phase 2 cadence ---
    public static final float COIL_RESERVE = 100.0F;
    public static final int WAVE_EVERY = 600;
    public static final int WAVE_SHELLS = 2;
    public static final int WAVE_MAX = 6;
    public static final int HIGHLIGHT_EVERY = 300;
    public static final int HIGHLIGHT_TICKS = 100;
    public static final int SET_TICKS = 120;
    public static final float HIGHLIGHT_MUL = 1.5F;
    public static final float HIGHLIGHT_RESERVE = 40.0F;
    public static final int PRESS_EVERY = 600;
    public static final int PRESS_HUM = 60;  // 3s charge before the press lands
    public static final int PRESS_TICKS = 100;
    public static final int PRESS_RADIUS = 8;
    public static final int SILENCE_EVERY = 600;
    public static final int SILENCE_HUM = 60;
    public static final int SILENCE_RADIUS = 16;

    // --- Phase 3 ---
    public static final int CRACK_EVERY = 200;
    public static final int CRACKS_MAX = 8;
    public static final int SWARM_EVERY = 400;
    public static final int OVERHEAT_EVERY = 300;
    public static final int OVERHEAT_TICKS = 80;

    // --- Core reset ---
    public static final int FINISH_TICKS = 1200; // 60s
    public static final int CORE_RESET_WARN = 100;
    public static final float CORE_RESET_DAMAGE = 20.0F;
    public static final int CORE_RESET_RADIUS = 48;

    public static final float BLADE_DAMAGE = 16.0F;

    // --- Reserve ---
    public static final float RESERVE_MIN = 250.0F;
    public static final float RESERVE_MAX = 300.0F;
    public static final float REGEN_PER_SECOND = 4.0F;
    public static final int REGEN_DELAY_TICKS = 100; // 5s

    public static final int LEASH = 26;
    /**
     * Minimum damage share, as a fraction, that a contributor needs for loot.
     */
    public static final float LOOT_SHARE = 0.10F;

    /** Per-player loot eligibility: the damage share must reach LOOT_SHARE (with a tiny float
     *  margin). */
    public static boolean lootEligible(float share) { return share + 1.0e-4F >= LOOT_SHARE; }

    public static final int LOOT_COOLDOWN_DAYS = 3;

    // --- Loot ---
    public static final int MATRIX = 1;
    public static final int CRUMBS_MIN = 4;
    public static final int CRUMBS_MAX = 8;
    public static final int CLOTS_MIN = 1;
    public static final int CLOTS_MAX = 2;
    public static final int SCRAP_MIN = 4;
    public static final int SCRAP_MAX = 8;
    public static final float PAINT_CHANCE = 0.25F;
    public static final float TROPHY_CHEST = 0.05F;
    public static final float TROPHY_BLADE = 0.03F;
    public static final float TROPHY_PE1M = 0.02F;

    /** Journal entry granted on a player's first kill. */
    public static final int FIRST_KILL_JOURNAL = 12;
    public static final int PROGRESS_POINTS = 500;

    // --- Per-player loot storage keys: settlement registry PlayerRec.extra["W"]. ---
    public static final String EXTRA = "W";
    public static final String LAST_DAY = "d";
    public static final String KILLS = "k";
    public static final String FIRST = "f";
    public static final String PENDING = "p";

    private WardenRulesSC() {}

    // ---------------- scaling -----------------------------------------------

    /** Fight-start max health for n active players, scaled by the configured multiplier. */
    public static float maxHealth(int players) {
        // For 3 players at multiplier 1: 600 * (1 + 0.6 * 2) = 1320. Player counts of 0 or less
        // are treated as 1.
        return (float) (BASE_HP * (1.0 + PER_PLAYER * (Math.max(1, players) - 1))
                * SubstrateConfigSC.wardenHealthMultiplier);
    }

    /** Configured loot cooldown in days, never negative. */
    public static int lootCooldownDays() {
        // A cooldown of 0 makes every kill pay out, and lootFor then never reaches its cooldown
        // message.
        return Math.max(0, SubstrateConfigSC.wardenLootCooldownDays);
    }

    /** Current health carried over to a new max, keeping the same fraction. */
    public static float rescaled(float health, float oldMax, float newMax) {
        // For 300 of 600 rescaled to 1320, the result is 660. A non-positive old max yields full
        // new health.
        return oldMax <= 0 ? newMax : Math.max(0, Math.min(newMax, health / oldMax * newMax));
    }

    /** Current phase by health fraction of the current (scaled) max. */
    public static int phaseOf(float health, float max) {
        float f = max <= 0 ? 0 : health / max;
        // Exactly 60% is already breakdown and exactly 25% is already overload. A non-positive max
        // counts as overload.
        return f > P2_AT ? PHASE_HOLD : (f > P3_AT ? PHASE_BREAKDOWN : PHASE_OVERLOAD);
    }

    // ---------------- phase 2 rules -----------------------------------------

    /** The window opens once no coil is lit. */
    public static boolean windowOpens(int coilsLit) { return coilsLit <= 0; }

    /** Wave size: WAVE_SHELLS plus one per extra player. */
    public static int waveSize(int players) { return WAVE_SHELLS + Math.max(0, players - 1); }

    /** Highlight duration scaled by HIGHLIGHT_MUL. */
    public static int highlightTicks(int base) { return Math.round(base * HIGHLIGHT_MUL); }

    /** Overheated during the last OVERHEAT_TICKS of every OVERHEAT_EVERY cycle. */
    public static boolean overheated(long sincePhase) {
        // With a 300-tick cycle and 80 overheat ticks, ticks 220..299 of each cycle are
        // overheated. Negative time never is.
        return sincePhase >= 0 && (sincePhase % OVERHEAT_EVERY) >= (OVERHEAT_EVERY - OVERHEAT_TICKS);
    }

    // ---------------- phase 3 rules -----------------------------------------

    /** Core reset is due once FINISH_TICKS have passed. */
    public static boolean coreResetDue(long sincePhase) { return sincePhase >= FINISH_TICKS; }

    /** Fight reset is due after RESET_AWAY_TICKS without a player. */
    public static boolean resetDue(long lastPlayerHitAt, long now) {
        // 6000 ticks is 300s, counted from the last player hit.
        return now - lastPlayerHitAt >= RESET_AWAY_TICKS;
    }
    public static final int RESET_AWAY_TICKS = 6000;

    // ---------------- loot per-player cooldown ------------------------------

    /** A player gets loot on their first grant, or once the cooldown has passed since the last. */
    public static boolean lootDue(boolean hadGrant, long lastDay, long today) {
        // With a cooldown of 3 and the last grant on day 10, loot is due again from day 13. If the
        // day ever falls below lastDay, it stays not due.
        return !hadGrant || today - lastDay >= lootCooldownDays();
    }

    // ---------------- trophy band -------------------------------------------

    /** Banded trophy roll, one roll, never stacked; band widths scale with the multiplier.
     *  Returns the trophy meta, or -1 for none. */
    public static int trophyMeta(float roll, float mul) {
        // The bands are cumulative. At mul 1 they are chest below 0.05, blade below 0.08 and meta
        // 24 below 0.10. At mul 1.3 the bounds are 0.065, 0.104 and 0.13. At mul 10 or more every
        // roll in [0, 1) yields a trophy.
        float m = Math.max(0F, mul);
        if (roll < TROPHY_CHEST * m) return TrophyTableSC.armorMeta(ArmorSuit.SINGULAR, 1);
        if (roll < (TROPHY_CHEST + TROPHY_BLADE) * m) return TrophyTableSC.bladeMeta(BladeType.SINGULAR);
        if (roll < (TROPHY_CHEST + TROPHY_BLADE + TROPHY_PE1M) * m) return 24;
        return -1;
    }
}

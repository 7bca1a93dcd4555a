package com.sc.mob;

import java.util.Random;

/** Elite mods: rare enhancements rolled onto armoured mobs. Each mod is a single change that acts through
 *  the mob's existing armour state (reserve, screen, helium) or through {@link EliteSC}. */
public enum EliteModSC {

    /** Periodically orders nearby armoured mobs, raising their outgoing damage for a while. */
    COMMANDER("commander"),
    /** Armour reserve raised by half, starting full. */
    CHARGED("charged"),
    /** Starts with the screen up. */
    SHIELDED("shielded"),
    /** Helium insulation instead of the emergency reserve. */
    VETERAN("veteran"),
    /** Recharges the armour reserve of nearby armoured mobs. */
    REPAIRER("repairer"),
    /** Explodes shortly after death. */
    AVENGER("avenger");

    /** Base elite chance, in percent. */
    public static final int CHANCE_PCT = 5;
    /** Base elite chance for rift spawns, in percent. */
    public static final int RIFT_CHANCE_PCT = 12;
    /** Each {@link #STEP_BLOCKS} of distance adds this many percentage points. */
    public static final int PER_STEP_PCT = 1;
    /**
     * Distance step for the elite chance; MAX_EXTRA_PCT caps the added points.
     */
    public static final int STEP_BLOCKS = 250;
    public static final int MAX_EXTRA_PCT = 8;

    // --- COMMANDER knobs ---
    /** Outgoing-damage bonus while an order's buff is running. */
    public static final float COMMANDER_BONUS = 0.2F;
    /** Rally radius in blocks. */
    public static final int COMMANDER_RADIUS = 16;
    /** Ticks between an order and its rally. */
    public static final int ORDER_TICKS = 20;
    /** Interval between orders, in ticks. */
    public static final int ORDER_EVERY_TICKS = 100;
    /** Buffed mobs carry the 1.2x grant this long. */
    public static final int ORDER_BUFF_TICKS = 200;
    /** The warcry picks from this many order lines. */
    public static final int ORDER_LINES = 4;
    /** Minimum world ticks between order chat lines to the same player (~30 sec). */
    public static final int ORDER_CHAT_TICKS = 600;

    // --- CHARGED knobs ---
    /** Extra armour reserve, as a fraction of the normal maximum. */
    public static final float CHARGED_BONUS = 0.5F;
    /** Screen recovery delay, in ticks. */
    public static final int SCREEN_RECOVER_TICKS = 600;

    // --- REPAIRER knobs ---
    /** Reserve units recharged per pulse to each nearby armoured mob. */
    public static final float REPAIR_UNITS = 1.0F;
    /**
     * Repairer pulses every 20 ticks, reaching mobs within 8 blocks.
     */
    public static final int REPAIR_RADIUS = 8;
    public static final int REPAIR_EVERY_TICKS = 20;

    // --- AVENGER knobs ---
    /** 30 ticks = 1.5s fuse; 3-block detonation. */
    public static final int AVENGER_FUSE_TICKS = 30;
    /**
     * A beep sounds whenever the remaining fuse is a multiple of 5 ticks.
     */
    public static final int AVENGER_BEEP_TICKS = 5;
    public static final float AVENGER_RADIUS = 3.0F;

    /** lang key suffix -- {@code sc.elite.<key>}. */
    public final String key;

    EliteModSC(String key) {
        this.key = key;
    }

    public String langKey() {
        return "sc.elite." + key;
    }

    /** 1-based wire code (the data-watcher byte reserves 0 for "not elite"). */
    public int code() {
        // Saved NBT and the data watcher both hold this code, so reordering or inserting constants
        // changes what existing saves read back.
        return ordinal() + 1;
    }

    public static EliteModSC of(int code) {
        EliteModSC[] v = values();
        // Codes outside 1..length, including 0, map to null, meaning a plain mob.
        return code >= 1 && code <= v.length ? v[code - 1] : null;
    }

    /** The distance-scaled spawn roll, in percent. */
    public static int chancePct(double distance, boolean rift) {
        // Example: 1000 blocks adds 1000/250*1 = 4 points, and 499 blocks adds 1 because the cast
        // truncates. From 2000 blocks on the extra stays at 8, so a rift roll tops out at 20.
        // Negative distance counts as 0.
        int extra = (int) Math.min((double) MAX_EXTRA_PCT, Math.max(0.0, distance) / STEP_BLOCKS * PER_STEP_PCT);
        return (rift ? RIFT_CHANCE_PCT : CHANCE_PCT) + extra;
    }

    /** Pick a mod for a fresh roll. {@link #SHIELDED} is skipped for a mob that is already screened,
     *  {@link #VETERAN} for one that already has helium. */
    public static EliteModSC pick(Random rand, boolean screened, boolean helium) {
        EliteModSC[] all = values();
        // Ends because at most two of the six mods can be skipped.
        for (;;) {
            EliteModSC m = all[rand.nextInt(all.length)];
            if (m == SHIELDED && screened) continue;
            if (m == VETERAN && helium) continue;
            return m;
        }
    }
}

package com.sc.mob;

import com.sc.util.ArmorSuit;

import net.minecraft.item.ItemArmor;

/**
 * The mob-armour numbers with no engine in them: splitting a hit between the
 * reserve and the points, the regeneration window, iron's points and the eu
 * conversion.
 */
public final class MobArmorMathSC {

    /** The armour points at which the reserve takes the whole hit. */
    public static final int FULL_POINTS = 25;

    public static final int MOB_SIPHON_STREAM_CAP = 50000;
    public static final float TRACE_RECHARGE_PER_SECOND = 1.0F;
    public static final int STREAM_HOLD_TICKS = 25;

    public static final int SYNC_EVERY = 10;

    /** Below this a reserve change is rounding, not signal. */
    public static final float RESERVE_EPSILON = 0.001F;

    private MobArmorMathSC() {}

    /** The share of damage the reserve takes for the given points, clamped to 0..1. */
    public static float absorbShare(int points) {
        // For example, 10 points gives 0.4, while 25 or more gives 1. Negative points give 0.
        return Math.max(0.0F, Math.min(1.0F, points / (float) FULL_POINTS));
    }

    /** What a hit with [points] behind it charges to the reserve. */
    public static float reserveFor(float amount, int points) {
        // A negative hit charges nothing.
        return Math.max(0.0F, amount) * absorbShare(points);
    }

    /**
     * Split one hit between the reserve and the points.
     *
     * @return {damage left over, damage the reserve stopped}
     */
    public static float[] absorb(float amount, int points, float reserve) {
        // A non-positive hit leaves 0 over. An empty reserve lets the whole hit through.
        if (amount <= 0.0F || reserve <= 0.0F) return new float[]{Math.max(0.0F, amount), 0.0F};
        //the reserve takes up to the points' share of the whole hit, bounded by what it has left
        float take = Math.min(reserve, amount * absorbShare(points));
        // The two parts always sum to the hit. For example, a hit of 10 at 10 points with a
        // reserve of 3 gives a share of 4, so 3 is taken and 7 is left.
        return new float[]{amount - take, take};
    }

    /** Like {@link #absorb} with the full share: the shield stops the whole hit
     *  until the reserve runs out. */
    public static float[] shield(float amount, float reserve) {
        if (amount <= 0.0F || reserve <= 0.0F) return new float[]{Math.max(0.0F, amount), 0.0F};
        float take = Math.min(reserve, amount);
        return new float[]{amount - take, take};
    }

    /** Iron's points for this armour type, read off the vanilla material. */
    public static int ironPoints(int armorType) {
        return ItemArmor.ArmorMaterial.IRON.func_78044_b(armorType);
    }

    /** One piece's points, capped at iron's when {@code iron} is set. */
    public static int piecePoints(int base, int armorType, boolean iron) {
        return iron ? Math.min(base, ironPoints(armorType)) : base;
    }

    /** Regeneration may top the reserve up only outside its damage grace window
     *  AND outside a hold. */
    public static boolean mayRegen(long now, long lastDamage, int regenDelay, long holdUntil) {
        // A negative delay counts as 0. A hold ending exactly now no longer blocks regeneration.
        return holdUntil <= now && now - lastDamage >= Math.max(0, regenDelay);
    }

    /** Every suit except the nano suit has an emergency mode. */
    public static boolean hasEmergencyMode(ArmorSuit suit) {
        return suit != null && suit != ArmorSuit.NANO;
    }

    /**
     * The shield is up: an exo-suit chest or better, helium present, the chest not
     * suppressed, and reserve left.
     */
    public static boolean shieldUp(ArmorSuit chest, boolean helium, boolean chestSuppressed, float reserve) {
        return chest != null && chest.atLeast(ArmorSuit.EXO)
                && helium && !chestSuppressed && reserve > 0.0F;
    }

    /** Reserve units to eu at the suit's euPerDamage; 0 for no suit or no units. */
    public static long unitsToEu(float flat, ArmorSuit suit) {
        // The cast drops the fraction of an eu, rounding toward zero.
        return suit == null || flat <= 0.0F ? 0L : (long) (flat * suit.euPerDamage);
    }

    /** Eu back to reserve units at the suit's euPerDamage; 0 for no suit or no eu. */
    public static float euToUnits(long eu, ArmorSuit suit) {
        return suit == null || eu <= 0L ? 0.0F : (float) eu / suit.euPerDamage;
    }
}

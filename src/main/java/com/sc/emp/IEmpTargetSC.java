package com.sc.emp;

import com.sc.util.ArmorSuit;

import net.minecraft.entity.Entity;

/**
 * Contract of an entity hit by an EMP shot. Energy amounts are in EU.
 */
public interface IEmpTargetSC {

    /**
     * Capacity and charge are long, but empDrainEu takes and returns int, so a drain request must
     * fit in int range even when the tank holds more.
     */
    boolean empArmoured();

    /**
     * The shot affects the target directly.
     *
     * @param shooter shooter
     * @param mode    mode
     */
    EmpSC.HitResult empHit(Entity shooter, EmpMode mode, boolean toInstall, int[] extra);

    /**
     * @param duration duration of the suppression, ticks
     */
    boolean empSuppressed(int duration);

    /**
     * @param duration duration of the suppression, ticks
     */
    int empSuppressedTicks(int duration);

    /**
     * @param duration duration of the suppression, ticks
     */
    int empImmuneTicks(int duration);

    /** Shielding system. */
    ArmorSuit empSuit();

    /** Defence tier. */
    int empDefenseTier();

    /** Armour tank, EU. */
    long empCapacityEu();

    /** Tank charge, EU. */
    long empChargeEu();

    /**
     * Drains energy from the target.
     *
     * @param amount EU to drain
     */
    int empDrainEu(int amount);

    /**
     * @param shooter the shooter of the initial shot
     */
    void empStreamSecond(Entity shooter);
}

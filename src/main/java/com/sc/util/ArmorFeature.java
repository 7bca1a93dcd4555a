package com.sc.util;

/** Switchable suit features, with the piece that carries each (0 helmet .. 3 boots), EU a second and heat a second. */
public enum ArmorFeature {
    NIGHT_VISION(0, 20, 0), AIR(0, 10, 0), HUD(0, 5, 0), GRAV_SCANNER(0, 50, 1), THREAT_SENSE(0, 50, 1),
    SHIELD(1, 0, 15), REGENERATION(1, 200, 5), FLIGHT(1, 500, 3), GRAV_FLIGHT(1, 800, 4), BOOSTER(1, 400, 3),
    ANTIGRAV(1, 600, 4), GRAV_STRIKE(1, 1000, 10),
    SPEED(2, 100, 1), DASH(2, 300, 2), PHASE_DASH(2, 600, 4), STEP_ASSIST(2, 10, 0), STABILIZER(2, 100, 1),
    JUMP(3, 50, 1), FALL_DAMPING(3, 20, 0), WATER_WALK(3, 50, 0);

    public final int piece, euPerSecond, heat;

    ArmorFeature(int piece, int euPerSecond, int heat) {
        this.piece = piece;
        this.euPerSecond = euPerSecond;
        this.heat = heat;
    }

    private static final float[] REGEN_HEAL = {0.5F, 1F, 2F, 3F};

    /** Health Regeneration heals a second in this suit tier. */
    public static float regenHeal(ArmorSuit suit) {
        return suit == null ? 0F : REGEN_HEAL[suit.ordinal()];
    }
}

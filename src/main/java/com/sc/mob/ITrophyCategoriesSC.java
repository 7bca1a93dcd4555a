package com.sc.mob;

import java.util.Random;

/** A species with its own trophy categories (indices from {@link MobDropsSC#OWN} on). */
public interface ITrophyCategoriesSC {
    /** The weights to roll, given the standard {piece, blade, gun, PE-1}; null = none. */
    float[] trophyCategories(float[] std);

    /** The trophy meta for one of the species' own categories (4+), or -1. */
    int trophyMeta(int category, Random rand);
}

package com.sc.util;

import java.util.Locale;

/** Blade tiers, one per suit tier (same order as ArmorSuit). */
public enum BladeType {
    NANO(ArmorSuit.NANO, 12F), QUANTUM(ArmorSuit.QUANTUM, 20F), EXO(ArmorSuit.EXO, 28F), SINGULAR(ArmorSuit.SINGULAR, 40F);

    /** The suit tier the blade belongs to. */
    public final ArmorSuit suit;
    /** Damage of a blow with the blade switched on. */
    public final float onDamage;

    BladeType(ArmorSuit suit, float onDamage) {
        this.suit = suit;
        this.onDamage = onDamage;
    }

    /** Lowercase name for keys and icons. */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}

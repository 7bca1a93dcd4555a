package com.sc.util;

import net.minecraft.item.ItemArmor;
import net.minecraftforge.common.util.EnumHelper;

/** The four suit tiers, weakest first (the ordinal indexes every per-suit table of the mod). */
public enum ArmorSuit {
    NANO("nano", 100_000L, 500, 1000, 2, new int[] {3, 8, 6, 3}),
    QUANTUM("quantum", 1_000_000L, 2000, 2000, 3, new int[] {3, 8, 7, 4}),
    EXO("exo", 4_000_000L, 4000, 4000, 6, new int[] {4, 9, 7, 4}),
    SINGULAR("singular", 64_000_000L, 8000, 8000, 10, new int[] {5, 10, 8, 5});

    /** Icon/lang stem ("nano" gives nanoHelmet, sc.analyzer.mob.suit.nano). */
    public final String textureName;
    /** EU one piece holds at armorCapacity 1. */
    public final long maxCharge;
    /** EU one damage unit costs at armorDamageCost 1. */
    public final int euPerDamage;
    /** Heat the chestplate holds before it overheats, and heat shed a second without helium. */
    public final int heatCapacity, heatDissipation;
    /** Armour points per piece (helmet, chest, legs, boots): 20/22/24/28 a set. */
    public final ItemArmor.ArmorMaterial material;

    ArmorSuit(String textureName, long maxCharge, int euPerDamage, int heatCapacity, int heatDissipation, int[] points) {
        this.textureName = textureName;
        this.maxCharge = maxCharge;
        this.euPerDamage = euPerDamage;
        this.heatCapacity = heatCapacity;
        this.heatDissipation = heatDissipation;
        this.material = EnumHelper.addArmorMaterial("SC_" + name(), 0, points, 0);
    }

    /** This tier or a higher one. */
    public boolean atLeast(ArmorSuit other) {
        return other == null || ordinal() >= other.ordinal();
    }

    /** Exo and Singular: the suits with the energy shield. */
    public static boolean exoClass(ArmorSuit s) {
        return s != null && s.atLeast(EXO);
    }
}

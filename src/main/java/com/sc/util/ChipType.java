package com.sc.util;

/** Chips fitted into a chestplate; an armour chip item's meta is ordinal * 3 + tier - 1 (tiers 1-3). */
public enum ChipType {
    DEFENSE, SENSOR
}

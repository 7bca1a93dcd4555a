package com.sc.util;

/** The mod's metals; the ordinal is the meta of the ingot, dust, crushed-ore and metal-block items. */
public enum Material {
    IRON, COPPER, TIN, LEAD, ZINC, ALUMINIUM, TITANIUM, STEEL, NIOBIUM, ZIRCONIUM, TANTALUM, HAFNIUM, TUNGSTEN,
    /** From argyrodite; the Metallurgist buys its ingots ("ingotGermanium"). */
    GERMANIUM
}

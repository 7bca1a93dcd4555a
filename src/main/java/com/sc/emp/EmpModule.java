package com.sc.emp;

import java.util.Locale;

/** The EMP gun's modules; the ordinal is the module item's meta, {@link #bit()} its bit in "EmpMods". */
public enum EmpModule {
    FOCUS,      // range 32 -> 48
    WIDE,       // siphon rate x1.5
    EFFICIENT,  // lower siphon loss
    COOLING,    // gun heat x0.7
    CAPACITY;   // buffer 600 000 -> 1 200 000

    public int bit() {
        return 1 << ordinal();
    }

    /** Lowercase name for icons and lang keys. */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The module with this ordinal, or null when out of range (raw client ints). */
    public static EmpModule of(int ordinal) {
        EmpModule[] values = values();
        return ordinal < 0 || ordinal >= values.length ? null : values[ordinal];
    }
}

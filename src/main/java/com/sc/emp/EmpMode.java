/*
 * EMP weapon modes, each with an RGB colour; helpers give the packed colour, a lowercase key, and
 * the mode for an ordinal.
 */
package com.sc.emp;

import java.util.Locale;

public enum EmpMode {
    POINT(110, 215, 255),   // cyan
    PULSE(186, 132, 255),   // violet
    SIPHON(130, 236, 100);  // green

    public final int r;
    public final int g;
    public final int b;

    EmpMode(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int rgb() {
        // Packs channels as 0xRRGGBB, so POINT gives 0x6ED7FF.
        return (r << 16) | (g << 8) | b;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static EmpMode of(int ordinal) {
        EmpMode[] values = values();
        // Out-of-range ordinals, such as -1 or 3, fall back to POINT instead of throwing.
        return ordinal < 0 || ordinal >= values.length ? POINT : values[ordinal];
    }
}

/*
 * Shortens large counts for display with suffixes the caller passes, keeping at most one decimal.
 */
package com.sc.util;

import java.util.Locale;

/** Number formatting of the Singularity Station. */
public final class SingularStationMath {
    private SingularStationMath() {}

    /** 950 -> "950", 1500 -> "1.5" + k, 2 000 000 -> "2" + m, billions with b. */
    public static String shortAmount(long v, String k, String m, String b) {
        long a = Math.abs(v);
        if (a < 1000L) return String.valueOf(v);
        double d;
        String unit;
        // Divides v rather than its absolute value a, so the sign stays: -1500 gives "-1.5" + k.
        if (a < 1_000_000L) { d = v / 1e3; unit = k; }
        else if (a < 1_000_000_000L) { d = v / 1e6; unit = m; }
        else { d = v / 1e9; unit = b; }
        String s = String.format(Locale.ROOT, "%.1f", d);
        // 2000 formats as "2.0" and is trimmed to "2", so whole amounts show no decimal.
        if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
        return s + unit;
    }
}

package com.sc.util;

/** Block positions packed into one long as x (26 bits) | y (12 bits) | z (26 bits), high to low. */
public final class DrillZoneSC {
    private DrillZoneSC() {}

    /** {x, y, z} of a packed position. */
    public static int[] unpack(long p) {
        return new int[] {(int) (p >> 38), (int) (p << 26 >> 52), (int) (p << 38 >> 38)};
    }
}

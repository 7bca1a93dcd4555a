package com.sc.bridge;

import java.util.Random;

/** Small number helpers of the bridge. */
public final class BridgeMathSC {
    private BridgeMathSC() {}

    /** The number with its thousands separated by spaces: 1234567 gives "1 234 567". */
    public static String group(long v) {
        String s = Long.toString(Math.abs(v));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (s.length() - i) % 3 == 0) b.append(' ');
            b.append(s.charAt(i));
        }
        return v < 0 ? "-" + b : b.toString();
    }

    /** A random {dx, dz} spread evenly over the disc of the given radius. */
    public static int[] scatterOffset(Random rand, int radius) {
        double a = rand.nextDouble() * Math.PI * 2.0;
        double d = radius * Math.sqrt(rand.nextDouble());
        return new int[] { (int) Math.round(Math.cos(a) * d), (int) Math.round(Math.sin(a) * d) };
    }
}

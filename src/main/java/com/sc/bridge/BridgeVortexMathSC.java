package com.sc.bridge;

/** The shape of an opening vortex over time: its size, the opening flash, its colour and the rim's wobble. */
public final class BridgeVortexMathSC {
    /** Ticks the vortex takes to open to full size. */
    public static final int OPEN_TICKS = 10;
    /** Ticks the opening flash takes to fade. */
    public static final int FLASH_TICKS = 6;
    /** Colours by kind: 0 bridge blue, 1 embassy ring teal, 2 violet. */
    private static final float[][] COLOURS = { { 0.35F, 0.55F, 1.0F }, { 0.28F, 0.94F, 0.86F }, { 0.70F, 0.40F, 1.0F } };

    private BridgeVortexMathSC() {}

    /** 0..1 with a slight overshoot while opening, then 1. */
    public static float openScale(float age) {
        if (age <= 0) return 0;
        if (age >= OPEN_TICKS) return 1;
        double t = age / OPEN_TICKS - 1.0;
        return (float) (1.0 + 2.70158 * t * t * t + 1.70158 * t * t);
    }

    /** The opening flash: 1 at the start, fading to 0 over {@link #FLASH_TICKS}. */
    public static float openFlash(float age) {
        return age < 0 || age >= FLASH_TICKS ? 0 : 1 - age / FLASH_TICKS;
    }

    /** The colour {r, g, b} of a vortex kind, dimmed toward 40 % as the charge percent falls. */
    public static float[] colour(int kind, int percent) {
        float[] c = COLOURS[kind >= 0 && kind < COLOURS.length ? kind : 0];
        float k = 0.4F + 0.6F * Math.max(0, Math.min(100, percent)) / 100F;
        return new float[] { c[0] * k, c[1] * k, c[2] * k };
    }

    /** Rim wobble in -1..1 at angle {@code th}; closed around the circle and the same for the same inputs. */
    public static double rimNoise(double th, double t, long seed) {
        double a = (seed & 0xFFFF) / 65536.0 * Math.PI * 2, b = ((seed >>> 16) & 0xFFFF) / 65536.0 * Math.PI * 2;
        return 0.5 * Math.sin(3 * th + t * 1.7 + a) + 0.3 * Math.sin(5 * th - t * 2.3 + b)
                + 0.2 * Math.sin(9 * th + t * 3.1 + a + b);
    }
}

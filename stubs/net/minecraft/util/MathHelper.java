// Stand-in for net.minecraft.util.MathHelper (Minecraft 1.7.10 / Forge): the usual math helpers.
package net.minecraft.util;

import java.util.Random;

/**
 * Sine and cosine call Math directly here, while Minecraft reads them from a precomputed table, so
 * results can differ slightly.
 */
public class MathHelper {
    public static float func_76126_a(float a) { return (float) Math.sin(a); }
    public static float func_76134_b(float a) { return (float) Math.cos(a); }
    public static float func_76129_c(float a) { return (float) Math.sqrt(a); }
    public static float func_76133_a(double a) { return (float) Math.sqrt(a); }
    public static int func_76141_d(float a) { return (int) Math.floor(a); }
    public static int func_76128_c(double a) { return (int) Math.floor(a); }
    public static long func_154353_e(double a) { return (long) Math.floor(a); }
    public static int func_76123_f(float a) { return (int) Math.ceil(a); }
    public static int func_76143_f(double a) { return (int) Math.ceil(a); }
    public static int func_76130_a(int a) { return Math.abs(a); }
    public static float func_76135_e(float a) { return Math.abs(a); }
    public static int func_76125_a(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float func_76131_a(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double func_151237_a(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double func_151238_b(double a, double b, double t) { return t < 0 ? a : t > 1 ? b : a + (b - a) * t; }
    public static int func_76136_a(Random r, int lo, int hi) { return lo >= hi ? lo : r.nextInt(hi - lo + 1) + lo; }
    public static double func_82716_a(Random r, double lo, double hi) { return lo >= hi ? lo : r.nextDouble() * (hi - lo) + lo; }

    public static float func_76142_g(float a) {
        a %= 360F;
        if (a >= 180F) a -= 360F;
        if (a < -180F) a += 360F;
        return a;
    }

    public static double func_76138_g(double a) {
        a %= 360D;
        if (a >= 180D) a -= 360D;
        if (a < -180D) a += 360D;
        return a;
    }
}

// Stand-in for net.minecraft.world.gen.NoiseGeneratorPerlin (Minecraft 1.7.10 / Forge): octaves of simplex noise, each half the frequency and twice the weight of the last.
package net.minecraft.world.gen;

import java.util.Random;

/**
 * Sums the simplex octaves built from one Random; each later octave samples at half the scale and,
 * in func_151601_a, weighs twice as much.
 */
public class NoiseGeneratorPerlin extends NoiseGenerator {
    private final NoiseGeneratorSimplex[] field_151603_a;
    private final int field_151602_b;

    public NoiseGeneratorPerlin(Random r, int octaves) {
        field_151602_b = octaves;
        field_151603_a = new NoiseGeneratorSimplex[octaves];
        for (int i = 0; i < octaves; i++) field_151603_a[i] = new NoiseGeneratorSimplex(r);
    }

    public double func_151601_a(double x, double z) {
        double d = 0, f = 1;
        for (int i = 0; i < field_151602_b; i++) {
            d += field_151603_a[i].func_151605_a(x * f, z * f) / f;
            f /= 2D;
        }
        return d;
    }

    public double[] func_151599_a(double[] out, double x, double z, int w, int h, double sx, double sz, double amp) {
        return func_151600_a(out, x, z, w, h, sx, sz, amp, 0.5D);
    }

    public double[] func_151600_a(double[] out, double x, double z, int w, int h, double sx, double sz, double amp, double ratio) {
        if (out == null || out.length < w * h) out = new double[w * h];
        else java.util.Arrays.fill(out, 0D);
        double f = 1, a = 1;
        for (int i = 0; i < field_151602_b; i++) {
            field_151603_a[i].func_151606_a(out, x, z, w, h, sx * f, sz * f, 0.55D / a);
            f *= amp;
            a *= ratio;
        }
        return out;
    }
}

// Stand-in for net.minecraft.world.gen.NoiseGeneratorSimplex (Minecraft 1.7.10 / Forge): 2D simplex noise (about -1..1) over a permutation drawn from the given Random.
package net.minecraft.world.gen;

import java.util.Random;

public class NoiseGeneratorSimplex {
    private static final int[][] G = {{1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0}, {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1}, {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1}};
    private static final double F2 = 0.5D * (Math.sqrt(3D) - 1D), G2 = (3D - Math.sqrt(3D)) / 6D;
    private final int[] p = new int[512];
    public double field_151612_b, field_151613_c, field_151610_d;

    public NoiseGeneratorSimplex() { this(new Random()); }

    public NoiseGeneratorSimplex(Random r) {
        field_151612_b = r.nextDouble() * 256D;
        field_151613_c = r.nextDouble() * 256D;
        field_151610_d = r.nextDouble() * 256D;
        for (int i = 0; i < 256; i++) p[i] = i;
        for (int i = 0; i < 256; i++) {
            int j = r.nextInt(256 - i) + i, k = p[i];
            p[i] = p[j];
            p[j] = k;
            p[i + 256] = p[i];
        }
    }

    private static int floor(double d) { return d > 0 ? (int) d : (int) d - 1; }

    private static double dot(int[] g, double x, double y) { return g[0] * x + g[1] * y; }

    public double func_151605_a(double x, double y) {
        double s = (x + y) * F2;
        int i = floor(x + s), j = floor(y + s);
        double t = (i + j) * G2, x0 = x - (i - t), y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0, j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + G2, y1 = y0 - j1 + G2, x2 = x0 - 1 + 2 * G2, y2 = y0 - 1 + 2 * G2;
        int ii = i & 255, jj = j & 255;
        double n = 0;
        double t0 = 0.5 - x0 * x0 - y0 * y0;
        if (t0 > 0) { t0 *= t0; n += t0 * t0 * dot(G[p[ii + p[jj]] % 12], x0, y0); }
        double t1 = 0.5 - x1 * x1 - y1 * y1;
        if (t1 > 0) { t1 *= t1; n += t1 * t1 * dot(G[p[ii + i1 + p[jj + j1]] % 12], x1, y1); }
        double t2 = 0.5 - x2 * x2 - y2 * y2;
        if (t2 > 0) { t2 *= t2; n += t2 * t2 * dot(G[p[ii + 1 + p[jj + 1]] % 12], x2, y2); }
        return 70D * n;
    }

    public void func_151606_a(double[] out, double x, double z, int w, int h, double sx, double sz, double amp) {
        int k = 0;
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) out[k++] += func_151605_a((x + i) * sx + field_151612_b, (z + j) * sz + field_151613_c) * amp;
    }
}

// Stand-in for net.minecraft.util.AxisAlignedBB (Minecraft 1.7.10 / Forge): an axis-aligned box with the usual geometry.
package net.minecraft.util;

public class AxisAlignedBB {
    public double field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f;

    protected AxisAlignedBB(double x0, double y0, double z0, double x1, double y1, double z1) {
        func_72324_b(x0, y0, z0, x1, y1, z1);
    }

    public static AxisAlignedBB func_72330_a(double x0, double y0, double z0, double x1, double y1, double z1) {
        return new AxisAlignedBB(x0, y0, z0, x1, y1, z1);
    }

    public AxisAlignedBB func_72324_b(double x0, double y0, double z0, double x1, double y1, double z1) {
        field_72340_a = x0; field_72338_b = y0; field_72339_c = z0;
        field_72336_d = x1; field_72337_e = y1; field_72334_f = z1;
        return this;
    }

    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return func_72330_a(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        return func_72330_a(field_72340_a + Math.min(0, x), field_72338_b + Math.min(0, y), field_72339_c + Math.min(0, z),
                field_72336_d + Math.max(0, x), field_72337_e + Math.max(0, y), field_72334_f + Math.max(0, z));
    }

    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        field_72340_a += x; field_72338_b += y; field_72339_c += z; field_72336_d += x; field_72337_e += y; field_72334_f += z;
        return this;
    }

    public AxisAlignedBB func_72325_c(double x, double y, double z) {
        return func_72330_a(field_72340_a + x, field_72338_b + y, field_72339_c + z, field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_72329_c() {
        return func_72330_a(field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f);
    }

    public boolean func_72326_a(AxisAlignedBB o) {
        return o.field_72336_d > field_72340_a && o.field_72340_a < field_72336_d && o.field_72337_e > field_72338_b
                && o.field_72338_b < field_72337_e && o.field_72334_f > field_72339_c && o.field_72339_c < field_72334_f;
    }

    public boolean func_72318_a(Vec3 v) {
        return v.field_72450_a > field_72340_a && v.field_72450_a < field_72336_d && v.field_72448_b > field_72338_b
                && v.field_72448_b < field_72337_e && v.field_72449_c > field_72339_c && v.field_72449_c < field_72334_f;
    }

    public double func_72323_b(AxisAlignedBB o, double dy) {
        if (o.field_72336_d <= field_72340_a || o.field_72340_a >= field_72336_d || o.field_72334_f <= field_72339_c || o.field_72339_c >= field_72334_f) return dy;
        if (dy > 0 && o.field_72337_e <= field_72338_b) dy = Math.min(dy, field_72338_b - o.field_72337_e);
        if (dy < 0 && o.field_72338_b >= field_72337_e) dy = Math.max(dy, field_72337_e - o.field_72338_b);
        return dy;
    }

    public double func_72316_a(AxisAlignedBB o, double dx) {
        if (o.field_72337_e <= field_72338_b || o.field_72338_b >= field_72337_e || o.field_72334_f <= field_72339_c || o.field_72339_c >= field_72334_f) return dx;
        if (dx > 0 && o.field_72336_d <= field_72340_a) dx = Math.min(dx, field_72340_a - o.field_72336_d);
        if (dx < 0 && o.field_72340_a >= field_72336_d) dx = Math.max(dx, field_72336_d - o.field_72340_a);
        return dx;
    }

    public double func_72322_c(AxisAlignedBB o, double dz) {
        if (o.field_72337_e <= field_72338_b || o.field_72338_b >= field_72337_e || o.field_72336_d <= field_72340_a || o.field_72340_a >= field_72336_d) return dz;
        if (dz > 0 && o.field_72334_f <= field_72339_c) dz = Math.min(dz, field_72339_c - o.field_72334_f);
        if (dz < 0 && o.field_72339_c >= field_72334_f) dz = Math.max(dz, field_72334_f - o.field_72339_c);
        return dz;
    }

    /** Where the segment a→b first enters the box, or null. */
    public MovingObjectPosition func_72327_a(Vec3 a, Vec3 b) {
        double t0 = -Double.MAX_VALUE, t1 = 1;
        int side = -1;
        double[] s = {a.field_72450_a, a.field_72448_b, a.field_72449_c}, d = {b.field_72450_a - s[0], b.field_72448_b - s[1], b.field_72449_c - s[2]};
        double[] lo = {field_72340_a, field_72338_b, field_72339_c}, hi = {field_72336_d, field_72337_e, field_72334_f};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) { if (s[i] < lo[i] || s[i] > hi[i]) return null; continue; }
            double ta = (lo[i] - s[i]) / d[i], tb = (hi[i] - s[i]) / d[i];
            int fa = i == 0 ? 4 : i == 1 ? 0 : 2, fb = fa + 1;
            if (ta > tb) { double t = ta; ta = tb; tb = t; int f = fa; fa = fb; fb = f; }
            if (ta > t0) { t0 = ta; side = fa; }
            t1 = Math.min(t1, tb);
            if (t0 > t1) return null;
        }
        // This returns null when a lies inside the box (t0 below zero). Minecraft then reports the
        // face where the segment leaves the box.
        if (side < 0 || t0 < 0 || t0 > 1) return null;
        return new MovingObjectPosition(0, 0, 0, side, Vec3.func_72443_a(s[0] + d[0] * t0, s[1] + d[1] * t0, s[2] + d[2] * t0));
    }

    @Override
    public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> " + field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
    }
}

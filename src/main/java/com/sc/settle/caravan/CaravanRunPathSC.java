package com.sc.settle.caravan;

import com.sc.dim.SubstrateCellsSC;

import java.util.ArrayList;
import java.util.List;

/** A caravan's ground plan: where the master may start, the XZ waypoints to the gate, the ambush half. */
public final class CaravanRunPathSC {

    /** Blocks between waypoints. */
    private static final int STEP = 6;
    /** Start distances past the dome's edge, and the angle step tried around the hint. */
    private static final int[] OUT = {32, 40, 48};
    private static final int TURNS = 8;
    /** The approach point stands this far outside the dome on the gate's axis. */
    private static final int APPROACH = 8;
    /** The belt's margin past the dome ({@code Settlement.inBelt}); the road round the site keeps out of it. */
    private static final int BELT = 24;

    private CaravanRunPathSC() {}

    /** The waypoint index the ambush waits for. */
    public static int half(int[][] route) {
        return route.length / 2;
    }

    /** The axis a direction points along: 0 +z, 1 +x, 2 -z, 3 -x (even = the z axis). */
    public static int axis(double dx, double dz) {
        if (Math.abs(dz) >= Math.abs(dx)) return dz >= 0 ? 0 : 2;
        return dx >= 0 ? 1 : 3;
    }

    /** Start spots {x, z} outside the belt, nearest the hinted angle first, then turning both ways. */
    public static List<int[]> spawnSpots(int cx, int cz, int radius, double angle) {
        List<int[]> out = new ArrayList<int[]>();
        for (int k = 0; k <= TURNS; k++)
            for (int sign = k == 0 ? 1 : -1; sign <= 1; sign += 2) {
                double a = angle + sign * k * Math.PI / TURNS;
                for (int d : OUT) {
                    double r = radius + d;
                    out.add(new int[] {cx + (int) Math.round(Math.cos(a) * r), cz + (int) Math.round(Math.sin(a) * r)});
                }
            }
        return out;
    }

    /** XZ waypoints from the start round the dome, outside the belt, to the gate's axis, in to the approach point
     *  and the gate: the route's half lies on the road round the site, where an ambush can stand. */
    public static int[][] route(int cx, int cz, int radius, int sx, int sz, int axis, int along) {
        int dx = axis == 1 ? 1 : axis == 3 ? -1 : 0, dz = axis == 0 ? 1 : axis == 2 ? -1 : 0;
        int ax = cx + dx * (radius + APPROACH), az = cz + dz * (radius + APPROACH);
        int gx = cx + dx * along, gz = cz + dz * along;
        List<int[]> out = new ArrayList<int[]>();
        double r = Math.max(radius + BELT, Math.hypot(sx - cx, sz - cz)), a0 = Math.atan2(sz - cz, sx - cx);
        double turn = Math.IEEEremainder(Math.atan2(dz, dx) - a0, 2 * Math.PI);
        int n = (int) Math.ceil(Math.abs(turn) * r / STEP);
        for (int i = 1; i <= n; i++)
            out.add(new int[] {cx + (int) Math.round(Math.cos(a0 + turn * i / n) * r),
                    cz + (int) Math.round(Math.sin(a0 + turn * i / n) * r)});
        int[] at = out.isEmpty() ? new int[] {sx, sz} : out.get(out.size() - 1);
        line(out, at[0], at[1], ax, az);
        line(out, ax, az, gx, gz);
        return out.toArray(new int[out.size()][]);
    }

    /** The column stands on the inner ground of the given cell (the settlement's plateau). */
    public static boolean plateau(int cellX, int cellZ, int x, int z) {
        return SubstrateCellsSC.cellOf(x) == cellX && SubstrateCellsSC.cellOf(z) == cellZ
                && SubstrateCellsSC.inner(x, z);
    }

    /** Points every STEP blocks from (x0,z0) (exclusive) to (x1,z1) (inclusive). */
    private static void line(List<int[]> out, int x0, int z0, int x1, int z1) {
        double len = Math.hypot(x1 - x0, z1 - z0);
        int n = Math.max(1, (int) Math.ceil(len / STEP));
        for (int i = 1; i <= n; i++)
            out.add(new int[] {x0 + (int) Math.round((x1 - x0) * (double) i / n), z0 + (int) Math.round((z1 - z0) * (double) i / n)});
    }
}

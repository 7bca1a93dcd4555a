package com.sc.ruin;

import com.sc.dim.SubstrateTerrainSC;
import com.sc.settle.gen.SettlementLayoutSC;

/**
 * Where the Renegades' camps are: on the centre line of a quarter of the canyon segments (a segment
 * runs between two crossings), clear of the Dead Nodes' zones and the settlements' belts, never near
 * the spawn. Pure functions of the seed.
 */
public final class CampLayoutSC {
    /** Percent of the canyon segments that hold a camp. */
    public static final int CHANCE_PCT = 25;
    /** No camp this close to the spawn. */
    public static final int SPAWN_CLEAR = 400;
    /** The Executioner only this far out. */
    public static final int EXECUTIONER_FROM = 1000;
    /** Half the camp's length along the canyon, and half its width across. */
    public static final int HALF_LEN = 22, HALF_ACROSS = 7;
    /** A node's zone along the line, kept clear. */
    public static final int NODE_ZONE = 24;
    /** How far the camp's centre may move from the segment's middle. */
    public static final int JITTER = 128 - HALF_LEN - NODE_ZONE - 2;
    /** A settlement's belt kept clear of the camp's box. */
    public static final int BELT = 24;

    private static final int GRID = SubstrateTerrainSC.GRID;
    private static final long SALT = 0xCA3B5EA7L;

    private CampLayoutSC() {}

    /** A camp: its centre on the canyon floor, the segment it holds, its seed and residents. */
    public static final class Site {
        public final int x, z, floorY, axis, line, seg, marauders;
        public final long seed;
        public final boolean executioner;

        Site(int x, int z, int floorY, int axis, int line, int seg, long seed, int marauders, boolean executioner) {
            this.x = x; this.z = z; this.floorY = floorY;
            this.axis = axis; this.line = line; this.seg = seg;
            this.seed = seed; this.marauders = marauders; this.executioner = executioner;
        }

        /** The footprint {x0, z0, x1, z1}. */
        public int[] box() {
            int ax = axis == 0 ? HALF_LEN : HALF_ACROSS, az = axis == 0 ? HALF_ACROSS : HALF_LEN;
            return new int[] { x - ax, z - az, x + ax, z + az };
        }

        /** Whether the footprint, grown by {@code margin}, holds the column. */
        public boolean holds(int bx, int bz, int margin) {
            int[] b = box();
            return bx >= b[0] - margin && bx <= b[2] + margin && bz >= b[1] - margin && bz <= b[3] + margin;
        }
    }

    public static int floorDiv(int a, int b) {
        return Math.floorDiv(a, b);
    }

    /**
     * The camp of one segment, or null. Axis 0: the line runs along x at z = line * 256, the segment
     * from x = seg * 256; axis 1 the same with x and z swapped.
     */
    public static Site site(long seed, int axis, int line, int seg) {
        long h = mix(seed ^ SALT, (long) axis << 32 | (line & 0xFFFFFFFFL), seg);
        if (pick(h, 100) >= CHANCE_PCT) return null;
        int along = seg * GRID + GRID / 2 + pick(mix(h, 1, 0), 2 * JITTER + 1) - JITTER;
        int x = axis == 0 ? along : line * GRID, z = axis == 0 ? line * GRID : along;
        double d = Math.hypot(x - 128, z - 128);
        if (d < SPAWN_CLEAR) return null;
        int floor = SubstrateTerrainSC.canyonFloorY(seed, x, z);
        Site s = new Site(x, z, floor < 0 ? SubstrateTerrainSC.CANYON_FLOOR_MIN : floor, axis, line, seg, mix(h, 2, 0),
                4 + pick(mix(h, 3, 0), 3), d >= EXECUTIONER_FROM && pick(mix(h, 4, 0), 2) == 0);
        return nearSettlement(seed, s.box()) ? null : s;
    }

    /** Whether a settlement's belt reaches the box. */
    private static boolean nearSettlement(long seed, int[] b) {
        for (int rx = SettlementLayoutSC.regionOf(b[0] - 200); rx <= SettlementLayoutSC.regionOf(b[2] + 200); rx++) {
            for (int rz = SettlementLayoutSC.regionOf(b[1] - 200); rz <= SettlementLayoutSC.regionOf(b[3] + 200); rz++) {
                SettlementLayoutSC.Site st = SettlementLayoutSC.site(seed, rx, rz);
                if (st == null) continue;
                double dx = Math.max(0, Math.max(b[0] - st.x, st.x - b[2]));
                double dz = Math.max(0, Math.max(b[1] - st.z, st.z - b[3]));
                if (Math.hypot(dx, dz) <= st.radius + BELT) return true;
            }
        }
        return false;
    }

    /** The camp whose centre lies in chunk (cx, cz), or null. */
    public static Site siteAtChunk(long seed, int cx, int cz) {
        int x = cx << 4, z = cz << 4;
        if (floorDiv(z, GRID) * GRID == z) {
            Site s = site(seed, 0, z / GRID, floorDiv(x, GRID));
            if (s != null && s.x >> 4 == cx && s.z >> 4 == cz) return s;
        }
        if (floorDiv(x, GRID) * GRID == x) {
            Site s = site(seed, 1, x / GRID, floorDiv(z, GRID));
            if (s != null && s.x >> 4 == cx && s.z >> 4 == cz) return s;
        }
        return null;
    }

    /** The camp whose footprint, grown by {@code margin}, holds (x, z), or null. */
    public static Site siteNear(long seed, int x, int z, int margin) {
        Site s = site(seed, 0, SubstrateTerrainSC.lineIndex(z), floorDiv(x, GRID));
        if (s != null && s.holds(x, z, margin)) return s;
        s = site(seed, 1, SubstrateTerrainSC.lineIndex(x), floorDiv(z, GRID));
        return s != null && s.holds(x, z, margin) ? s : null;
    }

    static long mix(long seed, long a, long b) {
        return RuinLayoutSC.mix(seed, a, b);
    }

    static int pick(long h, int n) {
        return RuinLayoutSC.pick(h, n);
    }
}

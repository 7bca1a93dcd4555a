package com.sc.arena;

import com.sc.dim.SubstrateTerrainSC;
import com.sc.ruin.VaultLayoutSC;

/**
 * Arena layout on the survey-line grid. Each region holds at most one arena, placed on a line intersection
 * chosen from the world seed.
 */
public final class ArenaLayoutSC {

    /** Grid lines per region side. */
    public static final int REGION = 16;

    /** Candidate slots keep this many lines from the region's edges... */
    public static final int MARGIN = 4;

    /** ...which is {@code REGION - 2*MARGIN} positions a side. */
    public static final int SPAN = 8;

    /** Lower edge margin used in the spawn region instead of {@link #MARGIN}. */
    public static final int SPAWN_REGION_FROM = 6;

    /** Candidate slots tried before a region is left empty. */
    public static final int TRIES = 8;

    // Arena dimensions, in blocks from the centre.
    public static final int PIT_R = 28;

    public static final int RIM_R = 30;

    public static final int HALF = 30;

    public static final int WALL_H = 12;

    public static final int COLUMNS = 8;

    public static final int COLUMN_R = 17;

    public static final int COLUMN_H = 7;

    public static final int COILS = 4;

    public static final int COIL_R = 22;

    public static final int LAMPS = 8;

    public static final int LAMP_R = 27;

    /** Console offset from the centre. */
    public static final int CONSOLE_DX = 12, CONSOLE_DZ = -21;

    /** Seed salt for arena placement. */
    private static final long SALT = 0xA7E4A5C1L;

    private ArenaLayoutSC() {
    }

    /** @return the region a grid line falls inside. */
    public static int regionOf(int lineCoord) {
        return floorDiv(lineCoord, REGION);
    }

    /**
     * @return the arena intersection of region {@code ri,rj}, absolute, or null if none stands in it.
     */
    public static int[] arenaOf(long seed, int ri, int rj) {
        boolean spawn = ri == 0 && rj == 0;
        int from = spawn ? SPAWN_REGION_FROM : MARGIN;
        // Normal regions get 16-4-4 = 8 offsets (4..11); the spawn region gets 16-4-6 = 6 (6..11).
        int span = REGION - MARGIN - from;
        long base = mix(seed ^ SALT, ri, rj);
        for (int tries = 0; tries < TRIES; tries++) {
            // Each try derives a fresh hash from the region and try number, so the choice is fixed
            // per seed.
            long h = mix(base, tries, 7);
            int i = ri * REGION + from + pick(h, span);
            int j = rj * REGION + from + pick(mix(h, 1, 3), span);
            // Slots already taken by a vault are skipped.
            if (VaultLayoutSC.hasVault(seed, i, j)) {
                continue;
            }
            return new int[] { i, j };
        }
        // All TRIES slots held a vault, so the region has no arena.
        return null;
    }

    /** @return whether {@code i,j} is an arena intersection. */
    public static boolean isArena(long seed, int i, int j) {
        int[] a = arenaOf(seed, regionOf(i), regionOf(j));
        return a != null && a[0] == i && a[1] == j;
    }

    /** @return the arena intersection on chunk {@code cx,cz}, or null. */
    public static int[] arenaAtChunk(long seed, int cx, int cz) {
        // The remainder is normalised so negative chunks test correctly; only chunks that are
        // multiples of 16 hold a line.
        if (((cx % REGION) + REGION) % REGION != 0 || ((cz % REGION) + REGION) % REGION != 0) {
            return null;
        }
        int i = floorDiv(cx, REGION), j = floorDiv(cz, REGION);
        return isArena(seed, i, j) ? new int[] { i, j } : null;
    }

    /**
     * @return the arena whose footprint, widened by {@code margin}, reaches column {@code x,z}, or null. The
     * distance test runs before the intersection is checked.
     */
    public static int[] arenaNear(long seed, int x, int z, int margin) {
        // This cheap rejection skips the seed hashing for most columns far from any line.
        if (SubstrateTerrainSC.distanceToLine(x) > RIM_R + margin || SubstrateTerrainSC.distanceToLine(z) > RIM_R + margin) {
            return null;
        }
        int i = SubstrateTerrainSC.lineIndex(x), j = SubstrateTerrainSC.lineIndex(z);
        return isArena(seed, i, j) ? new int[] { i, j } : null;
    }

    /** @return the floor height, {@link SubstrateTerrainSC#nodeFloorY}. */
    public static int floorY(long seed, int i, int j) {
        return SubstrateTerrainSC.nodeFloorY(seed, i, j);
    }

    /** @return the block coordinate of a grid line. */
    public static int centre(int lineIndex) {
        // Lines are 256 blocks apart, e.g. line -2 is at block -512.
        return lineIndex * 256;
    }

    // ======================================================================
    // Footprint tests, relative to the arena centre.

    /** @return whether {@code dx,dz} is in the open pit. */
    public static boolean inPit(int dx, int dz) {
        return dx * dx + dz * dz <= PIT_R * PIT_R;
    }

    /** @return whether {@code dx,dz} is on the rim around the pit. */
    public static boolean onRim(int dx, int dz) {
        int d = dx * dx + dz * dz;
        return d > PIT_R * PIT_R && d <= RIM_R * RIM_R;
    }

    /**
     * The four coils, on the diagonals.
     *
     * @return the {@code k}th coil's {@code dx,dz} (k is taken modulo 4).
     */
    public static int[] coilSpot(int k) {
        // 22/sqrt(2) = 15.56 rounds to 16, putting each coil at (+-16, +-16), about 22.6 blocks
        // out.
        int r = (int) Math.round(COIL_R / Math.sqrt(2));
        int[][] spots = { { r, -r }, { r, r }, { -r, r }, { -r, -r } };
        return spots[((k % 4) + 4) % 4].clone();
    }

    /**
     * Columns stand every 45deg, offset 22.5deg from north.
     *
     * @return the {@code k}th column's {@code dx,dz}, the low corner of its 2x2.
     */
    public static int[] columnSpot(int k) {
        // For k = 0: sin(22.5deg)*17 = 6.5 rounds to 7 and -cos*17 = -15.7 rounds to -16, so after
        // the -1 the corner is (6, -17).
        double a = Math.toRadians(22.5D + 45D * (((k % COLUMNS) + COLUMNS) % COLUMNS));
        // The -1 makes the 2x2 straddle the rounded point on the ring.
        int cx = (int) Math.round(Math.sin(a) * COLUMN_R) - 1;
        int cz = (int) Math.round(-Math.cos(a) * COLUMN_R) - 1;
        return new int[] { cx, cz };
    }

    /** @return the {@code k}th lamp's {@code dx,dz} on the lamp ring. */
    public static int[] lampSpot(int k) {
        double a = Math.toRadians(22.5D + 45D * (((k % LAMPS) + LAMPS) % LAMPS));
        return new int[] { (int) Math.round(Math.sin(a) * LAMP_R), (int) Math.round(-Math.cos(a) * LAMP_R) };
    }

    /** Whether {@code dx,dz} is inside one of the 2x2 columns. */
    public static boolean inColumn(int dx, int dz) {
        for (int k = 0; k < COLUMNS; k++) {
            int[] c = columnSpot(k);
            if (dx >= c[0] && dx <= c[0] + 1 && dz >= c[1] && dz <= c[1] + 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the nearest arena intersection within {@code regions} regions, or null.
     */
    public static int[] nearest(long seed, int x, int z, int regions) {
        // A region spans 16 lines of 256 blocks, so 4096 blocks.
        int r0 = floorDiv(x, REGION * 256);
        int s0 = floorDiv(z, REGION * 256);
        int[] best = null;
        double bestD = Double.MAX_VALUE;
        for (int ri = r0 - regions; ri <= r0 + regions; ri++) {
            for (int rj = s0 - regions; rj <= s0 + regions; rj++) {
                int[] a = arenaOf(seed, ri, rj);
                if (a == null) {
                    continue;
                }
                double dx = (double) centre(a[0]) - x, dz = (double) centre(a[1]) - z;
                double d = dx * dx + dz * dz;
                // Strictly less, so on a tie the arena found first (lowest ri, then rj) is kept.
                if (d < bestD) {
                    bestD = d;
                    best = a;
                }
            }
        }
        return best;
    }

    /** @return the store key for a region. */
    public static long key(int ri, int rj) {
        // rj is masked so a negative rj does not sign-extend over ri, e.g. (0,-1) gives
        // 0x00000000FFFFFFFF.
        return ((long) ri << 32) ^ (rj & 0xFFFFFFFFL);
    }

    /** Floor division. */
    public static int floorDiv(int a, int b) {
        int q = a / b;
        // Java division truncates toward zero, so -1/16 is 0 and must become -1.
        return a % b != 0 && ((a < 0) != (b < 0)) ? q - 1 : q;
    }

    /** 64-bit hash mixer. */
    static long mix(long seed, long a, long b) {
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return h;
    }

    /** In {@code [0, n)}. */
    static int pick(long h, int n) {
        // Shifting out the sign bit keeps the remainder non-negative.
        return (int) ((h >>> 1) % n);
    }
}

package com.sc.lore;

import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.ruin.RuinLayoutSC;
import com.sc.settle.gen.SettlementLayoutSC;

/**
 * Where the wrecks lie: at most one per 256-block plateau cell (no settlement, no lithograph, not the
 * spawn ring), near the cell's centre, on the terrace.
 */
public final class WreckLayoutSC {
    /** Percent of the free plateau cells that hold a wreck. */
    public static final int CHANCE_PCT = 12;
    /** How far the wreck may lie from the cell's centre, per axis. */
    public static final int JITTER = 56;
    /** Radius of the Burnt Coils' ring. */
    public static final int RADIUS_MIN = 6, RADIUS_MAX = 9;

    private static final long SALT = 0x3EC4A11BL;

    private WreckLayoutSC() {}

    /** One wreck: its centre, surface height, ring radius, cell and seed. */
    public static final class Site {
        public final int x, z, y, radius, cellX, cellZ;
        public final long seed;

        Site(int x, int z, int y, int radius, int cellX, int cellZ, long seed) {
            this.x = x; this.z = z; this.y = y; this.radius = radius;
            this.cellX = cellX; this.cellZ = cellZ; this.seed = seed;
        }
    }

    /** The wreck of a cell, or null. Pure. */
    public static Site site(long worldSeed, int cellX, int cellZ) {
        if (Math.abs(cellX) <= 1 && Math.abs(cellZ) <= 1) return null;
        long h = mix(worldSeed ^ SALT, cellX, cellZ);
        if ((int) ((h >>> 1) % 100) >= CHANCE_PCT) return null;
        if (SubstrateCellsSC.pureKind(worldSeed, cellX, cellZ) != 0 || RuinLayoutSC.lithoSite(worldSeed, cellX, cellZ) != null)
            return null;
        SettlementLayoutSC.Site s = SettlementLayoutSC.site(worldSeed, cellX >> 1, cellZ >> 1);
        if (s != null && (s.x >> 8) == cellX && (s.z >> 8) == cellZ) return null;
        int x = cellX * 256 + 128 + (int) ((mix(h, 1, 0) >>> 1) % (2 * JITTER + 1)) - JITTER;
        int z = cellZ * 256 + 128 + (int) ((mix(h, 2, 0) >>> 1) % (2 * JITTER + 1)) - JITTER;
        int r = RADIUS_MIN + (int) ((mix(h, 3, 0) >>> 1) % (RADIUS_MAX - RADIUS_MIN + 1));
        return new Site(x, z, SubstrateTerrainSC.terraceY(worldSeed, x, z), r, cellX, cellZ, mix(h, 4, 0));
    }

    /** The wreck whose centre lies in chunk (cx, cz), or null. */
    public static Site siteAtChunk(long worldSeed, int cx, int cz) {
        Site s = site(worldSeed, cx >> 4, cz >> 4);
        return s != null && s.x >> 4 == cx && s.z >> 4 == cz ? s : null;
    }

    /** The wreck of the block's cell if (x, z) lies within its ring plus {@code margin}, or null. */
    public static Site siteNear(long worldSeed, int x, int z, int margin) {
        Site s = site(worldSeed, x >> 8, z >> 8);
        int reach = s == null ? 0 : s.radius + 2 + margin;
        return s != null && Math.abs(x - s.x) <= reach && Math.abs(z - s.z) <= reach ? s : null;
    }

    static long mix(long seed, long a, long b) {
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return h;
    }
}

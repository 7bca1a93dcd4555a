package com.sc.ruin;

import com.sc.dim.SubstrateTerrainSC;
import com.sc.settle.gen.SettlementLayoutSC;

/**
 * Where Dead Nodes and lithographs are.
 *
 * <p>Everything here is a pure function of the world seed and coordinates, so the same world
 * always gives the same answers.
 */
public final class RuinLayoutSC {

    /** Half the width of a node's footprint. */
    public static final int NODE_HALF = 24;

    /** Percent of 256x256 cells that hold a lithograph. */
    public static final int LITHO_CHANCE_PCT = 30;
    /** How far a hall's centre may move from its cell's centre, per axis. */
    public static final int LITHO_JITTER = 48;

    /** The hall's width and depth, its height, and half its width. */
    public static final int HALL = 25;
    public static final int HALL_H = 9;
    public static final int HALL_HALF = 12;

    /** Range of the hall's floor level, before it is pushed under the terrain. */
    public static final int FLOOR_MIN = 30;
    public static final int FLOOR_MAX = 40;

    /** Blocks of rock kept between the hall's ceiling and the lowest terrace above it. */
    public static final int ROCK_OVER = 12;

    /** The shaft's z offset from the hall's centre. */
    public static final int SHAFT_DZ = -11;

    /** Width of the surface hut. */
    public static final int HUT = 5;

    private static final int CELL = 256;

    private static final long LITHO_SALT = 0x117A0614L;
    private static final long NODE_SALT  = 0xDEAD70DEL;

    private RuinLayoutSC() {}

    /**
     * The node whose ground the block at {@code (x, z)} stands on, or null between nodes. The grid
     * is {@link SubstrateTerrainSC#distanceToLine}.
     */
    public static int[] nodeNear(int x, int z) {
        if (SubstrateTerrainSC.distanceToLine(x) <= NODE_HALF
                && SubstrateTerrainSC.distanceToLine(z) <= NODE_HALF) {
            return new int[]{SubstrateTerrainSC.lineIndex(x), SubstrateTerrainSC.lineIndex(z)};
        }
        return null;
    }

    /** The node whose anchor chunk this is (anchor blocks sit at multiples of CELL). */
    public static int[] nodeAtChunk(int cx, int cz) {
        // A node spans 256 / 16 = 16 chunks.
        int spacingChunks = CELL / 16;
        // Adding the spacing before the second modulo keeps the remainder non-negative for
        // negative chunks: cx = -16 passes and cx = -15 fails. Division is exact once this passes,
        // so -32 gives node -2.
        if (((cx % spacingChunks) + spacingChunks) % spacingChunks != 0
                || ((cz % spacingChunks) + spacingChunks) % spacingChunks != 0) return null;
        return new int[]{cx / spacingChunks, cz / spacingChunks};
    }

    public static long nodeSeed(long worldSeed, int i, int j) {
        return mix(worldSeed ^ NODE_SALT, i, j);
    }

    // ------------------------------------------------------------------------------------------------
    // Si-14 lithographs
    // ------------------------------------------------------------------------------------------------

    /**
     * One lithograph site: a plain bag of values, rebuilt from the cell on every call.
     */
    public static final class LithoSite {
        /** The cell this lithograph came from. */
        public final int cellX, cellZ;
        /** The hall's centre block, and its floor level. */
        public final int x, z, floorY;
        /** Seed for everything random inside the site. */
        public final long seed;

        public LithoSite(int cellX, int cellZ, int x, int z, int floorY, long seed) {
            this.cellX = cellX; this.cellZ = cellZ;
            this.x = x; this.z = z;
            this.floorY = floorY; this.seed = seed;
        }

        /**
         * The ceiling is inclusive, so floor 30 gives ceiling 38.
         */
        public int ceilingY() { return floorY + HALL_H - 1; }

        /** The shaft's block column. */
        public int shaftX() { return x; }

        /**
         * The shaft stands 11 blocks toward negative z from the hall centre.
         */
        public int shaftZ() { return z + SHAFT_DZ; }

        /** Does the hall's floor area, grown by {@code margin}, contain the block? */
        public boolean hallHolds(int bx, int bz, int margin) {
            return Math.abs(bx - x) <= HALL / 2 + margin
                    && Math.abs(bz - z) <= HALL / 2 + margin;
        }

        /** The surface hut's block box {@code {minX, minZ, maxX, maxZ}}. */
        public int[] hutBox() {
            // centred on x, starting at the hall's north edge
            return new int[]{x - HUT / 2, z - HALL_HALF,
                    x + HUT / 2, z - HALL_HALF + HUT - 1};
        }
    }

    /** The site for one cell, or null. Pure: the same inputs always give the same answer. */
    public static LithoSite lithoSite(long worldSeed, int cellX, int cellZ) {
        long h = cellHash(worldSeed, cellX, cellZ);
        // lithoSite can still return null after a non-zero hash, because settlement cells are
        // dropped.
        if (h == 0) return null;
        if (settlementCell(worldSeed, cellX, cellZ)) return null;

        int x = middle(h, cellX, 1), z = middle(h, cellZ, 2);
        // pick gives 0..10, so floor starts in 30..40.
        int floor = FLOOR_MIN + pick(mix(h, 3, 0), FLOOR_MAX - FLOOR_MIN + 1);

        // the hall must fit under the lowest terrace over its footprint, with ROCK_OVER blocks of
        // rock above its ceiling
        int low = 74;
        for (int s = -HALL_HALF; s <= HALL_HALF; s += 4) {
            for (int t = -HALL_HALF; t <= HALL_HALF; t += 4) {
                low = Math.min(low, SubstrateTerrainSC.terraceY(worldSeed, x + s, z + t));
            }
        }
        // With low = 60, the floor is capped at 60 - 12 - 9 = 39, and it never goes below 1.
        floor = Math.max(1, Math.min(floor, low - ROCK_OVER - HALL_H));
        return new LithoSite(cellX, cellZ, x, z, floor, mix(h, 4, 0));
    }

    /** The site whose hall centre lies in chunk {@code (cx, cz)}, or null. */
    public static LithoSite lithoAtChunk(long worldSeed, int cx, int cz) {
        // A cell is 256 blocks, or 16 chunks; only the chunk holding the hall centre passes the
        // test below.
        int cellX = cx >> 4, cellZ = cz >> 4;
        long h = cellHash(worldSeed, cellX, cellZ);
        if (h != 0 && middle(h, cellX, 1) >> 4 == cx && middle(h, cellZ, 2) >> 4 == cz) {
            return lithoSite(worldSeed, cellX, cellZ);
        }
        return null;
    }

    /** Is {@code (x, y, z)} inside a lithograph's hall? */
    public static boolean inLitho(long worldSeed, int x, int y, int z) {
        LithoSite s = lithoNear(worldSeed, x, z, 0);
        return s != null && y >= s.floorY && y <= s.ceilingY();
    }

    /** The site whose hall area, grown by {@code margin}, holds the block, or null. */
    public static LithoSite lithoNear(long worldSeed, int x, int z, int margin) {
        // Only the block's own cell is searched. Hall centres lie 80..176 into their cell and
        // halls span 68..188, so any margin up to 67 stays inside the cell.
        return middleNear(worldSeed, x, z, margin) == null ? null
                : lithoSite(worldSeed, x >> 8, z >> 8);
    }

    /** The hall centre ({@code {x, z}}) of the block's cell if the hall area, grown by
     *  {@code margin}, holds the block, or null. */
    public static int[] middleNear(long worldSeed, int x, int z, int margin) {
        int cellX = x >> 8, cellZ = z >> 8;
        long h = cellHash(worldSeed, cellX, cellZ);
        if (h == 0) return null;

        int mx = middle(h, cellX, 1), mz = middle(h, cellZ, 2);

        return Math.abs(x - mx) <= HALL / 2 + margin
                && Math.abs(z - mz) <= HALL / 2 + margin
                ? new int[]{mx, mz} : null;
    }

    /**
     * The cell's hash if it has a site, else 0. The origin cell never has one.
     */
    private static long cellHash(long worldSeed, int cellX, int cellZ) {
        // Only the origin cell itself matches here, because the OR is 0 only when both indices are
        // 0.
        if ((cellX | cellZ) == 0) return 0;
        long h = mix(worldSeed ^ LITHO_SALT, cellX, cellZ);
        // The chance test uses h itself, so about 30 of every 100 cells qualify.
        return pick(h, 100) < LITHO_CHANCE_PCT ? (h | 1) : 0; // odd: 0 is reserved for "none"
    }

    /** The hall centre's coordinate along one axis: the cell's centre plus up to LITHO_JITTER
     *  either way. {@code salt} separates the x and z mixes. */
    private static int middle(long h, int cell, int salt) {
        // The offset runs from -48 to +48, so cell 1 puts the centre between 336 and 432.
        return (cell * CELL) + CELL / 2 + pick(mix(h, salt, 7), 2 * LITHO_JITTER + 1) - LITHO_JITTER;
    }

    /** Does a settlement stand in this cell? Such cells get no lithograph. */
    private static boolean settlementCell(long worldSeed, int cellX, int cellZ) {
        SettlementLayoutSC.Site s = SettlementLayoutSC.site(worldSeed, cellX >> 1, cellZ >> 1);
        // A settlement cell is twice as wide as a lithograph cell, so the settlement's block
        // position decides which of its four cells is taken.
        return s != null && (s.x >> 8) == cellX && (s.z >> 8) == cellZ;
    }

    // ------------------------------------------------------------------------------------------------
    // Full-avalanche 64-bit mix of a seed and two values. Pure: no Random, no call order.

    static long mix(long seed, long a, long b) {
        // Each multiplication binds tighter than XOR, so a and b are multiplied first and then
        // folded into seed.
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 33; h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33; h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return h;
    }

    /**
     * n must be positive; the result is in 0..n-1.
     */
    static int pick(long h, int n) { return (int) ((h >>> 1) % n); } // non-negative: high bit shed
}

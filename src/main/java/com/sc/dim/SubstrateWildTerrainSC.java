package com.sc.dim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.gen.NoiseGeneratorSimplex;

/**
 * Deep-layer WILD terrain: what {@link SubstrateTerrainSC} looks like in the wild cell kinds.
 *
 * <ul>
 *   <li><b>Ridge mountains</b> (kind 2): ridged noise crests rising from the terrace toward
 *       {@link #RIDGE_MAX}, blended in from the cell walls.</li>
 *   <li><b>Sand-sea dunes</b> (kind 3): wind-aligned dune crests on slow swells, held between
 *       {@link #DUNE_MIN} and {@link #DUNE_MAX}.</li>
 *   <li><b>Rift</b> (kind 4): a void with a glass floor, a glass {@linkplain #pillar pillar} at the
 *       cell centre and floating rock islands.</li>
 * </ul>
 * Outside a cell's inner area every kind falls back to the ordinary surface.
 */
public final class SubstrateWildTerrainSC {

    // === Tuning =============================================================================

    /** Highest mountain crest (ridge mood). */
    public static final int RIDGE_MAX = 140;

    /** Blocks in from the inner edge over which a ridge column blends from the terrace to full
     *  height. */
    public static final int RIDGE_BLEND = 32;

    public static final float RIDGE_VEIN_MUL = 1.5f;

    /** Height band of the sand-sea dunes. */
    public static final int DUNE_MIN = 64;
    public static final int DUNE_MAX = 80;

    public static final int RIFT_RIM = 16;

    /** Top of the glass floor under the rift's void. */
    public static final int RIFT_FLOOR = 2;

    /** Island surface band. */
    public static final int ISLAND_MIN_Y = 40;
    public static final int ISLAND_MAX_Y = 100;

    /** Islands per rift cell. */
    public static final int ISLANDS_MIN = 6;
    public static final int ISLANDS_MAX = 12;

    /** The glass pillar at the centre of every rift cell. */
    public static final int PILLAR_RADIUS = 2;
    public static final int PILLAR_TOP = 160;

    /** Ridge height where the crest noise is flat. */
    public static final int RIDGE_BASE = 78;
    /** Ridge tops at or above this stay bare rock. */
    public static final int TURF_MAX = 124;

    /** Blocks in from the inner edge over which a dune column blends from the terrace. */
    public static final int DUNE_BLEND = 24;

    /** How far the void's edge line wanders (blocks). */
    public static final int RIFT_WOBBLE = 8;

    /** Width of terrace kept beyond the void edge; further out the ordinary filler runs. */
    public static final int RIFT_WALL = 2;

    /** Island radius range. */
    public static final int ISLAND_R_MIN = 5;
    public static final int ISLAND_R_MAX = 11;

    /** Offset of a cell's centre from its corner. */
    private static final int MID = 128;

    /** Half-width of the area {@link #inside} counts as positive. */
    private static final int INNER_HALF = 87;

    /** Base radius of the void. */
    private static final int VOID_HALF = 72;
    /** Smallest radius the void edge can take (VOID_HALF - RIFT_WOBBLE). */
    private static final int VOID_SAFE = 64;
    /** Islands keep this many blocks from the pillar. */
    private static final int ISLAND_CLEAR = 10;
    /** Extra spacing between two islands. */
    private static final int ISLAND_GAP = 3;
    /** Placement tries at the full island count; as many again aiming only for the minimum. */
    private static final int ISLAND_TRIES = 80;

    /** Slope at or under which a ridge top grows turf. */
    private static final int GENTLE = 2;
    /** Slope at or above which a ridge shows bare rock. */
    private static final int STEEP = 6;

    // --- Ridge noise ----------------------------------------------------------------------
    private static final double RIDGE_SCALE = 1.0 / 72.0; // main ridges in blocks
    private static final double SPUR_SCALE = 1.0 / 23.0;  // foothill spurs off the ridges
    private static final double MASS_SCALE = 1.0 / 190.0; // which areas are mountainous

    /** Bearing of the dune wind. */
    private static final double DUNE_WIND = Math.toRadians(30.0);
    /** Wind-frame scales: dune bodies ~26 blocks across, ~70 along the wind. */
    private static final double DUNE_ACROSS = 1.0 / 26.0;
    private static final double DUNE_ALONG = 1.0 / 70.0;
    private static final double SWELL_SCALE = 1.0 / 110.0;  // frame-free swell mounds
    private static final double PATCH_SCALE = 1.0 / 22.0;
    private static final double PATCH_FINE = 1.0 / 7.0;
    private static final double WOBBLE_SCALE = 1.0 / 18.0;

    private static final long NOISE_SALT = 0x81d6e5f4L;
    private static final long ISLAND_SALT = 0x15a7d0c4L;
    private static final long DITHER_SALT = 0xd17e4L;

    private static long noiseSeed;
    private static Noise noise;

    /** Islands per cell key, for the current seed only. */
    private static final Map<Long, Island[]> ISLANDS = new HashMap<>();
    private static long islandSeed;
    private static final int ISLANDS_CACHED = 256;

    private SubstrateWildTerrainSC() {}

    // === Profiles -------------------------------------------------------------------------

    public static int ridgeY(long seed, int x, int z) {
        final int terrace = SubstrateTerrainSC.terraceY(seed, x, z);
        final int e = inside(x, z);
        if (e <= 0) return terrace;
        final Noise n = noise(seed);
        final double crest = ridged(n.ridge.func_151605_a(x * RIDGE_SCALE, z * RIDGE_SCALE));
        final double spur = ridged(n.spur.func_151605_a(x * SPUR_SCALE, z * SPUR_SCALE));
        final double massif = 0.5 + 0.5 * n.mass.func_151605_a(x * MASS_SCALE, z * MASS_SCALE);
        // Where crest = 0, only the spur adds height, at most 0.2 × 0.3 = 0.06. The massif term
        // scales crests between half and full strength.
        final double h = clamp01(crest * (0.5 + 0.5 * massif) + 0.2 * spur * (0.3 + 0.7 * crest));
        final double raw = RIDGE_BASE + (RIDGE_MAX - RIDGE_BASE) * h;
        return Math.min(RIDGE_MAX, (int) Math.round(terrace + (raw - terrace) * ramp(e, RIDGE_BLEND)));
    }

    public static int duneY(long seed, int x, int z) {
        final int terrace = SubstrateTerrainSC.terraceY(seed, x, z);
        final int e = inside(x, z);
        if (e <= 0) return terrace;
        final Noise n = noise(seed);
        // Rotate into the wind frame so the crests run across the wind.
        final double c = Math.cos(DUNE_WIND);
        final double s = Math.sin(DUNE_WIND);
        final double across = x * c + z * s;
        final double along = z * c - x * s;
        final double crest = Math.pow(ridged(n.dune.func_151605_a(across * DUNE_ACROSS, along * DUNE_ALONG)),
                1.5);
        final double swell = 0.5 + 0.5 * n.swell.func_151605_a(x * SWELL_SCALE, z * SWELL_SCALE);
        final double ripple = n.patch.func_151605_a(x * PATCH_FINE, z * PATCH_FINE);
        final double h = clamp01(crest * (0.45 + 0.55 * swell) + 0.06 * ripple);
        final double raw = DUNE_MIN + (DUNE_MAX - DUNE_MIN) * h;
        final int y = (int) Math.round(terrace + (raw - terrace) * ramp(e, DUNE_BLEND));
        // The clamp applies even where the ramp is 0, so a column at the inner edge jumps to the
        // dune band rather than keeping the terrace height.
        return Math.max(DUNE_MIN, Math.min(DUNE_MAX, y));
    }

    /** True where a rift column is open void (inside the edge, not the pillar). */
    public static boolean riftVoid(long seed, int x, int z) {
        return SubstrateCellsSC.inner(x, z) && !pillar(x, z) && voidEdge(seed, x, z) < 0.0;
    }

    /** The {bottom, top} span of the island over this column, or null. */
    public static int[] islandAt(long seed, int x, int z) {
        if (!SubstrateCellsSC.inner(x, z)) return null;
        // >> 8 floors toward negative infinity, so x = -1 falls in cell -1, not cell 0.
        for (Island is : islands(seed, x >> 8, z >> 8)) {
            final int[] span = is.span(x, z);
            if (span != null) return span;
        }
        return null;
    }

    /** True on the pillar at this column's cell centre. */
    public static boolean pillar(int x, int z) {
        // The centre is at corner + MID, so the pillar covers the 13 columns within distance 2 of
        // it.
        final int cx = (x >> 8) * 256 + MID, cz = (z >> 8) * 256 + MID;
        return (x - cx) * (x - cx) + (z - cz) * (z - cz) <= PILLAR_RADIUS * PILLAR_RADIUS;
    }

    /** The surface height a column of the given cell kind shows. */
    public static int topY(int kind, long seed, int x, int z) {
        // Kinds 0 and 1 take the ordinary surface; any kind other than 2 or 3 takes the rift shape
        // here.
        if (SubstrateCellsSC.inner(x, z) && kind != 0 && kind != 1) {
            if (kind == 2) return ridgeY(seed, x, z);
            if (kind == 3) return duneY(seed, x, z);
            if (pillar(x, z)) return PILLAR_TOP;
            if (voidEdge(seed, x, z) < 0.0) {
                final int[] isl = islandAt(seed, x, z);
                return isl != null ? isl[1] : RIFT_FLOOR;
            }
            return SubstrateTerrainSC.terraceY(seed, x, z);
        }
        return SubstrateTerrainSC.surfaceY(seed, x, z);
    }

    /** Which of four oxide tints this column wears. */
    public static int oxidePatch(long seed, int x, int z) {
        final Noise n = noise(seed);
        // A coarse quilt, plus a finer mottle along it.
        final double q = n.patch.func_151605_a(x * PATCH_SCALE + 913.0, z * PATCH_SCALE - 377.0)
                + 0.35 * n.patch.func_151605_a(x * PATCH_FINE, z * PATCH_FINE);
        // & 3 wraps the floor value into 0..3, also for negative values. For example, q = 0 gives
        // floor(5.0) = 5, which becomes tint 1.
        return ((int) Math.floor((q + 2.0) * 2.5)) & 3;
    }

    public static int islandCount(long seed, int cellX, int cellZ) {
        return islands(seed, cellX, cellZ).length;
    }

    /** Each island of a cell as {x, z, y, r, depth}; its hash goes to {@code hashes} if given. */
    static int[][] islandList(long seed, int cellX, int cellZ, List<Long> hashes) {
        final Island[] all = islands(seed, cellX, cellZ);
        final int[][] out = new int[all.length][];
        for (int i = 0; i < all.length; i++) {
            out[i] = new int[]{ all[i].x, all[i].z, all[i].y, all[i].r, all[i].depth };
            if (hashes != null) hashes.add(all[i].h);
        }
        return out;
    }

    // === Column fillers =====================================================================

    /** Fills one column for a wild kind; false where the ordinary filler should run instead. */
    public static boolean column(int kind, long seed, int wx, int wz, int col, Block[] blocks, byte[] metas) {
        // Without the rock block no wild column is filled, and the ordinary filler runs.
        if (SubstrateBlocksSC.rock != null && SubstrateCellsSC.inner(wx, wz)) {
            switch (kind) {
                case 2:
                    ridgeColumn(seed, wx, wz, col, blocks, metas);
                    return true;
                case 3:
                    duneColumn(seed, wx, wz, col, blocks, metas);
                    return true;
                case 4:
                    return riftColumn(seed, wx, wz, col, blocks, metas);
                default:
                    return false;
            }
        }
        return false;
    }

    private static void ridgeColumn(long seed, int x, int z, int col, Block[] blocks, byte[] metas) {
        final int top = ridgeY(seed, x, z);
        // Central differences on both axes, so each ridge column evaluates ridgeY five times.
        final int slope = Math.max(Math.abs(ridgeY(seed, x + 1, z) - ridgeY(seed, x - 1, z)),
                Math.abs(ridgeY(seed, x, z + 1) - ridgeY(seed, x, z - 1)));
        final int crustFrom = Math.max(60, top - SubstrateTerrainSC.crustDepth(seed, x, z));
        final Block rock = SubstrateBlocksSC.rock;
        blocks[col] = Blocks.field_150357_h;
        for (int y = 1; y <= top; y++) {
            final int meta;
            if (y == top) {
                // Turf (meta 7) only on gentle tops below TURF_MAX; steep tops are bare rock (0);
                // everything else takes its height band.
                meta = slope <= GENTLE && top < TURF_MAX ? 7 : slope >= STEEP ? 0 : band(y);
            } else if (y >= crustFrom) {
                // Steep faces show plain rock in every other three-block layer.
                meta = slope >= STEEP && (y / 3 & 1) == 1 ? 0 : band(y);
            } else {
                meta = 0;
            }
            blocks[col + y] = rock;
            metas[col + y] = (byte) meta;
        }
    }

    private static void duneColumn(long seed, int x, int z, int col, Block[] blocks, byte[] metas) {
        final int top = duneY(seed, x, z);
        final int patch = oxidePatch(seed, x, z);
        final double t = ramp(inside(x, z), DUNE_BLEND);
        // Turf thins out toward the dune field's interior, dithered per column.
        final boolean turf = t
                < 0.2 + 0.4 * (SubstrateTerrainSC.pick(SubstrateTerrainSC.mix(seed ^ DITHER_SALT, x, z), 1000) / 1000.0);
        // The tinted crust starts between y = 60 and y = 62, whatever the dune height.
        final int crustFrom = Math.max(60, Math.min(top - SubstrateTerrainSC.crustDepth(seed, x, z), 62));
        final Block rock = SubstrateBlocksSC.rock;
        blocks[col] = Blocks.field_150357_h;
        for (int y = 1; y <= top; y++) {
            final int meta;
            if (y == top && turf) {
                meta = 7;
            } else if (y >= crustFrom) {
                // Tints cycle every four blocks down from the top, offset by the column's patch,
                // giving metas 1 to 4.
                meta = 1 + ((patch + (top - y) / 4) & 3);
            } else {
                meta = 0;
            }
            blocks[col + y] = rock;
            metas[col + y] = (byte) meta;
        }
    }

    private static boolean riftColumn(long seed, int x, int z, int col, Block[] blocks, byte[] metas) {
        final Block glass = SubstrateWildBlocksSC.glass;
        final Block rock = SubstrateBlocksSC.rock;
        // Without the glass block the rift falls back to the ordinary filler.
        if (glass == null) return false;
        if (pillar(x, z)) {
            blocks[col] = Blocks.field_150357_h;
            for (int y = 1; y <= PILLAR_TOP; y++) {
                blocks[col + y] = glass;
                metas[col + y] = 0;
            }
            return true;
        }
        final double edge = voidEdge(seed, x, z);
        if (edge < 0.0) {
            blocks[col] = Blocks.field_150357_h;
            for (int y = 1; y <= RIFT_FLOOR; y++) {
                blocks[col + y] = glass;
                metas[col + y] = 0;
            }
            final int[] is = islandAt(seed, x, z);
            if (is != null) {
                final int patch = oxidePatch(seed, x, z);
                // Islands three or more blocks thick get a two-block tinted skin; thinner ones get
                // one block.
                final int skin = is[1] - is[0] >= 3 ? 2 : 1;
                for (int y = is[0]; y <= is[1]; y++) {
                    blocks[col + y] = rock;
                    metas[col + y] = (byte) (y > is[1] - skin ? 1 + patch : 0);
                }
            }
            return true;
        }
        // Within RIFT_WALL of the void edge, terrace is kept; columns beyond that return false,
        // and the ordinary filler runs.
        if (edge > RIFT_WALL) return false;
        final int top = SubstrateTerrainSC.terraceY(seed, x, z);
        blocks[col] = Blocks.field_150357_h;
        for (int y = 1; y <= top; y++) {
            blocks[col + y] = rock;
            // The top block is turf, the lowest RIFT_FLOOR layers plain rock, and the blocks
            // between them take height bands.
            metas[col + y] = (byte) (y == top ? 7 : y > RIFT_FLOOR ? band(y) : 0);
        }
        return true;
    }

    // === Helpers ============================================================================

    /** Blocks inward from the inner square's edge; zero or less outside it. */
    static int inside(int x, int z) {
        // & 255 gives the position within a 256-block cell for negative coordinates too. The
        // distance is Chebyshev: 88 at the centre, 1 at u = 87, 0 at u = 88.
        final int u = Math.abs((x & 255) - MID), v = Math.abs((z & 255) - MID);
        return INNER_HALF + 1 - Math.max(u, v);
    }

    /** Signed distance to the void's wobbling edge: negative inside the void. */
    private static double voidEdge(long seed, int x, int z) {
        final double u = Math.abs((x & 255) - MID), v = Math.abs((z & 255) - MID);
        // A rounded square: the 4-norm of the offset from the cell centre.
        final double norm = Math.sqrt(Math.sqrt(u * u * u * u + v * v * v * v));
        final double wobble = RIFT_WOBBLE * clamp01(0.5
                + 0.5 * noise(seed).wobble.func_151605_a(x * WOBBLE_SCALE, z * WOBBLE_SCALE));
        // The wobble lies in [0, RIFT_WOBBLE], so the void radius runs from 72 down to 64.
        return norm - (VOID_HALF - wobble);
    }

    private static int band(int y) {
        return 1 + SubstrateTerrainSC.oxideBand(y);
    }

    private static double ridged(double n) {
        // Peaks at 1 where the noise crosses zero and falls to 0 at |n| ≥ 1. For example, n = 0.5
        // gives 0.25.
        final double r = 1.0 - Math.min(1.0, Math.abs(n));
        return r * r;
    }

    /** Smoothstep from 0 at e = 1 to 1 at e = blend. */
    private static double ramp(int e, int blend) {
        // blend must be above 1, otherwise the division yields NaN or infinity. Example with blend
        // = 32: e = 17 gives t = 16/31 ≈ 0.52 and a result of about 0.52.
        final double t = clamp01((double) (e - 1) / (blend - 1));
        return t * t * (3.0 - 2.0 * t);
    }

    private static double clamp01(double v) {
        return v < 0.0 ? 0.0 : v > 1.0 ? 1.0 : v;
    }

    private static synchronized Noise noise(long seed) {
        // One Noise is shared; asking for another seed rebuilds it, so alternating seeds rebuild
        // it every call.
        if (noise == null || noiseSeed != seed) {
            noise = new Noise(new Random(seed ^ NOISE_SALT));
            noiseSeed = seed;
        }
        return noise;
    }

    private static Island[] islands(long seed, int cellX, int cellZ) {
        final Long k = SubstrateCellsSC.key(cellX, cellZ);
        synchronized (ISLANDS) {
            // The cache is dropped whole when the seed changes or it holds more than
            // ISLANDS_CACHED cells, not trimmed entry by entry.
            if (islandSeed != seed || ISLANDS.size() > ISLANDS_CACHED) {
                ISLANDS.clear();
                islandSeed = seed;
            }
            final Island[] got = ISLANDS.get(k);
            if (got != null) return got;
        }
        final Random r = new Random(SubstrateTerrainSC.mix(seed ^ ISLAND_SALT, cellX, cellZ));
        final int want = ISLANDS_MIN + r.nextInt(ISLANDS_MAX - ISLANDS_MIN + 1);
        final int mx = cellX * 256 + MID, mz = cellZ * 256 + MID;
        final List<Island> made = new ArrayList<>();
        // Islands stay inside the void, clear of the pillar and of each other; after the first
        // round of tries only the minimum count is sought, with the smallest radius.
        for (int t = 0; t < 2 * ISLAND_TRIES && made.size() < (t < ISLAND_TRIES ? want : ISLANDS_MIN); t++) {
            final int rad = t < ISLAND_TRIES ? ISLAND_R_MIN + r.nextInt(ISLAND_R_MAX - ISLAND_R_MIN + 1)
                    : ISLAND_R_MIN;
            // Island centres stay within a 4-norm of reach and islands reach at most r + 2 blocks
            // from their centre, so every island ends within 59.5 + 2 = 61.5 of the cell centre.
            // That is inside VOID_SAFE (64), the smallest the void edge can be.
            final double reach = 59.5 - rad;
            // The minimum distance keeps a lobed island ISLAND_CLEAR blocks from the pillar. When
            // reach is below it, d is fixed at this minimum.
            final double from = ISLAND_CLEAR + rad + Island.LOBE;
            final double a = r.nextDouble() * Math.PI * 2.0;
            final double d = from + r.nextDouble() * Math.max(0.0, reach - from);
            final int ix = mx + (int) Math.round(Math.cos(a) * d);
            final int iz = mz + (int) Math.round(Math.sin(a) * d);
            final double u = Math.abs(ix - mx), v = Math.abs(iz - mz);
            // The distance d was drawn in the Euclidean sense and the coordinates were then
            // rounded, which can push the rounded-square distance past reach. Such tries are
            // dropped.
            if (Math.sqrt(Math.sqrt(u * u * u * u + v * v * v * v)) > reach) continue;
            boolean clear = true;
            for (Island o : made) {
                final double ddx = ix - o.x, ddz = iz - o.z;
                // Both islands' lobes and ISLAND_GAP are added, so lobes never touch.
                final double gap = rad + o.r + 2 * Island.LOBE + ISLAND_GAP;
                if (ddx * ddx + ddz * ddz < gap * gap) {
                    clear = false;
                    break;
                }
            }
            if (clear) {
                // Example: rad 5 gives depth 6, and rad 11 gives depth 11.
                final int depth = 3 + rad * 3 / 4;
                final int lo = ISLAND_MIN_Y + depth + 1;
                final int hi = ISLAND_MAX_Y - Island.DOME - 1;
                // Draws from r happen in a fixed order per try, so reordering or adding a draw
                // changes every island for every seed. With lo = 41 + depth and hi = 97, the
                // bottom (y - depth) stays at or above 41 and the domed top at or below 99.
                made.add(new Island(ix, iz, lo + r.nextInt(hi - lo + 1), rad, depth, r.nextLong()));
            }
        }
        final Island[] out = made.toArray(new Island[made.size()]);
        synchronized (ISLANDS) {
            // The island list is built outside the lock, so the seed may have changed meanwhile; a
            // list for an old seed is returned but not cached. Two threads building the same cell
            // get equal lists, because the list depends only on the seed and cell.
            if (islandSeed == seed) ISLANDS.put(k, out);
        }
        return out;
    }

    /** One floating rock: a lobed disc with a domed top and a tapering underside. */
    private static final class Island {
        static final double LOBE = 1.5;
        static final int DOME = 2;
        final int x;
        final int z;
        final int y;
        final int r;
        final int depth;
        final int lobes;
        final double phase;
        final long h;

        Island(int x, int z, int y, int r, int depth, long h) {
            this.x = x;
            this.z = z;
            this.y = y;
            this.r = r;
            this.depth = depth;
            this.h = h;
            lobes = 3 + SubstrateTerrainSC.pick(h, 3);
            phase = SubstrateTerrainSC.pick(h >>> 8, 628) / 100.0;
        }

        /** {bottom, top} of this island over the column, or null if it misses. */
        int[] span(int cx, int cz) {
            final double dx = cx - x, dz = cz - z;
            final double d2 = dx * dx + dz * dz;
            // A cheap distance test before atan2; no lobe reaches past r + LOBE.
            final double outer = r + LOBE + 0.5;
            if (d2 >= outer * outer) return null;
            // Lobe amplitude is scaled by r / 8, capped at 1. Example: r = 5 gives 0.9375; r ≥ 8
            // gives the full 1.5.
            final double rr = r + LOBE * Math.min(1.0, r / 8.0) * Math.sin(Math.atan2(dz, dx) * lobes + phase);
            final double d = Math.sqrt(d2);
            if (d >= rr) return null;
            final double t = d / rr;
            // The top rises DOME blocks at the centre and falls to y at the rim. The underside is
            // deepest at the centre and tapers with (1 - t)^0.75.
            final int top = y + (int) Math.round(DOME * (1.0 - t * t));
            final int bottom = y - (int) Math.round(depth * Math.pow(1.0 - t, 0.75));
            return new int[]{ Math.min(bottom, top), top };
        }
    }

    private static final class Noise {
        final NoiseGeneratorSimplex ridge;
        final NoiseGeneratorSimplex spur;
        final NoiseGeneratorSimplex mass;
        final NoiseGeneratorSimplex dune;
        final NoiseGeneratorSimplex swell;
        final NoiseGeneratorSimplex patch;
        final NoiseGeneratorSimplex wobble;

        /**
         * Every generator draws from one Random in sequence, so reordering these lines would
         * change all terrain for every seed.
         */
        Noise(Random r) {
            ridge = new NoiseGeneratorSimplex(r);
            spur = new NoiseGeneratorSimplex(r);
            mass = new NoiseGeneratorSimplex(r);
            dune = new NoiseGeneratorSimplex(r);
            swell = new NoiseGeneratorSimplex(r);
            patch = new NoiseGeneratorSimplex(r);
            wobble = new NoiseGeneratorSimplex(r);
        }
    }
}

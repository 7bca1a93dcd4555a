/*
 * Decides where embassy sites stand in the overworld, with one result per square region of grid()
 * blocks. Each region rolls a chance and derives CANDIDATES points around its middle. The first
 * point that is far enough from spawn and passes the biome scan and the village and temple
 * clearance becomes the site. Embassies already recorded in the settlement registry or begun as
 * structure starts take precedence. Results are cached per region and dropped when the seed,
 * settings or spawn change. One guaranteed site is read from the registry's extra data or searched
 * once and then stored; the `deciding` flag keeps that search from asking for the guaranteed site
 * again.
 */
package com.sc.embassy;

import com.sc.dim.SubstrateConfigSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;

import cpw.mods.fml.common.FMLLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.BiomeGenMutated;
import net.minecraft.world.biome.WorldChunkManager;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.structure.MapGenVillage;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.common.DimensionManager;

/**
 * Holds only static state: the region cache and the guaranteed-site fields are shared by every
 * caller in the process until checkCache or clearCache resets them.
 */
public final class EmbassySiteSC {

    /**
     * Each region tries this many points, in index order, and keeps the first that fits.
     */
    public static final int CANDIDATES = 16;

    /**
     * Distances measured beyond area(radius): rim and mountain checks reach area+BAND_NEAR, jungle
     * and mushroom area+BAND_MID, and the outer magical or spooky scan area+BAND_FAR.
     */
    public static final int BAND_NEAR = 16;
    public static final int BAND_MID = 64;
    public static final int BAND_FAR = 192;

    /**
     * Percent limits in biomeProblem: at least GOOD_PCT good samples in the area, at most
     * FOREST_PCT forest, and at most HILLS_PCT hills inside the rim. The rim starts EDGE_IN blocks
     * inside radius+31, and at most EDGE_PCT of its samples may be hilly.
     */
    public static final int GOOD_PCT = 40;
    public static final int FOREST_PCT = 60;
    public static final int HILLS_PCT = 25;
    public static final int EDGE_IN = 4;
    public static final int EDGE_PCT = 10;

    /**
     * Thresholds on a biome's field_76748_D (rim hilliness and near-site rejection) and
     * field_76749_E (rim rejection).
     */
    public static final float EDGE_ROOT = 0.3f;
    public static final float HIGH_ROOT = 0.8f;
    public static final float SHATTERED_VAR = 0.6f;

    public static final int LAND_RULES = 3;

    /**
     * Extra clearance added to area(radius) when looking for vanilla village and temple starts.
     */
    public static final int VILLAGE_CLEAR = 128;
    public static final int TEMPLE_CLEAR = 32;

    /**
     * Number of ring points tried for the guaranteed site, and the wider ring in blocks from spawn
     * used when the configured ring yields nothing.
     */
    public static final int GUARANTEE_TRIES = 128;
    public static final int FALLBACK_MIN = 2500;
    public static final int FALLBACK_MAX = 4000;

    /**
     * Margin beyond area(radius) within which a player's field-generator zone rules a site out.
     */
    public static final int ZONE_CLEAR = 32;

    /**
     * Spacing and separation in chunks, plus salts, that gridStart uses to predict where
     * grid-placed villages and temples start.
     */
    public static final int VILLAGE_SPACING = 32;
    public static final int VILLAGE_SEPARATION = 8;
    public static final int TEMPLE_SPACING = 32;
    public static final int TEMPLE_SEPARATION = 8;
    public static final long VILLAGE_SALT = 10387312L;
    public static final long TEMPLE_SALT = 14357617L;

    /**
     * Key of the compound in the registry's extra data that stores the guaranteed site or the
     * "none" marker.
     */
    public static final String EXTRA = "E";

    /**
     * Only a world whose provider has this dimension id passes worldFits.
     */
    public static final int DIM = 0;

    /**
     * Distinct salts keep the hash streams for site seed, candidates, roll and guaranteed ring
     * apart, so the same seed and coordinates give unrelated values.
     */
    private static final long SITE_SALT = 0xe3ba55eL;

    private static final long CAND_SALT = 0xca4d1dL;

    private static final long ROLL_SALT = 0x4011L;

    private static final long GUAR_SALT = 0x6a2a7eeL;

    /**
     * A sample in any of these types counts toward the GOOD_PCT share.
     */
    private static final BiomeDictionary.Type[] GOOD = {
            BiomeDictionary.Type.PLAINS, BiomeDictionary.Type.SAVANNA, BiomeDictionary.Type.SANDY
    };

    /**
     * Any of these within area(radius) rejects the site.
     */
    private static final BiomeDictionary.Type[] NOT_IN = {
            BiomeDictionary.Type.OCEAN, BiomeDictionary.Type.BEACH, BiomeDictionary.Type.SWAMP
    };

    /**
     * This type within area+BAND_NEAR rejects the site.
     */
    private static final BiomeDictionary.Type[] NOT_NEAR = {
            BiomeDictionary.Type.MOUNTAIN
    };

    /**
     * Either type within area+BAND_MID rejects the site.
     */
    private static final BiomeDictionary.Type[] NOT_MID = {
            BiomeDictionary.Type.JUNGLE, BiomeDictionary.Type.MUSHROOM
    };

    private EmbassySiteSC() { }

    /**
     * Region side length in blocks; a configured value below 1024 is raised to 1024.
     */
    public static int grid() {
        return Math.max(1024, SubstrateConfigSC.embassyGrid);
    }

    // Floor division of a block coordinate into grid regions.
    public static int region(int coord, int grid) {
        // Plain division truncates toward zero, so negatives are shifted first; with grid 1024: -1
        // → -1, -1024 → -1, -1025 → -2.
        return coord >= 0 ? coord / grid : (coord + 1) / grid - 1;
    }

    /**
     * Deterministic per region. pick yields 0..99 and the chance is clamped to 0..100, so 0 never
     * passes and 100 always does.
     */
    public static boolean rolls(long worldSeed, int rx, int rz, int chancePct) {
        return pick(mix(worldSeed ^ ROLL_SALT, rx, rz), 100) < Math.max(0, Math.min(100, chancePct));
    }

    /**
     * Points lie within grid/4 of the region's middle on each axis. With grid 1024 and rx 0, the
     * middle is 512 and j is 256; pick gives 0..512, so x falls in 256..768.
     */
    public static int[][] candidates(long worldSeed, int rx, int rz, int grid) {
        final int j = grid / 4;
        final int mx = rx * grid + grid / 2;
        final int mz = rz * grid + grid / 2;
        int[][] out = new int[CANDIDATES][];
        for (int i = 0; i < CANDIDATES; i++) {
            // The index enters both the inner and outer mix, so each candidate gets its own hash;
            // mix(h, 1, 0) derives an independent z value from the same h.
            long h = mix(worldSeed ^ CAND_SALT, mix(rx, rz, i), i);
            out[i] = new int[] { mx + pick(h, 2 * j + 1) - j, mz + pick(mix(h, 1, 0), 2 * j + 1) - j };
        }
        return out;
    }

    /**
     * Fixed per block position, so the same point always gives the same radius and Site seed.
     */
    public static long siteSeed(long worldSeed, int x, int z) {
        return mix(worldSeed ^ SITE_SALT, x, z);
    }

    public static int radius(long siteSeed) {
        return SettlementSizeSC.EMBASSY.radius(siteSeed);
    }

    /**
     * Outer extent in blocks used for scans, clearances and explored checks; radius 40 gives 79.
     */
    public static int area(int radius) {
        return radius + 31 + 8;
    }

    /**
     * Uses longs so the squares cannot overflow; the bound is inclusive, so a point exactly min
     * blocks away counts as far.
     */
    public static boolean farFromSpawn(long x, long z, long sx, long sz, int min) {
        long dx = x - sx;
        long dz = z - sz;
        return dx * dx + dz * dz >= (long) min * min;
    }

    public static int[] villageStart(long worldSeed, int vx, int vz) {
        return gridStart(worldSeed, vx, vz, VILLAGE_SPACING, VILLAGE_SEPARATION, VILLAGE_SALT);
    }

    public static int[] templeStart(long worldSeed, int tx, int tz) {
        return gridStart(worldSeed, tx, tz, TEMPLE_SPACING, TEMPLE_SEPARATION, TEMPLE_SALT);
    }

    // Start chunk of a grid-placed vanilla structure in the given cell.
    private static int[] gridStart(long worldSeed, int cx, int cz, int spacing, int separation, long salt) {
        // The long constants promote the whole sum to long before the seed is added;
        // nextInt(spacing - separation) gives a chunk offset of 0..23 within the 32-chunk cell.
        Random r = new Random(cx * 341873128712L + cz * 132897987541L + worldSeed + salt);
        int x = cx * spacing + r.nextInt(spacing - separation);
        int z = cz * spacing + r.nextInt(spacing - separation);
        return new int[] { x, z };
    }

    public static int gridCell(int chunk, int spacing) {
        // Floor division for chunk coordinates: with spacing 32, chunk -1 → (-32)/32 = -1, -32 →
        // -1, -33 → -2.
        return (chunk < 0 ? chunk - (spacing - 1) : chunk) / spacing;
    }

    /**
     * Points on a ring around the spawn. The angle is a pick of 0..3599 tenths of a degree, turned
     * into radians. The distance runs min..max inclusive. When max < min the range falls back to
     * 1, so d is min. The hash uses min and the index but not max.
     */
    public static int[][] guaranteeCandidates(long worldSeed, int sx, int sz, int min, int max) {
        int[][] out = new int[GUARANTEE_TRIES][];
        for (int i = 0; i < GUARANTEE_TRIES; i++) {
            long h = mix(worldSeed ^ GUAR_SALT, min, i);
            double a = pick(h, 3600) * Math.PI / 1800.0;
            int d = min + pick(mix(h, 1, 0), Math.max(1, max - min + 1));
            out[i] = new int[] {
                    sx + (int) Math.round(Math.cos(a) * d),
                    sz + (int) Math.round(Math.sin(a) * d) };
        }
        return out;
    }

    /**
     * Requires a server-side world in dimension DIM, a world type equal to one of the two checked
     * WorldType constants, and the world info's func_76089_r flag.
     */
    public static boolean worldFits(World w) {
        if (w == null || w.field_72995_K || w.field_73011_w == null || w.field_73011_w.field_76574_g != DIM
                || w.func_72912_H() == null) {
            return false;
        }
        WorldType t = w.func_72912_H().func_76067_t();
        return (t == WorldType.field_77137_b || t == WorldType.field_77135_d)
                && w.func_72912_H().func_76089_r();
    }

    /**
     * Returns null when the land fits, or else a reason string. The first scan covers
     * 0..area+BAND_NEAR and counts samples. The share rules run next, in order: good, inner hills,
     * rim hills, forest. A last scan of the outer band without counts comes after those. Shares
     * are compared as products to avoid rounding: 70 good of 200 gives 7000 < 8000, reported as
     * "35% < 40%". meanRoot, if given, receives the mean field_76748_D over the area samples.
     */
    public static String biomeProblem(WorldChunkManager m, int x, int z, int radius, float[] meanRoot) {
        final int area = area(radius);
        final int near = area + BAND_NEAR;
        int[] count = new int[7];
        double[] root = new double[1];
        // A from of -1 lets the centre sample (distance 0) through the d <= from skip.
        String p = scan(m, x, z, radius, -1, near, count, root);
        if (p != null) return p;
        int inArea = count[0], good = count[1], forest = count[2];
        int inner = count[3], hills = count[4];
        int rim = count[5], rimHills = count[6];
        // Guards the divisions below; with no area samples there is no share to judge.
        if (inArea == 0) return "no biome read";
        if (meanRoot != null && meanRoot.length > 0) meanRoot[0] = (float) (root[0] / inArea);
        if (good * 100 < GOOD_PCT * inArea) {
            return "plains / savanna / sand " + (good * 100 / inArea) + "% < " + GOOD_PCT + "%";
        }
        // Math.max(1, ...) keeps an empty inner or rim set from dividing by zero; with zero
        // samples the count is also zero, so the rule passes.
        if (hills * 100 > HILLS_PCT * Math.max(1, inner)) {
            return "hills " + (hills * 100 / Math.max(1, inner)) + "% > " + HILLS_PCT + "%";
        }
        if (rimHills * 100 > EDGE_PCT * Math.max(1, rim)) {
            return "hills at the rim " + (rimHills * 100 / Math.max(1, rim)) + "% > " + EDGE_PCT + "%";
        }
        if (forest * 100 > FOREST_PCT * inArea) {
            return "forest " + (forest * 100 / inArea) + "% > " + FOREST_PCT + "%";
        }
        // No counts are passed, so this pass only applies the distance rules. In this band only
        // magical or spooky (to area+BAND_FAR) and jungle or mushroom (to area+BAND_MID) can still
        // fire.
        return scan(m, x, z, radius, near, area + BAND_FAR, null, null);
    }

    /**
     * Reads biomes in 4-block cells (block coordinates shifted right by 2, cell centre at
     * cell*4+2) over a square wide enough for `to`. It applies the rules to each sample whose
     * centre distance lies in (from, to] and stops at the first failing one. count slots: 0 area,
     * 1 good, 2 forest, 3 inner, 4 inner hills, 5 rim, 6 hilly rim; root[0] sums field_76748_D.
     * With to = 100, n is 50 + 2 = 52 cells, or 208 blocks, which covers the 200-block span plus
     * rounding.
     */
    private static String scan(WorldChunkManager m, int x, int z, int radius,
                               int from, int to, int[] count, double[] root) {
        final int area = area(radius);
        final int rim = radius + 31 - EDGE_IN;
        int q0x = (x - to) >> 2, q0z = (z - to) >> 2;
        int n = (2 * to >> 2) + 2;
        BiomeGenBase[] b = m.func_76937_a(null, q0x, q0z, n, n);
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) {
                BiomeGenBase g = b[i + j * n];
                // Cells without a biome are skipped and counted nowhere.
                if (g == null) continue;
                double dx = ((q0x + i << 2) + 2) - (x + 0.5);
                double dz = ((q0z + j << 2) + 2) - (z + 0.5);
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d <= from || d > to) continue;
                BiomeGenBase t = typed(g);
                // && binds tighter than ||: any MAGICAL sample rejects, while SPOOKY rejects only
                // when vanillaRoofed(g) is false. The roofed test uses the raw biome, while the
                // type tests use its base.
                if (BiomeDictionary.isBiomeOfType(t, BiomeDictionary.Type.MAGICAL)
                        || BiomeDictionary.isBiomeOfType(t, BiomeDictionary.Type.SPOOKY)
                        && !vanillaRoofed(g)) {
                    return "magical / spooky " + g.field_76791_y + " within " + (int) d;
                }
                if (d <= area + BAND_MID && any(t, NOT_MID)) {
                    return "jungle / mushroom " + g.field_76791_y + " within " + (int) d;
                }
                // Rejects a mountain type, or a biome whose raw field_76748_D reaches HIGH_ROOT,
                // within area+BAND_NEAR.
                if (d <= area + BAND_NEAR
                        && (any(t, NOT_NEAR) || g.field_76748_D >= HIGH_ROOT)) {
                    return "mountains / plateau " + g.field_76791_y + " within " + (int) d;
                }
                boolean hill = BiomeDictionary.isBiomeOfType(t, BiomeDictionary.Type.HILLS);
                // Rim band from radius+27 to area+BAND_NEAR; for radius 40 that is 67..95 blocks.
                boolean onRim = d >= rim && d <= area + BAND_NEAR;
                if (onRim && g.field_76749_E >= SHATTERED_VAR) {
                    return "shattered land at the rim " + g.field_76791_y + " at " + (int) d;
                }
                if (d <= area && any(t, NOT_IN)) {
                    return "water " + g.field_76791_y + " within " + (int) d;
                }
                // Rim counting precedes area counting, so a sample between rim and area is counted
                // in both sets.
                if (onRim && count != null) {
                    count[5]++;
                    count[6] += hill || g.field_76748_D >= EDGE_ROOT ? 1 : 0;
                }
                if (d <= area && count != null) {
                    count[0]++;
                    count[1] += any(t, GOOD) ? 1 : 0;
                    count[2] += BiomeDictionary.isBiomeOfType(t, BiomeDictionary.Type.FOREST) ? 1 : 0;
                    // Inner samples are strictly inside the rim, so hills on the rim itself are
                    // judged only by the rim rule.
                    if (d < rim) {
                        count[3]++;
                        count[4] += hill ? 1 : 0;
                    }
                    // Sums the raw biome's value, not the typed base's; biomeProblem divides it by
                    // count[0].
                    root[0] += g.field_76748_D;
                }
            }
        }
        return null;
    }

    // Mutated biomes are typed by their base biome.
    private static BiomeGenBase typed(BiomeGenBase g) {
        if (g instanceof BiomeGenMutated && g.field_76756_M >= 128) {
            BiomeGenBase base = BiomeGenBase.func_150565_n()[g.field_76756_M - 128];
            return base != null ? base : g;
        }
        return g;
    }

    private static boolean vanillaRoofed(BiomeGenBase g) {
        // Matches the id of BiomeGenBase.field_150585_R and its mutated id (id + 128).
        int id = BiomeGenBase.field_150585_R.field_76756_M;
        return g.field_76756_M == id || g.field_76756_M == id + 128;
    }

    private static boolean any(BiomeGenBase g, BiomeDictionary.Type[] types) {
        for (BiomeDictionary.Type t : types) if (BiomeDictionary.isBiomeOfType(g, t)) return true;
        return false;
    }

    /**
     * Checks the village grid cells covering the square x±clear. Each predicted start chunk's
     * centre (chunk*16+8) counts only if it lies within clear blocks and the chunk manager accepts
     * its biome for villages at radius 0. With clear 207 and x 1000, chunks 49..75 map to cells
     * 1..2.
     */
    public static boolean villageNear(World w, int x, int z, int clear) {
        WorldChunkManager m = w.func_72959_q();
        long seed = w.func_72905_C();
        int c0x = gridCell((x - clear) >> 4, VILLAGE_SPACING);
        int c1x = gridCell((x + clear) >> 4, VILLAGE_SPACING);
        int c0z = gridCell((z - clear) >> 4, VILLAGE_SPACING);
        int c1z = gridCell((z + clear) >> 4, VILLAGE_SPACING);
        long r2 = (long) clear * clear;
        for (int vx = c0x; vx <= c1x; vx++) {
            for (int vz = c0z; vz <= c1z; vz++) {
                int[] c = villageStart(seed, vx, vz);
                // The shift is done in int, and adding 8L widens the result to long for the
                // distance math.
                long bx = (c[0] << 4) + 8L, bz = (c[1] << 4) + 8L;
                long dx = bx - x, dz = bz - z;
                if (dx * dx + dz * dz <= r2 && m.func_76940_a((int) bx, (int) bz, 0,
                        MapGenVillage.field_75055_e)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same cell walk as villageNear with the temple grid. The start counts only when its
     * centre biome is, by identity, one of the five listed biome objects, so mutated variants of
     * them do not count.
     */
    public static boolean templeNear(World w, int x, int z, int clear) {
        WorldChunkManager m = w.func_72959_q();
        long seed = w.func_72905_C();
        int c0x = gridCell((x - clear) >> 4, TEMPLE_SPACING);
        int c1x = gridCell((x + clear) >> 4, TEMPLE_SPACING);
        int c0z = gridCell((z - clear) >> 4, TEMPLE_SPACING);
        int c1z = gridCell((z + clear) >> 4, TEMPLE_SPACING);
        long r2 = (long) clear * clear;
        for (int tx = c0x; tx <= c1x; tx++) {
            for (int tz = c0z; tz <= c1z; tz++) {
                int[] c = templeStart(seed, tx, tz);
                long bx = (c[0] << 4) + 8L, bz = (c[1] << 4) + 8L;
                long dx = bx - x, dz = bz - z;
                if (dx * dx + dz * dz <= r2) {
                    BiomeGenBase g = m.func_76935_a((int) bx, (int) bz);
                    if (g == BiomeGenBase.field_76769_d || g == BiomeGenBase.field_76786_s
                            || g == BiomeGenBase.field_76782_w || g == BiomeGenBase.field_76792_x
                            || g == BiomeGenBase.field_76780_h) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The site's radius comes from its own seed. The cheap biome scan runs first and fills root,
     * from which EmbassyLayoutSC.floorY derives the floor height. Village and temple clearance
     * follow, each scaled from area(radius). This does not test spawn distance; callers do that.
     */
    public static Site fitSite(World w, int x, int z, boolean guaranteed) {
        long seed = siteSeed(w.func_72905_C(), x, z);
        int r = radius(seed);
        float[] root = new float[1];
        if (biomeProblem(w.func_72959_q(), x, z, r, root) != null) return null;
        int area = area(r);
        if (villageNear(w, x, z, area + VILLAGE_CLEAR)) return null;
        if (templeNear(w, x, z, area + TEMPLE_CLEAR)) return null;
        return new Site(x, z, r, EmbassyLayoutSC.floorY(root[0]), seed, guaranteed);
    }

    /**
     * Runs the same checks as fitSite in the same order, but returns the first reason as text;
     * null means the land would fit.
     */
    public static String landProblem(World w, int x, int z) {
        int r = radius(siteSeed(w.func_72905_C(), x, z));
        String b = biomeProblem(w.func_72959_q(), x, z, r, null);
        if (b != null) return b;
        int area = area(r);
        if (villageNear(w, x, z, area + VILLAGE_CLEAR)) {
            return "a village's start within " + (area + VILLAGE_CLEAR);
        }
        return templeNear(w, x, z, area + TEMPLE_CLEAR)
                ? "a temple within " + (area + TEMPLE_CLEAR) : null;
    }

    /**
     * Immutable site description. made marks one taken from a registry record or a structure start
     * rather than from land checks; guaranteed marks the single guaranteed site.
     */
    public static final class Site {
        public final int x;
        public final int z;
        public final int radius;
        public final int floorY;
        public final long seed;
        public final boolean guaranteed;

        public final boolean made;

        public Site(int x, int z, int radius, int floorY, long seed, boolean guaranteed) {
            this(x, z, radius, floorY, seed, guaranteed, false);
        }

        public Site(int x, int z, int radius, int floorY, long seed, boolean guaranteed, boolean made) {
            this.x = x; this.z = z; this.radius = radius;
            this.floorY = floorY; this.seed = seed; this.guaranteed = guaranteed;
            this.made = made;
        }

        public int area() { return EmbassySiteSC.area(radius); }

        /**
         * Squared distance to the centre of the core block, so compare it with squared reaches.
         */
        public double distSq(double px, double pz) {
            double dx = px - (x + 0.5), dz = pz - (z + 0.5);
            return dx * dx + dz * dz;
        }

        /**
         * The arithmetic shift floors negative coordinates: x = -1 is chunk -1.
         */
        public int chunkX() { return x >> 4; }

        public int chunkZ() { return z >> 4; }

        /**
         * Sets the guaranteed flag and keeps made, so a guaranteed site that is already built
         * stays marked as built.
         */
        Site guaranteedCopy() { return new Site(x, z, radius, floorY, seed, true, made); }

        @Override
        public String toString() {
            return x + " " + z + " r" + radius + " floor " + floorY
                    + (guaranteed ? " (guaranteed)" : "");
        }
    }

    /**
     * Region key to Site. Regions without a site store NONE, so a null from get always means the
     * region was never computed.
     */
    private static final Map<Long, Site> CACHE = new HashMap<Long, Site>();

    // Cached marker for regions without an embassy.
    private static final Site NONE = new Site(0, 0, 0, 0, 0L, false);

    /**
     * The settings the cache was filled under; checkCache clears the cache when any of them
     * differs.
     */
    private static long cacheSeed;
    private static int cacheGrid;
    private static int cacheChance;
    private static int cacheSpawnMin;
    private static int cacheSpawnX;
    private static int cacheSpawnZ;

    /**
     * guaranteedSite may stay null after guaranteedRead is true, meaning no site was stored or
     * found. The flag stops the lookup from running again until clearCache.
     */
    private static Site guaranteedSite;
    private static boolean guaranteedRead;

    /**
     * True only while decideGuaranteed searches. guaranteed() then returns null, and site and
     * siteAtChunk skip the guaranteed filter, so the search sees raw region sites and cannot
     * recurse into itself.
     */
    private static boolean deciding;

    /**
     * Computes a region's site once and caches it; the guaranteed site then takes precedence. If
     * it stands at the same point, it is returned instead, carrying the guaranteed flag. A region
     * site that is not made and lies closer than grid/2 to it is hidden; with grid 1024 that is
     * 512 blocks.
     */
    public static Site site(World w, int rx, int rz) {
        if (!worldFits(w)) return null;
        checkCache(w);
        // Packs rx into the high 32 bits and rz, masked to unsigned, into the low 32: rx 1, rz -1
        // → 0x00000001FFFFFFFF.
        Long k = ((long) rx << 32) ^ (rz & 0xffffffffL);
        Site s = CACHE.get(k);
        if (s == null) {
            s = compute(w, rx, rz);
            CACHE.put(k, s == null ? NONE : s);
        }
        if (s == null || s == NONE) return null;
        Site g = deciding ? null : guaranteed(w);
        if (g != null && g.x == s.x && g.z == s.z) return g;
        if (!s.made && g != null
                && g.distSq(s.x + 0.5, s.z + 0.5) < (double) (grid() / 2) * (grid() / 2)) {
            return null;
        }
        return s;
    }

    /**
     * Built embassies are returned before the chance roll, so they survive config changes.
     * Otherwise the region must roll. Candidates closer than embassySpawnMin to spawn are skipped,
     * and the first one fitSite accepts wins.
     */
    private static Site compute(World w, int rx, int rz) {
        int grid = grid();
        long seed = w.func_72905_C();
        int[][] cands = candidates(seed, rx, rz, grid);
        Site made = made(w, cands);
        if (made != null) return made;
        if (!rolls(seed, rx, rz, SubstrateConfigSC.embassyChance)) return null;
        int sx = w.func_72912_H().func_76079_c(), sz = w.func_72912_H().func_76074_e();
        for (int[] c : cands) {
            if (!farFromSpawn(c[0], c[1], sx, sz, SubstrateConfigSC.embassySpawnMin)) continue;
            Site s = fitSite(w, c[0], c[1], false);
            if (s != null) return s;
        }
        return null;
    }

    /**
     * Registry records at candidate centres come first; only embassy records are taken. Structure
     * starts in the candidates' chunks come next, skipping the guaranteed site's chunk so the
     * region cannot claim it. guaranteedSite is read directly so that this path never starts the
     * guaranteed search.
     */
    private static Site made(World w, int[][] cands) {
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        for (int[] c : cands) {
            SettlementRegistrySC.Settlement rec = reg == null ? null
                    : reg.atCentre(DIM, c[0], c[1]);
            if (rec != null && SettlementSC.isEmbassy(rec)) return ofRecord(rec);
        }
        MapGenEmbassySC gen = EmbassySC.mapGen(w);
        Site g = guaranteedRead ? guaranteedSite : null;
        // Iterating an empty array when there is no map generator keeps gen from being
        // dereferenced.
        for (int[] c : gen == null ? new int[0][] : cands) {
            StructureEmbassyStartSC st = gen.startAt(w, c[0] >> 4, c[1] >> 4);
            if (st == null) continue;
            if (g != null && g.chunkX() == (c[0] >> 4) && g.chunkZ() == (c[1] >> 4)) continue;
            Site s = ofStart(w, st);
            // A start whose core matches this candidate is returned. One whose core lies elsewhere
            // is passed over, and the next candidate is tried.
            if (s != null && s.x == c[0] && s.z == c[1]) return s;
            // A start whose func_75069_d is false still reserves the candidate: it becomes a made
            // site with floor 65 and a radius from its own seed.
            if (!st.func_75069_d()) {
                long seed = siteSeed(w.func_72905_C(), c[0], c[1]);
                return new Site(c[0], c[1], radius(seed), 65, seed, false, true);
            }
        }
        return null;
    }

    public static Site ofRecord(SettlementRegistrySC.Settlement rec) {
        return new Site(rec.x, rec.z, rec.radius, rec.floorY, rec.seed, false, true);
    }

    /**
     * Returns null for a missing start, one whose func_75069_d is false, or one without a
     * ComponentEmbGroundSC; the seed comes from the ground's core position.
     */
    private static Site ofStart(World w, StructureEmbassyStartSC st) {
        ComponentEmbGroundSC g = st != null && st.func_75069_d()
                ? ComponentEmbGroundSC.of(st) : null;
        return g == null ? null
                : new Site(g.coreX(), g.coreZ(), g.radius(), g.floor(),
                        siteSeed(w.func_72905_C(), g.coreX(), g.coreZ()), false, true);
    }

    /**
     * Only a start whose core equals the given block counts; any other position in the same chunk
     * gives null.
     */
    public static Site siteOfStart(World w, int x, int z) {
        MapGenEmbassySC gen = worldFits(w) ? EmbassySC.mapGen(w) : null;
        Site s = gen == null ? null : ofStart(w, gen.startAt(w, x >> 4, z >> 4));
        return s != null && s.x == x && s.z == z ? s : null;
    }

    /**
     * Spawn coordinates are part of the key because compute filters candidates by distance from
     * spawn.
     */
    private static void checkCache(World w) {
        int sx = w.func_72912_H().func_76079_c(), sz = w.func_72912_H().func_76074_e();
        if (cacheSeed != w.func_72905_C() || cacheGrid != grid()
                || cacheChance != SubstrateConfigSC.embassyChance
                || cacheSpawnMin != SubstrateConfigSC.embassySpawnMin
                || cacheSpawnX != sx || cacheSpawnZ != sz) {
            CACHE.clear();
            cacheSeed = w.func_72905_C(); cacheGrid = grid();
            cacheChance = SubstrateConfigSC.embassyChance;
            cacheSpawnMin = SubstrateConfigSC.embassySpawnMin;
            cacheSpawnX = sx; cacheSpawnZ = sz;
        }
    }

    /**
     * The guaranteed site is checked first. Then, cheaply: the chunk's region must pass the roll
     * and one candidate must fall in this chunk. Only then is the region computed. Regions that
     * fail the roll give null here without computing.
     */
    public static Site siteAtChunk(World w, int cx, int cz) {
        if (!worldFits(w)) return null;
        Site g = deciding ? null : guaranteed(w);
        if (g != null && g.chunkX() == cx && g.chunkZ() == cz) return g;
        int grid = grid();
        int rx = region(cx << 4, grid), rz = region(cz << 4, grid);
        if (!rolls(w.func_72905_C(), rx, rz, SubstrateConfigSC.embassyChance)) return null;
        boolean mine = false;
        for (int[] c : candidates(w.func_72905_C(), rx, rz, grid)) {
            mine |= (c[0] >> 4) == cx && (c[1] >> 4) == cz;
        }
        if (!mine) return null;
        Site s = site(w, rx, rz);
        return s != null && s.chunkX() == cx && s.chunkZ() == cz ? s : null;
    }

    public static Site siteAtCore(World w, int x, int z) {
        Site s = siteAtChunk(w, x >> 4, z >> 4);
        return s != null && s.x == x && s.z == z ? s : null;
    }

    /**
     * Checks every region overlapping the square x±reach and keeps sites within reach. The
     * guaranteed site is added when in reach and not already listed at the same point. The list is
     * sorted nearest first, so an empty list means nothing in reach.
     */
    public static List<Site> near(World w, int x, int z, int reach) {
        List<Site> out = new ArrayList<Site>();
        if (!worldFits(w)) return out;
        int grid = grid();
        long r2 = (long) reach * reach;
        for (int rx = region(x - reach, grid); rx <= region(x + reach, grid); rx++) {
            for (int rz = region(z - reach, grid); rz <= region(z + reach, grid); rz++) {
                Site s = site(w, rx, rz);
                if (s != null && s.distSq(x, z) <= r2) out.add(s);
            }
        }
        Site g = guaranteed(w);
        if (g != null && g.distSq(x, z) <= r2) {
            boolean had = false;
            for (Site s : out) had |= s.x == g.x && s.z == g.z;
            if (!had) out.add(g);
        }
        Collections.sort(out, new Comparator<Site>() {
            @Override public int compare(Site a, Site b) {
                return Double.compare(a.distSq(x, z), b.distSq(x, z));
            }
        });
        return out;
    }

    public static Site nearest(World w, int x, int z, int reach) {
        List<Site> l = near(w, x, z, reach);
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * Lazily finds the guaranteed site. It returns null during a search, on a client, while
     * field_72987_B is set, or before the world info's func_76070_v is true. guaranteedRead is set
     * before reading, so a failed read or search is not repeated until clearCache. Only a server
     * world with embassies enabled may start a search.
     */
    public static Site guaranteed(World w) {
        if (deciding || !worldFits(w) || w.field_72995_K || w.field_72987_B
                || w.func_72912_H() == null || !w.func_72912_H().func_76070_v()) {
            return null;
        }
        if (!guaranteedRead) {
            guaranteedRead = true;
            guaranteedSite = read(w);
            if (guaranteedSite == null && w instanceof WorldServer
                    && SettlementSC.embassiesGenerate()) {
                guaranteedSite = decideGuaranteed((WorldServer) w);
            }
        }
        return guaranteedSite;
    }

    private static Site read(World w) {
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        NBTTagCompound e = r == null ? null : r.extra.func_74775_l(EXTRA);
        // A stored site always has "x"; a "none" marker lacks it and reads as no site.
        if (e == null || !e.func_74764_b("x")) return null;
        return new Site(e.func_74762_e("x"), e.func_74762_e("z"), e.func_74762_e("r"),
                e.func_74762_e("f"), e.func_74763_f("s"), true);
    }

    /**
     * Returns a stored site if present. A stored "none" marker with matching settings and version
     * 3 skips the search. The search tries, in order: the nearest grid site in the configured
     * ring, then points on that ring, then points on the FALLBACK ring. The outcome, a site or a
     * "none" marker with its settings, is written to the registry. The registry is marked for
     * saving, and the result is cached in memory.
     */
    public static Site decideGuaranteed(WorldServer w) {
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        if (r == null || !worldFits(w)) return null;
        Site had = read(w);
        if (had != null) { guaranteedSite = had; guaranteedRead = true; return had; }
        int grid = grid();
        int min = SubstrateConfigSC.embassyRingMin, max = SubstrateConfigSC.embassyRingMax;
        NBTTagCompound e = r.extra.func_74775_l(EXTRA);
        // A previous search under the same settings found no place.
        if (e.func_74767_n("none") && e.func_74762_e("grid") == grid
                && e.func_74762_e("min") == min && e.func_74762_e("max") == max
                && e.func_74762_e("chance") == SubstrateConfigSC.embassyChance
                && e.func_74762_e("v") == 3) {
            return null;
        }
        long t0 = System.currentTimeMillis();
        // deciding is reset in finally, so an exception in the search cannot leave guaranteed()
        // returning null for good.
        deciding = true;
        boolean onGrid = false;
        Site found;
        try {
            found = gridInRing(w, min, max);
            onGrid = found != null;
            if (found == null) found = ring(w, min, max);
            if (found == null) found = ring(w, FALLBACK_MIN, FALLBACK_MAX);
        } finally {
            deciding = false;
        }
        NBTTagCompound d = new NBTTagCompound();
        if (found == null) {
            d.func_74757_a("none", true);
            d.func_74768_a("grid", grid);
            d.func_74768_a("min", min);
            d.func_74768_a("max", max);
            d.func_74768_a("chance", SubstrateConfigSC.embassyChance);
            d.func_74768_a("v", 3);
            FMLLog.warning("[Silicon Age] Tuners' Embassies: no place for the guaranteed embassy "
                    + "%d..%d nor %d..%d blocks from the spawn (the land round it is explored, "
                    + "or sea, mountains and forest) - only the grid's embassies will stand",
                    new Object[] { min, max, FALLBACK_MIN, FALLBACK_MAX });
        } else {
            // The stored seed is the site's own seed; "g" records whether it came from the grid,
            // and "at" records the world's func_82737_E time.
            found = found.guaranteedCopy();
            d.func_74768_a("x", found.x);
            d.func_74768_a("z", found.z);
            d.func_74768_a("r", found.radius);
            d.func_74768_a("f", found.floorY);
            d.func_74772_a("s", found.seed);
            d.func_74757_a("g", onGrid);
            d.func_74772_a("at", w.func_82737_E());
            d.func_74768_a("v", 3);
            FMLLog.info("[Silicon Age] Tuners' Embassies: the guaranteed embassy stands at %d %d"
                    + " (%s, %d blocks from the spawn; chosen in %d ms)",
                    new Object[] { found.x, found.z,
                    onGrid ? "the grid's" : "its own point",
                    (int) Math.sqrt(found.distSq(w.func_72912_H().func_76079_c(),
                            w.func_72912_H().func_76074_e())),
                    System.currentTimeMillis() - t0 });
        }
        r.extra.func_74782_a(EXTRA, d);
        // Marks the registry dirty so the new extra compound gets saved.
        r.func_76185_a();
        guaranteedSite = found;
        guaranteedRead = true;
        return found;
    }

    /**
     * Among region sites within max of spawn, skips those closer than min, those in explored land,
     * and those near a player zone, and keeps the nearest. deciding is set here, so near() lists
     * unfiltered region sites.
     */
    private static Site gridInRing(WorldServer w, int min, int max) {
        int sx = w.func_72912_H().func_76079_c(), sz = w.func_72912_H().func_76074_e();
        Site best = null;
        for (Site s : near(w, sx, sz, max)) {
            if (!farFromSpawn(s.x, s.z, sx, sz, min)) continue;
            if (explored(w, s)) continue;
            if (zoneNear(w, s)) continue;
            if (best == null || s.distSq(sx, sz) < best.distSq(sx, sz)) best = s;
        }
        return best;
    }

    /**
     * Tries the ring points in order and returns the first that fits the land. It must also keep
     * at least grid/2 from every region site and every registry embassy in DIM, and lie in
     * unexplored land away from player zones.
     */
    private static Site ring(WorldServer w, int min, int max) {
        int sx = w.func_72912_H().func_76079_c(), sz = w.func_72912_H().func_76074_e();
        int half = grid() / 2;
        for (int[] c : guaranteeCandidates(w.func_72905_C(), sx, sz, min, max)) {
            Site s = fitSite(w, c[0], c[1], true);
            if (s == null) continue;
            boolean clear = true;
            for (Site g : near(w, s.x, s.z, half)) {
                // near() returns only sites within half, so any site it lists rules the point out
                // unless it sits at exactly half a grid.
                clear &= g.distSq(s.x + 0.5, s.z + 0.5) >= (double) half * half;
            }
            SettlementRegistrySC reg = SettlementRegistrySC.get(w);
            for (SettlementRegistrySC.Settlement e : reg == null
                    ? new ArrayList<SettlementRegistrySC.Settlement>() : reg.embassies()) {
                clear &= e.dim != DIM || e.distSq(s.x + 0.5, s.z + 0.5) >= (double) half * half;
            }
            if (!clear) continue;
            if (explored(w, s)) continue;
            if (zoneNear(w, s)) continue;
            return s;
        }
        return null;
    }

    /**
     * The search radius is the site's area plus ZONE_CLEAR.
     */
    public static boolean zoneNear(World w, Site s) {
        return TileEntityFieldGeneratorSC
                .playerZoneNear(w, DIM, s.x, s.z, s.area() + ZONE_CLEAR);
    }

    // True if any chunk of the site's area is loaded or already saved.
    public static boolean explored(WorldServer w, Site s) {
        // Covers the square of chunks around the core. Loaded chunks are tested first. Saved
        // chunks are then tested per 32×32 region file: a missing file skips its chunks before the
        // loader is asked. If there is no save directory or the loader is not an AnvilChunkLoader,
        // only loaded chunks count.
        int a = s.area();
        int c0x = (s.x - a) >> 4, c1x = (s.x + a) >> 4;
        int c0z = (s.z - a) >> 4, c1z = (s.z + a) >> 4;
        IChunkProvider cp = w.func_72863_F();
        ChunkProviderServer server = cp instanceof ChunkProviderServer ? (ChunkProviderServer) cp : null;
        if (server != null) {
            for (int cx = c0x; cx <= c1x; cx++) {
                for (int cz = c0z; cz <= c1z; cz++) {
                    if (server.func_73149_a(cx, cz)) return true;
                }
            }
        }
        File dir = regionDir(w);
        IChunkLoader loader = server == null ? null : server.field_73247_e;
        if (dir == null || !(loader instanceof AnvilChunkLoader)) return false;
        for (int rx = c0x >> 5; rx <= c1x >> 5; rx++) {
            for (int rz = c0z >> 5; rz <= c1z >> 5; rz++) {
                if (!new File(dir, "r." + rx + "." + rz + ".mca").exists()) continue;
                // Clamps the chunk range to this region file: region 1 covers chunks 32..63.
                for (int cx = Math.max(c0x, rx << 5); cx <= Math.min(c1x, (rx << 5) + 31); cx++) {
                    for (int cz = Math.max(c0z, rz << 5); cz <= Math.min(c1z, (rz << 5) + 31); cz++) {
                        if (((AnvilChunkLoader) loader).chunkExists(w, cx, cz)) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The single-chunk form of explored: loaded, or present in its region file through the Anvil
     * loader.
     */
    public static boolean chunkOnDisk(WorldServer w, int cx, int cz) {
        IChunkProvider cp = w.func_72863_F();
        ChunkProviderServer server = cp instanceof ChunkProviderServer ? (ChunkProviderServer) cp : null;
        if (server != null && server.func_73149_a(cx, cz)) return true;
        File dir = regionDir(w);
        if (dir == null
                || !new File(dir, "r." + (cx >> 5) + "." + (cz >> 5) + ".mca").exists()) {
            return false;
        }
        IChunkLoader loader = server == null ? null : server.field_73247_e;
        return loader instanceof AnvilChunkLoader
                && ((AnvilChunkLoader) loader).chunkExists(w, cx, cz);
    }

    private static File regionDir(WorldServer w) {
        // Returns null when the world has no save handler or save directory; a null save folder
        // from the provider means the region directory sits at the root.
        File root = w.func_72860_G() == null ? null : w.func_72860_G().func_75765_b();
        if (root == null) return null;
        String sub = w.field_73011_w.getSaveFolder();
        return new File(sub == null ? root : new File(root, sub), "region");
    }

    public static boolean regionFileExists(int dim, int cx, int cz) {
        File root = DimensionManager.getCurrentSaveRootDirectory();
        if (root == null) return false;
        // Dimension 0 uses the save root and any other dimension uses "DIM" plus its id, e.g.
        // DIM-1.
        File base = dim == 0 ? root : new File(root, "DIM" + dim);
        return new File(new File(base, "region"), "r." + (cx >> 5) + "." + (cz >> 5) + ".mca").exists();
    }

    /**
     * Drops region sites and the guaranteed state, and clears deciding. The zeroed seed and grid
     * make the next checkCache take the current settings.
     */
    public static void clearCache() {
        CACHE.clear();
        cacheSeed = 0;
        cacheGrid = 0;
        guaranteedSite = null;
        guaranteedRead = false;
        deciding = false;
    }

    // 64-bit hash of a seed and two values.
    static long mix(long seed, long a, long b) {
        // Multiplies a and b by two different odd constants so that swapping them changes the
        // hash. The xor-shift and multiply rounds then spread every input bit across the result.
        long h = seed ^ (a * 0x9E3779B97F4A7C15L) ^ (b * 0xC2B2AE3D27D4EB4FL);
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return h;
    }

    static int pick(long h, int n) {
        // Shifting right by one clears the sign bit, so the remainder lies in 0..n-1; an n of 0 or
        // less is treated as 1 and gives 0.
        return (int) ((h >>> 1) % Math.max(1, n));
    }
}

package com.sc.dim;

import java.util.Random;

import net.minecraft.world.gen.NoiseGeneratorPerlin;

/**
 * The Si-14 Substrate's geometry, and nothing but geometry: pure functions of
 * {seed, coordinates}, so they can be asked for any cell of the plane. Canyons run along
 * a square grid of lines; where two lines cross the canyon floor widens into a flat
 * plaza, and between crossings the floor ramps from one plaza's height to the next.
 * Everything else is terraced plateau.
 */
public final class SubstrateTerrainSC {
	/** World units between grid lines. */
	public static final int GRID = 256;
	/** Distance from a grid line within which a cell counts as canyon belt. */
	public static final int CANYON_BELT = 24;
	/** Plateau terrace band. */
	public static final int PLATEAU_MIN = 64;
	public static final int PLATEAU_MAX = 74;
	/** Blocks per terrace step. */
	public static final int TERRACE_STEP = 2;
	/** Canyon width band (blocks, wall to wall). */
	public static final int CANYON_WIDTH_MIN = 9;
	public static final int CANYON_WIDTH_MAX = 15;
	/** Canyon depth band below the plateau. */
	public static final int CANYON_DEPTH_MIN = 30;
	public static final int CANYON_DEPTH_MAX = 50;
	public static final int BASE_TOP = 20;
	public static final int METAL_TOP = 40;
	public static final int OXIDE_FROM = 60;
	/** Floor heights at the canyon nodes (line crossings). */
	public static final int CANYON_FLOOR_MIN = 24;
	public static final int CANYON_FLOOR_MAX = 34;
	/** How far a crossing's flat plaza reaches past the wider canyon's half-width. */
	public static final int CROSSING_EXTRA = 5;
	/** Noise-varied crust depth range. */
	public static final int CRUST_MIN = 2;
	public static final int CRUST_MAX = 6;
	/** Oxide-band period (blocks). */
	public static final int BAND = 3;

	private static final int OCTAVES = 3;
	/** Terrace noise frequency. */
	private static final double TERRACE_SCALE = 0.025;
	private static final double TERRACE_SPAN = 4.0;
	/** Fraction of a step past which the terrace rises one extra block. */
	private static final double LIP = 0.8;
	/** Crust noise frequency, sampled at an offset from the terrace noise. */
	private static final double CRUST_SCALE = 1.0 / 12.0;
	private static final double CRUST_OFFSET = 4096.0;
	/** Salt mixed into the world seed for the terrain noise. */
	private static final long NOISE_SALT = 0x5115c0de14L;
	/** One-entry noise cache, keyed by seed. */
	private static long noiseSeed;
	private static NoiseGeneratorPerlin noise;

	private SubstrateTerrainSC() {}

	/** Distance from {@code coord} to the nearest grid line ({@code coord} ≡ 0 mod {@link #GRID}). */
	public static int distanceToLine(int coord) {
		// The double modulo keeps m in 0..GRID-1 for negative coordinates: coord -10 gives m 246,
		// distance 10.
		final int m = ((coord % GRID) + GRID) % GRID;
		return Math.min(m, GRID - m);
	}

	/** Index of the nearest grid line (line 0 sits at coordinate 0). */
	public static int lineIndex(int coord) {
		// Shifted by half a grid so the nearest line wins: 127 gives 0, 128 gives 1, -129 gives
		// -1.
		return floorDiv(coord + GRID / 2, GRID);
	}

	/** True within {@link #CANYON_BELT} of a grid line on either axis. */
	public static boolean inCanyonBelt(int x, int z) {
		return distanceToLine(x) <= CANYON_BELT || distanceToLine(z) <= CANYON_BELT;
	}

	/** Biome kind of a surface cell: 1 (canyons) in the belt, 0 (plateaus) elsewhere. */
	public static int biomeKind(int x, int z) {
		if (inCanyonBelt(x, z)) {
			return 1;
		}
		return 0;
	}

	// --- the canyon network ---

	/** Canyon half-width along the line with {@code index} in the given world variation. */
	public static int canyonHalfWidth(long seed, int index) {
		// lo 4 and hi 7, so half-widths are 4..7 and full widths 2h+1 are 9..15.
		final int lo = (CANYON_WIDTH_MIN - 1) / 2;
		final int hi = (CANYON_WIDTH_MAX - 1) / 2;
		return lo + pick(mix(seed, index, 0x77D7L), hi - lo + 1);
	}

	/** Floor height of a canyon NODE: the crossing of vertical line {@code kx} and horizontal line {@code kz}. */
	public static int nodeFloorY(long seed, int kx, int kz) {
		// The seed is XORed with a constant so node heights don't follow the width hashes; the
		// result is 24..34.
		return CANYON_FLOOR_MIN + pick(mix(seed ^ 0xF100A5L, kx, kz), CANYON_FLOOR_MAX - CANYON_FLOOR_MIN + 1);
	}

	// --- the surface ---

	/** Plateau height at a cell: terrace noise quantized into flat {@link #TERRACE_STEP}s. */
	public static int terraceY(long seed, int x, int z) {
		final double n = noise(seed).func_151601_a(x * TERRACE_SCALE, z * TERRACE_SCALE);
		// Maps noise in [-TERRACE_SPAN, TERRACE_SPAN] onto 0..1; anything beyond is clamped below.
		final double t = (n / TERRACE_SPAN + 1.0) * 0.5;
		if (t <= 0.0) {
			return PLATEAU_MIN;
		}
		if (t >= 1.0) {
			return PLATEAU_MAX;
		}
		// (74 - 64) / 2 = 5 steps: t 0.5 gives s 2.5, so 68; t 0.97 gives s 4.85, so 72 plus the
		// lip, 73. 74 is reached only when t is 1 or more.
		final double s = t * ((PLATEAU_MAX - PLATEAU_MIN) / TERRACE_STEP);
		final int level = (int) Math.floor(s);
		final int y = PLATEAU_MIN + level * TERRACE_STEP;
		// Near the top of a step the terrace rises one block early
		return (s - level) > LIP && y < PLATEAU_MAX ? y + 1 : y;
	}

	/**
	 * How far {@code (x, z)} sits from canyon air: zero or less inside a canyon or a
	 * crossing's plaza, positive on the plateau.
	 */
	public static int canyonEdgeDistance(long seed, int x, int z) {
		final int dx = distanceToLine(x);
		final int dz = distanceToLine(z);
		// Outside the belt: measured against the widest possible canyon
		if (dx > CANYON_BELT && dz > CANYON_BELT) {
			// Example: dx 30, dz 100 gives 30 - 7 = 23.
			return Math.min(dx, dz) - (CANYON_WIDTH_MAX - 1) / 2;
		}
		final int hx = canyonHalfWidth(seed, lineIndex(x));
		// ~seed gives horizontal lines widths independent of vertical lines with the same index;
		// canyonFloorY must use the same pairing.
		final int hz = canyonHalfWidth(~seed, lineIndex(z));
		// Square plaza around the crossing: hx 5, hz 7 give radius 12; dx 3, dz 10 give -2,
		// inside.
		final int plaza = Math.max(dx, dz) - (Math.max(hx, hz) + CROSSING_EXTRA);
		return Math.min(plaza, Math.min(dx - hx, dz - hz));
	}

	/**
	 * Canyon floor height at a cell, or -1 on plateau cells: the node's height on a
	 * crossing's plaza, a ramp between the two nearest nodes inside a canyon, and -1
	 * everywhere else.
	 */
	public static int canyonFloorY(long seed, int x, int z) {
		final int dx = distanceToLine(x);
		final int dz = distanceToLine(z);
		if (dx > CANYON_BELT && dz > CANYON_BELT) {
			return -1;
		}
		final int kx = lineIndex(x);
		final int kz = lineIndex(z);
		final int hx = canyonHalfWidth(seed, kx);
		final int hz = canyonHalfWidth(~seed, kz);
		final int h = Math.max(hx, hz) + CROSSING_EXTRA;
		if (Math.max(dx, dz) <= h) {
			return nodeFloorY(seed, kx, kz);
		}
		// Past the plaza: only a cell inside a canyon's width has a floor, ramping
		// between the two crossings its coordinate lies between.
		if (dx <= hx) {
			// Ramp over one grid span: nodes 24 and 34, z 128 past kzn's line gives 24 + round(10
			// * 128 / 256) = 29; at offset 0 it equals kzn's node height.
			final int kzn = floorDiv(z, GRID);
			return lerp(nodeFloorY(seed, kx, kzn), nodeFloorY(seed, kx, kzn + 1), z - kzn * GRID);
		}
		if (dz <= hz) {
			final int kxn = floorDiv(x, GRID);
			return lerp(nodeFloorY(seed, kxn, kz), nodeFloorY(seed, kxn + 1, kz), x - kxn * GRID);
		}
		return -1;
	}

	/** The y of the cell's surface block: the canyon floor where there is one, the terrace elsewhere. */
	public static int surfaceY(long seed, int x, int z) {
		final int floor = canyonFloorY(seed, x, z);
		// Floors are at least CANYON_FLOOR_MIN, so only the -1 marker fails this test.
		return floor >= 0 ? floor : terraceY(seed, x, z);
	}

	/** Crust depth at a cell, noise-varied {@link #CRUST_MIN}..{@link #CRUST_MAX}. */
	public static int crustDepth(long seed, int x, int z) {
		final double n = noise(seed).func_151601_a(x * CRUST_SCALE + CRUST_OFFSET, z * CRUST_SCALE - CRUST_OFFSET);
		// Centred on 4 and clamped: n -3.2 rounds to 1, clamped to 2.
		final int d = (int) Math.round(4.0 + n);
		return Math.max(CRUST_MIN, Math.min(CRUST_MAX, d));
	}

	/** Oxide-band index (0..3) for a stone cell at height {@code y}. */
	public static int oxideBand(int y) {
		// The & 3 keeps 0..3 for negative y too: y 0..2 gives 0, 3..5 gives 1, -1 gives 3.
		return floorDiv(y, BAND) & 3;
	}

	private static synchronized NoiseGeneratorPerlin noise(long seed) {
		// One entry only: alternating between two seeds rebuilds the generator on every call.
		if (noise == null || noiseSeed != seed) {
			noise = new NoiseGeneratorPerlin(new Random(seed ^ NOISE_SALT), OCTAVES);
			noiseSeed = seed;
		}
		return noise;
	}

	private static int lerp(int a, int b, int t) {
		return a + (int) Math.round((double) (b - a) * t / GRID);
	}

	static int floorDiv(int a, int b) {
		final int q = a / b;
		// Rounds toward negative infinity: Java gives -1 / 256 = 0, corrected here to -1.
		return a % b != 0 && (a < 0) != (b < 0) ? q - 1 : q;
	}

	/** Hashes the seed and two values together (MurmurHash3's 64-bit finalizer). */
	static long mix(long seed, long a, long b) {
		long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL;
		h ^= h >>> 33;
		h *= 0xFF51AFD7ED558CCDL;
		h ^= h >>> 33;
		h *= 0xC4CEB9FE1A85EC53L;
		h ^= h >>> 33;
		return h;
	}

	/** Picks 0..n-1 from a hash. */
	static int pick(long h, int n) {
		// The >>> 1 clears the sign bit so % n lands in 0..n-1; n must be positive.
		return (int) ((h >>> 1) % n);
	}
}

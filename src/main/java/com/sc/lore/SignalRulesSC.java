package com.sc.lore;

import com.sc.arena.ArenaLayoutSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateTerrainSC;

/**
 * The signal's daily decisions as seed math.
 *
 * Nothing here reads Random or game time: every number follows from
 * (seed, day) alone. The chance is rolled once per day.
 */
public final class SignalRulesSC {
  /** Percent chance of a signal on a given day, before the config multiplier. */
  public static final int CHANCE_PCT = 15;
  /** Window of day time (ticks into the day) in which the signal may start. */
  public static final int START_MIN = 1000;
  public static final int START_MAX = 20000;
  /** Ten minutes of signal before it ends. */
  public static final int DURATION_TICKS = 12000;
  /** Blocks from a player the crossing is planted. */
  public static final int DIST_MIN = 300;
  public static final int DIST_MAX = 800;
  /** Nodes this close to the origin on both axes are never used as a crossing. */
  public static final int SPAWN_RING = 1;
  /** Seeded candidates tried before no crossing is chosen. */
  public static final int TRIES = 16;
  /** Blocks from the crossing a player must be to trigger the cache. */
  public static final int CACHE_REACH = 24;
  /** Base patrol size. */
  public static final int PATROL_SHELLS = 3;
  /** The cache's loot counts. */
  public static final int CHIPS_MIN = 1, CHIPS_MAX = 3;
  public static final int CONTROLLERS_MIN = 1, CONTROLLERS_MAX = 2;
  /** Beam height and view distance. */
  public static final int BEAM_TOP = 256;
  public static final int BEAM_VIEW = 1024;
  /** Server tick cadence of the signal check (5 s). */
  public static final int CHECK_TICKS = 100;

  /**
   * Changing the salt, a slot or mix() changes every day's roll, start time and crossing in
   * existing worlds.
   */
  private static final long SALT = 0x516A1A15L;
  // slots that keep the daily hashes apart
  private static final long D_ROLL = 0, D_START = 1, D_PLACE = 2;

  private SignalRulesSC() {}

  /** Does the signal come on this day? */
  public static boolean rolls(long seed, long day) {
    // pick gives 0 to 99, so at chance 15 the values 0 to 14 roll.
    return pick(mix(seed ^ SALT, day, D_ROLL), 100) < chancePct();
  }

  /** Effective chance after the config multiplier, clamped to 0..100. */
  public static int chancePct() {
    // A multiplier of 2 gives 30, a multiplier of 10 clamps to 100, and any negative multiplier
    // gives 0.
    return Math.max(0, Math.min(100,
        Math.round(CHANCE_PCT * SubstrateConfigSC.signalChanceMultiplier)));
  }

  /** Time of day at which the signal starts. */
  public static int startOf(long seed, long day) {
    return START_MIN + pick(mix(seed ^ SALT, day, D_START), START_MAX - START_MIN + 1);
  }

  /**
   * The canyon node of the crossing, placed at a seeded angle and distance
   * from the given position, or null if every try was rejected. A node is
   * rejected when it lies within the spawn ring or on an arena.
   */
  public static int[] crossingFor(long seed, long day, int px, int pz) {
    long base = mix(seed ^ SALT, day, D_PLACE);
    for (int t = 0; t < TRIES; t++) {
      // Each try derives a fresh hash from the day's base and its index.
      long h = mix(base, t, 5L);
      // The top 53 bits scaled by 2^-53 give a fraction below 1.
      double a = (h >>> 11) * (0x1.0p-53 * Math.PI * 2); // angle in [0, 2pi)
      // Distance from 300 to 800 inclusive.
      double r = DIST_MIN + pick(mix(h, 1, 1L), DIST_MAX - DIST_MIN + 1);
      int i = SubstrateTerrainSC.lineIndex((int) Math.floor(px + Math.cos(a) * r));
      int j = SubstrateTerrainSC.lineIndex((int) Math.floor(pz + Math.sin(a) * r));
      // The node is rejected only when both indices are within the ring: (1, -1) is rejected, (2,
      // 0) is kept.
      if (Math.abs(i) <= SPAWN_RING && Math.abs(j) <= SPAWN_RING)
        continue; // never near the origin
      if (ArenaLayoutSC.isArena(seed, i, j))
        continue; // never on an arena
      return new int[] { i, j };
    }
    return null;
  }

  /** Shells in the patrol: three, plus one per extra player. */
  public static int patrolSize(int players) {
    return PATROL_SHELLS + Math.max(0, players - 1);
  }

  // ---- deterministic mixing ----

  static long mix(long seed, long key, long slot) {
    // Key and slot are spread by odd multipliers, so neighbouring days or slots give unrelated
    // hashes.
    long z = seed
        ^ (key * 0x9E3779B97F4A7C15L)
        ^ (slot * 0xC2B2AE3D27D4EB4FL);
    z ^= (z >>> 33);
    z *= 0xFF51AFD7ED558CCDL;
    z ^= (z >>> 33);
    z *= 0xC4CEB9FE1A85EC53L;
    z ^= (z >>> 33);
    return z;
  }

  static int pick(long hash, int bound) {
    // The unsigned shift makes the hash non-negative, so the result is in 0 to bound - 1; bound
    // must be positive.
    return (int) ((hash >>> 1) % bound);
  }
}

package com.sc.mob;

/**
 * Pure spawn rulebook of the dimension: caps, distances, per-place
 * weight tables and group sizes, free of game dependencies.
 */
public final class SpawnRulesSC {

    private SpawnRulesSC() {}

    // ------- cadence & caps -------
    /** Director tick period (~10 s). */
    public static final int PERIOD = 200;
    /** All-mob cap within this radius of one player. */
    public static final int NEAR_RADIUS = 64;
    /**
     * At most this many mobs within NEAR_RADIUS of one player.
     */
    public static final int NEAR_MAX = 8;
    /** Base world-wide cap; {@link #worldMax} raises it with the player count. */
    public static final int WORLD_MAX = 40;
    /**
     * Spawn band around a player, from MIN_DIST to MAX_DIST blocks.
     */
    public static final int MIN_DIST = 24;
    public static final int MAX_DIST = 48;

    /** Quantum cap: most quantum-family mobs allowed near a single player. */
    public static final int QUANTUM_NEAR_MAX = 2;
    /** At most ELITE_MAX elites within this radius. */
    public static final int ELITE_RADIUS = 128;
    public static final int ELITE_MAX = 1;

    // ------- place families (weight tables indexed by kind) -------
    public static final int PLACE_PLATEAU = 0;
    public static final int PLACE_CANYON = 1;
    public static final int PLACE_NODE = 2;
    public static final int PLACE_RIDGES = 3;
    public static final int PLACE_OXIDE = 4;
    public static final int PLACE_RIFT = 5;
    /**
     * Number of place kinds; any other value falls back to the plateau table.
     */
    public static final int PLACES = 6;

    /**
     * Each table has 26 entries indexed by kind; a weight of 0 means the kind is never picked
     * there.
     */
    public static final int[] PLATEAU_WEIGHTS = {
            60, 40, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 3, 0, 0, 0, 0, 0};
    public static final int[] CANYON_WEIGHTS = {
            30, 70, 0, 0, 30, 15, 0, 0, 3, 5, 0, 0, 0, 0, 0, 0, 8, 10, 0, 0, 3, 0, 0, 0, 0, 0};
    public static final int[] NODE_WEIGHTS = {
            0, 10, 0, 0, 0, 0, 70, 0, 0, 10, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final int[] RIDGES_WEIGHTS = {
            15, 25, 0, 0, 30, 10, 0, 0, 0, 15, 0, 0, 0, 0, 0, 0, 8, 10, 12, 0, 0, 0, 0, 0, 0, 0};
    public static final int[] OXIDE_WEIGHTS = {
            0, 10, 0, 0, 10, 20, 0, 0, 0, 0, 0, 0, 40, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0};
    public static final int[] RIFT_WEIGHTS = {
            0, 0, 0, 0, 0, 0, 20, 0, 15, 10, 0, 0, 10, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** Group sizes per kind (min..max). */
    public static final int[] GROUP_MIN = {
            2, 2, 0, 0, 1, 1, 2, 2, 1, 6, 1, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0};
    /**
     * A minimum of 0 is treated as 1 by fitGroup.
     */
    public static final int[] GROUP_MAX = {
            2, 4, 0, 0, 2, 1, 3, 2, 1, 10, 2, 0, 2, 0, 0, 1, 2, 1, 1, 1, 1, 3, 0, 0, 0, 0};
    /** Spawn ring around the group's anchor cell; the whole group must
     *  also fit the caps ({@link #maySpawn}). */
    public static final int GROUP_SPREAD = 3;
    /** Placement tries per member around the anchor. */
    public static final int MEMBER_TRIES = 4;
    /** Placement attempts for a plain (un-grouped) spawn. */
    public static final int SPOT_TRIES = 6;

    /** Elite kinds are only weighted at least this far from spawn. */
    public static final int EXECUTIONER_MIN_DIST = 1000;
    /**
     * Probabilities in the range 0 to 1.
     */
    public static final float JAMMER_ESCORT_CHANCE = 0.5f;
    public static final float DRONE_PATROL_CHANCE = 0.3f;

    // ------- storms -------
    /** During a storm the swarmer (kind 9) weight is multiplied by this. */
    public static final int STORM_SWARM_MUL = 3;
    /** Minimum weight of kind 19 during a storm, outside nodes. */
    public static final int STORM_STRIDER_WEIGHT = 12;
    /** Base eclipse chance in percent. */
    public static final int ECLIPSE_PCT = 2;
    /** Respawn delay after a death (one hour). */
    public static final long ECLIPSE_RESPAWN_TICKS = 72000L;

    // ------- peaceful -------
    public static final int PEACEFUL_PERIOD = 400;
    /**
     * Peaceful caps, checked by peacefulMaySpawn in place of NEAR_MAX and the world cap.
     */
    public static final int PEACEFUL_NEAR_MAX = 4;
    public static final int PEACEFUL_WORLD_MAX = 12;

    public static boolean maySpawn(int near, int inWorld, int group, boolean peaceful) {
        return maySpawn(near, inWorld, group, peaceful, WORLD_MAX);
    }

    /** World cap for the given player count: NEAR_MAX per player, never below WORLD_MAX. */
    public static int worldMax(int players) {
        // For example, 3 players give max(40, 24) = 40 and 6 players give 48; negative counts are
        // treated as 0.
        return Math.max(WORLD_MAX, NEAR_MAX * Math.max(0, players));
    }

    public static boolean maySpawn(int near, int inWorld, int group, boolean peaceful, int cap) {
        // Both caps are inclusive: with near=6, a group of 2 fits (8) and a group of 3 does not.
        return !peaceful && group > 0 && near + group <= NEAR_MAX && inWorld + group <= cap;
    }

    public static int fitGroup(int near, int inWorld, int want, int min, boolean peaceful) {
        return fitGroup(near, inWorld, want, min, peaceful, WORLD_MAX);
    }

    /** Largest group from want down to max(1, min) that fits the caps; 0 if none. */
    public static int fitGroup(int near, int inWorld, int want, int min, boolean peaceful, int cap) {
        // Tries sizes from largest to smallest; for example, near=5 and want=4 give 3. When want
        // is below max(1, min), the result is 0.
        for (int g = want; g >= Math.max(1, min); g--) {
            if (maySpawn(near, inWorld, g, peaceful, cap)) return g;
        }
        return 0;
    }

    public static boolean maySpawn(int near, int nearQuantum, int inWorld, int group, boolean quantum, boolean peaceful) {
        return maySpawn(near, nearQuantum, inWorld, group, quantum, peaceful, WORLD_MAX);
    }

    public static boolean maySpawn(int near, int nearQuantum, int inWorld, int group, boolean quantum, boolean peaceful,
            int cap) {
        // Quantum kinds must also keep the per-player quantum count at or below QUANTUM_NEAR_MAX.
        return maySpawn(near, inWorld, group, peaceful, cap) && (!quantum || nearQuantum + group <= QUANTUM_NEAR_MAX);
    }

    public static int fitGroup(int near, int nearQuantum, int inWorld, int want, int min, boolean quantum,
            boolean peaceful) {
        return fitGroup(near, nearQuantum, inWorld, want, min, quantum, peaceful, WORLD_MAX);
    }

    public static int fitGroup(int near, int nearQuantum, int inWorld, int want, int min, boolean quantum,
            boolean peaceful, int cap) {
        for (int g = want; g >= Math.max(1, min); g--) {
            if (maySpawn(near, nearQuantum, inWorld, g, quantum, peaceful, cap)) return g;
        }
        return 0;
    }

    public static boolean eliteAllowed(int elitesNear) {
        // Strict: with ELITE_MAX 1, an elite is allowed only when none is near.
        return elitesNear < ELITE_MAX;
    }

    public static boolean quantumKind(int kind) {
        // Rare kinds are always quantum, and also elite.
        return kind == 4 || kind == 5 || kind == 6 || kind == 8 || kind == 12 || rareKind(kind) || kind == 18
                || kind == 19;
    }

    public static boolean eliteKind(int kind) {
        return kind == 8 || rareKind(kind);
    }

    public static boolean rareKind(int kind) {
        return kind == 13 || kind == 14 || kind == 15;
    }

    public static boolean mayRollElite(int kind) {
        return kind == 0 || kind == 1 || kind == 4 || kind == 5 || kind == 6 || kind == 12;
    }

    public static int[] weights(int place) {
        switch (place) {
            case PLACE_CANYON: return CANYON_WEIGHTS;
            case PLACE_NODE: return NODE_WEIGHTS;
            case PLACE_RIDGES: return RIDGES_WEIGHTS;
            case PLACE_OXIDE: return OXIDE_WEIGHTS;
            case PLACE_RIFT: return RIFT_WEIGHTS;
            // Unknown places read the plateau table.
            default: return PLATEAU_WEIGHTS;
        }
    }

    /** Copy of the place's weights with quantum kinds zeroed when there is
     *  no quantum room, and elite kinds zeroed when there is no elite room
     *  or the spot is closer than EXECUTIONER_MIN_DIST to spawn. */
    public static int[] weightsAt(int place, double fromSpawn, boolean quantumRoom, boolean eliteRoom) {
        // Cloned so the shared static tables stay unchanged.
        int[] w = weights(place).clone();
        for (int k = 0; k < w.length; k++) {
            // && binds tighter than ||, so each kind of room is tested on its own.
            if (quantumKind(k) && !quantumRoom || eliteKind(k) && (!eliteRoom || fromSpawn < EXECUTIONER_MIN_DIST)) {
                w[k] = 0;
            }
        }
        return w;
    }

    public static int[] stormWeights(int[] w, int place, boolean storm) {
        int[] out = w.clone();
        if (!storm) return out;
        if (9 < out.length) out[9] *= STORM_SWARM_MUL;
        // Nodes never get the storm strider floor.
        if (place != PLACE_NODE && 19 < out.length) out[19] = Math.max(out[19], STORM_STRIDER_WEIGHT);
        return out;
    }

    public static int[] weightsAt(int place, double fromSpawn, boolean quantumRoom, boolean eliteRoom, boolean storm) {
        // The room filters run again because the storm floor can lift kind 19, a quantum kind,
        // back above 0.
        int[] w = stormWeights(weightsAt(place, fromSpawn, quantumRoom, eliteRoom), place, storm);
        for (int k = 0; k < w.length; k++) {
            if (quantumKind(k) && !quantumRoom || eliteKind(k) && !eliteRoom) {
                w[k] = 0;
            }
        }
        return w;
    }

    public static int placeOf(boolean inNodeZone, boolean canyonBiome) {
        // A node zone takes precedence over the biome.
        return inNodeZone ? PLACE_NODE : canyonBiome ? PLACE_CANYON : PLACE_PLATEAU;
    }

    public static int placeOf(boolean inNodeZone, int biomeKind) {
        if (inNodeZone) return PLACE_NODE;
        switch (biomeKind) {
            case 1: return PLACE_CANYON;
            case 2: return PLACE_RIDGES;
            case 3: return PLACE_OXIDE;
            case 4: return PLACE_RIFT;
            default: return PLACE_PLATEAU;
        }
    }

    /** Eclipse chance in percent, tripled during an emission; 0 without
     *  elite room or while the respawn delay runs. */
    public static int eclipseChancePct(int state, long diedAt, long now, boolean emission, boolean eliteRoom) {
        if (eliteRoom && RareRegistrySC.mayRespawn(state, diedAt, now, ECLIPSE_RESPAWN_TICKS)) {
            // Gives 2, or 6 during an emission.
            return Math.round(ECLIPSE_PCT * (emission ? 3.0f : 1.0f));
        }
        return 0;
    }

    public static boolean peacefulMaySpawn(int near, int inWorld, int group) {
        // Peaceful spawning has no quantum or elite limits and does not check the peaceful flag.
        return group > 0 && near + group <= PEACEFUL_NEAR_MAX && inWorld + group <= PEACEFUL_WORLD_MAX;
    }

    public static int fitPeaceful(int near, int inWorld, int want) {
        for (int g = want; g >= 1; g--) {
            if (peacefulMaySpawn(near, inWorld, g)) return g;
        }
        return 0;
    }

    public static boolean peacefulPlace(int place) {
        // Only plateau and ridges allow peaceful spawns.
        return place == PLACE_PLATEAU || place == PLACE_RIDGES;
    }

    /** Kind picked by a roll in [0, sum(weights)); -1 when the roll is out of range. */
    public static int pick(int[] weights, int roll) {
        for (int i = 0; i < weights.length; i++) {
            if (weights[i] > 0) {
                // For example, with weights {60, 40} a roll of 70 skips kind 0 and lands on kind 1
                // (10 < 40). A negative roll returns the first kind with positive weight.
                if (roll < weights[i]) return i;
                roll -= weights[i];
            }
        }
        return -1;
    }

    public static int sum(int[] weights) {
        int s = 0;
        // Negative weights count as 0, matching pick, which skips them.
        for (int w : weights) s += Math.max(0, w);
        return s;
    }
}

package com.sc.ruin;

import com.sc.dim.SubstrateTerrainSC;

/**
 * Placement of loot vaults sunk below the substrate at some nodes.
 *
 * <p>Deterministic from the world seed and node coordinates alone. Like
 * {@link RuinLayoutSC} it is a pure function, so any caller asking "is this
 * the vault" gets the same answer without stored state.
 */
public final class VaultLayoutSC {

    /** Node block size: at most one vault per BLOCK x BLOCK nodes. */
    public static final int BLOCK = 4;

    /** Half-width of the vault around a node's lines, blocks. */
    public static final int HALF = 8;

    /** Headroom kept clear above the floor. */
    public static final int HEIGHT = 8;

    /** Distance of the floor below the node's substrate floor. */
    public static final int DEPTH = 18;

    /** Never sink below this, whatever the node floor says. */
    public static final int FLOOR_MIN = 4;

    /** Nodes around the origin that never hold a vault. */
    public static final int SPAWN_RING = 1;

    private static final long SALT = 0x7A01_7B10L;

    private VaultLayoutSC() {}

    /** The single vault belonging to node block (bi,bj), or null. */
    public static int[] vaultOf(long seed, int bi, int bj) {
        // Salting the seed keeps this hash apart from other layouts that mix the same seed and
        // block coordinates.
        long h = RuinLayoutSC.mix(seed ^ SALT, bi, bj);
        // hasVault finds this vault again only if the offset stays within 0..BLOCK-1, so that
        // floorDiv(i, BLOCK) gives back bi.
        int i = bi * BLOCK + RuinLayoutSC.pick(h, BLOCK);
        // The j offset comes from a second mix of h, so it does not repeat the i offset.
        int j = bj * BLOCK + RuinLayoutSC.pick(RuinLayoutSC.mix(h, 1L, 0L), BLOCK);
        // The ring covers the 3x3 nodes around the origin. A block whose pick lands there gets no
        // vault at all, with no retry.
        if (Math.abs(i) <= SPAWN_RING && Math.abs(j) <= SPAWN_RING) return null;
        return new int[] { i, j };
    }

    public static boolean hasVault(long seed, int i, int j) {
        // floorDiv rounds toward negative infinity, so node -1 falls in block -1, not block 0.
        int[] v = vaultOf(seed, CampLayoutSC.floorDiv(i, BLOCK),
                CampLayoutSC.floorDiv(j, BLOCK));
        // Only the one node chosen for its block has a vault.
        return v != null && v[0] == i && v[1] == j;
    }

    /** Floor level of node (i,j)'s vault: {@link #DEPTH} below the node floor, at least {@link #FLOOR_MIN}. */
    public static int floorY(long seed, int i, int j) {
        // For example, a node floor of 30 puts the vault floor at 12, and a node floor of 10 gives
        // -8, which is raised to 4.
        return Math.max(FLOOR_MIN,
                SubstrateTerrainSC.nodeFloorY(seed, i, j) - DEPTH);
    }

    /**
     * Vault containing column (x,z) within {@code margin}, or null. Cheap
     * rejection first — two distanceToLine() calls — so per-column paths can
     * afford it everywhere.
     */
    public static int[] vaultNear(long seed, int x, int z, int margin) {
        // These two distance checks reject most columns before hasVault has to hash anything.
        if (SubstrateTerrainSC.distanceToLine(x) > HALF + margin
                || SubstrateTerrainSC.distanceToLine(z) > HALF + margin) {
            return null;
        }
        int i = SubstrateTerrainSC.lineIndex(x);
        int j = SubstrateTerrainSC.lineIndex(z);
        return hasVault(seed, i, j) ? new int[] { i, j } : null;
    }

    /** Whether a world position lies inside a vault cavity. */
    public static boolean inVault(long seed, int x, int y, int z) {
        int[] v = vaultNear(seed, x, z, 0);
        if (v == null) return false;
        int f = floorY(seed, v[0], v[1]);
        // The cavity is HEIGHT blocks tall, excluding its top: a floor at 12 gives y from 12 to
        // 19.
        return y >= f && y < f + HEIGHT;
    }

    /**
     * Nearest vault to a position, searching {@code blocks} node blocks in
     * every direction. Returns the node coordinates, or null.
     */
    public static int[] nearest(long seed, int x, int z, int blocks) {
        // GRID is BLOCK times the 256 used below for node positions, so floorDiv(x, GRID) is the
        // node block holding x. The search covers (2*blocks+1)^2 blocks.
        final int GRID = 1024;
        int bi0 = CampLayoutSC.floorDiv(x, GRID);
        int bj0 = CampLayoutSC.floorDiv(z, GRID);
        int[] best = null;
        double bestD = Double.MAX_VALUE;
        for (int bi = bi0 - blocks; bi <= bi0 + blocks; bi++) {
            for (int bj = bj0 - blocks; bj <= bj0 + blocks; bj++) {
                int[] v = vaultOf(seed, bi, bj);
                if (v == null) continue;
                double dx = v[0] * 256.0 - x;
                double dz = v[1] * 256.0 - z;
                double d = dx * dx + dz * dz;
                if (d < bestD) { bestD = d; best = v; }
            }
        }
        return best;
    }
}

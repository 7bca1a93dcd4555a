package com.sc.embassy;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.world.ChunkCoordIntPair;

// Levels the terrain around an embassy in raw chunk data and remembers the target heights
// of the transition band around the levelled area.
public final class EmbassyTerrainSC {

    private EmbassyTerrainSC() {}

    /** Sea level of the overworld. */
    public static final int SEA = 63;

    /** Index into a chunk blocks[] of 16×16×H. */
    public static int index(int x, int z, int y, int height) {
        // x-major, then z, then y. Example: x 1, z 2, y 3, height 256 gives 18 × 256 + 3 = 4611.
        return (x * 16 + z) * height + y;
    }

    /** Solid for levelling: neither air nor liquid. */
    public static boolean solid(Block b) {
        if (b == null) return false;
        Material m = b.func_149688_o();
        return m != Material.field_151579_a && !m.func_76224_d();
    }

    /** Natural profile: the highest solid block of a column, or -1 if the column has none. */
    public static int naturalTop(Block[] blocks, int base, int height) {
        for (int y = height - 1; y >= 0; y--) {
            if (solid(blocks[base + y])) return y;
        }
        return -1;
    }

    /**
     * Level out one column.
     *
     * @param blocks the chunk blocks (height = blocks.length / 256)
     * @param metas the fitting metas (may be null)
     * @param base {@code (x*16+z)*H} of the column to work on
     * @param floorY the level the core stands on
     * @param t {@link EmbassyLayoutSC#levelPast}; 8 or more leaves the column untouched
     * @return the target Y of the ground, or -1 if the column was not levelled
     */
    public static int levelColumn(Block[] blocks, byte[] metas, int base, int height,
        int floorY, double t) {
        // Fewer than two layers leave no room between the bottom layer and the clamp.
        if (t >= 8.0 || height < 2) return -1;
        int natural = naturalTop(blocks, base, height);
        int target = EmbassyLayoutSC.targetY(natural < 0 ? floorY : natural, floorY, t);

        // Clamped to [1, height - 2], so at least one layer above the ground is cleared. The loop
        // starts at y = 1, so the bottom layer is never changed.
        target = Math.max(1, Math.min(height - 2, target));
        boolean band = t > 0.0;
        for (int y = 1; y < height; y++) {
            int i = base + y;
            Block b = blocks[i];
            if (y <= target) {
                // fill up to the target with stone
                if (!solid(b)) {
                    blocks[i] = Blocks.field_150348_b;
                    if (metas != null) metas[i] = 0;
                }
            } else if (b != null && (solid(b) || !band || y >= SEA)) {
                // above the target: cleared; in the band, non-solid blocks below sea level stay
                blocks[i] = null;
                if (metas != null) metas[i] = 0;
            }
        }
        return target;
    }

    /** Level out a whole chunk in place around the core at {@code coreX/coreZ}. Band
     * targets are written into {@code bandOut} when it is given.
     *
     * @return how many columns were levelled.
     */
    public static int levelChunk(Block[] blocks, byte[] metas, int cx, int cz,
        int coreX, int coreZ, int levelRadius, int floorY, byte[] bandOut) {
        // Fewer than two layers per column: nothing to level.
        if (blocks == null || blocks.length < 16 * 16 * 2) return 0;
        int h = blocks.length / (16 * 16);
        int n = 0;
        // Metas of another length are ignored rather than indexed out of range.
        byte[] m = (metas != null && metas.length == blocks.length) ? metas : null;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                double t = EmbassyLayoutSC.levelPast(
                (cx << 4) + x - coreX, (cz << 4) + z - coreZ, levelRadius);
                int top = levelColumn(blocks, m, index(x, z, 0, h), h, floorY, t);
                if (top >= 0) {
                    n++;
                    if (t > 0.0 && bandOut != null && bandOut.length >= 16 * 16) {
                        // Capped at 254, so top + 1 still fits an unsigned byte. Example: top 70
                        // stores 71.
                        bandOut[x * 16 + z] = (byte) (Math.min(254, top) + 1); // 0 stores "nothing"
                    }
                }
            }
        }
        return n;
    }

    /** Band targets per chunk, stored as {@code target + 1} with 0 meaning "no band here";
     * the least recently used chunks are dropped beyond {@link #BAND_CHUNKS}. */
    public static final int BAND_CHUNKS = 2048;
    private static final Map<java.lang.Long, byte[]> BAND =
        new LinkedHashMap<java.lang.Long, byte[]>(256, 0.75f, true) {
            private static final long serialVersionUID = 1L;
            @Override
            protected boolean removeEldestEntry(Map.Entry<java.lang.Long, byte[]> eldest) {
                return size() > BAND_CHUNKS;
            }
        };

    /** Store a chunk's band column; a chunk entirely outside the transition is not stored at all. */
    public static void rememberBand(int cx, int cz, byte[] band) {
        if (band == null || band.length < 16 * 16) return;
        for (int i = 0; i < 16 * 16; i++) {
            if (band[i] != 0) {
                // The array is kept as passed, and a later call for the same chunk replaces it.
                BAND.put(ChunkCoordIntPair.func_77272_a(cx, cz), band);
                return;
            }
        }
    }

    /** The band target of a column, or {@code -1} if none is known. */
    public static int bandTarget(int x, int z) {
        byte[] b = BAND.get(ChunkCoordIntPair.func_77272_a(x >> 4, z >> 4));
        // & 0xFF reads the byte as unsigned, so stored values up to 255 come back intact. x & 15
        // stays in 0..15 for negative coordinates.
        int v = b == null ? 0 : b[(x & 15) * 16 + (z & 15)] & 0xFF;
        return v == 0 ? -1 : v - 1;
    }

    public static void clearBand() {
        BAND.clear();
    }
}

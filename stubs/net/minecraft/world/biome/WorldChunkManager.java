// Stand-in for net.minecraft.world.biome.WorldChunkManager (Minecraft 1.7.10 / Forge): the Overworld's biome map from seeded noise: ocean, plains, forest, desert, rare hills.
package net.minecraft.world.biome;

import java.util.*;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;
import net.minecraft.world.gen.NoiseGeneratorSimplex;

public class WorldChunkManager {
    private final NoiseGeneratorSimplex land, climate, hills;
    private final BiomeGenBase fixed;
    private final List<BiomeGenBase> field_76943_g = new ArrayList<>(Arrays.asList(BiomeGenBase.field_76767_f, BiomeGenBase.field_76772_c));

    protected WorldChunkManager() { this(0L, null); }

    public WorldChunkManager(World w) { this(w.func_72905_C(), null); }

    public WorldChunkManager(long seed, BiomeGenBase fixed) {
        Random r = new Random(seed ^ 0x5DEECE66DL);
        land = new NoiseGeneratorSimplex(r);
        climate = new NoiseGeneratorSimplex(r);
        hills = new NoiseGeneratorSimplex(r);
        this.fixed = fixed;
    }

    public List<BiomeGenBase> func_76932_a() { return field_76943_g; }

    /** The biome at a block. */
    public BiomeGenBase func_76935_a(int x, int z) {
        // The real WorldChunkManager reads biomes from its GenLayer stack over the full biome
        // list. This stub picks from only five biomes by simplex noise, so the same seed gives a
        // different layout.
        if (fixed != null) return fixed;
        if (land.func_151605_a(x / 1400D, z / 1400D) < -0.5) return BiomeGenBase.field_76771_b;
        if (hills.func_151605_a(x / 500D, z / 500D) > 0.72) return BiomeGenBase.field_76770_e;
        double c = climate.func_151605_a(x / 800D, z / 800D);
        return c < -0.45 ? BiomeGenBase.field_76769_d : c > 0.3 ? BiomeGenBase.field_76767_f : BiomeGenBase.field_76772_c;
    }

    public float[] func_76936_a(float[] out, int x, int z, int w, int h) {
        if (out == null || out.length < w * h) out = new float[w * h];
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++) out[i + j * w] = func_76935_a(x + i, z + j).func_76727_i();
        return out;
    }

    /** Biomes at 1:4 scale (each entry for the 4x4 cell at (x+i)*4, (z+j)*4). */
    public BiomeGenBase[] func_76937_a(BiomeGenBase[] out, int x, int z, int w, int h) {
        if (out == null || out.length < w * h) out = new BiomeGenBase[w * h];
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++) out[i + j * w] = func_76935_a((x + i) * 4 + 2, (z + j) * 4 + 2);
        return out;
    }

    public BiomeGenBase[] func_76933_b(BiomeGenBase[] out, int x, int z, int w, int h) { return func_76931_a(out, x, z, w, h, true); }

    /**
     * The cache flag is ignored here. When it is true, the real method serves block-aligned 16x16
     * requests from its BiomeCache.
     */
    public BiomeGenBase[] func_76931_a(BiomeGenBase[] out, int x, int z, int w, int h, boolean cache) {
        if (out == null || out.length < w * h) out = new BiomeGenBase[w * h];
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++) out[i + j * w] = func_76935_a(x + i, z + j);
        return out;
    }

    public boolean func_76940_a(int x, int z, int r, List allowed) {
        for (int i = (x - r) >> 2; i <= (x + r) >> 2; i++)
            for (int j = (z - r) >> 2; j <= (z + r) >> 2; j++)
                if (!allowed.contains(func_76935_a(i * 4 + 2, j * 4 + 2))) return false;
        return true;
    }

    public ChunkPosition func_150795_a(int x, int z, int r, List allowed, Random rand) {
        ChunkPosition found = null;
        int n = 0;
        for (int i = (x - r) >> 2; i <= (x + r) >> 2; i++)
            for (int j = (z - r) >> 2; j <= (z + r) >> 2; j++)
                if (allowed.contains(func_76935_a(i * 4 + 2, j * 4 + 2)) && (found == null || rand.nextInt(n + 1) == 0)) {
                    found = new ChunkPosition(i * 4 + 2, 0, j * 4 + 2);
                    n++;
                }
        return found;
    }

    public void func_76938_b() {}
}

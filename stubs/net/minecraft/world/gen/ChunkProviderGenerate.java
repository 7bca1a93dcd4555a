// Stand-in for net.minecraft.world.gen.ChunkProviderGenerate (Minecraft 1.7.10 / Forge): a plain Overworld: stone, biome surface, water up to sea level 63, trees, grass, ores; fires Forge's terrain events.
package net.minecraft.world.gen;

import java.util.Random;
import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.feature.WorldGenMinable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.ChunkProviderEvent;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import cpw.mods.fml.common.eventhandler.Event;

public class ChunkProviderGenerate implements IChunkProvider {
    private final World field_73230_p;
    private final Random field_73220_k;
    private final NoiseGeneratorPerlin detail;
    /**
     * The real generator uses this flag to add villages, mineshafts, strongholds and temples. This
     * stub stores it but never reads it, and it carves no caves or ravines either.
     */
    private final boolean field_73229_q;
    private BiomeGenBase[] field_73231_z;

    public ChunkProviderGenerate(World w, long seed, boolean features) {
        field_73230_p = w;
        field_73229_q = features;
        field_73220_k = new Random(seed);
        detail = new NoiseGeneratorPerlin(new Random(seed ^ 0x9E3779B97F4A7C15L), 4);
    }

    private static double baseHeight(BiomeGenBase b) { return 64 + b.field_76748_D * 17; }

    /** Surface height: biome heights averaged over a 9x9-block window plus noise scaled by the biome's variation. */
    private int height(int x, int z) {
        double h = 0, v = 0;
        int n = 0;
        for (int dx = -8; dx <= 8; dx += 4)
            for (int dz = -8; dz <= 8; dz += 4) {
                BiomeGenBase b = field_73230_p.func_72959_q().func_76935_a(x + dx, z + dz);
                h += baseHeight(b);
                v += b.field_76749_E;
                n++;
            }
        return (int) Math.round(h / n + detail.func_151601_a(x / 96D, z / 96D) * (2 + 30 * v / n));
    }

    @Override
    public Chunk func_73154_d(int cx, int cz) {
        Block[] blocks = new Block[65536];
        byte[] metas = new byte[65536];
        field_73231_z = field_73230_p.func_72959_q().func_76933_b(field_73231_z, cx * 16, cz * 16, 16, 16);
        int[] tops = new int[256];
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++) {
                int top = Math.max(2, Math.min(250, height(cx * 16 + x, cz * 16 + z)));
                tops[x * 16 + z] = top;
                int base = (x * 16 + z) * 256;
                for (int y = 0; y <= Math.max(top, 62); y++)
                    blocks[base + y] = y == 0 ? Blocks.field_150357_h : y <= top ? Blocks.field_150348_b : Blocks.field_150355_j;
            }
        ChunkProviderEvent.ReplaceBiomeBlocks ev = new ChunkProviderEvent.ReplaceBiomeBlocks(this, cx, cz, blocks, metas, field_73231_z, field_73230_p);
        MinecraftForge.EVENT_BUS.post(ev);
        if (ev.getResult() != Event.Result.DENY)
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) {
                    BiomeGenBase b = field_73231_z[z * 16 + x];
                    int base = (x * 16 + z) * 256;
                    int y = 255;
                    while (y > 0 && (blocks[base + y] == null || blocks[base + y] == Blocks.field_150355_j)) y--;
                    if (blocks[base + y] != Blocks.field_150348_b) continue;
                    boolean wet = y < 62;
                    for (int d = 0; d < 4 && y - d > 0 && blocks[base + y - d] == Blocks.field_150348_b; d++)
                        blocks[base + y - d] = d == 0 && !wet ? b.field_76752_A : wet && b.field_76752_A == Blocks.field_150349_c ? Blocks.field_150346_d : b.field_76753_B;
                }
        Chunk c = new Chunk(field_73230_p, blocks, metas, cx, cz);
        byte[] ids = c.func_76605_m();
        for (int i = 0; i < 256; i++) ids[i] = (byte) field_73231_z[i].field_76756_M;
        c.func_76590_a();
        return c;
    }

    @Override
    public Chunk func_73158_c(int cx, int cz) { return func_73154_d(cx, cz); }

    @Override
    public boolean func_73149_a(int cx, int cz) { return true; }

    /** Trees, grass, flowers, cactus and ores, each behind its Forge event. */
    @Override
    public void func_73153_a(IChunkProvider p, int cx, int cz) {
        World w = field_73230_p;
        int x0 = cx * 16, z0 = cz * 16;
        BiomeGenBase b = w.func_72807_a(x0 + 16, z0 + 16);
        Random r = field_73220_k;
        r.setSeed(w.func_72905_C());
        long a = r.nextLong() / 2L * 2L + 1L, c = r.nextLong() / 2L * 2L + 1L;
        r.setSeed(cx * a + cz * c ^ w.func_72905_C());
        // Besides the biome decorator, the real populate adds lakes, dungeons, passive animals,
        // and snow and ice. None of that happens here.
        MinecraftForge.EVENT_BUS.post(new PopulateChunkEvent.Pre(p, w, r, cx, cz, false));
        MinecraftForge.EVENT_BUS.post(new DecorateBiomeEvent.Pre(w, r, x0, z0));
        if (decorate(w, r, x0, z0, DecorateBiomeEvent.Decorate.EventType.TREE) && b == BiomeGenBase.field_76767_f)
            for (int i = 0; i < 6; i++) tree(w, r, x0 + 8 + r.nextInt(16), z0 + 8 + r.nextInt(16));
        if (decorate(w, r, x0, z0, DecorateBiomeEvent.Decorate.EventType.GRASS) && b.field_76752_A == Blocks.field_150349_c)
            for (int i = 0; i < 8; i++) plant(w, x0 + 8 + r.nextInt(16), z0 + 8 + r.nextInt(16), Blocks.field_150329_H, Blocks.field_150349_c);
        if (decorate(w, r, x0, z0, DecorateBiomeEvent.Decorate.EventType.FLOWERS) && b == BiomeGenBase.field_76772_c)
            for (int i = 0; i < 2; i++) plant(w, x0 + 8 + r.nextInt(16), z0 + 8 + r.nextInt(16), r.nextBoolean() ? Blocks.field_150327_N : Blocks.field_150328_O, Blocks.field_150349_c);
        if (decorate(w, r, x0, z0, DecorateBiomeEvent.Decorate.EventType.CACTUS) && b == BiomeGenBase.field_76769_d && r.nextInt(3) == 0)
            plant(w, x0 + 8 + r.nextInt(16), z0 + 8 + r.nextInt(16), Blocks.field_150434_aF, Blocks.field_150354_m);
        MinecraftForge.EVENT_BUS.post(new DecorateBiomeEvent.Post(w, r, x0, z0));
        // The real decorator makes 20 coal veins of 16 below y 128 and 20 iron veins of 8 below y
        // 64. It also places gold, redstone, diamond and lapis, all behind Forge's OreGenEvent.
        // This stub places fewer coal and iron veins only and posts no ore event.
        for (int i = 0; i < 12; i++) new WorldGenMinable(Blocks.field_150365_q, 12).func_76484_a(w, r, x0 + r.nextInt(16), r.nextInt(96) + 8, z0 + r.nextInt(16));
        for (int i = 0; i < 8; i++) new WorldGenMinable(Blocks.field_150366_p, 8).func_76484_a(w, r, x0 + r.nextInt(16), r.nextInt(56) + 8, z0 + r.nextInt(16));
        MinecraftForge.EVENT_BUS.post(new PopulateChunkEvent.Post(p, w, r, cx, cz, false));
    }

    private static boolean decorate(World w, Random r, int x, int z, DecorateBiomeEvent.Decorate.EventType t) {
        DecorateBiomeEvent.Decorate e = new DecorateBiomeEvent.Decorate(w, r, x, z, t);
        MinecraftForge.TERRAIN_GEN_BUS.post(e);
        return e.getResult() != Event.Result.DENY;
    }

    private static void plant(World w, int x, int z, Block b, Block soil) {
        int y = w.func_72976_f(x, z);
        if (w.func_147439_a(x, y - 1, z) == soil && w.func_147437_c(x, y, z)) w.func_147465_d(x, y, z, b, b == Blocks.field_150329_H ? 1 : 0, 2);
    }

    private static void tree(World w, Random r, int x, int z) {
        int y = w.func_72976_f(x, z);
        if (w.func_147439_a(x, y - 1, z) != Blocks.field_150349_c || y > 240) return;
        int h = 4 + r.nextInt(3);
        for (int dy = h - 3; dy <= h; dy++) {
            int rad = dy >= h - 1 ? 1 : 2;
            for (int dx = -rad; dx <= rad; dx++)
                for (int dz = -rad; dz <= rad; dz++)
                    if (w.func_147437_c(x + dx, y + dy, z + dz)) w.func_147465_d(x + dx, y + dy, z + dz, Blocks.field_150362_t, 0, 2);
        }
        for (int dy = 0; dy < h; dy++) w.func_147465_d(x, y + dy, z, Blocks.field_150364_r, 0, 2);
        w.func_147465_d(x, y - 1, z, Blocks.field_150346_d, 0, 2);
    }

    @Override public boolean func_73151_a(boolean all, net.minecraft.util.IProgressUpdate progress) { return true; }
    @Override public String func_73148_d() { return "RandomLevelSource"; }
}

// Stand-in for net.minecraft.world.gen.ChunkProviderServer (Minecraft 1.7.10 / Forge): the loaded chunks of a world: load, generate, populate, save (queued; the File IO thread writes), unload.
package net.minecraft.world.gen;

import java.util.*;
import cpw.mods.fml.common.registry.GameRegistry;
import net.minecraft.util.IProgressUpdate;
import net.minecraft.util.LongHashMap;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.ForgeChunkManager;

public class ChunkProviderServer implements IChunkProvider {
    public Set<Long> field_73248_b = new LinkedHashSet<>();
    public IChunkProvider field_73246_d;
    public IChunkLoader field_73247_e;
    public boolean field_73250_a = true;
    public LongHashMap field_73244_f = new LongHashMap();
    public List<Chunk> field_73245_g = new ArrayList<>();
    public WorldServer field_73251_h;

    public ChunkProviderServer(WorldServer w, IChunkLoader loader, IChunkProvider generator) {
        field_73251_h = w;
        field_73247_e = loader;
        field_73246_d = generator;
    }

    @Override
    public boolean func_73149_a(int x, int z) {
        return field_73244_f.func_76161_b(ChunkCoordIntPair.func_77272_a(x, z));
    }

    public List<Chunk> func_152380_a() { return field_73245_g; }

    /** Queues a chunk for unloading (dropChunk). */
    public void func_73241_b(int x, int z) {
        // When spawn stays loaded, the real dropChunk keeps chunks within 128 blocks of spawn out
        // of the queue. This stub queues every chunk.
        field_73248_b.add(ChunkCoordIntPair.func_77272_a(x, z));
    }

    public void func_73240_a() {
        for (Chunk c : field_73245_g) func_73241_b(c.field_76635_g, c.field_76647_h);
    }

    @Override
    public Chunk func_73158_c(int x, int z) { return originalLoadChunk(x, z); }

    /** Forge's name for the load itself: the loaded chunk, else the saved one, else a new one; then populate. */
    public Chunk originalLoadChunk(int x, int z) {
        long k = ChunkCoordIntPair.func_77272_a(x, z);
        field_73248_b.remove(k);
        Chunk c = (Chunk) field_73244_f.func_76164_a(k);
        if (c != null) return c;
        c = func_73239_e(x, z);
        if (c == null) {
            // Before reading from disk, the real provider asks Forge's dormant-chunk cache, and
            // without a generator it falls back to its shared empty chunk. This stub makes a new
            // Chunk each time.
            if (field_73246_d == null) c = new Chunk(field_73251_h, x, z);
            else {
                try {
                    c = field_73246_d.func_73154_d(x, z);
                } catch (RuntimeException e) {
                    throw new RuntimeException("Exception generating new chunk " + x + "," + z + " in " + field_73251_h, e);
                }
            }
        }
        field_73244_f.func_76163_a(k, c);
        field_73245_g.add(c);
        c.func_76631_c();
        c.func_76624_a(this, this, x, z);
        return c;
    }

    @Override
    public Chunk func_73154_d(int x, int z) {
        // The real provideChunk returns the empty chunk instead of loading when field_73250_a is
        // false and no spawn search is running. Here that flag is never read.
        Chunk c = (Chunk) field_73244_f.func_76164_a(ChunkCoordIntPair.func_77272_a(x, z));
        return c != null ? c : func_73158_c(x, z);
    }

    /** Reads a saved chunk, or null. */
    private Chunk func_73239_e(int x, int z) {
        if (field_73247_e == null) return null;
        try {
            Chunk c = field_73247_e.func_75815_a(field_73251_h, x, z);
            if (c != null) {
                c.field_76641_n = field_73251_h.func_82737_E();
                if (field_73246_d != null) field_73246_d.func_82695_e(x, z);
            }
            return c;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void func_73242_b(Chunk c) {
        if (field_73247_e == null) return;
        try {
            c.field_76641_n = field_73251_h.func_82737_E();
            field_73247_e.func_75816_a(field_73251_h, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Runs the generator's populate and the registered IWorldGenerators once, when the +x/+z neighbours exist. */
    @Override
    public void func_73153_a(IChunkProvider p, int x, int z) {
        Chunk c = func_73154_d(x, z);
        if (c.field_76646_k) return;
        c.field_76646_k = true;
        c.field_150814_l = true;
        if (field_73246_d != null) {
            field_73246_d.func_73153_a(p, x, z);
            GameRegistry.generateWorld(x, z, field_73251_h, field_73246_d, p);
            c.func_76630_e();
        }
    }

    @Override
    public boolean func_73151_a(boolean all, IProgressUpdate progress) {
        // When all is false, the real saveChunks stops after 24 chunks and returns false. This
        // stub saves every modified chunk.
        for (Chunk c : new ArrayList<>(field_73245_g)) {
            if (all && field_73247_e != null) field_73247_e.func_75819_b(field_73251_h, c);
            if (c.func_76601_a(all)) {
                func_73242_b(c);
                c.field_76643_l = false;
            }
        }
        return true;
    }

    @Override
    public void func_104112_b() {
        if (field_73247_e != null) field_73247_e.func_75818_b();
    }

    /** Unloads up to 100 queued chunks (not forced ones); an empty, unkept dimension is queued for unloading. */
    @Override
    public boolean func_73156_b() {
        for (ChunkCoordIntPair c : ForgeChunkManager.getPersistentChunksFor(field_73251_h).keySet())
            field_73248_b.remove(ChunkCoordIntPair.func_77272_a(c.field_77276_a, c.field_77275_b));
        Iterator<Long> it = field_73248_b.iterator();
        for (int i = 0; i < 100 && it.hasNext(); i++) {
            long k = it.next();
            it.remove();
            Chunk c = (Chunk) field_73244_f.func_76164_a(k);
            if (c == null) continue;
            c.func_76623_d();
            func_73242_b(c);
            field_73244_f.func_76159_d(k);
            field_73245_g.remove(c);
        }
        int dim = field_73251_h.field_73011_w.field_76574_g;
        if (field_73245_g.isEmpty() && field_73251_h.field_73010_i.isEmpty() && ForgeChunkManager.getPersistentChunksFor(field_73251_h).isEmpty()
                && !DimensionManager.shouldLoadSpawn(dim))
            DimensionManager.unloadWorld(dim);
        return field_73246_d != null && field_73246_d.func_73156_b();
    }

    @Override public boolean func_73157_c() { return true; }
    @Override public String func_73148_d() { return "ServerChunkCache: " + field_73245_g.size() + " Drop: " + field_73248_b.size(); }
    @Override public int func_73152_e() { return field_73245_g.size(); }
    @Override public void func_82695_e(int x, int z) {}

    @Override
    public List func_73155_a(net.minecraft.entity.EnumCreatureType t, int x, int y, int z) {
        return field_73246_d == null ? Collections.emptyList() : field_73246_d.func_73155_a(t, x, y, z);
    }

    @Override
    public ChunkPosition func_147416_a(World w, String name, int x, int y, int z) {
        return field_73246_d == null ? null : field_73246_d.func_147416_a(w, name, x, y, z);
    }
}

// Stand-in for net.minecraft.world.chunk.storage.AnvilChunkLoader (Minecraft 1.7.10 / Forge): chunks to and from NBT with Forge's save queue; files through RegionFileCache.
package net.minecraft.world.chunk.storage;

import java.io.*;
import java.util.*;
import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.IThreadedFileIO;
import net.minecraft.world.storage.ThreadedFileIOBase;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkDataEvent;

public class AnvilChunkLoader implements IChunkLoader, IThreadedFileIO {
    private List<PendingChunk> field_75828_a = new ArrayList<>();
    private Set<ChunkCoordIntPair> field_75826_b = new HashSet<>();
    private Object field_75827_c = new Object();
    public final File field_75825_d;

    public AnvilChunkLoader(File dir) {
        field_75825_d = dir;
    }

    public boolean chunkExists(World w, int x, int z) {
        synchronized (field_75827_c) {
            if (field_75826_b.contains(new ChunkCoordIntPair(x, z))) return true;
        }
        return RegionFileCache.func_76550_a(field_75825_d, x, z).func_76709_c(x & 31, z & 31);
    }

    @Override
    public Chunk func_75815_a(World w, int x, int z) throws IOException {
        Object[] data = loadChunk__Async(w, x, z);
        if (data == null) return null;
        Chunk c = (Chunk) data[0];
        NBTTagCompound root = (NBTTagCompound) data[1];
        loadEntities(w, root.func_74775_l("Level"), c);
        MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Load(c, root));
        return c;
    }

    public Object[] loadChunk__Async(World w, int x, int z) throws IOException {
        NBTTagCompound tag = null;
        ChunkCoordIntPair at = new ChunkCoordIntPair(x, z);
        synchronized (field_75827_c) {
            if (field_75826_b.contains(at))
                for (PendingChunk p : field_75828_a) if (p.field_76548_a.equals(at)) { tag = p.field_76547_b; break; }
        }
        if (tag == null) {
            DataInputStream in = RegionFileCache.func_76549_c(field_75825_d, x, z);
            if (in == null) return null;
            tag = CompressedStreamTools.func_74794_a(in);
        }
        return checkedReadChunkFromNBT__Async(w, x, z, tag);
    }

    protected Object[] checkedReadChunkFromNBT__Async(World w, int x, int z, NBTTagCompound tag) {
        if (!tag.func_74764_b("Level")) return null;
        Chunk c = readChunkFromNBT(w, tag.func_74775_l("Level"));
        // Where the stored position differs, the real loader logs the mismatch, rewrites xPos and
        // zPos and reads the chunk again. This stub just returns null, so the chunk counts as
        // absent.
        if (!c.func_76600_a(x, z)) return null;
        return new Object[] {c, tag};
    }

    /**
     * The real saveChunk first checks the world's session lock, which can throw. This stub skips
     * that check.
     */
    @Override
    public void func_75816_a(World w, Chunk c) throws Exception {
        NBTTagCompound root = new NBTTagCompound(), level = new NBTTagCompound();
        root.func_74782_a("Level", level);
        writeChunkToNBT(c, w, level);
        MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Save(c, root));
        func_75824_a(c.func_76632_l(), root);
    }

    protected void func_75824_a(ChunkCoordIntPair at, NBTTagCompound tag) {
        synchronized (field_75827_c) {
            if (field_75826_b.contains(at)) {
                for (int i = 0; i < field_75828_a.size(); i++)
                    if (field_75828_a.get(i).field_76548_a.equals(at)) {
                        field_75828_a.set(i, new PendingChunk(at, tag));
                        return;
                    }
            }
            field_75828_a.add(new PendingChunk(at, tag));
            field_75826_b.add(at);
            ThreadedFileIOBase.field_75741_a.func_75735_a(this);
        }
    }

    /** Writes the next queued chunk; false when the queue is empty. */
    @Override
    public boolean func_75814_c() {
        PendingChunk p;
        synchronized (field_75827_c) {
            if (field_75828_a.isEmpty()) return false;
            p = field_75828_a.remove(0);
            field_75826_b.remove(p.field_76548_a);
        }
        try (DataOutputStream out = RegionFileCache.func_76552_d(field_75825_d, p.field_76548_a.field_77276_a, p.field_76548_a.field_77275_b)) {
            CompressedStreamTools.func_74800_a(p.field_76547_b, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override public void func_75819_b(World w, Chunk c) {}
    @Override public void func_75817_a() {}
    @Override public void func_75818_b() { while (func_75814_c()) { } }

    private static NBTTagCompound ints(int[] a) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74783_a("v", a);
        return t;
    }

    /** Blocks by a per-section palette of registry names, so ids may change between runs. */
    protected void writeChunkToNBT(Chunk c, World w, NBTTagCompound t) {
        // The real loader stores each section as block-id bytes with "Add" and "Data" nibbles plus
        // "BlockLight" and "SkyLight" arrays, and writes the chunk's "HeightMap" and "TileTicks".
        // This stub writes its own palette and "SetLight" layout instead, so its saves and the
        // game's cannot read each other.
        t.func_74768_a("xPos", c.field_76635_g);
        t.func_74768_a("zPos", c.field_76647_h);
        t.func_74772_a("LastUpdate", w.func_82737_E());
        t.func_74757_a("TerrainPopulated", c.field_76646_k);
        t.func_74773_a("Biomes", c.func_76605_m());
        NBTTagList sections = new NBTTagList();
        for (int s = 0; s < 16; s++) {
            if (c.func_76606_c(s << 4, (s << 4) + 15)) continue;
            Map<Block, Integer> pal = new LinkedHashMap<>();
            int[] ids = new int[4096];
            byte[] meta = new byte[4096];
            for (int i = 0; i < 4096; i++) {
                int x = i & 15, z = i >> 4 & 15, y = (s << 4) + (i >> 8);
                Block b = c.func_150810_a(x, y, z);
                Integer k = pal.get(b);
                if (k == null) pal.put(b, k = pal.size());
                ids[i] = k;
                meta[i] = (byte) c.func_76628_c(x, y, z);
            }
            NBTTagCompound sec = new NBTTagCompound(), names = new NBTTagCompound();
            for (Map.Entry<Block, Integer> e : pal.entrySet()) names.func_74778_a(String.valueOf(e.getValue()), Block.func_149682_b(e.getKey()) < 0 ? "minecraft:air" : Block.field_149771_c.func_148750_c(e.getKey()));
            sec.func_74774_a("Y", (byte) s);
            sec.func_74782_a("Palette", names);
            sec.func_74783_a("Blocks", ids);
            sec.func_74773_a("Data", meta);
            sections.func_74742_a(sec);
        }
        t.func_74782_a("Sections", sections);
        t.func_74783_a("SetLight", c.setLightStandIn().entrySet().stream().flatMapToInt(e -> java.util.stream.IntStream.of(e.getKey(), e.getValue())).toArray());
        c.field_76644_m = false;
        NBTTagList ents = new NBTTagList();
        for (List<Entity> l : c.field_76645_j)
            for (Entity e : l) {
                NBTTagCompound et = new NBTTagCompound();
                if (e.func_70039_c(et)) {
                    c.field_76644_m = true;
                    ents.func_74742_a(et);
                }
            }
        t.func_74782_a("Entities", ents);
        NBTTagList tiles = new NBTTagList();
        for (TileEntity te : c.field_150816_i.values()) {
            NBTTagCompound tt = new NBTTagCompound();
            try {
                te.func_145841_b(tt);
                tiles.func_74742_a(tt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        t.func_74782_a("TileEntities", tiles);
    }

    protected Chunk readChunkFromNBT(World w, NBTTagCompound t) {
        Chunk c = new Chunk(w, t.func_74762_e("xPos"), t.func_74762_e("zPos"));
        c.field_76646_k = t.func_74767_n("TerrainPopulated");
        if (t.func_74764_b("Biomes")) c.func_76616_a(t.func_74770_j("Biomes"));
        NBTTagList sections = t.func_150295_c("Sections", 10);
        for (int n = 0; n < sections.func_74745_c(); n++) {
            NBTTagCompound sec = sections.func_150305_b(n);
            int s = sec.func_74771_c("Y");
            NBTTagCompound names = sec.func_74775_l("Palette");
            Map<Integer, Block> pal = new HashMap<>();
            for (Object k : names.func_150296_c()) {
                Block b = Block.func_149684_b(names.func_74779_i((String) k));
                pal.put(Integer.parseInt((String) k), b);
            }
            int[] ids = sec.func_74759_k("Blocks");
            byte[] meta = sec.func_74770_j("Data");
            for (int i = 0; i < ids.length && i < 4096; i++) {
                Block b = pal.get(ids[i]);
                if (b != null) c.raw(i & 15, (s << 4) + (i >> 8), i >> 4 & 15, b, meta[i]);
            }
        }
        int[] light = t.func_74759_k("SetLight");
        for (int i = 0; i + 1 < light.length; i += 2) c.setLightStandIn().put(light[i], light[i + 1]);
        c.func_76590_a();
        return c;
    }

    /**
     * Unlike the real loadEntities, this stub does not follow "Riding" tags to load mounted
     * entities and schedules no "TileTicks" block updates.
     */
    public void loadEntities(World w, NBTTagCompound t, Chunk c) {
        NBTTagList ents = t.func_150295_c("Entities", 10);
        for (int i = 0; i < ents.func_74745_c(); i++) {
            Entity e = EntityList.func_75615_a(ents.func_150305_b(i), w);
            c.field_76644_m = true;
            if (e != null) c.func_76612_a(e);
        }
        NBTTagList tiles = t.func_150295_c("TileEntities", 10);
        for (int i = 0; i < tiles.func_74745_c(); i++) {
            TileEntity te = TileEntity.func_145827_c(tiles.func_150305_b(i));
            if (te != null) c.func_150813_a(te);
        }
    }

    static class PendingChunk {
        public final ChunkCoordIntPair field_76548_a;
        public final NBTTagCompound field_76547_b;

        PendingChunk(ChunkCoordIntPair at, NBTTagCompound tag) {
            field_76548_a = at;
            field_76547_b = tag;
        }
    }
}

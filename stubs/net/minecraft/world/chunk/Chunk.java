// Stand-in for net.minecraft.world.chunk.Chunk (Minecraft 1.7.10 / Forge): 16x256x16 blocks and metadata in lazy 16-high sections, tile entities, entity lists, biomes, height map.
package net.minecraft.world.chunk;

import java.util.*;
import net.minecraft.block.Block;
import net.minecraft.command.IEntitySelector;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkEvent;

public class Chunk {
    public final World field_76637_e;
    public final int field_76635_g, field_76647_h;
    public boolean field_76636_d, field_76646_k, field_76643_l, field_76644_m, field_150814_l;
    public long field_76641_n, field_111204_q;
    public Map<ChunkPosition, TileEntity> field_150816_i = new HashMap<>();
    public List<Entity>[] field_76645_j;
    public int[] field_76634_f = new int[256];
    private byte[] biomes = new byte[256];
    private final Block[][] blocks = new Block[16][];
    private final byte[][] metas = new byte[16][];
    private final int[] counts = new int[16];
    private final Map<Integer, Integer> setLight = new HashMap<>();

    @SuppressWarnings("unchecked")
    public Chunk(World w, int cx, int cz) {
        field_76637_e = w;
        field_76635_g = cx;
        field_76647_h = cz;
        field_76645_j = new List[16];
        for (int i = 0; i < 16; i++) field_76645_j[i] = new ArrayList<>();
        Arrays.fill(biomes, (byte) -1);
    }

    /** A generated chunk from a generator's arrays, index (x * 16 + z) * height + y. */
    public Chunk(World w, Block[] ids, int cx, int cz) { this(w, ids, null, cx, cz); }

    public Chunk(World w, Block[] ids, byte[] meta, int cx, int cz) {
        this(w, cx, cz);
        int h = ids.length / 256;
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                for (int y = 0; y < h && y < 256; y++) {
                    int i = (x * 16 + z) * h + y;
                    Block b = ids[i];
                    if (b != null && b != Blocks.field_150350_a) raw(x, y, z, b, meta == null ? 0 : meta[i] & 15);
                }
        func_76590_a();
    }

    /** Sets a block and meta with no side effects (generation, loading). */
    public void raw(int x, int y, int z, Block b, int meta) {
        int s = y >> 4, i = (y & 15) << 8 | z << 4 | x;
        if (blocks[s] == null) {
            if (b == null || b == Blocks.field_150350_a) return;
            blocks[s] = new Block[4096];
            metas[s] = new byte[4096];
        }
        boolean wasAir = blocks[s][i] == null;
        boolean air = b == null || b == Blocks.field_150350_a;
        blocks[s][i] = air ? null : b;
        metas[s][i] = (byte) (air ? 0 : meta & 15);
        counts[s] += (wasAir ? 0 : -1) + (air ? 0 : 1);
    }

    public boolean func_76600_a(int x, int z) { return x == field_76635_g && z == field_76647_h; }
    public ChunkCoordIntPair func_76632_l() { return new ChunkCoordIntPair(field_76635_g, field_76647_h); }

    public Block func_150810_a(int x, int y, int z) {
        if (y < 0 || y > 255) return Blocks.field_150350_a;
        Block[] s = blocks[y >> 4];
        Block b = s == null ? null : s[(y & 15) << 8 | z << 4 | x];
        return b == null ? Blocks.field_150350_a : b;
    }

    public int func_76628_c(int x, int y, int z) {
        if (y < 0 || y > 255) return 0;
        byte[] s = metas[y >> 4];
        return s == null ? 0 : s[(y & 15) << 8 | z << 4 | x];
    }

    /** setBlock in the chunk: the old block's breakBlock, the new one's onBlockAdded, tile entities made or dropped. */
    public boolean func_150807_a(int x, int y, int z, Block block, int meta) {
        Block old = func_150810_a(x, y, z);
        int oldMeta = func_76628_c(x, y, z);
        if (old == block && oldMeta == meta) return false;
        int wx = field_76635_g * 16 + x, wz = field_76647_h * 16 + z;
        World w = field_76637_e;
        if (!w.field_72995_K) old.func_149725_f(w, wx, y, wz, oldMeta);
        raw(x, y, z, block, meta);
        if (func_150810_a(x, y, z) != block && block != Blocks.field_150350_a) return false;
        if (!w.field_72995_K) {
            if (old != block) old.func_149749_a(w, wx, y, wz, old, oldMeta);
            TileEntity te = getTileEntityUnsafe(x, y, z);
            if (te != null && te.shouldRefresh(old, block, oldMeta, meta, w, wx, y, wz)) func_150805_f(x, y, z);
        } else if (old.hasTileEntity(oldMeta)) {
            TileEntity te = getTileEntityUnsafe(x, y, z);
            if (te != null && te.shouldRefresh(old, block, oldMeta, meta, w, wx, y, wz)) w.func_147475_p(wx, y, wz);
        }
        updateHeight(x, z);
        if (!w.field_72995_K) block.func_149726_b(w, wx, y, wz);
        if (block.hasTileEntity(meta)) {
            TileEntity te = func_150806_e(x, y, z);
            if (te != null) {
                te.func_145836_u();
                te.field_145847_g = meta;
            }
        }
        field_76643_l = true;
        return true;
    }

    public boolean func_76589_b(int x, int y, int z, int meta) {
        if (func_76628_c(x, y, z) == meta || func_150810_a(x, y, z) == Blocks.field_150350_a) return false;
        metas[y >> 4][(y & 15) << 8 | z << 4 | x] = (byte) (meta & 15);
        field_76643_l = true;
        if (func_150810_a(x, y, z).hasTileEntity(meta)) {
            TileEntity te = getTileEntityUnsafe(x, y, z);
            if (te != null) {
                te.func_145836_u();
                te.field_145847_g = meta;
            }
        }
        return true;
    }

    // ---- height map and light

    public void func_76590_a() {
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) updateHeight(x, z);
    }

    /**
     * Only the height map is rebuilt here; no sky light is stored, unlike the real chunk.
     */
    public void func_76603_b() { func_76590_a(); }

    private void updateHeight(int x, int z) {
        int y = func_76625_h() + 15;
        while (y > 0 && func_150810_a(x, y, z).func_149717_k() == 0) y--;
        field_76634_f[z << 4 | x] = y > 0 || func_150810_a(x, 0, z).func_149717_k() > 0 ? y + 1 : 0;
    }

    public int func_76611_b(int x, int z) { return field_76634_f[z << 4 | x]; }

    public int func_76625_h() {
        for (int s = 15; s >= 0; s--) if (counts[s] > 0) return s << 4;
        return 0;
    }

    public boolean func_76606_c(int y0, int y1) {
        for (int s = Math.max(0, y0 >> 4); s <= Math.min(15, y1 >> 4); s++) if (counts[s] > 0) return false;
        return true;
    }

    /** Sky light 15 at and above the height map; block light from sources within 7 blocks, falling by one a block. */
    public int func_76614_a(EnumSkyBlock kind, int x, int y, int z) {
        // Sky light here is only 15 at or above the height map and 0 below, with no falloff. Block
        // light is recomputed on each call from sources up to 7 blocks away on each axis, minus
        // the Manhattan distance, with nothing in between blocking it, and only in columns the
        // world reports as loaded. The real chunk reads stored light, which flows around opaque
        // blocks.
        if (kind == EnumSkyBlock.Sky) return field_76637_e.field_73011_w.field_76576_e ? 0 : y >= func_76611_b(x, z) ? 15 : 0;
        World w = field_76637_e;
        int wx = field_76635_g * 16 + x, wz = field_76647_h * 16 + z, best = func_150810_a(x, y, z).getLightValue(w, wx, y, wz);
        best = Math.max(best, setLight.getOrDefault(y << 8 | z << 4 | x, 0));
        for (int dx = -7; dx <= 7; dx++)
            for (int dz = -7; dz <= 7; dz++) {
                if (!w.func_72899_e(wx + dx, 64, wz + dz)) continue;
                for (int dy = -7; dy <= 7; dy++) {
                    int d = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (d > 14 || 15 - d <= best || y + dy < 0 || y + dy > 255) continue;
                    Block b = w.func_147439_a(wx + dx, y + dy, wz + dz);
                    if (b.func_149750_m() > 0) best = Math.max(best, b.getLightValue(w, wx + dx, y + dy, wz + dz) - d);
                }
            }
        return Math.max(0, best);
    }

    /** Block light set by hand (generators lighting what they place); it adds to the computed light. */
    public Map<Integer, Integer> setLightStandIn() { return setLight; }

    public void func_76633_a(EnumSkyBlock kind, int x, int y, int z, int v) {
        // Sky light values are dropped here; the real chunk stores both kinds.
        if (kind == EnumSkyBlock.Block && y >= 0 && y < 256) setLight.put(y << 8 | z << 4 | x, v);
    }
    public int func_76629_c(int x, int y, int z, int sub) { return Math.max(func_76614_a(EnumSkyBlock.Sky, x, y, z) - sub, func_76614_a(EnumSkyBlock.Block, x, y, z)); }
    public boolean func_76619_d(int x, int y, int z) { return y >= func_76611_b(x, z); }

    // ---- biomes

    public byte[] func_76605_m() { return biomes; }
    public void func_76616_a(byte[] b) { biomes = b; }

    public BiomeGenBase func_76591_a(int x, int z, WorldChunkManager m) {
        int id = biomes[z << 4 | x] & 255;
        if (id == 255) {
            id = m.func_76935_a((field_76635_g << 4) + x, (field_76647_h << 4) + z).field_76756_M;
            biomes[z << 4 | x] = (byte) (id & 255);
        }
        BiomeGenBase b = BiomeGenBase.func_150568_d(id);
        return b == null ? BiomeGenBase.field_76772_c : b;
    }

    // ---- tile entities

    public TileEntity getTileEntityUnsafe(int x, int y, int z) {
        TileEntity te = field_150816_i.get(new ChunkPosition(x, y, z));
        if (te != null && te.func_145837_r()) {
            field_150816_i.remove(new ChunkPosition(x, y, z));
            te = null;
        }
        return te;
    }

    public TileEntity func_150806_e(int x, int y, int z) {
        TileEntity te = getTileEntityUnsafe(x, y, z);
        if (te == null) {
            Block b = func_150810_a(x, y, z);
            int meta = func_76628_c(x, y, z);
            if (!b.hasTileEntity(meta)) return null;
            te = b.createTileEntity(field_76637_e, meta);
            if (te == null) return null;
            field_76637_e.func_147455_a(field_76635_g * 16 + x, y, field_76647_h * 16 + z, te);
        }
        return te;
    }

    public void func_150813_a(TileEntity te) {
        int x = te.field_145851_c - field_76635_g * 16, z = te.field_145849_e - field_76647_h * 16;
        func_150812_a(x, te.field_145848_d, z, te);
        if (field_76636_d) field_76637_e.func_147448_a(Collections.singletonList(te));
    }

    public void func_150812_a(int x, int y, int z, TileEntity te) {
        te.func_145834_a(field_76637_e);
        te.field_145851_c = field_76635_g * 16 + x;
        te.field_145848_d = y;
        te.field_145849_e = field_76647_h * 16 + z;
        if (!func_150810_a(x, y, z).hasTileEntity(func_76628_c(x, y, z))) return;
        ChunkPosition p = new ChunkPosition(x, y, z);
        TileEntity old = field_150816_i.get(p);
        if (old != null && old != te) old.func_145843_s();
        te.func_145829_t();
        field_150816_i.put(p, te);
    }

    public void func_150805_f(int x, int y, int z) {
        ChunkPosition p = new ChunkPosition(x, y, z);
        if (!field_76636_d) return;
        TileEntity te = field_150816_i.remove(p);
        if (te != null) te.func_145843_s();
    }

    // ---- entities

    public void func_76612_a(Entity e) {
        int s = MathHelper.func_76125_a(MathHelper.func_76128_c(e.field_70163_u / 16D), 0, 15);
        e.field_70175_ag = true;
        e.field_70176_ah = field_76635_g;
        e.field_70162_ai = s;
        e.field_70164_aj = field_76647_h;
        // No EntityEvent.EnteringChunk is posted here, and an entity already in the list is not
        // added twice; the real chunk posts the event and adds without the check.
        if (!field_76645_j[s].contains(e)) field_76645_j[s].add(e);
        field_76644_m = true;
    }

    public void func_76622_b(Entity e) { func_76608_a(e, e.field_70162_ai); }

    public void func_76608_a(Entity e, int s) {
        field_76645_j[MathHelper.func_76125_a(s, 0, 15)].remove(e);
        // Here the entity is removed from every section list, not only from section s as in the
        // real chunk.
        for (List<Entity> l : field_76645_j) l.remove(e);
    }

    public void func_76588_a(Entity except, AxisAlignedBB box, List out, IEntitySelector sel) {
        int y0 = MathHelper.func_76125_a(MathHelper.func_76128_c((box.field_72338_b - 2) / 16D), 0, 15);
        int y1 = MathHelper.func_76125_a(MathHelper.func_76128_c((box.field_72337_e + 2) / 16D), 0, 15);
        // Parts of multipart entities are not tested here; the real method also adds the parts
        // that meet the box.
        for (int s = y0; s <= y1; s++)
            for (Entity e : field_76645_j[s])
                if (e != except && e.field_70121_D.func_72326_a(box) && (sel == null || sel.func_82704_a(e))) out.add(e);
    }

    public void func_76618_a(Class c, AxisAlignedBB box, List out, IEntitySelector sel) {
        int y0 = MathHelper.func_76125_a(MathHelper.func_76128_c((box.field_72338_b - 2) / 16D), 0, 15);
        int y1 = MathHelper.func_76125_a(MathHelper.func_76128_c((box.field_72337_e + 2) / 16D), 0, 15);
        for (int s = y0; s <= y1; s++)
            for (Entity e : field_76645_j[s])
                if (c.isInstance(e) && e.field_70121_D.func_72326_a(box) && (sel == null || sel.func_82704_a(e))) out.add(e);
    }

    // ---- load, unload, populate

    public void func_76631_c() {
        field_76636_d = true;
        field_76637_e.func_147448_a(field_150816_i.values());
        for (List<Entity> l : field_76645_j) field_76637_e.func_72868_a(l);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this));
    }

    public void func_76623_d() {
        field_76636_d = false;
        for (TileEntity te : field_150816_i.values()) field_76637_e.func_147457_a(te);
        for (List<Entity> l : field_76645_j) field_76637_e.func_72828_b(l);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(this));
    }

    public void func_76630_e() { field_76643_l = true; }
    /**
     * The world time is ignored here. In the real chunk, a chunk with entities needs saving when
     * all is true only if the time differs from the last save, and otherwise every 600 ticks.
     * Here, all plus entities always counts, and without all, entities never do.
     */
    public boolean func_76601_a(boolean all) { return field_76643_l || all && field_76644_m; }
    public boolean func_76621_g() { return false; }
    public boolean func_150802_k() { return field_76646_k; }

    /** Populates this chunk and its -x/-z neighbours once their +x/+z neighbours exist. */
    public void func_76624_a(IChunkProvider p, IChunkProvider gen, int x, int z) {
        if (!field_76646_k && p.func_73149_a(x + 1, z + 1) && p.func_73149_a(x, z + 1) && p.func_73149_a(x + 1, z)) p.func_73153_a(gen, x, z);
        if (p.func_73149_a(x - 1, z) && !p.func_73154_d(x - 1, z).field_76646_k && p.func_73149_a(x - 1, z + 1) && p.func_73149_a(x, z + 1) && p.func_73149_a(x - 1, z + 1))
            p.func_73153_a(gen, x - 1, z);
        if (p.func_73149_a(x, z - 1) && !p.func_73154_d(x, z - 1).field_76646_k && p.func_73149_a(x + 1, z - 1) && p.func_73149_a(x + 1, z - 1) && p.func_73149_a(x + 1, z))
            p.func_73153_a(gen, x, z - 1);
        if (p.func_73149_a(x - 1, z - 1) && !p.func_73154_d(x - 1, z - 1).field_76646_k && p.func_73149_a(x, z - 1) && p.func_73149_a(x - 1, z))
            p.func_73153_a(gen, x - 1, z - 1);
    }
}

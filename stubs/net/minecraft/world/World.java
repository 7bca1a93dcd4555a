// Stand-in for net.minecraft.world.World (Minecraft 1.7.10 / Forge): blocks, metadata and tile entities through the chunk provider, entities, queries, ray tracing, listeners.
package net.minecraft.world;

import java.util.*;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.command.IEntitySelector;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.*;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ForgeDirection;

public abstract class World implements IBlockAccess {
    public List<Entity> field_72996_f = new ArrayList<>();
    public List<TileEntity> field_147482_g = new ArrayList<>();
    public List<EntityPlayer> field_73010_i = new ArrayList<>();
    public List<Entity> field_73007_j = new ArrayList<>();
    protected List<IWorldAccess> field_73021_x = new ArrayList<>();
    public Random field_73012_v = new Random();
    public boolean field_72995_K;
    public final WorldProvider field_73011_w;
    public EnumDifficulty field_73013_u = EnumDifficulty.NORMAL;
    protected boolean field_72985_G = true, field_72992_H = true;
    public boolean field_72987_B;
    public int field_73016_r;
    public MapStorage field_72988_C;
    public MapStorage perWorldStorage;
    protected IChunkProvider field_73020_y;
    protected final ISaveHandler field_73019_z;
    protected WorldInfo field_72986_A;
    private final List<TileEntity> addedTiles = new ArrayList<>();
    /** Forge: while set, each block set records the block it replaces (a player's placement, see ItemStack.func_77943_a). */
    public boolean captureBlockSnapshots;
    public ArrayList<net.minecraftforge.common.util.BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();
    /** True while updateEntities walks the tile entities: new ones wait in addedTiles (field_147481_N). */
    private boolean scanningTiles;

    protected World(ISaveHandler save, WorldProvider provider, WorldInfo info) {
        field_73019_z = save;
        field_72986_A = info;
        field_73011_w = provider;
        provider.func_76558_a(this);
    }

    /** A second view over the same chunks, lists and data (the integrated client's world). */
    protected World(World shared) {
        field_73019_z = shared.field_73019_z;
        field_72986_A = shared.field_72986_A;
        field_73011_w = shared.field_73011_w;
        field_73020_y = shared.field_73020_y;
        field_72996_f = shared.field_72996_f;
        field_147482_g = shared.field_147482_g;
        field_73010_i = shared.field_73010_i;
        field_73007_j = shared.field_73007_j;
        field_73021_x = shared.field_73021_x;
        field_73012_v = shared.field_73012_v;
        field_73013_u = shared.field_73013_u;
        field_72988_C = shared.field_72988_C;
        perWorldStorage = shared.perWorldStorage;
        field_72995_K = true;
    }

    // ---- chunks and blocks

    public IChunkProvider func_72863_F() { return field_73020_y; }
    public Chunk func_72964_e(int cx, int cz) { return field_73020_y.func_73154_d(cx, cz); }
    public Chunk func_72938_d(int x, int z) { return func_72964_e(x >> 4, z >> 4); }
    protected boolean func_72916_c(int cx, int cz) { return field_73020_y.func_73149_a(cx, cz); }
    public boolean func_72899_e(int x, int y, int z) { return y >= 0 && y < 256 && func_72916_c(x >> 4, z >> 4); }

    public boolean func_72904_c(int x0, int y0, int z0, int x1, int y1, int z1) {
        if (y1 < 0 || y0 >= 256) return false;
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++)
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) if (!func_72916_c(cx, cz)) return false;
        return true;
    }

    public boolean func_72873_a(int x, int y, int z, int r) { return func_72904_c(x - r, y - r, z - r, x + r, y + r, z + r); }

    private static boolean inWorld(int x, int y, int z) {
        return y >= 0 && y < 256 && x >= -30000000 && z >= -30000000 && x < 30000000 && z < 30000000;
    }

    public Block func_147439_a(int x, int y, int z) {
        return inWorld(x, y, z) ? func_72938_d(x, z).func_150810_a(x & 15, y, z & 15) : Blocks.field_150350_a;
    }

    public int func_72805_g(int x, int y, int z) {
        return inWorld(x, y, z) ? func_72938_d(x, z).func_76628_c(x & 15, y, z & 15) : 0;
    }

    public boolean func_147437_c(int x, int y, int z) {
        return func_147439_a(x, y, z).isAir(this, x, y, z);
    }

    /** setBlock: flag 1 notifies neighbours, 2 tells listeners (clients). */
    public boolean func_147465_d(int x, int y, int z, Block block, int meta, int flags) {
        if (!inWorld(x, y, z)) return false;
        Chunk c = func_72938_d(x, z);
        Block old = c.func_150810_a(x & 15, y, z & 15);
        // While capturing, the snapshot stays recorded even when the chunk refuses the change, and
        // neighbours and listeners are still told at once. Forge's World drops the snapshot on
        // failure and holds back the notification while capturing. Light is not recalculated after
        // the change.
        if (captureBlockSnapshots && !field_72995_K) capturedBlockSnapshots.add(net.minecraftforge.common.util.BlockSnapshot.getBlockSnapshot(this, x, y, z));
        if (!c.func_150807_a(x & 15, y, z & 15, block, meta)) return false;
        markAndNotifyBlock(x, y, z, c, old, block, flags);
        return true;
    }

    public void markAndNotifyBlock(int x, int y, int z, Chunk c, Block old, Block now, int flags) {
        // Flag 2 reaches listeners even on a client world with flag 4 set, and on unpopulated
        // chunks. Flag 1 never updates comparators next to the block. The game's
        // markAndNotifyBlock checks both.
        if ((flags & 2) != 0) func_147471_g(x, y, z);
        if ((flags & 1) != 0 && !field_72995_K) func_147444_c(x, y, z, old);
    }

    public boolean func_147449_b(int x, int y, int z, Block b) { return func_147465_d(x, y, z, b, 0, 3); }
    public boolean func_147468_f(int x, int y, int z) { return func_147465_d(x, y, z, Blocks.field_150350_a, 0, 3); }

    public boolean func_72921_c(int x, int y, int z, int meta, int flags) {
        if (!inWorld(x, y, z)) return false;
        Chunk c = func_72938_d(x, z);
        Block b = c.func_150810_a(x & 15, y, z & 15);
        if (!c.func_76589_b(x & 15, y, z & 15, meta)) return false;
        markAndNotifyBlock(x, y, z, c, b, b, flags);
        return true;
    }

    public boolean func_147480_a(int x, int y, int z, boolean drop) {
        Block b = func_147439_a(x, y, z);
        if (b.func_149688_o() == Material.field_151579_a) return false;
        int meta = func_72805_g(x, y, z);
        // No break effect (aux event 2001) goes to listeners before the drop, unlike in the game.
        if (drop) b.func_149697_b(this, x, y, z, meta, 0);
        return func_147465_d(x, y, z, Blocks.field_150350_a, 0, 3);
    }

    public void func_147444_c(int x, int y, int z, Block b) { func_147459_d(x, y, z, b); }

    public void func_147459_d(int x, int y, int z, Block b) {
        func_147460_e(x - 1, y, z, b); func_147460_e(x + 1, y, z, b);
        func_147460_e(x, y - 1, z, b); func_147460_e(x, y + 1, z, b);
        func_147460_e(x, y, z - 1, b); func_147460_e(x, y, z + 1, b);
    }

    public void func_147460_e(int x, int y, int z, Block from) {
        if (!field_72995_K && func_72899_e(x, y, z)) func_147439_a(x, y, z).func_149695_a(this, x, y, z, from);
    }

    /** A tile entity changed: neighbours hear onNeighborChange. */
    public void func_147453_f(int x, int y, int z, Block b) {
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            int nx = x + d.offsetX, ny = y + d.offsetY, nz = z + d.offsetZ;
            if (func_72899_e(nx, ny, nz)) func_147439_a(nx, ny, nz).onNeighborChange(this, nx, ny, nz, x, y, z);
        }
    }

    public void func_147471_g(int x, int y, int z) { for (IWorldAccess a : field_73021_x) a.func_147586_a(x, y, z); }
    public void func_147479_m(int x, int y, int z) { for (IWorldAccess a : field_73021_x) a.func_147588_b(x, y, z); }

    public void func_147458_c(int x0, int y0, int z0, int x1, int y1, int z1) {
        for (IWorldAccess a : field_73021_x) a.func_147585_a(x0, y0, z0, x1, y1, z1);
    }

    public void func_147464_a(int x, int y, int z, Block b, int delay) {}
    public void func_147446_b(int x, int y, int z, Block b, int delay, int priority) { func_147464_a(x, y, z, b, delay); }

    public boolean isSideSolid(int x, int y, int z, ForgeDirection side) { return isSideSolid(x, y, z, side, false); }

    public boolean isSideSolid(int x, int y, int z, ForgeDirection side, boolean def) {
        if (!inWorld(x, y, z) || !func_72899_e(x, y, z)) return def;
        return func_147439_a(x, y, z).isSideSolid(this, x, y, z, side);
    }

    public boolean func_147445_c(int x, int y, int z, boolean def) { return isSideSolid(x, y, z, ForgeDirection.UP, def); }

    public boolean func_147469_q(int x, int y, int z) { return func_147439_a(x, y, z).isNormalCube(this, x, y, z); }

    // ---- tile entities

    public TileEntity func_147438_o(int x, int y, int z) {
        if (!inWorld(x, y, z)) return null;
        return func_72938_d(x, z).func_150806_e(x & 15, y, z & 15);
    }

    public void func_147455_a(int x, int y, int z, TileEntity te) {
        if (te == null || te.func_145837_r() || !inWorld(x, y, z)) return;
        te.func_145834_a(this);
        te.field_145851_c = x; te.field_145848_d = y; te.field_145849_e = z;
        func_72938_d(x, z).func_150812_a(x & 15, y, z & 15, te);
        func_147448_a(Collections.singletonList(te));
    }

    public void func_147475_p(int x, int y, int z) {
        if (!inWorld(x, y, z)) return;
        Chunk c = func_72938_d(x, z);
        TileEntity te = c.getTileEntityUnsafe(x & 15, y, z & 15);
        if (te != null) te.func_145843_s();
        c.func_150805_f(x & 15, y, z & 15);
    }

    public void func_147448_a(Collection<TileEntity> tes) {
        // Tile entities are added here whether or not canUpdate() holds, and each only once.
        // Forge's World adds only those that can update, so the tick loop here checks canUpdate
        // instead.
        for (TileEntity te : tes) if (!field_147482_g.contains(te) && !addedTiles.contains(te)) (scanningTiles ? addedTiles : field_147482_g).add(te);
    }

    /** A tile entity of an unloading chunk: told onChunkUnload and dropped from the ticking list. */
    public void func_147457_a(TileEntity te) {
        // This runs at once, whereas the game queues the tile entity and unloads it during the
        // next updateEntities.
        te.onChunkUnload();
        field_147482_g.remove(te);
        addedTiles.remove(te);
    }

    public void func_147476_b(int x, int y, int z, TileEntity te) {
        if (func_72899_e(x, y, z)) func_72938_d(x, z).func_76630_e();
    }

    // ---- entities

    public boolean func_72838_d(Entity e) {
        // The join event is posted first, and cancelling it refuses players too. An entity in an
        // unloaded chunk is still accepted because its chunk is fetched. The game refuses
        // non-player, non-forced entities there and ignores a cancel for players.
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinWorldEvent(e, this))) return false;
        int cx = MathHelper.func_76128_c(e.field_70165_t / 16D), cz = MathHelper.func_76128_c(e.field_70161_v / 16D);
        if (e instanceof EntityPlayer p && !field_73010_i.contains(p)) field_73010_i.add(p);
        func_72964_e(cx, cz).func_76612_a(e);
        if (!field_72996_f.contains(e)) field_72996_f.add(e);
        func_72923_a(e);
        return true;
    }

    protected void func_72923_a(Entity e) { for (IWorldAccess a : field_73021_x) a.func_72703_a(e); }
    protected void func_72847_b(Entity e) { for (IWorldAccess a : field_73021_x) a.func_72709_b(e); }

    public void func_72900_e(Entity e) {
        // Riders and mounts are not dismounted, and listeners get no entity-removed call for a
        // removed player. The game's removeEntity does both.
        e.func_70106_y();
        if (e instanceof EntityPlayer) field_73010_i.remove(e);
    }

    public void func_72973_f(Entity e) {
        e.func_70106_y();
        if (e instanceof EntityPlayer) field_73010_i.remove(e);
        forget(e);
    }

    private void forget(Entity e) {
        if (e.field_70175_ag && func_72916_c(e.field_70176_ah, e.field_70164_aj))
            func_72964_e(e.field_70176_ah, e.field_70164_aj).func_76622_b(e);
        field_72996_f.remove(e);
        func_72847_b(e);
    }

    public void func_72868_a(List<Entity> loaded) {
        for (Entity e : new ArrayList<>(loaded)) {
            if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinWorldEvent(e, this))) { loaded.remove(e); continue; }
            if (!field_72996_f.contains(e)) field_72996_f.add(e);
            func_72923_a(e);
        }
    }

    public void func_72828_b(List<Entity> gone) {
        // The entities are removed immediately, whereas the game queues them and removes them
        // during the next updateEntities.
        for (Entity e : gone) { field_72996_f.remove(e); func_72847_b(e); }
    }

    public Entity func_73045_a(int id) {
        for (Entity e : field_72996_f) if (e.func_145782_y() == id) return e;
        return null;
    }

    /** updateEntities: every entity, then every tile entity. A dead player leaves the entity list but stays in the player list (and keeps its chunks) until respawn, logout or a dimension change. */
    public void func_72939_s() {
        // Entities added with func_72942_c are never ticked or removed here. The game updates that
        // weather-effect list first.
        for (Entity e : new ArrayList<>(field_72996_f)) {
            if (e.field_70154_o != null && e.field_70154_o.field_70128_L) e.field_70154_o = null;
            if (!e.field_70128_L) func_72870_g(e);
            if (e.field_70128_L) forget(e);
        }
        if (!addedTiles.isEmpty()) {
            field_147482_g.addAll(addedTiles);
            addedTiles.clear();
        }
        scanningTiles = true;
        try {
            for (Iterator<TileEntity> it = field_147482_g.iterator(); it.hasNext(); ) {
                TileEntity te = it.next();
                // An invalid tile entity only leaves this list. Forge's World also removes it from
                // its chunk.
                if (te.func_145837_r()) { it.remove(); continue; }
                if (te.canUpdate() && te.func_145830_o() && func_72899_e(te.field_145851_c, te.field_145848_d, te.field_145849_e))
                    te.func_145845_h();
                if (te.func_145837_r()) it.remove();
            }
        } finally {
            scanningTiles = false;
        }
        if (!addedTiles.isEmpty()) {
            field_147482_g.addAll(addedTiles);
            addedTiles.clear();
        }
    }

    public void func_72870_g(Entity e) { func_72866_a(e, true); }

    public void func_72866_a(Entity e, boolean force) {
        // The force flag is ignored, and the previous yaw and pitch are not saved. With force set,
        // the game updates an entity only when the chunks around it are loaded.
        e.field_70142_S = e.field_70165_t; e.field_70137_T = e.field_70163_u; e.field_70136_U = e.field_70161_v;
        // A riding entity gets no update at all, so it never follows its mount. The game calls
        // updateRidden for it.
        if (e.field_70154_o == null) e.func_70071_h_();
        if (!e.field_70128_L) moveToChunkStandIn(e);
    }

    /** Files the entity under the chunk it now stands in (as the end of updateEntityWithOptionalForce does). */
    public void moveToChunkStandIn(Entity e) {
        int cx = MathHelper.func_76128_c(e.field_70165_t / 16D), cy = MathHelper.func_76128_c(e.field_70163_u / 16D),
                cz = MathHelper.func_76128_c(e.field_70161_v / 16D);
        if (!e.field_70175_ag || e.field_70176_ah != cx || e.field_70162_ai != cy || e.field_70164_aj != cz) {
            if (e.field_70175_ag && func_72916_c(e.field_70176_ah, e.field_70164_aj))
                func_72964_e(e.field_70176_ah, e.field_70164_aj).func_76622_b(e);
            if (func_72916_c(cx, cz)) func_72964_e(cx, cz).func_76612_a(e);
            else e.field_70175_ag = false;
        }
    }

    private void collect(AxisAlignedBB box, java.util.function.Consumer<Chunk> f) {
        int x0 = MathHelper.func_76128_c((box.field_72340_a - 2) / 16D), x1 = MathHelper.func_76128_c((box.field_72336_d + 2) / 16D);
        int z0 = MathHelper.func_76128_c((box.field_72339_c - 2) / 16D), z1 = MathHelper.func_76128_c((box.field_72334_f + 2) / 16D);
        for (int cx = x0; cx <= x1; cx++)
            for (int cz = z0; cz <= z1; cz++) if (func_72916_c(cx, cz)) f.accept(func_72964_e(cx, cz));
    }

    public List<Entity> func_72839_b(Entity except, AxisAlignedBB box) { return func_94576_a(except, box, null); }

    public List<Entity> func_94576_a(Entity except, AxisAlignedBB box, IEntitySelector sel) {
        List<Entity> out = new ArrayList<>();
        collect(box, c -> c.func_76588_a(except, box, out, sel));
        return out;
    }

    public <T> List<T> func_72872_a(Class<? extends T> c, AxisAlignedBB box) { return func_82733_a(c, box, null); }

    @SuppressWarnings("unchecked")
    public <T> List<T> func_82733_a(Class<? extends T> c, AxisAlignedBB box, IEntitySelector sel) {
        List<T> out = new ArrayList<>();
        collect(box, ch -> ch.func_76618_a(c, box, out, sel));
        return out;
    }

    public Entity func_72857_a(Class<? extends Entity> c, AxisAlignedBB box, Entity from) {
        Entity best = null;
        double d = Double.MAX_VALUE;
        for (Entity e : this.<Entity>func_72872_a(c, box)) {
            double dd = from.func_70068_e(e);
            if (e != from && dd <= d) { best = e; d = dd; }
        }
        return best;
    }

    public EntityPlayer func_72890_a(Entity e, double dist) { return func_72977_a(e.field_70165_t, e.field_70163_u, e.field_70161_v, dist); }

    public EntityPlayer func_72977_a(double x, double y, double z, double dist) {
        EntityPlayer best = null;
        double d = Double.MAX_VALUE;
        for (EntityPlayer p : field_73010_i) {
            double dd = p.func_70092_e(x, y, z);
            if ((dist < 0 || dd < dist * dist) && (best == null || dd < d)) { best = p; d = dd; }
        }
        return best;
    }

    public EntityPlayer func_72856_b(Entity e, double dist) {
        EntityPlayer best = null;
        double d = Double.MAX_VALUE;
        for (EntityPlayer p : field_73010_i) {
            if (p.field_71075_bZ.field_75102_a || !p.func_70089_S()) continue;
            double dd = p.func_70092_e(e.field_70165_t, e.field_70163_u, e.field_70161_v);
            // Sneaking and invisible players count at the full distance, whereas the game shrinks
            // the range for them.
            if ((dist < 0 || dd < dist * dist) && (best == null || dd < d)) { best = p; d = dd; }
        }
        return best;
    }

    public EntityPlayer func_72924_a(String name) {
        for (EntityPlayer p : field_73010_i) if (name.equals(p.func_70005_c_())) return p;
        return null;
    }

    public EntityPlayer func_152378_a(UUID id) {
        for (EntityPlayer p : field_73010_i) if (id.equals(p.func_110124_au())) return p;
        return null;
    }

    public void func_72960_a(Entity e, byte state) {}

    public List<AxisAlignedBB> func_72945_a(Entity e, AxisAlignedBB box) {
        List<AxisAlignedBB> out = new ArrayList<>();
        int x0 = MathHelper.func_76128_c(box.field_72340_a), x1 = MathHelper.func_76128_c(box.field_72336_d + 1);
        int y0 = MathHelper.func_76128_c(box.field_72338_b), y1 = MathHelper.func_76128_c(box.field_72337_e + 1);
        int z0 = MathHelper.func_76128_c(box.field_72339_c), z1 = MathHelper.func_76128_c(box.field_72334_f + 1);
        for (int x = x0; x < x1; x++)
            for (int z = z0; z < z1; z++) {
                if (!func_72899_e(x, 64, z)) continue;
                for (int y = y0 - 1; y < y1; y++) func_147439_a(x, y, z).func_149743_a(this, x, y, z, box, out, e);
            }
        for (Entity o : func_72839_b(e, box.func_72314_b(0.25, 0.25, 0.25))) {
            AxisAlignedBB b = o.func_70046_E();
            if (b != null && b.func_72326_a(box)) out.add(b);
        }
        return out;
    }

    public boolean func_72953_d(AxisAlignedBB box) {
        return anyBlock(box, b -> b.func_149688_o().func_76224_d());
    }

    public boolean func_72875_a(AxisAlignedBB box, Material m) {
        return anyBlock(box, b -> b.func_149688_o() == m);
    }

    private boolean anyBlock(AxisAlignedBB box, java.util.function.Predicate<Block> p) {
        for (int x = MathHelper.func_76128_c(box.field_72340_a); x < MathHelper.func_76128_c(box.field_72336_d + 1); x++)
            for (int y = MathHelper.func_76128_c(box.field_72338_b); y < MathHelper.func_76128_c(box.field_72337_e + 1); y++)
                for (int z = MathHelper.func_76128_c(box.field_72339_c); z < MathHelper.func_76128_c(box.field_72334_f + 1); z++)
                    if (p.test(func_147439_a(x, y, z))) return true;
        return false;
    }

    // ---- ray tracing

    public MovingObjectPosition func_72933_a(Vec3 a, Vec3 b) { return func_147447_a(a, b, false, false, false); }
    public MovingObjectPosition func_72901_a(Vec3 a, Vec3 b, boolean liquids) { return func_147447_a(a, b, liquids, false, false); }

    /** Steps block by block from a to b; the first block whose shape the segment hits. */
    public MovingObjectPosition func_147447_a(Vec3 from, Vec3 to, boolean liquids, boolean ignoreNoBox, boolean lastUncollidable) {
        if (Double.isNaN(from.field_72450_a) || Double.isNaN(to.field_72450_a)) return null;
        double dx = to.field_72450_a - from.field_72450_a, dy = to.field_72448_b - from.field_72448_b, dz = to.field_72449_c - from.field_72449_c;
        int x = MathHelper.func_76128_c(from.field_72450_a), y = MathHelper.func_76128_c(from.field_72448_b), z = MathHelper.func_76128_c(from.field_72449_c);
        int ex = MathHelper.func_76128_c(to.field_72450_a), ey = MathHelper.func_76128_c(to.field_72448_b), ez = MathHelper.func_76128_c(to.field_72449_c);
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tdx = dx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = dy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tdz = dz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = dx == 0 ? Double.MAX_VALUE : (dx > 0 ? x + 1 - from.field_72450_a : from.field_72450_a - x) * tdx;
        double ty = dy == 0 ? Double.MAX_VALUE : (dy > 0 ? y + 1 - from.field_72448_b : from.field_72448_b - y) * tdy;
        double tz = dz == 0 ? Double.MAX_VALUE : (dz > 0 ? z + 1 - from.field_72449_c : from.field_72449_c - z) * tdz;
        MovingObjectPosition last = null;
        for (int n = 0; n <= 400; n++) {
            if (y >= 0 && y < 256) {
                Block b = func_147439_a(x, y, z);
                int meta = func_72805_g(x, y, z);
                if ((!ignoreNoBox || b.func_149668_a(this, x, y, z) != null) && b.func_149678_a(meta, liquids)) {
                    MovingObjectPosition m = b.func_149731_a(this, x, y, z, from, to);
                    if (m != null) return m;
                } else if (lastUncollidable) {
                    // A miss records side 0 and the segment's original start. The game's trace
                    // records the face entered and the point where the ray crossed it.
                    last = new MovingObjectPosition(x, y, z, 0, from, false);
                }
            }
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        return lastUncollidable ? last : null;
    }

    // ---- height, light, biomes

    public int func_72800_K() { return field_73011_w.getHeight(); }
    /**
     * Out-of-range x/z give 0, and an unloaded chunk is fetched. The game gives 64 out of range
     * and 0 for an unloaded chunk.
     */
    public int func_72976_f(int x, int z) { return inWorld(x, 0, z) ? func_72938_d(x, z).func_76611_b(x & 15, z & 15) : 0; }

    public int func_72825_h(int x, int z) {
        Chunk c = func_72938_d(x, z);
        for (int y = c.func_76625_h() + 15; y > 0; y--) {
            Block b = c.func_150810_a(x & 15, y, z & 15);
            if (b.func_149688_o().func_76230_c() && b.func_149688_o() != Material.field_151584_j && !b.isFoliage(this, x, y, z)) return y + 1;
        }
        return -1;
    }

    public int func_72874_g(int x, int z) {
        Chunk c = func_72938_d(x, z);
        for (int y = c.func_76625_h() + 15; y >= 0; y--) {
            Material m = c.func_150810_a(x & 15, y, z & 15).func_149688_o();
            if (m.func_76230_c() || m.func_76224_d()) return y + 1;
        }
        return 0;
    }

    public boolean func_72937_j(int x, int y, int z) { return y >= func_72976_f(x, z); }
    public boolean func_72958_C() { return field_72986_A != null; }

    public int func_72972_b(EnumSkyBlock kind, int x, int y, int z) {
        if (y < 0) y = 0;
        // Above 255 this returns the default instead of reading y 255. The x/z range and unloaded
        // chunks are not checked here, where the game returns the default.
        if (y > 255) return kind.field_77198_c;
        return func_72938_d(x, z).func_76614_a(kind, x & 15, y, z & 15);
    }

    public void func_72915_b(EnumSkyBlock kind, int x, int y, int z, int level) {
        if (inWorld(x, y, z) && func_72899_e(x, y, z)) func_72938_d(x, z).func_76633_a(kind, x & 15, y, z & 15, level);
    }

    /**
     * This always returns true and computes no light, so stored light changes only through
     * func_72915_b.
     */
    public boolean func_147451_t(int x, int y, int z) { return true; }

    public int func_72957_l(int x, int y, int z) {
        // Night lowers sky light by a flat 11 and day by 0. The game subtracts an amount that
        // follows the sun's angle, rain and thunder.
        return Math.max(func_72972_b(EnumSkyBlock.Block, x, y, z), func_72972_b(EnumSkyBlock.Sky, x, y, z) - (func_72935_r() ? 0 : 11));
    }

    public int func_72883_k(int x, int y, int z) { return func_72957_l(x, y, z); }
    public int func_72802_i(int x, int y, int z, int min) { return func_72972_b(EnumSkyBlock.Sky, x, y, z) << 20 | Math.max(min, func_72972_b(EnumSkyBlock.Block, x, y, z)) << 4; }

    public BiomeGenBase func_72807_a(int x, int z) { return field_73011_w.getBiomeGenForCoords(x, z); }
    public BiomeGenBase getBiomeGenForCoordsBody(int x, int z) {
        if (func_72899_e(x, 0, z)) {
            BiomeGenBase b = func_72938_d(x, z).func_76591_a(x & 15, z & 15, field_73011_w.field_76578_c);
            if (b != null) return b;
        }
        return field_73011_w.field_76578_c.func_76935_a(x, z);
    }

    public WorldChunkManager func_72959_q() { return field_73011_w.field_76578_c; }

    // ---- time, info, rules

    public long func_72905_C() { return field_73011_w.getSeed(); }
    public long func_82737_E() { return field_72986_A.func_82573_f(); }
    public long func_72820_D() { return field_73011_w.getWorldTime(); }
    public void func_72877_b(long t) { field_73011_w.setWorldTime(t); }
    public void func_82738_a(long t) { field_72986_A.func_82572_b(t); }
    public WorldInfo func_72912_H() { return field_72986_A; }
    public GameRules func_82736_K() { return field_72986_A.func_82574_x(); }
    public ISaveHandler func_72860_G() { return field_73019_z; }
    public ChunkCoordinates func_72861_E() { return field_73011_w.getSpawnPoint(); }
    public void func_72950_A(int x, int y, int z) { field_72986_A.func_76081_a(x, y, z); }
    public float func_72826_c(float partial) { return field_73011_w.func_76563_a(func_72820_D(), partial); }
    public float func_72929_e(float partial) { return func_72826_c(partial) * (float) Math.PI * 2F; }
    public int func_72853_d() { return field_73011_w.func_76559_b(func_72820_D()); }
    public boolean func_72935_r() { return field_73011_w.isDaytime(); }
    /**
     * Weather is fixed: rain and thunder strength are 0, and it is never raining or thundering,
     * whatever the world info holds.
     */
    public float func_72867_j(float partial) { return 0F; }
    public float func_72819_i(float partial) { return 0F; }
    public boolean func_72896_J() { return false; }
    public boolean func_72911_I() { return false; }
    public double func_72919_O() { return field_73011_w.getHorizon(); }
    public float func_72880_h(float partial) { return field_73011_w.getStarBrightness(partial); }
    public Vec3 func_72833_a(Entity e, float partial) { return field_73011_w.getSkyColor(e, partial); }
    public Vec3 getSkyColorBody(Entity e, float partial) {
        // This is a fixed blue scaled by the sun. The game starts from the sky colour of nearby
        // biomes and darkens it for rain, thunder and lightning.
        float f = MathHelper.func_76131_a(MathHelper.func_76134_b(func_72929_e(partial)) * 2F + 0.5F, 0F, 1F);
        return Vec3.func_72443_a(0.47F * f, 0.65F * f, 1F * f);
    }
    public float getStarBrightnessBody(float partial) {
        float f = 1F - (MathHelper.func_76134_b(func_72929_e(partial)) * 2F + 0.25F);
        return MathHelper.func_76131_a(f, 0F, 1F) * MathHelper.func_76131_a(f, 0F, 1F) * 0.5F;
    }

    public void func_72891_a(boolean hostile, boolean peaceful) { field_72985_G = hostile; field_72992_H = peaceful; }

    // ---- listeners, sounds, particles (no output)

    public void func_72954_a(IWorldAccess a) { field_73021_x.add(a); }
    public void func_72848_b(IWorldAccess a) { field_73021_x.remove(a); }

    public void func_72908_a(double x, double y, double z, String s, float vol, float pitch) {
        for (IWorldAccess a : field_73021_x) a.func_72704_a(s, x, y, z, vol, pitch);
    }

    /**
     * No Forge PlaySoundAtEntityEvent is posted, so handlers cannot change or cancel the sound.
     */
    public void func_72956_a(Entity e, String s, float vol, float pitch) { func_72908_a(e.field_70165_t, e.field_70163_u, e.field_70161_v, s, vol, pitch); }
    /**
     * Listeners get func_72704_a and no player is left out. The game calls func_85102_a so that
     * this player is skipped.
     */
    public void func_85173_a(EntityPlayer p, String s, float vol, float pitch) { func_72956_a(p, s, vol, pitch); }
    public void func_72980_b(double x, double y, double z, String s, float vol, float pitch, boolean delay) {}

    public void func_72869_a(String name, double x, double y, double z, double vx, double vy, double vz) {
        for (IWorldAccess a : field_73021_x) a.func_72708_a(name, x, y, z, vx, vy, vz);
    }

    public void func_72926_e(int id, int x, int y, int z, int data) { func_72889_a(null, id, x, y, z, data); }

    public void func_72889_a(EntityPlayer p, int id, int x, int y, int z, int data) {
        for (IWorldAccess a : field_73021_x) a.func_72706_a(p, id, x, y, z, data);
    }

    public void func_147443_d(int id, int x, int y, int z, int progress) {
        for (IWorldAccess a : field_73021_x) a.func_147587_b(id, x, y, z, progress);
    }

    public void func_147452_c(int x, int y, int z, Block b, int id, int param) {
        b.func_149696_a(this, x, y, z, id, param);
    }

    public boolean func_72942_c(Entity e) { field_73007_j.add(e); return true; }

    // ---- explosions

    public Explosion func_72876_a(Entity e, double x, double y, double z, float size, boolean smoke) {
        return func_72885_a(e, x, y, z, size, false, smoke);
    }

    public Explosion func_72885_a(Entity e, double x, double y, double z, float size, boolean flaming, boolean smoke) {
        Explosion ex = new Explosion(this, e, x, y, z, size);
        ex.field_77286_a = flaming;
        ex.field_82755_b = smoke;
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.world.ExplosionEvent.Start(this, ex))) return ex;
        ex.func_77278_a();
        ex.func_77279_a(true);
        return ex;
    }

    public boolean func_72962_a(EntityPlayer p, int x, int y, int z) { return true; }
    public boolean canMineBlock(EntityPlayer p, int x, int y, int z) { return field_73011_w.canMineBlock(p, x, y, z); }

    public Map<ChunkCoordIntPair, Set<net.minecraftforge.common.ForgeChunkManager.Ticket>> getPersistentChunks() {
        return net.minecraftforge.common.ForgeChunkManager.getPersistentChunksFor(this);
    }

    public abstract void func_72835_b();

    @Override
    public String toString() {
        return "World[" + field_73011_w.field_76574_g + (field_72995_K ? ", remote]" : "]");
    }
}

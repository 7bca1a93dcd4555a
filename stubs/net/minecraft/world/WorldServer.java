// Stand-in for net.minecraft.world.WorldServer (Minecraft 1.7.10 / Forge): a server dimension: time, scheduled and random block ticks, chunk unloading, saving.
package net.minecraft.world;

import java.io.*;
import java.util.*;
import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerManager;
import net.minecraft.util.IntHashMap;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

public class WorldServer extends World {
    public ChunkProviderServer field_73059_b;
    private IntHashMap field_73066_T = new IntHashMap();
    private final PlayerManager playerManager;
    private final Teleporter teleporter;
    private final boolean ownsInfo;
    private final TreeSet<Tick> ticks = new TreeSet<>();
    private final Set<Tick> tickSet = new HashSet<>();
    private long tickCounter;

    private record Tick(int x, int y, int z, Block block, long time, int priority, long order) implements Comparable<Tick> {
        public int compareTo(Tick o) {
            return time != o.time ? Long.compare(time, o.time) : priority != o.priority ? Integer.compare(priority, o.priority) : Long.compare(order, o.order);
        }
        @Override public boolean equals(Object o) { return o instanceof Tick t && t.x == x && t.y == y && t.z == z && t.block == block; }
        @Override public int hashCode() { return (x * 1024 * 1024 + z * 1024 + y) * 256 + System.identityHashCode(block); }
    }

    /** A dimension's world; {@code owner} is the overworld whose info and map storage it shares (null for the overworld). */
    public WorldServer(ISaveHandler save, int dim, WorldInfo info, WorldServer owner) {
        super(save, DimensionManager.createProviderFor(dim), info);
        ownsInfo = owner == null;
        File dir = field_73011_w.getSaveFolder() == null ? save.func_75765_b() : new File(save.func_75765_b(), field_73011_w.getSaveFolder());
        field_72988_C = owner == null ? new MapStorage(save) : owner.field_72988_C;
        perWorldStorage = owner == null ? field_72988_C : new MapStorage(new File(dir, "data"));
        field_73059_b = new ChunkProviderServer(this, save.func_75763_a(field_73011_w), field_73011_w.func_76555_c());
        field_73020_y = field_73059_b;
        playerManager = new PlayerManager(this);
        teleporter = new Teleporter(this);
        DimensionManager.setWorld(dim, this);
        if (ownsInfo && !info.func_76070_v()) {
            createSpawnPosition();
            info.func_76091_d(true);
        }
    }

    /** Looks from 0,0 outwards for a spot the provider accepts as spawn. */
    protected void createSpawnPosition() {
        field_72987_B = true;
        // Starts at 0,0, where Minecraft first searches nearby for an allowed spawn biome.
        int x = 0, z = 0;
        Random r = new Random(func_72905_C());
        for (int i = 0; i < 1000 && !field_73011_w.func_76566_a(x, z); i++) {
            x += r.nextInt(64) - r.nextInt(64);
            z += r.nextInt(64) - r.nextInt(64);
        }
        field_72986_A.func_76081_a(x, Math.max(1, func_72825_h(x, z)), z);
        field_72987_B = false;
    }

    public MinecraftServer func_73046_m() { return MinecraftServer.func_71276_C(); }
    public PlayerManager func_73040_p() { return playerManager; }
    public Teleporter func_85176_s() { return teleporter; }
    public File getChunkSaveLocation() { return field_73059_b.field_73247_e instanceof net.minecraft.world.chunk.storage.AnvilChunkLoader a ? a.field_75825_d : func_72860_G().func_75765_b(); }

    /** World tick: time, scheduled and random block ticks, chunk unloading. */
    @Override
    public void func_72835_b() {
        // Unlike Minecraft's tick, no mobs spawn, sleepers skip no night, and weather, sky light
        // and player chunk tracking stay unchanged.
        if (ownsInfo) {
            field_72986_A.func_82572_b(field_72986_A.func_82573_f() + 1);
            if (func_82736_K().func_82766_b("doDaylightCycle")) field_72986_A.func_76068_b(field_72986_A.func_76073_f() + 1);
        }
        tickCounter++;
        func_72955_a(false);
        func_147456_g();
        if (tickCounter % 200 == 0) queueFarChunks();
        field_73059_b.func_73156_b();
    }

    /** Runs the scheduled block updates that are due. */
    public boolean func_72955_a(boolean all) {
        long now = func_82737_E();
        for (int n = 0; n < 1000 && !ticks.isEmpty(); n++) {
            Tick t = ticks.first();
            if (!all && t.time > now) break;
            ticks.pollFirst();
            tickSet.remove(t);
            if (func_72904_c(t.x - 8, t.y - 8, t.z - 8, t.x + 8, t.y + 8, t.z + 8)) {
                Block b = func_147439_a(t.x, t.y, t.z);
                // Needs the very same block; Minecraft also accepts a block it treats as
                // associated with the scheduled one.
                if (b == t.block) b.func_149674_a(this, t.x, t.y, t.z, field_73012_v);
            }
        }
        return !ticks.isEmpty();
    }

    @Override
    public void func_147464_a(int x, int y, int z, Block b, int delay) { func_147446_b(x, y, z, b, delay, 0); }

    @Override
    public void func_147446_b(int x, int y, int z, Block b, int delay, int priority) {
        Tick t = new Tick(x, y, z, b, func_82737_E() + delay, priority, tickCounter * 65536 + ticks.size());
        if (tickSet.add(t)) ticks.add(t);
    }

    /**
     * Looks through every pending update; Minecraft only checks those being run in the current
     * tick.
     */
    public boolean func_147477_a(int x, int y, int z, Block b) { return tickSet.contains(new Tick(x, y, z, b, 0, 0, 0)); }

    /** Random block ticks (three per 16-high section) in the chunks near players and in forced chunks. */
    protected void func_147456_g() {
        // Unlike Minecraft, this pass makes no lightning, ice or snow, and does not skip empty
        // sections.
        Set<ChunkCoordIntPair> active = new HashSet<>(ForgeChunkManager.getPersistentChunksFor(this).keySet());
        for (EntityPlayer p : field_73010_i) {
            int pcx = (int) Math.floor(p.field_70165_t) >> 4, pcz = (int) Math.floor(p.field_70161_v) >> 4;
            for (int dx = -7; dx <= 7; dx++) for (int dz = -7; dz <= 7; dz++) active.add(new ChunkCoordIntPair(pcx + dx, pcz + dz));
        }
        for (ChunkCoordIntPair c : active) {
            if (!field_73059_b.func_73149_a(c.field_77276_a, c.field_77275_b)) continue;
            Chunk ch = func_72964_e(c.field_77276_a, c.field_77275_b);
            int top = ch.func_76625_h();
            for (int sy = 0; sy <= top; sy += 16)
                for (int i = 0; i < 3; i++) {
                    int r = field_73012_v.nextInt();
                    int x = r & 15, z = r >> 8 & 15, y = (r >> 16 & 15) + sy;
                    Block b = ch.func_150810_a(x, y, z);
                    if (b.func_149653_t()) b.func_149674_a(this, (c.field_77276_a << 4) + x, y, (c.field_77275_b << 4) + z, field_73012_v);
                }
        }
    }

    /** Queues the chunks no player is near, none forced, outside a kept spawn area. */
    protected void queueFarChunks() {
        Set<ChunkCoordIntPair> forced = ForgeChunkManager.getPersistentChunksFor(this).keySet();
        boolean spawn = DimensionManager.shouldLoadSpawn(field_73011_w.field_76574_g);
        net.minecraft.util.ChunkCoordinates sp = func_72861_E();
        for (Chunk c : new ArrayList<>(field_73059_b.field_73245_g)) {
            int cx = c.field_76635_g, cz = c.field_76647_h;
            if (forced.contains(new ChunkCoordIntPair(cx, cz))) continue;
            if (spawn && Math.abs((cx << 4) + 8 - sp.field_71574_a) <= 128 && Math.abs((cz << 4) + 8 - sp.field_71573_c) <= 128) continue;
            boolean near = false;
            for (EntityPlayer p : field_73010_i)
                near |= Math.abs(((int) Math.floor(p.field_70165_t) >> 4) - cx) <= 10 && Math.abs(((int) Math.floor(p.field_70161_v) >> 4) - cz) <= 10;
            if (!near) field_73059_b.func_73241_b(cx, cz);
        }
    }

    /**
     * Sends nothing; Minecraft's server sends these particles to players.
     */
    public void func_147487_a(String name, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}

    public void func_82742_i() {}

    @Override
    protected void func_72923_a(Entity e) {
        super.func_72923_a(e);
        // Minecraft also maps every part of a multipart entity by its id; here only the entity
        // itself.
        field_73066_T.func_76038_a(e.func_145782_y(), e);
    }

    @Override
    protected void func_72847_b(Entity e) {
        super.func_72847_b(e);
        field_73066_T.func_76049_d(e.func_145782_y());
    }

    @Override
    public Entity func_73045_a(int id) {
        Object e = field_73066_T.func_76041_a(id);
        return e != null ? (Entity) e : super.func_73045_a(id);
    }

    /** Saves the chunks, the saved data and (for the overworld) level.dat; fires WorldEvent.Save. */
    public void saveAllStandIn() {
        field_73059_b.func_73151_a(true, null);
        perWorldStorage.func_75744_a();
        if (ownsInfo) {
            field_72988_C.func_75744_a();
            // Writes level.dat in place, with no level.dat_old backup and none of the player data
            // Minecraft saves with it.
            File f = new File(func_72860_G().func_75765_b(), "level.dat");
            NBTTagCompound root = new NBTTagCompound();
            root.func_74782_a("Data", field_72986_A.func_76066_a());
            try (OutputStream out = new FileOutputStream(f)) {
                CompressedStreamTools.func_74799_a(root, out);
            } catch (IOException e) {
                throw new RuntimeException("Could not save level.dat", e);
            }
        }
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Save(this));
    }

    public void func_73044_a(boolean all, Object progress) { saveAllStandIn(); }

    /** Reads <dir>/level.dat, or null. */
    public static WorldInfo loadInfoStandIn(File dir) {
        File f = new File(dir, "level.dat");
        if (!f.isFile()) return null;
        // A read error throws here; Minecraft's save handler tries level.dat_old first.
        try (InputStream in = new FileInputStream(f)) {
            return new WorldInfo(CompressedStreamTools.func_74796_a(in).func_74775_l("Data"));
        } catch (IOException e) {
            throw new RuntimeException("Could not read level.dat", e);
        }
    }

    /** Flushes the world's files at unload: waits for the file thread's queued chunk saves (nothing is saved again). */
    public void func_73041_k() {
        // Minecraft's save handler also clears its region file cache here; this stub does not.
        net.minecraft.world.storage.ThreadedFileIOBase.field_75741_a.func_75734_a();
    }
}

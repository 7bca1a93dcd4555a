package com.sc.worldgen;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraft.world.chunk.storage.RegionFileCache;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.event.world.WorldEvent;

/**
 * Replaces a server world's plain {@code AnvilChunkLoader} with one that reads Forge's own save
 * queue, so a chunk that is still queued for saving, or is being written by the save thread, is
 * found and loaded from that save instead of from its older region file.
 *
 * <p>Forge's queue, its one writer and the region files stay as they are. If the queue can't be
 * read as expected, the loader steps aside and Forge's own chunk saving carries on.</p>
 */
public final class ChunkSaveGuardSC {

    public static final ChunkSaveGuardSC INSTANCE = new ChunkSaveGuardSC();

    /** System property that keeps Forge's own chunk loader in place. */
    public static final String OFF = "sc.noChunkSaveGuard";

    private ChunkSaveGuardSC() {}

    /**
     * Runs at the highest priority so the loader is swapped before lower-priority handlers of the
     * same load event run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onWorldLoad(WorldEvent.Load e) {
        // Only server-side worlds get the guard.
        if (e.world instanceof WorldServer && !e.world.field_72995_K) {
            install((WorldServer) e.world);
        }
    }

    /** This world saves through the guard, and the guard hasn't stepped aside. */
    public static boolean guarded(WorldServer world) {
        final IChunkLoader loader = world == null || world.field_73059_b == null ? null
                : world.field_73059_b.field_73247_e;
        return loader instanceof Loader && !((Loader) loader).broken();
    }

    /** Puts the guard into this world's chunk provider; true if the world saves through it. */
    public static boolean install(WorldServer world) {
        final ChunkProviderServer provider = world == null ? null : world.field_73059_b;
        final IChunkLoader loader = provider == null ? null : provider.field_73247_e;
        // The dimension is used only in log lines; 0 stands in when the world or its provider is
        // missing.
        final int dim = world == null || world.field_73011_w == null ? 0 : world.field_73011_w.field_76574_g;

        if (loader instanceof Loader) return true;
        // The class must match exactly, so a subclass from another mod keeps its own loader.
        if (Boolean.getBoolean(OFF) || !(loader != null && loader.getClass() == AnvilChunkLoader.class)) {
            FMLLog.info("[Silicon Age] chunk save guard: dimension %d left as it is - %s", dim,
                    Boolean.getBoolean(OFF) ? "-D" + OFF
                            : loader == null ? "no chunk loader"
                            : "another mod's chunk loader " + loader.getClass().getName());
            return false;
        }
        final AnvilChunkLoader old = (AnvilChunkLoader) loader;
        try {
            final Loader guard = new Loader(old.field_75825_d, "dimension " + dim);
            final Object lock = field(old, LOCK);
            // The swap happens under the old loader's lock and only while its queue is empty.
            // Saves queued there would stay invisible to the guard, and the chunk would load from
            // its older region file.
            synchronized (lock) {
                final int queued = ((java.util.List<?>) field(old, QUEUE)).size();
                if (queued > 0) {
                    FMLLog.info("[Silicon Age] chunk save guard: dimension %d left as it is - "
                            + "%d chunks already queued for saving", dim, queued);
                    return false;
                }
                provider.field_73247_e = guard;
            }
            FMLLog.info("[Silicon Age] chunk save guard: dimension %d saves through it "
                    + "(%s in place of %s)", dim, guard.getClass().getName(), old.getClass().getName());
            return true;
        } catch (Throwable failure) {
            FMLLog.warning("[Silicon Age] chunk save guard: dimension %d left as it is (%s) - "
                    + "Forge's own chunk saving stays", dim, failure);
            return false;
        }
    }

    // SRG names first, then the deobfuscated ones
    private static final String[] QUEUE = {"field_75828_a", "chunksToRemove"};
    private static final String[] QUEUED = {"field_75826_b", "pendingAnvilChunksCoordinates"};
    private static final String[] LOCK = {"field_75827_c", "syncLockObject"};
    private static final String[] P_AT = {"field_76548_a", "chunkCoordinate"};
    private static final String[] P_NBT = {"field_76547_b", "nbtTags"};

    private static java.lang.reflect.Field find(Class<?> type, String[] names) throws NoSuchFieldException {
        for (String name : names) {
            try {
                final java.lang.reflect.Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // try the next name
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + names[1]);
    }

    private static Object field(Object target, String[] names) throws Exception {
        return find(AnvilChunkLoader.class, names).get(target);
    }

    /** AnvilChunkLoader that reads its own save queue, so queued and in-flight saves stay loadable. */
    public static final class Loader extends AnvilChunkLoader {

        /** Forge's queue of pending chunk saves. */
        private final java.util.List<?> queue;
        private final java.util.Set<?> queued;
        private final Object lock;
        private final java.lang.reflect.Field chunkCoord;
        private final java.lang.reflect.Field nbtTag;

        private final String name;

        /** The save the save thread is writing, findable until the chunk is in its region file. */
        private final java.util.Map<ChunkCoordIntPair, NBTTagCompound> writing = new java.util.HashMap<ChunkCoordIntPair, NBTTagCompound>();

        /**
         * Volatile because it is read outside the lock by both the server thread and the save
         * thread.
         */
        private volatile boolean broken;

        public Loader(File worldDir) throws Exception {
            this(worldDir, worldDir.getPath());
        }

        public Loader(File worldDir, String name) throws Exception {
            super(worldDir);
            this.name = name;
            queue = (java.util.List<?>) field(this, QUEUE);
            queued = (java.util.Set<?>) field(this, QUEUED);
            lock = field(this, LOCK);
            // PendingChunk is a nested class, so it is looked up by its binary name with a '$'.
            final Class<?> pending = Class.forName(AnvilChunkLoader.class.getName() + "$PendingChunk");
            chunkCoord = find(pending, P_AT);
            nbtTag = find(pending, P_NBT);

            if (queue == null || queued == null || lock == null) {
                throw new IllegalStateException("AnvilChunkLoader's queue not found");
            }
        }

        public boolean broken() {
            return broken;
        }

        private void breakDown(String why, Throwable t) {
            // Steps aside once, so the warning is logged only a single time.
            if (broken) return;
            broken = true;
            FMLLog.warning("[Silicon Age] chunk save guard: %s - %s%s; Forge's own chunk saving from now on",
                    name, why, t == null ? "" : " (" + t + ")");
        }

        public boolean writing(int x, int z) {
            synchronized (lock) {
                return writing.containsKey(new ChunkCoordIntPair(x, z));
            }
        }

        public boolean queued(int x, int z) {
            synchronized (lock) {
                return queued.contains(new ChunkCoordIntPair(x, z));
            }
        }

        // Forge queues the save under the lock; a save that isn't found in the queue afterwards means
        // the queue isn't laid out as expected, so the guard steps aside

        @Override
        protected void func_75824_a(ChunkCoordIntPair coord, NBTTagCompound tag) {
            synchronized (lock) {
                super.func_75824_a(coord, tag);
                // Checked by identity: the entry Forge just queued must hold this very tag object.
                if (!broken && queuedSave(coord) != tag) {
                    breakDown("a chunk handed over for saving ("
                            + coord.field_77276_a + "," + coord.field_77275_b
                            + ") isn't in the save queue as Forge 1.7.10 keeps it", null);
                }
            }
        }

        @Override
        public boolean chunkExists(World world, int x, int z) {
            if (!broken) {
                final ChunkCoordIntPair coord = new ChunkCoordIntPair(x, z);
                synchronized (lock) {
                    if (writing.containsKey(coord) || queuedSave(coord) != null) {
                        return true;
                    }
                }
            }
            // Once broken, or when nothing is queued or being written, the region file answers.
            return super.chunkExists(world, x, z);
        }

        @Override
        public Object[] loadChunk__Async(World world, int x, int z) throws IOException {
            if (!broken) {
                final ChunkCoordIntPair coord = new ChunkCoordIntPair(x, z);
                NBTTagCompound tag;
                synchronized (lock) {
                    tag = queuedSave(coord);
                    // The queued save is tried first because it is newer than one the save thread
                    // is still writing.
                    if (tag == null) tag = writing.get(coord);
                }
                if (tag != null) {
                    // a chunk still waiting to be written loads from a copy of its save, not from the older region file
                    return checkedReadChunkFromNBT__Async(world, x, z, (NBTTagCompound) tag.func_74737_b());
                }
            }
            return super.loadChunk__Async(world, x, z);
        }

        // the save thread's half: take the next save off the queue, keep it findable in writing, write it

        @Override
        public boolean func_75814_c() {
            // Once broken, Forge's own implementation runs the queue.
            if (broken) return super.func_75814_c();

            ChunkCoordIntPair coord = null;
            NBTTagCompound tag = null;
            synchronized (lock) {
                // False tells the save thread the queue is empty.
                if (queue.isEmpty()) return false;
                try {
                    final Object pending = queue.get(0);
                    coord = (ChunkCoordIntPair) chunkCoord.get(pending);
                    tag = (NBTTagCompound) nbtTag.get(pending);
                    if (coord == null || tag == null) {
                        throw new IllegalStateException("an empty save");
                    }
                } catch (Exception e) {
                    breakDown("a save queue element it can't read", e);
                }
                if (!broken) {
                    // The save goes into writing before it leaves the queue, all under the lock. A
                    // lookup therefore always finds the chunk in one place or the other.
                    writing.put(coord, tag);
                    queue.remove(0);
                    queued.remove(coord);
                }
            }
            // An unreadable element leaves the queue untouched, so Forge's own implementation
            // takes it from here.
            if (broken) return super.func_75814_c();

            try {
                final DataOutputStream out = RegionFileCache.func_76552_d(this.field_75825_d,
                        coord.field_77276_a, coord.field_77275_b);
                CompressedStreamTools.func_74800_a(tag, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write still counts as work done, so the save thread goes on with the
                // next save. The finally block still drops the entry from writing.
                return true;
            } finally {
                synchronized (lock) {
                    // The entry is removed only if it still holds this tag, so a different save
                    // stored under the same chunk stays findable.
                    if (writing.get(coord) == tag) writing.remove(coord);
                }
            }
            return true;
        }

        private NBTTagCompound queuedSave(ChunkCoordIntPair coord) {
            // The set is checked first, so a chunk that isn't queued never costs a walk through
            // the list.
            if (broken || !queued.contains(coord)) return null;
            try {
                // The walk stops at the first element for this chunk.
                for (final Object pending : queue) {
                    if (coord.equals(chunkCoord.get(pending))) {
                        return (NBTTagCompound) nbtTag.get(pending);
                    }
                }
            } catch (Exception e) {
                breakDown("a save queue element it can't read", e);
            }
            return null;
        }
    }
}

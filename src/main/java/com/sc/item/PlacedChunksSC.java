/*
 * Tracks placed-block keys for each dimension and chunk, and stores them in each chunk's own NBT.
 * An entry appears when a chunk loads with stored keys or legacy keys from PlacedBlocksSC, or when
 * mark touches a loaded chunk. On save, the set and a version byte are written, and the entry is
 * dropped once the chunk is no longer loaded. Unloading a world discards that dimension's map. All
 * of this happens only while INSTANCE receives chunk and world events.
 */
package com.sc.item;

import com.sc.util.PlacedChunkSetSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.WorldEvent;

public final class PlacedChunksSC {

    public static final PlacedChunksSC INSTANCE = new PlacedChunksSC();

    public static final String TAG = "SCPlaced";

    public static final String TAG_V = "SCPlacedV";

    private static final class Entry {

        final PlacedChunkSetSC set;

        /**
         * True once the chunk has been saved with TAG_V or has taken over legacy keys. From then
         * on, every save writes the set even when it is empty.
         */
        boolean versioned;

        Entry(PlacedChunkSetSC s, boolean v) {
            this.set = s;
            this.versioned = v;
        }
    }

    /**
     * Maps dimension id to packed chunk coordinate to that chunk's entry.
     */
    private final Map<Integer, Map<Long, Entry>> dims = new HashMap<Integer, Map<Long, Entry>>();

    private PlacedChunksSC() {}

    public static boolean placed(World w, int x, int y, int z) {
        // Lookup only: a chunk without an entry reads as not placed, and no entry is created for
        // it.
        Entry e = INSTANCE.entry(w, x >> 4, z >> 4, false);
        return e != null && e.set.contains(PlacedChunkSetSC.key(x, y, z));
    }

    public static void mark(World w, int x, int y, int z) {
        int k = PlacedChunkSetSC.key(x, y, z);
        // A negative key is refused, as are null and client-side worlds.
        if (k < 0 || w == null || w.field_72995_K) return;
        // Only chunks that are already loaded get marked.
        if (!w.func_72863_F()
            .func_73149_a(x >> 4, z >> 4)) return;
        Entry e = INSTANCE.entry(w, x >> 4, z >> 4, true);
        // The chunk is marked modified only when the key is new, so an unchanged set causes no
        // extra save.
        if (e != null && e.set.add(k)) {
            w.func_72964_e(x >> 4, z >> 4)
                .func_76630_e();
        }
    }

    public static void forget(World w, int x, int y, int z) {
        Entry e = INSTANCE.entry(w, x >> 4, z >> 4, false);
        // The chunk is marked modified only when the key was actually present and the chunk is
        // still loaded.
        if (e != null && e.set.remove(PlacedChunkSetSC.key(x, y, z))
            && w.func_72863_F()
                .func_73149_a(x >> 4, z >> 4)) {
            w.func_72964_e(x >> 4, z >> 4)
                .func_76630_e();
        }
    }

    /** Number of chunks tracked in this world's dimension. */
    public static int chunksHeld(World w) {
        // Empty but versioned entries are counted as well.
        Map<Long, Entry> m = w == null ? null : INSTANCE.dims.get(w.field_73011_w.field_76574_g);
        return m == null ? 0 : m.size();
    }

    /**
     * When create is false, nothing is allocated and a missing dimension or chunk gives null.
     */
    private Entry entry(World w, int cx, int cz, boolean create) {
        if (w == null || w.field_72995_K || w.field_73011_w == null) return null;
        Integer dim = w.field_73011_w.field_76574_g;
        Map<Long, Entry> m = dims.get(dim);
        if (m == null) {
            if (!create) return null;
            m = new HashMap<Long, Entry>();
            dims.put(dim, m);
        }
        Long k = ChunkCoordIntPair.func_77272_a(cx, cz);
        Entry e = m.get(k);
        if (e == null && create) {
            e = new Entry(new PlacedChunkSetSC(), false);
            m.put(k, e);
        }
        return e;
    }

    @SubscribeEvent
    public void onChunkLoad(ChunkDataEvent.Load event) {
        Chunk c = event.getChunk();
        World w = c == null ? null : c.field_76637_e;
        if (w == null || w.field_72995_K) return;

        NBTTagCompound tag = event.getData();
        PlacedChunkSetSC set = PlacedChunkSetSC.fromArray(tag == null ? null : tag.func_74759_k(TAG));
        // A chunk without the version tag takes over its legacy entries once.
        boolean versioned = tag != null && tag.func_74764_b(TAG_V);
        // A chunk saved without the version byte takes over any legacy keys. It is then flagged
        // versioned and marked modified, so the next save writes TAG_V and this branch does not
        // run again.
        if (!versioned) {
            int[] legacy = PlacedBlocksSC.takeChunk(w, c.field_76635_g, c.field_76647_h);
            if (legacy != null && legacy.length > 0) {
                for (int k : legacy) set.add(k);
                versioned = true;
                c.func_76630_e();
            }
        }
        // An empty, unversioned chunk stays untracked, which keeps the map from filling with
        // chunks that have no data.
        if (set.isEmpty() && !versioned) return;

        Integer dim = w.field_73011_w.field_76574_g;
        Map<Long, Entry> m = dims.get(dim);
        if (m == null) {
            m = new HashMap<Long, Entry>();
            dims.put(dim, m);
        }
        m.put(ChunkCoordIntPair.func_77272_a(c.field_76635_g, c.field_76647_h), new Entry(set, versioned));
    }

    @SubscribeEvent
    public void onChunkSave(ChunkDataEvent.Save event) {
        Chunk c = event.getChunk();
        World w = c == null ? null : c.field_76637_e;
        if (w == null || w.field_72995_K) return;

        Map<Long, Entry> m = dims.get(w.field_73011_w.field_76574_g);
        Long k = ChunkCoordIntPair.func_77272_a(c.field_76635_g, c.field_76647_h);
        Entry e = m == null ? null : m.get(k);
        if (e == null) return;

        // Write the set when it has entries or the chunk is already versioned.
        if (!e.set.isEmpty() || e.versioned) {
            NBTTagCompound tag = event.getData();
            tag.func_74782_a(TAG, new NBTTagIntArray(e.set.toArray()));
            tag.func_74774_a(TAG_V, (byte) 1);
            e.versioned = true;
        }
        // Drop the entry once the chunk is no longer loaded.
        if (!c.field_76636_d) m.remove(k);
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        if (event.world == null || event.world.field_72995_K) return;
        // Every chunk entry for the unloading dimension goes with it.
        dims.remove(event.world.field_73011_w.field_76574_g);
    }

    public void clearAll() {
        dims.clear();
    }
}

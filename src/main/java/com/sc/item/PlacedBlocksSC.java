/*
 * Keeps an older per-world record of placed-block positions as packed longs, saved in the world's
 * saved data as an int array named "Pos" with two ints per position. On its first call, takeChunk
 * regroups the whole record into per-chunk arrays of PlacedChunkSetSC keys and clears the record.
 * After that, each chunk's array is handed out once, as PlacedChunksSC loads that chunk. The
 * static placed, mark and forget methods only pass their calls on to PlacedChunksSC.
 */
package com.sc.item;

import com.sc.util.DrillZoneSC;
import com.sc.util.PlacedChunkSetSC;
import com.sc.util.PlacedRecordSC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

public class PlacedBlocksSC extends WorldSavedData {
    public static final String NAME = "SiliconAgePlaced";

    private final PlacedRecordSC record = new PlacedRecordSC();

    /**
     * Stays null until takeChunk first runs, then holds the chunk arrays not yet taken, keyed by
     * packed chunk coordinate. It is never written to NBT.
     */
    private Map<Long, int[]> byChunk;

    public PlacedBlocksSC(String name) {
        super(name);
    }

    /**
     * Returns null for a null world, a client-side world or a world without per-world storage.
     * Otherwise it loads the stored instance, or registers a new one so that later calls share it.
     */
    public static PlacedBlocksSC get(World world) {
        if (world == null || world.field_72995_K || world.perWorldStorage == null) return null;
        PlacedBlocksSC data = (PlacedBlocksSC) world.perWorldStorage
            .func_75742_a(PlacedBlocksSC.class, NAME);
        if (data == null) {
            data = new PlacedBlocksSC(NAME);
            world.perWorldStorage.func_75745_a(NAME, data);
        }
        return data;
    }

    /** @deprecated forwards to {@link PlacedChunksSC}. */
    @Deprecated
    public static boolean placed(World w, int x, int y, int z) {
        return PlacedChunksSC.placed(w, x, y, z);
    }

    /** @deprecated forwards to {@link PlacedChunksSC}. */
    @Deprecated
    public static void mark(World w, int x, int y, int z) {
        PlacedChunksSC.mark(w, x, y, z);
    }

    /** @deprecated forwards to {@link PlacedChunksSC}. */
    @Deprecated
    public static void forget(World w, int x, int y, int z) {
        PlacedChunksSC.forget(w, x, y, z);
    }

    public static int[] takeChunk(World world, int cx, int cz) {
        PlacedBlocksSC d = get(world);
        // Returns null when the record is empty and no regrouping has happened, so worlds without
        // legacy data never build the map.
        if (d == null || (d.record.size() == 0 && d.byChunk == null)) return null;

        if (d.byChunk == null) {
            Map<Long, List<Integer>> tmp = new HashMap<Long, List<Integer>>();
            for (long packed : d.record.toArray()) {
                int[] xyz = DrillZoneSC.unpack(packed);
                // Shifting right by 4 turns a block coordinate into a chunk coordinate and floors
                // negatives: x=35 gives 2, x=-1 gives -1.
                Long k = ChunkCoordIntPair.func_77272_a(xyz[0] >> 4, xyz[2] >> 4);
                List<Integer> l = tmp.get(k);
                if (l == null) {
                    l = new ArrayList<Integer>();
                    tmp.put(k, l);
                }
                l.add(PlacedChunkSetSC.key(xyz[0], xyz[1], xyz[2]));
            }
            d.byChunk = new HashMap<Long, int[]>();
            for (Map.Entry<Long, List<Integer>> e : tmp.entrySet()) {
                int[] arr = new int[e.getValue()
                    .size()];
                for (int i = 0; i < arr.length; i++) arr[i] = e.getValue()
                    .get(i);
                d.byChunk.put(e.getKey(), arr);
            }
            // Once the record is cleared, size() returns 0 and byChunk holds the only copy of the
            // positions, so this regrouping runs at most once per instance.
            d.record.clear();
        }
        // Removing the entry rather than reading it means a second call for the same chunk returns
        // null.
        return d.byChunk.remove(ChunkCoordIntPair.func_77272_a(cx, cz));
    }

    public int size() {
        return record.size();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        record.clear();
        int[] pos = nbt.func_74759_k("Pos");
        // Stops before an unpaired last int. The even slot gives the high half and the masked odd
        // slot gives the low half, so {1, -1} becomes 0x00000001FFFFFFFF, with no sign extension
        // wiping the high half.
        for (int i = 0; i + 1 < pos.length; i += 2) {
            record.add(((long) pos[i] << 32) | (pos[i + 1] & 0xFFFFFFFFL));
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        long[] all = record.toArray();
        int[] pos = new int[all.length * 2];
        for (int i = 0; i < all.length; i++) {
            // Splits each long the same way the read side rebuilds it: the unsigned shift gives
            // the high int and the cast keeps the low int.
            pos[2 * i] = (int) (all[i] >>> 32);
            pos[2 * i + 1] = (int) all[i];
        }
        nbt.func_74782_a("Pos", new NBTTagIntArray(pos));
    }

}

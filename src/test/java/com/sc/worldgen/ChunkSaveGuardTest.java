package com.sc.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.item.PlacedChunksSC;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import net.minecraft.init.Blocks;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.ThreadedFileIOBase;
import org.junit.jupiter.api.Test;

/** Worlds save through the chunk save guard, which loads a chunk from its queued save; placed-block marks go and come back with the chunk. */
class ChunkSaveGuardTest {
    @Test
    void queuedSaveReloadsWithPlacedMarks() throws Exception {
        WorldServer w = TestHostSC.world(-1414);
        assertTrue(ChunkSaveGuardSC.guarded(w));
        assertTrue(ChunkSaveGuardSC.guarded(TestHostSC.world(0)));
        ChunkProviderServer cp = w.field_73059_b;
        // Chunk coordinates are block coordinates shifted right by 4, so 44000 >> 4 = 2750.
        int x = 44000, y = 150, z = 44000, cx = x >> 4, cz = z >> 4;
        cp.func_73158_c(cx, cz);
        w.func_147449_b(x, y, z, Blocks.field_150348_b);
        PlacedChunksSC.mark(w, x, y, z);
        assertTrue(PlacedChunksSC.placed(w, x, y, z));
        assertFalse(PlacedChunksSC.placed(w, x, y + 1, z));

        // a save waiting in the queue is what a load finds; the file-IO thread is held meanwhile (as by a slow disk),
        // or it could write the save before it is looked for
        ChunkSaveGuardSC.Loader guard = (ChunkSaveGuardSC.Loader) cp.field_73247_e;
        ThreadedFileIOBase io = ThreadedFileIOBase.field_75741_a;
        // Earlier writes are waited out first, so the IO thread is busy only with the held task
        // below.
        io.func_75734_a();
        CountDownLatch held = new CountDownLatch(1), go = new CountDownLatch(1);
        // This task blocks the IO thread until go is counted down, for at most 30 seconds.
        // Returning false lets the thread drop the task once it is released.
        io.func_75735_a(() -> {
            held.countDown();
            try {
                go.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return false;
        });
        // Wait until the IO thread is inside the task, so it cannot reach the save queued next.
        assertTrue(held.await(30, TimeUnit.SECONDS), "the file-IO thread is held");
        try {
            guard.func_75816_a(w, w.func_72964_e(cx, cz));
            assertTrue(guard.queued(cx, cz), "its save waits in the queue");
            assertTrue(guard.chunkExists(w, cx, cz));
            Chunk queued = (Chunk) guard.loadChunk__Async(w, cx, cz)[0];
            assertSame(Blocks.field_150348_b, queued.func_150810_a(x & 15, y, z & 15), "loaded from the queued save");
        } finally {
            go.countDown();
        }
        // Once the thread is released, the queued save is written and leaves the queue.
        io.func_75734_a();
        assertFalse(guard.queued(cx, cz));

        // and once more through the region file
        cp.func_73241_b(cx, cz);
        cp.func_73156_b();
        assertFalse(cp.func_73149_a(cx, cz), "unloaded");
        // The marks are dropped on unload and must come back from the chunk's saved data on the
        // reload below.
        assertFalse(PlacedChunksSC.placed(w, x, y, z), "the marks leave with the chunk");
        cp.func_73158_c(cx, cz);
        assertSame(Blocks.field_150348_b, w.func_147439_a(x, y, z));
        assertTrue(PlacedChunksSC.placed(w, x, y, z));
        assertTrue(ChunkSaveGuardSC.guarded(w), "the guard never stepped aside");
    }
}

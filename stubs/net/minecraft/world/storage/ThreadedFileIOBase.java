// Stand-in for net.minecraft.world.storage.ThreadedFileIOBase (Minecraft 1.7.10 / Forge): the file-IO queue; drained on the server thread at the end of each world tick and at saves.
package net.minecraft.world.storage;

import java.util.ArrayList;
import java.util.List;

public class ThreadedFileIOBase {
    public static final ThreadedFileIOBase field_75741_a = new ThreadedFileIOBase();
    private final List<IThreadedFileIO> queue = new ArrayList<>();

    public synchronized void func_75735_a(IThreadedFileIO io) {
        if (!queue.contains(io)) queue.add(io);
    }

    /** Writes everything queued. */
    public void func_75734_a() {
        List<IThreadedFileIO> now;
        synchronized (this) {
            now = new ArrayList<>(queue);
            queue.clear();
        }
        for (IThreadedFileIO io : now) while (io.func_75814_c()) { }
    }
}

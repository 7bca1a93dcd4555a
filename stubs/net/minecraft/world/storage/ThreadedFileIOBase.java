// Stand-in for net.minecraft.world.storage.ThreadedFileIOBase (Minecraft 1.7.10 / Forge): the File IO thread; it writes each queued writer's saves one at a time, off the server thread.
package net.minecraft.world.storage;

import java.util.ArrayList;
import java.util.List;

public class ThreadedFileIOBase implements Runnable {
    public static final ThreadedFileIOBase field_75741_a = new ThreadedFileIOBase();
    private final List<IThreadedFileIO> field_75739_b = new ArrayList<>();
    private boolean idle = true;

    private ThreadedFileIOBase() {
        Thread t = new Thread(this, "File IO Thread");
        t.setPriority(Thread.MIN_PRIORITY);
        t.setDaemon(true);
        t.start();
    }

    /** Queues a writer; the thread looks for work every 25 ms, as Minecraft's does. */
    public synchronized void func_75735_a(IThreadedFileIO io) {
        if (!field_75739_b.contains(io)) field_75739_b.add(io);
        idle = false;
    }

    /** One save from each writer in turn; a writer with nothing left leaves the queue (and comes back if a save slipped in meanwhile). */
    @Override
    public void run() {
        while (true) {
            List<IThreadedFileIO> now;
            synchronized (this) {
                while (field_75739_b.isEmpty()) {
                    idle = true;
                    notifyAll();
                    try {
                        wait(25);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                now = new ArrayList<>(field_75739_b);
            }
            // There is no pause between writers here; Minecraft sleeps 10 ms after each unless a
            // wait is pending.
            for (IThreadedFileIO io : now) {
                try {
                    if (io.func_75814_c()) continue;
                    synchronized (this) { field_75739_b.remove(io); }
                    if (io.func_75814_c()) func_75735_a(io);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /** Waits until everything queued is written. */
    public synchronized void func_75734_a() {
        notifyAll();
        while (!idle || !field_75739_b.isEmpty()) {
            try {
                wait(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}

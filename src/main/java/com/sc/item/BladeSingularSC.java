package com.sc.item;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.entity.player.EntityPlayerMP;

/** Runs work handed over from the network thread on the server thread, at the start of the next server tick. */
public final class BladeSingularSC {

    /** Registered on the FML bus. */
    public static final BladeSingularSC INSTANCE = new BladeSingularSC();

    private static final ConcurrentLinkedQueue<Runnable> TASKS = new ConcurrentLinkedQueue<Runnable>();

    private BladeSingularSC() {}

    /** Queues a task for the player's server; it is dropped if the player is gone by then. */
    public static void queueTask(final EntityPlayerMP p, final Runnable task) {
        if (p == null || task == null) return;
        TASKS.add(() -> { if (!p.field_70128_L) task.run(); });
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.START) return;
        for (Runnable r; (r = TASKS.poll()) != null;) r.run();
    }

    /** Drops queued work (server stop). */
    public static void clearAll() {
        TASKS.clear();
    }
}

/*
 * Turns queued FX messages into client particles once per client tick. onClientTick first drains
 * EmpNetSC.FX through take, which spawns one-shot lines and bursts or edits the streams map on
 * stream-on and stream-off messages. Every third world tick it then redraws each open stream as a
 * line and drops any whose entities are gone. Positions come from at, which picks a height on an
 * entity, and line and burst spawn through the world's particle call. The stream map and random
 * source live on the singleton that register puts on the FML bus.
 */
package com.sc.emp.client;

import com.sc.emp.EmpMode;
import com.sc.emp.EmpNetSC;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/**
 * Client particles for the EMP gun: drains {@link EmpNetSC#FX} on the client tick into beams, bursts and
 * the open Siphon streams (drawn every few ticks until their stream-off message).
 */
@SideOnly(Side.CLIENT)
public final class EmpFxSC {

    public static final EmpFxSC INSTANCE = new EmpFxSC();

    /** Open Siphon streams: shooter id to target id. */
    private final Map<Integer, Integer> streams = new HashMap<Integer, Integer>();
    private final Random rand = new Random();

    private EmpFxSC() {
    }

    public static void register() {
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both phases; acting only at END keeps the work to once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        World w = Minecraft.func_71410_x().field_71441_e;
        // With no client world, queued messages and open streams are dropped, so nothing from an
        // earlier world is replayed or drawn after joining another.
        if (w == null) {
            EmpNetSC.FX.clear();
            streams.clear();
            return;
        }
        EmpNetSC.FxMessage m;
        while ((m = EmpNetSC.FX.poll()) != null) take(w, m);
        // Streams are redrawn only when world time is a multiple of 3, while the queue above is
        // still drained every tick.
        if (w.func_82737_E() % 3 != 0) return;
        for (Iterator<Map.Entry<Integer, Integer>> it = streams.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, Integer> s = it.next();
            Entity from = w.func_73045_a(s.getKey()), to = w.func_73045_a(s.getValue());
            // If either end is no longer in the client world, the stream is removed through the
            // iterator, which is the one way to delete during this loop without a
            // ConcurrentModificationException.
            if (from == null || to == null) {
                it.remove();
                continue;
            }
            // The energy runs from the target to the gun.
            line(w, at(to, 0.5), at(from, 0.8), EmpMode.SIPHON.rgb(), 6);
        }
    }

    private void take(World w, EmpNetSC.FxMessage m) {
        Entity shooter = w.func_73045_a(m.shooterId);
        double[] hit = {m.x, m.y, m.z};
        // Without a loaded shooter the beam starts at the hit point, so POINT and PULSE lines
        // collapse to one spot.
        double[] gun = shooter == null ? hit : at(shooter, 0.8);
        switch (m.kind) {
        case EmpNetSC.FX_POINT -> line(w, gun, hit, EmpMode.POINT.rgb(), 16);
        case EmpNetSC.FX_PULSE -> {
            line(w, gun, hit, EmpMode.PULSE.rgb(), 16);
            burst(w, hit, "portal", 24, 1.2);
        }
        // Keyed by shooter id, so a new stream-on from the same shooter replaces its target, and
        // stream-off clears it whatever the target was.
        case EmpNetSC.FX_STREAM_ON -> streams.put(m.shooterId, m.targetId);
        case EmpNetSC.FX_STREAM_OFF -> streams.remove(m.shooterId);
        case EmpNetSC.FX_ABSORBED -> burst(w, hit, "magicCrit", 16, 0.6);
        case EmpNetSC.FX_SUPPRESSED -> burst(w, hit, "fireworksSpark", 10, 0.15);
        case EmpNetSC.FX_REFLECTED -> {
            Entity target = w.func_73045_a(m.targetId);
            // The reflected beam runs from the target's middle to the hit point, or collapses to
            // the hit point when the target isn't loaded.
            line(w, target == null ? hit : at(target, 0.5), hit, EmpMode.PULSE.rgb(), 16);
        }
        case EmpNetSC.FX_VENTED -> burst(w, gun, "largesmoke", 6, 0.05);
        default -> { }
        }
    }

    /** A point at a fraction of the entity's height. */
    private static double[] at(Entity e, double share) {
        return new double[] {e.field_70165_t, e.field_70121_D.field_72338_b + e.field_70131_O * share, e.field_70161_v};
    }

    /** Coloured dust from a to b. */
    private static void line(World w, double[] a, double[] b, int rgb, int n) {
        for (int i = 0; i <= n; i++) {
            // t runs from 0 to 1 in n steps, so n + 1 particles cover both ends: n = 16 gives 17.
            double t = i / (double) n;
            // The three trailing arguments carry the colour, not a velocity. Red is held at least
            // 0.01 because reddust treats a red of exactly zero as full red. For example, 0x00FF80
            // gives red 0.01, green 1.0 and blue about 0.502.
            w.func_72869_a("reddust", a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t,
                    Math.max(0.01, (rgb >> 16 & 255) / 255.0), (rgb >> 8 & 255) / 255.0, (rgb & 255) / 255.0);
        }
    }

    private void burst(World w, double[] c, String name, int n, double speed) {
        for (int i = 0; i < n; i++) {
            // Each velocity component is uniform in (-speed/2, speed/2): a speed of 1.2 gives at
            // most 0.6 either way.
            w.func_72869_a(name, c[0], c[1], c[2], (rand.nextDouble() - 0.5) * speed,
                    (rand.nextDouble() - 0.5) * speed, (rand.nextDouble() - 0.5) * speed);
        }
    }
}

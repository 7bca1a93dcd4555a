package com.sc.mob.client;

import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.EntityContainmentCoilSC;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/** Client-only: renderers and the boss's client effects. Nothing in
 * this class (or any class reachable from register()) may load on a dedicated
 * server — keep all client imports and listeners confined here. */
@SideOnly(Side.CLIENT)
public final class BossClientSC {

    /** Boss packet kinds. */
    public static final int FX_CORE_RESET = 1, FX_SILENCE = 2;
    /** Containment-coil phase changes. */
    public static final int FX_COIL_DARK = 3, FX_COIL_BROKEN = 4, FX_COIL_LIT = 5;
    /** Violet signature of the Silence web / warm white of the core reset. */
    public static final int SILENCE_RGB = 0xA06EFF, RESET_RGB = 0xFFF0C8;
    /** Effect durations, in client ticks. */
    public static final int SILENCE_TICKS = 14, RESET_TICKS = 22;
    /** The secondary flash is seen by the local player within this radius (blocks). */
    public static final int FLASH_RANGE = 64;

    private BossClientSC() {}

    // ------------------------------------------------------------------
    // Cheap client-only FX budget for the boss client packets. The boss sends
    // small coordinate-only packets; this enqueues them on the client thread
    // so the particle work is bounded and off net/place threads.
    // ------------------------------------------------------------------

    private static final double BAND = 0.6, WALL = 2.2;
    private static final int SEGMENTS = 48;
    /**
     * Packets arriving while 64 are already pending are dropped silently.
     */
    private static final int FX_MAX = 64;
    /**
     * Thread-safe because onFx may be called off the client thread, while clientTick() polls on
     * it.
     */
    private static final Queue<NBTTagCompound> FX = new ConcurrentLinkedQueue<NBTTagCompound>();
    /** active flash rings: {x,y,z,maxRadius,birthTick,lifetimeTicks,color}. */
    private static final List<double[]> RINGS = new ArrayList<double[]>();
    private static final Random RAND = new Random();

    private static World lastWorld;
    private static long tick;

    // ------------------------------------------------------------------

    /** Register the warden + coil renderers and the client boss listeners. */
    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(EntityBreakdownWardenSC.class,
                new RenderBreakdownWardenSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityContainmentCoilSC.class,
                new RenderContainmentCoilSC());
        Events ev = new Events();
        FMLCommonHandler.instance().bus().register(ev);
        MinecraftForge.EVENT_BUS.register(ev);
    }

    /** Enqueue one server FX packet. */
    public static void onFx(NBTTagCompound data) {
        // Null packets are ignored.
        if (data != null && FX.size() < FX_MAX) FX.add(data);
    }

    /** Client-only event bus: per-tick particle kickoff and per-frame ring draw. */
    public static final class Events {
        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent e) {
            // Only the END phase counts, so the FX clock advances once per tick, not twice.
            if (e.phase == TickEvent.Phase.END) clientTick(Minecraft.func_71410_x());
        }

        @SubscribeEvent
        public void onRenderLast(RenderWorldLastEvent e) {
            render(Minecraft.func_71410_x(), e.partialTicks);
        }
    }

    /**
     * Runs once per unpaused tick on the client thread. It is the only place that drains FX and
     * prunes RINGS, so RINGS needs no locking against render().
     */
    private static void clientTick(Minecraft mc) {
        World w = mc.field_71441_e;
        // A world switch, such as a dimension change or a disconnect, drops rings whose
        // coordinates belong to the previous world.
        if (w != lastWorld) {
            lastWorld = w;
            RINGS.clear();
        }
        // Queued packets are discarded rather than kept, because handle() needs both the world and
        // the local player for the flash distance test.
        if (w == null || mc.field_71439_g == null) {
            FX.clear();
            return;
        }
        // Pause freezes the world clock; freezing the FX clock with it keeps
        // rings from silently burning their lifetime while nobody can see them.
        if (mc.func_147113_T()) return;
        // Advanced before draining, so rings born this tick record the current tick as their
        // birth.
        tick++;

        NBTTagCompound d;
        while ((d = FX.poll()) != null) handle(mc, w, d);

        Iterator<double[]> it = RINGS.iterator();
        while (it.hasNext()) {
            double[] r = it.next();
            // Example: a core-reset ring born at tick 100 with lifetime 22 is removed at tick 123.
            // render() also skips any ring past f = 1 in the meantime.
            if (tick - r[4] > r[5]) it.remove();
        }
    }

    /** Particle kickoff for one fx packet; handles both the boss kinds and the coil phase swaps. */
    private static void handle(Minecraft mc, World w, NBTTagCompound d) {
        // A missing "k" reads as 0. It and any other unknown kind fall to default and do nothing.
        int k = d.func_74762_e("k");
        double x = d.func_74769_h("x"), y = d.func_74769_h("y"), z = d.func_74769_h("z");
        switch (k) {
            case FX_CORE_RESET: // the core restart
                // The ring sits 0.9 below the packet point and grows to a 30-block radius.
                RINGS.add(new double[] { x, y - 0.9, z, 30.0, tick, RESET_TICKS, RESET_RGB });
                w.func_72869_a("hugeexplosion", x, y + 1.0, z, 0.0, 0.0, 0.0);
                for (int i = scaled(mc, 60); i-- > 0;) {
                    double a = RAND.nextDouble() * Math.PI * 2;
                    double s = 0.6 + RAND.nextDouble() * 1.2;
                    w.func_72869_a("fireworksSpark", x, y + 1.0 + RAND.nextDouble() * 2.0, z,
                            Math.cos(a) * s, RAND.nextDouble() * 0.3, Math.sin(a) * s);
                }
                // Secondary flash, short range: anyone close enough sees the sky flare.
                if (mc.field_71439_g.func_70092_e(x, y, z) <= (double) FLASH_RANGE * FLASH_RANGE)
                    w.field_73016_r = 2;
                break;
            case FX_SILENCE: // the Silence web in its signature color
                RINGS.add(new double[] { x, y, z, 16.0, tick, SILENCE_TICKS, SILENCE_RGB });
                for (int i = scaled(mc, 40); i-- > 0;) {
                    double a = RAND.nextDouble() * Math.PI * 2, s = 0.8 + RAND.nextDouble() * 0.6;
                    w.func_72869_a("witchMagic", x, y + 2.1, z, Math.cos(a) * s,
                            (RAND.nextDouble() - 0.5) * 0.2, Math.sin(a) * s);
                }
                break;
            case FX_COIL_DARK: // gone dark: a sharp cold snap
                burst(mc, w, "fireworksSpark", x, y, z, 16, 0.25);
                burst(mc, w, "smoke", x, y, z, 8, 0.05);
                break;
            case FX_COIL_BROKEN: // loud & final
                w.func_72869_a("largeexplode", x, y - 0.6, z, 0.0, 0.0, 0.0);
                burst(mc, w, "largesmoke", x, y - 0.5, z, 14, 0.08);
                burst(mc, w, "lava", x, y - 0.5, z, 4, 0.0);
                break;
            case FX_COIL_LIT: // relit: a light blue arc of dust around its shaft
                for (int i = scaled(mc, 20); i-- > 0;) {
                    // Spacing is fixed at 1/20 of a turn, so a reduced count draws a shorter arc.
                    // On Minimal, 4 points cover 0–54°.
                    double a = Math.PI * 2 * i / 20.0;
                    // For "reddust", the three motion arguments act as the particle's RGB color,
                    // not as a velocity.
                    w.func_72869_a("reddust", x + Math.cos(a) * 0.7, y - 0.8 + RAND.nextDouble() * 1.4,
                            z + Math.sin(a) * 0.7, 0.35, 0.78, 1.0);
                }
                burst(mc, w, "fireworksSpark", x, y, z, 8, 0.15);
                break;
            default:
                break;
        }
    }

    /** Coordinate-jittered particle burst around one point. */
    private static void burst(Minecraft mc, World w, String name, double x, double y, double z,
                              int n, double speed) {
        // Spawn points jitter ±0.2 blocks. Horizontal speed is ±speed and vertical speed is
        // 0..speed, so bursts never fall.
        for (int i = scaled(mc, n); i-- > 0;)
            w.func_72869_a(name, x + (RAND.nextDouble() - 0.5) * 0.4,
                    y + (RAND.nextDouble() - 0.5) * 0.4,
                    z + (RAND.nextDouble() - 0.5) * 0.4,
                    (RAND.nextDouble() - 0.5) * 2.0 * speed, RAND.nextDouble() * speed,
                    (RAND.nextDouble() - 0.5) * 2.0 * speed);
    }

    /** Client particle setting honored:
     * All = full, Decreased = half, Minimal = a fifth. Client-only path, so the
     * read is direct. */
    private static int scaled(Minecraft mc, int n) {
        // Setting 0, 1 or anything else gives full, half or a fifth, never below 1. Example: n =
        // 60 gives 60, 30, 12, and n = 4 on Minimal gives 1.
        int ps = mc.field_71474_y.field_74362_aa;
        return ps == 0 ? n : ps == 1 ? Math.max(1, n / 2) : Math.max(1, n / 5);
    }

    // ------------------------------------------------------------------
    // Flash rings — world-space additive quads, one per active fx
    // ------------------------------------------------------------------

    private static void render(Minecraft mc, float pt) {
        // Skipping early avoids all GL state changes on frames with no rings.
        if (RINGS.isEmpty() || mc.field_71441_e == null) return;
        // Ring vertices are in world coordinates, so the scene is shifted by the camera's
        // interpolated position. The view entity is used when set, otherwise the player.
        Entity cam = mc.field_71451_h != null ? mc.field_71451_h : mc.field_71439_g;
        double cx = cam.field_70142_S + (cam.field_70165_t - cam.field_70142_S) * pt;
        double cy = cam.field_70137_T + (cam.field_70163_u - cam.field_70137_T) * pt;
        double cz = cam.field_70136_U + (cam.field_70161_v - cam.field_70136_U) * pt;

        // The lightmap coordinates are forced to 240 below and restored from these in finally.
        final float blX = OpenGlHelper.lastBrightnessX, blY = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        GL11.glPushMatrix();
        // The finally block keeps the matrix and attribute stacks balanced even if drawing throws.
        try {
            GL11.glTranslated(-cx, -cy, -cz);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            // Additive blending with depth writes off, so overlapping rings brighten each other
            // instead of hiding one another.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDepthMask(false);
            // Full bright light map.
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);

            Tessellator t = Tessellator.field_78398_a;
            // Quads, 4 vertices each. ring() emits two quads per segment.
            t.func_78382_b(); // quads; the color call gives the vertex color
            float now = tick + pt;
            for (double[] r : RINGS) {
                // Example: a Silence ring born at tick 100 with lifetime 14 gives, at now = 107, f
                // = 0.5. That means radius 0.5 + 15.5·√0.5 ≈ 11.5 and alpha 0.4.
                float f = (float) ((now - r[4]) / r[5]); // 0 = hard burst, 1 = spent
                if (f < 0 || f > 1) continue;
                double radius = 0.5 + (r[3] - 0.5) * Math.sqrt(f); // fast start, slowing expansion
                // Colors are 24-bit, so the stored double casts back to int exactly.
                ring(t, r[0], r[1], r[2], radius, (int) r[6], 0.8f * (1f - f));
            }
            t.func_78381_a();
        } finally {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, blX, blY);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glColor4f(1f, 1f, 1f, 1f);
        }
    }

    /** One fading ring: a flat band on the floor plus a vertical additive wall
     * fading upward, all at this instant's radius. */
    private static void ring(Tessellator t, double x, double y, double z, double radius,
                             int rgb, float alpha) {
        // Alpha is clamped to 0–255 before use as a vertex alpha.
        int a = (int) (Math.max(0f, Math.min(1f, alpha)) * 255f);
        // The band is 0.6 wide around the current radius. Its inner edge stops at 0 so it never
        // turns inside out near the center.
        double r0 = Math.max(0, radius - 0.3), r1 = radius + 0.3;
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = Math.PI * 2 * i / SEGMENTS, a1 = Math.PI * 2 * (i + 1) / SEGMENTS;
            double c0 = Math.cos(a0), s0 = Math.sin(a0), c1 = Math.cos(a1), s1 = Math.sin(a1);
            // strong flat band on the floor around the edge
            t.func_78384_a(rgb, a);
            t.func_78377_a(x + c0 * r0, y + 0.1, z + s0 * r0);
            t.func_78377_a(x + c0 * r1, y + 0.1, z + s0 * r1);
            t.func_78377_a(x + c1 * r1, y + 0.1, z + s1 * r1);
            t.func_78377_a(x + c1 * r0, y + 0.1, z + s1 * r0);
            // wall: half strength at its base...
            t.func_78384_a(rgb, a / 2);
            // Bottom edge runs c0→c1 and the top runs c1→c0, so each wall quad is a non-crossing
            // loop.
            t.func_78377_a(x + c0 * radius, y + 0.1, z + s0 * radius);
            t.func_78377_a(x + c1 * radius, y + 0.1, z + s1 * radius);
            // ...fading to transparent at the top
            t.func_78384_a(rgb, 0);
            t.func_78377_a(x + c1 * radius, y + WALL, z + s1 * radius);
            t.func_78377_a(x + c0 * radius, y + WALL, z + s0 * radius);
        }
    }
}

package com.sc.embassy.client;

import com.sc.tileentity.TileEntityEmbassyRingSC;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/**
 * Client-side effects for the ring, fed with NBT effect messages: rising
 * sparks, light columns and an opening burst with a camera-facing flash.
 */
@SideOnly(Side.CLIENT)
public final class RingClientSC
{
    /**
     * One instance, registered on both event buses.
     */
    private static final RingClientSC INSTANCE = new RingClientSC();

    // Effect kinds carried in the message's "k" byte: a full column with
    // sparks, the opening burst, and a column that grows over its lifetime.
    private static final int V_SPARK = 1, V_OPEN = 2, V_BEAM = 3;
    private static final ResourceLocation GLOW =
            new ResourceLocation("siliconage", "textures/fx/vortex_glow.png");
    private static final double COLUMN_H = 40.0, CORE_W = 0.35, GLOW_W = 1.6;
    private static final int FLASH_TICKS = 12, FADE_TICKS = 10;
    // Ring colour (72, 240, 220).
    private static final float TR = 0.28235295f, TG = 0.9411765f, TB = 0.8627451f;

    // Filled from the network thread, drained on the client tick.
    private static final ConcurrentLinkedQueue<NBTTagCompound>
            IN = new ConcurrentLinkedQueue<NBTTagCompound>();

    private static final class Fx
    {
        final int kind;
        final double x, y, z;
        int left, total;
        Fx(int kind, double x, double y, double z, int ticks)
        {
            this.kind = kind; this.x = x; this.y = y; this.z = z;
            // Non-positive tick counts become 1.
            left = total = Math.max(1, ticks);
        }
    }

    private final List<Fx> live = new ArrayList<Fx>();
    private World world;
    private final Random rand = new Random();

    private RingClientSC() {}

    /** Binds the ring renderer and subscribes to the Forge and FML event buses. */
    public static void register()
    {
        ClientRegistry.bindTileEntitySpecialRenderer(
                TileEntityEmbassyRingSC.class, new RenderEmbassyRingSC());
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FMLCommonHandler.instance().bus().register(INSTANCE);
        RingBeamsSC.register();
    }

    /** The ring beacons' list (EmbassyNetSC kind 1), for {@link RingBeamsSC}. */
    public static void onBeams(NBTTagCompound d)
    {
        RingBeamsSC.onBeams(d);
    }

    /** Network thread: hand the effect to the client tick (thread-safe). */
    public static void onFx(NBTTagCompound d)
    {
        // Null messages are dropped.
        if (d != null) IN.add(d);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e)
    {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        World w = mc.field_71441_e;
        // A world change drops the old world's effects. With no world, queued messages are dropped
        // too; while func_147113_T() is true they wait and nothing ages.
        if (w != world) { live.clear(); world = w; }
        if (w == null || mc.func_147113_T()) { if (w == null) IN.clear(); return; }

        NBTTagCompound d;
        while ((d = IN.poll()) != null) take(w, d);

        Iterator<Fx> it = live.iterator();
        while (it.hasNext())
        {
            Fx f = it.next();
            // take() runs before this loop, so effects added this tick are aged at once. A
            // lifetime of 1 is removed before it is ever drawn, and an opening flash is drawn for
            // 11 ticks.
            if (--f.left <= 0) { it.remove(); continue; }
            // a few sparks rising from the ring while it lives, only near the player
            if (f.kind == V_SPARK && f.left % 4 == 0 && mc.field_71439_g != null
                    && mc.field_71439_g.func_70092_e(f.x, f.y, f.z) < 2304)
            {
                double h = rand.nextDouble() * 8;
                w.func_72869_a("fireworksSpark", f.x + (rand.nextDouble() - 0.5) * 0.8,
                        f.y + h, f.z + (rand.nextDouble() - 0.5) * 0.8,
                        0, 0.12, 0);
            }
        }
    }

    private void take(World w, NBTTagCompound d)
    {
        int kind = d.func_74771_c("k");
        double x = d.func_74769_h("x"), y = d.func_74769_h("y"), z = d.func_74769_h("z");
        int t = d.func_74762_e("t");

        // Opening bursts are never merged; each message adds its own flash.
        if (kind == V_OPEN)
        {
            // burst: 36 portal motes and 10 sparks, plus a brief flash
            for (int i = 0; i < 36; i++)
            {
                double dx = (rand.nextDouble() - 0.5) * 2.4,
                       dy = (rand.nextDouble() - 0.5) * 2.4,
                       dz = (rand.nextDouble() - 0.5) * 2.4;
                w.func_72869_a("portal", x, y, z, dx, dy, dz);
            }
            for (int i = 0; i < 10; i++)
                w.func_72869_a("fireworksSpark", x, y, z,
                        (rand.nextDouble() - 0.5) * 0.3, rand.nextDouble() * 0.25,
                        (rand.nextDouble() - 0.5) * 0.3);
            live.add(new Fx(kind, x, y, z, FLASH_TICKS));
            return;
        }

        // Kinds other than 1, 2 or 3 are ignored.
        if (kind == V_BEAM || kind == V_SPARK)
        {
            // refresh a column of the same kind at this spot, or replace one of the other kind
            Iterator<Fx> it = live.iterator();
            while (it.hasNext())
            {
                Fx f = it.next();
                if (f.kind == V_OPEN) continue;
                // Matching uses x and z within half a block and ignores y, so a spot holds at most
                // one column. A refresh resets left but keeps total.
                if (Math.abs(f.x - x) < 0.5 && Math.abs(f.z - z) < 0.5)
                {
                    if (f.kind == kind) { f.left = Math.max(1, t); return; }
                    it.remove();
                }
            }
            live.add(new Fx(kind, x, y, z, t));
        }
    }

    @SubscribeEvent
    public void onRenderLast(RenderWorldLastEvent e)
    {
        if (live.isEmpty()) return;
        Minecraft mc = Minecraft.func_71410_x();
        World w = mc.field_71441_e;
        // Skips frames until the tick has cleared a previous world's effects.
        if (w == null || w != world || mc.field_71451_h == null) return;
        double cx = RenderManager.field_78725_b;
        double cy = RenderManager.field_78726_c;
        double cz = RenderManager.field_78723_d;
        float tt = (w.func_82737_E() % 40) + e.partialTicks;
        // slow sine pulse with a 40-tick period
        float pulse = 0.80f + 0.20f * MathHelper.func_76126_a(
                tt / 40f * (float) Math.PI * 2f);

        float lx = OpenGlHelper.lastBrightnessX;
        float ly = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_FOG_BIT
                | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_FOG);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        // Depth test without depth writes: blocks hide a column, but columns never hide each other
        // or later translucent drawing.
        GL11.glEnable(GL11.GL_DEPTH_TEST); // blocks stay in front of the column
        GL11.glDepthMask(false);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0f, 240.0f);
        Tessellator tes = Tessellator.field_78398_a;
        GL11.glDisable(GL11.GL_TEXTURE_2D); // columns are flat colour
        // One buffer for every column: additive blending is order-independent.
        tes.func_78382_b();
        for (Fx f : live)
        {
            if (f.kind == V_OPEN) continue;
            // fade in and out over the column's own lifetime
            float life = Math.min(1f, Math.min(f.left, f.total - f.left + FADE_TICKS)
                    / (float) FADE_TICKS);
            double h = COLUMN_H; float a = 0.75f * pulse * life;
            if (f.kind == V_BEAM)
            {
                // grows upward and brightens as its time runs out
                float k = 1f - (float) f.left / (float) f.total;
                h = 2.0 + 38.0 * k * k;
                a = (0.25f + 0.45f * k) * pulse;
            }
            // ribbons turned to face the camera horizontally
            double dx = f.x - cx, dz = f.z - cz;
            double flat = Math.sqrt(dx * dx + dz * dz);
            // (-dz, dx)/flat is horizontal and perpendicular to the camera direction, so the
            // ribbon faces the viewer. With the camera straight above, a fixed X direction avoids
            // dividing by zero.
            double px = flat < 0.001 ? 1.0 : -dz / flat;
            double pz = flat < 0.001 ? 0.0 : dx / flat;
            // A wide ring-coloured glow at 30% alpha behind a narrow near-white core of half-width
            // 0.35.
            strip(tes, dx, f.y - cy, dz, h, px * GLOW_W, pz * GLOW_W,
                    TR, TG, TB, a * 0.3f);
            strip(tes, dx, f.y - cy, dz, h, px * 0.35, pz * 0.35,
                    0.89235294f, 0.9911765f, 0.9794118f, a);
        }
        tes.func_78381_a();
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        // Opening flashes: camera-facing white core with a ring-coloured halo.
        mc.func_110434_K().func_110577_a(GLOW);
        for (Fx f : live)
        {
            if (f.kind != V_OPEN) continue;
            float k = (float) f.left / (float) f.total;
            // Size grows from 0.6 to 2.8 while alpha k falls from 1 toward 0; halfway through,
            // size is 1.7 and alpha 0.5.
            flash(tes, f.x - cx, f.y - cy, f.z - cz, 0.6 + 2.2 * (1.0f - k), k);
        }

        GL11.glPopAttrib();
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lx, ly);
        GL11.glColor4f(1, 1, 1, 1);
    }

    /** An upright ribbon in six segments (4 verts each), bright at the base
     *  and fading to transparent at the top. */
    private static void strip(Tessellator tes, double x, double y0, double z, double h,
                              double wx, double wz, float r, float g, float b, float a)
    {
        int seg = 6;
        for (int i = 0; i < seg; i++)
        {
            double ya = y0 + h * i / seg, yb = y0 + h * (i + 1) / seg;
            // The top edge of the last segment has alpha 0.
            float aa = a * (1f - i / (float) seg), ab = a * (1f - (i + 1) / (float) seg);
            tes.func_78369_a(r, g, b, aa);
            tes.func_78377_a(x - wx, ya, z - wz);
            tes.func_78377_a(x + wx, ya, z + wz);
            tes.func_78369_a(r, g, b, ab);
            tes.func_78377_a(x + wx, yb, z + wz);
            tes.func_78377_a(x - wx, yb, z - wz);
        }
    }

    /** Camera-facing bloom quads built from the view basis. */
    private static void flash(Tessellator tes, double x, double y, double z, double h, float a)
    {
        double rx = ActiveRenderInfo.field_74588_d * h,
               rz = ActiveRenderInfo.field_74586_f * h,
               ux = ActiveRenderInfo.field_74587_g * h,
               uy = ActiveRenderInfo.field_74589_e * h,
               uz = ActiveRenderInfo.field_74596_h * h;
        tes.func_78382_b();
        // white core + ring-coloured halo
        tes.func_78369_a(1f, 1f, 1f, Math.max(0, Math.min(1, a)));
        tes.func_78374_a(x - rx - ux, y - uy, z - rz - uz, 0, 1);
        tes.func_78374_a(x + rx - ux, y - uy, z + rz - uz, 1, 1);
        tes.func_78374_a(x + rx + ux, y + uy, z + rz + uz, 1, 0);
        tes.func_78374_a(x - rx + ux, y + uy, z - rz + uz, 0, 0);
        tes.func_78369_a(TR, TG, TB, Math.max(0, Math.min(1, a * 0.6f)));
        // Halo corners are the core corners scaled about the centre by k. Blending is additive, so
        // drawing the core first does not change the result.
        double k = 1.8; // halo scale relative to the core
        tes.func_78374_a(x - (rx + ux) * k, y - uy * k, z - (rz + uz) * k, 0, 1);
        tes.func_78374_a(x + (rx - ux) * k, y - uy * k, z + (rz - uz) * k, 1, 1);
        tes.func_78374_a(x + (rx + ux) * k, y + uy * k, z + (rz + uz) * k, 1, 0);
        tes.func_78374_a(x - (rx - ux) * k, y + uy * k, z - (rz - uz) * k, 0, 0);
        tes.func_78381_a();
    }
}

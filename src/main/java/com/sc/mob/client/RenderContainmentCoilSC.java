/*
 * Renders a containment coil at 1.3 times size with a core lamp that shows its state, and while
 * the coil is active draws a crackling beam from its top to the boss it is linked to. The beam is
 * built from three jagged ribbon layers that share one random path and are drawn with additive
 * full-bright blending. GL state and the lightmap are restored afterwards even if drawing throws.
 */
package com.sc.mob.client;

import com.sc.mob.EntityContainmentCoilSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class RenderContainmentCoilSC extends RenderLiving
{
    public static final float SCALE = 1.3f;

    public static final int CORE_LIT = 0x5AC8FF;
    public static final int CORE_DARK = 0x3A4048;
    public static final int CORE_BROKEN = 0x141418;
    public static final int BEAM = 0x6EC8FF;
    public static final int BEAM_HEART = 0xE6F6FF;

    private static final ResourceLocation SKIN = new ResourceLocation("siliconage", "textures/entity/containmentCoil.png");

    private final ModelContainmentCoilSC model;
    /**
     * Reseeded before each layer, so its numbers depend only on the seed and all three layers
     * trace the same zigzag.
     */
    private final Random jitter = new Random();

    public RenderContainmentCoilSC()
    {
        this(new ModelContainmentCoilSC());
    }

    private RenderContainmentCoilSC(ModelContainmentCoilSC model)
    {
        super(model, 0.6f);
        this.model = model;
    }

    @Override
    protected ResourceLocation func_110775_a(Entity e)
    {
        return SKIN;
    }

    @Override
    protected void func_77041_b(EntityLivingBase e, float pt)
    {
        super.func_77041_b(e, pt);
        GL11.glScalef(SCALE, SCALE, SCALE);
    }

    @Override
    protected void func_77029_c(EntityLivingBase e, float pt)
    {
        super.func_77029_c(e, pt);
        if (!(e instanceof EntityContainmentCoilSC))
            return;
        int s = ((EntityContainmentCoilSC) e).coilState();
        float age = e.field_70173_aa + pt;

        // State 0 is lit and pulses from 0.5 to 1.0, state 2 is broken, and any other value is
        // dark; unlit states use a full intensity of 1.
        int rgb = s == 0 ? CORE_LIT : s == 2 ? CORE_BROKEN : CORE_DARK;
        float k = s == 0 ? 0.75f + 0.25f * (float) Math.sin(age * 0.4f) : 1f;
        RenderSubstrateMobSC.lamp(model.core, rgb, k);
        // The cap glows only while the coil is lit, from 0.35 to 0.75.
        if (s == 0)
            RenderSubstrateMobSC.lamp(model.cap, BEAM_HEART, 0.55f + 0.2f * (float) Math.sin(age * 0.7f));
    }

    @Override
    public void func_76986_a(EntityLiving e, double x, double y, double z, float yaw, float pt)
    {
        super.func_76986_a(e, x, y, z, yaw, pt);
        // The beam is drawn only for an active, living coil whose boss is found by id in the
        // coil's world and is not dead.
        if (!(e instanceof EntityContainmentCoilSC) || ((EntityContainmentCoilSC) e).coilState() != 0 || e.field_70725_aQ > 0)
            return;
        Entity boss = e.field_70170_p.func_73045_a(((EntityContainmentCoilSC) e).bossId());
        if (boss == null || boss.field_70128_L)
            return;
        // The beam starts 1.95 above the coil's render origin.
        beam(e,
                boss,
                x,
                y + 1.95f,
                z,
                pt);
    }

    private void beam(Entity coil, Entity boss, double x, double y, double z, float pt)
    {
        // The boss position is interpolated between its last and current tick by pt, made
        // camera-relative like x, y and z, and raised to 60% of the boss's height.
        double bx = boss.field_70142_S + (boss.field_70165_t - boss.field_70142_S) * pt - RenderManager.field_78725_b;
        double by = boss.field_70137_T + (boss.field_70163_u - boss.field_70137_T) * pt - RenderManager.field_78726_c
                + boss.field_70131_O * 0.6;
        double bz = boss.field_70136_U + (boss.field_70161_v - boss.field_70136_U) * pt - RenderManager.field_78723_d;

        double[] a = new double[]{x, y, z};
        double[] b = new double[]{bx, by, bz};

        float age = coil.field_70173_aa + pt;
        float flicker = 0.75f + 0.25f * (float) Math.sin(age * 2.3f);
        // The seed is fixed per coil and steps once every 3 ticks, e.g. id 5 at tick 40 gives
        // 5*7919 + 13 = 39608, so the zigzag holds still for 3 ticks before it jumps.
        long seed = coil.func_145782_y() * 7919L + coil.field_70173_aa / 3;

        // The lightmap is saved before it is forced full-bright; the finally block restores it and
        // the pushed attributes even if drawing throws.
        float lastX = OpenGlHelper.lastBrightnessX, lastY = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        try
        {
            // Draws untextured, unlit, double-sided quads added onto the scene without depth
            // writes.
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDepthMask(false);
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);
            Tessellator t = Tessellator.field_78398_a;
            // All three layers go into one quad batch: wide and faint, then medium, then a thin
            // near-white heart at a fixed 0.9.
            t.func_78382_b();
            crackle(t, a, b, 0.32f, BEAM, 0.22f * flicker, seed, 0.18);
            crackle(t, a, b, 0.12f, BEAM, 0.70f * flicker, seed, 0.18);
            crackle(t, a, b, 0.04f, BEAM_HEART, 0.90f, seed, 0.18);
            t.func_78381_a();
        }
        finally
        {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lastX, lastY);
            GL11.glPopAttrib();
            GL11.glColor4f(1f, 1f, 1f, 1f);
        }
    }

    private void crackle(Tessellator t, double[] a, double[] b, float width, int rgb, float alpha, long seed, double jag)
    {
        jitter.setSeed(seed);
        double dx = b[0] - a[0], dy = b[1] - a[1], dz = b[2] - a[2];
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The segment count is length divided by 1.5, clamped to 2 to 24, e.g. length 9 gives 6
        // segments, length 1 gives 2 and length 50 gives 24.
        int n = Math.max(2, Math.min(24, (int)(len / 1.5)));
        double px = a[0], py = a[1], pz = a[2];
        for (int i = 1; i <= n; i++)
        {
            double f = (double) i / n;
            double qx = a[0] + dx * f, qy = a[1] + dy * f, qz = a[2] + dz * f;
            // Inner points are jittered by up to jag on each axis; the last point is left exact so
            // the bolt ends on b, and the first segment starts exactly at a.
            if (i < n)
            {
                qx += (jitter.nextDouble() - 0.5) * 2.0 * jag;
                qy += (jitter.nextDouble() - 0.5) * 2.0 * jag;
                qz += (jitter.nextDouble() - 0.5) * 2.0 * jag;
            }
            ribbon(t, px, py, pz, qx, qy, qz, width, rgb, alpha);
            px = qx;
            py = qy;
            pz = qz;
        }
    }

    /**
     * Adds one quad of the given width along a segment, turned across the line of sight.
     */
    static void ribbon(Tessellator t, double ax, double ay, double az, double bx, double by, double bz,
                               float width, int rgb, float alpha)
    {

        double dx = bx - ax, dy = by - ay, dz = bz - az;
        double mx = (ax + bx) / 2, my = (ay + by) / 2, mz = (az + bz) / 2;
        // The side vector is the cross product of the segment direction and the midpoint; with
        // camera-relative coordinates the midpoint is the view direction, so the quad lies across
        // the line of sight.
        double sx = dy * mz - dz * my, sy = dz * mx - dx * mz, sz = dx * my - dy * mx;
        double l = Math.sqrt(sx * sx + sy * sy + sz * sz);
        // Skips the segment when it is empty, points straight at the camera, or has its midpoint
        // at the camera, because no side direction exists then.
        if (l < 1e-6)
            return;
        // Scales the side vector to half the width so the quad spans exactly width.
        double k = width / 2.0 / l;
        sx *= k;
        sy *= k;
        sz *= k;
        // Alpha is clamped and then scaled to 0 to 255, e.g. 0.7 gives 178.
        t.func_78384_a(rgb, (int)(Math.max(0f, Math.min(1f, alpha)) * 255f));
        t.func_78377_a(ax - sx, ay - sy, az - sz);
        t.func_78377_a(ax + sx, ay + sy, az + sz);
        t.func_78377_a(bx + sx, by + sy, bz + sz);
        t.func_78377_a(bx - sx, by - sy, bz - sz);
    }

}

package com.sc.dim.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.IRenderHandler;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Sky renderer for the substrate dimension: a tinted dome, a banded ring near the horizon,
 * a rotating sun and moon, and a star field of lattice traces with pads at their ends and
 * bends, plus scattered plain stars.
 */
@SideOnly(Side.CLIENT)
public final class SubstrateSkyRenderSC extends IRenderHandler implements IResourceManagerReloadListener
{
    /** Seed for the star layout, so every client builds the same sky. */
    public static final long STAR_SEED = 1360268820L;

    private static final ResourceLocation MOON = new ResourceLocation("textures/environment/moon_phases.png");

    // -- display list offsets from base; the moon takes eight lists, one per phase --------
    private static final int L_DOME = 0;
    private static final int L_DARK = 1;
    private static final int L_RING = 2;
    private static final int L_SUN = 3;
    private static final int L_STARS = 4;
    private static final int L_TRACES = 5;
    private static final int L_PADS = 6;
    private static final int L_MOON = 7;
    /**
     * There are seven single lists plus eight moon lists, all allocated as one block from base.
     */
    private static final int LISTS = L_MOON + 8;

    private static final double R = 100D;           // radius of the sky sphere

    // -- the sun ------------------------------------------------------------------------
    private static final double SUN_HALF = 12D;     // half-size of the sun quad
    private static final int SUN_TEX = 32;
    private static final float SUN_DISC = 4.6F;     // disc radius, in texture pixels

    // -- the moon -------------------------------------------------------------------------
    private static final double MOON_HALF = 20D;    // half-size of the moon quad

    // -- the ring near the horizon --------------------------------------------------------
    private static final double RING_ELEV = 5.5D;   // degrees above the horizon at the ring's waist
    private static final double RING_TILT = 2.5D;   // how far the waist rises and falls around the sky, in degrees
    private static final double RING_HALF = 3.6D;   // degrees of elevation half-width at the waist
    private static final int RING_SEGMENTS = 96;
    private static final int RING_REPEAT = 3;       // texture repeats around the ring
    private static final int RING_W = 128;
    private static final int RING_H = 16;
    private static final float RING_DAY = 0.22F;    // ring alpha by day
    private static final float RING_NIGHT = 0.62F;  // ring alpha at full night

    // -- the patterned heavens -----------------------------------------------------------------
    private static final double STEP = Math.toRadians(4D); // lattice cell size
    /**
     * 17 cells of 4 degrees is 68 degrees either side of the lattice equator.
     */
    private static final int LAT_CELLS = 17;        // latitude limit, in cells either side of the equator
    /**
     * 90 cells of 4 degrees make exactly 360 degrees. STEP and LON_CELLS must keep that product or
     * the wrap leaves a seam.
     */
    private static final int LON_CELLS = 90;        // cells around one ring
    private static final int TRACES = 170;          // number of traces
    private static final int MIN_STEPS = 3;         // cells per trace, at least
    private static final int EXTRA_STEPS = 7;       // up to this many more
    private static final int PLAIN_STARS = 800;     // the field around the patterns
    private static final float TURN = 0.28F;        // chance of a bend per step
    private static final float DIAGONAL = 0.10F;    // chance of a diagonal step
    private static final double TRACE_HALF = 0.10D; // a trace's half-width, on the sphere
    private static final double PAD_HALF = 0.34D;   // the pad that holds each end
    private static final double VIA_HALF = 0.20D;   // and the pad left at every bend
    /** Plain star half-size range. */
    private static final double PLAIN_MIN = 0.07D;
    private static final double PLAIN_SPAN = 0.08D;

    private static final float[] PLAIN_RGB = {0.82F, 0.86F, 0.95F};
    private static final float[] TRACE_RGB = {0.42F, 0.86F, 0.80F};
    private static final float[] PAD_RGB = {1.00F, 0.96F, 0.88F};
    /** Traces run dimmer than pads. */
    private static final float TRACE_ALPHA = 0.75F;

    /** Step directions on the lattice, as (latitude, longitude) offsets. */
    private static final int[] DI = {0, 1, 0, -1};
    private static final int[] DJ = {1, 0, -1, 0};

    private int base;
    private boolean dirty = true;

    private DynamicTexture sunTex, ringTex;

    /** Sky colour is sampled once per world tick. */
    private long colourTick = Long.MIN_VALUE;
    private float skyR, skyG, skyB;

    SubstrateSkyRenderSC()
    {
    }

    /** A resource reload marks the lists and textures for rebuilding. */
    @Override
    public void func_110549_a(IResourceManager resourceManager)
    {
        // The rebuild is deferred to the next render call.
        dirty = true;
    }

    @Override
    public void render(float partialTicks, WorldClient world, Minecraft mc)
    {
        if (world == null || mc == null) return;
        // base is 0 until the first build, so a renderer never built gets built here even without
        // a reload.
        if (dirty || base == 0) build();

        // The colour is resampled only when this value changes, so motion between ticks from
        // partialTicks is ignored. The initial Long.MIN_VALUE forces the first sample.
        long tick = world.func_82737_E();
        if (tick != colourTick)
        {
            Vec3 c = world.func_72833_a(mc.field_71451_h, partialTicks);
            skyR = (float) c.field_72450_a;
            skyG = (float) c.field_72448_b;
            skyB = (float) c.field_72449_c;
            colourTick = tick;
        }
        float r = skyR;
        float g = skyG;
        float b = skyB;

        if (mc.field_71474_y.field_74337_g) // red-cyan
        {
            float ar = (r * 30F + g * 59F + b * 11F) / 100F;
            float ag = (r * 30F + g * 70F) / 100F;
            float ab = (r * 30F + b * 70F) / 100F;
            r = ar;
            g = ag;
            b = ab;
        }

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        // The sky writes no depth, so the world draws over it. This must be restored at the end of
        // render.
        GL11.glDepthMask(false);
        GL11.glEnable(GL11.GL_FOG);
        GL11.glColor3f(r, g, b);
        GL11.glCallList(base + L_DOME);

        GL11.glDisable(GL11.GL_FOG);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        // Blend factors 770, 771 are source alpha and one minus source alpha. This is used for the
        // twilight fan.
        OpenGlHelper.func_148821_a(770, 771, 1, 0);
        RenderHelper.func_74518_a();

        float angle = world.func_72826_c(partialTicks);

        twilight(world, mc, partialTicks, angle);
        float clear = 1.0F - world.func_72867_j(partialTicks);

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        // Additive blending (source alpha, one) is used for the ring, sun, moon and stars. They
        // only brighten the dome.
        OpenGlHelper.func_148821_a(770, 1, 1, 0);

        // the ring brightens from its day alpha towards its night alpha as the sun sets
        float night = 1.0F - daylight(angle);
        // 0.4 is the gap from RING_DAY to RING_NIGHT. At full night the alpha reaches 0.62 before
        // the clear factor is applied.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, (RING_DAY + 0.4F * night) * clear);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, ringTex.func_110552_b());
        GL11.glCallList(base + L_RING);

        // This push is popped only after the stars. The sun, moon and all star lists share the
        // celestial rotation, and the horizon does not.
        GL11.glPushMatrix();
        GL11.glRotatef(-90F, 0F, 1F, 0F);
        GL11.glRotatef(angle * 360F, 1F, 0F, 0F);
        GL11.glColor4f(1F, 1F, 1F, clear);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, sunTex.func_110552_b());
        GL11.glCallList(base + L_SUN);

        // the moon, opposite the sun, in the current phase
        mc.field_71446_o.func_110577_a(MOON);
        // The mask keeps the phase within the eight moon lists.
        GL11.glCallList(base + L_MOON + (world.func_72853_d() & 7));

        // plain stars first, then the traces, then the pads on top
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        // Stars are skipped entirely at zero. Colour and alpha are both scaled, so they fade out
        // under additive blending.
        float s = world.func_72880_h(partialTicks) * clear;
        if (s > 0F)
        {
            GL11.glColor4f(PLAIN_RGB[0] * s, PLAIN_RGB[1] * s, PLAIN_RGB[2] * s, s);
            GL11.glCallList(base + L_STARS);
            GL11.glColor4f(TRACE_RGB[0] * s, TRACE_RGB[1] * s, TRACE_RGB[2] * s, s * TRACE_ALPHA);
            GL11.glCallList(base + L_TRACES);
            GL11.glColor4f(PAD_RGB[0] * s, PAD_RGB[1] * s, PAD_RGB[2] * s, s);
            GL11.glCallList(base + L_PADS);
        }

        GL11.glColor4f(1F, 1F, 1F, 1F);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_FOG);
        GL11.glPopMatrix();

        horizon(world, mc, partialTicks, r, g, b);

        GL11.glColor4f(1F, 1F, 1F, 1F);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDepthMask(true);
    }

    /** Brightness of day at the given celestial angle, clamped to 0..1. */
    private static float daylight(float angle)
    {
        // An angle of 0 puts the sun overhead, where this gives 2.5 and clamps to 1. At 0.5 it
        // gives -1.5, which clamps to 0.
        float f = MathHelper.func_76134_b(angle * (float) Math.PI * 2F) * 2F + 0.5F;
        return f < 0F ? 0F : f > 1F ? 1F : f;
    }

    /** Sunrise and sunset fan, coloured by the world provider. */
    private static void twilight(WorldClient world, Minecraft mc, float partialTicks, float angle)
    {
        float[] col = world.field_73011_w.func_76560_a(angle, partialTicks);
        // The early return happens before any GL state change, so no push or shade-model change is
        // left unbalanced.
        if (col == null) return;

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        GL11.glPushMatrix();
        GL11.glRotatef(90F, 1F, 0F, 0F);
        // The fan is flipped to whichever side the sign of this sine selects.
        GL11.glRotatef(MathHelper.func_76126_a(world.func_72929_e(partialTicks)) < 0F ? 180F : 0F, 0F, 0F, 1F);
        GL11.glRotatef(90F, 0F, 0F, 1F);

        float r = col[0];
        float g = col[1];
        float b = col[2];
        if (mc.field_71474_y.field_74337_g)
        {
            float ar = (r * 30F + g * 59F + b * 11F) / 100F;
            float ag = (r * 30F + g * 70F) / 100F;
            float ab = (r * 30F + b * 70F) / 100F;
            r = ar;
            g = ag;
            b = ab;
        }

        Tessellator t = Tessellator.field_78398_a;
        // This is a triangle fan. j runs 0..16 inclusive, so the last rim vertex repeats the first
        // and closes the fan.
        t.func_78371_b(6);
        t.func_78369_a(r, g, b, col[3]);
        t.func_78377_a(0D, R, 0D);
        t.func_78369_a(col[0], col[1], col[2], 0F);
        for (int j = 0; j <= 16; j++)
        {
            float a = j * (float) Math.PI * 2F / 16F;
            float sn = MathHelper.func_76126_a(a);
            float cs = MathHelper.func_76134_b(a);
            t.func_78377_a(sn * 120F, cs * 120F, -cs * 40F * col[3]);
        }
        t.func_78381_a();

        GL11.glPopMatrix();
        GL11.glShadeModel(GL11.GL_FLAT);
    }

    /**
     * Below the horizon: a dark box around the camera when the eye is under the horizon
     * height, then the lower plane, tinted like the sky.
     */
    private void horizon(WorldClient world, Minecraft mc, float partialTicks, float r, float g, float b)
    {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor3f(0F, 0F, 0F);

        EntityPlayer p = mc.field_71439_g;
        // With no player, the eye is placed 64 above the horizon height, so d0 is positive and the
        // dark box is skipped.
        double eye = p == null ? world.func_72919_O() + 64D
            : p.field_70167_r + (p.field_70163_u - p.field_70167_r) * partialTicks;
        double d0 = eye - world.func_72919_O();

        if (d0 < 0D)
        {
            GL11.glPushMatrix();
            GL11.glTranslatef(0F, 12F, 0F);
            GL11.glCallList(base + L_DARK);
            GL11.glPopMatrix();

            double s = 1.0D;
            // The box runs from just below the eye down to 65 below the horizon height. For
            // example, d0 = -10 gives lo = -55 and hi = -1.
            double lo = -(d0 + 65D);
            double hi = -s;
            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            t.func_78384_a(0, 255);
            t.func_78377_a(-s, lo, s);
            t.func_78377_a(s, lo, s);
            t.func_78377_a(s, hi, s);
            t.func_78377_a(-s, hi, s);
            t.func_78377_a(-s, hi, -s);
            t.func_78377_a(s, hi, -s);
            t.func_78377_a(s, lo, -s);
            t.func_78377_a(-s, lo, -s);
            t.func_78377_a(s, hi, -s);
            t.func_78377_a(s, hi, s);
            t.func_78377_a(s, lo, s);
            t.func_78377_a(s, lo, -s);
            t.func_78377_a(-s, lo, -s);
            t.func_78377_a(-s, lo, s);
            t.func_78377_a(-s, hi, s);
            t.func_78377_a(-s, hi, -s);
            t.func_78377_a(-s, hi, -s);
            t.func_78377_a(-s, hi, s);
            t.func_78377_a(s, hi, s);
            t.func_78377_a(s, hi, -s);
            t.func_78381_a();
        }

        // This provider flag swaps the sky tint for a darker, bluer one.
        if (world.field_73011_w.func_76561_g())
        {
            GL11.glColor3f(r * 0.2F + 0.04F, g * 0.2F + 0.04F, b * 0.6F + 0.1F);
        } else
        {
            GL11.glColor3f(r, g, b);
        }
        GL11.glPushMatrix();
        // The dark list sits at y = -16, so this translation puts it d0 below the camera, at
        // horizon height. For example, d0 = 30 places it 30 below the eye.
        GL11.glTranslatef(0F, -(float) (d0 - 16.0D), 0F);
        GL11.glCallList(base + L_DARK);
        GL11.glPopMatrix();
    }

    private void build()
    {
        // Old lists and textures are freed first so a rebuild after a reload does not leave them
        // allocated.
        release();
        base = GLAllocation.func_74526_a(LISTS);
        Tessellator t = Tessellator.field_78398_a;

        GL11.glNewList(base + L_DOME, GL11.GL_COMPILE);
        plane(t, 16D, false);
        GL11.glEndList();

        GL11.glNewList(base + L_DARK, GL11.GL_COMPILE);
        plane(t, -16D, true);
        GL11.glEndList();

        GL11.glNewList(base + L_RING, GL11.GL_COMPILE);
        ring(t);
        GL11.glEndList();

        GL11.glNewList(base + L_SUN, GL11.GL_COMPILE);
        t.func_78382_b();
        t.func_78374_a(-SUN_HALF, R, -SUN_HALF, 0D, 0D);
        t.func_78374_a(SUN_HALF, R, -SUN_HALF, 1D, 0D);
        t.func_78374_a(SUN_HALF, R, SUN_HALF, 1D, 1D);
        t.func_78374_a(-SUN_HALF, R, SUN_HALF, 0D, 1D);
        t.func_78381_a();
        GL11.glEndList();

        // one list per moon phase, each taking its cell of the 4x2 phase texture
        for (int k = 0; k < 8; k++)
        {
            // Column k % 4 and row k / 4 pick a cell 1/4 wide and 1/2 tall. For example, phase 5
            // uses u 0.25..0.5 and v 0.5..1.
            float u0 = (k % 4) / 4F;
            float v0 = (k / 4 % 2) / 2F;
            float u1 = (k % 4 + 1) / 4F;
            float v1 = (k / 4 % 2 + 1) / 2F;
            GL11.glNewList(base + L_MOON + k, GL11.GL_COMPILE);
            t.func_78382_b();
            t.func_78374_a(-MOON_HALF, -R, MOON_HALF, u1, v1);
            t.func_78374_a(MOON_HALF, -R, MOON_HALF, u0, v1);
            t.func_78374_a(MOON_HALF, -R, -MOON_HALF, u0, v0);
            t.func_78374_a(-MOON_HALF, -R, -MOON_HALF, u1, v0);
            t.func_78381_a();
            GL11.glEndList();
        }

        stars(t, base);
        sunTex = texture(SUN_TEX, SUN_TEX, sunPixels(), false);
        ringTex = texture(RING_W, RING_H, ringPixels(), true);

        dirty = false;
    }

    private void release()
    {
        if (base != 0)
        {
            GLAllocation.func_74523_b(base);
            base = 0;
        }
        if (sunTex != null)
        {
            sunTex.func_147631_c();
            sunTex = null;
        }
        if (ringTex != null)
        {
            ringTex.func_147631_c();
            ringTex = null;
        }
    }

    /** A square grid of quads at the given height; the flag reverses the winding. */
    private static void plane(Tessellator t, double y, boolean clockwiseFromAbove)
    {
        int cell = 64;
        // With cell 64 and n = 6, j and k each take 13 values, giving 169 quads from -384 to 448.
        int n = (int) (256 / cell) + 2;
        t.func_78382_b();
        for (int j = -cell * n; j <= cell * n; j += cell)
        {
            for (int k = -cell * n; k <= cell * n; k += cell)
            {
                if (clockwiseFromAbove)
                {
                    t.func_78377_a(j + cell, y, k);
                    t.func_78377_a(j, y, k);
                    t.func_78377_a(j, y, k + cell);
                    t.func_78377_a(j + cell, y, k + cell);
                } else
                {
                    t.func_78377_a(j, y, k);
                    t.func_78377_a(j + cell, y, k);
                    t.func_78377_a(j + cell, y, k + cell);
                    t.func_78377_a(j, y, k + cell);
                }
            }
        }
        t.func_78381_a();
    }

    /** A ribbon around the horizon whose waist rises and falls with the bearing. */
    private static void ring(Tessellator t)
    {
        t.func_78382_b();
        double[][] a = new double[4][];
        double[][] uv = new double[4][];
        for (int k = 0; k < RING_SEGMENTS; k++)
        {
            double l0 = k * Math.PI * 2D / RING_SEGMENTS;
            double l1 = (k + 1) * Math.PI * 2D / RING_SEGMENTS;
            // Each of the 96 segments covers 1/32 of the texture, and u runs 0..3. GL_REPEAT on S
            // lets it wrap three times.
            double t0 = k / (double) RING_SEGMENTS * RING_REPEAT;
            double t1 = (k + 1) / (double) RING_SEGMENTS * RING_REPEAT;
            a[0] = horizonPoint(l0, ringMid(l0) - RING_HALF);
            a[1] = horizonPoint(l1, ringMid(l1) - RING_HALF);
            a[2] = horizonPoint(l1, ringMid(l1) + RING_HALF);
            a[3] = horizonPoint(l0, ringMid(l0) + RING_HALF);
            uv[0] = new double[]{t0, 1D};
            uv[1] = new double[]{t1, 1D};
            uv[2] = new double[]{t1, 0D};
            uv[3] = new double[]{t0, 0D};
            quad(t, a, uv);
        }
        t.func_78381_a();
    }

    /** Elevation of the ring's centre line at a bearing, in degrees. */
    private static double ringMid(double l)
    {
        // The waist varies from 3 to 8 degrees. With the half-width of 3.6, the band spans -0.6 to
        // 11.6 degrees.
        return RING_ELEV + RING_TILT * Math.sin(l + 0.9D);
    }

    private static double[] horizonPoint(double l, double elevDeg)
    {
        double e = Math.toRadians(elevDeg);
        return new double[]{R * Math.cos(e) * Math.cos(l), R * Math.sin(e), R * Math.cos(e) * Math.sin(l)};
    }

    /**
     * Builds the star lists: random walks on the lattice become traces, with pads at their
     * ends and bends, followed by a field of plain stars.
     */
    private static void stars(Tessellator t, int list)
    {
        // Traces, pads and plain stars all draw from this one generator in a fixed order. Adding,
        // removing or reordering any draw moves every star built after it.
        Random r = new Random(STAR_SEED);
        List<double[]> traces = new ArrayList<double[]>();
        List<double[]> pads = new ArrayList<double[]>();
        Set<Long> used = new HashSet<Long>();

        for (int n = 0; n < TRACES; n++)
        {
            // Walks start within ±15, two cells inside the latitude limit.
            int i = r.nextInt(31) - 15;
            int j = r.nextInt(LON_CELLS);
            int dir = r.nextInt(4);
            int steps = MIN_STEPS + r.nextInt(EXTRA_STEPS);

            pads.add(new double[]{i, j, PAD_HALF});
            for (int k = 0; k < steps; k++)
            {
                // There is no bend before the first step, so a via pad never sits on top of the
                // start pad.
                if (k > 0 && r.nextFloat() < TURN)
                {
                    // Adding 1 or 3 modulo 4 turns left or right and never reverses. A reversal
                    // would retrace the edge just used and stop the walk at once.
                    dir = (dir + (r.nextBoolean() ? 1 : 3)) & 3;
                    pads.add(new double[]{i, j, VIA_HALF});
                }
                int di = DI[dir];
                int dj = DJ[dir];
                if (r.nextFloat() < DIAGONAL)
                {
                    // A diagonal step keeps the main direction and adds a perpendicular offset of
                    // ±1, so the step is never zero.
                    if (di == 0) di = r.nextBoolean() ? 1 : -1; else dj = r.nextBoolean() ? 1 : -1;
                }
                int ni = i + di;
                int nj = j + dj;

                // stop at the latitude limit or on an edge already used
                if (Math.abs(ni) > LAT_CELLS) break;
                // Stopping here still places the end pad at the last cell reached. If the first
                // step fails, the trace is just two pads on one cell.
                if (!used.add(edge(i, j, ni, nj))) break;

                traces.add(new double[]{i, j, ni, nj});
                i = ni;
                // j is wrapped for the next step, but the trace keeps the unwrapped nj. Because
                // lattice() is periodic in longitude, cell 90 lands on cell 0.
                j = ((nj % LON_CELLS) + LON_CELLS) % LON_CELLS;
            }
            pads.add(new double[]{i, j, PAD_HALF});
        }

        double[][] a = new double[4][];

        GL11.glNewList(list + L_TRACES, GL11.GL_COMPILE);
        t.func_78382_b();
        for (double[] s : traces)
        {
            double[] p0 = lattice(s[0], s[1]);
            double[] p1 = lattice(s[2], s[3]);
            double[] w = unit(p1[0] - p0[0], p1[1] - p0[1], p1[2] - p0[2]);
            double[] mid = unit(p0[0] + p1[0], p0[1] + p1[1], p0[2] + p1[2]);
            // The cross product of the segment direction and the radial at its midpoint lies in
            // the tangent plane, across the trace. The quad is a flat chord, not bent to the
            // sphere.
            double[] x = unit(w[1] * mid[2] - w[2] * mid[1], w[2] * mid[0] - w[0] * mid[2],
                w[0] * mid[1] - w[1] * mid[0]);
            // each end is extended by the half-width so joints overlap
            double ax = p0[0] - w[0] * TRACE_HALF;
            double ay = p0[1] - w[1] * TRACE_HALF;
            double az = p0[2] - w[2] * TRACE_HALF;
            double bx = p1[0] + w[0] * TRACE_HALF;
            double by = p1[1] + w[1] * TRACE_HALF;
            double bz = p1[2] + w[2] * TRACE_HALF;
            double wx = x[0] * TRACE_HALF;
            double wy = x[1] * TRACE_HALF;
            double wz = x[2] * TRACE_HALF;
            a[0] = new double[]{ax + wx, ay + wy, az + wz};
            a[1] = new double[]{bx + wx, by + wy, bz + wz};
            a[2] = new double[]{bx - wx, by - wy, bz - wz};
            a[3] = new double[]{ax - wx, ay - wy, az - wz};
            quad(t, a, null);
        }
        t.func_78381_a();
        GL11.glEndList();

        GL11.glNewList(list + L_PADS, GL11.GL_COMPILE);
        t.func_78382_b();
        for (double[] q : pads)
        {
            double lat = q[0] * STEP;
            double lon = q[1] * STEP;
            double h = q[2];
            double[] c = lattice(q[0], q[1]);
            // a square in the sphere's tangent plane, along latitude and longitude
            double[] u = {Math.cos(lat) * h, -Math.sin(lat) * Math.cos(lon) * h, -Math.sin(lat) * Math.sin(lon) * h};
            // This is the derivative along longitude, divided by R cos(lat). It is a unit tangent
            // perpendicular to u.
            double[] v = {0D, -Math.sin(lon) * h, Math.cos(lon) * h};
            a[0] = new double[]{c[0] + u[0] + v[0], c[1] + u[1] + v[1], c[2] + u[2] + v[2]};
            a[1] = new double[]{c[0] - u[0] + v[0], c[1] - u[1] + v[1], c[2] - u[2] + v[2]};
            a[2] = new double[]{c[0] - u[0] - v[0], c[1] - u[1] - v[1], c[2] - u[2] - v[2]};
            a[3] = new double[]{c[0] + u[0] - v[0], c[1] + u[1] - v[1], c[2] + u[2] - v[2]};
            quad(t, a, null);
        }
        t.func_78381_a();
        GL11.glEndList();

        GL11.glNewList(list + L_STARS, GL11.GL_COMPILE);
        t.func_78382_b();
        for (int n = 0; n < PLAIN_STARS; n++)
        {
            // All five draws happen before the rejection test, so a rejected point still consumes
            // the same values.
            double x = r.nextFloat() * 2F - 1F;
            double y = r.nextFloat() * 2F - 1F;
            double z = r.nextFloat() * 2F - 1F;
            double h = PLAIN_MIN + r.nextFloat() * PLAIN_SPAN;
            double turn = r.nextDouble() * Math.PI * 2D;

            double len = x * x + y * y + z * z;
            // Keeping only points inside the unit ball gives uniform directions. The tiny inner
            // limit avoids normalising near-zero vectors. About 52% of attempts survive, so
            // PLAIN_STARS counts attempts and roughly 420 stars are drawn.
            if (len >= 1D || len <= 0.01D) continue;
            double[] v = unit(x, y, z);

            // The reference axis must not be parallel to v. Either choice has a zero dot product
            // with v, and the second is used near the poles where the first would be nearly zero.
            // u = v × s completes an orthonormal tangent pair.
            double[] s = Math.abs(v[1]) < 0.9D ? unit(v[2], 0D, -v[0]) : unit(0D, -v[2], v[1]);
            double[] u = {
                v[1] * s[2] - v[2] * s[1], v[2] * s[0] - v[0] * s[2], v[0] * s[1] - v[1] * s[0]};
            double cs = Math.cos(turn) * h;
            double sn = Math.sin(turn) * h;
            // The tangent pair is turned by a random angle so the square stars are not all
            // aligned.
            double[] ua = {s[0] * cs + u[0] * sn, s[1] * cs + u[1] * sn, s[2] * cs + u[2] * sn};
            double[] va = {u[0] * cs - s[0] * sn, u[1] * cs - s[1] * sn, u[2] * cs - s[2] * sn};
            double cx = v[0] * R;
            double cy = v[1] * R;
            double cz = v[2] * R;
            a[0] = new double[]{cx + ua[0] + va[0], cy + ua[1] + va[1], cz + ua[2] + va[2]};
            a[1] = new double[]{cx - ua[0] + va[0], cy - ua[1] + va[1], cz - ua[2] + va[2]};
            a[2] = new double[]{cx - ua[0] - va[0], cy - ua[1] - va[1], cz - ua[2] - va[2]};
            a[3] = new double[]{cx + ua[0] - va[0], cy + ua[1] - va[1], cz + ua[2] - va[2]};
            quad(t, a, null);
        }
        t.func_78381_a();
        GL11.glEndList();
    }

    private static double[] unit(double x, double y, double z)
    {
        double l = Math.sqrt(x * x + y * y + z * z);
        // A near-zero vector falls back to straight up instead of producing NaN corners.
        return l < 1e-9 ? new double[]{0D, 1D, 0D} : new double[]{x / l, y / l, z / l};
    }

    /** Key for the lattice edge between two cells, the same whichever end comes first. */
    private static long edge(int i0, int j0, int i1, int j1)
    {
        // The cell index is (i + LAT_CELLS) * LON_CELLS plus j wrapped into 0..89. With i in
        // -17..17 this is 0..3149, so j = 90 and j = 0 give the same key.
        long a = (long) (i0 + LAT_CELLS) * LON_CELLS + ((j0 % LON_CELLS) + LON_CELLS) % LON_CELLS;
        long b = (long) (i1 + LAT_CELLS) * LON_CELLS + ((j1 % LON_CELLS) + LON_CELLS) % LON_CELLS;
        // The multiplier 1000003 exceeds the largest cell index, so the (min, max) pair is unique.
        // Ordering by min/max makes an edge walked either way give one key.
        return Math.min(a, b) * 1000003L + Math.max(a, b);
    }

    /** Point on the sky sphere for lattice cell (i, j). */
    private static double[] lattice(double i, double j)
    {
        double lat = i * STEP;
        double lon = j * STEP;
        // The lattice's poles lie on the x axis, the axis the sky is turned about in render. Its
        // equator is therefore the circle the sun and moon follow.
        return new double[]{R * Math.sin(lat), R * Math.cos(lat) * Math.cos(lon), R * Math.cos(lat) * Math.sin(lon)};
    }

    private static void quad(Tessellator t, double[][] p, double[][] uv)
    {
        // wind every quad to face the centre of the sphere
        double[] a = p[0];
        double[] b = p[1];
        double[] c = p[3];
        double ex = b[0] - a[0], ey = b[1] - a[1], ez = b[2] - a[2];
        double fx = c[0] - a[0], fy = c[1] - a[1], fz = c[2] - a[2];
        double nx = ey * fz - ez * fy;
        double ny = ez * fx - ex * fz;
        double nz = ex * fy - ey * fx;
        // The normal from edges p0→p1 and p0→p3 is tested against p0, which is also the vector
        // from the sphere's centre at the origin. A positive dot product means the corners as
        // given wind facing outward.
        boolean outward = nx * a[0] + ny * a[1] + nz * a[2] > 0D;

        for (int k = 0; k < 4; k++)
        {
            // When reversing, the order becomes 0, 3, 2, 1, so p0 stays first. The uv rows are
            // indexed the same way, so the texture mapping survives the flip. Callers may list
            // corners in either direction.
            int q = outward ? (4 - k) % 4 : k;
            if (uv == null)
            {
                t.func_78377_a(p[q][0], p[q][1], p[q][2]);
            } else
            {
                t.func_78374_a(p[q][0], p[q][1], p[q][2], uv[q][0], uv[q][1]);
            }
        }
    }

    private static DynamicTexture texture(int w, int h, int[] argb, boolean repeatU)
    {
        DynamicTexture d = new DynamicTexture(w, h);
        System.arraycopy(argb, 0, d.func_110565_c(), 0, argb.length);
        d.func_110564_a();
        // glTexParameteri applies to the bound texture, so binding must come first.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, d.func_110552_b());
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S,
            repeatU ? GL11.GL_REPEAT : GL12.GL_CLAMP_TO_EDGE);
        // Clamping on T stops linear filtering from blending the ring's top and bottom rows into
        // each other.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        return d;
    }

    /** The sun: a solid disc with a soft halo fading out to the texture's edge. */
    private static int[] sunPixels()
    {
        int[] px = new int[SUN_TEX * SUN_TEX];
        // The centre is 15.5 so the disc sits between the middle four pixels.
        float c = (SUN_TEX - 1) / 2F;
        float edge = SUN_TEX / 2F;
        for (int y = 0; y < SUN_TEX; y++)
        {
            for (int x = 0; x < SUN_TEX; x++)
            {
                float d = (float) Math.sqrt((x - c) * (x - c) + (y - c) * (y - c));
                // The disc is fully opaque within 4.1 pixels of the centre and ramps to 0 by 5.1.
                float disc = clamp01(SUN_DISC + 0.5F - d);
                // The halo is 0.42 at the centre and reaches 0 at 16 pixels, so the corners are
                // transparent.
                float halo = d >= edge ? 0F : 0.42F * (float) Math.pow(1F - d / edge, 2.4D);
                float a = Math.max(disc, halo);
                // the halo is slightly blue, the disc white
                int rr = Math.round(255F * (0.88F + 0.12F * disc));
                int gg = Math.round(255F * (0.93F + 0.07F * disc));
                px[y * SUN_TEX + x] = argb(a, rr, gg, 255);
            }
        }
        return px;
    }

    /**
     * The ring: a soft band across the width with a brighter line in it, scalloped along its
     * length; the colour shifts from violet towards warm white where the line is bright.
     */
    private static int[] ringPixels()
    {
        int[] px = new int[RING_W * RING_H];
        for (int y = 0; y < RING_H; y++)
        {
            double v = (y + 0.5D) / RING_H;
            double glow = 0.55 * Math.exp(-sq((v - 0.55) / 0.26)); // broad glow
            double line = Math.exp(-sq((v - 0.62) / 0.080)); // narrow bright line
            // The band fades towards both long edges over 18% of the height.
            double fade = smooth(v / 0.18D) * smooth((1D - v) / 0.18D);
            for (int x = 0; x < RING_W; x++)
            {
                double u = (x + 0.5D) / RING_W * Math.PI * 2D;
                // The sines use whole-number frequencies in u over one turn, so the pattern tiles
                // without a seam under the repeat. The clump factor stays within 0.4..1.0.
                double clump = 0.7 + 0.3 * (0.5 * Math.sin(3D * u + 0.7D)
                    + 0.3 * Math.sin(7D * u + 2.1D)
                    + 0.2 * Math.sin(17D * u + 0.3D));
                double a = Math.min(1D, (glow + 0.5 * line) * clump * fade);
                double val = Math.min(1D, line * 0.85D + 0.15D);
                // val runs 0.15..1. It shifts the colour from about (0.60, 0.39, 0.78), violet, to
                // (0.88, 0.58, 0.34), warm.
                int rr = (int) Math.round(255D * (0.55 + 0.32999999999999996 * val));
                int gg = (int) Math.round(255D * (0.36 + 0.21999999999999997 * val));
                int bb = (int) Math.round(255D * (0.86 + -0.52 * val));
                px[y * RING_W + x] = argb((float) a, rr, gg, bb);
            }
        }
        return px;
    }

    private static int argb(float a, int r, int g, int b)
    {
        // Each channel is clamped to 0..255 so an out-of-range value cannot spill into a
        // neighbouring byte.
        int ai = Math.max(0, Math.min(255, Math.round(a * 255F)));
        return (ai << 24) | (Math.max(0, Math.min(255, r)) << 16) | (Math.max(0, Math.min(255, g)) << 8)
            | Math.max(0, Math.min(255, b));
    }

    private static float clamp01(float f)
    {
        return f < 0F ? 0F : f > 1F ? 1F : f;
    }

    private static double sq(double d)
    {
        return d * d;
    }

    /** Hermite ease, in and out. */
    private static double smooth(double t)
    {
        double c = t < 0D ? 0D : t > 1D ? 1D : t;
        // The input is clamped, then 3c² − 2c³ is applied, so the result is 0 at or below 0 and 1
        // at or above 1.
        return c * c * (3D - 2D * c);
    }
}

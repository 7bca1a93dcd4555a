/*
 * Draws one ring per frame from its phase and age. The render callback turns progress through the
 * phase into a fraction k and a glow level, moves GL to the ring centre and turns it to face along
 * the ring's axis. It draws the rim bands in every non-idle phase, then either a swelling halo or
 * the layered vortex. Discs get noisy rims from rimAt and rotated UVs from uv. All geometry goes
 * through the shared Tessellator, and GL attributes and lightmap coordinates are saved first and
 * restored at the end.
 */
package com.sc.embassy.client;

import com.sc.bridge.BridgeVortexMathSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Renders the embassy ring: glowing coils around the rim, a swelling core
 * while engaging, and a layered spiral vortex while open. Everything is drawn
 * additive or translucent without depth writes, so the chamber stays visible
 * through the ring.
 */
@SideOnly(Side.CLIENT)
public class RenderEmbassyRingSC extends TileEntitySpecialRenderer
{
    private static final ResourceLocation SPIRAL =
            new ResourceLocation("siliconage", "textures/fx/vortex_spiral.png");
    private static final ResourceLocation STARS =
            new ResourceLocation("siliconage", "textures/fx/vortex_stars.png");
    private static final ResourceLocation GLOW =
            new ResourceLocation("siliconage", "textures/fx/vortex_glow.png");

    /**
     * Angular steps used by both the rim bands and every disc, so each full turn is 48 segments of
     * 2π/48 radians.
     */
    private static final int SEG = 48;   // rim segments
    /**
     * Fraction of the rim radius where a disc's fade starts: inside it alpha is the disc's edge
     * value, and from there to the rim it falls to zero.
     */
    private static final float INNER = 0.72f;

    // Orbital speed, texture zoom and alpha per spiral layer, outer to inner.
    private static final float[] SPEED = {0.45f, 0.70f, 1.00f, 1.45f};
    private static final float[] ZOOM = {1.00f, 1.18f, 1.40f, 1.70f};
    private static final float[] ALPHA = {0.95f, 0.60f, 0.45f, 0.35f};
    /**
     * Spacing along the ring normal between stacked layers. With depth writes off, the draw order,
     * not this gap, decides which layer covers which.
     */
    private static final float DEPTH = 0.035f;

    private static final int CELLS = 5;
    // Ticks over which the vortex shrinks and flashes at the end of an opening.
    private static final int CLOSE_TICKS = 8;

    // Ring colour (72, 240, 220).
    private static final float TR = 0.28235295f, TG = 0.9411765f, TB = 0.8627451f;

    private static final double BAND = 0.55;
    private static final float BAND_ALPHA = 0.6f;

    /**
     * Render callback for each ring tile. x, y, z place the tile relative to the camera, so the
     * camera sits at the GL origin.
     */
    @Override
    public void func_147500_a(TileEntity te, double x, double y, double z, float partial)
    {
        if (!(te instanceof TileEntityEmbassyRingSC) || te.func_145831_w() == null)
            return;
        TileEntityEmbassyRingSC ring = (TileEntityEmbassyRingSC) te;

        int phase = ring.phase();
        if (phase == 0)   // idle
            return;

        // length(phase) is clamped to at least 1 so the division for k cannot divide by zero.
        int len = Math.max(1, TileEntityEmbassyRingSC.length(phase));
        // Clamping age to len keeps k at most 1 when the partial tick carries the age past the end
        // of the phase. Example: len 40 and age 10 give k 0.25, which in phase 1 gives glow
        // 0.0625·2.5 = 0.156.
        float age = Math.min(len, ring.age() + partial);
        float k = age / len;                       // 0..1 through this phase

        // Smoothstep in while engaging (1), full while open (2), quadratic fade otherwise.
        float glow;
        if (phase == 1) glow = k * k * (3.0f - 2.0f * k);
        else if (phase == 2) glow = 1.0f;
        else glow = (1.0f - k) * (1.0f - k);

        double cx = x + ring.ringDx() + 0.5;
        double cy = y + ring.ringDy() + 0.5;
        double cz = z + ring.ringDz() + 0.5;
        // Mixes the three block coordinates into one seed, so each ring gets its own rim-noise
        // pattern that stays the same between frames.
        long seed = ((long) te.field_145851_c * 73856093L)
                ^ ((long) te.field_145848_d * 19349663L)
                ^ ((long) te.field_145849_e * 83492791L);
        long ms = System.currentTimeMillis();
        // Wall-clock seconds, wrapped every hour so the double stays small and the sine arguments
        // below stay precise.
        double t = (ms % 3600000L) / 1000.0;
        int axis = ring.axis();
        // Saves the current lightmap coordinates, which are not covered by glPushAttrib, so they
        // can be restored after the full-bright override.
        float lx = OpenGlHelper.lastBrightnessX;
        float ly = OpenGlHelper.lastBrightnessY;

        GL11.glPushMatrix();
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT | GL11.GL_LIGHTING_BIT
                | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glTranslated(cx, cy, cz);
        // A 90° turn about Y maps the ring's local Z axis onto world X, so geometry built in the
        // local XY plane faces along X for axis 1.
        if (axis == 1) GL11.glRotatef(90.0f, 0, 1, 0);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDepthMask(false);
        // Full-bright lightmap so the effect is not darkened by world light.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
        Tessellator tes = Tessellator.field_78398_a;

        // The camera's offset from the ring centre along the ring's normal. side is +1 when the
        // camera is on the positive side, so positive depths move toward the viewer and negative
        // ones away.
        double camZ = (axis == 1) ? -cx : -cz;
        float side = (camZ >= 0) ? 1.0f : -1.0f;

        coils(tes, glow, phase, k, t);

        if (phase == 1)
        {
            // Engaging: a halo and a white core that swell as k grows.
            Minecraft.func_71410_x().func_110434_K().func_110577_a(GLOW);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            double h = 0.30 + 1.60 * k + 0.15 * Math.sin(t * 9.0);
            // The halo is pushed slightly toward the camera and the core a little further, so the
            // core draws over the halo and both sit in front of the coils.
            quad(tes, h, side * 0.010f, TR, TG, TB, 0.35f + 0.50f * k);   // halo
            quad(tes, h * 0.4, side * 0.015f, 1f, 1f, 1f, 0.30f + 0.60f * k); // white core
        }
        else if (phase == 2)
        {
            float left = ring.ticksLeft() - partial;
            // The open scale is multiplied by a closing factor that falls from 1 to 0 over the
            // last CLOSE_TICKS. Example: 4 ticks left gives 4/8 = 0.5.
            float scale = BridgeVortexMathSC.openScale(age)
                    * Math.max(0.0f, Math.min(1.0f, left / (float) CLOSE_TICKS));
            // The flash is the stronger of the opening flash and a closing ramp. With 4 ticks left
            // the ramp is 1 − 4/8 = 0.5, and with 0 or fewer left it is 1.
            float flash = Math.max(BridgeVortexMathSC.openFlash(age),
                    left < CLOSE_TICKS ? (1.0f - Math.max(0.0f, left) / CLOSE_TICKS) : 0.0f);
            vortex(tes, side, scale, flash, t, seed);
        }

        // Pop in reverse order of the pushes. The lightmap is restored afterwards because the
        // attribute stack does not hold it.
        GL11.glPopAttrib();
        GL11.glPopMatrix();
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lx, ly);
        GL11.glColor4f(1, 1, 1, 1);
    }

    /**
     * Two soft-edged additive bands around the rim at radius 6, brightened by
     * packets of energy running around it; they run faster while engaging.
     */
    private static void coils(Tessellator tes, float glow, int phase, float k, double t)
    {
        // Skips the draw when glow is near zero, such as late in the quadratic fade.
        if (glow <= 0.01f) return;
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

        final double r = 6.0;
        // Engaging speeds up from 2 to 12 as k goes from 0 to 1, open runs at 4, and any other
        // phase runs at 1.
        double speed = (phase == 1) ? (2.0 + 10.0 * k)
                : (phase == 2) ? 4.0 : 1.0;
        float pulse = 0.85f + 0.15f * (float) Math.sin(t * 3.1);

        tes.func_78371_b(GL11.GL_TRIANGLES);
        double prev = 0.0;
        // Each step draws the segment from prev to th. It starts at angle 0, and the last step
        // ends at 2π, which closes the loop.
        for (int i = 1; i <= SEG; i++)
        {
            double th = Math.PI * 2.0 * i / SEG;
            float b0 = glow * pulse * runner(prev, t, speed);
            float b1 = glow * pulse * runner(th, t, speed);
            for (int s = 0; s < 2; s++)
            {
                // The inner band runs from alpha 0 at r−0.55 to full alpha at r. The outer band
                // runs from full at r to 0 at r+0.55. Together they make one soft band that is
                // brightest at radius r.
                double i0 = (s == 0) ? r - 0.55 : r;
                double i1 = (s == 0) ? r : r + 0.55;
                float a0 = (s == 0) ? 0f : 1f, a1 = (s == 0) ? 1f : 0f;
                // Two triangles per quad, with corners at (prev,i0), (prev,i1), (th,i1) and
                // (prev,i0), (th,i1), (th,i0).
                vertex(tes, prev, i0, TR, TG, TB, 0.6f * b0 * a0);
                vertex(tes, prev, i1, TR, TG, TB, 0.6f * b0 * a1);
                vertex(tes, th,   i1, TR, TG, TB, 0.6f * b1 * a1);
                vertex(tes, prev, i0, TR, TG, TB, 0.6f * b0 * a0);
                vertex(tes, th,   i1, TR, TG, TB, 0.6f * b1 * a1);
                vertex(tes, th,   i0, TR, TG, TB, 0.6f * b1 * a0);
            }
            prev = th;
        }
        tes.func_78381_a();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /** A bright packet of energy running the rim. */
    private static float runner(double th, double t, double speed)
    {
        // cos(4θ − t·speed) puts four packets around the rim, moving at speed/4 radians per
        // second. The power of 6 narrows each peak.
        double v = Math.cos(4.0 * th - t * speed);
        // Output ranges from 0.45 where v ≤ 0 up to 1.0 at a peak (v = 1), so the rim never goes
        // dark between packets.
        return 0.45f + 0.55f * (float) Math.pow(Math.max(0, v), 6);
    }

    private static void vertex(Tessellator tes, double th, double rad,
                               float r, float g, float b, float a)
    {
        tes.func_78369_a(r, g, b, max0(a));
        // Every rim vertex lies in the local z = 0 plane.
        tes.func_78377_a(Math.cos(th) * rad, Math.sin(th) * rad, 0.0);
    }

    private static void vortex(Tessellator tes, float side, float scale, float flash,
                               double t, long seed)
    {
        Minecraft mc = Minecraft.func_71410_x();
        float[] col = BridgeVortexMathSC.colour(1, 100);
        // A slow, slight brightness pulse.
        float br = 0.9f + 0.1f * (float) Math.sin(t * 2.2);
        // The radius follows scale, so the vortex shrinks to nothing as the closing factor reaches
        // 0.
        double rad = 2.8000000000000003 * scale;
        // Below this radius the disc layers are skipped, but the flash below can still draw.
        if (rad > 0.01)
        {
            // Dark translucent backing disc.
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            disc(tes, rad, -side * DEPTH * 4.2f, 0, 1.0f,
                    col[0] * 0.14f, col[1] * 0.14f, col[2] * 0.18f, 0.82f, t, seed);
            // Additive, slowly turning star field just in front of the backing.
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            mc.func_110434_K().func_110577_a(STARS);
            disc(tes, rad * 0.95, -side * DEPTH * 4.0f, t * 0.12, 1.10f,
                    1, 1, 1, 0.9f * br, t, seed);
            // Spiral layers, drawn from the innermost and deepest outward.
            mc.func_110434_K().func_110577_a(SPIRAL);
            // Layers go from deepest (i = 3, depth 3·DEPTH) toward the camera (i = 0, depth 0), so
            // with depth writes off each later layer draws over the earlier ones.
            for (int i = ALPHA.length - 1; i >= 0; i--)
            {
                if (i == 1)
                {
                    // A dark quad under the two outer layers dims the centre.
                    mc.func_110434_K().func_110577_a(GLOW);
                    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                    quad(tes, rad * 0.62, -side * DEPTH * 1.5f, 0, 0, 0.02f, 0.8f);
                    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
                    mc.func_110434_K().func_110577_a(SPIRAL);
                }
                // Inner layers are dimmer.
                float kk = (1.0f - 0.16f * i) * br;
                // Each inner layer is 8% smaller and spins opposite to the star field at its own
                // speed. Example: i = 3 has radius 0.76·rad and colour factor 0.52·br.
                disc(tes, rad * (1.0 - 0.08 * i), -side * DEPTH * i,
                        -t * SPEED[i], ZOOM[i],
                        col[0] * kk, col[1] * kk, col[2] * kk, ALPHA[i], t, seed);
            }

            // Wide soft glow, tinted halfway toward the ring colour.
            mc.func_110434_K().func_110577_a(GLOW);
            quad(tes, rad * 1.8, side * 0.005f,
                    (col[0] + 0.28235295f) * 0.5f,
                    (col[1] + 0.9411765f) * 0.5f,
                    (col[2] + 0.8627451f) * 0.5f,
                    0.28f * br);
        }

        // Beat: one-shot bright burst
        if (flash > 0.01f)
        {
            mc.func_110434_K().func_110577_a(GLOW);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            // Example: flash 1 gives an outer quad of half-size 2.5·1.45 = 3.625 and a core of
            // 0.45 times that.
            double fr = 2.5 * (0.35 + 1.1 * flash);
            quad(tes, fr, side * 0.020f, 1, 1, 1, Math.min(1, flash * 1.2f));
            quad(tes, fr * 0.45, side * 0.025f, 1, 1, 1, Math.min(1, flash * 1.5f));
        }
    }

    /** The rim radius at angle th: radius*(1+0.07*noise), the same curve for
     *  the same (th,t,seed). */
    private static double rimAt(double rad, double th, double t, long seed)
    {
        // The noise offset is scaled to 7% of the radius. The result depends only on th, t and
        // seed, so each disc in the same frame gets the same rim shape.
        return rad * (1.0 + 0.07f * BridgeVortexMathSC.rimNoise(th, t, seed));
    }

    /** A noisy-edge disc textured with rotation and zoom, coloured and
     *  faded toward the rim. */
    private static void disc(Tessellator tes, double rad, float depth,
                             double rot, float zoom,
                             float r, float g, float b, float edge,
                             double t, long seed)
    {
        // Texture span: the widest possible rim diameter, scaled by zoom.
        double sq = rad * (1.0 + 0.07f) * 2.0 * zoom;
        // The rotation's cosine and sine are computed once per disc and passed to every uv call.
        double cr = Math.cos(rot), sr = Math.sin(rot);
        tes.func_78371_b(GL11.GL_TRIANGLES);
        double prevTh = 0;
        // The first rim point is at angle 0. Each step then carries the previous point forward, so
        // neighbouring segments share their edge points.
        double prevR = rimAt(rad, 0, t, seed);
        for (int i = 1; i <= SEG; i++)
        {
            double th = Math.PI * 2.0 * i / SEG;
            double rr = rimAt(rad, th, t, seed);
            // Inner ring at full alpha, outer rim fading to zero; UVs are
            // rotated about the disc centre.
            double ix0 = Math.cos(prevTh) * prevR * INNER, iy0 = Math.sin(prevTh) * prevR * INNER;
            double ix1 = Math.cos(th) * rr * INNER,        iy1 = Math.sin(th) * rr * INNER;
            double ox0 = Math.cos(prevTh) * prevR, oy0 = Math.sin(prevTh) * prevR;
            double ox1 = Math.cos(th) * rr,        oy1 = Math.sin(th) * rr;
            // A centre triangle at edge alpha, then two triangles filling the band from the inner
            // ring (edge alpha) to the outer rim (alpha 0).
            uv(tes, 0, 0, depth, r, g, b, edge, cr, sr, sq);
            uv(tes, ix0, iy0, depth, r, g, b, edge, cr, sr, sq);
            uv(tes, ix1, iy1, depth, r, g, b, edge, cr, sr, sq);
            uv(tes, ix0, iy0, depth, r, g, b, edge, cr, sr, sq);
            uv(tes, ox0, oy0, depth, r, g, b, 0, cr, sr, sq);
            uv(tes, ox1, oy1, depth, r, g, b, 0, cr, sr, sq);
            uv(tes, ix0, iy0, depth, r, g, b, edge, cr, sr, sq);
            uv(tes, ox1, oy1, depth, r, g, b, 0, cr, sr, sq);
            uv(tes, ix1, iy1, depth, r, g, b, edge, cr, sr, sq);
            prevTh = th; prevR = rr;
        }
        tes.func_78381_a();
    }

    private static void uv(Tessellator tes, double px, double py, double pz,
                           float r, float g, float b, float a,
                           double cr, double sr, double sq)
    {
        tes.func_78369_a(r, g, b, max0(a));
        // Texture coordinates are the position rotated by rot, divided by the span sq, and centred
        // at 0.5. Example: with rot 0, the point (sq/2, 0) maps to u = 1, v = 0.5.
        tes.func_78374_a(px, py, pz, 0.5 + (px * cr - py * sr) / sq,
                                     0.5 + (px * sr + py * cr) / sq);
    }

    /**
     * A flat square of half-size h at the given depth in one colour, drawn as its own batch that
     * is started and finished here.
     */
    private static void quad(Tessellator tes, double h, float depth,
                             float r, float g, float b, float a)
    {
        tes.func_78382_b();
        tes.func_78369_a(r, g, b, max0(a));
        tes.func_78374_a(-h, -h, depth, 0, 1);
        tes.func_78374_a(h, -h, depth, 1, 1);
        tes.func_78374_a(h, h, depth, 1, 0);
        tes.func_78374_a(-h, h, depth, 0, 0);
        tes.func_78381_a();
    }

    /**
     * Clamps alpha to [0, 1], because values such as 0.30 + 0.60k or flash·1.5 can go above 1, and
     * colour arithmetic can go below 0.
     */
    private static float max0(float a) { return Math.max(0, Math.min(1, a)); }
}

package com.sc.mob.client;

import com.sc.mob.EntityRepairDroneSC;
import com.sc.mob.IMobActionSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * The repair drone renderer.
 *
 * <p>Its nozzle ({@link ModelRepairDroneSC}) is drawn as a lamp that pulses while welding,
 * and while welding a trembling beam runs from the drone to the shell it watches.</p>
 */
@SideOnly(Side.CLIENT)
public class RenderRepairDroneSC extends RenderLiving
{
    public static final int BEAM        = 0xD8FF60;         // weld beam and hot nozzle
    public static final int NOZZLE_IDLE = 0x6A7A30;         // nozzle when not welding

    private static final ResourceLocation SKIN =
            new ResourceLocation("siliconage", "textures/entity/repairDrone.png");

    private final ModelRepairDroneSC model;

    public RenderRepairDroneSC()
    { this(new ModelRepairDroneSC()); }

    private RenderRepairDroneSC(ModelRepairDroneSC model)
    { super(model, 0.3f); this.model = model; }

    @Override protected ResourceLocation func_110775_a(Entity e) { return SKIN; }

    @Override
    public void func_76986_a(EntityLiving e, double x, double y, double z, float yaw, float pt)
    {
        // The body is drawn first; the beam is then added on top of it.
        super.func_76986_a(e, x, y, z, yaw, pt);
        EntityRepairDroneSC d = (EntityRepairDroneSC) e;
        // There is no beam while dying or in any action other than welding.
        if (d.field_70725_aQ > 0 || d.mobAction() != 10) return;     // 10: welding
        Entity s = d.watchedShell();
        // There is no beam without a live shell to aim at.
        if (s == null || s.field_70128_L) return;

        // Shell position is interpolated by pt between its last and current tick and shifted to
        // the same origin as x, y, z.
        double sx = s.field_70142_S + (s.field_70165_t - s.field_70142_S) * pt - RenderManager.field_78725_b;
        double sy = s.field_70137_T + (s.field_70163_u - s.field_70137_T) * pt - RenderManager.field_78726_c
                  + s.field_70131_O * 0.62;         // the seam, not the feet
        double sz = s.field_70136_U + (s.field_70161_v - s.field_70136_U) * pt - RenderManager.field_78723_d;
        // The beam starts 0.3 above the drone origin, at the nozzle.
        beam(x, y + 0.3, z, sx, sy, sz, d.field_70173_aa + pt, d.func_145782_y());
    }

    /** Nozzle lamp: idle colour, or the beam colour pulsing while welding. */
    @Override
    protected void func_77029_c(EntityLivingBase e, float pt)
    {
        super.func_77029_c(e, pt);
        if (e.field_70725_aQ > 0) return;
        boolean on = ((IMobActionSC) e).mobAction() == 10;
        GL11.glPushMatrix();
        model.hull.func_78794_c(0.0625f);              // nozzle is positioned relative to the hull
        // While welding, brightness pulses between 0.5 and 1.0; idle, it is a steady 1.
        RenderSubstrateMobSC.lamp(model.nozzle, on ? BEAM : NOZZLE_IDLE,
                on ? 0.75f + 0.25f * (float) Math.sin((e.field_70173_aa + pt) * 0.8f) : 1f);
        GL11.glPopMatrix();
    }

    /** The weld beam: a wide faint strand and a thin bright one, both wobbling between the
     *  nozzle and the seam with fixed end points. */
    private static void beam(double x0, double y0, double z0, double x1, double y1, double z1,
                             float t, int seed)
    {
        // Lightmap coordinates are not covered by glPushAttrib, so they are saved here and
        // restored at the end.
        float lastX = OpenGlHelper.lastBrightnessX, lastY = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        // 240, 240 is full brightness, so the beam glows regardless of world light.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);

        int segs = 8;
        float r = ((BEAM >> 16) & 255) / 255f, g = ((BEAM >> 8) & 255) / 255f, b = (BEAM & 255) / 255f;
        for (int pass = 0; pass < 2; pass++)
        {
            // Pass 0 is a 4-pixel halo at alpha 0.25; pass 1 is a 1.5-pixel core at 0.9, drawn
            // over it.
            GL11.glLineWidth(pass == 0 ? 4f : 1.5f);
            Tessellator tes = Tessellator.field_78398_a;
            tes.func_78371_b(GL11.GL_LINE_STRIP);
            tes.func_78369_a(r, g, b, pass == 0 ? 0.25f : 0.9f);
            for (int i = 0; i <= segs; i++)
            {
                double k = i / (double) segs;
                // End points get no offset so the beam stays pinned to nozzle and seam. Both
                // passes use the same t, seed and i, so halo and core wobble together, by up to
                // 0.06.
                double w = (i == 0 || i == segs) ? 0
                         : 0.06 * Math.sin(t * 0.9 + i * 1.7 + seed);
                tes.func_78377_a(x0 + (x1 - x0) * k + w, y0 + (y1 - y0) * k + w * 0.6,
                                 z0 + (z1 - z0) * k - w);
            }
            tes.func_78381_a();
        }
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lastX, lastY);
        GL11.glPopAttrib();
    }
}

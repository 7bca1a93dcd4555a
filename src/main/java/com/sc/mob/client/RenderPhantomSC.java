package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Silicon Age phantoms.
 *
 * <p>The body is drawn here from {@link ModelPhantomSC}, tinted and translucent.  While the
 * player can see phantoms ({@link NoiseClientSC#seesPhantoms}) it renders at a steady alpha
 * with a faint flicker; otherwise it is an almost-imperceptible additive shimmer that drifts
 * in and out per phantom.</p>
 */
@SideOnly(Side.CLIENT)
public class RenderPhantomSC extends Render
{
    /** Phantom tint. */
    public static final int   COLOUR       = 0xBFE8FF;
    /** Alpha while seen. */
    public static final float SEEN_ALPHA    = 0.7f;
    /** Peak alpha of the unseen shimmer. */
    public static final float SHIMMER_ALPHA = 0.07f;

    private static final ResourceLocation SKIN =
            new ResourceLocation("siliconage", "textures/entity/phantom.png");

    private final ModelPhantomSC model = new ModelPhantomSC();

    public RenderPhantomSC()
    {
        // Set once here; every phantom draws with this value.
        this.field_76989_e = 0f;
    }

    @Override
    public void func_76986_a(Entity e, double x, double y, double z, float yaw, float pt)
    {
        EntityLivingBase p = (EntityLivingBase) e;
        // The partial tick is added so every wave below moves smoothly between game ticks.
        float age = p.field_70173_aa + pt;
        boolean seen = NoiseClientSC.seesPhantoms();

        /* alpha — seen: steady with a faint flicker.  Unseen: a 7% shimmer riding a slow
         * per-phantom wave; it does not grow stronger with distance. */
        float alpha;
        // The seen flicker factor runs 0.8 to 1.0, so alpha stays between 0.56 and 0.7. The entity
        // id shifts the phase so phantoms do not flicker in step.
        if (seen)
            alpha = SEEN_ALPHA * (0.8f + 0.2f * MathHelper.func_76126_a(age * 0.7f + p.func_145782_y()));
        else
        {
            float wave = MathHelper.func_76126_a(age * 0.05f + p.func_145782_y() * 0.37f);
            // Negative halves of the slow wave are clamped to 0, so each phantom is fully absent
            // for about half of every ~126-tick cycle (2π / 0.05). Its peak is 0.07.
            alpha = SHIMMER_ALPHA * Math.max(0f, wave) * (0.8f + 0.2f * MathHelper.func_76126_a(age * 0.7f + p.func_145782_y()));
        }
        // With field_70725_aQ at 10 alpha is halved; at 20 or more it is 0.
        if (p.field_70725_aQ > 0)                        // dying: fade out over 20 ticks
            alpha *= Math.max(0f, 1f - p.field_70725_aQ / 20f);
        // This returns before any GL state is pushed, so there is nothing to restore.
        if (alpha <= 0.004f) return;

        float body = p.field_70760_ar + MathHelper.func_76142_g(p.field_70761_aq - p.field_70760_ar) * pt;
        func_110777_b(e);

        // The finally block pops this even if the model throws, so blend, depth mask and lighting
        // never leak into later renders.
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT
                          | GL11.GL_LIGHTING_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glPushMatrix();
        try
        {
            GL11.glTranslated(x, y, z);
            GL11.glRotatef(180f - body, 0f, 1f, 0f);
            // This flips into model space, where y grows downward; -1.5 (24 model units × 0.0625)
            // puts the feet at y.
            GL11.glScalef(-1f, -1f, 1f);
            GL11.glTranslatef(0f, -1.5f, 0f);

            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            /* SEEN = ordinary alpha blending.  UNSEEN = additive, so the shimmer only
             * brightens what is behind it. */
            if (seen) GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            else      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            // The translucent body writes no depth, so it never hides anything drawn behind it
            // later.
            GL11.glDepthMask(false);
            // The usual 0.1 cutoff would discard the whole 0.07 shimmer; 1/255 keeps every visible
            // fragment.
            GL11.glAlphaFunc(GL11.GL_GREATER, 1f / 255f);
            NoiseClientSC.brightOn();
            GL11.glColor4f(NoiseClientSC.r(COLOUR), NoiseClientSC.g(COLOUR),
                           NoiseClientSC.b(COLOUR), alpha);
            model.func_78088_a(e, 0f, 0f, age, 0f, 0f, 0.0625f);
            NoiseClientSC.brightOff();
        }
        finally
        {
            // The alpha cutoff and colour are reset explicitly so following renders are not
            // tinted.
            GL11.glAlphaFunc(GL11.GL_GREATER, 0.1f);
            GL11.glColor4f(1f, 1f, 1f, 1f);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    @Override protected ResourceLocation func_110775_a(Entity e) { return SKIN; }
}

package com.sc.mob.client;

import com.sc.mob.EntityOverheatedSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.entity.EntityLivingBase;

import org.lwjgl.opengl.GL11;

/**
 * Renders the overheated mob from the shared humanoid scaffold, with a pulsing orange glow
 * drawn as a second additive pass over the model. While wet the glow drops to a dull ember.
 */
@SideOnly(Side.CLIENT)
public class RenderOverheatedSC extends RenderSubstrateMobSC {

    public static final int GLOW_RGB = 0xFF7A30;

    public static final float GLOW_MIN = 0.45F;

    public static final float GLOW_SWING = 0.3F;

    /** Glow level while wet. */
    public static final float GLOW_WET = 0.12F;

    public RenderOverheatedSC() {
        super(new ModelBiped(), 0.5F, "overheated");
    }

    @Override
    protected void func_77036_a(EntityLivingBase e, float swing, float amount, float age,
            float yaw, float pitch, float scale) {
        super.func_77036_a(e, swing, amount, age, yaw, pitch, scale);
        // No glow while invisible or dying.
        if (e.func_82150_aj() || e.field_70725_aQ > 0) return;

        boolean wet = e instanceof EntityOverheatedSC && ((EntityOverheatedSC)e).wet();
        // pulsing glow, or a dim steady one while wet
        float p = wet ? GLOW_WET : GLOW_MIN + GLOW_SWING
                * (0.5F + 0.5F * (float)Math.sin(age * 0.12F));

        float lastX = OpenGlHelper.lastBrightnessX, lastY = OpenGlHelper.lastBrightnessY;
        // Current state is saved too, so the glow colour cannot leak past this pass.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDepthMask(false);
        // LEQUAL so the glow pass draws over the model's own already-written depth
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240F, 240F);
        // Red is taken as full rather than read from GLOW_RGB. Green is 0x7A/255 ≈ 0.48 and blue
        // 0x30/255 ≈ 0.19, all times p. Under ONE blending, p scales brightness.
        GL11.glColor4f(1F * p, (GLOW_RGB >> 8 & 0xFF) / 255F * p,
                (GLOW_RGB & 0xFF) / 255F * p, 1F);
        // Redraws the already posed model with the same arguments. LEQUAL lets it land exactly on
        // the first pass.
        field_77045_g.func_78088_a(e, swing, amount, age, yaw, pitch, scale);
        GL11.glColor4f(1F, 1F, 1F, 1F);
        // The saved lightmap is restored separately from the attribute pop.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lastX, lastY);
        GL11.glPopAttrib();
    }
}

package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.awt.Color;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Wafer crab renderer: draws the wafer part again on the body, tinted by a hue that drifts over
 * time and is offset per entity.
 */
@SideOnly(Side.CLIENT)
public class RenderWaferCrabSC extends RenderLiving {

    private static final float SATURATION = 0.4F;
    /** Per-tick hue advance — a slow drift around the wheel, each instance offset by id. */
    private static final float HUE_SPEED = 0.006F;

    private static final ResourceLocation SKIN = new ResourceLocation("siliconage", "textures/entity/waferCrab.png");
    private final ModelWaferCrabSC model;

    public RenderWaferCrabSC() {
        this(new ModelWaferCrabSC());
    }

    private RenderWaferCrabSC(ModelWaferCrabSC model) {
        super(model, 0.35F);
        this.model = model;
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return SKIN;
    }

    /** Redraws the wafer attached to the body in the current hue. */
    @Override
    protected void func_77029_c(EntityLivingBase entity, float partialTicks) {
        super.func_77029_c(entity, partialTicks);
        // Hue advances 0.006 per tick, a full cycle in about 167 ticks, offset by 0.137 per entity
        // id. Example: tick 100, id 5 gives (0.6 + 0.685) % 1 = 0.285.
        float hue = ((entity.field_70173_aa + partialTicks) * HUE_SPEED + entity.func_145782_y() * 0.137F) % 1.0F;
        int rgb = Color.HSBtoRGB(hue, SATURATION, 1.0F);
        GL11.glPushMatrix();
        // Restores the current colour afterwards so later draws are not tinted.
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT);
        // Applies the body's transform, so the wafer moves with the body.
        this.model.body.func_78794_c(0.0625F);
        // Binds the crab skin right before the wafer is drawn, so the wafer uses it whatever super
        // bound.
        func_110776_a(SKIN);
        GL11.glColor4f(NoiseClientSC.r(rgb), NoiseClientSC.g(rgb), NoiseClientSC.b(rgb), 1.0F);
        this.model.wafer.func_78785_a(0.0625F);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glPopAttrib();
        GL11.glPopMatrix();
    }
}

// Stand-in for net.minecraft.client.renderer.entity.RenderBiped (Minecraft 1.7.10): renders a biped model; held items draw nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

/**
 * Sets the model's held-item flag from the entity's held item, then renders; unlike Minecraft,
 * equipped items draw nothing beyond the base class.
 */
public class RenderBiped extends RenderLiving {
    protected ModelBiped field_77071_a;
    protected float field_77070_b;

    public RenderBiped(ModelBiped model, float shadow) { this(model, shadow, 1.0F); }

    public RenderBiped(ModelBiped model, float shadow, float scale) {
        super(model, shadow);
        field_77071_a = model;
        field_77070_b = scale;
    }

    /** getEntityTexture */
    protected ResourceLocation func_110775_a(EntityLiving e) { return null; }

    @Override
    protected ResourceLocation func_110775_a(Entity e) { return func_110775_a((EntityLiving) e); }

    /** renderEquippedItems */
    protected void func_77029_c(EntityLiving e, float partial) {
        super.func_77029_c(e, partial);
    }

    @Override
    protected void func_77029_c(EntityLivingBase e, float partial) { func_77029_c((EntityLiving) e, partial); }

    @Override
    public void func_76986_a(EntityLiving e, double x, double y, double z, float yaw, float partial) {
        field_77071_a.field_78120_m = e.func_70694_bm() != null ? 1 : 0;
        super.func_76986_a(e, x, y, z, yaw, partial);
    }
}

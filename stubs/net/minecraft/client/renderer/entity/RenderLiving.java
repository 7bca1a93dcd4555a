// Stand-in for net.minecraft.client.renderer.entity.RenderLiving (Minecraft 1.7.10): the EntityLiving entry of the living render.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;

/**
 * Casts each doRender entry to EntityLiving and forwards it, without Minecraft's leash drawing.
 */
public abstract class RenderLiving extends RendererLivingEntity {
    public RenderLiving(ModelBase model, float shadow) { super(model, shadow); }

    public void func_76986_a(EntityLiving e, double x, double y, double z, float yaw, float partial) {
        super.func_76986_a(e, x, y, z, yaw, partial);
    }

    @Override
    public void func_76986_a(EntityLivingBase e, double x, double y, double z, float yaw, float partial) {
        func_76986_a((EntityLiving) e, x, y, z, yaw, partial);
    }

    @Override
    public void func_76986_a(Entity e, double x, double y, double z, float yaw, float partial) {
        func_76986_a((EntityLiving) e, x, y, z, yaw, partial);
    }
}

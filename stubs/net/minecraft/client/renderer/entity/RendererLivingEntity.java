// Stand-in for net.minecraft.client.renderer.entity.RendererLivingEntity (Minecraft 1.7.10): the living-entity render steps in order, with Forge's RenderLivingEvent around them; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class RendererLivingEntity extends Render {
    protected ModelBase field_77045_g;

    public RendererLivingEntity(ModelBase model, float shadow) {
        field_77045_g = model;
        field_76989_e = shadow;
    }

    /** doRender: Pre event, corpse rotation, pre-render callback, model, equipped items, name pass, Post event. */
    public void func_76986_a(EntityLivingBase e, double x, double y, double z, float yaw, float partial) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(e, this, x, y, z))) return;
        field_77045_g.field_78095_p = e.func_70678_g(partial);
        float body = e.field_70760_ar + (e.field_70761_aq - e.field_70760_ar) * partial;
        float head = e.field_70758_at + (e.field_70759_as - e.field_70758_at) * partial;
        float pitch = e.field_70127_C + (e.field_70125_A - e.field_70127_C) * partial;
        float age = e.field_70173_aa + partial;
        func_77043_a(e, age, body, partial);
        func_77041_b(e, partial);
        float amount = Math.min(1.0F, e.field_70722_aY + (e.field_70721_aZ - e.field_70722_aY) * partial);
        float swing = e.field_70754_ba - e.field_70721_aZ * (1.0F - partial);
        func_77036_a(e, swing, amount, age, head - body, pitch, 0.0625F);
        func_77029_c(e, partial);
        func_77033_b(e, x, y, z);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post(e, this, x, y, z));
    }

    @Override
    public void func_76986_a(Entity e, double x, double y, double z, float yaw, float partial) {
        func_76986_a((EntityLivingBase) e, x, y, z, yaw, partial);
    }

    /** renderModel */
    protected void func_77036_a(EntityLivingBase e, float swing, float amount, float age, float yaw, float pitch, float scale) {
        func_110777_b(e);
        // An invisible entity only gets its rotation angles set here, even when the viewing player
        // could see it; Minecraft draws such an entity translucent instead.
        if (e.func_82150_aj()) field_77045_g.func_78087_a(swing, amount, age, yaw, pitch, scale, e);
        else field_77045_g.func_78088_a(e, swing, amount, age, yaw, pitch, scale);
    }

    /** rotateCorpse / preRenderCallback / renderEquippedItems */
    protected void func_77043_a(EntityLivingBase e, float age, float yaw, float partial) {}
    protected void func_77041_b(EntityLivingBase e, float partial) {}
    protected void func_77029_c(EntityLivingBase e, float partial) {}

    /** passSpecialRender: the name tag pass between the Specials events. */
    protected void func_77033_b(EntityLivingBase e, double x, double y, double z) {
        // Only the Specials events fire here and no name tag is drawn; Minecraft can render the
        // name between them.
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Specials.Pre(e, this, x, y, z))) return;
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Specials.Post(e, this, x, y, z));
    }
}

package com.sc.mob.client;

import com.sc.mob.EntityLeechSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Draws a leech. While coiled on its prey, {@link #func_76986_a} moves the render position
 * onto the prey's interpolated position before the base class builds the matrix.
 *
 * <p>The prong lamps show its state: off colour for action 20, bright and pulsing while
 * coiled, a steady idle colour otherwise.
 */
@SideOnly(Side.CLIENT)
public class RenderLeechSC extends RenderLiving {

    public static final int PRONG_ON = 0x7FE6FF;

    public static final int PRONG_IDLE = 0x2E6F80;

    public static final int PRONG_OFF = 0x202020;

    private static final ResourceLocation SKIN =
            new ResourceLocation("siliconage", "textures/entity/leech.png");

    private final ModelLeechSC model;

    public RenderLeechSC() {
        this(new ModelLeechSC());
    }

    private RenderLeechSC(ModelLeechSC m) {
        super(m, 0.4F);
        this.model = m;
    }

    @Override
    protected ResourceLocation func_110775_a(Entity e) {
        return SKIN;
    }

    @Override
    public void func_76986_a(EntityLiving e, double x, double y, double z,
            float yaw, float partial) {
        EntityLeechSC l = (EntityLeechSC)e;
        if (l.coiled()) {
            // The prey is looked up by id every frame. If it is missing or dead, the leech draws
            // at its own position.
            Entity p = l.field_70170_p.func_73045_a(l.preyId());
            // render at the prey's interpolated position, relative to the camera
            if (p != null && !p.field_70128_L) {
                // Interpolated between the prey's last and current tick by partial, then made
                // camera-relative like the incoming x, y, z.
                x = p.field_70142_S + (p.field_70165_t - p.field_70142_S) * partial
                        - RenderManager.field_78725_b;
                y = p.field_70137_T + (p.field_70163_u - p.field_70137_T) * partial
                        - RenderManager.field_78726_c;
                z = p.field_70136_U + (p.field_70161_v - p.field_70136_U) * partial
                        - RenderManager.field_78723_d;
                // Only player prey also has its y offset taken off.
                if (p instanceof EntityPlayer) y -= p.field_70129_M;
            }
        }
        // The base class builds the matrix from these coordinates, so the model and its lamps all
        // follow the prey.
        super.func_76986_a(e, x, y, z, yaw, partial);
    }

    @Override
    protected void func_77029_c(EntityLivingBase e, float partial) {
        super.func_77029_c(e, partial);
        // No lamps while dying.
        if (e.field_70725_aQ > 0) return;
        EntityLeechSC l = (EntityLeechSC)e;
        int act = l.mobAction();
        // Action 20 wins over coiling, so a coiled leech in action 20 pulses in the off colour.
        int rgb = act == 20 ? PRONG_OFF
                : l.coiled() ? PRONG_ON : PRONG_IDLE;
        // pulsing while coiled, steady otherwise
        float glow = l.coiled() ? 0.75F + 0.25F * (float)Math.sin((e.field_70173_aa + partial) * 0.9F)
                : 1F;

        GL11.glPushMatrix();
        // Lamps follow the head's transform.
        model.head.func_78794_c(0.0625F);
        NoiseClientSC.lamp(model.prongs, rgb, glow);
        GL11.glPopMatrix();
    }
}

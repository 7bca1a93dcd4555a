/*
 * Renders the colossus at 1.5 times size and, after the equipped-items pass, draws two lamps: eyes
 * that follow the head and a crystal that follows the right arm. The eyes change colour and pulse
 * while the entity's action is 15 or 16, and nothing is lit once the death animation has begun.
 */
package com.sc.mob.client;

import com.sc.mob.IMobActionSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class RenderColossusSC extends RenderLiving
{
    public static final float SCALE = 1.5f;

    public static final int EYES = 0x5FD8E8;
    public static final int EYES_ANGRY = 0xB0FFFF;
    public static final int CRYSTAL = 0xE8FBFF;

    private static final ResourceLocation SKIN = new ResourceLocation("siliconage", "textures/entity/colossus.png");

    private final ModelColossusSC model;

    public RenderColossusSC()
    {
        this(new ModelColossusSC());
    }

    private RenderColossusSC(ModelColossusSC model)
    {
        super(model, 1.2f);
        this.model = model;
    }

    @Override
    protected ResourceLocation func_110775_a(Entity e)
    {
        return SKIN;
    }

    @Override
    protected void func_77041_b(EntityLivingBase e, float pt)
    {
        super.func_77041_b(e, pt);
        GL11.glScalef(SCALE, SCALE, SCALE);
    }

    @Override
    protected void func_77029_c(EntityLivingBase e, float pt)
    {
        super.func_77029_c(e, pt);
        if (e.field_70725_aQ > 0) return;
        // Precondition: the entity implements IMobActionSC, because this cast is unguarded.
        int act = ((IMobActionSC) e).mobAction();
        boolean windUp = act == 15 || act == 16;
        // The pulse runs from 0.5 to 1.0; outside the wind-up the eyes stay at a steady 0.85.
        float pulse = 0.75f + 0.25f * (float) Math.sin((e.field_70173_aa + pt) * 0.8f);

        GL11.glPushMatrix();
        // Applies the body transform and then the head transform, so the eyes follow the head as
        // the body carries it.
        model.body.func_78794_c(0.0625f);
        model.head.func_78794_c(0.0625f);
        NoiseClientSC.lamp(model.eyes, windUp ? EYES_ANGRY : EYES, windUp ? pulse : 0.85f);
        GL11.glPopMatrix();

        // The crystal lamp is drawn only while that model part is visible.
        if (model.crystal.field_78806_j)
        {
            GL11.glPushMatrix();
            model.armR.func_78794_c(0.0625f);
            NoiseClientSC.lamp(model.crystal, CRYSTAL, pulse);
            GL11.glPopMatrix();
        }
    }
}

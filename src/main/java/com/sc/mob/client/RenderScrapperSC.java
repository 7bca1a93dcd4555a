package com.sc.mob.client;

import com.sc.mob.IMobActionSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Scrapper renderer.
 * <p>
 * The eyes are always lit, so at night it shows as two points.  Stunned: the eyes dim and
 * flicker.
 */
@SideOnly(Side.CLIENT)
public class RenderScrapperSC extends RenderLiving
{
    public static final int EYES         = 0xFFB040;
    public static final int EYES_STUNNED = 0x402810;

    private static final ResourceLocation SKIN =
            new ResourceLocation("siliconage", "textures/entity/scrapper.png");

    private final ModelScrapperSC model;

    public RenderScrapperSC()
    { this(new ModelScrapperSC()); }

    private RenderScrapperSC(ModelScrapperSC model)
    { super(model, 0.8f); this.model = model; }

    @Override protected ResourceLocation func_110775_a(Entity e) { return SKIN; }

    @Override
    protected void func_77029_c(EntityLivingBase e, float pt)
    {
        super.func_77029_c(e, pt);
        // Eyes are not drawn while dying.
        if (e.field_70725_aQ > 0) return;
        boolean stunned = ((IMobActionSC) e).mobAction() == 20;     // 20: stunned
        // When stunned, the eyes flash back to full whenever sin(t × 2.3) > 0.6, about 30% of each
        // ~2.7-tick cycle.
        float t = e.field_70173_aa + pt;
        /* Stunned: the eyes drop to a dim colour with brief flickers back to full.
         * Otherwise a slow breathing pulse. */
        boolean flick = stunned && Math.sin(t * 2.3f) > 0.6;
        GL11.glPushMatrix();
        model.body.func_78794_c(0.0625f);               // eyes are positioned relative to the body
        NoiseClientSC.lamp(model.eyes, stunned && !flick ? EYES_STUNNED : EYES,
                stunned ? 0.7f : 0.9f + 0.1f * (float) Math.sin(t * 0.3f));
        GL11.glPopMatrix();
    }
}

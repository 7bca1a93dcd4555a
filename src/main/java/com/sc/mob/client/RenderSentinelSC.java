/*
 * Renders the sentinel through the RenderSubstrateMobSC hooks: a ModelBiped with two head parts
 * hidden, drawn at 1.2 times size, leaning by its press stage, and aiming over a range of 16.
 */
package com.sc.mob.client;

import com.sc.mob.EntitySentinelSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;

/**
 * Sentinel renderer: a headless, scaled-up biped that leans with its press stage.
 */
@SideOnly(Side.CLIENT)
public class RenderSentinelSC extends RenderSubstrateMobSC
{
    public static final float SCALE      = 1.2f;
    public static final float HUM_LEAN   = -8f;    // press stage 1, with a slight sway
    public static final float PRESS_LEAN = 10f;    // press stage 2

    /**
     * headless changes the new model before the superclass receives it, so the hidden parts affect
     * only this renderer's model.
     */
    public RenderSentinelSC() { super(headless(new ModelBiped()), 0.7f, "sentinel"); }

    private static ModelBiped headless(ModelBiped m)
    { m.field_78116_c.field_78806_j = false; m.field_78114_d.field_78806_j = false; return m; }

    @Override
    protected float scale(EntityLivingBase e) { return SCALE; }

    @Override
    protected float lean(EntityLivingBase e, int action, float pt)
    {
        // Any other entity gets no lean, because pressStage exists only on EntitySentinelSC.
        if (!(e instanceof EntitySentinelSC)) return 0f;
        int stage = ((EntitySentinelSC) e).pressStage();
        // Stage 1 sways between -9.5 and -6.5, a period of about 4.8 ticks (2π / 1.3).
        if (stage == 1) return HUM_LEAN + 1.5f * (float) Math.sin((e.field_70173_aa + pt) * 1.3f);
        if (stage == 2) return PRESS_LEAN;
        // Any other stage, including 0, stands upright.
        return 0f;
    }

    @Override
    protected int aimLaser(EntityLiving e) { return 0x59D9FF; }

    @Override
    protected double aimRange(EntityLiving e) { return 16; }
}

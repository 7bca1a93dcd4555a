/*
 * Sets up the shared substrate-mob renderer for the warlord: the model is scaled by 1.06 before
 * drawing, the body leans forward for action 3, and while aiming a laser is drawn from the eye,
 * cut short at the first block within 16 blocks.
 */
package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;

/**
 * Warlord renderer: a slightly scaled-up biped with the trooper's lean and laser range and a
 * blue aim laser.
 */
@SideOnly(Side.CLIENT)
public class RenderWarlordSC extends RenderSubstrateMobSC {

    public static final float SCALE = 1.06F;
    /**
     * Tied to the trooper's value, so changing RenderTrooperSC.CUE_LEAN changes this lean too.
     */
    public static final float CUE_LEAN = RenderTrooperSC.CUE_LEAN;

    public RenderWarlordSC() {
        super(new ModelWarlordSC(), 0.55F, "warlord");
    }

    @Override
    protected float scale(EntityLivingBase entity) {
        return SCALE;
    }

    @Override
    protected float lean(EntityLivingBase entity, int action, float partialTicks) {
        return action == 3 ? CUE_LEAN : 0.0F;
    }

    @Override
    protected int aimLaser(EntityLiving entity) {
        // Any non-negative colour makes the base class draw the laser; returning -1 would turn it
        // off.
        return 0x59D9FF;
    }

    @Override
    protected double aimRange(EntityLiving entity) {
        return 16.0D;
    }

}

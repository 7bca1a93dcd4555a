package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;

/**
 * Trooper renderer: plain biped that leans forward for action 3 and shows a red aim laser.
 */
@SideOnly(Side.CLIENT)
public class RenderTrooperSC extends RenderSubstrateMobSC {

    /** Body lean for action 3, in degrees. */
    public static final float CUE_LEAN = 22.0F;

    public RenderTrooperSC() {
        super(new ModelBiped(), 0.5F, "trooper");
    }

    @Override
    protected float lean(EntityLivingBase entity, int action, float partialTicks) {
        // The base class asks for a lean only for living IMobActionSC mobs.
        return action == 3 ? CUE_LEAN : 0.0F;
    }

    @Override
    protected int aimLaser(EntityLiving entity) {
        // Non-negative, so troopers in action 1 always show the laser.
        return 0xFF3030;
    }

    @Override
    protected double aimRange(EntityLiving entity) {
        // Same as the base default, stated so the warlord and trooper ranges can be read side by
        // side.
        return 16.0D;
    }

}

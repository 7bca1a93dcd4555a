package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.EntityLivingBase;

/**
 * Renders the executioner from the shared humanoid scaffold, scaled up and leaning
 * forward during its wind-up action.
 */
@SideOnly(Side.CLIENT)
public class RenderExecutionerSC extends RenderSubstrateMobSC {

    /**
     * Applied to every executioner regardless of action.
     */
    public static final float SCALE = 1.12F;

    /** Forward lean during the wind-up action. */
    public static final float WINDUP_LEAN = -14F;

    public RenderExecutionerSC() {
        super(new ModelExecutionerSC(), 0.6F, "executioner");
    }

    @Override
    protected float scale(EntityLivingBase e) {
        return SCALE;
    }

    @Override
    protected float lean(EntityLivingBase e, int action, float partial) {
        // Only action 2 leans. Every other action stands upright.
        return action == 2 ? WINDUP_LEAN : 0F;
    }
}

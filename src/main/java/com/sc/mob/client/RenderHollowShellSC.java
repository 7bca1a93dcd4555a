package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.EntityLivingBase;

/**
 * Renders the hollow shell on a biped model; while rebooting it leans forward and
 * rocks slightly around that lean.
 */
@SideOnly(Side.CLIENT)
public class RenderHollowShellSC extends RenderSubstrateMobSC {

    /** The oscillation rocks around this much forward lean. */
    public static final float REBOOT_LEAN = 14F;

    public RenderHollowShellSC() {
        super(new ModelBiped(), 0.5F, "hollowShell");
    }

    @Override
    protected float lean(EntityLivingBase e, int action, float partial) {
        // Only action 6 leans. The sway adds up to 2 degrees either way, about 7 ticks per cycle,
        // so the lean stays between 12 and 16.
        if (action != 6) return 0F;
        // sway around the rebooting lean
        return REBOOT_LEAN
                + 2F * (float)Math.sin((e.field_70173_aa + partial) * 0.9F);
    }
}

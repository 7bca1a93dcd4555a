package com.sc.mob.client;

import com.sc.mob.IMobActionSC;
import com.sc.mob.MobArmorSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;

import org.lwjgl.opengl.GL11;

/**
 * Renders the jammer through {@link RenderSubstrateMobSC}, with two lamps on the tips of
 * its head. The lamps hum slowly while idle and blink during active actions; they stay
 * dark while it is dead or flagged broken.
 */
@SideOnly(Side.CLIENT)
public class RenderJammerSC extends RenderSubstrateMobSC {

    public static final int TIP = 0x6A9CFF;

    /** Lamp colour during the pulse action, also used for the aim laser. */
    public static final int TIP_PULSE = 0xB070FF;

    private final ModelJammerSC model;

    public RenderJammerSC() {
        this(new ModelJammerSC());
    }

    private RenderJammerSC(ModelJammerSC m) {
        super(m, 0.5F, "jammer");
        this.model = m;
    }

    @Override
    protected void func_77029_c(EntityLiving e, float partial) {
        super.func_77029_c(e, partial);
        // No lamps while dying, or while client flag 16 is set.
        if (e.field_70725_aQ > 0 || MobArmorSC.clientFlag(e, 16)) return;
        int act = ((IMobActionSC)e).mobAction();
        // Action 5 takes the pulse colour. Actions 1 and 4 blink in the idle colour.
        int rgb = act == 5 ? TIP_PULSE : TIP;
        float glow;
        // The blink is two ticks at full, two at 0.3. The hum runs 0.3 to 0.8 over roughly 52
        // ticks.
        if (act == 1 || act == 4 || act == 5) {
            // blink every two ticks during active actions
            glow = ((e.field_70173_aa / 2) & 1) == 0 ? 1F : 0.3F;
        } else {
            // slow idle hum
            glow = 0.55F + 0.25F * (float)Math.sin((e.field_70173_aa + partial) * 0.12F);
        }

        GL11.glPushMatrix();
        // Applies the head's transform so the lamps follow the head. The push and pop keep it off
        // the rest of the render.
        model.field_78116_c.func_78794_c(0.0625F);
        lamp(model.tipLeft, rgb, glow);
        lamp(model.tipRight, rgb, glow);
        GL11.glPopMatrix();
    }

    @Override
    protected int aimLaser(EntityLiving e) {
        return TIP_PULSE;
    }

    @Override
    protected double aimRange(EntityLiving e) {
        // In blocks.
        return 16.0D;
    }

    @Override
    protected float lean(EntityLivingBase e, int action, float partial) {
        return action == 5 ? -6F : 0F;
    }
}

/*
 * Renders the eclipse mob as a headless biped at 1.1 times size through the shared substrate
 * renderer, whose scale and lean hooks are overridden here. It blinks during action 13 by skipping
 * whole frames, and it leans one way during a wind-up and the other way while fleeing.
 */
package com.sc.mob.client;

import com.sc.mob.EntityEclipseSC;
import com.sc.mob.IMobActionSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;

@SideOnly(Side.CLIENT)
public class RenderEclipseSC extends RenderSubstrateMobSC
{
    public static final float SCALE = 1.1f;

    public static final float WINDUP_LEAN = -14f;

    public static final float FLEE_LEAN = 12f;

    public RenderEclipseSC()
    {
        super(headless(new ModelBiped()), 0.6f, "eclipse");
    }

    private static ModelBiped headless(ModelBiped m)
    {
        // Hides the biped head part on this renderer's model before the superclass receives it.
        m.field_78114_d.field_78806_j = false;
        return m;
    }

    /**
     * Out of every 4 ticks, ticks 0 and 1 are hidden and ticks 2 and 3 are shown, e.g. ticks 4 and
     * 5 are skipped; a dying eclipse is always drawn.
     */
    @Override
    public void func_76986_a(EntityLiving e, double x, double y, double z, float yaw, float partial)
    {
        // blink: skip every other pair of ticks while action 13 is running
        if (e.field_70725_aQ <= 0 && e instanceof IMobActionSC
                && ((IMobActionSC) e).mobAction() == 13 && (e.field_70173_aa / 2) % 2 == 0)
            return;
        super.func_76986_a(e, x, y, z, yaw, partial);
    }

    @Override
    protected float scale(EntityLivingBase e)
    {
        return SCALE;
    }

    @Override
    protected float lean(EntityLivingBase e, int action, float partial)
    {
        // Action 2 takes priority over fleeing, and an entity that is not an eclipse never leans.
        if (action == 2)
            return WINDUP_LEAN;
        return e instanceof EntityEclipseSC && ((EntityEclipseSC) e).fleeing() ? FLEE_LEAN : 0f;
    }
}

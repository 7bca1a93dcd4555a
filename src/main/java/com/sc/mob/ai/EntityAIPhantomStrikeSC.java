/*
 * While the phantom has a live target, calls strike whenever the centre-to-centre distance is
 * within 1.6 plus half the target's field_70130_N, then waits 40 ticks. Each new start waits at
 * least 20 ticks before the first strike.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityPhantomSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * The bite. Claims no mutex bits, so it runs alongside EntityAIPhantomFlySC. Strikes when the
 * target is in reach, then waits out a cooldown. Reach grows with the target's width.
 */
public class EntityAIPhantomStrikeSC extends EntityAIBase {

    private final EntityPhantomSC phantom;
    private int cooldown;

    public EntityAIPhantomStrikeSC(EntityPhantomSC phantom) {
        this.phantom = phantom;
        func_75248_a(0);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase target = phantom.func_70638_az();
        return target != null && target.func_70089_S();
    }

    @Override
    public boolean func_75253_b() {
        return func_75250_a();
    }

    @Override
    public void func_75249_e() {
        // Keeps any longer cooldown left over, so restarting never shortens it.
        cooldown = Math.max(cooldown, 20);
    }

    @Override
    public void func_75246_d() {
        // Ticks spent cooling down return before any distance check.
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        EntityLivingBase target = phantom.func_70638_az();
        if (target == null) {
            return;
        }
        double dx = target.field_70165_t - phantom.field_70165_t;
        double dy = (target.field_70163_u + target.field_70131_O * 0.5D)
                - (phantom.field_70163_u + phantom.field_70131_O * 0.5D);
        double dz = target.field_70161_v - phantom.field_70161_v;
        double reach = 1.6D + target.field_70130_N * 0.5D;
        // For example, a target field_70130_N of 0.6 gives reach 1.9, compared as 3.61 against the
        // squared distance.
        if (dx * dx + dy * dy + dz * dz <= reach * reach) {
            phantom.strike(target);
            cooldown = 40;
        }
    }

}

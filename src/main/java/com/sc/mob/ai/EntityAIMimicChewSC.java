/*
 * While the mimic has a live target and is neither dormant nor stunned, it looks at the target and
 * re-paths to it every 10 to 14 ticks. It bites when in reach and then waits 20 ticks before the
 * next bite.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityMimicSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * Walks toward the target and bites. Idle while dormant or stunned.
 */
public class EntityAIMimicChewSC extends EntityAIBase {

    public static final int REPATH = 10;

    private final EntityMimicSC mimic;

    private EntityLivingBase target;
    private int repath;
    private int chew;

    public EntityAIMimicChewSC(EntityMimicSC mimic) {
        this.mimic = mimic;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = mimic.func_70638_az();
        if (t == null || !t.func_70089_S() || mimic.dormant() || mimic.stunned()) {
            return false;
        }
        target = t;
        return true;
    }

    @Override
    public boolean func_75253_b() {
        return func_75250_a();
    }

    @Override
    public void func_75249_e() {
        repath = 0;
    }

    @Override
    public void func_75251_c() {
        target = null;
        mimic.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        if (target == null) {
            return;
        }
        mimic.func_70671_ap().func_75651_a(target, 30, 30);
        // With repath zeroed on start, the first tick paths immediately.
        if (--repath <= 0) {
            repath = REPATH + mimic.func_70681_au().nextInt(5);
            mimic.func_70661_as().func_75497_a(target, 1);
        }

        if (chew > 0) {
            chew--;
        }
        // reach bounds a squared distance: twice the mimic's field_70130_N, squared, plus the
        // target's field_70130_N unsquared. With both at 0.6 it is 1.44 + 0.6 = 2.04, about 1.43
        // blocks.
        double reach = mimic.field_70130_N * 2 * mimic.field_70130_N * 2 + target.field_70130_N;
        if (chew <= 0 && mimic.func_70092_e(target.field_70165_t, target.field_70121_D.field_72338_b,
                target.field_70161_v) <= reach) {
            chew = 20;
            mimic.func_71038_i();
            mimic.func_70652_k(target);
        }
    }

}

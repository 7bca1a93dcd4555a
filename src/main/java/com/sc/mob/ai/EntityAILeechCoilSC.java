/*
 * Paths toward the leech's target every 10 ticks and calls coil once the target is within 1.4
 * blocks horizontally and 1.5 vertically and mayCoil agrees. The task stops while the leech is
 * coiled or stunned, and stopping clears the path.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityLeechSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * Paths to the target and coils onto it once close enough.
 */
public class EntityAILeechCoilSC extends EntityAIBase {

    private static final int REPATH = 10;

    private final EntityLeechSC leech;
    private int repath;

    public EntityAILeechCoilSC(EntityLeechSC leech) {
        this.leech = leech;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = leech.func_70638_az();
        // func_75253_b repeats this test, so coiling or a stun ends the task on the next check.
        return t != null && t.func_70089_S() && !leech.coiled() && !leech.stunned();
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
        leech.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase t = leech.func_70638_az();
        if (t == null) {
            return;
        }
        leech.func_70671_ap().func_75651_a(t, 30, 30);

        double dx = t.field_70165_t - leech.field_70165_t;
        double dz = t.field_70161_v - leech.field_70161_v;
        double dy = t.field_70163_u - leech.field_70163_u;

        // Compares squared horizontal distance with 1.4² (1.96), so no square root is needed.
        if (dx * dx + dz * dz <= 1.4D * 1.4D && Math.abs(dy) <= 1.5D && leech.mayCoil()) {
            leech.coil(t);
            return;
        }

        // repath starts at 0, so the first tick paths at once.
        if (--repath <= 0) {
            repath = REPATH;
            leech.func_70661_as().func_75497_a(t, 1.0D);
        }
    }

}

package com.sc.mob.ai;

import com.sc.mob.EntityHollowShellSC;

import net.minecraft.entity.ai.EntityAIBase;

/**
 * The reboot flinch: the shell holds still while the entity reports it is
 * rebooting. Claims every mutex lane so nothing steers the body meanwhile.
 */
public class EntityAIShellRebootSC extends EntityAIBase {

    private final EntityHollowShellSC mob;

    public EntityAIShellRebootSC(EntityHollowShellSC mob) {
        this.mob = mob;
        // All lanes (mask 7) so nothing else runs during the flinch
        this.func_75248_a(7);
    }

    @Override
    public boolean func_75250_a() {
        return mob.rebooting();
    }

    @Override
    public boolean func_75252_g() {
        return false; // runs until the reboot clears it
    }

    @Override
    public void func_75249_e() {
        // The path is cleared on entry and again every tick, so a path set by another task never
        // resumes mid-flinch.
        mob.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        mob.func_70661_as().func_75499_g();
        // At 0.3 per tick, about 3% of the momentum is left after three ticks.
        mob.field_70159_w *= 0.3; // bleed off whatever momentum it had
        mob.field_70179_y *= 0.3;
        // Keep the head looking straight ahead along the body's facing
        double yaw = Math.toRadians(mob.field_70761_aq);
        // The look point is 1.5 blocks along the body's facing (-sin yaw, cos yaw), at body
        // height.
        mob.func_70671_ap().func_75650_a(
                mob.field_70165_t - Math.sin(yaw) * 1.5,
                mob.field_70163_u,
                mob.field_70161_v + Math.cos(yaw) * 1.5, 10.0F, 40.0F);
    }
}

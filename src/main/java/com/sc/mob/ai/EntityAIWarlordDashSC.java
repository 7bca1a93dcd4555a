/*
 * Runs the warlord's dash as a small state machine stepped by updateTask. CUE turns the warlord
 * toward the target for ten ticks, DASH drives horizontal motion along a fixed direction, RECOVER
 * damps motion for thirty ticks, and DONE ends the task. shouldExecute only accepts a grounded
 * warlord holding a blade, with no suppressed armour and a visible target three to six blocks
 * away. startExecuting sets a 100-tick cooldown before the cue begins, so even a dash that aborts
 * during the cue uses it up.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityWarlordSC;
import com.sc.mob.MobCombatSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * The warlord's blade dash: after a short cue facing the target it rushes up to six blocks at it, strikes on arrival, then recovers.
 */
public class EntityAIWarlordDashSC extends EntityAIBase {

    private static final double DASH_SPEED = 1.5; // blocks per tick
    private static final double STRIKE_SQ = 6.25; // 2.5 blocks to the target's centre
    private static final int DASH_MAX_TICKS = 6;
    private static final int CUE = 0, DASH = 1, RECOVER = 2, DONE = 3;

    private final EntityWarlordSC mob;

    private EntityLivingBase target;
    /**
     * phase starts at DONE, so continueExecuting stays false until startExecuting sets CUE.
     */
    private int phase = DONE;
    private int ticks;
    private int readyAt;

    /**
     * The dash direction as a unit vector, plus the start point. Both are fixed at the end of the
     * cue, so the dash keeps its line even if the target moves.
     */
    private double dirX, dirZ, fromX, fromZ;
    private float yaw;

    public EntityAIWarlordDashSC(EntityWarlordSC mob) {
        this.mob = mob;
        this.func_75248_a(3);
    }

    public boolean func_75250_a() {
        if (mob.field_70173_aa < readyAt || !mob.field_70122_E || MobCombatSC.blade(mob) == null || mob.mobArmor()
            .anySuppressed()) return false;
        EntityLivingBase t = mob.func_70638_az();
        if (t == null || !t.func_70089_S()) return false;
        if (Math.abs(t.field_70163_u - mob.field_70163_u) > 2.5) return false;
        double d = mob.func_70032_d(t);
        // The three-to-six-block window matches the dash, which covers at most six blocks.
        if (d < 3.0 || d > 6.0) return false;
        if (!mob.func_70635_at()
            .func_75522_a(t)) return false;
        target = t;
        return true;
    }

    public void func_75249_e() {
        phase = CUE;
        ticks = 0;
        readyAt = mob.field_70173_aa + 100;
        mob.func_70661_as()
            .func_75499_g();
        mob.setMobAction(3);
        mob.func_85030_a("mob.irongolem.throw", 1.0F, 1.4F);
    }

    public boolean func_75253_b() {
        return phase != DONE && mob.func_70089_S();
    }

    /**
     * Other tasks may cut in only during the cue; once dashing or recovering, the task runs to the
     * end.
     */
    public boolean func_75252_g() {
        return phase == CUE;
    }

    public void func_75251_c() {
        int a = mob.mobAction();
        // Clears only actions 3 and 7, which this task sets, and leaves any other action in place.
        if (a == 3 || a == 7) mob
            .setMobAction(0);
        mob.func_70095_a(false);
        mob.func_70661_as()
            .func_75499_g();
        target = null;
        phase = DONE;
    }

    /** True while dashing or recovering. */
    public boolean running() {
        return phase == DASH || phase == RECOVER;
    }

    public void func_75246_d() {
        switch (phase) {
            case CUE:
                cue();
                break;
            case DASH:
                dash();
                break;
            case RECOVER:
                face(yaw);
                mob.func_70661_as()
                    .func_75499_g();
                mob.field_70159_w *= 0.5;
                mob.field_70179_y *= 0.5;
                if (++ticks >= 30) phase = DONE;
                break;
        }
    }

    private void cue() {
        if (target == null || !target.func_70089_S() || mob.mobArmor()
            .anySuppressed() || MobCombatSC.blade(mob) == null) {
            phase = DONE;
            return;
        }
        mob.func_70661_as()
            .func_75499_g();
        face(MobCombatSC.yawTo(mob.field_70165_t, mob.field_70161_v, target.field_70165_t, target.field_70161_v));
        if (++ticks < 10) return;

        double dx = target.field_70165_t - mob.field_70165_t;
        double dz = target.field_70161_v - mob.field_70161_v;
        double len = Math.sqrt(dx * dx + dz * dz);
        // If the target stands on the same spot, there is no direction to normalise, so the dash
        // is dropped rather than dividing by zero.
        if (len < 0.001) {
            phase = DONE;
            return;
        }
        dirX = dx / len;
        dirZ = dz / len;
        fromX = mob.field_70165_t;
        fromZ = mob.field_70161_v;
        yaw = MobCombatSC.yawTo(mob.field_70165_t, mob.field_70161_v, target.field_70165_t, target.field_70161_v);
        mob.setDashYaw(yaw);
        phase = DASH;
        ticks = 0;
        mob.func_85030_a("mob.irongolem.throw", 1.2F, 0.7F);
    }

    private void dash() {
        double moved = Math.sqrt(
            (mob.field_70165_t - fromX) * (mob.field_70165_t - fromX)
                + (mob.field_70161_v - fromZ) * (mob.field_70161_v - fromZ));
        double remaining = 6.0 - moved;
        // 2.6 is a squared distance, about 1.6 blocks.
        boolean reached = target != null && target.func_70089_S() && mob.func_70068_e(target) <= 2.6;
        // A collision is ignored on the first dash tick, before any dash motion has been applied.
        if (remaining <= 0.05 || reached || ticks >= DASH_MAX_TICKS || (ticks > 0 && mob.field_70123_F)) {
            mob.field_70159_w = 0.0;
            mob.field_70179_y = 0.0;
            // Strike on arrival if the target is within reach.
            if (target != null && target.func_70089_S() && mob.func_70068_e(target) <= STRIKE_SQ) {
                mob.func_71038_i();
                mob.func_70652_k(target);
            }
            phase = RECOVER;
            ticks = 0;
            mob.setMobAction(7);
            mob.func_70095_a(true);
            return;
        }
        // Motion is capped by what remains of the six blocks. At 1.5 per tick, four ticks of
        // full-speed motion cover the distance; if the warlord travels less, the DASH_MAX_TICKS
        // cap of six ends the dash.
        double s = Math.min(DASH_SPEED, remaining);
        mob.field_70159_w = dirX * s;
        mob.field_70179_y = dirZ * s;
        face(yaw);
        ticks++;
    }

    private void face(float y) {
        mob.field_70177_z = y;
        mob.field_70759_as = y;
        mob.field_70761_aq = y;
    }
}

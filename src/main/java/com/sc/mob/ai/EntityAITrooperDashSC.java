package com.sc.mob.ai;

import com.sc.mob.EntityTrooperSC;
import com.sc.mob.MobCombatSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * THE DASH — a cue, then a straight line of up to 6 blocks at the target,
 * a strike if it ends in reach, and a recovery stand. Mutex bits 1|2.
 * The dash is driven by setting velocity along the committed line, and
 * ends early on arrival, on the tick cap, or on a wall.
 */
public class EntityAITrooperDashSC extends EntityAIBase {

    /** Blocks per tick at full step */
    public static final double DASH_SPEED = 1.5;
    /**
     * Strike reach of 2.5 blocks, squared to 6.25.
     */
    public static final double STRIKE_SQ = 2.5 * 2.5;
    /**
     * Six ticks at DASH_SPEED would be 9 blocks, so the 6-block distance normally ends the dash
     * first. The cap ends a dash that covers less ground per tick than its set velocity.
     */
    private static final int DASH_MAX_TICKS = 6; // cap on dash ticks

    /**
     * Phases run CUE → DASH → RECOVER → DONE, and the stop also forces DONE.
     */
    private static final int CUE = 0;
    private static final int DASH = 1;
    private static final int RECOVER = 2;
    private static final int DONE = 3;

    private final EntityTrooperSC mob;
    private EntityLivingBase target;
    private int phase;
    private int ticks;
    // Tick from which the next dash may start
    private int readyAt;
    private double dirX, dirZ;
    private double fromX, fromZ;
    private float yaw;

    public EntityAITrooperDashSC(EntityTrooperSC mob) {
        this.mob = mob;
        // Movement and look lanes
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        // 100-tick cooldown between dashes
        if (mob.field_70173_aa < this.readyAt) {
            return false;
        }
        // Needs ground under it, a blade, and no suppressed armour
        if (!mob.field_70122_E || MobCombatSC.blade(mob) == null
                || mob.mobArmor().anySuppressed()) {
            return false;
        }
        EntityLivingBase t = mob.func_70638_az();
        // The target must be within 2.5 blocks vertically, because the dash only sets X and Z
        // velocity.
        if (t == null || !t.func_70089_S() || Math.abs(t.field_70163_u - mob.field_70163_u) > 2.5) {
            return false;
        }
        double d = mob.func_70032_d(t);
        // A 4 to 8 block window, so the up-to-6-block line can reach or nearly reach the target.
        if (d < 4.0 || d > 8.0) {
            return false; // too close or too far to dash
        }
        if (!mob.func_70635_at().func_75522_a(t)) {
            return false; // can't close on what it can't see
        }
        this.target = t;
        return true;
    }

    @Override
    public void func_75249_e() {
        this.phase = CUE;
        this.ticks = 0;
        // The cooldown counts from the start of the cue, so the next dash may begin 100 ticks
        // after this one started. A full sequence can run 10 cue, up to 7 dash and 30 recovery
        // ticks.
        this.readyAt = mob.field_70173_aa + 100;
        mob.func_70661_as().func_75499_g();
        // The telegraph is the counterplay window
        mob.setMobAction(3);
        mob.func_85030_a("mob.irongolem.throw", 1.0F, 1.6F);
    }

    @Override
    public boolean func_75253_b() {
        // Runs until the sequence is done or the mob dies
        return this.phase != DONE && mob.func_70089_S();
    }

    @Override
    public boolean func_75252_g() {
        return this.phase == CUE; // only the cue can be interrupted
    }

    @Override
    public void func_75251_c() {
        int a = mob.mobAction();
        // Only the actions this task sets are cleared: 3 for the cue and 7 for recovery.
        if (a == 3 || a == 7) {
            mob.setMobAction(0);
        }
        mob.func_70095_a(false);
        mob.func_70661_as().func_75499_g();
        this.target = null;
        this.phase = DONE;
    }

    @Override
    public void func_75246_d() {
        switch (this.phase) {
            case CUE: this.cue(); break;
            case DASH: this.dash(); break;
            case RECOVER:
                this.face(this.yaw);
                mob.func_70661_as().func_75499_g();
                mob.field_70159_w *= 0.5; // bleed the charge, then just stand there
                mob.field_70179_y *= 0.5;
                // Recovery stands for 30 ticks, halving velocity on each of them.
                if (++this.ticks >= 30) {
                    this.phase = DONE;
                }
                break;
            default:
                break;
        }
    }

    private void cue() {
        if (this.target == null || !this.target.func_70089_S() || mob.mobArmor().anySuppressed()) {
            this.phase = DONE;
            return;
        }
        mob.func_70661_as().func_75499_g();
        // During the cue the facing tracks the target. The line is fixed only when the cue ends on
        // its 10th tick.
        this.face(MobCombatSC.yawTo(mob.field_70165_t, mob.field_70161_v, this.target.field_70165_t, this.target.field_70161_v));
        if (++this.ticks < 10) {
            return;
        }

        // Commit: lock the straight line now
        double dx = this.target.field_70165_t - mob.field_70165_t;
        double dz = this.target.field_70161_v - mob.field_70161_v;
        double len = Math.sqrt(dx * dx + dz * dz);
        // When the target is on top of us there is no direction to normalise, so the sequence ends
        // without dashing.
        if (len < 0.001) {
            this.phase = DONE;
            return;
        }
        this.dirX = dx / len;
        this.dirZ = dz / len;
        // Start point for the 6-block distance check.
        this.fromX = mob.field_70165_t;
        this.fromZ = mob.field_70161_v;
        this.yaw = MobCombatSC.yawTo(mob.field_70165_t, mob.field_70161_v, this.target.field_70165_t, this.target.field_70161_v);
        mob.setDashYaw(this.yaw);
        this.phase = DASH;
        this.ticks = 0;
        mob.func_85030_a("mob.irongolem.throw", 1.2F, 0.8F);
    }

    private void dash() {
        // Stop once 6 blocks are covered, the target is reached, the tick
        // cap is hit, or a wall blocks after the first step
        double remaining = 6.0 - Math.sqrt(
                (mob.field_70165_t - this.fromX) * (mob.field_70165_t - this.fromX)
                        + (mob.field_70161_v - this.fromZ) * (mob.field_70161_v - this.fromZ));
        // 2.6 is squared, about 1.6 blocks, which is closer than the 2.5-block strike reach.
        boolean arrived = this.target != null && this.target.func_70089_S() && mob.func_70068_e(this.target) <= 2.6;
        // The collision flag is ignored on the first dash tick, because no dash velocity has been
        // applied yet and the flag still reflects earlier movement.
        if (remaining <= 0.05 || arrived || this.ticks >= DASH_MAX_TICKS || (this.ticks > 0 && mob.field_70123_F)) {
            // Velocity is zeroed so the dash ends on a dead stop before the strike.
            mob.field_70159_w = 0.0;
            mob.field_70179_y = 0.0;
            if (this.target != null && this.target.func_70089_S() && mob.func_70068_e(this.target) <= STRIKE_SQ) {
                mob.func_71038_i();
                mob.func_70652_k(this.target);
            }
            this.phase = RECOVER;
            this.ticks = 0;
            mob.setMobAction(7);
            mob.func_70095_a(true);
            return;
        }

        // The last step is cut to what is left, e.g. 0.8 when 0.8 blocks remain.
        double step = Math.min(DASH_SPEED, remaining);
        mob.field_70159_w = this.dirX * step;
        mob.field_70179_y = this.dirZ * step;
        this.face(this.yaw);
        this.ticks++;
    }

    /** Set all three yaws, or the head turns and the body meets it later */
    private void face(float y) {
        mob.field_70177_z = y;
        mob.field_70759_as = y;
        mob.field_70761_aq = y;
    }
}

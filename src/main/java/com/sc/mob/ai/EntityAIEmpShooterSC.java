/*
 * Drives a creature's EMP gun in three phases: a throttled start check, a charge and a shot. The
 * start check runs server-side at most every SIGHT_CHECK world ticks once the shot cooldown has
 * passed. It needs a living target, a permitted and unsuppressed gun in hand, a mode from pick()
 * that EmpMobGunSC does not refuse, and sight. func_75249_e begins the charge; each update aims,
 * advances the charge and fires after chargeTicks(), and clearing target ends the task. Every
 * abort goes through breakOff(), which cancels the charge and pushes the next try at least
 * RETRY_TICKS out.
 */
package com.sc.mob.ai;

import com.sc.emp.EmpMobGunSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpShotSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.hazard.EmpStormSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.world.World;

/**
 * The EMP gun-fire brain: picks point or pulse mode, charges while keeping
 * the target in sight, then fires; aborts on lost sight and waits out a
 * cooldown between shots.
 */
public class EntityAIEmpShooterSC extends EntityAIBase
{
    public static final int SIGHT_CHECK  = 10;
    public static final int RETRY_TICKS  = 40;

    protected final EntityCreature mob;
    /**
     * point and pulse decide which modes pick() may return; upgraded is passed to charge timing
     * and to firing.
     */
    protected final boolean point;
    protected final boolean pulse;
    protected final boolean upgraded;
    protected final double range;

    private Entity target;
    private EmpMode mode;
    private int ticks;
    private int lost;
    private long nextShotAt;     // shot cooldown
    private long nextPulseAt;    // pulse solo cooldown (20 s)
    private long nextLookAt;

    public EntityAIEmpShooterSC(EntityCreature mob, boolean point,
                                boolean pulse, boolean upgraded, double range)
    {
        this.mob = mob;
        this.point = point;
        this.pulse = pulse;
        this.upgraded = upgraded;
        this.range = range;
        func_75248_a(0);
    }

    @Override
    public boolean func_75250_a()
    {
        World w = mob.field_70170_p;
        if (w == null || w.field_72995_K) return false;
        // no loadout, nothing to fire
        if (!point && !pulse) return false;
        long now = w.func_82737_E();
        if (now < nextShotAt) return false;
        // re-evaluate at most every SIGHT_CHECK ticks
        if (now < nextLookAt) return false;
        // Set before the target checks, so a failed attempt still waits SIGHT_CHECK ticks.
        nextLookAt = now + SIGHT_CHECK;
        EntityLivingBase t = mob.func_70638_az();
        if (t == null || !t.func_70089_S() || !mob.func_70089_S()) return false;
        if (!EmpMobGunSC.allowed() || !armed()
            || EmpMobGunSC.shooterSuppressed(mob)) return false;
        EmpMode m = pick(t, now);
        if (m == null) return false;
        // skip when the gun refuses this shot
        if (EmpMobGunSC.refusal(mob, t, m) != 0) {
            return false;
        }
        if (!EmpShotSC.inSight(w, mob, t, sightReach(w))) return false;
        target = t;
        mode = m;
        return true;
    }

    @Override
    public void func_75249_e()
    {
        ticks = 0;
        lost = 0;
        EmpMobGunSC.startCharge(mob, target, mode);
        look();
    }

    @Override
    public boolean func_75253_b()
    {
        // Stays active until target is cleared by firing or by breakOff().
        return target != null;
    }

    @Override
    public void func_75246_d()
    {
        if (target == null) return;
        World w = mob.field_70170_p;
        long now = w.func_82737_E();
        // Aborts if the target died, changed world or is no longer the mob's target, or if the gun
        // is no longer allowed, held or unsuppressed.
        if (!target.func_70089_S() || target.field_70170_p != w
            || mob.func_70638_az() != target || !mob.func_70089_S()
            || !EmpMobGunSC.allowed() || !armed()
            || EmpMobGunSC.shooterSuppressed(mob)) {
            breakOff(now);
            return;
        }
        ticks++;
        look();
        int charge = EmpMobGunSC.chargeTicks(mode, upgraded);
        // lost-sight abort on the visibility rule's cadence
        if (ticks % SIGHT_CHECK == 0 && ticks < charge) {
            if (EmpShotSC.inSight(w, mob, target, sightReach(w))) {
                lost = 0;
            } else if ((lost += SIGHT_CHECK) > SIGHT_CHECK) {
                breakOff(now);
                return;
            }
        }
        EmpMobGunSC.chargeTick(mob, target, mode, ticks);
        if (ticks >= charge) {
            Entity t = target;
            EmpMode m = mode;
            // target is cleared before fire() so the next continue check ends the task, and
            // func_75251_c then finds no target and does not cancel a charge.
            target = null;
            EmpMobGunSC.fire(mob, t, m, upgraded, sightReach(w));
            nextShotAt = now + EmpMobGunSC.pointDelay(mob.func_70681_au());
            // A pulse also locks pulse mode for 400 ticks, while point can resume after the normal
            // shot delay.
            if (m == EmpMode.PULSE) nextPulseAt = now + 400L;
        }
    }

    @Override
    public void func_75251_c()
    {
        // Stopped mid-charge, the charge is cancelled through breakOff(); a null world uses time
        // 0.
        if (target != null) breakOff(mob.field_70170_p == null ? 0
            : mob.field_70170_p.func_82737_E());
    }

    /** Sight range, extended by EMP storms. */
    protected double sightReach(World w)
    {
        return EmpStormSC.sightRange(w, range);
    }

    /** Must actually be holding an EMP gun. */
    protected boolean armed()
    {
        return ItemEmpGunSC.isGun(mob.func_70694_bm());
    }

    /** Pulse when loaded, its solo cooldown open and wanted; otherwise point
     * when loaded and wanted; otherwise nothing. */
    protected EmpMode pick(EntityLivingBase t, long now)
    {
        if (pulse && now >= nextPulseAt && EmpMobGunSC.pulseWanted(mob, t)) return EmpMode.PULSE;
        return point && EmpMobGunSC.pointWanted(mob, t) ? EmpMode.POINT : null;
    }

    private void breakOff(long now)
    {
        target = null;
        EmpMobGunSC.cancelCharge(mob);
        // max keeps any longer cooldown already in place.
        nextShotAt = Math.max(nextShotAt, now + RETRY_TICKS);
    }

    private void look()
    {
        if (target != null) {
            // Called at start and on every update, so the aim follows a moving target.
            mob.func_70671_ap().func_75651_a(target,
                30F, 30F);
        }
    }
}

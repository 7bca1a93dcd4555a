package com.sc.mob.ai;

import com.sc.emp.EmpMobGunSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpShotSC;
import com.sc.hazard.EmpStormSC;
import com.sc.item.ItemArmorSC;
import com.sc.mob.EntityBreakdownWardenSC;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The warden's POINT shot with the PE-1m: it picks the player in range and sight with the strongest armour, charges while keeping its look on them, and fires when the
 * charge is done. It breaks off if the target dies, leaves the world or drops out of sight, or if the warden can no longer shoot.
 */
public class EntityAIWardenPointSC extends EntityAIBase {
    /** How often (ticks) the warden looks for a target and re-checks sight during the charge. */
    public static final int SIGHT_CHECK = 10;
    /** Quiet time before a broken-off shot can be retried (ticks). */
    public static final int RETRY_TICKS = 40;
    /** Armour-score base of a mod armour piece. */
    public static final int MOD_PIECE = 100;
    /** Extra armour score per suit tier of a mod armour piece. */
    public static final int SUIT_STEP = 25;

    private final EntityBreakdownWardenSC mob;
    private final double range;
    private EntityPlayer target;
    private int ticks;
    private int lost;
    private long nextShotAt;
    private long nextLookAt;

    public EntityAIWardenPointSC(EntityBreakdownWardenSC mob, double range) {
        this.mob = mob;
        this.range = range;
        // No mutex bits, so it never blocks other tasks.
        func_75248_a(0);
    }

    /**
     * Server side only, after the retry delay and at most every SIGHT_CHECK ticks: pick the strongest target if the warden can shoot.
     */
    public boolean func_75250_a() {
        World world = mob.field_70170_p;
        if (world == null || world.field_72995_K) {
            return false;
        }
        long now = world.func_82737_E();
        // nextShotAt holds the retry wait and the cooldown after a shot. nextLookAt limits the
        // target scan to once per SIGHT_CHECK ticks.
        if (now < nextShotAt || now < nextLookAt) {
            return false;
        }
        // This is set before the shooter checks, so a warden that cannot shoot still waits
        // SIGHT_CHECK ticks before it checks again.
        nextLookAt = now + SIGHT_CHECK;
        if (!mob.func_70089_S() || !EmpMobGunSC.allowed() || !mob.holdsPe1m() || EmpMobGunSC.shooterSuppressed(mob) || mob.fight().busy()) {
            return false;
        }
        // The target is kept here because the start method charges at it with no further checks.
        target = strongest(world);
        return target != null;
    }

    /**
     * Start the charge and face the target.
     */
    public void func_75249_e() {
        ticks = 0;
        lost = 0;
        EmpMobGunSC.startCharge(mob, target, EmpMode.POINT);
        look();
    }

    /**
     * Runs until the shot fires or is broken off; both clear the target.
     */
    public boolean func_75253_b() {
        return target != null;
    }

    /**
     * Each tick: keep the look on the target, re-check sight during the charge, and fire once the charge is complete.
     */
    public void func_75246_d() {
        if (target == null) return;
        World world = mob.field_70170_p;
        long now = world.func_82737_E();
        // Each of these ends the task through breakOff, which also cancels the gun's charge and
        // adds the RETRY_TICKS wait.
        if (!target.func_70089_S() || target.field_70170_p != world || !mob.func_70089_S() || !EmpMobGunSC.allowed() || !mob.holdsPe1m() || EmpMobGunSC
            .shooterSuppressed(mob) || mob.fight().busy()) {
            breakOff(now);
            return;
        }

        ticks++;
        look();
        int charge = EmpMobGunSC.chargeTicks(EmpMode.POINT, true);

        // Re-check sight every SIGHT_CHECK ticks; two misses in a row break off the charge.
        if (ticks % SIGHT_CHECK == 0 && ticks < charge) {
            if (EmpShotSC.inSight(world, mob, target, reach(world))) lost = 0;
            else {
                // lost climbs by 10 per miss and is reset by a hit. The first miss gives 10, which
                // is not over 10. A second miss in a row gives 20, which ends the charge.
                lost += SIGHT_CHECK;
                if (lost > SIGHT_CHECK) {
                    breakOff(now);
                    return;
                }
            }
        }

        EmpMobGunSC.chargeTick(mob, target, EmpMode.POINT, ticks);

        if (ticks >= charge) {
            // The target is cleared before firing, so the continue check ends the task and the
            // reset method does not cancel a shot that already fired.
            EntityPlayer aim = target;
            target = null;
            EmpMobGunSC.fire(mob, aim, EmpMode.POINT, true, reach(world));
            // The cooldown comes from the mob's random generator and is set only after a shot.
            nextShotAt = now + EmpMobGunSC.pointDelay(mob.func_70681_au());
        }
    }

    /**
     * A charge still running when the task stops is cancelled.
     */
    public void func_75251_c() {
        // With no world, 0 stands in for the time, so only the clear and the cancel take effect.
        if (target != null) breakOff(mob.field_70170_p == null ? 0L : mob.field_70170_p.func_82737_E());
    }

    private double reach(World world) {
        return EmpStormSC.sightRange(world, range);
    }

    /**
     * The player in range and sight with the highest armour score that the gun does not refuse, ties broken by the nearest. Fake players and creative players are skipped.
     */
    private EntityPlayer strongest(World world) {
        EntityPlayer best = null;
        int bestScore = -1;
        double bestD = Double.MAX_VALUE;
        double R = reach(world);
        for (Object o : world.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (p instanceof FakePlayer || !p.func_70089_S() || p.field_71075_bZ.field_75102_a) continue;
            double d = p.func_70068_e(mob);
            // Squared cutoff with 2 blocks of slack on the reach. A reach of 16 gives 18² = 324.
            if (d > (R + 2.0D) * (R + 2.0D)) continue;
            int score = armourScore(p);
            // The cheap score and distance test runs first, so refusal and sight are only checked
            // for a player who would win. bestScore starts at -1, so a player with no armour can
            // still be picked. On an exact tie the earlier player stays.
            if (score < bestScore || (score == bestScore && d >= bestD)) continue;
            if (EmpMobGunSC.refusal(mob, p, EmpMode.POINT) != 0) continue;
            if (!EmpShotSC.inSight(world, mob, p, R)) continue;
            best = p;
            bestScore = score;
            bestD = d;
        }
        return best;
    }

    /**
     * Strength of a player's worn armour: each mod piece scores MOD_PIECE + SUIT_STEP * its suit's ordinal, and a vanilla piece scores its damage reduction.
     */
    public static int armourScore(EntityPlayer p) {
        int score = 0;
        for (int i = 0; i < p.field_71071_by.field_70460_b.length; i++) {
            ItemStack st = p.field_71071_by.field_70460_b[i];
            if (st == null) continue;
            // A piece whose suit has ordinal 2 scores 100 + 25 × 2 = 150.
            if (st.func_77973_b() instanceof ItemArmorSC) score += MOD_PIECE + SUIT_STEP * ((ItemArmorSC) st
                .func_77973_b()).getSuit().ordinal();
            else if (st.func_77973_b() instanceof ItemArmor) score += ((ItemArmor) st.func_77973_b()).field_77879_b;
        }
        return score;
    }

    /**
     * Give up the point shot on this target: drop it, cancel the warden's own charge and back off briefly before trying again.
     */
    private void breakOff(long now) {
        target = null;
        EmpMobGunSC.cancelCharge(mob);
        // max keeps a break-off from shortening a longer cooldown left by a shot.
        nextShotAt = Math.max(nextShotAt, now + RETRY_TICKS);
    }

    private void look() {
        // The head turns at most 30 degrees per tick toward the target.
        if (target != null) mob.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
    }
}

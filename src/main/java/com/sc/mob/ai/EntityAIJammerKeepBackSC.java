/*
 * Each tick a jammer with a live target punches it when distSq is at most 4 and MobCombatSC.gun
 * returns null, then every 10 to 14 ticks picks a standoff spot and sets a path to it. The
 * preferred spot is three blocks past the nearest ally that is closer to the target, on the line
 * from the target through that ally, then pushed onto a 9 to 13 block ring around the target by
 * band. Without such an ally, a spot 11 blocks out along the mob's own bearing is used, but only
 * when the mob is nearer than 8, farther than 14, or seen is false. If pathing fails inside 8
 * blocks, it paths to a RandomPositionGenerator point instead.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityJammerSC;
import com.sc.mob.MobCombatSC;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/**
 * Jammer band: stand off the target, behind the nearest ally, and harass.
 */
public class EntityAIJammerKeepBackSC extends EntityAIBase {

    /**
     * Base replan delay; the tick adds a random 0 to 4, so replans come every 10 to 14 ticks.
     */
    public static final int REPATH = 10;

    private static final double BEHIND = 3;
    private static final double MIDDLE = 11;   // desired standoff
    /**
     * Squared punch reach, so the mob punches within 2 blocks.
     */
    private static final double FIST_SQ = 4;

    private final EntityJammerSC mob;
    private final double speed;

    private EntityLivingBase target;
    /**
     * Ticks left before the next replan; func_75249_e zeroes it so the first tick plans at once.
     */
    private int repath;
    /**
     * Punch cooldown in ticks, set to 20 after each punch.
     */
    private int fist;

    public EntityAIJammerKeepBackSC(EntityJammerSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = mob.func_70638_az();
        if (t == null || !t.func_70089_S()) {
            return false;
        }
        target = t;
        return true;
    }

    @Override
    public boolean func_75253_b() {
        // Reuses the start test, so target is refreshed on every check and the task ends once the
        // target is null or dead.
        return func_75250_a();
    }

    @Override
    public void func_75249_e() {
        repath = 0;
    }

    @Override
    public void func_75251_c() {
        target = null;
        // Clears the current path so the mob stops heading to an old standoff spot.
        mob.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        if (target == null) {
            return;
        }
        double distSq = mob.func_70068_e(target);

        // Counted down before the replan early-return, so the cooldown runs on every tick.
        if (fist > 0) {
            fist--;
        }
        if (distSq <= FIST_SQ && fist <= 0 && MobCombatSC.gun(mob) == null) {
            fist = 20;
            mob.func_70671_ap().func_75651_a(target, 30, 30);
            mob.func_71038_i();
            mob.func_70652_k(target);
        }

        // Pre-decrement: with repath zeroed on start, the first tick falls through and plans.
        if (--repath > 0) {
            return;
        }
        repath = REPATH + mob.func_70681_au().nextInt(5);

        double dist = Math.sqrt(distSq);
        boolean seen = mob.func_70635_at().func_75522_a(target);
        double[] spot = null;

        EntityLivingBase ally = ally(distSq);
        if (ally != null) {
            double ux = ally.field_70165_t - target.field_70165_t;
            double uz = ally.field_70161_v - target.field_70161_v;
            double len = Math.sqrt(ux * ux + uz * uz);
            // A target-to-ally vector shorter than 0.5 is too short to normalise, so that ally is
            // ignored. For example, an ally 6 blocks east of the target gives a point 9 blocks
            // east, which band keeps at 9.
            if (len > 0.5D) {
                double x = ally.field_70165_t + ux / len * BEHIND;
                double z = ally.field_70161_v + uz / len * BEHIND;
                spot = band(x, z);
            }
        }

        // The own-bearing fallback applies only outside the 8 to 14 range or without sight;
        // otherwise spot stays null and the path is cleared.
        if (spot == null && (dist < 8 || dist > 14 || !seen)) {
            double ux = mob.field_70165_t - target.field_70165_t;
            double uz = mob.field_70161_v - target.field_70161_v;
            double len = Math.sqrt(ux * ux + uz * uz);
            // Standing on the target gives no bearing, so a random unit direction is used.
            if (len < 0.5D) {
                double angle = mob.func_70681_au().nextDouble() * Math.PI * 2;
                ux = Math.cos(angle);
                uz = Math.sin(angle);
                len = 1;
            }
            spot = new double[] { target.field_70165_t + ux / len * MIDDLE, target.field_70161_v + uz / len * MIDDLE };
        }

        if (spot == null) {
            mob.func_70661_as().func_75499_g();
            return;
        }

        double sx = spot[0] - mob.field_70165_t;
        double sz = spot[1] - mob.field_70161_v;
        // Moves shorter than 1.5 blocks are skipped (BEHIND² × 0.25 = 2.25) and the path is
        // cleared, so the mob does not shuffle in place.
        if (sx * sx + sz * sz < BEHIND * BEHIND * 0.25D) {
            mob.func_70661_as().func_75499_g();
            return;
        }
        // Only a failed path while nearer than 8 blocks triggers the retreat, which runs at 1.1
        // times speed.
        if (!mob.func_70661_as().func_75492_a(spot[0], groundY(mob.field_70170_p, spot[0], spot[1]), spot[1], speed)) {
            if (dist < 8) {
                Vec3 away = RandomPositionGenerator.func_75461_b(mob, 14, 4, Vec3.func_72443_a(target.field_70165_t, target.field_70163_u, target.field_70161_v));
                if (away != null) {
                    mob.func_70661_as().func_75492_a(away.field_72450_a, away.field_72448_b, away.field_72449_c, speed * 1.1D);
                }
            }
        }
    }

    /**
     * Moves a point onto the 9 to 13 block ring around the target along its bearing. A point 20
     * blocks out becomes 13 and one 4 blocks out becomes 9. Returns null within 0.5 blocks of the
     * target.
     */
    private double[] band(double x, double z) {
        double ux = x - target.field_70165_t;
        double uz = z - target.field_70161_v;
        double len = Math.sqrt(ux * ux + uz * uz);
        if (len < 0.5D) {
            return null;
        }
        double radius = Math.max(9, Math.min(13, len));
        return new double[] { target.field_70165_t + ux / len * radius, target.field_70161_v + uz / len * radius };
    }

    /**
     * Nearest EntityArmoredMobSC in the mob's box grown by 16, 6 and 16 that is alive, not this
     * mob, not a jammer, and nearer the target than this mob; null if there is none.
     */
    private EntityLivingBase ally(double ownDistSq) {
        double range = 16;
        List<?> near = mob.field_70170_p.func_72872_a(EntityArmoredMobSC.class,
                mob.field_70121_D.func_72314_b(range, 6, range));
        EntityLivingBase best = null;
        double bestD = Double.MAX_VALUE;
        for (Object obj : near) {
            EntityArmoredMobSC other = (EntityArmoredMobSC) obj;
            if (other == mob || other instanceof EntityJammerSC || !other.func_70089_S()) {
                continue;
            }
            // Only allies strictly nearer the target qualify, so the jammer ends up behind them.
            if (other.func_70068_e(target) >= ownDistSq) {
                continue;
            }
            double dist = mob.func_70068_e(other);
            if (dist < bestD) {
                bestD = dist;
                best = other;
            }
        }
        return best;
    }

    /**
     * Height for the path goal. If func_72899_e passes for that column at y 64, it uses
     * func_72976_f there, but only when that is within 6 of the mob's own height; otherwise it
     * keeps the mob's height.
     */
    private double groundY(World world, double x, double z) {
        int bx = MathHelper.func_76128_c(x);
        int bz = MathHelper.func_76128_c(z);
        if (!world.func_72899_e(bx, 64, bz)) {
            return mob.field_70163_u;
        }
        int top = world.func_72976_f(bx, bz);
        return Math.abs(top - mob.field_70163_u) <= 6 ? top : mob.field_70163_u;
    }

}

package com.sc.emp;

import com.sc.item.BladeLogicSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.settle.ISettlementGuardSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.util.ConfigSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/**
 * Rules for whether an EMP shot at a target is allowed, and whether a
 * field screen absorbs it.
 */
public final class EmpRulesSC {

    private EmpRulesSC() {}

    /** Player shooters. */
    public static int refusal(EntityPlayer shooter, Entity target, boolean fire) {
        // The disabled check runs first, so even null arguments report NO_DISABLED.
        if (!ConfigSC.empEnabled) return EmpNetSC.NO_DISABLED;
        // A missing shooter or target is never refused.
        if (shooter == null || target == null) return EmpNetSC.OK;
        if (target == shooter) return EmpNetSC.NO_OWN;
        if (target instanceof EntityPlayer) {
            EntityPlayer t = (EntityPlayer) target;
            // The players setting is checked before pvp and friendship, so NO_PLAYERS wins when it
            // is off.
            if (!ConfigSC.empAffectsPlayers) return EmpNetSC.NO_PLAYERS;
            if (BladeLogicSC.pvpBlocked(shooter, t)) return EmpNetSC.NO_PVP;
            // your own people are not targets
            if (friends(shooter, t)) return EmpNetSC.NO_OWN;
        }
        World w = shooter.field_70170_p;
        // With claims ignored, the fire-time claim check below is skipped as well.
        if (!ConfigSC.empRespectClaims) return EmpNetSC.OK;
        // a refusing private claim around the target or the shooter blocks the shot
        if (w != null && !w.field_72995_K
                && (TileEntityFieldGeneratorSC.privateRefusing(w, shooter,
                        target.field_70165_t, target.field_70163_u + target.field_70131_O / 2.0F,
                        target.field_70161_v) != null
                    || TileEntityFieldGeneratorSC.privateRefusing(w, shooter,
                        shooter.field_70165_t, shooter.field_70163_u + shooter.field_70131_O / 2.0F,
                        shooter.field_70161_v) != null)) return EmpNetSC.NO_CLAIM;
        // actual fire also requires the target to be within the shooter's claim
        if (fire && !BladeLogicSC.claimed(shooter, target)) return EmpNetSC.NO_CLAIM;
        return EmpNetSC.OK;
    }

    /** Non-player shooters. */
    public static int refusal(Entity shooter, Entity target, boolean fire) {
        // Player shooters always go through the player rules, whatever the static type.
        if (shooter instanceof EntityPlayer) return refusal((EntityPlayer) shooter, target, fire);
        if (!ConfigSC.empEnabled) return EmpNetSC.NO_DISABLED;
        if (shooter == null || target == null) return EmpNetSC.OK;
        if (target == shooter) return EmpNetSC.NO_OWN;
        if (target instanceof EntityPlayer) {
            EntityPlayer t = (EntityPlayer) target;
            // A player target whose field_75102_a is set is reported as NO_PLAYERS, like the
            // disabled setting.
            if (!ConfigSC.empAffectsPlayers || t.field_71075_bZ.field_75102_a) return EmpNetSC.NO_PLAYERS;
        }
        // settlement guards fire on hostiles only
        if (shooter instanceof ISettlementGuardSC)
            return target instanceof IMob ? EmpNetSC.OK : EmpNetSC.NO_OWN;

        if (target instanceof ISettlementMemberSC) return EmpNetSC.NO_OWN;
        // owned mobs are never targets
        if (EmpMobSC.owned(target)) return EmpNetSC.NO_OWN;
        // hostile mobs don't fire on hostile substrate natives
        if (shooter instanceof IMob
                && target instanceof IMob
                && target instanceof ISubstrateNativeSC) return EmpNetSC.NO_OWN;
        return EmpNetSC.OK;
    }

    /** Same team, or friends by field generator access. */
    static boolean friends(EntityPlayer a, EntityPlayer b) {
        // The team check comes first. Field generator access is only consulted on a world without
        // field_72995_K set.
        if (a.func_142014_c(b)) return true;
        return a.field_70170_p != null && !a.field_70170_p.field_72995_K
                && TileEntityFieldGeneratorSC.accessFriends(a.field_70170_p,
                        a.func_70005_c_(), b.func_70005_c_());
    }

    /** Sampling step along the shot when looking for the screen border. */
    static final double SCREEN_STEP = 0.25D;

    public static double[] screenAbsorbs(EntityPlayer shooter, Entity target, int eu) {
        return screenAbsorbs((Entity) shooter, target, eu);
    }

    /** Point where the shot meets a push screen that holds the target but not
     *  the shooter, or null when no screen stops it. The screen pays the
     *  energy cost before it absorbs the shot. */
    public static double[] screenAbsorbs(Entity shooter, Entity target, int eu) {
        // Returns null on a world with field_72995_K set, or when shooter and target are in
        // different worlds.
        if (shooter == null || target == null || target.field_70170_p == null
                || target.field_70170_p.field_72995_K || shooter.field_70170_p != target.field_70170_p) return null;
        // The shot runs from the shooter offset by func_70047_e to the target's mid-height,
        // matching the claim checks in refusal.
        double sx = shooter.field_70165_t, sy = shooter.field_70163_u + shooter.func_70047_e(), sz = shooter.field_70161_v;
        double tx = target.field_70165_t, ty = target.field_70163_u + target.field_70131_O / 2.0F, tz = target.field_70161_v;
        for (TileEntityFieldGeneratorSC f : TileEntityFieldGeneratorSC.activeFieldsIn(target.field_70170_p)) {
            // 262144: push augment flag
            if (!f.has(262144) || !f.fieldContains(tx, ty, tz) || f.fieldContains(sx, sy, sz)) continue;
            // With eu of zero or less, the screen absorbs without paying.
            if (eu > 0 && !f.pay(eu)) continue; // drained screen: the beam reaches
            f.func_70296_d();
            // The first qualifying generator in activeFieldsIn order absorbs the shot, and only
            // that one pays.
            double[] at = borderPoint(f, sx, sy, sz, tx, ty, tz);
            f.flash(at[0], at[1], at[2]);
            return at;
        }
        return null;
    }

    /** First sampled point along the shot that lies inside the field, or
     *  the target's point when none does. */
    private static double[] borderPoint(TileEntityFieldGeneratorSC f, double sx, double sy, double sz,
                                        double tx, double ty, double tz) {
        double dx = tx - sx, dy = ty - sy, dz = tz - sz;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // For a 10-block shot, steps is 40, and points 1..39 are sampled every 0.25 blocks,
        // excluding both ends. A shot of 0.25 blocks or less samples nothing. A zero-length shot
        // gives steps 0, so no division by zero occurs.
        int steps = (int) Math.ceil(len / SCREEN_STEP);
        for (int i = 1; i < steps; i++) {
            double k = (double) i / steps;
            double x = sx + dx * k, y = sy + dy * k, z = sz + dz * k;
            if (f.fieldContains(x, y, z)) return new double[]{x, y, z};
        }
        // The target point is used when no interior sample falls inside the field.
        return new double[]{tx, ty, tz};
    }
}

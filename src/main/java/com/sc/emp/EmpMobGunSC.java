package com.sc.emp;

import com.sc.dim.SubstrateConfigSC;
import com.sc.hazard.EmpStormSC;
import com.sc.mob.IMobActionSC;
import com.sc.settle.ISettlementGuardSC;
import com.sc.util.ConfigSC;
import com.sc.util.SoundsSC;

import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

// EMP weapon rules for mob shooters: target choice, charge telegraph
// and the shot itself.

public final class EmpMobGunSC {

    public static final int POINT_WARN_TICKS = 20;
    public static final int POINT_EVERY_MIN = 160;
    public static final int POINT_EVERY_MAX = 300;   // 8-15 s POINT cycle
    public static final int PULSE_CHARGE_TICKS = 60; // 3 s hum before the pulse fires
    public static final int PULSE_HUM_RANGE = 16;
    public static final int PULSE_GROUP_MIN = 2;
    public static final double PULSE_GROUP_RADIUS = 5.0;
    public static final int RANGE = 32;

    private static final int[] ALL_PIECES = {0, 1, 2, 3};

    private EmpMobGunSC() {
    }

    public static boolean allowed() {
        return ConfigSC.empEnabled && ConfigSC.empAffectsPlayers
            && SubstrateConfigSC.mobsUseEmp;
    }

    /** Would a pulse pay off here — are enough players grouped? */
    public static boolean pulseWorth(int playersNear) {
        return playersNear >= PULSE_GROUP_MIN;
    }

    public static int pointDelay(Random rand) {
        // nextInt(141) yields 0..140, so the delay runs from 160 to 300 ticks with both ends
        // included.
        return POINT_EVERY_MIN + rand.nextInt(POINT_EVERY_MAX - POINT_EVERY_MIN + 1);
    }

    /** Upgraded shooters charge a PULSE faster; POINT always uses the
     *  short warning. */
    public static int chargeTicks(EmpMode mode, boolean upgraded) {
        // An upgraded PULSE charges in 40 ticks instead of 60. Any mode other than PULSE or POINT
        // gets no charge time.
        if (mode == EmpMode.PULSE) return upgraded ? 40 : PULSE_CHARGE_TICKS;
        return mode == EmpMode.POINT ? POINT_WARN_TICKS : 0;
    }

    /** Shared refusal check for every mob shot. Returns 0 = may fire. */
    public static int refusal(EntityLivingBase shooter, Entity target, EmpMode mode) {
        // Mob shooters never SIPHON. Code 4 also covers EMP being off or a null mode. The general
        // rules run before the mob policy, and the first nonzero code wins.
        if (!allowed() || mode == null || mode == EmpMode.SIPHON) return 4;
        int reason = EmpRulesSC.refusal(shooter, target, true);
        return reason != 0 ? reason : EmpMobSC.refusal(target, mode);
    }

    /** Target policy for a PULSE: settlement guards only hit hostile
     *  EMP-affected mobs; other shooters pulse players standing in a
     *  group. */
    public static boolean pulseWanted(EntityLivingBase shooter, Entity target) {
        // Guards are checked first, so a guard never pulses a player.
        if (shooter instanceof ISettlementGuardSC)
            return target instanceof IMob && (EmpMobSC.pointable(target) || EmpMobSC.reactive(target));
        // The target player passes its own distance test, so one other qualifying player within 5
        // blocks is enough.
        if (target instanceof EntityPlayer)
            return pulseWorth(playersNear(target));
        return false;
    }

    /** Target policy for a POINT shot: settlement guards only hit
     *  hostile EMP-affected mobs; other shooters take any living target. */
    public static boolean pointWanted(EntityLivingBase shooter, Entity target) {
        if (shooter instanceof ISettlementGuardSC)
            return target instanceof IMob && (EmpMobSC.pointable(target) || EmpMobSC.reactive(target));
        return target instanceof EntityLivingBase;
    }

    /** How many living, non-creative players stand within the pulse
     *  group radius of a target. */
    public static int playersNear(Entity target) {
        if (target == null || target.field_70170_p == null)
            return 0;
        int n = 0;
        // Squared radius, here 25, is compared with squared distance, so no square root is needed.
        double r2 = PULSE_GROUP_RADIUS * PULSE_GROUP_RADIUS;
        for (Object o : target.field_70170_p.field_73010_i) {
            // The cast relies on this list holding only players.
            EntityPlayer p = (EntityPlayer) o;
            if (p.func_70089_S() && !p.field_71075_bZ.field_75102_a
                && p.func_70068_e(target) <= r2)
                n++;
        }
        return n;
    }

    /** A shooter with any suppressed piece cannot fire. */
    public static boolean shooterSuppressed(EntityLivingBase shooter) {
        if (!(shooter instanceof IEmpTargetSC))
            return false;
        IEmpTargetSC t = (IEmpTargetSC) shooter;
        // Pieces are indexed 0..3. Any single suppressed piece blocks the shot.
        for (int i = 0; i < 4; i++)
            if (t.empSuppressed(i))
                return true;
        return false;
    }

    /** Charge start: sets the telegraph action, plays the charge sound
     *  and warns a sensor-chipped target. */
    public static void startCharge(EntityLivingBase shooter, Entity target, EmpMode mode) {
        // Does nothing without a shooter, world or mode, or when field_72995_K is set.
        if (shooter == null || shooter.field_70170_p == null || shooter.field_70170_p.field_72995_K
            || mode == null) return;
        if (shooter instanceof IMobActionSC)
            ((IMobActionSC) shooter).setMobAction(mode == EmpMode.PULSE ? 5 : 4);
        World w = shooter.field_70170_p;
        if (mode == EmpMode.PULSE)
            SoundsSC.play(w, shooter.field_70165_t, shooter.field_70163_u, shooter.field_70161_v,
                "emp.hum", 1f, 0.8f);
        else
            SoundsSC.play(w, shooter.field_70165_t, shooter.field_70163_u, shooter.field_70161_v,
                "emp.charge", 0.6f, 1f);
        aimed(shooter, target);
    }

    public static void chargeTick(EntityLivingBase shooter, Entity target, EmpMode mode, int ticks) {
        if (shooter == null || shooter.field_70170_p == null || shooter.field_70170_p.field_72995_K
            || ticks <= 0) return;
        // Hums every 20 ticks with rising pitch, for example 1.0 at tick 20, 1.2 at 40 and 1.4 at
        // 60.
        if (mode == EmpMode.PULSE && ticks % 20 == 0)
            SoundsSC.play(shooter.field_70170_p, shooter.field_70165_t, shooter.field_70163_u,
                shooter.field_70161_v, "emp.hum", 1f, 0.8f + ticks / 100f);
        // Re-marks the aim every 10 ticks, so a chipped target keeps being warned.
        if (ticks % 10 == 0) aimed(shooter, target);
    }

    /** Charge abandoned before the shot: only the telegraph is cleared. */
    public static void cancelCharge(EntityLivingBase shooter) {
        telegraphOff(shooter);
    }

    /** The shot. Returns the hit result, or null when nothing was hit
     *  through the armour path. */
    public static EmpSC.HitResult fire(EntityLivingBase shooter, Entity target, EmpMode mode,
            boolean upgraded, double range) {
        if (shooter == null || target == null || shooter.field_70170_p == null
            || shooter.field_70170_p.field_72995_K || target.field_70170_p != shooter.field_70170_p
            || mode == null || mode == EmpMode.SIPHON) return null;
        // Cleared before any early return, so a refused or blocked shot still ends the charge
        // telegraph.
        telegraphOff(shooter);
        World w = shooter.field_70170_p;
        // storms shorten the sight range
        range = EmpStormSC.sightRange(w, range);
        // Rechecked at shot time because config, death or suppression may have changed during the
        // charge.
        if (!allowed() || shooter.field_70128_L || target.field_70128_L
            || shooterSuppressed(shooter)) return null;
        if (!EmpShotSC.inSight(w, shooter, target, range)) return null;
        int refuse = refusal(shooter, target, mode);
        if (refuse != 0) return null;
        SoundsSC.play(w, shooter.field_70165_t, shooter.field_70163_u, shooter.field_70161_v,
            mode == EmpMode.PULSE ? "emp.pulse" : "emp.shot", 1f, 1f);
        // a screen that absorbs the beam stops the whole shot
        int fxChannel = mode == EmpMode.PULSE ? 1 : 0;
        // A non-null result is the x, y, z where the screen took the beam. The target then takes
        // nothing.
        double[] absorbedAt = EmpRulesSC.screenAbsorbs(shooter, target, EmpMathSC.screenCost(mode));
        if (absorbedAt != null) {
            fx(shooter, fxChannel, target.func_145782_y(), absorbedAt[0], absorbedAt[1], absorbedAt[2]);
            fx(shooter, 4, target.func_145782_y(), absorbedAt[0], absorbedAt[1], absorbedAt[2]);
            return null;
        }
        Vec3 c = EmpShotSC.centre(target);
        fx(shooter, fxChannel, target.func_145782_y(), c.field_72450_a, c.field_72448_b, c.field_72449_c);
        // guard armour may reflect a PULSE back onto the shooter
        if (mode == EmpMode.PULSE && target instanceof EntityPlayer
            && EmpArmorSC.guardReflects((EntityPlayer) target, shooter.func_70681_au())) {
            fx(shooter, 6, target.func_145782_y(), shooter.field_70165_t,
                shooter.field_70121_D.field_72338_b + shooter.field_70131_O / 2.0F,
                shooter.field_70161_v);
            reflected(shooter, target, upgraded);
            return null;
        }
        // POINT picks pieces from where the target's centre sits within its bounding-box height.
        // PULSE hits all four.
        int[] pieces = mode == EmpMode.POINT
            ? EmpMathSC.pointPieces(0, EmpShotSC.heightShare(c.field_72448_b,
                target.field_70121_D.field_72338_b, target.field_70121_D.field_72337_e))
            : ALL_PIECES;
        if (target instanceof EntityPlayer) {
            EmpSC.HitResult r = EmpSC.applyHit((EntityPlayer) target, mode, upgraded, pieces);
            if (r.anySuppressed()) suppressedFx(shooter, target);
            return r;
        }
        // The cast below is valid because pointable implies IEmpTargetSC.
        if (EmpMobSC.pointable(target)) {
            if (EmpMobSC.screenTakes(target)) {
                fx(shooter, 4, target.func_145782_y(), c.field_72450_a, c.field_72448_b, c.field_72449_c);
                // A screened mob gets a non-null result with screened set, unlike the armour-path
                // absorb above, which returns null.
                EmpSC.HitResult r = new EmpSC.HitResult();
                r.screened = true;
                return r;
            }
            EmpSC.HitResult r = ((IEmpTargetSC) target).empHit(shooter, mode, upgraded, pieces);
            if (r.anySuppressed()) suppressedFx(shooter, target);
            return r;
        }
        // reactive mobs handle the strike themselves
        if (EmpMobSC.reactive(target)
            && ((IEmpReactiveSC) target).empStruck(shooter, mode, c.field_72450_a, c.field_72448_b,
                c.field_72449_c)) {
            suppressedFx(shooter, target);
            return null;
        }
        if (target instanceof EntityLivingBase) EmpSC.applyNoArmour((EntityLivingBase) target);
        return null;
    }

    /** Nothing global is kept, so there is nothing to clear. */
    public static void clearAll() {
    }

    /** A reflected PULSE hits the shooter with its own full pulse. */
    private static void reflected(EntityLivingBase shooter, Entity target, boolean upgraded) {
        // Non-pointable shooters take nothing from a reflection. The original target is passed as
        // the source of the hit.
        if (!EmpMobSC.pointable(shooter)) return;
        if (EmpMobSC.screenTakes(shooter)) {
            Vec3 c = EmpShotSC.centre(shooter);
            fx(shooter, 4, shooter.func_145782_y(), c.field_72450_a, c.field_72448_b, c.field_72449_c);
            return;
        }
        EmpSC.HitResult r = ((IEmpTargetSC) shooter).empHit(target, EmpMode.PULSE, upgraded, ALL_PIECES);
        // Effects play on the shooter itself, since it is the one struck.
        if (r.anySuppressed()) suppressedFx(shooter, shooter);
    }

    private static void aimed(EntityLivingBase shooter, Entity target) {
        if (target instanceof EntityPlayer && EmpSC.hasSensorChip((EntityPlayer) target))
            EmpSC.markAimed((EntityPlayer) target, shooter);
    }

    /** Clears the charge telegraph action (4 or 5) on the server. */
    private static void telegraphOff(EntityLivingBase shooter) {
        if (shooter instanceof IMobActionSC && shooter.field_70170_p != null
            && !shooter.field_70170_p.field_72995_K) {
            IMobActionSC a = (IMobActionSC) shooter;
            int action = a.mobAction();
            // Other mob actions are left untouched.
            if (action == 4 || action == 5) a.setMobAction(0);
        }
    }

    private static void suppressedFx(EntityLivingBase shooter, Entity target) {
        SoundsSC.play(target.field_70170_p, target.field_70165_t, target.field_70163_u,
            target.field_70161_v, "emp.suppress", 0.8f, 1f);
        Vec3 c = EmpShotSC.centre(target);
        fx(shooter, 5, target.func_145782_y(), c.field_72450_a, c.field_72448_b, c.field_72449_c);
    }

    private static void fx(Entity shooter, int kind, int targetId, double x, double y, double z) {
        // Effects are sent from the shooter's position and carry both entity ids.
        EmpNetSC.sendFx(shooter.field_70170_p,
            new EmpNetSC.FxMessage(kind, shooter.func_145782_y(), targetId, x, y, z),
            shooter.field_70165_t, shooter.field_70163_u, shooter.field_70161_v);
    }
}

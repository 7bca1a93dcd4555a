package com.sc.mob.ai;

import com.sc.hazard.EmpStormSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.IMobActionSC;
import com.sc.mob.MobCombatSC;
import com.sc.util.SoundsSC;
import com.sc.util.WeaponType;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;

/**
 * Hitscan beam attack for mobs that carry a gun. While the target is seen and
 * in range the mob aims for a fixed number of ticks, drawing a faint aiming
 * line, then fires: the shot is drawn as a particle line and its damage is
 * applied at once, with no projectile entity. After the shot (or the last shot
 * of a burst) the mob reloads. Losing sight or range resets the aim.
 *
 * <p>Subclasses tune the attack through two levers:
 * <ul>
 *   <li><b>{@link #burstCount()}</b> — shots per committed aiming pass. 1 is
 *       a single shot; more fires the rest as a stream spaced by the burst
 *       gap.</li>
 *   <li><b>{@link #beamDamage(WeaponType)}</b> — per-shot damage.</li>
 * </ul>
 * At point-blank range the mob also punches its target.
 */
public class EntityAIBeamAttackSC extends EntityAIBase {

    /** Default aim ticks before a shot. */
    public static final int AIM_TICKS = 20;

    public static final int RELOAD_TICKS = 40;

    /** Ticks between line-of-sight checks. */
    public static final int SIGHT_CHECK = 10;

    /** Default fire range in blocks. */
    public static final double RANGE = 12.0;

    /** Squared distance within which the mob punches its target. */
    private static final double FIST_SQ = 4.0;

    private static final double R = 0.35, G = 0.85, B = 1.0;

    protected final EntityCreature mob;
    private final double speed;
    private final int aimTicks, burst, burstGap;
    private final double range, red, green, blue;
    /** Whether aiming is shown through the mob's {@link IMobActionSC} action state. */
    private final boolean telegraph;

    protected EntityLivingBase target;
    private boolean seen;
    /** Current engagement range, refreshed with each sight check. */
    private double reach;
    private int sightIn, aim, reload, fist, repath;
    /** Remaining extra shots of the current burst; 0 when not firing one. */
    private int burstLeft, burstIn;

    /** Single-shot beam with the default aim time, range and colour. */
    public EntityAIBeamAttackSC(EntityCreature mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        aimTicks = AIM_TICKS;
        burst = 1;
        burstGap = 1;
        range = RANGE;
        red = 0.35;
        green = 0.85;
        blue = 1.0;
        telegraph = false;
        // Mutex bits 1 and 2 (move and look), so no other task using either runs alongside this
        // one.
        func_75248_a(3);
    }

    /**
     * Configured beam.
     *
     * @param aimTicks aim ticks before each committed pass (at least 1)
     * @param burst    shots per committed pass (at least 1)
     * @param burstGap ticks between the shots of a burst (at least 1)
     * @param range    fire range in blocks
     * @param rgb      packed {@code 0xRRGGBB} line colour
     */
    public EntityAIBeamAttackSC(EntityCreature mob, double speed, int aimTicks,
                                int burst, int burstGap, double range, int rgb) {
        this.mob = mob;
        this.speed = speed;
        this.aimTicks = Math.max(1, aimTicks);
        this.burst = Math.max(1, burst);
        this.burstGap = Math.max(1, burstGap);
        this.range = range;
        // The colour reaches reddust through a zero-count particle call, where a red of exactly 0
        // is drawn as full red, so red is floored just above zero.
        red = Math.max(0.01, ((rgb >> 16) & 0xFF) / 255.0);
        green = ((rgb >> 8) & 0xFF) / 255.0;
        blue = (rgb & 0xFF) / 255.0;
        // Only this constructor can telegraph; the single-shot one never touches the action state.
        telegraph = mob instanceof IMobActionSC;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = mob.func_70638_az();
        if (t == null || !t.func_70089_S()) return false;
        // Only runs while the mob actually carries a gun.
        if (MobCombatSC.gun(mob) == null) return false;
        target = t;
        return true;
    }

    @Override
    public boolean func_75253_b() {
        // Keeps running exactly as long as it could start: a live target and a carried gun.
        return func_75250_a();
    }

    @Override
    public void func_75249_e() {
        sightIn = 0;
        reach = range;
        aim = 0;
        repath = 0;
        burstLeft = 0;
    }

    @Override
    public void func_75251_c() {
        target = null;
        aim = 0;
        burstLeft = 0;
        seen = false;
        show(false);
        stop();
    }

    @Override
    public void func_75246_d() {
        if (target == null) return;

        // sightIn starts at 0, so the first tick checks sight at once. After that, sight and reach
        // are sampled every SIGHT_CHECK ticks and reused in between.
        if (--sightIn <= 0) {
            seen = mob.func_70635_at().func_75522_a(target);
            // Storm conditions may shorten the usable range.
            reach = EmpStormSC.sightRange(mob.field_70170_p, range);
            sightIn = SIGHT_CHECK;
        }
        double distSq = mob.func_70068_e(target);
        boolean inRange = distSq <= reach * reach;

        mob.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
        move(distSq, seen, inRange);

        // The punch comes before the burst and reload checks, so it lands every 20 ticks within 2
        // blocks (FIST_SQ 4) whatever the gun is doing.
        if (fist > 0) fist--;
        if (distSq <= FIST_SQ && fist <= 0) {
            fist = 20;
            mob.func_71038_i();
            mob.func_70652_k(target);
        }

        // A started burst carries on before any reload or new aim.
        if (burstLeft > 0) {
            // The first shot of a burst fires with the aim pass and the rest follow every burstGap
            // ticks. Burst 3, gap 5: shots at ticks 0, 5 and 10, then the reload starts.
            if (--burstIn <= 0) {
                burstLeft--;
                burstIn = burstGap;
                ray();
                if (burstLeft == 0) reload = reloadTicks();
            }
            return;
        }

        if (reload > 0) {
            reload--;
            return;
        }
        if (seen && inRange) {
            aim++;
            if (aim == 1) {
                show(true);
                SoundsSC.play(mob.field_70170_p, mob.field_70165_t,
                    mob.field_70163_u + mob.func_70047_e(), mob.field_70161_v,
                    "mob.beam.aim", 0.8F, 1.0F);
            }
            // Re-drawn on aim 1, 5, 9 and so on, which is five traces with 20 aim ticks.
            if (aim % 4 == 1) line(6, false); // held aiming line, re-traced
            if (aim < aimTicks) return;
            aim = 0;
            show(false);
            // Reload is set here only for a single shot; a burst sets it after its last extra
            // shot.
            int rays = burstCount();
            if (rays > 1) {
                burstLeft = rays - 1;
                burstIn = burstGap;
            } else {
                reload = reloadTicks();
            }
            ray();
        } else {
            aim = 0;      // target broke / out of range — abort aim, no shot
            show(false);
        }
    }

    /** One hitscan shot applied to the target now, drawn as a line. */
    private void ray() {
        // Each shot rechecks life and direct line of sight. A blocked shot is skipped but still
        // uses up its place in the burst.
        if (target == null || !target.func_70089_S() || !mob.func_70685_l(target)) return;
        line(12, true);
        SoundsSC.play(mob.field_70170_p, mob.field_70165_t,
            mob.field_70163_u + mob.func_70047_e(), mob.field_70161_v, "mob.beam.shot", 1.0F, 1.0F);
        EntityLivingBase t = target;
        t.func_70097_a(DamageSource.func_76358_a(mob),
            beamDamage(MobCombatSC.gun(mob)));
    }

    /** Sets the aiming action state on mobs that carry it. */
    private void show(boolean on) {
        // The action state is only changed on the server.
        if (!telegraph || mob.field_70170_p.field_72995_K) return;
        IMobActionSC a = (IMobActionSC) mob;
        if (on) a.setMobAction(1);
        else if (a.mobAction() == 1) {
            a.setMobAction(0);
        }
    }

    /** Override to reposition while firing. Default: path toward the target until it is seen and in range, then hold. */
    protected void move(double distSq, boolean seen, boolean inRange) {
        if (!seen || !inRange) {
            // Repaths every 10 ticks rather than every tick.
            if (--repath <= 0) {
                mob.func_70661_as().func_75497_a(target, speed);
                repath = 10;
            }
        } else {
            // Stops the navigator on every tick the mob can fire, so it holds position while
            // aiming.
            mob.func_70661_as().func_75499_g();
        }
    }

    /** Called when the mob stops firing. Default: stop the navigator. */
    protected void stop() {
        mob.func_70661_as().func_75499_g();
    }

    /** Shots per committed aiming pass. Subclass-overridable. */
    protected int burstCount() { return burst; }

    /**
     * Per-shot beam damage for the mob's {@code gun}: the
     * {@link MobCombatSC#beamDamage} base, scaled by
     * {@link EntityArmoredMobSC#damageMul()} when the attacker is an armored
     * mob. Subclasses override it with their own values.
     */
    protected float beamDamage(WeaponType gun) {
        float d = MobCombatSC.beamDamage(gun);
        if (mob instanceof EntityArmoredMobSC) {
            d *= ((EntityArmoredMobSC) mob).damageMul();
        }
        return d;
    }

    /** Reload ticks after a shot or a finished burst. Subclass-overridable. */
    protected int reloadTicks() { return 20; }

    /**
     * Traces the beam — eye to current target position — as reddust points
     * (plus a hit spark on a shot). Server-side only.
     */
    private void line(int segments, boolean fire) {
        if (!(mob.field_70170_p instanceof WorldServer) || target == null) return;
        WorldServer w = (WorldServer) mob.field_70170_p;
        double sx = mob.field_70165_t, sy = mob.field_70163_u + mob.func_70047_e() - 0.1, sz = mob.field_70161_v;
        // The line aims at 60% of the target's height.
        double tx = target.field_70165_t, ty = target.field_70163_u + target.field_70131_O * 0.6, tz = target.field_70161_v;
        // Points sit at i/(segments+1) along the line, so both ends are left bare: with 6 segments
        // they run from 1/7 to 6/7.
        for (int i = 1; i <= segments; i++) {
            double f = (double) i / (segments + 1);
            // With a count of 0, the three offset values act as the reddust colour.
            w.func_147487_a("reddust",
                sx + (tx - sx) * f, sy + (ty - sy) * f, sz + (tz - sz) * f,
                0, red, green, blue, 1.0);
        }
        if (fire) {
            w.func_147487_a("fireworksSpark", tx, ty, tz, 6, 0.10, 0.10, 0.10, 0.05);
        }
    }
}

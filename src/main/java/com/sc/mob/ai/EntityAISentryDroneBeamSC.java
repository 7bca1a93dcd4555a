package com.sc.mob.ai;

import com.sc.hazard.EmpStormSC;
import com.sc.mob.EntitySentryDroneSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;

/**
 * The sentry drone's beam: an instant-hit attack with no projectile. While the
 * target is in sight and range the drone aims for 20 ticks with its light on
 * the target, then fires, damages it and reloads for 20 ticks.
 */
public class EntityAISentryDroneBeamSC extends EntityAIBase {

    /** ticks between line-of-sight checks */
    public static final int SIGHT_CHECK = 10;

    /** beam particle colour */
    private static final double R = 0.35, G = 0.85, B = 1.0;

    private final EntitySentryDroneSC drone;
    private EntityLivingBase target;
    private boolean seen;
    private int sightIn;
    private int aim;
    private int reload;
    private double range = 16.0;     // refreshed from EmpStormSC.sightRange

    public EntityAISentryDroneBeamSC(EntitySentryDroneSC drone) {
        this.drone = drone;
        func_75248_a(2);   // a beam does not strafe; it slews onto the mark
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = drone.func_70638_az();
        double r = 24.0;
        // The task holds a target up to 24 blocks out but fires only within range (16 by default),
        // so beyond that the drone just tracks.
        if (t != null && t.func_70089_S() && drone.func_70068_e(t) <= r * r) {
            target = t;
            return true;
        }
        return false;
    }

    @Override
    public boolean func_75253_b() {
        // target is re-read from the attack target on every check; aim and reload carry over if it
        // changes.
        return func_75250_a();
    }

    @Override
    public void func_75249_e() {
        sightIn = 0;   // check sight on the first tick
        aim = 0;
    }

    @Override
    public void func_75251_c() {
        target = null;
        aim = 0;
        seen = false;
        drone.setLight(null);
    }

    @Override
    public void func_75246_d() {
        if (target == null) return;

        drone.func_70671_ap().func_75651_a(target, 30f, 30f);
        faceTarget();

        if (--sightIn <= 0) {   // refresh sight and range every SIGHT_CHECK ticks
            seen = drone.func_70635_at().func_75522_a(target);
            range = EmpStormSC.sightRange(drone.field_70170_p, 16.0);
            sightIn = SIGHT_CHECK;
        }

        // While reloading, facing and sight are still kept up above, but aim does not advance.
        if (reload > 0) { reload--; return; }
        double r = range;
        // range dates from the last sight refresh, so it can lag by up to SIGHT_CHECK ticks.
        if (!seen || drone.func_70068_e(target) > r * r) {
            aim = 0;                              // the line broke: the charge bleeds off
            drone.setLight(null);
            return;
        }
        // Post-increment: the light and the aim sound fire only on the first aimed tick.
        if (aim++ == 0) {                         // the aim starts here
            drone.setLight(target);
            SoundsSC.play(drone.field_70170_p, drone.field_70165_t, drone.field_70163_u, drone.field_70161_v,
                    "mob.beam.aim", 0.8f, 1.3f);
        }
        // Fires on the 20th aimed tick in a row; any break sends aim back to 0.
        if (aim < 20) return;   // ...and is the warning

        aim = 0;
        // Reload is set before the last sight check, so a blocked shot still costs 20 ticks.
        reload = 20;
        drone.setLight(null);
        if (!drone.func_70685_l(target)) return;       // re-check sight right before firing
        line();
        SoundsSC.play(drone.field_70170_p, drone.field_70165_t, drone.field_70163_u, drone.field_70161_v,
                "mob.beam.shot", 1.0f, 1.2f);
        target.func_70097_a(DamageSource.func_76358_a(drone), EntitySentryDroneSC.BEAM_DAMAGE);
    }

    /** Spin the skin to the target: a flying machine faces where it shoots. */
    private void faceTarget() {
        double dx = target.field_70165_t - drone.field_70165_t;
        double dz = target.field_70161_v - drone.field_70161_v;
        // Degrees from +x, minus 90, give a yaw where 0 faces +z; a target due +z gives 90 - 90 =
        // 0.
        float f = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        drone.field_70759_as = f;
        drone.field_70761_aq = f;
        drone.field_70177_z = f;
    }

    /** Scatter the line with particles so the shot is visible — spawned
     *  server-side so every player near the fight sees it. */
    private void line() {
        if (!(drone.field_70170_p instanceof WorldServer)) return;
        WorldServer ws = (WorldServer) drone.field_70170_p;
        // The beam leaves at 40% of the drone's height and lands at 60% of the target's.
        double x0 = drone.field_70165_t, y0 = drone.field_70163_u + drone.field_70131_O * 0.4, z0 = drone.field_70161_v;
        double x1 = target.field_70165_t, y1 = target.field_70163_u + target.field_70131_O * 0.6, z1 = target.field_70161_v;
        int n = 12;
        for (int i = 1; i <= n; i++) {
            // Points at i/13 for i = 1..12, so no dust falls on either end; the spark burst marks
            // the target end.
            double k = (double) i / (n + 1);
            ws.func_147487_a("reddust",
                    x0 + (x1 - x0) * k, y0 + (y1 - y0) * k, z0 + (z1 - z0) * k,
                    0, R, G, B, 1.0);
        }
        ws.func_147487_a("fireworksSpark", x1, y1, z1, 6, 0.1, 0.1, 0.1, 0.05);
    }
}

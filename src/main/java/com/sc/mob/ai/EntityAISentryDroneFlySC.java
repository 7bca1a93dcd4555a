package com.sc.mob.ai;

import com.sc.mob.EntitySentryDroneSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;

/**
 * The sentry drone's flight: there is no ground to navigate, so this steers it
 * directly — patrol near home when all is quiet, and hover off a living target
 * when it has one, always inside its leash around home.
 */
public class EntityAISentryDroneFlySC extends EntityAIBase {

    private static final double STEER = 0.10;   // blend toward the desired velocity
    private static final double PATROL = 0.5;   // half speed while idling

    private final EntitySentryDroneSC drone;
    private double wx, wy, wz;                  // current patrol waypoint
    private int patrolIn;

    public EntityAISentryDroneFlySC(EntitySentryDroneSC drone) {
        this.drone = drone;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        return drone.func_70089_S();
    }

    @Override
    public boolean func_75253_b() {
        return drone.func_70089_S();
    }

    @Override
    public void func_75246_d() {
        // Without a home no steering is applied, and the drone keeps whatever velocity it has.
        if (!drone.hasOwnHome()) return;

        EntityLivingBase t = drone.func_70638_az();
        double tx, ty, tz, speed = 0.22;

        if (t != null && t.func_70089_S()) {
            // Hold 7 blocks out from the target, 2 above its eyes.
            double dx = drone.field_70165_t - t.field_70165_t, dz = drone.field_70161_v - t.field_70161_v;
            double d = MathHelper.func_76133_a(dx * dx + dz * dz);
            // Straight above or below the target the direction is undefined, so it falls back to
            // +x.
            if (d < 0.1) { dx = 1; dz = 0; d = 1; }
            // A drone 3 blocks east of the target aims for 7 blocks east of it.
            tx = t.field_70165_t + (dx / d) * 7.0;
            tz = t.field_70161_v + (dz / d) * 7.0;
            ty = t.field_70163_u + t.func_70047_e() + 2.0;
        } else {
            // Quiet patrol around home: pick a fresh spot every ~3–7 seconds.
            double dx = wx - drone.field_70165_t, dy = wy - drone.field_70163_u, dz = wz - drone.field_70161_v;
            // patrolIn starts at 0, so the first quiet tick picks a waypoint. It also picks again
            // once the drone is within 1 block of the waypoint.
            if (--patrolIn <= 0 || dx * dx + dy * dy + dz * dz < 1.0) pickPatrol();
            tx = wx;
            ty = wy;
            tz = wz;
            speed *= PATROL;
        }

        // Clamp the target inside the leash around home…
        double hx = drone.homeX() + 0.5, hz = drone.homeZ() + 0.5;
        double lx = tx - hx, lz = tz - hz;
        double l = MathHelper.func_76133_a(lx * lx + lz * lz);
        // One block inside the leash, so the clamped point is not right on its edge.
        double leash = drone.leash() - 1.0;
        // Only horizontal distance is clamped: the point is pulled onto the circle around home,
        // keeping its direction.
        if (l > leash) {
            tx = hx + (lx / l) * leash;
            tz = hz + (lz / l) * leash;
        }
        ty = Math.max(drone.homeY() - 6, Math.min(drone.homeY() + 6, ty));   // …and within 6 of home height
        steer(tx, ty, tz, speed);
    }

    /** Pick a random waypoint near home, within 2 blocks of home height, inside the leash. */
    private void pickPatrol() {
        // 60 to 139 ticks, about 3 to 7 seconds.
        patrolIn = 60 + drone.func_70681_au().nextInt(80);
        // The patrol square reaches leash - 8 blocks each way from home, but at least 2; a leash
        // of 20 gives 12.
        int r = Math.max(2, drone.leash() - 8);
        for (int t = 0; t < 4; t++) {   // a few tries to find a clear open cell
            double x = drone.homeX() + 0.5 + (drone.func_70681_au().nextDouble() * 2 - 1) * r;
            double z = drone.homeZ() + 0.5 + (drone.func_70681_au().nextDouble() * 2 - 1) * r;
            // Within 2 blocks above or below homeY + 0.5.
            double y = drone.homeY() + 0.5 + (drone.func_70681_au().nextDouble() * 2 - 1) * 2;
            if (clearWay(x, y, z)) { wx = x; wy = y; wz = z; return; }
        }
        // Nowhere clear: hold position.
        wx = drone.field_70165_t; wy = drone.field_70163_u; wz = drone.field_70161_v;
    }

    /** True when the drone's box can move in a straight line to (x,y,z)
     *  without hitting anything, so it never picks a spot it can't fly to. */
    private boolean clearWay(double x, double y, double z) {
        double dx = x - drone.field_70165_t, dy = y - drone.field_70163_u, dz = z - drone.field_70161_v;
        double d = MathHelper.func_76133_a(dx * dx + dy * dy + dz * dz);
        if (d < 0.001) return true;
        dx /= d; dy /= d; dz /= d;
        AxisAlignedBB box = drone.field_70121_D.func_72329_c();
        // Tests whole-block steps below d only, so the last partial step is never tested; d = 5.5
        // tests 5 positions.
        for (int i = 1; i < d; i++) {
            box.func_72317_d(dx, dy, dz);
            if (!drone.field_70170_p.func_72945_a(drone, box).isEmpty()) return false;
        }
        return true;
    }

    /** Ease the velocity toward the heading to (x,y,z) at up to `speed`. */
    private void steer(double x, double y, double z, double speed) {
        double dx = x - drone.field_70165_t, dy = y - drone.field_70163_u, dz = z - drone.field_70161_v;
        double d = MathHelper.func_76133_a(dx * dx + dy * dy + dz * dz);
        // Speed falls off linearly inside 2 blocks: at 1 block out it is halved.
        if (d < 2.0) speed *= d / 2.0;   // brake as it arrives so it can park
        double vx = d > 0.001 ? dx / d * speed : 0;
        double vy = d > 0.001 ? dy / d * speed : 0;
        double vz = d > 0.001 ? dz / d * speed : 0;

        // Each tick closes 10% of the gap to the desired velocity, so turns and stops are gradual.
        drone.field_70159_w += (vx - drone.field_70159_w) * STEER;
        drone.field_70181_x += (vy - drone.field_70181_x) * STEER;
        drone.field_70179_y += (vz - drone.field_70179_y) * STEER;

        // Bumped into a wall: lift over it.
        if (drone.field_70123_F) drone.field_70181_x += 0.04;

        // Yaw is left alone while there is a target. Without one, the drone faces its horizontal
        // motion once that exceeds 0.01 blocks a tick.
        if (drone.func_70638_az() == null
                && drone.field_70159_w * drone.field_70159_w + drone.field_70179_y * drone.field_70179_y > 0.0001)
            drone.field_70177_z = drone.field_70761_aq = (float) (Math.atan2(drone.field_70179_y, drone.field_70159_w)
                    * 180.0 / Math.PI) - 90.0f;
    }
}

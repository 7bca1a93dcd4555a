/*
 * Sets the phantom's velocity directly every tick. With a live target it flies toward the target's
 * vertical middle at up to 0.25; otherwise it flies to a random drift point at up to 0.06.
 * Velocity eases 30% per tick toward the wanted vector, and the yaw faces the target or the drift
 * direction. A drift point is replaced after 120 idle ticks or once reached within one block.
 * Chasing a target sets that counter to 120, so the first idle tick afterward picks a fresh point.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityPhantomSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.MathHelper;

/**
 * Movement only. The phantom flies toward the middle of its target; with no target it
 * drifts to random spots a few blocks above the ground.
 */
public class EntityAIPhantomFlySC extends EntityAIBase {

    private static final int DRIFT_RANGE = 8;
    private static final int DRIFT_GIVE_UP = 120;
    private static final double REACHED_SQ = 1.0D;
    private static final double HANG = 0.6D;    // how close to the target it stops
    private static final double EASE = 0.30D;   // how fast velocity blends toward the wanted one

    private final EntityPhantomSC phantom;
    private double wx;
    private double wy;
    private double wz;
    /**
     * Starts at the give-up count, so the first idle tick picks a drift point instead of flying to
     * the zeroed wx, wy, wz.
     */
    private int drifting = DRIFT_GIVE_UP;

    public EntityAIPhantomFlySC(EntityPhantomSC phantom) {
        this.phantom = phantom;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // Always runs, since both targeted flight and idle drift live in this task.
        return true;
    }

    @Override
    public boolean func_75253_b() {
        return true;
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase target = phantom.func_70638_az();
        double tx;
        double ty;
        double tz;
        double speed;
        if (target != null && target.func_70089_S()) {
            tx = target.field_70165_t;
            // Lines the phantom's middle up with the target's: half the target's field_70131_O up,
            // minus half its own.
            ty = target.field_70163_u + target.field_70131_O * 0.5D - phantom.field_70131_O * 0.5D;
            tz = target.field_70161_v;
            speed = 0.25D;
            drifting = DRIFT_GIVE_UP;
        } else {
            if (++drifting >= DRIFT_GIVE_UP || phantom.func_70092_e(wx, wy, wz) <= REACHED_SQ) {
                pickDrift();
            }
            tx = wx;
            ty = wy;
            tz = wz;
            speed = 0.06D;
        }

        double dx = tx - phantom.field_70165_t;
        double dy = ty - phantom.field_70163_u;
        double dz = tz - phantom.field_70161_v;
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);

        double wantX = 0;
        double wantY = 0;
        double wantZ = 0;
        // Stops short: within 0.6 when target is non-null, or 0.2 of a drift point. Inside that
        // distance the wanted velocity stays zero.
        if (d > (target != null ? HANG : REACHED_SQ * 0.2D)) {
            // Caps the wanted speed at the remaining distance. For example, d 0.1 with speed 0.25
            // gives a wanted speed of 0.1, so it does not overshoot.
            double scale = Math.min(speed, d) / d;
            wantX = dx * scale;
            wantY = dy * scale;
            wantZ = dz * scale;
        }

        // Ease toward the wanted velocity instead of snapping to it.
        phantom.field_70159_w += (wantX - phantom.field_70159_w) * EASE;
        phantom.field_70181_x += (wantY - phantom.field_70181_x) * EASE;
        phantom.field_70179_y += (wantZ - phantom.field_70179_y) * EASE;

        // Face the target if there is one, otherwise the drift direction.
        double aimX = target != null ? target.field_70165_t - phantom.field_70165_t : wantX;
        double aimZ = target != null ? target.field_70161_v - phantom.field_70161_v : wantZ;
        if (aimX * aimX + aimZ * aimZ > 1.0E-4D) {
            float yaw = (float) (Math.atan2(aimZ, aimX) * 180.0D / Math.PI) - 90.0F;
            phantom.field_70177_z = phantom.field_70759_as = phantom.field_70761_aq = yaw;
        }
    }

    /**
     * Picks a point up to 8 whole blocks away on each horizontal axis. Its height is 1 to 6 above
     * func_72976_f when that column passes func_72899_e, otherwise above the phantom's y minus 1.
     * The height is clamped between 2 and func_72800_K minus 4, and the drift counter resets.
     */
    private void pickDrift() {
        drifting = 0;
        wx = phantom.field_70165_t + (phantom.func_70681_au().nextInt(2 * DRIFT_RANGE + 1) - DRIFT_RANGE);
        wz = phantom.field_70161_v + (phantom.func_70681_au().nextInt(2 * DRIFT_RANGE + 1) - DRIFT_RANGE);
        int x = MathHelper.func_76128_c(wx);
        int z = MathHelper.func_76128_c(wz);
        double ground = phantom.field_70163_u - 1;
        if (phantom.field_70170_p.func_72899_e(x, 64, z)) {
            ground = phantom.field_70170_p.func_72976_f(x, z);
        }
        int up = 1 + phantom.func_70681_au().nextInt(6); // 1..6 blocks over ground
        wy = Math.max(2, Math.min(phantom.field_70170_p.func_72800_K() - 4, ground + up));
    }

}

package com.sc.mob.ai;

import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.EntityRepairDroneSC;
import com.sc.mob.MobArmorSC;
import com.sc.mob.MobCombatSC;

import net.minecraft.entity.ai.EntityAIBase;

/**
 * Holds the repair drone on its shell — a slow orbit around the host above
 * head height, hovering. While close to the shell it recharges the shell's
 * armor reserve.
 *
 * <p>Control is direct: the drone's motion is steered onto the orbit point,
 * with no pathfinding.
 */
public class EntityAIDroneRepairSC extends EntityAIBase {

    private static final double ACCEL = 0.08;
    private static final double SPIN = 0.06;
    private final EntityRepairDroneSC drone;

    public EntityAIDroneRepairSC(EntityRepairDroneSC drone) {
        this.drone = drone;
        // Takes mutex bits 1, 2 and 4, so no other task sharing any of them runs alongside.
        func_75248_a(7);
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
    public boolean func_75252_g() {
        // Not interruptible; only the drone's death ends it.
        return false;
    }

    @Override
    public void func_75251_c() {
        if (drone.mobAction() == 10) {
            drone.setMobAction(0);
        }
    }

    @Override
    public void func_75246_d() {
        EntityHollowShellSC shell = drone.shell();
        if (drone.field_70128_L) return;
        if (shell == null) { // no shell — bob in place
            drone.setMobAction(0);
            // Adds a small sine to vertical speed and damps 10% of it each tick.
            drone.field_70181_x += Math.sin(drone.field_70173_aa * 0.1) * 0.01 - drone.field_70181_x * 0.1;
            return;
        }
        // At 0.06 rad per tick the orbit takes about 105 ticks. The entity id shifts the phase so
        // several drones on one shell spread around it.
        double a = drone.field_70173_aa * SPIN + drone.func_145782_y() * 2.1;
        double rx = shell.field_70165_t + Math.cos(a) * 1.4;
        double rz = shell.field_70161_v + Math.sin(a) * 1.4;
        double ry = shell.field_70163_u + 2.4 + Math.sin(a * 0.7) * 0.15; // hover above the shell
        steer(rx, ry, rz);
        // Face the shell.
        float face = MobCombatSC.yawTo(drone.field_70165_t, drone.field_70161_v, shell.field_70165_t, shell.field_70161_v);
        drone.field_70177_z = face;
        drone.field_70759_as = face;
        drone.field_70761_aq = face;

        // Recharge the shell's reserve while close, below max and not being streamed.
        MobArmorSC armor = shell.mobArmor();
        long now = drone.field_70170_p.func_82737_E();
        boolean inRange = drone.func_70068_e(shell) <= 36.0; // <= 6 blocks
        boolean hurt = armor.reserveMax > 0 && armor.reserve < armor.reserveMax;
        // Recharge waits until streamUntil has passed.
        boolean hosed = armor.streamUntil <= now;
        if (inRange && hurt && hosed) {
            drone.setMobAction(10);
            // Adds 3 reserve every 20 ticks; adding the id staggers drones so they do not all
            // recharge on the same tick.
            if ((now + drone.func_145782_y()) % 20 == 0) armor.recharge(3.0F);
        } else {
            drone.setMobAction(0);
        }
    }

    /** Eases the drone's velocity toward the orbit point and caps it. */
    private void steer(double x, double y, double z) {
        double dx = x - drone.field_70165_t;
        double dy = y - drone.field_70163_u;
        double dz = z - drone.field_70161_v;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Guards the division by len below.
        if (len < 0.001) return;
        // The velocity change is min(0.08, len/4) toward the point: 2 blocks away it pushes 0.08,
        // 0.1 away only 0.025.
        double k = Math.min(ACCEL, len * 0.25) / len;
        drone.field_70159_w += dx * k;
        drone.field_70181_x += dy * k;
        drone.field_70179_y += dz * k;
        double v = Math.sqrt(drone.field_70159_w * drone.field_70159_w
            + drone.field_70181_x * drone.field_70181_x + drone.field_70179_y * drone.field_70179_y);
        // Scaling all three components keeps the direction while capping speed at 0.35 blocks per
        // tick.
        if (v > 0.35) {
            double s = 0.35 / v;
            drone.field_70159_w *= s;
            drone.field_70181_x *= s;
            drone.field_70179_y *= s;
        }
    }
}

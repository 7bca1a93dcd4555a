/*
 * Gives the Eclipse mob a short teleport that either lands near its attack target or jumps away
 * from a nearby player while fleeing() holds. func_75250_a picks and stores a destination through
 * pick(). func_75249_e sets a cooldown and the action value 13, and func_75246_d holds the mob
 * still for TRIES updates before go() performs the move. go() re-checks the stored spot and posts
 * a Forge EnderTeleportEvent that can cancel or move it, then teleports with particles and sound.
 * standable() and noEnder() are the placement and field tests shared by pick() and go().
 */
package com.sc.mob.ai;

import com.sc.mob.EntityEclipseSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.EnderTeleportEvent;

public class EntityAIEclipseBlinkSC extends EntityAIBase {

    /**
     * Used twice: as the number of random destination tries in pick() and as the number of updates
     * the mob waits before go() runs.
     */
    private static final int TRIES     = 10;
    /**
     * Vertical scan window for pick(): levels from UP above down to DOWN below the reference
     * height, 10 levels in all.
     */
    private static final int DOWN      = 6;
    private static final int UP        = 3;

    private final EntityEclipseSC mob;
    /**
     * Value of field_70173_aa before which the blink may not start; set 20 ahead after a failed
     * search and 100 to 200 ahead on each start.
     */
    private int readyAt;
    private int ticks;
    private boolean running;

    /**
     * Destination chosen in func_75250_a and consumed by go() TRIES updates later.
     */
    private double toX, toY, toZ;

    public EntityAIEclipseBlinkSC(EntityEclipseSC mob) {
        this.mob = mob;
        func_75248_a(0x3);
    }

    @Override
    public boolean func_75250_a() {
        // Refuses while cooling down, while suppressed(1) holds, or while the action value is 2,
        // which EntityAIEclipseStrikeSC sets for its wind-up, so a blink does not start during a
        // strike telegraph.
        if (mob.field_70173_aa < readyAt || mob.mobArmor().suppressed(1)
            || mob.mobAction()
               == 2) {
            return false;
        }
        EntityLivingBase t = mob.func_70638_az();
        // The player lookup via func_72856_b(mob, 24) only runs when fleeing; that player is what
        // the blink moves away from.
        EntityPlayer near = mob.fleeing()
            ? mob.field_70170_p.func_72856_b(mob, 24) : null;
        // When not fleeing, a live target at least 3 blocks away is required, since the squared
        // distance is compared with 9.
        if (!mob.fleeing() && (t == null || !t.func_70089_S() || mob.func_70068_e(t) < 9)) {
            return false;
        }
        if (mob.fleeing() && near == null) {
            return false;
        }
        double[] at = pick(mob.fleeing() ? (Entity) near : t,
                           mob.fleeing());
        // A failed search retries after 20 ticks instead of the full cooldown, so the ten random
        // tries in pick() are not rerun on every check.
        if (at == null) {
            readyAt = mob.field_70173_aa + 20;
            return false;
        }
        this.toX = at[0];
        this.toY = at[1];
        this.toZ = at[2];
        return true;
    }

    @Override
    public void func_75249_e() {
        ticks = 0;
        running = true;
        // nextInt(101) yields 0 to 100, so the next blink is 100 to 200 ticks away; this cooldown
        // is charged even if the blink is later aborted.
        readyAt = mob.field_70173_aa + 100 + mob.func_70681_au()
                                                .nextInt(101);
        mob.func_70661_as().func_75499_g();
        mob.setMobAction(13);
        mob.func_85030_a("mob.endermen.stare", 0.6F, 1.6F);
    }

    @Override
    public boolean func_75253_b() {
        return running && mob.func_70089_S();
    }

    @Override
    public boolean func_75252_g() {
        return false;
    }

    @Override
    public void func_75251_c() {
        // Clears the action only if it is still 13, so a value set meanwhile by another task is
        // left alone.
        if (mob.mobAction() == 13) {
            mob.setMobAction(0);
        }
        running = false;
    }

    @Override
    public void func_75246_d() {
        if (!running) {
            return;
        }
        // Navigation is cleared every update so the mob stays in place during the wait.
        mob.func_70661_as().func_75499_g();
        if (mob.mobArmor().suppressed(1)) {
            running = false;
            return;
        }
        // go() runs on the TRIES-th update after the start, that is the 10th.
        if (++ticks < TRIES) {
            return;
        }
        running = false;
        go();
    }

    private void go() {
        World w = mob.field_70170_p;
        int bx = MathHelper.func_76128_c(toX);
        int by = MathHelper.func_76128_c(toY);
        int bz = MathHelper.func_76128_c(toZ);
        // The world may have changed during the wait, so the stored spot is tested again; a failed
        // test drops the blink without retrying.
        if (!standable(w, bx, by, bz)
            || noEnder(w, toX, toY, toZ)) {
            return;
        }
        EnderTeleportEvent ev = new EnderTeleportEvent(mob,
                                                       toX, toY, toZ, 0);
        // A cancelled event aborts the blink; otherwise the event's target fields are used, since
        // listeners may have moved them.
        if (MinecraftForge.EVENT_BUS.post(ev)) {
            return;
        }
        // The old position is captured before the move so the departure particles and sound appear
        // where the mob stood.
        double fx = mob.field_70165_t;
        double fy = mob.field_70163_u;
        double fz = mob.field_70161_v;
        mob.func_70634_a(ev.targetX, ev.targetY, ev.targetZ);
        mob.field_70143_R = 0;
        if (w instanceof WorldServer) {
            WorldServer ws = (WorldServer) w;
            ws.func_147487_a("reddust", fx,                 fy + 1, fz,
                             24, 0.3, 0.6, 0.3, 0);
            ws.func_147487_a("portal", fx,                   fy + 1, fz,
                             20, 0.3, 0.6, 0.3, 0.6);
            ws.func_147487_a("reddust", ev.targetX,
                             ev.targetY + 1, ev.targetZ, 24, 0.3, 0.6, 0.3, 0);
        }
        w.func_72908_a(fx, fy, fz, "mob.endermen.portal", 0.8F, 0.6F);
        mob.func_85030_a("mob.endermen.portal", 0.8F, 0.6F);
    }

    private double[] pick(Entity from, boolean flee) {
        World w = mob.field_70170_p;
        for (int i = 0; i < TRIES; i++) {
            double x;
            double z;
            // Flee branch: the angle points from the player to the mob, jittered by up to ±0.6
            // rad, and the radius is 5.6 to 8 blocks from the mob. Example: a player due west
            // gives an angle near 0, so x grows by up to 8.
            if (flee) {
                double ang = Math.atan2(mob.field_70161_v - from.field_70161_v,
                                        mob.field_70165_t - from.field_70165_t)
                             + (mob.func_70681_au().nextDouble()
                                - 0.5) * 1.2;
                double r = 8.0
                           * (0.7 + mob.func_70681_au().nextDouble() * 0.3);
                x = mob.field_70165_t + Math.cos(ang) * r;
                z = mob.field_70161_v + Math.sin(ang) * r;
            }
            else {
                // Chase branch: the angle is from.field_70177_z minus 90 degrees, jittered by up
                // to ±100 degrees, and the spot lies 1.5 to 3 blocks from the target.
                double ang = Math.toRadians(from.field_70177_z
                                            - 90 + (mob.func_70681_au().nextDouble() - 0.5) * 200);
                double r = 1.5 + mob.func_70681_au().nextDouble() * 1.5;
                x = from.field_70165_t + Math.cos(ang) * r;
                z = from.field_70161_v + Math.sin(ang) * r;
                // cap the jump at 8 blocks from the mob's current position
                double dx = x - mob.field_70165_t;
                double dz = z - mob.field_70161_v;
                double d = Math.sqrt(dx * dx + dz * dz);
                // Example: with the target 10 blocks east and a landing point 11 blocks away, d is
                // 11, so the point is pulled back to 8 blocks from the mob in the same direction.
                if (d > 8.0) {
                    x = mob.field_70165_t
                        + dx / d * 8.0;
                    z = mob.field_70161_v
                        + dz / d * 8.0;
                }
            }
            int bx = MathHelper.func_76128_c(x);
            int bz = MathHelper.func_76128_c(z);
            // Fleeing scans around the mob's own height, chasing around the target's height.
            int by0 = MathHelper.func_76128_c(
                flee ? mob.field_70163_u : from.field_70163_u);
            // The scan runs top-down from by0+3 to by0-6, so the highest standable level in the
            // column wins.
            for (int y = by0 + UP; y >= by0 - DOWN; y--) {
                if (!standable(w, bx, y, bz)) {
                    continue;
                }
                double tx = bx + 0.5;
                double tz = bz + 0.5;
                // If the spot or the mob's own position lies in a field, this try is abandoned
                // (break, not continue) and lower levels of the column are skipped; while the mob
                // stands in a field every try ends this way and null is returned.
                if (noEnder(w, tx, y, tz)
                    || noEnder(w, mob.field_70165_t,
                               mob.field_70163_u,
                               mob.field_70161_v)) {
                    break;
                }
                return new double[] { tx, y, tz };
            }
        }
        return null;
    }

    private static boolean standable(World w, int x, int y, int z) {
        // Rejects y below 1, y within 2 of the func_72800_K limit so feet and head fit, and
        // positions where func_72899_e fails.
        if (y < 1 || y >= w.func_72800_K() - 2
            || !w.func_72899_e(x, y, z)) {
            return false;
        }
        Block under = w.func_147439_a(x, y - 1, z);
        // The material below must pass func_76220_a and fail func_76224_d; the feet and head
        // materials must fail both func_76230_c and func_76224_d.
        if (!under.func_149688_o().func_76220_a()
            || under
                   .func_149688_o().func_76224_d()) {
            return false;
        }
        Block feet = w.func_147439_a(x, y, z);
        Block head = w.func_147439_a(x, y + 1, z);
        return !feet.func_149688_o().func_76230_c()
               && !feet.func_149688_o().func_76224_d()
               && !head.func_149688_o().func_76230_c()
               && !head.func_149688_o().func_76224_d();
    }

    private static boolean noEnder(World w, double x, double y, double z) {
        // Probes one block above the given point, so a field at head height blocks it; any
        // non-null result from fieldWith counts as blocking.
        return TileEntityFieldGeneratorSC.fieldWith(w, 2,
                                                    x, y + 1, z) != null;
    }
}

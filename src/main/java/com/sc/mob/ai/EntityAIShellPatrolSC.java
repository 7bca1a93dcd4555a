package com.sc.mob.ai;

import com.sc.mob.EntityHollowShellSC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

/**
 * The deployment's life: the leader wanders a beat near home and pauses
 * between walks; the rest FOLLOW, holding rank slots off the leader's
 * facing. Runs only while the shell has a patrol, a node, no attack
 * target and is not rebooting.
 */
public class EntityAIShellPatrolSC extends EntityAIBase {

    /** Ticks between regroups — short enough that a deployment stays a
     *  deployment, long enough that ranks aren't hunting every module. */
    public static final int REGROUP = 40;
    /** Follower re-steer cadence (pathfind recompute is the expensive bit). */
    public static final int FOLLOW = 10;
    /**
     * A finished walk waits 60 to 160 ticks inclusive before the next one, while a fresh start
     * waits only 0 to 59.
     */
    public static final int PAUSE_MIN = 60;
    public static final int PAUSE_MAX = 160;
    /**
     * Election scan half-width is 24 blocks in X and Z and 8 in Y around our box. Shells further
     * out are not counted, so they can end up electing a different leader.
     */
    private static final double REACH = 24.0;

    /** Stable order within a deployment: UUID compare, the one tiebreak
     *  every module in the world sees identically. */
    private static final Comparator<EntityHollowShellSC> BY_UUID =
            new Comparator<EntityHollowShellSC>() {
                @Override
                public int compare(EntityHollowShellSC a, EntityHollowShellSC b) {
                    return a.func_110124_au().compareTo(b.func_110124_au());
                }
            };

    private final EntityHollowShellSC mob;
    private final double speed;

    private EntityHollowShellSC leader;
    private int rank;
    private int regroupIn;
    private int followIn;
    private int pause;
    private boolean walking;
    private double wx, wz;

    public EntityAIShellPatrolSC(EntityHollowShellSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.func_75248_a(1); // movement lane
    }

    @Override
    public boolean func_75250_a() {
        // This is also the continue test, so gaining an attack target or starting a reboot stops
        // the patrol on the next check.
        return mob.patrol() != 0L && mob.hasNode() && mob.func_70638_az() == null
                && !mob.rebooting();
    }

    @Override
    public boolean func_75253_b() {
        return this.func_75250_a();
    }

    @Override
    public void func_75249_e() {
        // Zero so the first tick runs an election before choosing between lead and follow.
        regroupIn = 0;
        followIn = 0;
        walking = false;
        // Staggers the first walk. A pause of 0 walks on the first lead tick, since the decrement
        // takes it below 1.
        pause = mob.func_70681_au().nextInt(PAUSE_MIN);
    }

    @Override
    public void func_75251_c() {
        leader = null;
        walking = false;
    }

    @Override
    public void func_75246_d() {
        if (--regroupIn <= 0) {
            regroupIn = REGROUP;
            regroup();
        }
        // When the leader is self, unset or dead, this shell leads.
        if (leader == null || leader == mob || !leader.func_70089_S()) {
            lead();
        } else {
            follow();
        }
    }

    /**
     * Recompute who leads: the lowest-UUID live shell of our deployment in
     * radius — every module in the world elects the same leader without a
     * vote. Refreshed every REGROUP ticks; a dead leader is caught by the
     * liveness check in the tick loop.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void regroup() {
        List found = mob.field_70170_p.func_72872_a(EntityHollowShellSC.class,
                mob.field_70121_D.func_72314_b(REACH, 8.0, REACH));
        List<EntityHollowShellSC> mine = new ArrayList<EntityHollowShellSC>();
        for (Object o : found) {
            EntityHollowShellSC s = (EntityHollowShellSC) o;
            // A shell belongs to our deployment only if its patrol value is equal to ours. Dead
            // shells are skipped so a corpse never leads.
            if (s.func_70089_S() && s.patrol() == mob.patrol()) {
                mine.add(s);
            }
        }
        // Self is authoritative — if the scan missed us, we still know we're ours
        if (!mine.contains(mob)) {
            mine.add(mob);
        }
        Collections.sort(mine, BY_UUID);
        // The lowest UUID sorts to index 0. Rank is never -1 because self was added above, and
        // rank 0 is the leader itself.
        leader = mine.get(0);
        rank = mine.indexOf(mob);
    }

    /**
     * Lead: walk to random points near home, pausing between walks.
     */
    private void lead() {
        if (walking) {
            double dx = wx - mob.field_70165_t;
            double dz = wz - mob.field_70161_v;
            // The walk also ends when the navigator has no path left, so an unreachable waypoint
            // still frees the leader to pause and pick again.
            if (mob.func_70661_as().func_75500_f() || dx * dx + dz * dz < 1.5 * 1.5) {
                walking = false;
                pause = PAUSE_MIN + mob.func_70681_au().nextInt(PAUSE_MAX - PAUSE_MIN + 1);
            }
            return;
        }
        if (--pause > 0) {
            return;
        }
        // Each waypoint axis lands within ±20 blocks of home's block centre, from nextInt(41) -
        // 20.
        int span = Math.max(2, 20);
        wx = mob.homeX() + 0.5 + mob.func_70681_au().nextInt(2 * span + 1) - span;
        wz = mob.homeZ() + 0.5 + mob.func_70681_au().nextInt(2 * span + 1) - span;
        walking = mob.func_70661_as().func_75492_a(wx, groundY(mob.field_70170_p, wx, wz), wz, speed);
        if (!walking) {
            pause = 20; // couldn't path there — don't hammer the pathfinder
        }
    }

    private void follow() {
        if (--followIn > 0) {
            return;
        }
        followIn = FOLLOW;
        // A rank slot to alternating sides of the leader's facing, two
        // blocks further out per pair of ranks
        double yaw = Math.toRadians(leader.field_70761_aq);
        // (rx, rz) is perpendicular to the facing (-sin, cos), so it runs along the leader's side
        // axis.
        double rx = -Math.cos(yaw);
        double rz = -Math.sin(yaw);
        // Odd ranks take one side and even ranks the other, with each pair stepping out two
        // blocks: rank 1 → +2, rank 2 → -2, rank 3 → +4, rank 4 → -4.
        int side = (rank % 2 == 1) ? 1 : -1;
        double off = 2.0 * ((rank + 1) / 2);
        double sx = leader.field_70165_t + rx * side * off;
        double sz = leader.field_70161_v + rz * side * off;
        double dx = sx - mob.field_70165_t;
        double dz = sz - mob.field_70161_v;
        double d2 = dx * dx + dz * dz;
        // Inside 1.5 blocks of the slot it stops instead of re-pathing onto it.
        if (d2 < 1.5 * 1.5) {
            mob.func_70661_as().func_75499_g();
            return;
        }
        // Hurry when the slot is far off
        mob.func_70661_as().func_75492_a(sx, leader.field_70163_u, sz,
                d2 > 6.0 * 6.0 ? speed * 1.3 : speed);
    }

    /** Ground sample: the surface top if it is near our height, else home. */
    private double groundY(World w, double x, double z) {
        int bx = MathHelper.func_76128_c(x);
        int bz = MathHelper.func_76128_c(z);
        // When this check on the column fails, home height is used without sampling the column.
        if (!w.func_72899_e(bx, 64, bz)) {
            return mob.homeY();
        }
        int top = w.func_72976_f(bx, bz);
        // The surface top is accepted only within 6 blocks of our current Y. A much higher or
        // lower top falls back to home height.
        return Math.abs(top - mob.field_70163_u) <= 6 ? top : mob.homeY();
    }
}

package com.sc.settle.caravan.ai;

import com.sc.settle.caravan.CaravanRunSC;
import com.sc.settle.caravan.CaravanSC;
import com.sc.settle.caravan.EntityCaravanGuardSC;
import com.sc.settle.caravan.EntityCaravanMasterSC;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * Walks the caravan master along the waypoints of his run. He steers straight at the
 * current waypoint; if he barely moves for a while, the navigator is asked for a path,
 * and a waypoint it cannot reach is skipped.
 *
 * When the run holds or a threat is around, he stops walking the route, looks at the
 * threat and moves behind his guards, or away from the threat when he has no guards.
 */
public class EntityAICaravanWalkSC extends EntityAIBase
{
    /** How close to the mark still counts as in place (blocks). */
    public static final double REACH = 1.5d;
    /** How far behind the guards, away from the threat, we hide. */
    public static final double HIDE_BEHIND = 3.0d;
    /** How far away from the threat we head when there are no guards. */
    public static final double HIDE_AWAY = 8.0d;

    /** Least distance we must cover per check to not count as stuck. */
    public static final double STUCK_MOVE = 0.5d;
    /** Ticks between stuck checks. */
    public static final int STUCK_TICKS = 40;
    /** How long a navigator path asked for after getting stuck is left to run. */
    public static final int ASSIST_TICKS = 80;
    /** Ticks between repaths while hiding. */
    private static final int REPATH = 10;

    private final EntityCaravanMasterSC m;

    private double lastX, lastZ;
    private int clock;
    /** Ticks left for the navigator path asked for after getting stuck. */
    private int assist;
    /** Countdown to the next repath while hiding. */
    private int repath;
    /** Whether we are currently hiding. Cleared when he walks again. */
    private boolean hiding;

    public EntityAICaravanWalkSC(EntityCaravanMasterSC m)
    {
        this.m = m;
        this.func_75248_a(1);
    }

    /**
     * Stays active for as long as the master belongs to a run.
     */
    @Override public boolean func_75250_a() { return CaravanSC.runOf(m) != null; }
    @Override public boolean func_75253_b() { return this.func_75250_a(); }

    @Override
    public void func_75249_e()
    {
        this.lastX = m.field_70165_t;
        this.lastZ = m.field_70161_v;
        this.repath = 0;
        this.clock = this.assist = 0;
        this.hiding = false;
    }

    @Override
    public void func_75251_c()
    {
        m.func_70661_as().func_75499_g();
        this.hiding = false;
        this.assist = 0;
    }

    @Override
    public void func_75246_d()
    {
        CaravanRunSC run = CaravanSC.runOf(m);
        if (run == null) return;

        // The run's threat counts only while it holds. Otherwise, or if it has none, the master's
        // own danger() is used.
        EntityLivingBase threat = run.holds() ? run.threat() : null;
        if (threat == null) threat = m.danger();

        // A run that holds with no threat still goes to hide(), which just stops him in place.
        if (threat == null && !run.holds())
        {
            // Clears the hiding path so it stops pulling him before steering resumes.
            if (this.hiding) { this.hiding = false; m.func_70661_as().func_75499_g(); }

            int[] p = run.waypoint(m.field_70170_p);
            // Reached the waypoint: move on to the next one.
            if (p != null && this.dist2(p) <= REACH * REACH)
            {
                // Advancing resets the stuck clock and any assist, so each waypoint gets a fresh
                // 40-tick window.
                run.passed();
                p = run.waypoint(m.field_70170_p);
                this.clock = this.assist = 0;
                m.func_70661_as().func_75499_g();
            }
            if (p == null) return;

            // While an assisting navigator path is running, let it finish.
            if (this.assist > 0)
            {
                this.assist--;
                // When this check passes, the assist ends early and steering resumes in the same
                // tick. Otherwise the path runs for up to ASSIST_TICKS (80).
                if (m.func_70661_as().func_75500_f()) this.assist = 0;
                else return;
            }
            // Aims at the block centre, matching the +0.5 in dist2.
            m.func_70605_aq().func_75642_a(p[0] + 0.5d, p[1],  p[2] + 0.5d, 0.5d);

            if (++this.clock >= STUCK_TICKS)
            {
                this.clock = 0;
                double dx = m.field_70165_t - this.lastX, dz = m.field_70161_v - this.lastZ;
                // Stuck means moving under 0.5 blocks in 40 ticks.
                if (dx * dx + dz * dz < STUCK_MOVE * STUCK_MOVE)
                {
                    // If no path is given, the waypoint is dropped rather than retried forever.
                    boolean asked = m.func_70661_as().func_75492_a(p[0] + 0.5d, p[1],  p[2] + 0.5d, 0.5d);
                    if (asked) this.assist = ASSIST_TICKS;
                    else run.passed(); // unreachable: skip this waypoint
                }
                this.lastX = m.field_70165_t;
                this.lastZ = m.field_70161_v;
            }
            return;
        }

        // Holding or threatened: hide.
        this.hide(run, threat);
    }

    /** Look at the threat and move behind the guards, or away from the threat if there are none. */
    private void hide(CaravanRunSC run, EntityLivingBase threat)
    {
        this.hiding = true;
        // Resets stuck tracking, so walking resumes with a fresh window from where he stands.
        this.assist = this.clock = 0;
        this.lastX = m.field_70165_t;
        this.lastZ = m.field_70161_v;
        if (threat == null) { m.func_70661_as().func_75499_g(); return; }
        m.func_70671_ap().func_75651_a(threat, 30.0f, 30.0f);
        // A repath count at zero or below from earlier paths at once.
        if (--this.repath > 0) return;
        this.repath = REPATH;
        double x, z;
        List<EntityCaravanGuardSC> gs = run.guards();
        if (gs.isEmpty())
        {
            // No guards: get away from the threat instead.
            double dx = m.field_70165_t - threat.field_70165_t, dz = m.field_70161_v - threat.field_70161_v;
            // The 0.1 floor avoids dividing by zero when positions coincide. Example: a threat 4
            // blocks east sends him 8 blocks west.
            double d = Math.max(0.1d, Math.sqrt(dx * dx + dz * dz));
            x = m.field_70165_t + dx / d * HIDE_AWAY; z = m.field_70161_v + dz / d * HIDE_AWAY;
        }
        else
        {
            double gx = 0, gz = 0;
            for (EntityCaravanGuardSC g : gs) { gx += g.field_70165_t; gz += g.field_70161_v; }
            gx /= gs.size(); gz /= gs.size();
            double dx = gx - threat.field_70165_t, dz = gz - threat.field_70161_v;
            double d = Math.max(0.1d, Math.sqrt(dx * dx + dz * dz));
            // Example: guards centred 5 blocks east of the threat give a spot 3 blocks further
            // east, with the guards between him and it.
            x = gx + dx / d * HIDE_BEHIND; z = gz + dz / d * HIDE_BEHIND;
        }
        double ox = x - m.field_70165_t, oz = z - m.field_70161_v;
        // Within REACH of the spot, no new path is asked for.
        if (ox * ox + oz * oz > REACH * REACH) m.func_70661_as().func_75492_a(x, m.field_70163_u, z, 0.9d);
    }

    private double dist2(int[] p)
    {
        double dx = p[0] + 0.5d - m.field_70165_t, dz = p[2] + 0.5d - m.field_70161_v;
        return dx * dx + dz * dz;
    }
}

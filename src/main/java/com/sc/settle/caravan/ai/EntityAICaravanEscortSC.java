package com.sc.settle.caravan.ai;

import com.sc.settle.caravan.CaravanRunSC;
import com.sc.settle.caravan.CaravanSC;
import com.sc.settle.caravan.EntityCaravanGuardSC;
import com.sc.settle.caravan.EntityCaravanMasterSC;
import com.sc.settle.npc.ai.NpcNavSC;

import net.minecraft.entity.ai.EntityAIBase;

/**
 * Keeps a caravan guard at its escort slot next to the master: a little behind him and
 * off to the guard's side. Starts moving when the guard is too far from the slot and
 * stops once back in place. Only runs while the guard has no attack target; choosing
 * targets is {@link EntityAICaravanGuardTargetSC}'s job.
 */
public class EntityAICaravanEscortSC extends EntityAIBase
{
    /** Escort keeping distance, in blocks. */
    public static final double KEEP = 6.0;
    /** How far off to one side we stand: the slot on his line. */
    public static final double SIDE = 2.0;
    /** How much behind him we stand. */
    public static final double BACK = 1.0;
    /** Start closing the gap when we're this far off... */
    public static final double START = 3.0;
    /** ...and stop again when we are this close to the slot. */
    public static final double STOP = 1.5;
    /** Re-path this often while moving rather than every tick. */
    private static final int REPATH = 10;

    /**
     * Escort slots are computed from this guard's side(), so each guard keeps its own slot.
     */
    private final EntityCaravanGuardSC g;
    private int repath;

    public EntityAICaravanEscortSC(EntityCaravanGuardSC g)
    {
        this.g = g;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a()
    {
        EntityCaravanMasterSC m = master();
        // Starts only beyond START (3 blocks, 9 squared) but runs on until within STOP (1.5
        // blocks, 2.25 squared). The gap between the two stops the guard from starting and
        // stopping over and over at the edge of the slot.
        return m != null && g.func_70638_az() == null && dist2(m) > START * START;
    }

    /**
     * Any attack target ends escorting at once, handing the guard over to the targeting task.
     */
    @Override
    public boolean func_75253_b() { return this.master() != null && g.func_70638_az() == null && dist2(this.master()) > STOP * STOP; }

    @Override
    public void func_75249_e() { this.repath = 0; }

    @Override
    public void func_75251_c() { g.func_70661_as().func_75499_g(); }

    @Override
    public void func_75246_d()
    {
        EntityCaravanMasterSC m = master();
        if (m == null) return;
        // repath is 0 after starting, so the first tick paths at once. After that a path is asked
        // for every REPATH (10) ticks.
        if (--this.repath > 0) return;
        this.repath = REPATH;

        double[] s = spot(m);
        double dx = s[0] - g.field_70165_t, dz = s[1] - g.field_70161_v;
        // Close enough for the vanilla navigator; otherwise fall back to the long-range walker.
        if (dx * dx + dz * dz <= 324.0
                && g.func_70661_as().func_75492_a(s[0], m.field_70163_u, s[1], 1.0)) return;
        // Reached when the slot is over 18 blocks away (324 is 18 squared) or the navigator gave
        // no path there.
        NpcNavSC.walkTo(g, s[0], m.field_70163_u, s[1], 1.0);
    }

    private EntityCaravanMasterSC master()
    {
        CaravanRunSC run = CaravanSC.runOf(g);
        return run == null ? null : run.master();
    }

    /** The escort slot: off to the guard's side, behind by {@link #BACK}, on the master's frame. */
    private double[] spot(EntityCaravanMasterSC m)
    {
        double yaw = Math.toRadians(m.field_70761_aq);
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);       // his forward
        // side() scales the right-hand vector, so its sign decides which side of the master this
        // guard takes.
        double sx = Math.cos(yaw) * g.side(), sz = Math.sin(yaw) * g.side(); // his right
        // Example: yaw 0 gives forward (0, 1) and right (side, 0). With side() 1 the slot is at
        // master x + 2, z - 1.
        return new double[] { m.field_70165_t + sx * SIDE - fx * BACK, m.field_70161_v + sz * SIDE - fz * BACK };
    }

    private double dist2(EntityCaravanMasterSC m)
    {
        double[] s = spot(m);
        double dx = s[0] - g.field_70165_t, dz = s[1] - g.field_70161_v;
        return dx * dx + dz * dz;
    }
}

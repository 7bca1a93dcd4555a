package com.sc.mob.ai;

import com.sc.mob.EntitySentinelSC;
import com.sc.settle.npc.ai.NpcNavSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * Walks a leashed sentinel back to its home spot once it strays past the
 * leash, and keeps walking until it is well inside it again.
 */
public class EntityAISentinelLeashSC extends EntityAIBase {

    /** ticks between leash checks */
    private static final int CHECK_TICKS = 10;
    /** ticks of walking before giving up */
    private static final int GIVE_UP_TICKS = 600;
    private static final int REPATH = 20;
    /** ticks to wait after giving up before the leash is checked again */
    private static final int RETRY_TICKS = 100;

    private final EntitySentinelSC mob;
    private final double speed;

    private int nextCheck;
    private int walked;
    private int repath;

    public EntityAISentinelLeashSC(EntitySentinelSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        func_75248_a(1);   // movement
    }

    @Override
    public boolean func_75250_a() {
        // A check that finds no reason to start still pushes the next check CHECK_TICKS out.
        if (mob.field_70173_aa < nextCheck || !mob.hasLeash()) return false;
        nextCheck = mob.field_70173_aa + CHECK_TICKS;
        // Starts only once the sentinel is past the leash itself.
        return mob.beyondLeash(0.0);
    }

    @Override
    public void func_75249_e() {
        walked = 0;
        // The first walk is issued below, so the first re-route waits a full REPATH.
        repath = REPATH;
        // A target outside the home area is dropped so it doesn't pull the
        // sentinel back out while it walks home.
        EntityLivingBase t = mob.func_70638_az();
        if (t != null && !mob.func_110176_b(
                (int) Math.floor(t.field_70165_t), (int) Math.floor(t.field_70163_u),
                (int) Math.floor(t.field_70161_v)))
            mob.func_70624_b(null);
        NpcNavSC.walkTo(mob, mob.homeX() + 0.5, mob.homeY(), mob.homeZ() + 0.5, speed);
    }

    @Override
    public boolean func_75253_b() {
        // The give-up count advances once per call of this check.
        if (++walked > GIVE_UP_TICKS) {
            // Gave up on the walk: hold off before trying again.
            nextCheck = mob.field_70173_aa + RETRY_TICKS;
            return false;
        }
        // Re-routes only when the path has run out and the sentinel is still beyond a leash 2
        // blocks tighter.
        if (--repath <= 0 && mob.func_70661_as().func_75500_f()
                && mob.beyondLeash(-2.0)) {
            // Path ran out while still outside the leash: re-route home.
            repath = REPATH;
            NpcNavSC.walkTo(mob, mob.homeX() + 0.5, mob.homeY(), mob.homeZ() + 0.5, speed);
        }
        // Keeps walking until 4 blocks inside the leash, so stopping at the edge cannot trip the
        // start check again at once.
        return mob.beyondLeash(-4.0);
    }

    @Override
    public void func_75251_c() {
        mob.func_70661_as().func_75499_g();
    }
}

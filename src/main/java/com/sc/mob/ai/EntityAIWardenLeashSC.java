package com.sc.mob.ai;

import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.WardenFightSC;
import com.sc.settle.npc.ai.NpcNavSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * The fight's leash: a breakdown warden that ranges more than 26 flat
 * blocks from its arena walks back, dropping a target that is too far
 * off, until it is back inside the ring. Gives up after GIVE_UP_TICKS
 * and retries after RETRY_TICKS.
 */
public class EntityAIWardenLeashSC extends EntityAIBase {

    private static final int CHECK_TICKS = 10;
    private static final int GIVE_UP_TICKS = 400; // 20s of walking before we sulk in the field
    private static final int REPATH = 20;
    private static final int RETRY_TICKS = 60;
    /** Flat blocks past the leash a target may be before the walk home drops it */
    public static final double DROP_MARGIN = 8.0;
    /** ...and the walk home ends this far inside, so a warden wobbling along
     *   the leash line doesn't trade in and out of the walk */
    public static final double BACK_INSIDE = 6.0;

    private final EntityBreakdownWardenSC mob;
    private final double speed;
    private int nextCheck;
    private int walked;
    private int repath;

    public EntityAIWardenLeashSC(EntityBreakdownWardenSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // Checks run at most every CHECK_TICKS ticks, and only while field_72995_K is false.
        if (mob.field_70173_aa < nextCheck || mob.field_70170_p.field_72995_K) {
            return false;
        }
        // nextCheck advances on every evaluated check, whether or not the warden is out of bounds.
        nextCheck = mob.field_70173_aa + CHECK_TICKS;
        // Fight ready and outside the leash: walk home
        return mob.fight().ready() && beyond(0.0);
    }

    @Override
    public void func_75249_e() {
        this.walked = 0;
        this.repath = REPATH;
        WardenFightSC f = mob.fight();
        // A target well beyond the leash is dropped before walking home
        EntityLivingBase t = this.mob.func_70638_az();
        // 34 is the 26-block leash plus the 8-block DROP_MARGIN.
        double drop = 34.0;
        // flatDistSq is compared against the square of the distance.
        if (t != null && f.flatDistSq(t) > drop * drop) {
            this.mob.func_70624_b(null);
        }
        NpcNavSC.walkTo(mob, f.cx, f.cy, f.cz, speed);
    }

    @Override
    public boolean func_75253_b() {
        // Give up after a while; the next check is delayed by RETRY_TICKS
        if (++walked > GIVE_UP_TICKS) {
            // walked counts continue tests. Past 400 the walk ends and the next start test waits
            // at least 60 ticks.
            nextCheck = mob.field_70173_aa + RETRY_TICKS;
            return false;
        }
        // Restart the path if it ended before we got home
        if (--repath <= 0 && mob.func_70661_as().func_75500_f()) {
            // repath is counted in continue tests, so re-pathing happens at most once per 20 and
            // only after the path has ended.
            repath = REPATH;
            WardenFightSC f = mob.fight();
            NpcNavSC.walkTo(mob, f.cx, f.cy, f.cz, speed);
        }
        // beyond(-6) means farther than 20 flat blocks, so the walk starts past 26 and stops
        // inside 20.
        return this.beyond(-BACK_INSIDE); // until it's truly home, not the trigger ring
    }

    @Override
    public void func_75251_c() {
        mob.func_70661_as().func_75499_g();
    }

    private boolean beyond(double margin) {
        // The leash radius is 26 flat blocks, widened or narrowed by margin, and compared squared
        // to skip a square root.
        double r = 26.0 + margin;
        return mob.fight().flatDistSq(mob) > r * r;
    }
}

package com.sc.mob.ai;

import com.sc.mob.EntityScrapperSC;
import com.sc.settle.npc.ai.NpcNavSC;

import net.minecraft.entity.ai.EntityAIBase;

/**
 * Walks a scrapper on an errand back to its home while it has no target and
 * is not stunned, until it is within ARRIVED blocks of the spot.
 */
public class EntityAIScrapperErrandSC extends EntityAIBase {

    private static final int REPATH = 20;
    private static final double ARRIVED = 3.0;   // blocks; close enough to the spot

    private final EntityScrapperSC mob;
    private final double speed;
    private int repath;

    public EntityAIScrapperErrandSC(EntityScrapperSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // Start and continue share this test, so the walk stops as soon as a target appears, a
        // stun lands or the mob comes within ARRIVED.
        return mob.onErrand() && mob.hasOwnHome()
                && mob.func_70638_az() == null && !mob.stunned()
                && far();
    }

    @Override
    public boolean func_75253_b() {
        return func_75250_a();
    }

    @Override
    public void func_75249_e() {
        // Zero makes the first update issue the walk at once; after that it is re-issued every
        // REPATH ticks.
        repath = 0;
    }

    @Override
    public void func_75251_c() {
        mob.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        if (--repath <= 0) {
            repath = REPATH;
            NpcNavSC.walkTo(mob, mob.homeX() + 0.5, mob.homeY(), mob.homeZ() + 0.5, speed);
        }
    }

    private boolean far() {
        // Squared 3D distance, height included, compared against 9.
        return mob.func_70092_e(mob.homeX() + 0.5, mob.homeY(), mob.homeZ() + 0.5) > ARRIVED * ARRIVED;
    }
}

package com.sc.mob.ai;

import com.sc.mob.EntityTrooperSC;

/**
 * The trooper's rifle: a beam attack with a red signature and a
 * randomised pause between shots.
 */
public class EntityAITrooperRifleSC extends EntityAIBeamAttackSC {

    public EntityAITrooperRifleSC(EntityTrooperSC mob, double speed) {
        super(mob, speed, 30, 1, 1, 16.0, 0xFF3030);
    }

    @Override
    protected int reloadTicks() {
        // Shots every 2-3 seconds, less the 30-tick charge
        int every = 40 + mob.func_70681_au().nextInt(21);
        // every is 40 to 60 ticks inclusive, so this returns 10 to 30.
        return Math.max(0, every - 30);
    }
}

package com.sc.mob.ai;

import com.sc.mob.EntityJammerSC;
import com.sc.mob.MobCombatSC;
import com.sc.util.WeaponType;

/**
 * Jammer Drone emitter — a stationary beam attack. With a pulse emitter it
 * fires full bursts on a longer reload, otherwise single shots.
 */
public class EntityAIJammerEmitterSC extends EntityAIBeamAttackSC
{
    public EntityAIJammerEmitterSC(EntityJammerSC mob)
    {
        super(mob, 1.0, 20, 3, 5, 16.0, 0xB070FF);
        // Mutex 0x2 only, leaving movement free for other tasks.
        func_75248_a(0x2);
    }

    private boolean emitter()
    {
        return MobCombatSC.gun(mob)
               == WeaponType.PULSE_EMITTER;
    }

    @Override
    protected int burstCount()
    {
        // Without a pulse emitter every burst is a single shot.
        return emitter() ? super.burstCount() : 1;
    }

    @Override
    protected int reloadTicks()
    {
        // A pulse emitter reloads in 60 ticks instead of the base reload.
        return emitter() ? 60 : super.reloadTicks();
    }

    /**
     * Empty, so this attack never moves the drone.
     */
    @Override
    protected void move(double distSq, boolean seen, boolean inRange)
    {
    }

    /**
     * Empty, so this attack never stops the drone either.
     */
    @Override
    protected void stop()
    {
    }
}

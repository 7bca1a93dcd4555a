package com.sc.mob.ai;

import com.sc.mob.EntityHollowShellSC;

import net.minecraft.entity.ai.EntityAIBase;

/**
 * Leash return: a shell that strays walks home. Engages past 48 flat
 * blocks from home, disengages inside BACK_INSIDE — the dead band keeps it
 * from flickering at the edge. Never runs during reboot, and gives up
 * after GIVE_UP ticks. Mask 3: movement and look lanes.
 */
public class EntityAIShellReturnSC extends EntityAIBase {

    /**
     * 400 ticks is 20 seconds at 20 ticks per second.
     */
    public static final int GIVE_UP = 400;
    /**
     * Against the 48-block trigger this leaves a 20-block dead band: it engages past 48 and stops
     * inside 28.
     */
    private static final double BACK_INSIDE = 28.0; // flat blocks home

    private final EntityHollowShellSC mob;
    private final double speed;
    private int ticks;

    public EntityAIShellReturnSC(EntityHollowShellSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.func_75248_a(3);
    }

    /** Flat distance to home — Y excluded */
    private double fromHome() {
        // The +0.5 measures to the home block's centre, which is where walk() aims.
        double dx = mob.field_70165_t - (mob.homeX() + 0.5);
        double dz = mob.field_70161_v - (mob.homeZ() + 0.5);
        return Math.sqrt(dx * dx + dz * dz);
    }

    @Override
    public boolean func_75250_a() {
        return mob.hasNode() && !mob.rebooting()
                && fromHome() > 48.0;
    }

    @Override
    public void func_75249_e() {
        ticks = 0;
        // Drop any target so pursuit doesn't pull the shell away from home
        mob.func_70624_b(null);
        walk();
    }

    @Override
    public boolean func_75253_b() {
        // Rebooting ends the walk as well as blocking its start, so the reboot task gets the body.
        return ticks < GIVE_UP && fromHome() > BACK_INSIDE && !mob.rebooting();
    }

    @Override
    public void func_75251_c() {
        mob.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        ticks++;
        mob.func_70624_b(null); // see func_75249_e — keep the target cleared
        // The walk is re-issued at most once a second, and only after the current path has ended.
        if (ticks % 20 == 0 && mob.func_70661_as().func_75500_f()) {
            walk();
        }
    }

    private void walk() {
        mob.func_70661_as().func_75492_a(mob.homeX() + 0.5, mob.homeY(), mob.homeZ() + 0.5, speed);
    }
}

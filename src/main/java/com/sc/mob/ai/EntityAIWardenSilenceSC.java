package com.sc.mob.ai;

import com.sc.emp.EmpMobGunSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.WardenFightSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * The warden's silence, phase two: with a player nearby and the PE-1m in hand, the warden stands still and hums for three seconds, then silences the fight.
 */
public class EntityAIWardenSilenceSC extends EntityAIBase {

    private static final int CHECK_TICKS = 10;
    private static final int GRIND_TICKS = 60;

    private final EntityBreakdownWardenSC mob;
    private int ticks;
    private int nextCheck;
    private boolean running;

    public EntityAIWardenSilenceSC(EntityBreakdownWardenSC mob) {
        this.mob = mob;
        func_75248_a(3);
    }

    public boolean func_75250_a() {
        if (mob.field_70170_p.field_72995_K || mob.field_70173_aa < nextCheck) return false;
        nextCheck = mob.field_70173_aa + CHECK_TICKS;

        WardenFightSC fight = mob.fight();
        // A stage-1 press grind blocks this task, so the two grinds never overlap.
        if (!fight.ready() || fight.phase < 2 || fight.silenceIn > 0 || fight.silenceHum || fight.pressStage == 1
            || fight.resetLeft > 0) return false;

        if (!EmpMobGunSC.allowed() || !mob.holdsPe1m() || mob.mobAction() == 4) return false;

        // Only when one of the fight's players is within 16 blocks.
        double r2 = 256.0;
        // players(48.0) gives the candidates, and 256 is 16 squared.
        for (EntityLivingBase p : fight.players(48.0)) {
            if (p.func_70068_e(mob) <= r2) return true;
        }
        return false;
    }

    public void func_75249_e() {
        WardenFightSC fight = mob.fight();
        ticks = 0;
        running = true;
        // The cooldown starts when the hum starts, so it holds even if the hum is cut off.
        fight.silenceIn = 600;

        // While this is set, the press task cannot start.
        fight.silenceHum = true;
        mob.func_70661_as().func_75499_g();
        hum();
    }

    public boolean func_75253_b() {
        return running && mob.func_70089_S();
    }

    /**
     * Not interruptible, so no other task can cut into the hum.
     */
    public boolean func_75252_g() {
        return false;
    }

    public void func_75251_c() {
        // Cleared on every stop, so an ended hum never keeps blocking the press task.
        mob.fight().silenceHum = false;
        running = false;
    }

    public void func_75246_d() {
        if (!running) return;
        mob.func_70661_as().func_75499_g();
        EntityLivingBase target = mob.func_70638_az();
        if (target != null) mob.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);

        ticks++;
        if (ticks % 20 == 0 && ticks < GRIND_TICKS) hum();
        if (ticks >= GRIND_TICKS) {
            // Hum done: end it and silence the fight.
            mob.fight().silenceHum = false;
            mob.fight()
                .silence();
            running = false;
        }
    }

    /** The charge: a hum that climbs in pitch. */
    private void hum() {
        // Pitch is 0.6 at the start, about 0.77 at tick 20 and about 0.93 at tick 40.
        SoundsSC.play(
            mob.field_70170_p,
            mob.field_70165_t,
            mob.field_70163_u + 2.0,
            mob.field_70161_v,
            "warden.silence",
            1.0F,
            0.6F + ticks / 120.0F);
    }
}

/*
 * Holds the warden in place for a timed grind before the press. shouldExecute checks the shared
 * fight state, the armour and a close, visible player target. startExecuting marks the fight
 * through pressIn and pressStage, and updateTask counts up to GRIND_TICKS before calling
 * startPress. If the armour is suppressed during the grind, the grind ends early with a power-off
 * sound, and resetTask rolls back only the grinding stage.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.WardenFightSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;

/**
 * The warden's press, phase two: with a player target close and in sight, the warden stands still and grinds for three seconds, then starts the press.
 */
public class EntityAIWardenPressSC extends EntityAIBase {

    private static final int CHECK_TICKS = 10;
    private static final int GRIND_TICKS = 60;

    private final EntityBreakdownWardenSC mob;
    private int ticks;
    private int nextCheck;
    private boolean running;

    public EntityAIWardenPressSC(EntityBreakdownWardenSC mob) {
        this.mob = mob;
        // Uses mutex bits 1 and 2, so any task that shares either bit cannot run alongside the
        // grind.
        func_75248_a(3);
    }

    public boolean func_75250_a() {
        // Runs on the server only, and the checks below run at most once every CHECK_TICKS ticks
        // of the mob's age.
        if (mob.field_70170_p.field_72995_K || mob.field_70173_aa < nextCheck) return false;
        nextCheck = mob.field_70173_aa + CHECK_TICKS;

        WardenFightSC fight = mob.fight();
        if (!fight.ready() || fight.phase < 2 || fight.pressIn > 0 || fight.pressStage != 0 || fight.silenceHum
            || fight.resetLeft > 0) return false;

        if (mob.mobArmor().suppressed(1)) return false;
        if (mob.mobAction() == 4) return false;
        EntityLivingBase target = mob.func_70638_az();
        // 10.0 * 10.0 is compared against the squared distance, so the target must be within 10
        // blocks.
        return target instanceof EntityPlayer && target.func_70089_S() && mob.func_70068_e(target) <= 10.0
            * 10.0 && mob.func_70635_at()
                .func_75522_a(target);
    }

    public void func_75249_e() {
        WardenFightSC fight = mob.fight();
        ticks = 0;
        running = true;
        // Any positive pressIn makes shouldExecute refuse, so setting it here holds off another
        // press. pressStage 1 marks that the grind is under way.
        fight.pressIn = 600;
        fight.pressStage = 1;

        mob.func_70661_as().func_75499_g();
        hum();
    }

    public boolean func_75253_b() {
        return running && mob.func_70089_S();
    }

    /**
     * The task cannot be interrupted, so once started the grind stops only through updateTask or
     * the warden's death.
     */
    public boolean func_75252_g() {
        return false;
    }

    public void func_75251_c() {
        WardenFightSC fight = mob.fight();
        // Only stage 1 is cleared back to 0; any other stage value is left as it is.
        if (fight.pressStage == 1) fight.pressStage = 0;
        running = false;
    }

    public void func_75246_d() {
        if (!running) return;
        if (mob.mobArmor().suppressed(1)) {
            // Armour suppressed: the grind fails with a power-off sound.
            running = false;
            SoundsSC.play(
                mob.field_70170_p,
                mob.field_70165_t,
                mob.field_70163_u + 2.0,
                mob.field_70161_v,
                "power.off",
                1.2F,
                0.6F);
            return;
        }

        mob.func_70661_as().func_75499_g();
        EntityLivingBase target = mob.func_70638_az();
        if (target != null) mob.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);

        ticks++;
        // After the hum at start, hums play at ticks 20 and 40, and the press begins at tick 60.
        if (ticks % 20 == 0 && ticks < GRIND_TICKS) hum();
        if (ticks >= GRIND_TICKS) {
            mob.fight()
                .startPress();
            running = false;
        }
    }

    /** The grind: a hum that drops in pitch as the grind goes on. */
    private void hum() {
        // The pitch is 0.45 - ticks / 400, which gives 0.45 at start, 0.40 at tick 20 and 0.35 at
        // tick 40.
        SoundsSC.play(
            mob.field_70170_p,
            mob.field_70165_t,
            mob.field_70163_u + 1.0,
            mob.field_70161_v,
            "emp.hum",
            1.5F,
            0.45F - ticks / 400.0F);
    }
}

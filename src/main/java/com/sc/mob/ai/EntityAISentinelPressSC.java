package com.sc.mob.ai;

import com.sc.mob.EntitySentinelSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;

/**
 * The charged press: against a visible player within RANGE, a sentinel roots
 * in place and winds up for WIND_TICKS, humming every second, then starts its
 * press. Suppressed armor stops the wind-up.
 */
public class EntityAISentinelPressSC extends EntityAIBase {

    private static final int WIND_TICKS = 60;   // 3s — the charge
    private static final double RANGE = 8.0;    // trigger distance

    private final EntitySentinelSC mob;
    private int ticks;
    private int readyAt;     // ticks-existed before another press may start (cooldown)
    private boolean running;

    public EntityAISentinelPressSC(EntitySentinelSC mob) {
        this.mob = mob;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        // readyAt is set when the wind-up begins, so the 600-tick cooldown runs from the start
        // whether the wind-up ended in a press or fizzled.
        if (mob.field_70173_aa < readyAt || mob.pressing()) return false;
        if (mob.mobArmor().suppressed(1)) return false;      // armor suppressed: no press
        EntityLivingBase t = mob.func_70638_az();
        double r = RANGE;
        return t instanceof EntityPlayer && t.func_70089_S()
                && mob.func_70068_e(t) <= r * r
                && mob.func_70635_at().func_75522_a(t);
    }

    @Override
    public void func_75249_e() {
        ticks = 0;
        running = true;
        readyAt = mob.field_70173_aa + 600;
        mob.func_70661_as().func_75499_g();
        mob.setMobAction(12);   // arm locked, cleared when the task ends
        mob.setPressStage(1);   // wind-up stage
        siren();
    }

    @Override
    public boolean func_75253_b() {
        // running is cleared by the update on a fizzle or after startPress, which ends the task at
        // the next check.
        return running && mob.func_70089_S();
    }

    @Override
    public boolean func_75252_g() {
        return false;   // a wind-up can't be interrupted
    }

    @Override
    public void func_75251_c() {
        // Only undoes the action and stage this task set; values changed since then are left as
        // they are.
        if (mob.mobAction() == 12) mob.setMobAction(0);   // arm down if cut off mid-wind
        if (mob.pressStage() == 1) mob.setPressStage(0);
        running = false;
    }

    @Override
    public void func_75246_d() {
        if (!running) return;
        if (mob.mobArmor().suppressed(1)) {   // armor suppressed mid-wind: it fizzles
            running = false;
            SoundsSC.play(mob.field_70170_p, mob.field_70165_t, mob.field_70163_u + 1.2, mob.field_70161_v,
                    "power.off", 0.9f, 0.7f);
            return;
        }
        // Cleared every tick, not just at start, so the sentinel stays put for the whole wind-up.
        mob.func_70661_as().func_75499_g();   // rooted while it charges
        EntityLivingBase t = mob.func_70638_az();
        if (t != null) mob.func_70671_ap().func_75651_a(t, 30f, 30f);

        ticks++;
        // Hums at ticks 20 and 40 but not at 60, where the press starts. Pitch falls as ticks
        // grow: 0.5 at start, 0.45 at 20, 0.4 at 40.
        if (ticks % 20 == 0 && ticks < WIND_TICKS) siren();   // charging hum
        if (ticks >= WIND_TICKS) {
            // wind-up done: start the press
            mob.startPress();
            running = false;
        }
    }

    private void siren() {
        SoundsSC.play(mob.field_70170_p, mob.field_70165_t, mob.field_70163_u + 1.0, mob.field_70161_v,
                "emp.hum", 1.5f, 0.5f - ticks / 400f);   // winding up
    }
}

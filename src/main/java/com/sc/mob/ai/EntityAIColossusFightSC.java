package com.sc.mob.ai;

import com.sc.mob.EntityColossusSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * Two anchored moves over a walk toward the target — the Colossus closes in,
 * and when a move is ready it winds up, then STOMPS (close, ground shockwave)
 * or THROWS a crystal (ranged, when the gap is wide enough and the target is
 * seen). Each move is a telegraphed windup: the mob stands planted facing the
 * target for a few ticks, then hits.
 */
public class EntityAIColossusFightSC extends EntityAIBase {

    private static final int REPATH = 10;
    private static final int SIGHT_CHECK = 10;
    private static final int NONE = 0, STOMP = 1, THROW = 2;
    /** Windup ticks before each move lands. */
    private static final int WINDUP_STOMP = 20;
    private static final int WINDUP_THROW = 20;

    private final EntityColossusSC colossus;
    /** Move being wound up (NONE/STOMP/THROW). */
    private int windingUp = NONE;
    private int windup, stompCd, throwCd, repath, sightIn;
    private boolean seen;

    public EntityAIColossusFightSC(EntityColossusSC colossus) {
        this.colossus = colossus;
        // Mutex bits 1 and 2, so move and look tasks are held off.
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = colossus.func_70638_az();
        return t != null && t.func_70089_S();
    }

    @Override
    public boolean func_75253_b() {
        // A started windup always finishes, even if the target is lost.
        return windingUp != NONE || func_75250_a();
    }

    @Override
    public void func_75249_e() {
        repath = 0;
        sightIn = 0;
    }

    @Override
    public void func_75251_c() {
        windingUp = NONE;
        windup = 0;
        // Clears only the two windup states this task sets.
        if (colossus.mobAction() == 15
            || colossus.mobAction() == 16) {
            colossus.setMobAction(0);
        }
        colossus.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        // Cooldowns count down only while this task runs.
        if (stompCd > 0) stompCd--;
        if (throwCd > 0) throwCd--;
        EntityLivingBase t = colossus.func_70638_az();

        if (windingUp != NONE) {
            windUp(t);
            return;
        }

        if (t == null) return;
        colossus.func_70671_ap().func_75651_a(t, 20.0F, 20.0F);

        if (--sightIn <= 0) {
            seen = colossus.func_70635_at().func_75522_a(t);
            sightIn = SIGHT_CHECK;
        }
        double dx = t.field_70165_t - colossus.field_70165_t;
        double dz = t.field_70161_v - colossus.field_70161_v;
        double d = Math.sqrt(dx * dx + dz * dz);
        double dy = Math.abs(t.field_70163_u - colossus.field_70163_u);

        // Stomp is checked first. Between 3.5 and 5 blocks neither move starts, and the mob keeps
        // walking in.
        if (d <= 3.5 && dy <= 2.0 && stompCd <= 0) {
            start(STOMP);
            return;
        }
        if (d >= 5.0 && d <= 12.0 && seen && throwCd <= 0) {
            start(THROW);
            return;
        }
        if (--repath <= 0) {
            repath = REPATH;
            // Walks in until within 2.5 blocks on the flat, then stands.
            if (d > 2.5) colossus.func_70661_as().func_75497_a(t, 1.0);
            else colossus.func_70661_as().func_75499_g();
        }
    }

    private void start(int kind) {
        windingUp = kind;
        windup = 0;
        colossus.func_70661_as().func_75499_g();
        colossus.setMobAction(kind == STOMP ? 15 : 16);
        colossus.windUpSound(kind == STOMP);
    }

    private void windUp(EntityLivingBase t) {
        colossus.func_70661_as().func_75499_g();
        if (t != null) { // hold facing while it winds up
            colossus.func_70671_ap().func_75651_a(t, 30.0F, 30.0F);
            // Minecraft yaw: a target straight along +z gives atan2 of 90 degrees minus 90, so yaw
            // 0.
            float yaw = (float) (Math.atan2(t.field_70161_v - colossus.field_70161_v,
                t.field_70165_t - colossus.field_70165_t) * 180.0 / Math.PI) - 90.0F;
            colossus.field_70761_aq = yaw;
            colossus.field_70177_z = yaw;
        }
        if (++windup < (windingUp == STOMP ? WINDUP_STOMP : WINDUP_THROW)) return;
        if (windingUp == STOMP) {
            colossus.stomp();
            stompCd = 60;
        } else {
            // Range and sight are rechecked on release, with one block of slack over the 12-block
            // start range. A failed throw still sets the cooldown.
            if (t != null && t.func_70089_S() && colossus.func_70032_d(t)
                <= 13.0 && colossus.func_70685_l(t)) {
                colossus.throwCrystal(t);
            }
            throwCd = 80;
        }
        windingUp = NONE;
        windup = 0;
        colossus.setMobAction(0);
    }
}

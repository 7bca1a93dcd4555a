/*
 * Gives the Eclipse mob a close-range strike with a 20-tick telegraph. It starts only against a
 * living target within 3 blocks horizontally and 2 vertically that passes the sensing check, and
 * it locks a yaw toward that target. Each update then freezes the mob on that yaw until TELEGRAPH
 * ticks pass and strike() runs. A hit needs the target still in reach, in the band, inside the
 * cone around the locked yaw and passing func_70685_l, so a sidestep during the wind-up avoids it.
 * breakOff() aborts on suppression or fleeing; both outcomes set a COOLDOWN-tick wait.
 */
package com.sc.mob.ai;

import com.sc.mob.BreakdownDamageSC;
import com.sc.mob.EntityEclipseSC;
import com.sc.mob.MobCombatSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.world.WorldServer;

public class EntityAIEclipseStrikeSC extends EntityAIBase
{
    private static final int TELEGRAPH = 20;
    private static final int COOLDOWN  = 100;
    private static final double REACH      = 3.0;
    private static final double VERT_BAND  = 2.0;
    private static final double FACE_DEG   = 60.0;

    private final EntityEclipseSC mob;

    private EntityLivingBase target;
    private int ticks;
    /**
     * Value of field_70173_aa before which no new strike may start.
     */
    private int readyAt;
    private boolean running;
    /**
     * Facing locked at start; the hit cone and the particle point use it rather than the target's
     * current position.
     */
    private float yaw;

    public EntityAIEclipseStrikeSC(EntityEclipseSC mob)
    {
        this.mob = mob;
        func_75248_a(0x3);
    }

    @Override
    public boolean func_75250_a()
    {
        if (mob.field_70173_aa < readyAt || mob.fleeing()
            || mob.mobArmor().suppressed(1)) return false;
        EntityLivingBase t = mob.func_70638_az();
        double r = REACH;
        if (t == null || !t.func_70089_S()
            || Math.abs(t.field_70163_u - mob.field_70163_u) > VERT_BAND
            || mob.func_70068_e(t) > r * r
            || !mob.func_70635_at().func_75522_a(t)) {
            return false;
        }
        this.target = t;
        return true;
    }

    @Override
    public void func_75249_e()
    {
        ticks = 0;
        running = true;
        yaw = MobCombatSC.yawTo(mob.field_70165_t, mob.field_70161_v,
                                 target.field_70165_t, target.field_70161_v);
        mob.func_70661_as().func_75499_g();
        mob.setMobAction(2);
        mob.func_85030_a("mob.irongolem.throw", 1.4F, 0.4F);
    }

    @Override
    public boolean func_75253_b()
    {
        return running && mob.func_70089_S();
    }

    @Override
    public boolean func_75252_g()
    {
        return false;
    }

    @Override
    public void func_75251_c()
    {
        // Resets only action 2, the value this task set.
        if (mob.mobAction() == 2) {
            mob.setMobAction(0);
        }
        running = false;
        target = null;
    }

    @Override
    public void func_75246_d()
    {
        if (!running) return;
        if (mob.mobArmor().suppressed(1)
            || mob.fleeing()) {
            breakOff();
            return;
        }

        // Clearing navigation and setting all three rotation fields every update keeps the mob
        // facing the locked yaw for the whole telegraph.
        mob.func_70661_as().func_75499_g();
        mob.field_70177_z = yaw;
        mob.field_70759_as = yaw;
        mob.field_70761_aq = yaw;

        // strike() runs on the 20th update, and the cooldown counts from then.
        if (++ticks < TELEGRAPH) return;
        strike();
        running = false;
        readyAt = mob.field_70173_aa + COOLDOWN;
    }

    /**
     * Cancel a wind-up mid-telegraph — set the cooldown and clear the
     * telegraph animation. No-op when not winding up or on the client.
     */
    public void breakOff()
    {
        if (!running || mob.field_70170_p.field_72995_K) return;
        running = false;
        readyAt = mob.field_70173_aa + COOLDOWN;
        // Clears the action unconditionally, unlike func_75251_c; the cooldown is charged even
        // though no hit was attempted.
        mob.setMobAction(0);
        // power-down telegraph: sparks + off cue
        if (mob.field_70170_p instanceof WorldServer)
        ((WorldServer) mob.field_70170_p).
            func_147487_a("fireworksSpark", mob.field_70165_t,
                          mob.field_70163_u + 1.5, mob.field_70161_v, 12, 0.3, 0.3, 0.3, 0.06);
        SoundsSC.play(mob.field_70170_p, mob.field_70165_t, mob.field_70163_u + 1.2,
                       mob.field_70161_v, "power.off", 0.9F, 0.7F);
    }

    private void strike()
    {
        mob.setMobAction(0);
        mob.func_71038_i();
        EntityLivingBase t = target;
        if (t != null && t.func_70089_S()) {
            // the main cone hit — reach grows with the target's width
            double r = REACH + t.field_70130_N * 0.5;
            double dx = t.field_70165_t - mob.field_70165_t;
            double dz = t.field_70161_v - mob.field_70161_v;
            boolean hit = dx * dx + dz * dz <= r * r
                          && Math.abs(t.field_70163_u - mob.field_70163_u) <= VERT_BAND
                          && MobCombatSC.inCone(mob.field_70165_t, mob.field_70161_v,
                                                 yaw, t.field_70165_t, t.field_70161_v, FACE_DEG)
                          && mob.func_70685_l(t);
            if (hit) {
                // Damage is 8 scaled by damageMul().
                t.func_70097_a(BreakdownDamageSC.of(mob), 8.0F * mob.damageMul());
            }
        }

        // blade-arc particle in the turned facing
        if (mob.field_70170_p instanceof WorldServer) {
            // The particle point lies 1.6 blocks along the locked yaw (minus sin on x, plus cos on
            // z) at chest height, whether or not the hit landed.
            double rad = Math.toRadians(yaw);
            ((WorldServer) mob.field_70170_p).
                func_147487_a("magicCrit",
                              mob.field_70165_t - Math.sin(rad) * 1.6,
                              mob.field_70163_u + 1.1,
                              mob.field_70161_v + Math.cos(rad) * 1.6,
                              14, 0.3, 0.3, 0.3, 0.15);
        }
        // Both sounds play on every strike, hit or miss.
        mob.func_85030_a("mob.irongolem.hit", 1.6F, 0.5F);
        SoundsSC.play(mob.field_70170_p, mob.field_70165_t, mob.field_70163_u + 1.0,
                       mob.field_70161_v, "field.zap", 1.0F, 0.6F);
    }
}

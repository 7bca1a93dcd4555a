/*
 * Runs a close-range frontal sweep for the Executioner in three stages: a start check, a 20-tick
 * wind-up and a single strike. The start check reads the readyAt cooldown and the attack target,
 * then startExecuting fixes the heading in yaw. Each update pins the mob to that heading until the
 * strike or a suppression break-off ends the run. Both endings clear running and set readyAt 100
 * ticks ahead, so the task then reports done and cannot restart until the cooldown passes.
 */
package com.sc.mob.ai;

import com.sc.mob.BreakdownDamageSC;
import com.sc.mob.EntityExecutionerSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.mob.MobCombatSC;
import com.sc.util.SoundsSC;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;

/**
 * The Executioner's wide sweeping cleave. On a visible target close in front
 * of it the mob anchors, faces the target and winds up, then sweeps a frontal
 * arc that hits every foe inside it. Once started it cannot be interrupted by
 * other tasks; only armor suppression breaks it off ({@link #breakOff()}).
 */
public class EntityAICleaveSC extends EntityAIBase {

    private static final int WINDUP = 20;
    /** Swing arc, degrees of heading. */
    private static final double ARC_DEG = 60.0;
    /** Sweep reach around the hull (blocks). */
    private static final double REACH = 3.0;
    /**
     * Squared start distance: 9.0 means the target must be within 3 blocks, centre to centre.
     */
    private static final double ENGAGE_SQ = 9.0;
    /**
     * Base sweep damage, multiplied by the mob's damageMul() in strike().
     */
    private static final int SWEEP_DAMAGE = 6;
    private static final int COOLDOWN = 100;

    private final EntityExecutionerSC mob;
    private EntityLivingBase target;
    private int ticks;
    /**
     * Tick count (field_70173_aa) before which the cleave may not start; it starts at 0, so the
     * first cleave needs no cooldown.
     */
    private int readyAt;
    private boolean running;
    /**
     * Heading fixed once when the cleave starts. Both the wind-up facing and the strike's cone use
     * it, so a target that sidesteps during the wind-up can end up outside the cone.
     */
    private float yaw;

    public EntityAICleaveSC(EntityExecutionerSC mob) {
        this.mob = mob;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        // The checks below go from cheapest to costliest; the sight check through the entity
        // sensor runs last.
        if (mob.field_70173_aa < readyAt) return false;
        if (mob.mobArmor().suppressed(1)) return false;
        EntityLivingBase t = mob.func_70638_az();
        if (t == null || !t.func_70089_S()) return false;
        // Substrate-native targets are never cleaved.
        if (t instanceof ISubstrateNativeSC) return false;
        if (Math.abs(t.field_70163_u - mob.field_70163_u) > 2.0) return false;
        if (mob.func_70068_e(t) > ENGAGE_SQ) return false;
        if (!mob.func_70635_at().func_75522_a(t)) return false;
        target = t;
        return true;
    }

    @Override
    public boolean func_75253_b() {
        // Only the running flag ends the cleave early, so it keeps going even if the target dies
        // or leaves range during the wind-up.
        return running && mob.func_70089_S();
    }

    @Override
    public boolean func_75252_g() {
        // Not interruptible: tasks that share these mutex bits cannot take over mid-cleave.
        return false;
    }

    @Override
    public void func_75249_e() {
        running = true;
        ticks = 0;
        yaw = MobCombatSC.yawTo(mob.field_70165_t, mob.field_70161_v, target.field_70165_t, target.field_70161_v);
        mob.func_70661_as().func_75499_g();
        mob.setMobAction(2);
        mob.func_85030_a("mob.irongolem.throw", 1.4F, 0.5F);
    }

    @Override
    public void func_75251_c() {
        // Clears the action state only if it is still the cleave's own value 2, so a state set
        // elsewhere is left alone.
        if (mob.mobAction() == 2) {
            mob.setMobAction(0);
        }
        running = false;
        target = null;
    }

    @Override
    public void func_75246_d() {
        if (!running) return;
        if (mob.mobArmor().suppressed(1)) {
            breakOff();
            return;
        }
        // Navigation is stopped and the facing is reset on every tick, so the mob stays anchored
        // for the whole wind-up.
        mob.func_70661_as().func_75499_g();
        mob.field_70177_z = yaw;
        mob.field_70759_as = yaw;
        mob.field_70761_aq = yaw;
        // ticks is incremented before the check, so the strike lands on the 20th update call.
        if (++ticks < WINDUP) return;
        strike();
        running = false;
        readyAt = mob.field_70173_aa + COOLDOWN;
    }

    /**
     * Broken off mid-windup by armor suppression — release the cleave, clear
     * the action state, no swing lands.
     */
    public void breakOff() {
        // Does nothing on the client or when no cleave is running, so extra calls are harmless.
        if (!running || mob.field_70170_p.field_72995_K) return;
        running = false;
        readyAt = mob.field_70173_aa + COOLDOWN;
        mob.setMobAction(0);
        if (mob.field_70170_p instanceof WorldServer) {
            ((WorldServer) mob.field_70170_p)
                .func_147487_a("fireworksSpark", mob.field_70165_t, mob.field_70163_u + 1.5,
                    mob.field_70161_v, 12, 0.3, 0.3, 0.3, 0.06);
        }
        SoundsSC.play(mob.field_70170_p, mob.field_70165_t, mob.field_70163_u + 1.2,
            mob.field_70161_v, "power.off", 0.9F, 0.8F);
    }

    /**
     * The sweep — every visible foe in the front cone takes blade damage.
     * Returns the number of foes hit.
     */
    private int strike() {
        mob.setMobAction(0);
        mob.func_71038_i();
        double reach = REACH;
        List<?> near = mob.field_70170_p.func_72872_a(
            EntityLivingBase.class,
            mob.field_70121_D.func_72314_b(reach + 1.0, 1.5, reach + 1.0));
        DamageSource src = BreakdownDamageSC.of(mob);
        float dmg = SWEEP_DAMAGE * mob.damageMul();
        int hit = 0;
        for (Object o : near) {
            EntityLivingBase e = (EntityLivingBase) o;
            if (e == mob || !e.func_70089_S()) continue;
            if (e instanceof ISubstrateNativeSC) continue;
            double dx = e.field_70165_t - mob.field_70165_t;
            double dz = e.field_70161_v - mob.field_70161_v;
            // The radius grows by half the victim's width: with a width of 0.6, r = 3.0 + 0.3 =
            // 3.3 blocks.
            double r = reach + e.field_70130_N * 0.5;
            if (dx * dx + dz * dz > r * r) continue;
            if (Math.abs(e.field_70163_u - mob.field_70163_u) > 2.0) continue;
            if (!MobCombatSC.inCone(mob.field_70165_t, mob.field_70161_v, yaw,
                e.field_70165_t, e.field_70161_v, ARC_DEG)) continue;
            if (!mob.func_70685_l(e)) continue;
            // Only hits where attackEntityFrom returns true are counted.
            if (e.func_70097_a(src, dmg)) {
                hit++;
            }
        }
        // The sweeping arc — particle streaks fanned across the cone.
        if (mob.field_70170_p instanceof WorldServer) {
            WorldServer ws = (WorldServer) mob.field_70170_p;
            for (int i = -3; i <= 3; i++) {
                // Seven streaks spaced ARC_DEG/3 = 20 degrees apart span yaw ±60 degrees, drawn
                // 2.4 blocks out (reach × 0.8).
                double a = Math.toRadians(yaw + i * (ARC_DEG / 3.0));
                double sx = mob.field_70165_t - Math.sin(a) * reach * 0.8;
                double sz = mob.field_70161_v + Math.cos(a) * reach * 0.8;
                ws.func_147487_a("magicCrit", sx, mob.field_70163_u + 1.0, sz,
                    3, 0.1, 0.2, 0.1, 0.1);
            }
        }
        mob.func_85030_a("mob.irongolem.hit", 1.6F, 0.6F);
        SoundsSC.play(mob.field_70170_p, mob.field_70165_t, mob.field_70163_u + 1.0,
            mob.field_70161_v, "field.zap", 1.0F, 0.7F);
        return hit;
    }
}

// Stand-in for net.minecraft.entity.ai.EntityAIAttackOnCollide (Minecraft 1.7.10 / Forge): chases the attack target and hits it in reach every 20 ticks.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;

public class EntityAIAttackOnCollide extends EntityAIBase {
    protected EntityCreature field_75441_b;
    private int attackTick;
    private final double speed;
    private final boolean longMemory;
    private final Class<?> classTarget;
    private int delay;

    /**
     * The target class argument is dropped here, so any attack target qualifies; Minecraft stores
     * it and checks the target against it.
     */
    public EntityAIAttackOnCollide(EntityCreature c, Class<?> target, double speed, boolean longMemory) { this(c, speed, longMemory); }

    public EntityAIAttackOnCollide(EntityCreature c, double speed, boolean longMemory) {
        field_75441_b = c; this.speed = speed; this.longMemory = longMemory; classTarget = null;
        func_75248_a(3);
    }

    /**
     * Minecraft also requires a path to the target here and reuses that path when starting; this
     * stub never computes one.
     */
    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = field_75441_b.func_70638_az();
        if (t == null || !t.func_70089_S()) return false;
        return classTarget == null || classTarget.isAssignableFrom(t.getClass());
    }

    @Override
    public boolean func_75253_b() {
        EntityLivingBase t = field_75441_b.func_70638_az();
        if (t == null || !t.func_70089_S()) return false;
        return !longMemory ? !field_75441_b.func_70661_as().func_75500_f() || field_75441_b.func_70068_e(t) < 9.0D
                : field_75441_b.func_110176_b(MathHelper.func_76128_c(t.field_70165_t), MathHelper.func_76128_c(t.field_70163_u), MathHelper.func_76128_c(t.field_70161_v));
    }

    @Override
    public void func_75249_e() {
        field_75441_b.func_70661_as().func_75497_a(field_75441_b.func_70638_az(), speed);
        delay = 0;
    }

    @Override
    public void func_75251_c() { field_75441_b.func_70661_as().func_75499_g(); }

    @Override
    public void func_75246_d() {
        EntityLivingBase t = field_75441_b.func_70638_az();
        if (t == null) return;
        field_75441_b.func_70671_ap().func_75651_a(t, 30.0F, 30.0F);
        double d = field_75441_b.func_70092_e(t.field_70165_t, t.field_70121_D.field_72338_b, t.field_70161_v);
        double reach = field_75441_b.field_70130_N * 2.0F * field_75441_b.field_70130_N * 2.0F + t.field_70130_N;
        if ((longMemory || field_75441_b.func_70635_at().func_75522_a(t)) && --delay <= 0) {
            delay = 4 + field_75441_b.func_70681_au().nextInt(7);
            if (!field_75441_b.func_70661_as().func_75497_a(t, speed)) delay += 15;
        }
        attackTick = Math.max(attackTick - 1, 0);
        if (d <= reach && attackTick <= 0) {
            attackTick = 20;
            if (field_75441_b.func_70694_bm() != null) field_75441_b.func_71038_i();
            field_75441_b.func_70652_k(t);
        }
    }
}

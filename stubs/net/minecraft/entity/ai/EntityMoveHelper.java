// Stand-in for net.minecraft.entity.ai.EntityMoveHelper (Minecraft 1.7.10 / Forge): turns the mob toward a point and sets its walking speed.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.util.MathHelper;

public class EntityMoveHelper {
    private final EntityLiving entity;
    private double posX, posY, posZ, speed;
    private boolean update;

    public EntityMoveHelper(EntityLiving e) { entity = e; posX = e.field_70165_t; posY = e.field_70163_u; posZ = e.field_70161_v; }

    public boolean func_75640_a() { return update; }
    public double func_75638_b() { return speed; }

    public void func_75642_a(double x, double y, double z, double speed) {
        posX = x; posY = y; posZ = z; this.speed = speed; update = true;
    }

    public void func_75641_c() {
        entity.func_70657_f(0.0F);
        if (!update) return;
        update = false;
        double dx = posX - entity.field_70165_t, dz = posZ - entity.field_70161_v;
        double dy = posY - MathHelper.func_76128_c(entity.field_70121_D.field_72338_b + 0.5D);
        if (dx * dx + dy * dy + dz * dz < 2.5E-7D) return;
        float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        entity.field_70177_z = limitAngle(entity.field_70177_z, yaw, 30.0F);
        entity.func_70659_e((float) (speed * entity.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e()));
        entity.func_70657_f(entity.func_70689_ay());
        // Minecraft jumps only in the step-up case; this stub also jumps whenever the mob has
        // walked into a wall while on the ground.
        if ((dy > 0.0D && dx * dx + dz * dz < 1.0D) || (entity.field_70123_F && entity.field_70122_E)) entity.func_70683_ar().func_75660_a();
    }

    private static float limitAngle(float from, float to, float max) {
        float d = MathHelper.func_76142_g(to - from);
        if (d > max) d = max;
        if (d < -max) d = -max;
        return from + d;
    }
}

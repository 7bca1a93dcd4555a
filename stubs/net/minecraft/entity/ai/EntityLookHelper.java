// Stand-in for net.minecraft.entity.ai.EntityLookHelper (Minecraft 1.7.10 / Forge): turns the mob's head (and pitch) toward a point.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;

public class EntityLookHelper {
    private final EntityLiving entity;
    private float deltaLookYaw, deltaLookPitch;
    private boolean isLooking;
    private double posX, posY, posZ;

    public EntityLookHelper(EntityLiving e) { entity = e; }

    public void func_75651_a(Entity e, float yaw, float pitch) {
        double y = e instanceof EntityLivingBase ? e.field_70163_u + e.func_70047_e() : (e.field_70121_D.field_72338_b + e.field_70121_D.field_72337_e) / 2.0D;
        func_75650_a(e.field_70165_t, y, e.field_70161_v, yaw, pitch);
    }

    public void func_75650_a(double x, double y, double z, float yaw, float pitch) {
        posX = x; posY = y; posZ = z; deltaLookYaw = yaw; deltaLookPitch = pitch; isLooking = true;
    }

    public void func_75649_a() {
        entity.field_70125_A = 0.0F;
        // Minecraft turns the head back at most 10 degrees a call; here it snaps.
        if (!isLooking) { entity.field_70759_as = entity.field_70761_aq; return; }
        isLooking = false;
        double dx = posX - entity.field_70165_t, dy = posY - (entity.field_70163_u + entity.func_70047_e()), dz = posZ - entity.field_70161_v;
        double h = MathHelper.func_76133_a(dx * dx + dz * dz);
        float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, h) * 180.0D / Math.PI);
        entity.field_70125_A = update(entity.field_70125_A, pitch, deltaLookPitch);
        // Minecraft also holds the head within 75 degrees of the body while pathing; this stub
        // does not.
        entity.field_70759_as = update(entity.field_70759_as, yaw, deltaLookYaw);
    }

    private static float update(float from, float to, float max) {
        float d = MathHelper.func_76142_g(to - from);
        if (d > max) d = max;
        if (d < -max) d = -max;
        return from + d;
    }

    public boolean func_92604_e() { return isLooking; }
    public double func_75647_e() { return posX; }
    public double func_75648_f() { return posY; }
    public double func_75646_g() { return posZ; }
}

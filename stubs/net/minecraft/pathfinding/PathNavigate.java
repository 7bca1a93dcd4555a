// Stand-in for net.minecraft.pathfinding.PathNavigate (Minecraft 1.7.10 / Forge): no path search; the mob walks straight at its target point or entity.
package net.minecraft.pathfinding;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;

public class PathNavigate {
    private final EntityLiving entity;
    private Entity targetEntity;
    private double tx, ty, tz, speed;
    private boolean active, avoidsWater, canSwim;
    private int ticks, lastCheckTick;
    private double lastX, lastZ;

    public PathNavigate(EntityLiving e, World w) { entity = e; }

    public void func_75491_a(boolean b) { avoidsWater = b; }
    public boolean func_75486_a() { return avoidsWater; }
    public void func_75495_e(boolean b) { canSwim = b; }
    public void func_75498_b(boolean b) { }
    public void func_75490_c(boolean b) { }
    public void func_75489_a(double s) { speed = s; }
    public float func_111269_d() { return (float) entity.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e(); }

    public boolean func_75492_a(double x, double y, double z, double speed) {
        if (entity.func_70092_e(x, y, z) > sq(func_111269_d() + 16.0)) return false;
        targetEntity = null;
        // Any point in range gives true here, whereas Minecraft gives false when no path is found.
        return start(x, y, z, speed);
    }

    public boolean func_75497_a(Entity e, double speed) {
        if (e == null || entity.func_70068_e(e) > sq(func_111269_d() + 16.0)) return false;
        targetEntity = e;
        return start(e.field_70165_t, e.field_70121_D.field_72338_b, e.field_70161_v, speed);
    }

    private boolean start(double x, double y, double z, double speed) {
        tx = x; ty = y; tz = z; this.speed = speed; active = true;
        lastCheckTick = ticks; lastX = entity.field_70165_t; lastZ = entity.field_70161_v;
        return true;
    }

    private static double sq(double d) { return d * d; }

    public void func_75501_e() {
        ticks++;
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.field_70128_L) { func_75499_g(); return; }
            // The target entity is followed afresh each tick, and a dead one stops the move,
            // whereas Minecraft fixes the path to an entity when the move starts.
            tx = targetEntity.field_70165_t; ty = targetEntity.field_70121_D.field_72338_b; tz = targetEntity.field_70161_v;
        }
        double dx = tx - entity.field_70165_t, dz = tz - entity.field_70161_v;
        double reach = Math.max(0.5, entity.field_70130_N / 2.0 + (targetEntity != null ? targetEntity.field_70130_N / 2.0 : 0.0));
        if (dx * dx + dz * dz < reach * reach && Math.abs(ty - entity.field_70121_D.field_72338_b) < 1.5) { func_75499_g(); return; }
        if (ticks - lastCheckTick > 100) {
            double mx = entity.field_70165_t - lastX, mz = entity.field_70161_v - lastZ;
            if (mx * mx + mz * mz < 2.25) { func_75499_g(); return; }
            lastCheckTick = ticks; lastX = entity.field_70165_t; lastZ = entity.field_70161_v;
        }
        entity.func_70605_aq().func_75642_a(tx, ty, tz, speed);
    }

    public boolean func_75500_f() { return !active; }
    public void func_75499_g() { active = false; targetEntity = null; }
}

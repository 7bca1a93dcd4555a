// Stand-in for net.minecraft.world.Teleporter (Minecraft 1.7.10 / Forge): places an arriving entity; no portals are built.
package net.minecraft.world;

import java.util.Random;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

public class Teleporter {
    protected final WorldServer field_85192_a;
    protected final Random field_77187_a;

    public Teleporter(WorldServer w) {
        field_85192_a = w;
        field_77187_a = new Random(w.func_72905_C());
    }

    /** Puts the entity on the first free spot at or above its x/z. */
    public void func_77185_a(Entity e, double x, double y, double z, float yaw) {
        if (func_77184_b(e, x, y, z, yaw)) return;
        int bx = MathHelper.func_76128_c(e.field_70165_t), bz = MathHelper.func_76128_c(e.field_70161_v);
        int top = Math.max(1, field_85192_a.func_72825_h(bx, bz));
        e.func_70012_b(bx + 0.5, top, bz + 0.5, e.field_70177_z, 0F);
        e.field_70159_w = e.field_70181_x = e.field_70179_y = 0;
    }

    public boolean func_77184_b(Entity e, double x, double y, double z, float yaw) {
        return false;
    }

    public boolean func_85188_a(Entity e) {
        return true;
    }

    public void func_85189_a(long time) {}
}

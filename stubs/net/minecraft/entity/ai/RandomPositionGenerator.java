// Stand-in for net.minecraft.entity.ai.RandomPositionGenerator (Minecraft 1.7.10 / Forge): random standable spots near a creature, optionally toward/away from a point.
package net.minecraft.entity.ai;

import java.util.Random;

import net.minecraft.entity.EntityCreature;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class RandomPositionGenerator {
    public static Vec3 func_75463_a(EntityCreature c, int xz, int y) { return find(c, xz, y, null, 0); }

    public static Vec3 func_75464_a(EntityCreature c, int xz, int y, Vec3 toward) { return find(c, xz, y, toward, 1); }

    public static Vec3 func_75461_b(EntityCreature c, int xz, int y, Vec3 from) { return find(c, xz, y, from, -1); }

    private static Vec3 find(EntityCreature c, int xz, int y, Vec3 p, int sign) {
        Random r = c.func_70681_au();
        World w = c.field_70170_p;
        boolean restricted = c.func_110175_bO() && c.func_110172_bL().func_71569_e(MathHelper.func_76128_c(c.field_70165_t),
                MathHelper.func_76128_c(c.field_70163_u), MathHelper.func_76128_c(c.field_70161_v)) < (c.func_110174_bM() + xz) * (c.func_110174_bM() + xz);
        double dirX = 0, dirZ = 0;
        if (p != null) { dirX = (p.field_72450_a - c.field_70165_t) * sign; dirZ = (p.field_72449_c - c.field_70161_v) * sign; }
        float best = -99999.0F;
        int bx = 0, by = 0, bz = 0;
        boolean found = false;
        for (int k = 0; k < 10; k++) {
            int dx = r.nextInt(2 * xz + 1) - xz, dy = r.nextInt(2 * y + 1) - y, dz = r.nextInt(2 * xz + 1) - xz;
            if (p != null && dx * dirX + dz * dirZ < 0.0D) continue;
            int x = dx + MathHelper.func_76128_c(c.field_70165_t), yy = dy + MathHelper.func_76128_c(c.field_70163_u), z = dz + MathHelper.func_76128_c(c.field_70161_v);
            // Minecraft keeps the random height as drawn; this stub moves it to an air block over
            // a solid one and skips the try otherwise.
            for (int n = 0; n < 2 * y + 2 && !w.func_147437_c(x, yy, z); n++) yy++;
            for (int n = 0; n < 2 * y + 2 && yy > 1 && w.func_147437_c(x, yy - 1, z); n++) yy--;
            if (!w.func_147437_c(x, yy, z) || w.func_147437_c(x, yy - 1, z)) continue;
            if (restricted && !c.func_110176_b(x, yy, z)) continue;
            float weight = c.func_70783_a(x, yy, z);
            if (weight > best) { best = weight; bx = x; by = yy; bz = z; found = true; }
        }
        // Minecraft returns the block corner without the 0.5 offsets.
        return found ? Vec3.func_72443_a(bx + 0.5D, by, bz + 0.5D) : null;
    }
}

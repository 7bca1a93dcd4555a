// Stand-in for net.minecraft.world.Explosion (Minecraft 1.7.10 / Forge): rays pick the blocks to break, entities near take damage.
package net.minecraft.world;

import java.util.*;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;

/**
 * Unlike Minecraft, blocks between the blast and an entity do not lessen its damage, no entity is
 * pushed back, the player knockback map stays empty, the exploder cannot veto blocks or change
 * their resistance, and no sound plays.
 */
public class Explosion {
    public boolean field_77286_a, field_82755_b = true;
    public double field_77284_b, field_77285_c, field_77282_d;
    public Entity field_77283_e;
    public float field_77280_f;
    public List<ChunkPosition> field_77281_g = new ArrayList<>();
    private final World world;
    private final Random rand = new Random();

    public Explosion(World w, Entity exploder, double x, double y, double z, float size) {
        world = w; field_77283_e = exploder; field_77284_b = x; field_77285_c = y; field_77282_d = z; field_77280_f = size;
    }

    /** Collects the blocks the rays break. */
    public void func_77278_a() {
        Set<ChunkPosition> hit = new HashSet<>();
        for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) for (int k = 0; k < 16; k++) {
            if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
            double dx = i / 15D * 2 - 1, dy = j / 15D * 2 - 1, dz = k / 15D * 2 - 1, l = Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx /= l; dy /= l; dz /= l;
            float power = field_77280_f * (0.7F + world.field_73012_v.nextFloat() * 0.6F);
            double x = field_77284_b, y = field_77285_c, z = field_77282_d;
            for (; power > 0; power -= 0.225F) {
                int bx = (int) Math.floor(x), by = (int) Math.floor(y), bz = (int) Math.floor(z);
                Block b = world.func_147439_a(bx, by, bz);
                if (b.func_149688_o() != Material.field_151579_a)
                    power -= (b.getExplosionResistance(field_77283_e, world, bx, by, bz, field_77284_b, field_77285_c, field_77282_d) + 0.3F) * 0.3F;
                if (power > 0 && by >= 0 && by < 256) hit.add(new ChunkPosition(bx, by, bz));
                x += dx * 0.3; y += dy * 0.3; z += dz * 0.3;
            }
        }
        field_77281_g.addAll(hit);
        double r = field_77280_f * 2;
        List<Entity> near = world.func_72839_b(field_77283_e, AxisAlignedBB.func_72330_a(field_77284_b - r - 1, field_77285_c - r - 1,
                field_77282_d - r - 1, field_77284_b + r + 1, field_77285_c + r + 1, field_77282_d + r + 1));
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.world.ExplosionEvent.Detonate(world, this, near));
        for (Entity e : near) {
            double d = Math.sqrt(e.func_70092_e(field_77284_b, field_77285_c, field_77282_d)) / r;
            if (d > 1) continue;
            double impact = 1 - d;
            e.func_70097_a(DamageSource.func_94539_a(this), (float) (int) ((impact * impact + impact) / 2 * 8 * r + 1));
        }
    }

    /** Breaks the collected blocks (and lights fires when flaming). */
    public void func_77279_a(boolean particles) {
        // The particles flag is ignored, and this return also skips the fire step, which Minecraft
        // runs even when no blocks are broken.
        if (!field_82755_b) return;
        for (ChunkPosition p : field_77281_g) {
            Block b = world.func_147439_a(p.field_151329_a, p.field_151327_b, p.field_151328_c);
            if (b.func_149688_o() == Material.field_151579_a) continue;
            if (b.func_149659_a(this))
                b.func_149690_a(world, p.field_151329_a, p.field_151327_b, p.field_151328_c,
                        world.func_72805_g(p.field_151329_a, p.field_151327_b, p.field_151328_c), 1F / field_77280_f, 0);
            b.onBlockExploded(world, p.field_151329_a, p.field_151327_b, p.field_151328_c, this);
        }
        if (field_77286_a) for (ChunkPosition p : field_77281_g)
            if (world.func_147437_c(p.field_151329_a, p.field_151327_b, p.field_151328_c) && rand.nextInt(3) == 0
                    && world.func_147439_a(p.field_151329_a, p.field_151327_b - 1, p.field_151328_c).func_149662_c())
                world.func_147449_b(p.field_151329_a, p.field_151327_b, p.field_151328_c, Blocks.field_150480_ab);
    }

    public EntityLivingBase func_94613_c() {
        return field_77283_e instanceof EntityLivingBase l ? l : null;
    }

    public Map<Entity, Object> func_77277_b() {
        return new HashMap<>();
    }
}

// Stand-in for net.minecraft.world.gen.feature.WorldGenMinable (Minecraft 1.7.10 / Forge): an ore vein along a random line, replacing a target block.
package net.minecraft.world.gen.feature;

import java.util.Random;
import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

public class WorldGenMinable extends WorldGenerator {
    private final Block field_150519_a;
    private final int numberOfBlocks;
    private final Block field_150518_c;
    private final int mineableBlockMeta;

    public WorldGenMinable(Block b, int count) { this(b, count, Blocks.field_150348_b); }

    public WorldGenMinable(Block b, int count, Block target) { this(b, 0, count, target); }

    public WorldGenMinable(Block b, int meta, int count, Block target) {
        field_150519_a = b;
        mineableBlockMeta = meta;
        numberOfBlocks = count;
        field_150518_c = target;
    }

    @Override
    public boolean func_76484_a(World w, Random r, int x, int y, int z) {
        float f = r.nextFloat() * (float) Math.PI;
        double x0 = x + 8 + MathHelper.func_76126_a(f) * numberOfBlocks / 8F, x1 = x + 8 - MathHelper.func_76126_a(f) * numberOfBlocks / 8F;
        double z0 = z + 8 + MathHelper.func_76134_b(f) * numberOfBlocks / 8F, z1 = z + 8 - MathHelper.func_76134_b(f) * numberOfBlocks / 8F;
        double y0 = y + r.nextInt(3) - 2, y1 = y + r.nextInt(3) - 2;
        for (int l = 0; l <= numberOfBlocks; l++) {
            double cx = x0 + (x1 - x0) * l / numberOfBlocks, cy = y0 + (y1 - y0) * l / numberOfBlocks, cz = z0 + (z1 - z0) * l / numberOfBlocks;
            double s = r.nextDouble() * numberOfBlocks / 16D;
            double rh = (MathHelper.func_76126_a(l * (float) Math.PI / numberOfBlocks) + 1F) * s + 1D, rv = rh;
            int ax = MathHelper.func_76128_c(cx - rh / 2), ay = MathHelper.func_76128_c(cy - rv / 2), az = MathHelper.func_76128_c(cz - rh / 2);
            int bx = MathHelper.func_76128_c(cx + rh / 2), by = MathHelper.func_76128_c(cy + rv / 2), bz = MathHelper.func_76128_c(cz + rh / 2);
            for (int i = ax; i <= bx; i++) {
                double dx = (i + 0.5 - cx) / (rh / 2);
                if (dx * dx >= 1) continue;
                for (int j = ay; j <= by; j++) {
                    double dy = (j + 0.5 - cy) / (rv / 2);
                    if (dx * dx + dy * dy >= 1) continue;
                    for (int k = az; k <= bz; k++) {
                        double dz = (k + 0.5 - cz) / (rh / 2);
                        if (dx * dx + dy * dy + dz * dz < 1 && w.func_147439_a(i, j, k).isReplaceableOreGen(w, i, j, k, field_150518_c))
                            w.func_147465_d(i, j, k, field_150519_a, mineableBlockMeta, 2);
                    }
                }
            }
        }
        return true;
    }
}

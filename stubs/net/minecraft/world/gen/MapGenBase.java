// Stand-in for net.minecraft.world.gen.MapGenBase (Minecraft 1.7.10 / Forge): visits the chunks within range of the one being made, each with its own seeded rand.
package net.minecraft.world.gen;

import java.util.Random;
import net.minecraft.block.Block;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;

public class MapGenBase {
    protected int field_75040_a = 8;
    protected Random field_75038_b = new Random();
    protected World field_75039_c;

    public void func_151539_a(IChunkProvider p, World w, int cx, int cz, Block[] blocks) {
        int r = field_75040_a;
        field_75039_c = w;
        field_75038_b.setSeed(w.func_72905_C());
        long a = field_75038_b.nextLong(), b = field_75038_b.nextLong();
        for (int i = cx - r; i <= cx + r; i++)
            for (int j = cz - r; j <= cz + r; j++) {
                field_75038_b.setSeed((long) i * a ^ (long) j * b ^ w.func_72905_C());
                func_151538_a(w, i, j, cx, cz, blocks);
            }
    }

    protected void func_151538_a(World w, int i, int j, int cx, int cz, Block[] blocks) {}
}

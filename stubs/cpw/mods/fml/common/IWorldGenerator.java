// Stand-in for cpw.mods.fml.common.IWorldGenerator (Minecraft 1.7.10 / Forge): a generator run at each chunk's populate (GameRegistry.generateWorld).
package cpw.mods.fml.common;

import java.util.Random;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;

public interface IWorldGenerator {
    void generate(Random random, int chunkX, int chunkZ, World world, IChunkProvider chunkGenerator, IChunkProvider chunkProvider);
}

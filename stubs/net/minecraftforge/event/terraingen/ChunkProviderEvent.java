// Stand-in for net.minecraftforge.event.terraingen.ChunkProviderEvent (Minecraft 1.7.10 / Forge): a generator's chunk arrays before the biome surface goes on.
package net.minecraftforge.event.terraingen;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.HasResult;
import net.minecraft.block.Block;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderEvent extends Event {
    public final IChunkProvider chunkProvider;

    public ChunkProviderEvent(IChunkProvider p) { chunkProvider = p; }

    @HasResult
    public static class ReplaceBiomeBlocks extends ChunkProviderEvent {
        public final int chunkX, chunkZ;
        public final Block[] blockArray;
        public final byte[] metaArray;
        public final BiomeGenBase[] biomeArray;
        public final World world;

        public ReplaceBiomeBlocks(IChunkProvider p, int x, int z, Block[] blocks, byte[] metas, BiomeGenBase[] biomes, World w) {
            super(p);
            chunkX = x; chunkZ = z; blockArray = blocks; metaArray = metas; biomeArray = biomes; world = w;
        }
    }
}

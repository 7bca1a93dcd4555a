// Stand-in for net.minecraftforge.event.terraingen.PopulateChunkEvent (Minecraft 1.7.10 / Forge): a chunk being populated; Populate asks per feature kind.
package net.minecraftforge.event.terraingen;

import java.util.Random;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;
import cpw.mods.fml.common.eventhandler.HasResult;

public class PopulateChunkEvent extends ChunkProviderEvent {
    public final World world;
    public final Random rand;
    public final int chunkX, chunkZ;
    public final boolean hasVillageGenerated;

    public PopulateChunkEvent(IChunkProvider p, World w, Random r, int x, int z, boolean village) {
        super(p);
        world = w; rand = r; chunkX = x; chunkZ = z; hasVillageGenerated = village;
    }

    public static class Pre extends PopulateChunkEvent {
        public Pre(IChunkProvider p, World w, Random r, int x, int z, boolean v) { super(p, w, r, x, z, v); }
    }

    public static class Post extends PopulateChunkEvent {
        public Post(IChunkProvider p, World w, Random r, int x, int z, boolean v) { super(p, w, r, x, z, v); }
    }

    @HasResult
    public static class Populate extends PopulateChunkEvent {
        public enum EventType { DUNGEON, FIRE, GLOWSTONE, ICE, LAKE, LAVA, NETHER_LAVA, ANIMALS, CUSTOM }

        public final EventType type;

        public Populate(IChunkProvider p, World w, Random r, int x, int z, boolean v, EventType t) {
            super(p, w, r, x, z, v);
            type = t;
        }
    }
}

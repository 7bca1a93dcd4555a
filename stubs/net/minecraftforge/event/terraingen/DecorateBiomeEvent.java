// Stand-in for net.minecraftforge.event.terraingen.DecorateBiomeEvent (Minecraft 1.7.10 / Forge): biome decoration; Decorate asks per feature kind.
package net.minecraftforge.event.terraingen;

import java.util.Random;
import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.HasResult;
import net.minecraft.world.World;

public class DecorateBiomeEvent extends Event {
    public final World world;
    public final Random rand;
    public final int chunkX, chunkZ;

    public DecorateBiomeEvent(World w, Random r, int x, int z) {
        world = w; rand = r; chunkX = x; chunkZ = z;
    }

    public static class Pre extends DecorateBiomeEvent { public Pre(World w, Random r, int x, int z) { super(w, r, x, z); } }
    public static class Post extends DecorateBiomeEvent { public Post(World w, Random r, int x, int z) { super(w, r, x, z); } }

    @HasResult
    public static class Decorate extends DecorateBiomeEvent {
        public enum EventType { BIG_SHROOM, CACTUS, CLAY, DEAD_BUSH, LILYPAD, FLOWERS, GRASS, LAKE, PUMPKIN, REED, SAND, SAND_PASS2, SHROOM, TREE, CUSTOM }

        public final EventType type;

        public Decorate(World w, Random r, int x, int z, EventType t) {
            super(w, r, x, z);
            type = t;
        }
    }
}

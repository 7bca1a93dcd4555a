// Stand-in for net.minecraftforge.event.world.ChunkEvent (Minecraft 1.7.10 / Forge): a chunk loaded or unloaded.
package net.minecraftforge.event.world;

import net.minecraft.world.chunk.Chunk;

public class ChunkEvent extends WorldEvent {
    private final Chunk chunk;

    public ChunkEvent(Chunk c) {
        super(c.field_76637_e);
        chunk = c;
    }

    public Chunk getChunk() { return chunk; }

    public static class Load extends ChunkEvent { public Load(Chunk c) { super(c); } }
    public static class Unload extends ChunkEvent { public Unload(Chunk c) { super(c); } }
}

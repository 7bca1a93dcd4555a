// Stand-in for net.minecraft.world.chunk.storage.IChunkLoader (Minecraft 1.7.10 / Forge): reads and writes chunks.
package net.minecraft.world.chunk.storage;

import java.io.IOException;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public interface IChunkLoader {
    Chunk func_75815_a(World w, int x, int z) throws IOException;
    void func_75816_a(World w, Chunk c) throws Exception;
    void func_75819_b(World w, Chunk c);
    void func_75817_a();
    void func_75818_b();
}

// Stand-in for net.minecraft.world.storage.ISaveHandler (Minecraft 1.7.10 / Forge): where a world's files live.
package net.minecraft.world.storage;

import java.io.File;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.storage.IChunkLoader;

public interface ISaveHandler {
    File func_75765_b();
    IChunkLoader func_75763_a(WorldProvider provider);
    File func_75758_b(String name);
    String func_75760_g();
}

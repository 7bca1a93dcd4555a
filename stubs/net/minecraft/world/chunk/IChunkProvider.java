// Stand-in for net.minecraft.world.chunk.IChunkProvider (Minecraft 1.7.10 / Forge): a chunk source (server cache or generator).
package net.minecraft.world.chunk;

import java.util.Collections;
import java.util.List;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.util.IProgressUpdate;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;

public interface IChunkProvider {
    boolean func_73149_a(int x, int z);
    Chunk func_73154_d(int x, int z);
    Chunk func_73158_c(int x, int z);
    void func_73153_a(IChunkProvider provider, int x, int z);

    /**
     * Minecraft's interface gives these no bodies; here any provider that skips them gets these
     * fixed results instead.
     */
    default boolean func_73151_a(boolean all, IProgressUpdate progress) { return true; }
    default boolean func_73156_b() { return false; }
    default boolean func_73157_c() { return true; }
    default String func_73148_d() { return getClass().getSimpleName(); }
    default List func_73155_a(EnumCreatureType type, int x, int y, int z) { return Collections.emptyList(); }
    default ChunkPosition func_147416_a(World w, String name, int x, int y, int z) { return null; }
    default int func_73152_e() { return 0; }
    default void func_82695_e(int x, int z) {}
    default void func_104112_b() {}
}

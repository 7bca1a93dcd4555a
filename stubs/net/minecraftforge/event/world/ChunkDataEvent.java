// Stand-in for net.minecraftforge.event.world.ChunkDataEvent (Minecraft 1.7.10 / Forge): a chunk's NBT read or written.
package net.minecraftforge.event.world;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.chunk.Chunk;

public class ChunkDataEvent extends ChunkEvent {
    private final NBTTagCompound data;

    public ChunkDataEvent(Chunk c, NBTTagCompound data) {
        super(c);
        this.data = data;
    }

    public NBTTagCompound getData() { return data; }

    public static class Load extends ChunkDataEvent { public Load(Chunk c, NBTTagCompound d) { super(c, d); } }
    public static class Save extends ChunkDataEvent { public Save(Chunk c, NBTTagCompound d) { super(c, d); } }
}

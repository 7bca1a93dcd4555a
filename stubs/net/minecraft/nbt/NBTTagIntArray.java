// Stand-in for net.minecraft.nbt.NBTTagIntArray (Minecraft 1.7.10 / Forge): an int array tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagIntArray extends NBTBase {
    private int[] data;

    public NBTTagIntArray(int[] data) {
        this.data = data;
    }

    void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    /**
     * No size tracker here; Minecraft's reader charges the array length against one before
     * allocating.
     */
    void func_152446_a(DataInput in, int depth) throws IOException {
        data = new int[in.readInt()];
        for (int i = 0; i < data.length; i++) data[i] = in.readInt();
    }

    public byte func_74732_a() {
        return 11;
    }

    public NBTBase func_74737_b() {
        return new NBTTagIntArray(data.clone());
    }

    public int[] func_150302_c() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagIntArray t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return Arrays.toString(data);
    }
}

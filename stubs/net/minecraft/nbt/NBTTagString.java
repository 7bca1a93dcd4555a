// Stand-in for net.minecraft.nbt.NBTTagString (Minecraft 1.7.10 / Forge): a string tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {
    private String data;

    public NBTTagString() {
        this("");
    }

    public NBTTagString(String data) {
        // A null value is accepted here, whereas Minecraft's constructor throws
        // IllegalArgumentException.
        this.data = data;
    }

    void func_74734_a(DataOutput out) throws IOException {
        out.writeUTF(data);
    }

    void func_152446_a(DataInput in, int depth) throws IOException {
        data = in.readUTF();
    }

    public byte func_74732_a() {
        return 8;
    }

    public NBTBase func_74737_b() {
        return new NBTTagString(data);
    }

    public String func_150285_a_() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagString t && t.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return "\"" + data + "\"";
    }
}

// Stand-in for net.minecraft.nbt.NBTTagList (Minecraft 1.7.10 / Forge): a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private List<NBTBase> tagList = new ArrayList<>();
    private byte tagType;

    void func_74734_a(DataOutput out) throws IOException {
        out.writeByte(tagList.isEmpty() ? 0 : tagType);
        out.writeInt(tagList.size());
        for (NBTBase t : tagList) t.func_74734_a(out);
    }

    void func_152446_a(DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tree too deep");
        tagType = in.readByte();
        int n = in.readInt();
        tagList = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            NBTBase t = func_150283_a(tagType);
            if (t == null) throw new IOException("bad NBT type " + tagType);
            t.func_152446_a(in, depth + 1);
            tagList.add(t);
        }
    }

    public byte func_74732_a() {
        return 9;
    }

    public void func_74742_a(NBTBase tag) {
        // Here the type is taken whenever the list is empty and a mismatching tag is dropped
        // silently, whereas Minecraft takes it only while the type is 0 and prints a warning.
        if (tagList.isEmpty()) tagType = tag.func_74732_a();
        else if (tag.func_74732_a() != tagType) return;
        tagList.add(tag);
    }

    public void func_150304_a(int index, NBTBase tag) {
        // Unlike Minecraft, no type check is made and an index out of range is ignored without a
        // warning.
        if (index >= 0 && index < tagList.size()) tagList.set(index, tag);
    }

    public NBTBase func_74744_a(int index) {
        return tagList.remove(index);
    }

    public NBTTagCompound func_150305_b(int i) {
        return i >= 0 && i < tagList.size() && tagList.get(i) instanceof NBTTagCompound c ? c : new NBTTagCompound();
    }

    public int[] func_150306_c(int i) {
        return i >= 0 && i < tagList.size() && tagList.get(i) instanceof NBTTagIntArray a ? a.func_150302_c() : new int[0];
    }

    public double func_150309_d(int i) {
        return i >= 0 && i < tagList.size() && tagList.get(i) instanceof NBTTagDouble d ? d.func_150286_g() : 0;
    }

    public float func_150308_e(int i) {
        return i >= 0 && i < tagList.size() && tagList.get(i) instanceof NBTTagFloat f ? f.func_150288_h() : 0;
    }

    public String func_150307_f(int i) {
        if (i < 0 || i >= tagList.size()) return "";
        NBTBase t = tagList.get(i);
        return t instanceof NBTTagString s ? s.func_150285_a_() : t.toString();
    }

    public int func_74745_c() {
        return tagList.size();
    }

    public int func_150303_d() {
        return tagType;
    }

    public NBTBase func_74737_b() {
        NBTTagList l = new NBTTagList();
        l.tagType = tagType;
        for (NBTBase t : tagList) l.tagList.add(t.func_74737_b());
        return l;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagList l && l.tagType == tagType && l.tagList.equals(tagList);
    }

    @Override
    public int hashCode() {
        return tagList.hashCode();
    }

    @Override
    public String toString() {
        return tagList.toString();
    }
}

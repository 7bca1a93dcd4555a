// Stand-in for net.minecraft.nbt.NBTTagCompound (Minecraft 1.7.10 / Forge): named tags with typed getters (0/""/empty when missing or of another type).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase {
    private final Map<String, NBTBase> map = new HashMap<>();

    void func_74734_a(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : map.entrySet()) {
            out.writeByte(e.getValue().func_74732_a());
            if (e.getValue().func_74732_a() == 0) continue;
            out.writeUTF(e.getKey());
            e.getValue().func_74734_a(out);
        }
        out.writeByte(0);
    }

    void func_152446_a(DataInput in, int depth) throws IOException {
        // Too deep input or an unknown type id throws IOException here; Minecraft fails with
        // unchecked exceptions instead.
        if (depth > 512) throw new IOException("NBT tree too deep");
        map.clear();
        byte id;
        while ((id = in.readByte()) != 0) {
            String key = in.readUTF();
            NBTBase tag = func_150283_a(id);
            if (tag == null) throw new IOException("bad NBT type " + id);
            tag.func_152446_a(in, depth + 1);
            map.put(key, tag);
        }
    }

    public byte func_74732_a() {
        return 10;
    }

    public Set<String> func_150296_c() {
        return map.keySet();
    }

    public void func_74782_a(String key, NBTBase value) {
        map.put(key, value);
    }

    public void func_74774_a(String key, byte value) {
        map.put(key, new NBTTagByte(value));
    }

    public void func_74777_a(String key, short value) {
        map.put(key, new NBTTagShort(value));
    }

    public void func_74768_a(String key, int value) {
        map.put(key, new NBTTagInt(value));
    }

    public void func_74772_a(String key, long value) {
        map.put(key, new NBTTagLong(value));
    }

    public void func_74776_a(String key, float value) {
        map.put(key, new NBTTagFloat(value));
    }

    public void func_74780_a(String key, double value) {
        map.put(key, new NBTTagDouble(value));
    }

    public void func_74778_a(String key, String value) {
        map.put(key, new NBTTagString(value));
    }

    public void func_74773_a(String key, byte[] value) {
        map.put(key, new NBTTagByteArray(value));
    }

    public void func_74783_a(String key, int[] value) {
        map.put(key, new NBTTagIntArray(value));
    }

    public void func_74757_a(String key, boolean value) {
        func_74774_a(key, (byte) (value ? 1 : 0));
    }

    public NBTBase func_74781_a(String key) {
        return map.get(key);
    }

    public byte func_150299_b(String key) {
        NBTBase t = map.get(key);
        return t == null ? 0 : t.func_74732_a();
    }

    public boolean func_74764_b(String key) {
        return map.containsKey(key);
    }

    /** hasKey with a type: 99 means any number. */
    public boolean func_150297_b(String key, int type) {
        byte t = func_150299_b(key);
        return t == type || (type == 99 && t >= 1 && t <= 6);
    }

    private NBTPrimitive num(String key) {
        return map.get(key) instanceof NBTPrimitive p ? p : null;
    }

    public byte func_74771_c(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150290_f();
    }

    public short func_74765_d(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150289_e();
    }

    public int func_74762_e(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150287_d();
    }

    public long func_74763_f(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150291_c();
    }

    public float func_74760_g(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150288_h();
    }

    public double func_74769_h(String key) {
        NBTPrimitive p = num(key);
        return p == null ? 0 : p.func_150286_g();
    }

    public String func_74779_i(String key) {
        return map.get(key) instanceof NBTTagString s ? s.func_150285_a_() : "";
    }

    public byte[] func_74770_j(String key) {
        return map.get(key) instanceof NBTTagByteArray a ? a.func_150292_c() : new byte[0];
    }

    public int[] func_74759_k(String key) {
        return map.get(key) instanceof NBTTagIntArray a ? a.func_150302_c() : new int[0];
    }

    public NBTTagCompound func_74775_l(String key) {
        return map.get(key) instanceof NBTTagCompound c ? c : new NBTTagCompound();
    }

    public NBTTagList func_150295_c(String key, int type) {
        if (map.get(key) instanceof NBTTagList l && (l.func_74745_c() == 0 || l.func_150303_d() == type)) return l;
        return new NBTTagList();
    }

    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    public void func_82580_o(String key) {
        map.remove(key);
    }

    public boolean func_82582_d() {
        return map.isEmpty();
    }

    public NBTBase func_74737_b() {
        NBTTagCompound c = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : map.entrySet()) c.map.put(e.getKey(), e.getValue().func_74737_b());
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound c && c.map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> e : map.entrySet()) {
            // Commas go only between entries; Minecraft's string puts one after every entry,
            // before the closing brace.
            if (b.length() > 1) b.append(',');
            b.append(e.getKey()).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}

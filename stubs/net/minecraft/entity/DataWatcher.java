// Stand-in for net.minecraft.entity.DataWatcher (Minecraft 1.7.10 / Forge): the entity's synced values, kept in a map by id.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

public class DataWatcher {
    private final Map<Integer, Object> values = new HashMap<Integer, Object>();

    public DataWatcher(Entity owner) { }

    public void func_75682_a(int id, Object value) {
        if (values.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        values.put(id, value);
    }
    public void func_75692_b(int id, Object value) { values.put(id, value); }
    public byte func_75683_a(int id) { return ((Number) values.get(id)).byteValue(); }
    public short func_75693_b(int id) { return ((Number) values.get(id)).shortValue(); }
    public int func_75679_c(int id) { return ((Number) values.get(id)).intValue(); }
    public float func_111145_d(int id) { return ((Number) values.get(id)).floatValue(); }
    public String func_75681_e(int id) { return (String) values.get(id); }
    public net.minecraft.item.ItemStack func_82710_f(int id) { return (net.minecraft.item.ItemStack) values.get(id); }
    /**
     * Empty here; Minecraft marks the value changed so it is sent to clients.
     */
    public void func_82708_h(int id) { }
}

// Stand-in for net.minecraft.util.LongHashMap (Minecraft 1.7.10 / Forge): a long-keyed map (the loaded chunks).
package net.minecraft.util;

import java.util.HashMap;

public class LongHashMap {
    private final HashMap<Long, Object> map = new HashMap<>();

    public Object func_76164_a(long k) { return map.get(k); }
    public boolean func_76161_b(long k) { return map.containsKey(k); }
    public void func_76163_a(long k, Object v) { map.put(k, v); }
    public Object func_76159_d(long k) { return map.remove(k); }
    public int func_76162_a() { return map.size(); }
}

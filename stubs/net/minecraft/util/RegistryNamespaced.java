// Stand-in for net.minecraft.util.RegistryNamespaced (Minecraft 1.7.10 / Forge): objects by "domain:name" and by numeric id (item and block registries).
package net.minecraft.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RegistryNamespaced implements Iterable<Object> {
    private final Map<String, Object> byName = new LinkedHashMap<String, Object>();
    private final Map<Object, String> names = new IdentityHashMap<Object, String>();
    private final Map<Integer, Object> byId = new HashMap<Integer, Object>();
    private final Map<Object, Integer> ids = new IdentityHashMap<Object, Integer>();

    private static String full(String name) { return name.indexOf(':') < 0 ? "minecraft:" + name : name; }

    public void func_148756_a(int id, String name, Object o) {
        name = full(name);
        byName.put(name, o); names.put(o, name);
        byId.put(id, o); ids.put(o, id);
    }

    public Object func_82594_a(String name) { return name == null ? null : byName.get(full(name)); }
    public String func_148750_c(Object o) { return names.get(o); }
    public boolean func_148741_d(String name) { return byName.containsKey(full(name)); }
    public int func_148757_b(Object o) { Integer i = ids.get(o); return i == null ? -1 : i; }
    public Object func_148754_a(int id) { return byId.get(id); }
    public boolean func_148753_b(int id) { return byId.containsKey(id); }
    public Set<String> func_148742_b() { return Collections.unmodifiableSet(byName.keySet()); }

    /**
     * Iterates in registration order; Minecraft's registry iterates in ascending id order.
     */
    @Override
    public Iterator<Object> iterator() { return byName.values().iterator(); }
}

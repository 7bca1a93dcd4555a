// Stand-in for net.minecraft.entity.ai.attributes.BaseAttributeMap (Minecraft 1.7.10 / Forge): an entity's attribute instances by name.
package net.minecraft.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseAttributeMap {
    private final Map<String, IAttributeInstance> byName = new LinkedHashMap<String, IAttributeInstance>();

    public IAttributeInstance func_111151_a(IAttribute a) { return byName.get(a.func_111108_a()); }
    /**
     * Minecraft looks attribute names up case-insensitively; this stub's map is case-sensitive.
     */
    public IAttributeInstance func_111152_a(String name) { return byName.get(name); }

    public IAttributeInstance func_111150_b(IAttribute a) {
        if (byName.containsKey(a.func_111108_a())) throw new IllegalArgumentException("Attribute is already registered!");
        IAttributeInstance i = new ModifiableAttributeInstance(a);
        byName.put(a.func_111108_a(), i);
        return i;
    }

    public Collection<IAttributeInstance> func_111146_a() { return byName.values(); }
}

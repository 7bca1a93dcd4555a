// Stand-in for net.minecraft.entity.ai.attributes.ModifiableAttributeInstance (Minecraft 1.7.10 / Forge): base value plus modifiers, clamped.
package net.minecraft.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ModifiableAttributeInstance implements IAttributeInstance {
    private final IAttribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> mods = new LinkedHashMap<UUID, AttributeModifier>();

    /**
     * Minecraft also passes the owning attribute map, notifies it of changes and caches the value;
     * here there is no map and no cache.
     */
    public ModifiableAttributeInstance(IAttribute a) { attribute = a; base = a.func_111110_b(); }

    public IAttribute func_111123_a() { return attribute; }
    public double func_111125_b() { return base; }
    public void func_111128_a(double b) { base = b; }
    public AttributeModifier func_111127_a(UUID id) { return mods.get(id); }
    public void func_111121_a(AttributeModifier m) {
        if (mods.containsKey(m.func_111167_a())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        mods.put(m.func_111167_a(), m);
    }
    public void func_111124_b(AttributeModifier m) { mods.remove(m.func_111167_a()); }

    public double func_111126_e() {
        double v = base;
        for (AttributeModifier m : mods.values()) if (m.func_111169_c() == 0) v += m.func_111164_d();
        double t = v;
        for (AttributeModifier m : mods.values()) if (m.func_111169_c() == 1) t += v * m.func_111164_d();
        for (AttributeModifier m : mods.values()) if (m.func_111169_c() == 2) t *= 1.0 + m.func_111164_d();
        return attribute.func_111109_a(t);
    }
}

// Stand-in for net.minecraft.util.EntityDamageSource (Minecraft 1.7.10 / Forge): damage caused by an entity.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class EntityDamageSource extends DamageSource {
    protected Entity field_76386_o;

    public EntityDamageSource(String type, Entity by) { super(type); field_76386_o = by; }

    @Override
    public Entity func_76346_g() { return field_76386_o; }
}

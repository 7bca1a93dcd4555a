// Stand-in for net.minecraft.util.EntityDamageSourceIndirect (Minecraft 1.7.10 / Forge): damage by a projectile on behalf of its shooter.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class EntityDamageSourceIndirect extends EntityDamageSource {
    private final Entity indirectEntity;

    public EntityDamageSourceIndirect(String type, Entity direct, Entity indirect) { super(type, direct); indirectEntity = indirect; }

    @Override
    public Entity func_76364_f() { return field_76386_o; }

    @Override
    public Entity func_76346_g() { return indirectEntity; }
}

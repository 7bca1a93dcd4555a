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

    /** The death message names the shooter, or the projectile when it has none. */
    @Override
    public IChatComponent func_151519_b(net.minecraft.entity.EntityLivingBase victim) {
        return new ChatComponentTranslation("death.attack." + field_76373_n, victim.func_145748_c_(),
                (indirectEntity == null ? field_76386_o : indirectEntity).func_145748_c_());
    }
}

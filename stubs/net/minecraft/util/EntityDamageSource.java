// Stand-in for net.minecraft.util.EntityDamageSource (Minecraft 1.7.10 / Forge): damage caused by an entity.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class EntityDamageSource extends DamageSource {
    protected Entity field_76386_o;

    public EntityDamageSource(String type, Entity by) { super(type); field_76386_o = by; }

    @Override
    public Entity func_76346_g() { return field_76386_o; }

    /** The death message names the killer (death.attack.<type>: victim, attacker). */
    @Override
    public IChatComponent func_151519_b(net.minecraft.entity.EntityLivingBase victim) {
        return new ChatComponentTranslation("death.attack." + field_76373_n, victim.func_145748_c_(), field_76386_o.func_145748_c_());
    }
}

// Stand-in for net.minecraftforge.event.entity.living.LivingAttackEvent (Minecraft 1.7.10 / Forge): first step of attackEntityFrom; cancel stops the attack.
package net.minecraftforge.event.entity.living;

import cpw.mods.fml.common.eventhandler.Cancelable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

@Cancelable
public class LivingAttackEvent extends LivingEvent {
    public final DamageSource source;
    public final float ammount;

    public LivingAttackEvent(EntityLivingBase e, DamageSource source, float ammount) { super(e); this.source = source; this.ammount = ammount; }
}

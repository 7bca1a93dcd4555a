// Stand-in for net.minecraftforge.event.entity.living.LivingHurtEvent (Minecraft 1.7.10 / Forge): before armour; handlers may change the amount.
package net.minecraftforge.event.entity.living;

import cpw.mods.fml.common.eventhandler.Cancelable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

@Cancelable
public class LivingHurtEvent extends LivingEvent {
    public final DamageSource source;
    public float ammount;

    public LivingHurtEvent(EntityLivingBase e, DamageSource source, float ammount) { super(e); this.source = source; this.ammount = ammount; }
}

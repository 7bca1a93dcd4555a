// Stand-in for net.minecraftforge.event.entity.living.LivingDeathEvent (Minecraft 1.7.10 / Forge): fired by onDeath; cancel keeps it alive.
package net.minecraftforge.event.entity.living;

import cpw.mods.fml.common.eventhandler.Cancelable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

@Cancelable
public class LivingDeathEvent extends LivingEvent {
    public final DamageSource source;

    public LivingDeathEvent(EntityLivingBase e, DamageSource source) { super(e); this.source = source; }
}

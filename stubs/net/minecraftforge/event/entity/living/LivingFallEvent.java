// Stand-in for net.minecraftforge.event.entity.living.LivingFallEvent (Minecraft 1.7.10 / Forge): a living entity lands; handlers may change the distance or cancel the damage.
package net.minecraftforge.event.entity.living;

import cpw.mods.fml.common.eventhandler.Cancelable;
import net.minecraft.entity.EntityLivingBase;

@Cancelable
public class LivingFallEvent extends LivingEvent {
    public float distance;

    public LivingFallEvent(EntityLivingBase e, float distance) { super(e); this.distance = distance; }
}

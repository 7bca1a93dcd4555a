// Stand-in for net.minecraftforge.event.entity.living.EnderTeleportEvent (Minecraft 1.7.10 / Forge): a teleport about to happen; handlers may move or cancel it.
package net.minecraftforge.event.entity.living;

import cpw.mods.fml.common.eventhandler.Cancelable;
import net.minecraft.entity.EntityLivingBase;

@Cancelable
public class EnderTeleportEvent extends LivingEvent {
    public double targetX, targetY, targetZ;
    public float attackDamage;

    public EnderTeleportEvent(EntityLivingBase e, double x, double y, double z, float attackDamage) {
        super(e); targetX = x; targetY = y; targetZ = z; this.attackDamage = attackDamage;
    }
}

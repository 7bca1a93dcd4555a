// Stand-in for net.minecraftforge.event.entity.player.PlayerEvent (Minecraft 1.7.10 / Forge): base of the player events, with StartTracking.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public final EntityPlayer entityPlayer;

    public PlayerEvent(EntityPlayer player) { super(player); entityPlayer = player; }

    /** A player begins to see an entity (the stand-in fires it when either joins a world with the other in it). */
    public static class StartTracking extends PlayerEvent {
        public final Entity target;

        public StartTracking(EntityPlayer player, Entity target) { super(player); this.target = target; }
    }
}

// Stand-in for net.minecraftforge.event.entity.player.PlayerSleepInBedEvent (Minecraft 1.7.10 / Forge): a player tries a bed; a set result refuses it.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;

public class PlayerSleepInBedEvent extends PlayerEvent {
    public EntityPlayer.EnumStatus result = null;
    public final int x, y, z;

    public PlayerSleepInBedEvent(EntityPlayer player, int x, int y, int z) { super(player); this.x = x; this.y = y; this.z = z; }
}

// Stand-in for net.minecraftforge.event.entity.player.PlayerInteractEvent (Minecraft 1.7.10 / Forge): a player clicks air or a block; cancel stops the use.
package net.minecraftforge.event.entity.player;

import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

@Cancelable
public class PlayerInteractEvent extends PlayerEvent {
    public enum Action { RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK, LEFT_CLICK_BLOCK }

    public final Action action;
    public final int x, y, z, face;
    public final World world;
    public Event.Result useBlock = Event.Result.DEFAULT;
    public Event.Result useItem = Event.Result.DEFAULT;

    public PlayerInteractEvent(EntityPlayer player, Action action, int x, int y, int z, int face, World world) {
        super(player);
        this.action = action; this.x = x; this.y = y; this.z = z; this.face = face; this.world = world;
        if (face == -1) useBlock = Event.Result.DENY;
    }

    @Override
    public void setCanceled(boolean cancel) {
        super.setCanceled(cancel);
        useBlock = cancel ? Event.Result.DENY : useBlock == Event.Result.DENY ? Event.Result.DEFAULT : useBlock;
        useItem = cancel ? Event.Result.DENY : useItem == Event.Result.DENY ? Event.Result.DEFAULT : useItem;
    }
}

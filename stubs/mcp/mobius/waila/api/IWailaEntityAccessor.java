// Stand-in for mcp.mobius.waila.api.IWailaEntityAccessor (WAILA API, optional mod): what the looked-at entity is and where.
package mcp.mobius.waila.api;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public interface IWailaEntityAccessor {
    World getWorld();
    EntityPlayer getPlayer();
    Entity getEntity();
    NBTTagCompound getNBTData();
}

// Stand-in for mcp.mobius.waila.api.IWailaEntityProvider (WAILA API, optional mod): tooltip rows for an entity.
package mcp.mobius.waila.api;

import java.util.List;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public interface IWailaEntityProvider {
    Entity getWailaOverride(IWailaEntityAccessor accessor, IWailaConfigHandler config);
    List<String> getWailaHead(Entity entity, List<String> tip, IWailaEntityAccessor accessor, IWailaConfigHandler config);
    List<String> getWailaBody(Entity entity, List<String> tip, IWailaEntityAccessor accessor, IWailaConfigHandler config);
    List<String> getWailaTail(Entity entity, List<String> tip, IWailaEntityAccessor accessor, IWailaConfigHandler config);
    NBTTagCompound getNBTData(EntityPlayerMP player, Entity entity, NBTTagCompound tag, World world);
}

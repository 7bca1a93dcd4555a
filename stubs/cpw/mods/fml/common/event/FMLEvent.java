// Stand-in for cpw.mods.fml.common.event.FMLEvent (Minecraft 1.7.10 / Forge): base of the lifecycle events the launcher fires at the mod's @Mod.EventHandler methods.
package cpw.mods.fml.common.event;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

public class FMLEvent {
    public Side getSide() {
        return FMLCommonHandler.instance().getSide();
    }

    public String getEventType() {
        return getClass().getSimpleName();
    }
}

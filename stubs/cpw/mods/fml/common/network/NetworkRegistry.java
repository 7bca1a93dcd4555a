// Stand-in for cpw.mods.fml.common.network.NetworkRegistry (Minecraft 1.7.10 / Forge): simple channels and the mods' GUI handlers.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public enum NetworkRegistry {
    INSTANCE;

    private final Map<String, SimpleNetworkWrapper> channels = new HashMap<>();
    private final Map<Object, IGuiHandler> guiHandlers = new HashMap<>();

    public SimpleNetworkWrapper newSimpleChannel(String name) {
        return channels.computeIfAbsent(name, SimpleNetworkWrapper::new);
    }

    public SimpleNetworkWrapper channelStandIn(String name) {
        return channels.get(name);
    }

    public void registerGuiHandler(Object mod, IGuiHandler handler) {
        guiHandlers.put(mod, handler);
    }

    public IGuiHandler guiHandlerStandIn(Object mod) {
        return guiHandlers.get(mod);
    }

    /** The server-side GUI element (a Container) of a mod's GUI id, or null. */
    public Object getRemoteGuiContainer(Object mod, EntityPlayer player, int id, World world, int x, int y, int z) {
        IGuiHandler h = guiHandlers.get(mod);
        return h == null ? null : h.getServerGuiElement(id, player, world, x, y, z);
    }

    /** The client-side GUI element (a GuiScreen) of a mod's GUI id, or null. */
    public Object getLocalGuiContainer(Object mod, EntityPlayer player, int id, World world, int x, int y, int z) {
        IGuiHandler h = guiHandlers.get(mod);
        return h == null ? null : h.getClientGuiElement(id, player, world, x, y, z);
    }

    public static class TargetPoint {
        public final double x, y, z, range;
        public final int dimension;

        public TargetPoint(int dimension, double x, double y, double z, double range) {
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
            this.range = range;
        }
    }
}

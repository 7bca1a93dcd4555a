// Stand-in for cpw.mods.fml.common.event.FMLServerStoppedEvent (Minecraft 1.7.10 / Forge): a server lifecycle phase.
package cpw.mods.fml.common.event;

import net.minecraft.server.MinecraftServer;

public class FMLServerStoppedEvent extends FMLEvent {
    private final MinecraftServer server;

    public FMLServerStoppedEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}

// Stand-in for cpw.mods.fml.common.event.FMLServerAboutToStartEvent (Minecraft 1.7.10 / Forge): a server lifecycle phase.
package cpw.mods.fml.common.event;

import net.minecraft.server.MinecraftServer;

public class FMLServerAboutToStartEvent extends FMLEvent {
    private final MinecraftServer server;

    public FMLServerAboutToStartEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}

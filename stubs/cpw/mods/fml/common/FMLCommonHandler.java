// Stand-in for cpw.mods.fml.common.FMLCommonHandler (Minecraft 1.7.10 / Forge): FML's bus, the sides, the running server and the player event helpers.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private final EventBus bus = new EventBus();
    /** CLIENT when the launcher runs the integrated game. */
    public Side sideStandIn = Side.SERVER;
    private Side effective = Side.SERVER;
    /** The integrated client's player (null on a dedicated server); client-bound messages go to it. */
    public EntityPlayer clientPlayerStandIn;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public EventBus bus() {
        return bus;
    }

    public Side getSide() {
        return sideStandIn;
    }

    public Side getEffectiveSide() {
        return effective;
    }

    /** Switches the side code runs on (client handlers, client ticks); returns the one before. */
    public Side setEffectiveSideStandIn(Side side) {
        Side was = effective;
        effective = side;
        return was;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return MinecraftServer.func_71276_C();
    }

    /** Shows a GUI screen on the integrated client (no-op on a dedicated server). */
    public void showGuiScreen(Object screen) {
        if (sideStandIn == Side.CLIENT) {
            net.minecraft.client.Minecraft.func_71410_x().func_147108_a((net.minecraft.client.gui.GuiScreen) screen);
        }
    }

    public void onPlayerPreTick(EntityPlayer player) {
        bus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
    }

    public void onPlayerPostTick(EntityPlayer player) {
        bus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    public void firePlayerLoggedIn(EntityPlayer player) {
        bus.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void firePlayerLoggedOut(EntityPlayer player) {
        bus.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    public void firePlayerRespawnEvent(EntityPlayer player) {
        bus.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    public void firePlayerChangedDimensionEvent(EntityPlayer player, int fromDim, int toDim) {
        bus.post(new PlayerEvent.PlayerChangedDimensionEvent(player, fromDim, toDim));
    }
}

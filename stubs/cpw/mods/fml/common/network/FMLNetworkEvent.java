// Stand-in for cpw.mods.fml.common.network.FMLNetworkEvent (Minecraft 1.7.10 / Forge): connection events; the client fires the disconnect one when it leaves.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;

public class FMLNetworkEvent extends Event {
    /**
     * This event carries no connection. FML's event holds the network manager and handler.
     */
    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {
        public ClientDisconnectionFromServerEvent() {
        }
    }
}

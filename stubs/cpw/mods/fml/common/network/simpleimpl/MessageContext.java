// Stand-in for cpw.mods.fml.common.network.simpleimpl.MessageContext (Minecraft 1.7.10 / Forge): the receiving side and its net handler.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;
import net.minecraft.network.NetHandlerPlayServer;

public class MessageContext {
    public final Object netHandler;
    public final Side side;

    public MessageContext(Object netHandler, Side side) {
        this.netHandler = netHandler;
        this.side = side;
    }

    /** On the server: the sending player's handler (its field_147369_b is the player). */
    public NetHandlerPlayServer getServerHandler() {
        return (NetHandlerPlayServer) netHandler;
    }
}

// Stand-in for cpw.mods.fml.common.network.simpleimpl.IMessage (Minecraft 1.7.10 / Forge): a message that writes and reads itself in a ByteBuf.
package cpw.mods.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;

public interface IMessage {
    void fromBytes(ByteBuf buf);

    void toBytes(ByteBuf buf);
}

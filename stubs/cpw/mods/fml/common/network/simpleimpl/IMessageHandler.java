// Stand-in for cpw.mods.fml.common.network.simpleimpl.IMessageHandler (Minecraft 1.7.10 / Forge): handles a received message; a non-null reply goes back.
package cpw.mods.fml.common.network.simpleimpl;

public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
    REPLY onMessage(REQ message, MessageContext ctx);
}

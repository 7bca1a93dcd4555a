// Stand-in for cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper (Minecraft 1.7.10 / Forge): encodes each message into a netty ByteBuf and delivers it in-process to the other side's handler.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.Side;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

public class SimpleNetworkWrapper {
    private final String channelName;
    private final SimpleIndexedCodec packetCodec = new SimpleIndexedCodec();
    private final Map<Integer, IMessageHandler> clientHandlers = new HashMap<>();
    private final Map<Integer, IMessageHandler> serverHandlers = new HashMap<>();
    /** Messages encoded so far (tests read it). */
    public int encodedStandIn;

    public SimpleNetworkWrapper(String channelName) {
        this.channelName = channelName;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> handler,
            Class<REQ> type, int discriminator, Side side) {
        registerMessage(make(handler), type, discriminator, side);
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(IMessageHandler<? super REQ, ? extends REPLY> handler,
            Class<REQ> type, int discriminator, Side side) {
        packetCodec.addDiscriminator(discriminator, type);
        (side == Side.CLIENT ? clientHandlers : serverHandlers).put(discriminator & 0xFF, handler);
    }

    private static <T> T make(Class<T> c) {
        try {
            Constructor<T> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot make " + c.getName(), e);
        }
    }

    private ByteBuf encode(IMessage msg) {
        if (!packetCodec.types.containsKey(msg.getClass())) throw new IllegalArgumentException("Undefined discriminator for message type " + msg.getClass().getName() + " in channel " + channelName);
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(packetCodec.types.get(msg.getClass()));
        msg.toBytes(buf);
        encodedStandIn++;
        return buf;
    }

    /** Decodes the buffer on the receiving side and runs its handler; a reply is sent back. */
    private void deliver(ByteBuf buf, Side to, EntityPlayerMP player) {
        byte d = buf.readByte();
        IMessageHandler handler = (to == Side.CLIENT ? clientHandlers : serverHandlers).get(d & 0xFF);
        if (handler == null) return;
        IMessage msg = make(packetCodec.discriminators.get(d));
        msg.fromBytes(buf);
        Side was = FMLCommonHandler.instance().setEffectiveSideStandIn(to);
        IMessage reply;
        try {
            // The handler runs synchronously inside the send call on the sender's thread, unlike
            // Forge 1.7.10, where the packet crosses the network and the handler runs later on a
            // network thread.
            reply = handler.onMessage(msg, new MessageContext(to == Side.SERVER ? player.field_71135_a : null, to));
        } catch (RuntimeException e) {
            System.out.println("[SEVERE] " + channelName + ": handler of " + msg.getClass().getName() + " failed: " + e);
            e.printStackTrace(System.out);
            return;
        } finally {
            FMLCommonHandler.instance().setEffectiveSideStandIn(was);
        }
        if (reply != null) {
            if (to == Side.CLIENT) sendToServer(reply);
            else sendTo(reply, player);
        }
    }

    /** The integrated client's player, or null on a dedicated server. */
    private static EntityPlayer client() {
        return FMLCommonHandler.instance().getSide() == Side.CLIENT ? FMLCommonHandler.instance().clientPlayerStandIn : null;
    }

    public void sendTo(IMessage msg, EntityPlayerMP player) {
        ByteBuf buf = encode(msg);
        // Only the integrated client's own player receives the message; for any other player it is
        // encoded and then dropped, unlike Forge, which sends it over that player's connection.
        if (player != null && player == client()) deliver(buf, Side.CLIENT, player);
    }

    public void sendToAll(IMessage msg) {
        ByteBuf buf = encode(msg);
        // Only the integrated client receives this message, unlike Forge, which sends it to every
        // connected player.
        if (client() != null) deliver(buf, Side.CLIENT, null);
    }

    public void sendToAllAround(IMessage msg, NetworkRegistry.TargetPoint point) {
        ByteBuf buf = encode(msg);
        EntityPlayer p = client();
        if (p == null || p.field_71093_bK != point.dimension) return;
        double dx = point.x - p.field_70165_t, dy = point.y - p.field_70163_u, dz = point.z - p.field_70161_v;
        if (dx * dx + dy * dy + dz * dz < point.range * point.range) deliver(buf, Side.CLIENT, null);
    }

    public void sendToDimension(IMessage msg, int dimension) {
        ByteBuf buf = encode(msg);
        EntityPlayer p = client();
        if (p != null && p.field_71093_bK == dimension) deliver(buf, Side.CLIENT, null);
    }

    public void sendToServer(IMessage msg) {
        ByteBuf buf = encode(msg);
        if (client() instanceof EntityPlayerMP p) deliver(buf, Side.SERVER, p);
    }
}

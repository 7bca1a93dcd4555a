package com.sc.settle;

import com.sc.SCMod;
import com.sc.settle.trade.TradeServerSC;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The settle sub-game's network channel: the trader's and the flight deck's state down to the client,
 * and the player's actions up to the server. Every message is a {@code kind} byte plus an NBT payload.
 *
 * <p>Kinds: S→C {@link #TRADE_STATE}, {@link #TRADE_RESULT}, {@link #FLIGHT_STATE}, {@link #FLIGHT_RESULT};
 * C→S {@link #TRADE_DO}, {@link #CONTRACT_TAKE}, {@link #CONTRACT_TURN_IN}, {@link #CONTRACT_DROP},
 * {@link #TRADE_REFRESH}, {@link #FLIGHT_DO}, {@link #FLIGHT_REFRESH}.
 */
public final class SettleNetSC {

    /**
     * The two directions need separate discriminators on the shared channel. Kind numbers overlap
     * between directions (both start at 1), so a kind only has meaning together with its
     * direction.
     */
    public static final int DISC_TO_CLIENT = 1;
    public static final int DISC_TO_SERVER = 2;

    // Server → client
    public static final int TRADE_STATE = 1, TRADE_RESULT = 2, FLIGHT_STATE = 3, FLIGHT_RESULT = 4;

    // Client → server
    public static final int TRADE_DO = 1, CONTRACT_TAKE = 2, CONTRACT_TURN_IN = 3, CONTRACT_DROP = 4,
            TRADE_REFRESH = 5;
    /**
     * Only these two kinds are routed to the flight server; every other kind goes to the trader. A
     * new trade kind must therefore not reuse 6 or 7.
     */
    public static final int FLIGHT_DO = 6, FLIGHT_REFRESH = 7;

    /**
     * Stays null until register runs; both send methods drop messages silently before then.
     */
    private static SimpleNetworkWrapper channel;

    private SettleNetSC() {}

    /** Registers both message directions on the given channel. */
    public static void register(final SimpleNetworkWrapper ch) {
        channel = ch;
        ch.registerMessage(ToClientHandler.class, ToClient.class, DISC_TO_CLIENT, Side.CLIENT);
        ch.registerMessage(ToServerHandler.class, ToServer.class, DISC_TO_SERVER, Side.SERVER);
    }

    /** Push to one real, connected player's client; fake players are skipped. */
    public static void send(final EntityPlayerMP p, final int kind, final NBTTagCompound data) {
        // Nothing is sent for a null or fake player, or while field_71135_a is null.
        if (channel == null || p == null || p instanceof net.minecraftforge.common.util.FakePlayer
                || p.field_71135_a == null) {
            return;
        }
        channel.sendTo(new ToClient(kind, data), p);
    }

    /** Send this player's action or request to the server. */
    public static void sendToServer(final int kind, final NBTTagCompound data) {
        if (channel != null) {
            channel.sendToServer(new ToServer(kind, data));
        }
    }

    public abstract static class Payload implements IMessage {

        public int kind;
        public NBTTagCompound data;

        public Payload() {}

        public Payload(final int kind, final NBTTagCompound data) {
            this.kind = kind;
            // A null payload becomes an empty compound, so toBytes always writes a tag.
            this.data = data == null ? new NBTTagCompound() : data;
        }

        @Override
        public void fromBytes(final ByteBuf buf) {
            // The kind travels as one byte and is read unsigned, so only 0 to 255 survive; a kind
            // of 256 would arrive as 0.
            this.kind = buf.readUnsignedByte();
            this.data = ByteBufUtils.readTag(buf);
            // A missing tag also becomes an empty compound, so handlers never receive null data.
            if (this.data == null) {
                this.data = new NBTTagCompound();
            }
        }

        @Override
        public void toBytes(final ByteBuf buf) {
            buf.writeByte(this.kind);
            ByteBufUtils.writeTag(buf, this.data);
        }
    }

    /**
     * Each direction has its own class so it can have its own handler. The no-arg constructor is
     * used when a message is decoded.
     */
    public static class ToClient extends Payload {

        public ToClient() {}

        public ToClient(final int kind, final NBTTagCompound data) {
            super(kind, data);
        }
    }

    public static class ToServer extends Payload {

        public ToServer() {}

        public ToServer(final int kind, final NBTTagCompound data) {
            super(kind, data);
        }
    }

    /** Client: hands the server's state to the proxy. */
    public static class ToClientHandler implements IMessageHandler<ToClient, IMessage> {

        @Override
        public IMessage onMessage(final ToClient msg, final MessageContext ctx) {
            SCMod.proxy.settleMessage(msg.kind, msg.data);
            return null;
        }
    }

    /**
     * Server: a client action or request. The flight kinds go to the flight server; everything else
     * goes to the trader's {@link TradeServerSC#onMessage}.
     */
    public static class ToServerHandler implements IMessageHandler<ToServer, IMessage> {

        @Override
        public IMessage onMessage(final ToServer msg, final MessageContext ctx) {
            // A message with no field_147369_b player is dropped.
            final EntityPlayerMP p = ctx.getServerHandler().field_147369_b;
            if (p != null && (msg.kind == FLIGHT_DO || msg.kind == FLIGHT_REFRESH)) {
                com.sc.embassy.FlightServerSC.onMessage(p, msg.kind, msg.data);
            } else if (p != null) {
                TradeServerSC.onMessage(p, msg.kind, msg.data);
            }
            return null;
        }
    }
}

/*
 * Defines the four packet types of one effect system and registers them on the shared ArmorNetSC
 * channel. A client sends a blade action (a byte and two ints), and the server queues it onto the
 * held player's task list for EmpActionsSC. The server sends three kinds of packet back. State
 * sync goes straight to EmpSC.clientSet. Aim pulses overwrite two volatile statics that client
 * code polls. FX messages go into a bounded concurrent inbox for client code to drain. register
 * must run on the channel before send or sendFx can deliver anything.
 */
package com.sc.emp;

import com.sc.handler.ArmorNetSC;
import com.sc.item.BladeSingularSC;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;

/**
 * EMP packets, registered on ArmorNetSC's CHANNEL.
 * <p>
 * SERVER (C->S): {@link #DISC_ACTION} carries a blade action (type byte plus
 * two int arguments), handled on the server thread by EmpActionsSC.
 * <p>
 * CLIENT (S->C): state sync for an entity, the aim pulse, and visual FX
 * broadcast to players near a point.
 */
public final class EmpNetSC {

    /**
     * Discriminators 7 to 10 must not collide with any other id registered on ArmorNetSC.CHANNEL,
     * and both sides must register the same table.
     */
    public static final int DISC_ACTION = 7;
    public static final int DISC_STATE = 8;
    public static final int DISC_AIM = 9;
    public static final int DISC_FX = 10;

    // action types (first byte)
    public static final byte SELECT_MODE = 0;
    public static final byte CYCLE_MODE = 1;
    public static final byte TOGGLE_MODE = 2;
    public static final byte SET_ZONE = 3;
    public static final byte SET_RECEIVER_ORDER = 4;
    public static final byte TOGGLE_RECEIVER = 5;
    public static final byte SET_LIMIT = 6;
    public static final byte SET_WARN = 7;
    public static final byte MODULE_INSTALL = 8;
    public static final byte MODULE_REMOVE = 9;
    public static final byte CANCEL_CHARGE = 10;
    public static final byte EMERGENCY_REBOOT = 11;

    /** Refusal verdicts returned by EmpRulesSC.refusal */
    public static final int OK = 0;
    /**
     * These verdicts also travel in AimMessage.reason, which is written as one signed byte, so any
     * new verdict must stay within -128..127.
     */
    public static final int NO_PVP = 1;
    public static final int NO_CLAIM = 2;
    public static final int NO_OWN = 3;
    public static final int NO_DISABLED = 4;
    public static final int NO_PLAYERS = 5;

    // ---- client-held aim state ----
    /** last aim pulse from the server; null until one arrives */
    public static volatile AimMessage lastAim;
    /** client wall-clock time of the last pulse */
    public static volatile long lastAimAt;

    private EmpNetSC() {}

    /** The channel lives on ArmorNetSC; EmpNetSC only hangs its
     *  registrations off it. */
    public static SimpleNetworkWrapper channel() {
        return ArmorNetSC.CHANNEL;
    }

    /**
     * Call this once per side with the same channel so the discriminator table matches on both
     * ends; the Side argument names where each handler runs.
     */
    public static void register(SimpleNetworkWrapper ch) {
        ch.registerMessage(ActionHandler.class, ActionMessage.class, DISC_ACTION, Side.SERVER);
        ch.registerMessage(StateHandler.class, StateMessage.class, DISC_STATE, Side.CLIENT);
        ch.registerMessage(AimHandler.class, AimMessage.class, DISC_AIM, Side.CLIENT);
        ch.registerMessage(FxHandler.class, FxMessage.class, DISC_FX, Side.CLIENT);
    }

    // ---- client -> server ----

    public static void send(byte action, int a, int b) {
        // What a and b mean depends on the action byte, as interpreted by EmpActionsSC.handle.
        channel().sendToServer(new ActionMessage(action, a, b));
    }

    /**
     * The wire layout is 9 bytes: the action byte, then a and b as 4-byte ints.
     */
    public static class ActionMessage implements IMessage {
        public byte action;
        public int a;
        public int b;

        /**
         * The network layer creates messages through this no-argument constructor and then fills
         * them with fromBytes, so it must stay.
         */
        public ActionMessage() {}

        public ActionMessage(byte action, int a, int b) {
            this.action = action;
            this.a = a;
            this.b = b;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // The read order must mirror toBytes exactly, or every later field is misread.
            action = buf.readByte();
            a = buf.readInt();
            b = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeByte(action);
            buf.writeInt(a);
            buf.writeInt(b);
        }
    }

    public static class ActionHandler implements IMessageHandler<ActionMessage, IMessage> {

        @Override
        public IMessage onMessage(ActionMessage msg, MessageContext ctx) {
            final EntityPlayerMP p = ctx.getServerHandler().field_147369_b;
            // Drops the packet without a reply when there is no player, when field_70128_L is set,
            // or when func_110143_aJ returns 0 or less.
            if (p == null || p.field_70128_L || p.func_110143_aJ() <= 0.0F) return null;
            // These are copied into finals so the anonymous Runnable can capture them after
            // onMessage has returned.
            final byte action = msg.action;
            final int a = msg.a;
            final int b = msg.b;
            // run on the server thread: EmpActionsSC mutates the held blade
            BladeSingularSC.queueTask(p, new Runnable() {
                @Override
                public void run() {
                    EmpActionsSC.handle(p, action, a, b);
                }
            });
            // Returning null sends no reply packet. The other handlers here do the same.
            return null;
        }
    }

    // ---- server -> client: sync state ----

    public static class StateMessage implements IMessage {
        public int entityId;
        /**
         * The state travels as an NBT tag built by state.write(), so toBytes needs a non-null
         * state.
         */
        public EmpStateSC state;

        public StateMessage() {}

        public StateMessage(int entityId, EmpStateSC state) {
            this.entityId = entityId;
            this.state = state;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            entityId = buf.readInt();
            state = EmpStateSC.read(ByteBufUtils.readTag(buf));
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(entityId);
            ByteBufUtils.writeTag(buf, state.write());
        }
    }

    public static class StateHandler implements IMessageHandler<StateMessage, IMessage> {

        @Override
        public IMessage onMessage(StateMessage msg, MessageContext ctx) {
            // Unlike ActionHandler, this passes the data on directly and does no thread hand-off
            // of its own.
            EmpSC.clientSet(msg.entityId, msg.state);
            return null;
        }
    }

    // ---- server -> client: aim pulse ----

    public static class AimMessage implements IMessage {
        public int targetId;
        /** refusal verdict */
        public int reason;
        /**
         * A value of -1 means the field was not carried.
         */
        public int suit = -1;
        public int slots;
        public int suppressedTicks;
        public int immuneTicks;
        /** charge percent (-1 when not carried) */
        public int chargePct = -1;
        /** active receiver index (-1 = none) and its capacity */
        public int receiver = -1;
        public long receiverRoom;
        public boolean streaming;
        public long received;
        public long vented;
        /** heat (-1 when not carried) */
        public int heat = -1;
        public boolean throttled;

        @Override
        public void fromBytes(ByteBuf buf) {
            targetId = buf.readInt();
            // reason, suit, chargePct, receiver and heat each travel as one signed byte, so values
            // outside -128..127 wrap. For example, receiver 200 is written as a byte and reads
            // back as -56.
            reason = buf.readByte();
            suit = buf.readByte();
            // slots is read unsigned and covers 0..255, so a value of 300 arrives as 44.
            slots = buf.readUnsignedByte();
            suppressedTicks = buf.readInt();
            immuneTicks = buf.readInt();
            chargePct = buf.readByte();
            receiver = buf.readByte();
            // The whole message is 44 bytes: 4+1+1+1+4+4+1+1+8+1+8+8+1+1.
            receiverRoom = buf.readLong();
            streaming = buf.readBoolean();
            received = buf.readLong();
            vented = buf.readLong();
            heat = buf.readByte();
            throttled = buf.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(targetId);
            buf.writeByte(reason);
            buf.writeByte(suit);
            buf.writeByte(slots);
            buf.writeInt(suppressedTicks);
            buf.writeInt(immuneTicks);
            buf.writeByte(chargePct);
            buf.writeByte(receiver);
            buf.writeLong(receiverRoom);
            buf.writeBoolean(streaming);
            buf.writeLong(received);
            buf.writeLong(vented);
            buf.writeByte(heat);
            buf.writeBoolean(throttled);
        }
    }

    public static class AimHandler implements IMessageHandler<AimMessage, IMessage> {

        @Override
        public IMessage onMessage(AimMessage msg, MessageContext ctx) {
            // The two volatile writes are separate, so a reader that runs between them sees the
            // new message with the previous timestamp. Read lastAim once into a local.
            lastAim = msg;
            // This is wall-clock milliseconds, so the pulse's age on the client is
            // System.currentTimeMillis() minus lastAimAt.
            lastAimAt = System.currentTimeMillis();
            return null;
        }
    }

    // ---- server -> client: visual FX ----

    /** FX kinds */
    public static final int FX_POINT = 0;
    /**
     * The kind values go out through writeByte, so they must stay within a byte.
     */
    public static final int FX_PULSE = 1;
    public static final int FX_STREAM_ON = 2;
    public static final int FX_STREAM_OFF = 3;
    public static final int FX_ABSORBED = 4;
    public static final int FX_SUPPRESSED = 5;
    public static final int FX_REFLECTED = 6;
    public static final int FX_VENTED = 7;

    public static class FxMessage implements IMessage {
        public int kind;
        public int shooterId;
        public int targetId;
        public float x, y, z;

        public FxMessage() {}

        /**
         * Coordinates are narrowed to float, which loses precision far from the origin. Near x =
         * 1,000,000 the spacing between floats is 0.0625, so 1,000,000.3 arrives as
         * 1,000,000.3125.
         */
        public FxMessage(int kind, int shooterId, int targetId, double x, double y, double z) {
            this.kind = kind;
            this.shooterId = shooterId;
            this.targetId = targetId;
            this.x = (float) x;
            this.y = (float) y;
            this.z = (float) z;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            // This reads the same order toBytes writes: kind byte, two ints, three floats, 21
            // bytes in all.
            kind = buf.readByte();
            shooterId = buf.readInt();
            targetId = buf.readInt();
            x = buf.readFloat();
            y = buf.readFloat();
            z = buf.readFloat();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeByte(kind);
            buf.writeInt(shooterId);
            buf.writeInt(targetId);
            buf.writeFloat(x);
            buf.writeFloat(y);
            buf.writeFloat(z);
        }
    }

    /** Client FX inbox, capped at FX_MAX entries. */
    public static final Queue<FxMessage> FX = new ConcurrentLinkedQueue<FxMessage>();

    /**
     * Caps the number of undrained FX messages held on the client.
     */
    private static final int FX_MAX = 256;

    public static class FxHandler implements IMessageHandler<FxMessage, IMessage> {

        @Override
        public IMessage onMessage(FxMessage msg, MessageContext ctx) {
            // Once the inbox holds 256 entries, each new message is discarded and older ones are
            // kept. Client code must poll FX to keep receiving effects. On ConcurrentLinkedQueue,
            // size() walks the whole queue.
            if (FX.size() < FX_MAX) FX.add(msg);
            return null;
        }
    }

    /** Server side: broadcast an FX to everyone near the given point. */
    public static void sendFx(World w, FxMessage fx, double x, double y, double z) {
        // Nothing is sent when w is null or when field_72995_K is set.
        if (w == null || w.field_72995_K) return;
        // The target dimension comes from w.field_73011_w.field_76574_g. The 64-block radius is
        // centred on the x, y, z given here, which may differ from the position stored in fx.
        channel().sendToAllAround(fx, new NetworkRegistry.TargetPoint(
                w.field_73011_w.field_76574_g, x, y, z, 64.0));
    }
}

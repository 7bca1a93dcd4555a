package com.sc.bridge;

import com.sc.item.ItemCoordinatorSC;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/**
 * The bridge's channel "SiliconAgeBrg": disc 0 {@link Arrive} (to the client, after a carry), disc 1
 * {@link Far} (to the server: a far-bridge action from the client).
 */
public final class BridgeNetSC {
    public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("SiliconAgeBrg");

    /** Far actions: 1 asks the player named in the text to be carried to them, 2 renames the held point. */
    public static final int FAR_REQUEST = 1, FAR_RENAME = 2;

    private BridgeNetSC() {}

    /** Registers the messages; once, at init. */
    public static void init() {
        CHANNEL.registerMessage(ArriveHandler.class, Arrive.class, 0, Side.CLIENT);
        CHANNEL.registerMessage(FarHandler.class, Far.class, 1, Side.SERVER);
    }

    /** Client side: sends a far action; {@code a} and {@code b} are action-specific numbers, {@code at} an optional block. */
    public static void sendFar(int action, int a, int b, int[] at, String text) {
        CHANNEL.sendToServer(new Far(action, a, b, at, text));
    }

    /** Tells a client it was just carried; {@code kind} 0 a bridge, 1 a flight. */
    public static class Arrive implements IMessage {
        public int kind;

        public Arrive() {}

        public Arrive(int kind) {
            this.kind = kind;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            kind = buf.readUnsignedByte();
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeByte(kind);
        }
    }

    /** The client's arrival: nothing beyond the sounds the server already played. */
    public static class ArriveHandler implements IMessageHandler<Arrive, IMessage> {
        @Override
        public IMessage onMessage(Arrive msg, MessageContext ctx) {
            return null;
        }
    }

    /** A far-bridge action from the client. */
    public static class Far implements IMessage {
        public int action, a, b;
        public int[] at;
        public String text;

        public Far() {}

        public Far(int action, int a, int b, int[] at, String text) {
            this.action = action;
            this.a = a;
            this.b = b;
            this.at = at;
            this.text = text == null ? "" : text;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            NBTTagCompound t = ByteBufUtils.readTag(buf);
            if (t == null) t = new NBTTagCompound();
            action = t.func_74762_e("A");
            a = t.func_74762_e("P");
            b = t.func_74762_e("Q");
            at = t.func_74764_b("At") ? t.func_74759_k("At") : null;
            text = t.func_74779_i("T");
        }

        @Override
        public void toBytes(ByteBuf buf) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("A", action);
            t.func_74768_a("P", a);
            t.func_74768_a("Q", b);
            if (at != null) t.func_74783_a("At", at);
            t.func_74778_a("T", text);
            ByteBufUtils.writeTag(buf, t);
        }
    }

    /** Server side of a far action. */
    public static class FarHandler implements IMessageHandler<Far, IMessage> {
        @Override
        public IMessage onMessage(Far msg, MessageContext ctx) {
            EntityPlayerMP p = ctx.getServerHandler().field_147369_b;
            if (p == null) return null;
            if (msg.action == FAR_RENAME && ItemCoordinatorSC.isCoordinator(p.func_70694_bm())) {
                BridgeItemDataSC.setPointName(p.func_70694_bm(), msg.text);
            } else if (msg.action == FAR_REQUEST) {
                p.func_145747_a(BridgeFarSC.request(p, msg.text).chat());
            }
            return null;
        }
    }
}

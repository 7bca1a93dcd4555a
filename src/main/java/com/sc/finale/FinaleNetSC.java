/*
 * Keeps the channel handed to register and sends ToClient payloads through it. sendToWorld and
 * sendAround narrow the world's player list to recipients and pass each one through send. send
 * drops the message when there is no channel, the player is fake, or the player has a null
 * field_71135_a. On the client, ToClientHandler passes the kind and data straight to
 * FinaleClientSC. Nothing goes out before register has run, since the channel is null until then.
 */
package com.sc.finale;

import com.sc.finale.client.FinaleClientSC;
import com.sc.settle.SettleNetSC;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/** Finale state to clients (kind 1 the Signal, kind 2 boss FX) on the Substrate channel; server to client only. */
public final class FinaleNetSC {
    /**
     * A message's discriminator has to differ from every other one registered on the same wrapper.
     */
    public static final int DISC_TO_CLIENT = 4;

    private static SimpleNetworkWrapper channel;

    private FinaleNetSC() {}

    public static class ToClient extends SettleNetSC.Payload {
        /**
         * The network layer builds an empty message on receipt and fills it by decoding, so it
         * needs this no-argument constructor.
         */
        public ToClient() {}

        public ToClient(int kind, NBTTagCompound data) { super(kind, data); }
    }

    public static void register(SimpleNetworkWrapper ch) {
        channel = ch;
        ch.registerMessage(ToClientHandler.class, ToClient.class, DISC_TO_CLIENT, Side.CLIENT);
    }

    /** To one connected real player. */
    public static void send(EntityPlayerMP p, int kind, NBTTagCompound data) {
        if (channel == null || p == null || p instanceof FakePlayer || p.field_71135_a == null) return;
        channel.sendTo(new ToClient(kind, data), p);
    }

    /** To every player in the world. */
    public static void sendToWorld(World w, int kind, NBTTagCompound data) {
        // A range of 0 takes the every-player branch of sendAround, so the origin passed here is
        // never used.
        sendAround(w, 0, 0, 0, 0, kind, data);
    }

    /** To the players within {@code range} of (x, y, z); {@code range <= 0} = every player in the world. */
    public static void sendAround(World w, double x, double y, double z, double range, int kind, NBTTagCompound data) {
        // Sending runs only from the server world; a client world or a null world sends nothing.
        if (w == null || w.field_72995_K) return;
        for (Object o : w.field_73010_i) {
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayerMP p = (EntityPlayerMP) o;
            double dx = p.field_70165_t - x, dy = p.field_70163_u - y, dz = p.field_70161_v - z;
            // Squared distances are compared, so no square root is taken: a range of 10 admits
            // players within 100 squared blocks.
            if (range <= 0 || dx * dx + dy * dy + dz * dz <= range * range) send(p, kind, data);
        }
    }

    public static class ToClientHandler implements IMessageHandler<ToClient, IMessage> {
        @Override
        public IMessage onMessage(ToClient msg, MessageContext ctx) {
            FinaleClientSC.onMessage(msg.kind, msg.data);
            // No reply message is sent back.
            return null;
        }
    }
}

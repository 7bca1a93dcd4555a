package com.sc.embassy;

import com.sc.SCMod;
import com.sc.settle.SettleNetSC;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The Embassy's server-to-client messages.
 */
public final class EmbassyNetSC {
    private EmbassyNetSC() {}

    /** The S→C message id, registered by {@link #register}. */
    public static final int DISC_TO_CLIENT = 5;

    /** {@link ToClient#kind} values. */
    public static final int BEAMS = 1;
    public static final int FLIGHT_FX = 2;

    private static SimpleNetworkWrapper channel;

    /**
     * Until this runs, channel is null and send drops every message.
     */
    public static void register(SimpleNetworkWrapper ch) {
        channel = ch;
        ch.registerMessage(ToClientHandler.class, ToClient.class, DISC_TO_CLIENT, Side.CLIENT);
    }

    // ---------------------------------------------------------------------- server -> client

    /** A typed S→C payload: the {@code kind} tag picks which fields matter. */
    public static class ToClient extends SettleNetSC.Payload {
        public ToClient() {}

        public ToClient(int kind, NBTTagCompound data) { super(kind, data); }
    }

    public static void send(EntityPlayerMP p, int kind, NBTTagCompound data) {
        // A FakePlayer has no client to receive the message.
        if (channel == null || p == null || p instanceof FakePlayer) return;
        if (p.field_71135_a == null) return;  // no connection to send on yet
        channel.sendTo(new ToClient(kind, data), p);
    }

    /** Send to players within {@code range} of ({@code x},{@code z}) in {@code w};
     *  {@code range <= 0} = every player in the world. */
    public static void sendNear(World w, double x, double z, int range, int kind, NBTTagCompound data) {
        if (w == null || w.field_72995_K) return;
        // Squared range, compared with squared distance, so no square root is taken.
        double r2 = (double) range * range;
        for (Object o : w.field_73010_i) {
            if (!(o instanceof EntityPlayerMP)) continue;
            EntityPlayer p = (EntityPlayer) o;
            // Only x and z count; height is ignored.
            double dx = p.field_70165_t - x, dz = p.field_70161_v - z;
            if (range > 0 && dx * dx + dz * dz > r2) continue;
            send((EntityPlayerMP) p, kind, data);
        }
    }

    public static class ToClientHandler implements IMessageHandler<ToClient, IMessage> {
        @Override
        public IMessage onMessage(ToClient msg, MessageContext ctx) {
            SCMod.proxy.embassyMessage(msg.kind, msg.data);
            // No reply is sent.
            return null;
        }
    }
}

/*
 * Carries hazard state from the server to client HUDs. register stores the channel and binds
 * ToClient to ToClientHandler on the client side. send and sendToWorld wrap a kind code and an NBT
 * compound in a ToClient, and the handler hands both to the proxy. Anything sent before register
 * is dropped, because channel is still null.
 */
package com.sc.hazard;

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
 * Hazard state out to the HUD, in the same shape as {@link SettleNetSC}. Server to client only.
 */
public final class HazardNetSC {

    /**
     * Kind codes ride inside each payload and tell the proxy which hazard state the compound
     * holds; they are a separate number space from the message discriminator DISC_TO_CLIENT.
     */
    public static final int STORM_STATE = 1;
    public static final int STORM_PULSE = 2;
    public static final int HAZE_STATE = 3;
    public static final int EMISSION_STATE = 4;
    public static final int DISC_TO_CLIENT = 3;

    private static SimpleNetworkWrapper channel;

    private HazardNetSC() {
    }

    // ---------------------------------------------------------------- payload

    public static class ToClient extends SettleNetSC.Payload {
        /**
         * The no-argument constructor lets the network wrapper create an empty message before
         * filling it on receipt.
         */
        public ToClient() {
            super();
        }

        public ToClient(int kind, NBTTagCompound data) {
            super(kind, data);
        }
    }

    // ---------------------------------------------------------------- registration

    public static void register(SimpleNetworkWrapper ch) {
        channel = ch;
        ch.registerMessage(ToClientHandler.class, ToClient.class, DISC_TO_CLIENT, Side.CLIENT);
    }

    // ---------------------------------------------------------------- sending (server side)

    public static void send(EntityPlayerMP p, int kind, NBTTagCompound data) {
        // This is the same test as reachable, plus a null channel; a failed check drops the
        // message without any error.
        if (channel == null || p == null || p instanceof FakePlayer
                || p.field_71135_a == null) {
            return; // never to fake or disconnected players
        }
        channel.sendTo(new ToClient(kind, data), p);
    }

    public static void sendToWorld(World w, int kind, NBTTagCompound data) {
        // Only server worlds send, and entries in the player list that are not EntityPlayerMP are
        // passed over.
        if (w == null || w.field_72995_K) {
            return;
        }
        for (Object o : w.field_73010_i) {
            if (o instanceof EntityPlayerMP) {
                send((EntityPlayerMP) o, kind, data);
            }
        }
    }

    // ---------------------------------------------------------------- handlers

    public static class ToClientHandler implements IMessageHandler<ToClient, IMessage> {
        @Override
        public IMessage onMessage(ToClient msg, MessageContext ctx) {
            // The handler sends no reply; returning null ends the exchange.
            SCMod.proxy.hazardMessage(msg.kind, msg.data);
            return null;
        }
    }

    /** A real, connected, non-fake player - the only kind that may be sent to or messaged. */
    public static boolean reachable(EntityPlayer p) {
        return p instanceof EntityPlayerMP && !(p instanceof FakePlayer)
                && ((EntityPlayerMP) p).field_71135_a != null;
    }
}

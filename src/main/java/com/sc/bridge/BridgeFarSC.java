package com.sc.bridge;

import com.sc.dim.SafeSpotSC;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Far bridge transfers that need the far end's consent: a player asks to be carried to another
 * player; that player answers with {@code /scbridge accept|decline <id>} before the request expires.
 */
public final class BridgeFarSC {
    /** How long a request waits for its answer, ticks. */
    public static final int EXPIRY_TICKS = 1200;
    /** How far from the far player a landing spot is sought. */
    public static final int LAND_REACH = 8;

    private static final Map<Integer, Request> PENDING = new HashMap<Integer, Request>();
    private static int nextId = 1;

    /** One pending consent: who asks, who must answer, and until when. */
    static final class Request {
        final int id;
        final UUID from, to;
        final String fromName;
        final long expires;

        Request(int id, UUID from, String fromName, UUID to, long expires) {
            this.id = id;
            this.from = from;
            this.fromName = fromName;
            this.to = to;
            this.expires = expires;
        }
    }

    private BridgeFarSC() {}

    /** Raises a request from {@code from} to the online player named {@code target}; the reply for the asker. */
    static BridgeMsgSC request(EntityPlayerMP from, String target) {
        EntityPlayerMP to = player(null, target);
        if (to == null || to == from || to instanceof FakePlayer) {
            return new BridgeMsgSC(EnumChatFormatting.RED, "sc.bridge.consent.noTarget", target);
        }
        int id;
        synchronized (PENDING) {
            id = nextId++;
            PENDING.put(id, new Request(id, from.func_110124_au(), from.func_70005_c_(), to.func_110124_au(),
                    now() + EXPIRY_TICKS));
        }
        to.func_145747_a(new BridgeMsgSC(EnumChatFormatting.AQUA, "sc.bridge.consent.ask", from.func_70005_c_(),
                id, EXPIRY_TICKS / 20).chat());
        return new BridgeMsgSC(EnumChatFormatting.GRAY, "sc.bridge.consent.sent", to.func_70005_c_(), id);
    }

    /** Settles request {@code id} for the player it was addressed to; the reply for that player. */
    public static BridgeMsgSC answer(EntityPlayer p, int id, boolean accept) {
        Request r;
        synchronized (PENDING) {
            r = PENDING.get(id);
            if (r == null || !r.to.equals(p.func_110124_au())) {
                return new BridgeMsgSC(EnumChatFormatting.RED, "sc.bridge.consent.unknown", id);
            }
            PENDING.remove(id);
        }
        if (now() > r.expires) {
            return new BridgeMsgSC(EnumChatFormatting.RED, "sc.bridge.consent.expired", id);
        }
        EntityPlayerMP asker = player(r.from, null);
        if (asker == null) {
            return new BridgeMsgSC(EnumChatFormatting.RED, "sc.bridge.consent.gone", r.fromName);
        }
        if (!accept) {
            asker.func_145747_a(new BridgeMsgSC(EnumChatFormatting.RED, "sc.bridge.consent.refused",
                    p.func_70005_c_()).chat());
            return new BridgeMsgSC(EnumChatFormatting.GRAY, "sc.bridge.consent.declined", r.fromName);
        }
        if (!carry(asker, p)) {
            return new BridgeMsgSC(EnumChatFormatting.RED, "sc.bridge.consent.failed", r.fromName);
        }
        return new BridgeMsgSC(EnumChatFormatting.GREEN, "sc.bridge.consent.accepted", r.fromName);
    }

    /** Carries {@code who} to a safe spot beside {@code to}. */
    private static boolean carry(EntityPlayerMP who, EntityPlayer to) {
        if (!(to.field_70170_p instanceof WorldServer)) return false;
        int dim = to.field_70170_p.field_73011_w.field_76574_g;
        int[] at = SafeSpotSC.find(to.field_70170_p, who, MathHelper.func_76128_c(to.field_70165_t),
                MathHelper.func_76128_c(to.field_70163_u), MathHelper.func_76128_c(to.field_70161_v), LAND_REACH);
        if (at == null) return false;
        Entity moved = BridgeTeleportSC.teleport(who, dim, at[0] + 0.5, at[1], at[2] + 0.5, who.field_70177_z);
        if (!(moved instanceof EntityPlayerMP)) return false;
        EntityPlayerMP m = (EntityPlayerMP) moved;
        BridgeSoftLandSC.arrived(m);
        m.field_70170_p.func_72908_a(m.field_70165_t, m.field_70163_u, m.field_70161_v, "mob.endermen.portal", 0.9F, 1.0F);
        BridgeNetSC.CHANNEL.sendTo(new BridgeNetSC.Arrive(0), m);
        return true;
    }

    /** An online player by id or by name. */
    private static EntityPlayerMP player(UUID id, String name) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null || srv.func_71203_ab() == null) return null;
        for (Object o : srv.func_71203_ab().field_72404_b) {
            EntityPlayerMP p = (EntityPlayerMP) o;
            if (id != null ? id.equals(p.func_110124_au()) : p.func_70005_c_().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** The overworld's clock, which every request is timed by. */
    private static long now() {
        WorldServer w = DimensionManager.getWorld(0);
        return w == null ? 0L : w.func_82737_E();
    }

    /** Drops every pending request; at server stop. */
    public static void clearAll() {
        synchronized (PENDING) {
            PENDING.clear();
            nextId = 1;
        }
    }
}

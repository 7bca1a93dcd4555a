package com.sc.dim;

import com.sc.bridge.BridgeTeleportSC;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.MathHelper;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

/**
 * Teleports, QUEUED to a later server tick: a move asked for now is carried out at the end of a
 * following tick.
 *
 * <p>The queue is a flat map by UUID: one move per player, a later one replacing an unplayed one.
 */
public final class TeleportQueueSC {

    public static final TeleportQueueSC INSTANCE = new TeleportQueueSC();

    /** How far SafeSpotSC looks for a landing around the requested point. */
    public static final int SEARCH_RADIUS = 8;

    /** One rider's outstanding move. Immutable; the queue replaces whole entries. */
    private static final class Move {
        final UUID id;
        final int dim;
        final int queuedAt; // server tick it was queued
        final double x;
        final double y;
        final double z;
        final float yaw;
        final String reason; // translation key for the arrival chat, or null for silence

        Move(UUID id, int dim, double x, double y, double z, float yaw, String reason, int queuedAt) {
            this.id = id;
            this.dim = dim;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.reason = reason;
            this.queuedAt = queuedAt;
        }
    }

    /** Insertion-ordered so two riders in one tick settle in the order they asked. */
    private static final Map<UUID, Move> QUEUE = new LinkedHashMap<>();

    private TeleportQueueSC() {}

    /**
     * Queue a move for a later server tick, replacing any pending move for this player. Server
     * side only.
     */
    public static void queue(EntityPlayerMP p, int dim, double x, double y, double z, float yaw, String reason) {
        // Only server-side players are queued; calls for client worlds are ignored.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return;
        final UUID id = p.func_110124_au();
        // Removing first moves a replaced request to the end. A plain put on an existing key would
        // keep its old place in the insertion order.
        QUEUE.remove(id);
        QUEUE.put(id, new Move(id, dim, x, y, z, yaw, reason, tick()));
    }

    public static boolean queued(EntityPlayer p) {
        return p != null && QUEUE.containsKey(p.func_110124_au());
    }

    /** Drop everything outstanding. */
    public static void clear() {
        QUEUE.clear();
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || QUEUE.isEmpty()) return;
        final MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null) {
            // With no server running, the pending moves cannot be carried out and are discarded.
            QUEUE.clear();
            return;
        }
        final int now = srv.func_71259_af();

        // Take the due moves out first so carry() never runs while the queue is being walked.
        final List<Move> due = new ArrayList<>();
        final Iterator<Move> it = QUEUE.values().iterator();
        while (it.hasNext()) {
            final Move m = it.next();
            // Strictly later than the tick it was queued, so a move never runs in the same tick,
            // even if it was queued before this handler ran.
            if (now > m.queuedAt) {
                due.add(m);
                it.remove();
            }
        }
        for (Move m : due) {
            try {
                carry(srv, m);
            } catch (RuntimeException ex) {
                FMLLog.warning("[Silicon Age] Si-14 Substrate: a queued move to dimension %d failed: %s",
                        m.dim, ex);
            }
        }
    }

    /** Move one player, or give up if they are gone, dead or disconnected. */
    private static void carry(MinecraftServer srv, Move m) {
        final EntityPlayerMP p = player(srv, m.id);
        // The move is dropped silently; nothing is requeued for a player who reconnects.
        if (p == null || p.field_70128_L || p.func_110143_aJ() <= 0.0f || p.field_71135_a == null) return;

        // Look for a safe landing near the target; failing that, near the spawn point of the
        // respawn dimension (or the overworld).
        WorldServer w = world(srv, m.dim);
        int[] at = w == null ? null
                : SafeSpotSC.find(w, p, MathHelper.func_76128_c(m.x), MathHelper.func_76128_c(m.y),
                        MathHelper.func_76128_c(m.z), SEARCH_RADIUS);
        if (at == null) {
            // Both fallbacks use the world spawn point. The last resort lands on the spawn surface
            // even when no safe spot is found.
            w = world(srv, SubstrateSC.respawnDimension());
            if (w == null) w = srv.func_71218_a(0);
            final ChunkCoordinates s = w.func_72861_E();
            final int sy = SafeSpotSC.surfaceY(w, s.field_71574_a, s.field_71572_b, s.field_71573_c);
            at = SafeSpotSC.find(w, p, s.field_71574_a, sy, s.field_71573_c, SEARCH_RADIUS);
            if (at == null) at = new int[]{ s.field_71574_a, sy, s.field_71573_c };
        }

        // Both the player's mount and any rider are released before the move.
        if (p.field_70154_o != null) p.func_70078_a(null);
        if (p.field_70153_n != null) p.field_70153_n.func_70078_a(null);
        // The dimension comes from the world actually used, which after the fallback differs from
        // m.dim.
        final Entity moved = BridgeTeleportSC.teleport(p, w.field_73011_w.field_76574_g,
                at[0] + 0.5, at[1], at[2] + 0.5, m.yaw);
        if (moved == null) {
            FMLLog.warning("[Silicon Age] Si-14 Substrate: %s couldn't be moved to dimension %d (%d %d %d)",
                    p.func_70005_c_(), w.field_73011_w.field_76574_g, at[0], at[1], at[2]);
            return;
        }
        // The teleport may return a different entity from p, so the arrival message goes to the
        // returned one.
        if (m.reason != null && moved instanceof EntityPlayerMP) {
            ((EntityPlayerMP) moved).func_146105_b(new ChatComponentTranslation(m.reason));
        }
    }

    private static EntityPlayerMP player(MinecraftServer srv, UUID id) {
        for (Object o : srv.func_71203_ab().field_72404_b) {
            if (o instanceof EntityPlayerMP && id.equals(((EntityPlayerMP) o).func_110124_au())) {
                return (EntityPlayerMP) o;
            }
        }
        return null;
    }

    /** The world of a registered dimension, or null if it isn't registered or fails to load. */
    private static WorldServer world(MinecraftServer srv, int dim) {
        // Checking registration first keeps the server from being asked for a dimension that is
        // not registered.
        if (!DimensionManager.isDimensionRegistered(dim)) return null;
        try {
            return srv.func_71218_a(dim);
        } catch (RuntimeException ex) {
            FMLLog.warning("[Silicon Age] Si-14 Substrate: dimension %d didn't load for a queued move: %s",
                    dim, ex);
            return null;
        }
    }

    private static int tick() {
        final MinecraftServer srv = MinecraftServer.func_71276_C();
        return srv == null ? 0 : srv.func_71259_af();
    }
}

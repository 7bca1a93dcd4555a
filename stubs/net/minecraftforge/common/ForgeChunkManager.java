// Stand-in for net.minecraftforge.common.ForgeChunkManager (Minecraft 1.7.10 / Forge): tickets that keep chunks loaded; a mod needs a loading callback to get one. Tickets are not kept over a restart.
package net.minecraftforge.common;

import java.util.*;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Tracks chunk tickets per world in memory; callbacks are stored but never invoked, and the
 * per-mod limit is fixed at 200, where Forge reads it from its config.
 */
public class ForgeChunkManager {
    public enum Type { NORMAL, ENTITY }

    public interface LoadingCallback {
        void ticketsLoaded(List<Ticket> tickets, World world);
    }

    public interface OrderedLoadingCallback extends LoadingCallback {
        List<Ticket> ticketsLoaded(List<Ticket> tickets, World world, int maxTicketCount);
    }

    private static final Map<String, LoadingCallback> callbacks = new HashMap<>();
    private static final Map<World, List<Ticket>> tickets = new HashMap<>();
    private static final Map<World, Map<ChunkCoordIntPair, Set<Ticket>>> forced = new HashMap<>();

    public static class Ticket {
        private final String modId;
        private final Type ticketType;
        private final LinkedHashSet<ChunkCoordIntPair> requestedChunks = new LinkedHashSet<>();
        private NBTTagCompound modData;
        public final World world;
        private int maxDepth = 25;
        private Entity entity;
        private String player;

        Ticket(String modId, Type type, World world) {
            this.modId = modId;
            ticketType = type;
            this.world = world;
        }

        /**
         * Out-of-range depths are clamped to 0 to 25 here, whereas Forge logs a warning and keeps
         * the old depth.
         */
        public void setChunkListDepth(int depth) { maxDepth = Math.max(0, Math.min(depth, 25)); }
        public int getChunkListDepth() { return maxDepth; }
        public int getMaxChunkListDepth() { return 25; }
        public Set<ChunkCoordIntPair> getChunkList() { return Collections.unmodifiableSet(requestedChunks); }
        public NBTTagCompound getModData() { if (modData == null) modData = new NBTTagCompound(); return modData; }
        public Type getType() { return ticketType; }
        public String getModId() { return modId; }
        public boolean isPlayerTicket() { return player != null; }
        public String getPlayerName() { return player; }
        /**
         * Binding to a non-entity ticket is silently ignored here; Forge throws
         * IllegalArgumentException.
         */
        public void bindEntity(Entity e) { if (ticketType == Type.ENTITY) entity = e; }
        public Entity getEntity() { return entity; }
    }

    private static String modId(Object mod) {
        cpw.mods.fml.common.Mod m = mod == null ? null : mod.getClass().getAnnotation(cpw.mods.fml.common.Mod.class);
        return m != null ? m.modid() : String.valueOf(mod);
    }

    public static void setForcedChunkLoadingCallback(Object mod, LoadingCallback cb) { callbacks.put(modId(mod), cb); }

    public static Ticket requestTicket(Object mod, World w, Type type) {
        String id = modId(mod);
        if (!callbacks.containsKey(id)) {
            System.out.println("[stand-in] The mod " + id + " has attempted to request a ticket without a listener in place");
            return null;
        }
        List<Ticket> list = tickets.computeIfAbsent(w, k -> new ArrayList<>());
        if (list.stream().filter(t -> t.modId.equals(id)).count() >= 200) return null;
        Ticket t = new Ticket(id, type, w);
        list.add(t);
        return t;
    }

    public static Ticket requestPlayerTicket(Object mod, String player, World w, Type type) {
        Ticket t = requestTicket(mod, w, type);
        if (t != null) t.player = player;
        return t;
    }

    public static void releaseTicket(Ticket t) {
        if (t == null) return;
        for (ChunkCoordIntPair c : new ArrayList<>(t.requestedChunks)) unforceChunk(t, c);
        List<Ticket> list = tickets.get(t.world);
        if (list != null) list.remove(t);
    }

    public static void forceChunk(Ticket t, ChunkCoordIntPair c) {
        if (t == null || c == null || !tickets.getOrDefault(t.world, List.of()).contains(t)) return;
        if (t.ticketType == Type.ENTITY && t.entity == null) throw new RuntimeException("Attempted to use an entity ticket to force a chunk, without an entity");
        if (!t.requestedChunks.add(c)) return;
        // No ForceChunkEvent is posted on the event bus here, unlike Forge.
        forced.computeIfAbsent(t.world, k -> new HashMap<>()).computeIfAbsent(c, k -> new LinkedHashSet<>()).add(t);
        if (t.maxDepth > 0 && t.requestedChunks.size() > t.maxDepth) unforceChunk(t, t.requestedChunks.iterator().next());
        if (t.world instanceof WorldServer ws) ws.field_73059_b.func_73158_c(c.field_77276_a, c.field_77275_b);
    }

    public static void reorderChunk(Ticket t, ChunkCoordIntPair c) {
        if (t != null && t.requestedChunks.remove(c)) t.requestedChunks.add(c);
    }

    public static void unforceChunk(Ticket t, ChunkCoordIntPair c) {
        if (t == null || c == null || !t.requestedChunks.remove(c)) return;
        Map<ChunkCoordIntPair, Set<Ticket>> m = forced.get(t.world);
        if (m == null) return;
        Set<Ticket> s = m.get(c);
        if (s != null && s.remove(t) && s.isEmpty()) m.remove(c);
    }

    /**
     * Forge returns an ImmutableSetMultimap from chunk to ticket; this stub returns a read-only
     * Map of sets.
     */
    public static Map<ChunkCoordIntPair, Set<Ticket>> getPersistentChunksFor(World w) {
        Map<ChunkCoordIntPair, Set<Ticket>> m = forced.get(w);
        return m == null ? Collections.emptyMap() : Collections.unmodifiableMap(m);
    }

    public static int ticketCountAvailableFor(Object mod, World w) {
        String id = modId(mod);
        return 200 - (int) tickets.getOrDefault(w, List.of()).stream().filter(t -> t.modId.equals(id)).count();
    }

    /** Drops a dimension's tickets when its world unloads. */
    static void forgetWorldStandIn(int dim) {
        tickets.keySet().removeIf(w -> w.field_73011_w.field_76574_g == dim);
        forced.keySet().removeIf(w -> w.field_73011_w.field_76574_g == dim);
    }
}

// Stand-in for net.minecraft.server.management.PlayerManager (Minecraft 1.7.10 / Forge): which players watch which chunks; the chunks in a player's view square are loaded, and dropped when no player watches them.
package net.minecraft.server.management;

import java.util.*;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.WorldServer;

public class PlayerManager {
    private final WorldServer theWorldServer;
    private final List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();
    /** Chunk key → the players watching it. */
    private final Map<Long, Set<EntityPlayerMP>> watchers = new HashMap<>();

    public PlayerManager(WorldServer w) { theWorldServer = w; }

    public WorldServer func_72688_a() { return theWorldServer; }

    public void func_72683_a(EntityPlayerMP p) {
        if (!players.contains(p)) players.add(p);
        watch(p, chunk(p.field_70165_t), chunk(p.field_70161_v));
    }

    public void func_72695_c(EntityPlayerMP p) {
        players.remove(p);
        watch(p, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /** Moves the player's square when it enters another chunk (Minecraft waits for 8 blocks of movement; here the square follows at once). */
    public void func_72685_d(EntityPlayerMP p) {
        if (!players.contains(p)) return;
        int cx = chunk(p.field_70165_t), cz = chunk(p.field_70161_v);
        if (cx != chunk(p.field_71131_d) || cz != chunk(p.field_71132_e)) watch(p, cx, cz);
    }

    public void func_72693_b() { }

    private static int chunk(double v) { return (int) Math.floor(v) >> 4; }

    /** Sets the player's square round cx, cz (none for MIN_VALUE): loads the new chunks nearest first, queues the unwatched ones for unloading. */
    private void watch(EntityPlayerMP p, int cx, int cz) {
        int r = MinecraftServer.func_71276_C() == null ? 10 : MinecraftServer.func_71276_C().func_71203_ab().func_72395_o();
        for (Iterator<Map.Entry<Long, Set<EntityPlayerMP>>> it = watchers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, Set<EntityPlayerMP>> e = it.next();
            long k = e.getKey();
            int x = (int) k, z = (int) (k >> 32);
            if (cx != Integer.MIN_VALUE && Math.abs(x - cx) <= r && Math.abs(z - cz) <= r) continue;
            if (e.getValue().remove(p) && e.getValue().isEmpty()) {
                it.remove();
                theWorldServer.field_73059_b.func_73241_b(x, z);
            }
        }
        p.field_71131_d = p.field_70165_t;
        p.field_71132_e = p.field_70161_v;
        if (cx == Integer.MIN_VALUE) return;
        List<long[]> load = new ArrayList<>();
        for (int x = cx - r; x <= cx + r; x++) for (int z = cz - r; z <= cz + r; z++)
            if (watchers.computeIfAbsent(ChunkCoordIntPair.func_77272_a(x, z), k -> new HashSet<>()).add(p))
                load.add(new long[] {x, z, (long) (x - cx) * (x - cx) + (long) (z - cz) * (z - cz)});
        load.sort(Comparator.comparingLong(a -> a[2]));
        for (long[] c : load) theWorldServer.field_73059_b.func_73158_c((int) c[0], (int) c[1]);
    }
}

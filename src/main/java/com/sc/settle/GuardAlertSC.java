package com.sc.settle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Per-settlement grudge states for {@link ISettlementGuardSC}s: who is on the
 * watch list, who has been warned, who is being chased.
 *
 * <p>A provocation first opens a warning window. If the player moves far
 * enough away from where they were warned before it ends, nothing follows;
 * otherwise the guards attack for the provoked number of ticks.
 *
 * <p>State is server-side and held only in memory: a warning of two seconds,
 * then a bounded window in which the player is targeted while within reach.
 */
public final class GuardAlertSC {

    /** Nobody to watch, warn or attack. */
    public static final int CALM = 0;

    /** A player is on the watch list; guards turn to look. */
    public static final int WATCHING = 1;

    /** A warning window is open. */
    public static final int WARNING = 2;

    /** The guard has a target to attack. */
    public static final int ATTACKING = 3;

    /** Ticks between checks. */
    public static final int TICK_EVERY = 10;

    /** Warning window, ticks, and the distance that escapes it, blocks. */
    private static final long WARN = 40L;
    private static final double LOSE = 12.0D;

    /** Guard reach, blocks. */
    private static final double REACH = 96.0D;

    /** Per-player state, keyed (settlement id, player). */
    private static final class Grudge {
        /**
         * Tick the warning opened, or 0 when there is none. Its value must stay positive while a
         * warning is set.
         */
        long warnFrom;
        /**
         * Chase length in ticks, applied when the warning ends without an escape.
         */
        int pending;
        /**
         * The player's position when warned. The escape distance is measured from here.
         */
        double wx, wy, wz;
        /** Tick until which the player is attacked. */
        long attackUntil;
        /** Tick until which the player is watched. */
        long watchUntil;
        /** Entity id of the guard watching this player, or -1. */
        int watcher = -1;
        /**
         * Tick of the last charge, or 0 if never charged.
         */
        long chargedAt;

        boolean warning(long now) {
            // The window runs from warnFrom up to, but not including, warnFrom + WARN.
            return warnFrom > 0L && now >= warnFrom && now < warnFrom + WARN;
        }

        boolean idle(long now) {
            // A grudge is idle only with no warning, no chase or watch left, and the charge
            // cooldown passed. tick() then drops it.
            return warnFrom <= 0L && attackUntil <= now && watchUntil <= now
                    && (chargedAt <= 0L
                        || ViolationRulesSC.chargesAgain(chargedAt, now));
        }
    }

    /**
     * Plain HashMaps with no locking. Use them from the server thread only.
     */
    private static final Map<Integer, Map<UUID, Grudge>> GRUDGES =
            new HashMap<Integer, Map<UUID, Grudge>>();

    private GuardAlertSC() {}

    /** Warn this player, then chase for {@code ticks}; never shortens a running chase. */
    public static void provoke(int id, EntityPlayer p, int ticks, long now) {
        if (!real(p) || p.field_71075_bZ.field_75098_d || ticks <= 0) return;
        Grudge g = grudge(id, p.func_110124_au());
        // A running chase is only extended, never restarted, and no new warning opens.
        if (g.attackUntil > now) {
            g.attackUntil = Math.max(g.attackUntil, now + ticks);
            return;
        }
        if (g.warning(now)) {
            // Repeated provocations during the window keep the longest chase asked for.
            g.pending = Math.max(g.pending, ticks);
            return;
        }
        // 0 means "no warning", so a provocation at tick 0 is stored as 1.
        g.warnFrom = Math.max(1L, now);
        g.pending = ticks;
        g.wx = p.field_70165_t;
        g.wy = p.field_70163_u;
        g.wz = p.field_70161_v;
    }

    /** Keep this player watched for a while and make sure a live guard watches them. */
    public static void watch(int id, EntityPlayer p, long now) {
        if (!real(p) || p.field_71075_bZ.field_75098_d) return;
        Grudge g = grudge(id, p.func_110124_au());
        // The watch lasts 1200 ticks from the latest call and is never shortened.
        g.watchUntil = Math.max(g.watchUntil, now + 1200L);
        // A live watcher is kept. A new guard is searched for only if there is none or it died.
        Entity w = g.watcher < 0 ? null : p.field_70170_p.func_73045_a(g.watcher);
        if (w == null || !w.func_70089_S()) {
            EntityLivingBase guard = nearestGuard(p.field_70170_p, id,
                    p.field_70165_t, p.field_70163_u, p.field_70161_v);
            g.watcher = guard == null ? -1 : guard.func_145782_y();
        }
    }

    /**
     * The player a guard should attack: the nearest one with a running chase,
     * else a nearer, visible player the settlement counts as an enemy.
     */
    public static EntityPlayer target(int id, EntityLiving guard, long now) {
        SettlementRegistrySC.Settlement s = settlement(guard, id);
        if (s == null) return null;
        EntityPlayer best = null;
        double bestD = REACH * REACH;

        Map<UUID, Grudge> m = GRUDGES.get(Integer.valueOf(id));
        if (m != null) {
            for (Map.Entry<UUID, Grudge> e : m.entrySet()) {
                EntityPlayer p = guard.field_70170_p.func_152378_a(e.getKey());
                Grudge g = e.getValue();
                settle(g, p, now);
                // settle() runs first, so a warning that just ended without escape turns into a
                // chase here.
                if (g.attackUntil <= now || !targetable(p, guard, s)) continue;
                double d = guard.func_70068_e(p);
                if (d <= bestD) { best = p; bestD = d; }
            }
        }
        // Without locals no player can be an enemy, so the scan is skipped.
        if (s.locals.isEmpty()) return best;
        for (Object o : guard.field_70170_p.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (p == best || !targetable(p, guard, s)) continue;
            SettlementRegistrySC.LocalRec l = s.localIfAny(p.func_110124_au());
            if (l == null || !l.enemy(now)) continue;
            double d = guard.func_70068_e(p);
            // Enemies must be strictly nearer than any chased player and in line of sight. Chased
            // players need no sight.
            if (d < bestD && guard.func_70685_l(p)) { best = p; bestD = d; }
        }
        return best;
    }

    /** The player being warned, if any is close enough to be addressed. */
    public static EntityPlayer warned(int id, EntityLiving guard, long now) {
        Map<UUID, Grudge> m = GRUDGES.get(id);
        if (m == null || guard == null) return null;
        double reach = REACH * REACH;
        EntityPlayer best = null;
        for (Map.Entry<UUID, Grudge> e : m.entrySet()) {
            if (!e.getValue().warning(now)) continue;
            EntityPlayer p = guard.field_70170_p.func_152378_a(e.getKey());
            if (p == null || !p.func_70089_S() || p.field_71075_bZ.field_75098_d) continue;
            double d = guard.func_70068_e(p);
            if (d <= reach) { best = p; reach = d; }
        }
        return best;
    }

    /**
     * The watched player this guard should look at. Each player is watched by
     * one live guard at a time; this guard takes over if the watcher is gone.
     */
    public static EntityPlayer watched(int id, EntityLiving guard, long now) {
        Map<UUID, Grudge> m = GRUDGES.get(id);
        if (m == null || guard == null) return null;
        double reach = REACH * REACH;
        for (Map.Entry<UUID, Grudge> e : m.entrySet()) {
            Grudge g = e.getValue();
            if (g.watchUntil <= now) continue;
            // Another guard's live watcher keeps the player. This guard takes over only if that
            // watcher is gone or dead.
            if (g.watcher != guard.func_145782_y()) {
                Entity w = g.watcher < 0 ? null
                        : guard.field_70170_p.func_73045_a(g.watcher);
                if (w != null && w.func_70089_S()) continue;
            }
            EntityPlayer p = guard.field_70170_p.func_152378_a(e.getKey());
            if (p == null || !p.func_70089_S() || p.field_71075_bZ.field_75098_d
                    || guard.func_70068_e(p) > reach) continue;
            // The first qualifying player in map order is returned, not the nearest.
            g.watcher = guard.func_145782_y();
            return p;
        }
        return null;
    }

    /** The guard's visible state. */
    public static int alert(int id, EntityLiving guard, long now) {
        // The checks run in priority order. target() also settles warnings, which may start
        // chases.
        if (target(id, guard, now) != null) return ATTACKING;
        if (warned(id, guard, now) != null) return WARNING;
        return watched(id, guard, now) != null ? WATCHING : CALM;
    }

    /** Last charge time for this player and settlement, or zero. */
    public static long chargedAt(int id, EntityPlayer p) {
        if (p == null) return 0L;
        Map<UUID, Grudge> m = GRUDGES.get(Integer.valueOf(id));
        Grudge g = m == null ? null : m.get(p.func_110124_au());
        return g == null ? 0L : g.chargedAt;
    }

    /** Record that this player was charged now. */
    public static void noteCharged(int id, EntityPlayer p, long now) {
        // 0 means never charged, so a charge at tick 0 is stored as 1.
        if (p != null) grudge(id, p.func_110124_au()).chargedAt = Math.max(1L, now);
    }

    /** Clear one player's grudge in a settlement. */
    public static void forget(int id, EntityPlayer p) {
        if (p == null) return;
        Map<UUID, Grudge> m = GRUDGES.get(Integer.valueOf(id));
        if (m != null) {
            m.remove(p.func_110124_au());
            // Empty maps are dropped so tick() can return early once nothing is left.
            if (m.isEmpty()) GRUDGES.remove(Integer.valueOf(id));
        }
    }

    /** Drop this player's grudges in every settlement. */
    public static void forgetAll(UUID player) {
        for (Iterator<Map<UUID, Grudge>> it = GRUDGES.values().iterator();
                it.hasNext();) {
            Map<UUID, Grudge> m = it.next();
            m.remove(player);
            if (m.isEmpty()) it.remove();
        }
    }

    public static boolean provoked(int id, UUID player, long now) {
        Map<UUID, Grudge> m = GRUDGES.get(Integer.valueOf(id));
        Grudge g = m == null ? null : m.get(player);
        return g != null && (g.warning(now) || g.attackUntil > now);
    }

    /** Drops every grudge. */
    public static void clearAll() { GRUDGES.clear(); }

    /**
     * Expire finished warning windows and drop grudges whose settlement world
     * is gone, whose player left the leash, or which have nothing left to do.
     */
    public static void tick(long now) {
        if (GRUDGES.isEmpty()) return;
        SettlementRegistrySC r = SettlementRegistrySC.get();
        for (Iterator<Map.Entry<Integer, Map<UUID, Grudge>>> it
                = GRUDGES.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, Map<UUID, Grudge>> e = it.next();
            SettlementRegistrySC.Settlement s = r == null ? null : r.byId(e.getKey().intValue());
            World w = s == null ? null : DimensionManager.getWorld(s.dim);
            // If the settlement no longer exists or its dimension is not loaded, all its grudges
            // are dropped.
            if (w == null) { it.remove(); continue; }
            double leash = ViolationRulesSC.leash(s.radius);
            for (Iterator<Map.Entry<UUID, Grudge>> gi = e.getValue().entrySet()
                    .iterator(); gi.hasNext();) {
                Map.Entry<UUID, Grudge> ge = gi.next();
                Grudge g = ge.getValue();
                EntityPlayer p = w.func_152378_a(ge.getKey());
                // An offline or dead player, or one beyond the leash, loses the grudge. Leaving
                // the leash ends a chase.
                if (p == null || !p.func_70089_S()
                        || s.distSq(p.field_70165_t, p.field_70161_v)
                            > leash * leash) { gi.remove(); continue; }
                settle(g, p, now);
                if (g.idle(now)) gi.remove();
            }
            if (e.getValue().isEmpty()) it.remove();
        }
    }

    private static void settle(Grudge g, EntityPlayer p, long now) {
        // A warning dated in the future is stale; drop it.
        if (g.warnFrom > now) { g.warnFrom = 0L; g.pending = 0; return; }
        // Nothing to do while the window is still open or when no warning is set.
        if (g.warnFrom <= 0L || now < g.warnFrom + WARN) return;
        // Staying within LOSE blocks (squared, 144) starts the chase after the window. Example:
        // warned at 100 with pending 200 means attack until 340.
        if (p != null && p.func_70089_S()
            && p.func_70092_e(g.wx, g.wy, g.wz) < LOSE * LOSE) {
            g.attackUntil = Math.max(g.attackUntil,
                    g.warnFrom + WARN + g.pending);
        }
        // The warning is cleared whether or not a chase began.
        g.warnFrom = 0L;
        g.pending = 0;
    }

    private static boolean targetable(EntityPlayer p, EntityLiving guard, SettlementRegistrySC.Settlement s) {
        if (!real(p) || !p.func_70089_S() || p.field_71075_bZ.field_75098_d
            || p.field_70170_p != guard.field_70170_p) return false;
        double reach = REACH;
        // The player must also stay within the settlement's leash.
        double leash = ViolationRulesSC.leash(s.radius);
        // Reach is measured from the guard and the leash from the settlement, using only x and z.
        return guard.func_70068_e(p) <= reach * reach
            && s.distSq(p.field_70165_t, p.field_70161_v) <= leash * leash;
    }

    private static boolean real(EntityPlayer p) {
        return p instanceof EntityPlayerMP && !(p instanceof FakePlayer)
            && p.field_70170_p != null && !p.field_70170_p.field_72995_K;
    }

    private static SettlementRegistrySC.Settlement settlement(EntityLiving guard, int id) {
        if (guard == null || guard.field_70170_p == null
                || guard.field_70170_p.field_72995_K || id < 0) return null;
        SettlementRegistrySC r = SettlementRegistrySC.get(guard.field_70170_p);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(id);
        // A settlement in another dimension than the guard's is treated as absent.
        return s == null || s.dim != guard.field_70170_p.field_73011_w.field_76574_g
                ? null : s;
    }

    private static Grudge grudge(int id, UUID player) {
        Integer k = Integer.valueOf(id);
        Map<UUID, Grudge> m = GRUDGES.get(k);
        if (m == null) { m = new HashMap<UUID, Grudge>(); GRUDGES.put(k, m); }
        Grudge g = m.get(player);
        if (g == null) { g = new Grudge(); m.put(player, g); }
        return g;
    }

    /**
     * The nearest living guard of settlement {@code id} within 96 blocks, or
     * null. Scans loaded entities only.
     */
    public static EntityLivingBase nearestGuard(World w, int id, double x, double y, double z) {
        if (w == null || id < 0) return null;
        // This matches REACH. The box reaches 48 blocks up and down.
        final double r = 96.0;
        List<?> nearby = w.func_72872_a(
                EntityLivingBase.class,
                AxisAlignedBB.func_72330_a(
                        x - r, y - r / 2, z - r, x + r, y + r / 2, z + r));
        EntityLivingBase best = null;
        double bestD = r * r;
        for (Object o : nearby) {
            if (!(o instanceof ISettlementGuardSC)) continue;
            if (((ISettlementGuardSC) o).settlementId() != id) continue;
            if (!((EntityLivingBase) o).func_70089_S()) continue;
            EntityLivingBase g = (EntityLivingBase) o;
            double d = g.func_70092_e(x, y, z);
            if (d <= bestD) { best = g; bestD = d; }
        }
        return best;
    }
}

package com.sc.mob;

import com.sc.dim.SubstrateSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.DamageSource;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

/**
 * Forge-bus listeners for the Si-14 mobs: born-in-Substrate cleanup,
 * soul-vessel blocking, damage attribution and trophy locks.
 * <p>Every damage landing on a Si-14 native funnels through
 * {@link #log} — physical damage and shield-absorbed energy
 * ({@link #shieldTook}). {@link #damageShares} / {@link #killerOf}
 * read the log. The log is a weak map, so it never keeps a mob alive.</p>
 */
public final class MobEventsSC {

    /**
     * The listener methods are instance methods, so this one instance is what gets put on the bus.
     * All state is static and shared.
     */
    public static final MobEventsSC INSTANCE = new MobEventsSC();

    private MobEventsSC() {
    }

    /** Soul-vessel hook: the vessel item is resolved by class name so
     *  this file keeps compiling whether or not EnderIO is present. */
    public static final String SOUL_VESSEL = "crazypants.enderio.item.ItemSoulVessel";
    /** Entity-NBT key holding a trophy's lock expiry (world time). */
    public static final String LOCK_NBT = "scTrophyLockUntil";

    /** Damage dealt to one mob: per-player amounts and the overall total. */
    private static final class DamageLog {
        /**
         * Keyed by UUID, not by entity, so a player who reconnects keeps their damage. Only real
         * server players are ever added.
         */
        final Map<UUID, Float> players = new HashMap<UUID, Float>();
        /**
         * Grows with every logged hit from any source, so player amounts add up to at most this.
         */
        float total;
    }

    /** mob -> damage log. Weak keys: the log is a side table, never a
     *  reference that keeps an entity alive. */
    private static final Map<EntityLivingBase, DamageLog> LOGS =
            new WeakHashMap<EntityLivingBase, DamageLog>();

    /** One watched trophy item, matched by identity. */
    private static final class Lock {
        final EntityItem item;
        final long until;

        Lock(EntityItem item, long until) {
            this.item = item;
            this.until = until;
        }
    }

    /** Live trophy locks; entries are removed once released or dead. */
    private static final List<Lock> LOCKS = new ArrayList<Lock>();

    /** Forget every damage log and every watched trophy lock. */
    public static void clearAll() {
        // Every access to LOGS goes through its own monitor.
        synchronized (LOGS) {
            LOGS.clear();
        }
        LOCKS.clear();
    }

    // ------------------------------------------------------------------
    // World join / interaction
    // ------------------------------------------------------------------

    @SubscribeEvent
    public void onJoin(EntityJoinWorldEvent e) {
        Entity ent = e.entity;
        // LOCKS lives only in memory. The expiry in entity NBT is what survives unloads, so each
        // item joining a server world is watched again or released here.
        if (ent instanceof EntityItem && !e.world.field_72995_K) {
            // rebuild any active trophy lock from entity NBT
            relock((EntityItem) ent, e.world.func_82737_E());
        } else if (ent instanceof ISubstrateNativeSC && !e.world.field_72995_K
                && !SubstrateSC.is(e.world) && BornInSubstrateSC.isBorn(ent)) {
            // Si-native mob joining a world outside the Substrate: drop
            // its born-in-Substrate tag.
            BornInSubstrateSC.clear(ent);
        }
    }

    @SubscribeEvent
    public void onInteract(EntityInteractEvent e) {
        if (!(e.target instanceof ISubstrateNativeSC) || e.entityPlayer == null) return;
        ItemStack held = e.entityPlayer.func_71045_bC();
        // EnderIO soul vessel may not capture Si-14 natives.
        if (held != null && held.func_77973_b() != null
                && SOUL_VESSEL.equals(held.func_77973_b().getClass().getName())) {
            // Cancelling stops the vessel's own interaction. The chat message is sent once, from
            // the server side only.
            e.setCanceled(true);
            if (!e.entityPlayer.field_70170_p.field_72995_K) {
                e.entityPlayer.func_146105_b(
                        new ChatComponentTranslation("sc.mob.soulvessel"));
            }
        }
    }

    // ------------------------------------------------------------------
    // Damage attribution log
    // ------------------------------------------------------------------
    // Runs at LOWEST priority. The logged amount is capped at what the
    // hit can actually remove: current health plus any armor reserve.

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onHurt(LivingHurtEvent e) {
        // Written as !(ammount > 0) so that NaN also returns.
        if (!MobDropsSC.lootNative(e.entityLiving) || e.entityLiving.field_70170_p.field_72995_K
                || !(e.ammount > 0.0f)) {
            return;
        }
        EntityLivingBase mob = e.entityLiving;
        // A negative reserve counts as 0 and never shrinks the cap.
        float reserve = mob instanceof IArmoredMobSC
                ? Math.max(0.0f, ((IArmoredMobSC) mob).mobArmor().reserve)
                : 0.0f;
        // LOWEST priority runs after other handlers have changed ammount. Example: health 6,
        // reserve 4 and a hit of 25 logs 10, so overkill never inflates a share.
        log(mob, e.source, Math.min(e.ammount, mob.func_110143_aJ() + reserve));
    }

    private static void log(EntityLivingBase mob, DamageSource source, float amount) {
        // Also rejects NaN amounts.
        if (!(amount > 0.0f) || source == null) return;
        Entity src = source.func_76346_g();
        // When the source names no attacker but the direct entity is an arrow, the arrow's shooter
        // field gets the credit instead.
        if (src == null && source.func_76364_f() instanceof EntityArrow) {
            src = ((EntityArrow) source.func_76364_f()).field_70250_c;
        }
        synchronized (LOGS) {
            DamageLog log = LOGS.get(mob);
            if (log == null) {
                log = new DamageLog();
                LOGS.put(mob, log);
            }
            // Counted for every source, so damage from mobs or the environment dilutes player
            // shares.
            log.total += amount;
            // FakePlayer is excluded, so machines never claim credit.
            if (src instanceof EntityPlayerMP && !(src instanceof FakePlayer)) {
                UUID id = ((EntityPlayer) src).func_110124_au();
                Float was = log.players.get(id);
                log.players.put(id, (was == null ? 0.0f : was) + amount);
            }
        }
    }

    /** Shield-absorbed energy counts toward the damage log too; logged
     *  server side for hostile natives only. */
    public static void shieldTook(EntityLivingBase mob, DamageSource src, float amount) {
        if (mob == null || mob.field_70170_p == null || mob.field_70170_p.field_72995_K
                || !MobCombatSC.hostileNative(mob)) {
            return;
        }
        log(mob, src, amount);
    }

    /** The online player who dealt the most logged damage, provided
     *  that is at least 25% of the mob's logged total; otherwise null. */
    public static EntityPlayerMP killerOf(EntityLivingBase mob) {
        UUID best = null;
        float bestDamage = 0.0f;
        float total;
        synchronized (LOGS) {
            DamageLog log = LOGS.get(mob);
            if (log == null || log.total <= 0.0f) return null;
            total = log.total;
            for (Map.Entry<UUID, Float> en : log.players.entrySet()) {
                // Strict > means that on a tie the first entry in HashMap iteration order wins,
                // and that order is unspecified.
                if (en.getValue() > bestDamage) {
                    bestDamage = en.getValue();
                    best = en.getKey();
                }
            }
        }
        // The 1e-4 slack absorbs float rounding at the threshold. Example: A 30, B 20, total 100
        // gives A. If A has only 20 of 100, the result is null.
        if (best == null || bestDamage + 1e-4f < 0.25f * total) return null;
        // Only players online right now can be returned. An offline top damager gives null, not
        // the runner-up.
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.func_71203_ab() == null) return null;
        for (Object o : server.func_71203_ab().field_72404_b) {
            if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer)
                    && best.equals(((EntityPlayerMP) o).func_110124_au())) {
                return (EntityPlayerMP) o;
            }
        }
        return null;
    }

    /** Per-player damage fraction of the mob's logged total, as a fresh
     *  map (empty when nothing is logged). */
    public static Map<UUID, Float> damageShares(EntityLivingBase mob) {
        Map<UUID, Float> out = new HashMap<UUID, Float>();
        synchronized (LOGS) {
            DamageLog log = LOGS.get(mob);
            if (log == null || log.total <= 0.0f) return out;
            for (Map.Entry<UUID, Float> en : log.players.entrySet()) {
                // Example: 30 of 120 gives 0.25. The clamp guards against float drift above 1.
                out.put(en.getKey(), Math.min(1.0f, en.getValue() / log.total));
            }
        }
        return out;
    }

    /** Copy the log's per-player map into {@code into} and return the
     *  logged total, or 0 when nothing is logged. */
    public static float exportLog(EntityLivingBase mob, Map<UUID, Float> into) {
        synchronized (LOGS) {
            DamageLog log = LOGS.get(mob);
            if (log == null || log.total <= 0.0f) return 0.0f;
            // Entries already in into are overwritten for the same UUID, never cleared.
            into.putAll(log.players);
            return log.total;
        }
    }

    /** Replace a mob's log with a previously exported snapshot (server
     *  side only). Non-positive entries are skipped; the total is at
     *  least the sum of the kept entries. */
    public static void restoreLog(EntityLivingBase mob, Map<UUID, Float> players,
            float total) {
        if (mob == null || mob.field_70170_p == null || mob.field_70170_p.field_72995_K
                || players == null) {
            return;
        }
        DamageLog log = new DamageLog();
        float sum = 0.0f;
        for (Map.Entry<UUID, Float> en : players.entrySet()) {
            if (en.getKey() != null && en.getValue() != null
                    && en.getValue() > 0.0f) {
                log.players.put(en.getKey(), en.getValue());
                sum += en.getValue();
            }
        }
        // Keeps every share at or below 1. Example: snapshot total 0 with entries 5 and 3 gives
        // total 8.
        log.total = Math.max(total, sum);
        synchronized (LOGS) {
            // A snapshot with nothing positive removes the log instead of storing an empty one.
            if (log.total > 0.0f) {
                LOGS.put(mob, log);
            } else {
                LOGS.remove(mob);
            }
        }
    }

    /** Drop a mob's damage log. */
    public static void forget(EntityLivingBase mob) {
        synchronized (LOGS) {
            LOGS.remove(mob);
        }
    }

    // ------------------------------------------------------------------
    // Drops (delegated to MobDropsSC) and trophy locks
    // ------------------------------------------------------------------

    @SubscribeEvent
    public void onDrops(LivingDropsEvent e) {
        MobDropsSC.onDrops(e);
    }

    /** Lock a dropped trophy until {@code until} (world time) and record
     *  the expiry in the item's entity NBT. */
    public static void lockTrophy(EntityItem item, long until) {
        // NBT is written first so that a reload can rebuild the watch through relock.
        item.getEntityData().func_74772_a(LOCK_NBT, until);
        lock(item, until);
    }

    /** Re-evaluate a trophy's lock from its stored expiry: release it if
     *  expired, otherwise watch it again. */
    public static void relock(EntityItem item, long now) {
        if (item.func_145798_i() == null || !item.getEntityData().func_74764_b(LOCK_NBT)) return;
        long until = item.getEntityData().func_74763_f(LOCK_NBT);
        // The expiry is inclusive: now == until releases.
        if (now >= until) {
            unlock(item);
        } else {
            lock(item, until);
        }
    }

    private static void lock(EntityItem item, long until) {
        // Matched by identity, so repeated joins or relocks never add a second watch.
        for (Lock l : LOCKS) if (l.item == item) return;
        LOCKS.add(new Lock(item, until));
    }

    private static void unlock(EntityItem item) {
        // Removing the key as well makes a later relock of this item return early.
        item.func_145797_a(null);
        item.getEntityData().func_82580_o(LOCK_NBT);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        // Runs once per tick, in the END phase only.
        if (e.phase != TickEvent.Phase.END || LOCKS.isEmpty()) return;
        Iterator<Lock> it = LOCKS.iterator();
        while (it.hasNext()) {
            Lock l = it.next();
            // Dead or worldless items leave the watch without touching their NBT.
            if (l.item.field_70128_L || l.item.field_70170_p == null) {
                it.remove();
                continue;
            }
            // Each item's own world time is used, so expiry follows that world's clock.
            if (l.item.field_70170_p.func_82737_E() >= l.until) {
                unlock(l.item);
                it.remove();
            }
        }
    }

    /** Number of active trophy locks. */
    public static int locks() {
        return LOCKS.size();
    }
}

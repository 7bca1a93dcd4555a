package com.sc.settle.caravan;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.world.WorldEvent;

/**
 * The one live caravan run, driven from the server world tick of the substrate dimension.
 *
 * A single run is kept in a static field; lastEnd/lastRewarded remember how the last run went.
 *
 * Day-gate: at most one caravan starts per day, remembered as {day:last-caravan-day} in the
 * registry's "V" tag. A caravan only starts at a settlement with a player nearby.
 */
public final class CaravanSC {

    /**
     * The event handlers are instance methods, so an instance is needed to receive them. All run
     * state is static and shared by every caller.
     */
    private CaravanSC() {
    }

    public static final CaravanSC INSTANCE = new CaravanSC();

    /** With {@code -Dsc.worldtest=true} caravans never start on their own. */
    private static final boolean WORLD_TEST = Boolean.getBoolean("sc.worldtest");

    /** Ticks between run steps. */
    public static final int RUN_TICKS = 20;

    /**
     * Null means no caravan. Both check and startNow refuse while it is set, so at most one run
     * exists across all dimensions.
     */
    private static com.sc.settle.caravan.CaravanRunSC run = null;
    /** Last run's end kind + rewarded count. */
    private static int lastEnd = 0;
    private static int lastRewarded = 0;

    /**
     * Drops the run without releasing its entities. Each master and guard then fails claim on its
     * next check and leaves on its own.
     */
    public static void clearAll() {
        run = null;
        lastEnd = 0;
        lastRewarded = 0;
    }

    // -------------------------------------------------------- claim + queries

    /** A master/guard entity checks in — true iff {@code e} belongs to the LIVE run (same id + dim). */
    public static boolean claim(EntityLiving e, long id) {
        // The id 0 is reserved for entities off the caravan (an absent NBT long reads as 0), so it
        // never matches. Cheap field tests come before run.claim.
        return run != null && id != 0 && run.id == id
                && e.field_70170_p != null && e.field_70170_p.field_73011_w.field_76574_g == run.dim
                && run.claim(e);
    }

    /** The run that {@code e} belongs to, or null. */
    public static com.sc.settle.caravan.CaravanRunSC runOf(Entity e) {
        com.sc.settle.caravan.CaravanRunSC r = run;
        // Client-side copies never belong to a run; the run lives only on the server.
        return r != null && e != null && !e.field_70170_p.field_72995_K && r.member(e) ? r : null;
    }

    /** THE live run (any dimension). */
    public static com.sc.settle.caravan.CaravanRunSC current() {
        return run;
    }

    // -------------------------------------------------------- councilGood deal

    /** A player's "V" sub-tag ≡ {deal:last-open-day, used:boolean}. */
    public static boolean dealOpen(EntityPlayer p) {
        // Looks up without creating, so merely asking never adds a registry record or marks it
        // dirty.
        NBTTagCompound c = deal(p, false);
        return c != null && c.func_74764_b("deal")
                && com.sc.settle.caravan.CaravanRulesSC.dealOpen(
                        c.func_74763_f("deal"), c.func_74767_n("used"), SettlementSC.day(p.field_70170_p));
    }

    /** Opens a 3-day deal window for the player. */
    public static void grantDeal(EntityPlayer p) {
        NBTTagCompound c = deal(p, true);
        if (c != null) {
            // Stores the closing day: granted on day 10, "deal" holds 13. The rules class decides
            // how that compares with today.
            c.func_74772_a("deal", SettlementSC.day(p.field_70170_p) + 3);
            c.func_74757_a("used", false);
            dirty(p);
        }
    }

    /** The deal was spent — the window closes. */
    public static void useDeal(EntityPlayer p) {
        NBTTagCompound c = deal(p, false);
        if (c != null) {
            // "deal" is kept; only the used flag closes the window, so a later grantDeal reopens
            // it.
            c.func_74757_a("used", true);
            dirty(p);
        }
    }

    /** The "V" sub-compound of a player's settlement-registry record. */
    private static NBTTagCompound deal(EntityPlayer p, boolean make) {
        // Client worlds and fake players get null, so grantDeal and useDeal silently do nothing
        // for them.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K
                || p instanceof FakePlayer) {
            return null;
        }
        SettlementRegistrySC r = SettlementSC.registry(p.field_70170_p);
        SettlementRegistrySC.PlayerRec rec = r == null ? null
                : make ? r.player(p.func_110124_au()) : r.playerIfAny(p.func_110124_au());
        if (rec == null) {
            return null;
        }
        if (!rec.extra.func_74764_b("V")) {
            if (!make) {
                return null;
            }
            // The new compound is stored first, so the one returned is the live entry and edits
            // land in the record.
            rec.extra.func_74782_a("V", new NBTTagCompound());
        }
        return rec.extra.func_74775_l("V");
    }

    /** Marks the settlement registry dirty so the change is saved. */
    private static void dirty(EntityPlayer p) {
        SettlementRegistrySC r = SettlementSC.registry(p.field_70170_p);
        if (r != null) {
            r.func_76185_a();
        }
    }

    // -------------------------------------------------------- tick + triggers

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        // Without these gates the handler would run for every world twice per tick.
        if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER || !(e.world instanceof WorldServer)
                || !SubstrateSC.is(e.world)) {
            return;
        }
        WorldServer w = (WorldServer) e.world;
        long total = w.func_82737_E();
        // Steps only in the run's own dimension, once every RUN_TICKS. Every 200th tick is also a
        // multiple of 20, so step runs before check. A run ending there frees the slot, but the
        // day-gate still blocks a second caravan that day.
        if (run != null && run.dim == w.field_73011_w.field_76574_g
                && total % RUN_TICKS == 0) {
            step(w);
        }
        // Trigger check every 200 ticks
        if (total % 200 == 0) {
            check(w);
        }
    }

    /** The 200-tick caravan trigger poll — see the rules class for the day and time gates. */
    private static void check(WorldServer w) {
        // Cheapest gates first; config off, a live run, world-test mode or an empty world end the
        // poll.
        if (!SubstrateConfigSC.caravans || run != null || WORLD_TEST
                || w.field_73010_i.isEmpty()) {
            return;
        }
        long today = SettlementSC.day(w);
        if (!com.sc.settle.caravan.CaravanRulesSC.caravanDay(today)
                || !com.sc.settle.caravan.CaravanRulesSC.inWindow(w.func_72820_D())) {
            return;
        }
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        if (r == null) {
            return;
        }
        // A missing "V" comes back as a fresh, unattached compound, which is why a successful
        // start writes it back under "V".
        NBTTagCompound x = r.extra.func_74775_l("V");
        if (x.func_74764_b("day") && x.func_74763_f("day") == today) {
            return; // at most one caravan per day
        }
        int dim = w.field_73011_w.field_76574_g;
        // The first loaded settlement with a player nearby gets the caravan
        for (SettlementRegistrySC.Settlement s : new java.util.ArrayList<SettlementRegistrySC.Settlement>(r.all())) {
            if (s.dim != dim || !w.func_72899_e(s.x, s.y, s.z) || !playerNear(w, s)) {
                continue;
            }
            com.sc.settle.caravan.CaravanRunSC c = CaravanRunSC.begin(
                    w, r, s, null, com.sc.settle.caravan.CaravanRulesSC.ambushRoll(w.func_72905_C(), today), newId(w));
            if (c != null) {
                // The run and the day stamp are recorded only on success. A failed begin falls
                // through to the next settlement without using up the day.
                run = c;
                lastEnd = 0;
                x.func_74772_a("day", today);
                r.extra.func_74782_a("V", x);
                r.func_76185_a();
                return;
            }
            // could not start here: try the next settlement
        }
    }

    /** A live, non-creative real player within 96 blocks of the settlement. */
    private static boolean playerNear(WorldServer w, SettlementRegistrySC.Settlement s) {
        // Compared squared, 96 * 96 = 9216, so no square root. Only x and z are passed, so height
        // does not count.
        final double reach = 96.0;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (CaravanRunSC.real(p) && p.func_70089_S() && !p.field_71075_bZ.field_75098_d
                    && s.distSq(p.field_70165_t, p.field_70161_v) <= reach * reach) {
                return true;
            }
        }
        return false;
    }

    private static long newId(WorldServer w) {
        // Clamped to at least 1 because 0 means no caravan to claim and to the entities'
        // caravanId.
        return java.lang.Math.max(1L, w.func_82737_E());
    }

    private static void step(WorldServer w) {
        com.sc.settle.caravan.CaravanRunSC c = run;
        // A non-zero result means the run finished; that code becomes lastEnd.
        int end = c.step(w);
        if (end != 0) {
            lastEnd = end;
            lastRewarded = c.rewarded();
            // c.step may itself clear or replace the run, so only a run that is still c is
            // cleared.
            if (run == c) {
                run = null;
            }
        } else {
            lastRewarded = c.rewarded();
        }
    }

    // -------------------------------------------------------- death + join + unload

    /** The master's death steps the run at once. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onDeath(LivingDeathEvent e) {
        com.sc.settle.caravan.CaravanRunSC c = run;
        // LOW priority lets other handlers act first. A cancelled death is not delivered, and a
        // master whose health is above zero by now is ignored.
        if (c == null || e.entityLiving == null || e.entityLiving.field_70170_p == null
                || e.entityLiving.field_70170_p.field_72995_K
                || !(e.entityLiving instanceof EntityCaravanMasterSC)
                || !(e.entityLiving.field_70170_p instanceof WorldServer)
                || e.entityLiving.field_70170_p.field_73011_w.field_76574_g != c.dim
                || !c.member(e.entityLiving)
                || e.entityLiving.func_110143_aJ() > 0) {
            return;
        }
        // Steps at once instead of waiting up to RUN_TICKS for the next scheduled step.
        step((WorldServer) e.entityLiving.field_70170_p);
    }

    /** Reload adoption: an ambusher returning with our tag re-joins the LIVE run. */
    @SubscribeEvent
    public void onJoin(EntityJoinWorldEvent e) {
        if (e.world.field_72995_K
                || !(e.entity instanceof EntityLiving) || !(e.entity instanceof ISubstrateNativeSC)) {
            return;
        }
        NBTTagCompound d = e.entity.getEntityData();
        // The tag holds the run id the ambusher was spawned for.
        if (!d.func_74764_b("scCaravanAmbush")) {
            return;
        }
        com.sc.settle.caravan.CaravanRunSC c = run;
        // Any mismatch in run, id or dimension, including no run at all, releases the entity
        // instead.
        if (c != null && c.id == d.func_74763_f("scCaravanAmbush")
                && e.world.field_73011_w.field_76574_g == c.dim) {
            c.adopt((EntityLiving) e.entity);
        } else {
            // STRAY: its caravan is gone — release it
            com.sc.settle.caravan.CaravanRunSC.release((EntityLiving) e.entity);
        }
    }

    /** The run's dimension unloading takes its caravan entities with it. */
    @SubscribeEvent
    public void onUnload(WorldEvent.Unload e) {
        com.sc.settle.caravan.CaravanRunSC c = run;
        if (c == null || e.world == null || e.world.field_72995_K
                || e.world.field_73011_w.field_76574_g != c.dim) {
            return;
        }
        // Only while the server is still running
        MinecraftServer srv = MinecraftServer.func_71276_C();
        // While the server is shutting down the run is left untouched.
        if (srv != null && srv.func_71278_l()) {
            c.releaseAll();
            run = null;
            // 3 is the same end kind stopNow records.
            lastEnd = 3;
        }
    }

    // -------------------------------------------------------- dev / world-test hooks

    /** Start a caravan at {@code s} NOW, bypassing the day-gate and the time window. */
    public static boolean startNow(WorldServer w, SettlementRegistrySC.Settlement s, EntityPlayer by, boolean ambush) {
        // Still requires a substrate world, the same dimension, a loaded settlement and no live
        // run. It skips the config, world-test, player and day gates, and writes no day stamp, so
        // the day's regular caravan can still start.
        SettlementRegistrySC r = w == null || !SubstrateSC.is(w) ? null : SettlementRegistrySC.get(w);
        if (r == null || s == null || s.dim != w.field_73011_w.field_76574_g || run != null
                || !w.func_72899_e(s.x, s.y, s.z)) {
            return false;
        }
        com.sc.settle.caravan.CaravanRunSC c = CaravanRunSC.begin(w, r, s, by, ambush, newId(w));
        if (c == null) {
            return false;
        }
        run = c;
        lastEnd = 0;
        lastRewarded = 0;
        return true;
    }

    /** Forces an ambush on the live run NOW; 0 when there is nothing to ambush. */
    public static int ambushNow(WorldServer w) {
        com.sc.settle.caravan.CaravanRunSC c = run;
        SettlementRegistrySC r = w == null ? null : SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = c == null || r == null ? null : r.byId(c.settlementId);
        EntityCaravanMasterSC m = c == null ? null : c.master();
        if (s == null || m == null || c.holds()) {
            return 0;
        }
        return c.spawnAmbush(w, r, s, m, -1);
    }

    /** Advances the live run one step NOW. True when no run remains afterwards (or none ran here). */
    public static boolean stepNow(WorldServer w) {
        if (run == null || w == null || w.field_73011_w.field_76574_g != run.dim) {
            return true;
        }
        step(w);
        return run == null;
    }

    public static void stopNow(WorldServer w) {
        com.sc.settle.caravan.CaravanRunSC c = run;
        if (c != null) {
            c.end(w);
            run = null;
            lastEnd = 3;
        }
    }

    public static boolean running() {
        return run != null;
    }

    public static EntityCaravanMasterSC master() {
        return run == null ? null : run.master();
    }

    public static List<EntityCaravanGuardSC> guards() {
        // A fresh empty list when idle, so callers need no null check. Changing it affects
        // nothing.
        return run == null ? new ArrayList<EntityCaravanGuardSC>() : run.guards();
    }

    public static List<EntityLiving> ambushers() {
        return run == null ? new ArrayList<EntityLiving>() : run.ambushers();
    }

    /** Last run's end kind (0 none yet, 3 stopped or unloaded) + rewarded count. */
    public static int lastEnd() {
        return lastEnd;
    }

    public static int lastRewarded() {
        return lastRewarded;
    }
}

package com.sc.hazard;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.WorldEvent;

/**
 * Settlement raids. At night each loaded settlement with a defender
 * nearby gets one roll per day; a landed roll starts a RaidRunSC,
 * which is advanced on the server tick until it ends. Runs live only
 * in memory and are dropped when their dimension unloads. Raiders are
 * stamped with their settlement's id so they can rejoin their run
 * when they load again, or be released when it is gone.
 */
public final class RaidSC {

    /**
     * The single instance is the event handler. Runs and all helpers are static, so every world
     * shares RUNS.
     */
    public static final RaidSC INSTANCE = new RaidSC();
    private RaidSC() {}

    public static final String EXTRA    = "R";
    public static final String ROLLED   = "rolled";
    public static final String LAST     = "last";
    /** World time until which the settlement refuses trade. */
    public static final String CLOSED   = "closed";
    /**
     * Entity-data key whose int value is the settlement id. RUNS is looked up by that id when the
     * raider loads again.
     */
    public static final String RAIDER_NBT = "scRaid";

    /** Server tick cadence of the nightly raid rolls. */
    public static final int CHECK_TICKS = 100;
    /** Run engine cadence: one advance per run per this many ticks. */
    public static final int RUN_TICKS = 20;

    /** settlement id -> live run. */
    private static final Map<Integer, RaidRunSC> RUNS =
        new HashMap<Integer, RaidRunSC>();

    /** True while the settlement's closed time lies after worldTime. */
    public static boolean tradeClosed(SettlementRegistrySC.Settlement s,
            long worldTime) {
        // A settlement with no closed time reads as 0 here, so it is open for any world time of 0
        // or more.
        return s != null
            && s.extra.func_74775_l(RaidSC.EXTRA).func_74763_f(RaidSC.CLOSED)
                > worldTime;
    }
    public static boolean tradeClosed(World w, SettlementRegistrySC.Settlement s) {
        return w != null && tradeClosed(s, w.func_72820_D());
    }

    public static boolean running(int settlementId) {
        return RUNS.containsKey(settlementId);
    }

    /**
     * Begin a run at this settlement now, night or not.
     * True if a run started.
     */
    public static boolean startNow(WorldServer w,
            SettlementRegistrySC.Settlement s, EntityPlayer by) {
        SettlementRegistrySC r = w == null || !SubstrateSC.is(w) ? null
            : SettlementRegistrySC.get(w);
        if (r == null || s == null) return false;
        // The settlement's origin block must be loaded, and one settlement never has two runs.
        if (s.dim != w.field_73011_w.field_76574_g || running(s.id)
            || !w.func_72899_e(s.x, s.y, s.z) || peaceful(w)) return false;
        return begin(w, r, s, by) != null;
    }

    /** Live raiders a running raid has left (-1 if not running). */
    public static int raidersLeft(int settlementId) {
        RaidRunSC run = RUNS.get(settlementId);
        return run == null ? -1 : run.left();
    }

    /** A running raid's current wave (-1 if not running). */
    public static int wave(int settlementId) {
        RaidRunSC run = RUNS.get(settlementId);
        return run == null ? -1 : run.wave();
    }

    /**
     * Run one step of this settlement's raid now. True once the run
     * ended, or if none is running.
     */
    public static boolean stepNow(WorldServer w, int settlementId) {
        RaidRunSC run = RUNS.get(settlementId);
        if (run == null || w == null) return true;
        if (run.step(w)) { RUNS.remove(settlementId); return true; }
        return false;
    }

    /** Drop all runs. */
    public static void clearAll() { RUNS.clear(); }

    /* ---------------------------- tick ---------------------------- */

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (e.side != Side.SERVER || !(e.world instanceof WorldServer)
            || !SubstrateSC.is(e.world)) return;
        WorldServer w = (WorldServer) e.world;
        // Cadences follow total world time, so changing the time of day does not skip or repeat a
        // step.
        long total = w.func_82737_E();
        if (!RUNS.isEmpty() && total % RUN_TICKS == 0L) {
            int dim = w.field_73011_w.field_76574_g;
            // Iterate a copy, because ended runs are removed from RUNS inside the loop.
            for (RaidRunSC run : new ArrayList<RaidRunSC>(RUNS.values())) {
                if (run.dim != dim) continue;
                // Removal keys on run.id. It must equal the settlement id the run was put under,
                // or an ended run stays in RUNS and keeps stepping.
                if (run.step(w)) RUNS.remove(run.id);
            }
        }
        if (total % CHECK_TICKS != 0L) return;
        checks(w);
    }

    private static void checks(WorldServer w) {
        // With no players in the dimension, no rolls happen and nobody can defend.
        if (!SubstrateConfigSC.raids || w.field_73010_i.isEmpty()) return;
        // The settlement roll is nightly.
        if (RaidRulesSC.night(w.func_72820_D())) {
            if (peaceful(w)) return;
            SettlementRegistrySC r = SettlementRegistrySC.get(w);
            if (r == null) return;
            int dim = w.field_73011_w.field_76574_g;
            long today = SettlementSC.day(w);
            for (SettlementRegistrySC.Settlement s
                    : new ArrayList<SettlementRegistrySC.Settlement>(r.all())) {
                if (s.dim != dim || running(s.id)) continue;
                if (!w.func_72899_e(s.x, s.y, s.z)) continue;
                NBTTagCompound x = s.extra.func_74775_l(EXTRA);
                // -1 means never. A missing key would otherwise read as day 0.
                long rolled = x.func_74764_b(ROLLED) ? x.func_74763_f(ROLLED) : -1L;
                long last = x.func_74764_b(LAST) ? x.func_74763_f(LAST) : -1L;
                if (rolled == today) continue; // tonight's dice were cast
                EntityPlayer def = firstDefender(w, r, s);
                if (!RaidRulesSC.mayRoll(SubstrateConfigSC.raids, true, today,
                        rolled, last, def != null)) continue;
                // ROLLED is stamped before the dice, so a failed roll still uses up tonight. The
                // compound is written back because a missing EXTRA comes back as a fresh,
                // unattached tag.
                x.func_74772_a(ROLLED, today);
                s.extra.func_74782_a(EXTRA, x);
                // Mark the registry dirty so the stamp is saved.
                r.func_76185_a();
                if (RaidRulesSC.rolls(w.func_72905_C(), s.id, today))
                    begin(w, r, s, def);
            }
        }
    }

    /* ----------------------------- run ---------------------------- */

    private static RaidRunSC begin(WorldServer w,
            SettlementRegistrySC r, SettlementRegistrySC.Settlement s,
            EntityPlayer by) {
        NBTTagCompound x = s.extra.func_74775_l(EXTRA);
        x.func_74772_a(LAST, SettlementSC.day(w));
        s.extra.func_74782_a(EXTRA, x);
        r.func_76185_a();
        RaidRunSC run = new RaidRunSC(w, s, by);
        // Registered before run.begin so any raider stamped and spawned inside it finds its run in
        // onJoin instead of being released.
        RUNS.put(s.id, run);
        run.begin(w, r, s);
        return run;
    }

    private static EntityPlayer firstDefender(World w,
            SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        int reach = RaidRulesSC.reach(s.size);
        for (Object o : w.field_73010_i) {
            // The cast assumes the world's player list holds only EntityPlayer.
            if (defends(w, r, s, (EntityPlayer) o, reach))
                return (EntityPlayer) o;
        }
        return null;
    }

    /** A real player loyal enough to defend and close enough to see. */
    static boolean defends(World w, SettlementRegistrySC r,
            SettlementRegistrySC.Settlement s, EntityPlayer p, int reach) {
        // Creative players and fake players never count as defenders.
        if (!real(p) || p.field_70170_p != w || !p.func_70089_S()
            || p.field_71075_bZ.field_75098_d) return false;
        // Horizontal distance only. The double cast keeps reach * reach from overflowing int.
        if (s.distSq(p.field_70165_t, p.field_70161_v) > (double) reach * reach) return false;
        UUID u = p.func_110124_au();
        SettlementRegistrySC.PlayerRec pr = r.playerIfAny(u);
        SettlementRegistrySC.LocalRec l = s.localIfAny(u);
        // A player with no local record counts as not an enemy. A missing player record always
        // disqualifies.
        return pr != null && RaidRulesSC.defender(pr.reputation)
            && (l == null || !l.enemy(w.func_82737_E()));
    }

    static boolean peaceful(World w) {
        return w.field_73013_u == EnumDifficulty.PEACEFUL;
    }

    static boolean real(EntityPlayer p) {
        // FakePlayer is itself an EntityPlayerMP, so it has to be excluded by name.
        return p instanceof EntityPlayerMP && !(p instanceof FakePlayer);
    }

    /* ----------------------------- hooks -------------------------- */

    /** World unload while the server keeps running: drop the
     *  unloading dimension's runs and let each abandon its world. */
    @SubscribeEvent
    public void onUnload(WorldEvent.Unload e) {
        if (RUNS.isEmpty() || e.world == null || e.world.field_72995_K
            || !(e.world instanceof WorldServer)) return;
        MinecraftServer srv = MinecraftServer.func_71276_C();
        // While the server is stopping, runs are left in RUNS and not abandoned here.
        if (srv == null || !srv.func_71278_l()) return;
        int dim = e.world.field_73011_w.field_76574_g;
        for (RaidRunSC run : new ArrayList<RaidRunSC>(RUNS.values())) {
            if (run.dim != dim) continue;
            // Removed before abandon, so nothing abandon triggers can find the run still live.
            RUNS.remove(run.id);
            run.abandon((WorldServer) e.world);
        }
    }

    /** A raider loaded: hand it back to its run, or release it. */
    @SubscribeEvent
    public void onJoin(EntityJoinWorldEvent e) {
        if (e.world.field_72995_K) return;
        if (!(e.entity instanceof ISubstrateNativeSC)
            || !(e.entity instanceof EntityLiving)) return;
        NBTTagCompound d = e.entity.getEntityData();
        if (!d.func_74764_b(RAIDER_NBT)) return;
        RaidRunSC run = RUNS.get(d.func_74762_e(RAIDER_NBT));
        // Without a run to take it, a raider is released so it never stays persistent with no
        // owner.
        if (run == null || !run.adopt((EntityLiving) e.entity))
            release((EntityLiving) e.entity);
    }

    /** Bind a spawned mob to its run: the stamp plus persistence. */
    static void enlist(EntityLiving e, int runId) {
        e.getEntityData().func_74768_a(RAIDER_NBT, runId);
        // Persistence keeps the raider from despawning while its run is live.
        e.func_110163_bv();
    }

    /** Undo what enlist set: the stamp, and EntityLiving's
     *  persistence flag, reflected (SRG field_82179_bU, dev name
     *  persistenceRequired). */
    static void release(EntityLiving e) {
        e.getEntityData().func_82580_o(RAIDER_NBT);
        try {
            // Tries the dev name, then the SRG name. If neither exists, the mob stays persistent
            // and only the stamp is removed.
            ReflectionHelper.setPrivateValue(EntityLiving.class, e,
                Boolean.FALSE, "persistenceRequired", "field_82179_bU");
        } catch (RuntimeException ex) { /* field not found; nothing to undo */ }
    }
}

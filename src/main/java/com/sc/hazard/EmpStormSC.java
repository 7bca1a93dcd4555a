package com.sc.hazard;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.util.SoundsSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;

/**
 * The EMP storm on Substrate, with its toxic haze and emission windows. The schedule is stored in
 * {@link StormDataSC}; this class rolls it, sends its state to clients, announces changes and fires
 * the storm pulses.
 */
public final class EmpStormSC {

    public static final EmpStormSC INSTANCE = new EmpStormSC();

    /** The scheduling cadence, in ticks. */
    public static final int SCHEDULE_TICKS = 20;

    /** Ticks between siren soundings during a warning. */
    public static final int SIREN_TICKS = 100;
    public static final int SIREN_RANGE = 64;
    public static final String SND_SIREN = "storm.siren";
    public static final float SIREN_VOLUME = 4.0F;

    /** Tolerated drift, in ticks, between world time and total time from one check to the next. */
    private static final int JUMP = 40;

    /** Per-world memory, keyed by dimension id. */
    private static final Map<Integer, Mem> MEM = new HashMap<>();
    /**
     * Unseeded, so pulse spacing differs between runs, unlike the seeded daily rolls.
     */
    private static final Random RAND = new Random();

    /** What this world's schedule last sent and announced. */
    private static final class Mem {
        boolean seen;
        boolean haze;
        boolean emission;
        int phase = 0;
        /**
         * The full warning lead, used until a forced storm sets its own.
         */
        int warnTicks = 600;
        long lastNow;
        long lastTotal;
        /** Total tick of the last siren. */
        long sirenAt = Long.MIN_VALUE / 2;
    }

    private EmpStormSC() {
    }

    // ---------------------------------------------------------------- hooks

    /**
     * The storm phase for a world: 0 calm, 1 warning, 2 active. Calm off Substrate or while storms
     * are disabled; clients read the last state the server sent.
     */
    public static int phase(World w) {
        // Off Substrate, or with the config switch off, this reads calm on both sides, whatever
        // the saved schedule holds.
        if (w == null || !SubstrateSC.is(w) || !SubstrateConfigSC.empStorms) {
            return 0;
        }
        // Clients hold no schedule; they read what the server last sent them.
        if (w.field_72995_K) {
            return StormStateSC.clientPhase();
        }
        StormDataSC d = StormDataSC.get(w);
        // Storm phase follows world time, so setting the time can move a world into or out of a
        // storm.
        return d == null ? 0 : d.phase(w.func_72820_D());
    }

    /** True while a storm rages. */
    public static boolean active(World w) {
        return phase(w) == 2;
    }

    // ---- toxic haze

    /** True while a toxic haze hangs over the world. */
    public static boolean haze(World w) {
        if (w == null || !SubstrateSC.is(w) || !SubstrateConfigSC.empStorms) {
            return false;
        }
        if (w.field_72995_K) {
            // The client counts down the haze it was sent against total time, not world time.
            return StormStateSC.clientHazeLeft(w.func_82737_E()) > 0;
        }
        StormDataSC d = StormDataSC.get(w);
        return d != null && d.hazeAt(w.func_72820_D());
    }

    /** Caps a sight range while the haze lasts. */
    public static double sightRange(World w, double normal) {
        // The 24-block cap matches the figure announced in the haze start message.
        return haze(w) ? Math.min(normal, 24.0) : normal;
    }

    // ---- reactor emission

    /** True during the emission window. */
    public static boolean emission(World w) {
        if (w == null || !SubstrateSC.is(w) || !SubstrateConfigSC.empStorms) {
            return false;
        }
        if (w.field_72995_K) {
            return StormStateSC.clientEmission();
        }
        StormDataSC d = StormDataSC.get(w);
        return d != null && d.emissionAt(w.func_72820_D());
    }

    /** True during the pre-warning. */
    public static boolean warning(World w) {
        return phase(w) == 1;
    }

    // ---- the sky

    /** Solar output is blocked while a storm is active. */
    public static boolean blocksSolar(World w, int x, int y, int z) {
        return active(w);
    }

    /** Whether an entity is sheltered from the storm; server side only. */
    public static boolean coveredFrom(World w, Entity e) {
        // A client world always gets false here.
        return w != null && e != null && !w.field_72995_K && new StormPulseSC(w).covered(e);
    }

    /** Fires a storm pulse. */
    public static int pulse(WorldServer w) {
        return StormPulseSC.pulse(w);
    }

    /** Applies a pulse to a single entity. */
    public static boolean pulseOn(WorldServer w, Entity e) {
        return StormPulseSC.pulseOn(w, e);
    }

    /**
     * Forces a storm that starts after {@code warnTicks} of warning and lasts {@code stormTicks}.
     * Pushes every player's HUD state immediately rather than waiting for the next check.
     */
    public static void startNow(WorldServer w, int warnTicks, int stormTicks) {
        StormDataSC d = w == null || !SubstrateSC.is(w) ? null : StormDataSC.get(w);
        if (d == null) {
            return;
        }
        long now = w.func_72820_D();
        int warn = Math.max(0, warnTicks);
        // A negative warning counts as none; the storm lasts at least one tick, so endAt stays
        // after startAt.
        d.startAt = now + warn;
        d.endAt = d.startAt + Math.max(1, stormTicks);
        d.nextPulseAt = d.startAt + StormRulesSC.nextPulse(RAND);
        d.pulses = 0;
        // Marked forced so the daily roll cannot overwrite it before it ends.
        d.forced = true;
        d.func_76185_a();
        Mem m = mem(w);
        // The warning lead sent to clients is kept between 1 and 600, the full natural lead.
        m.warnTicks = Math.max(1, Math.min(600, warn));
        // force resends storm, haze and emission to every player at once.
        schedule(w, d, m, true);
    }

    /** Forced or not: end it now. */
    public static void stopNow(WorldServer w) {
        StormDataSC d = w == null || !SubstrateSC.is(w) ? null : StormDataSC.get(w);
        if (d == null) {
            return;
        }
        d.clearStorm();
        schedule(w, d, mem(w), true);
    }

    /** Forget all per-world memory. */
    public static void clearAll() {
        MEM.clear();
    }

    // ---------------------------------------------------------------- the 1 Hz cycle

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER || !(e.world instanceof WorldServer)) {
            return;
        }
        WorldServer w = (WorldServer) e.world;
        if (!SubstrateSC.is(w)) {
            return;
        }
        StormDataSC d = StormDataSC.get(w);
        if (d == null) {
            return;
        }
        Mem m = mem(w);
        // The first tick after memory is created runs the schedule at once instead of waiting up
        // to 20 ticks.
        if (!m.seen || w.func_82737_E() % SCHEDULE_TICKS == 0) {
            schedule(w, d, m, false);
        }
        // The phase checked here is the one memory holds; pulses() checks the world's own phase
        // again.
        if (SubstrateConfigSC.empStorms && m.phase == 2) {
            pulses(w, d);
        }
    }

    @SubscribeEvent
    public void onUnload(WorldEvent.Unload e) {
        if (e.world != null && !e.world.field_72995_K && SubstrateSC.is(e.world)) {
            // Dropping memory means a reloaded world starts unseen and resends its whole state.
            MEM.remove(e.world.field_73011_w.field_76574_g);
        }
    }

    // ---------------------------------------------------------------- pulse fire

    /**
     * Fires the pulse once its time has come while the storm is active. A pulse time before the
     * storm's start or too far ahead is re-armed without firing.
     */
    private static void pulses(WorldServer w, StormDataSC d) {
        long now = w.func_72820_D();
        if (d.phase(now) != 2) {
            return;
        }
        // Covers a pulse time left over from before the storm, or one pushed far ahead by a
        // backward time jump. Either is re-armed from now, so the storm cannot go quiet or fire at
        // once.
        if (d.nextPulseAt < d.startAt || d.nextPulseAt > now + 800L) {
            d.nextPulseAt = now + StormRulesSC.nextPulse(RAND);
            d.func_76185_a();
            return;
        }
        if (now < d.nextPulseAt) {
            return;
        }
        // The next pulse is timed from now, not from the due time, so a late check fires one pulse
        // rather than a burst.
        d.nextPulseAt = now + StormRulesSC.nextPulse(RAND);
        d.pulses++;
        d.func_76185_a();
        pulse(w);
    }


    // ---------------------------------------------------------------- the state cycle

    /**
     * Read the world, diff against memory, send and announce. Storm, haze and emission each resend
     * their state on their own change; {@code force}, a time jump or the first run resends all three.
     */
    private static void schedule(WorldServer w, StormDataSC d, Mem m, boolean force) {
        long now = w.func_72820_D();
        long total = w.func_82737_E();
        boolean rule = SubstrateConfigSC.empStorms;

        // 1. Roll or clear the three windows; with the rule off, off() clears them and the phases read calm.
        if (rule) {
            roll(w, d, now);
        } else {
            off(d);
        }
        int phase = rule ? d.phase(now) : 0;
        boolean haze = rule && d.hazeAt(now);
        boolean emission = rule && d.emissionAt(now);

        // 2. Detect world-time jumps by comparing against total ticks.
        long driftedAway = m.seen ? (now - m.lastNow) - (total - m.lastTotal) : 0;
        // World time and total time both advance one per tick, so their difference stays near
        // zero. For example, adding 1000 to the time within one 20-tick check gives a now step of
        // 1020 and a total step of 20, so the drift is 1000 and counts as a jump.
        boolean jump = m.seen && Math.abs(driftedAway) > JUMP;
        // The first run after load only sends state; it never announces, so a restart during a
        // storm stays silent in chat.
        boolean announce = m.seen;

        // 3. Storm edges.
        if (phase != m.phase || jump || force || !m.seen) {
            int was = m.phase;
            m.phase = phase;
            if (phase == 1 && was != 1 && !d.forced) {
                m.warnTicks = 600; // a natural storm always warns with the full lead
            }
            HazardNetSC.sendToWorld(w, HazardNetSC.STORM_STATE, stormState(d, m, now, rule));
            // A jump or force resends the state but only repeats chat if the phase really changed.
            if (announce && was != phase) {
                if (phase == 1) {
                    // Seconds until the start, rounded up: 590 ticks left gives (590 + 19) / 20 =
                    // 30.
                    tellWorld(w, EnumChatFormatting.GOLD, "sc.storm.warning",
                            String.valueOf((Math.max(0, d.startAt - now) + SCHEDULE_TICKS - 1) / SCHEDULE_TICKS),
                            String.valueOf(3));
                    m.sirenAt = Long.MIN_VALUE / 2; // so the siren sounds right away
                } else if (phase == 2) {
                    tellWorld(w, EnumChatFormatting.LIGHT_PURPLE, "sc.storm.start",
                            String.valueOf(20), String.valueOf(40));
                } else if (was == 2) {
                    tellWorld(w, EnumChatFormatting.DARK_AQUA, "sc.storm.end");
                }
            }
        }

        // 4. Haze boundaries.
        if (haze != m.haze || jump || force || !m.seen) {
            boolean was = m.haze;
            m.haze = haze;
            HazardNetSC.sendToWorld(w, HazardNetSC.HAZE_STATE, onState(haze, d.hazeEndAt - now));
            if (announce && was != haze) {
                if (haze) {
                    tellWorld(w, EnumChatFormatting.GRAY, "sc.haze.start", String.valueOf(24));
                } else {
                    tellWorld(w, EnumChatFormatting.GRAY, "sc.haze.end");
                }
            }
        }

        // 5. Emission boundaries.
        if (emission != m.emission || jump || force || !m.seen) {
            boolean was = m.emission;
            m.emission = emission;
            HazardNetSC.sendToWorld(w, HazardNetSC.EMISSION_STATE, onState(emission, d.emissionEndAt - now));
            if (announce && was != emission) {
                if (emission) {
                    // Minutes left, rounded up: 1201 ticks gives (1201 + 1199) / 1200 = 2.
                    tellWorld(w, EnumChatFormatting.RED, "sc.emission.start", String.valueOf(3),
                            String.valueOf((Math.max(0, d.emissionEndAt - now) + 1199) / 1200));
                } else {
                    tellWorld(w, EnumChatFormatting.DARK_AQUA, "sc.emission.end");
                }
            }
        }

        // 6. During the warning the siren sounds every SIREN_TICKS.
        if (phase == 1 && total - m.sirenAt >= SIREN_TICKS) {
            m.sirenAt = total;
            sirens(w);
        }

        // These must be stored after every run, because the next run's drift check measures
        // against them.
        m.seen = true;
        m.lastNow = now;
        m.lastTotal = total;
    }

    /** A new day rolls the storm and haze windows; a new week rolls the emission window. */
    private static void roll(WorldServer w, StormDataSC d, long now) {
        long seed = w.func_72905_C();
        long day = SettlementSC.day(w);
        long week = SettlementSC.week(w);
        boolean dirty = false;
        // Each window is rolled only once per day or week; the rolled markers are saved with the
        // data.
        if (d.rolledDay != day) {
            d.rolledDay = day;
            dirty = true;
            if (!d.forced || d.endAt <= now) { // never overwrite a forced window that has not ended
                if (StormRulesSC.rolls(seed, day)) {
                    d.startAt = StormRulesSC.startOf(seed, day);
                    d.endAt = d.startAt + StormRulesSC.durationOf(seed, day);
                    d.nextPulseAt = d.startAt + StormRulesSC.nextPulse(RAND);
                    d.pulses = 0;
                    d.forced = false;
                } else {
                    d.clearStorm();
                }
            }
        }
        // The haze has its own daily roll.
        if (d.hazeRolledDay != day) {
            d.hazeRolledDay = day;
            dirty = true;
            // A day without haze gets an empty window from 0 to 0.
            long[] h = StormRulesSC.hazeRolls(seed, day) ? StormRulesSC.hazeWindow(seed, day)
                    : new long[] { 0, 0 };
            d.hazeStartAt = h[0];
            d.hazeEndAt = h[1];
        }
        // One emission window per week.
        if (d.emissionRolledWeek != week) {
            d.emissionRolledWeek = week;
            dirty = true;
            long[] em = StormRulesSC.emissionWindow(seed, week);
            d.emissionStartAt = em[0];
            d.emissionEndAt = em[1];
        }
        if (dirty) {
            d.func_76185_a();
        }
    }

    /** The rule is switched off: clear anything the schedule still holds. */
    private static void off(StormDataSC d) {
        if (d.hasStorm()) {
            d.clearStorm(); // forced windows included
        }
        // Marks the data dirty only when a window still holds something, so a disabled rule does
        // not save every second.
        if (d.hazeEndAt > d.hazeStartAt || d.emissionEndAt > d.emissionStartAt) {
            d.hazeStartAt = 0;
            d.hazeEndAt = 0;
            d.emissionStartAt = 0;
            d.emissionEndAt = 0;
            d.func_76185_a();
        }
    }

    // ---------------------------------------------------------------- the sirens

    private static void sirens(WorldServer w) {
        // Nobody to hear it, so the registry is not looked up.
        SettlementRegistrySC r = w.field_73010_i.isEmpty() ? null : SettlementRegistrySC.get(w);
        if (r == null) {
            return;
        }
        int dim = w.field_73011_w.field_76574_g;
        for (SettlementRegistrySC.Settlement s : r.all()) {
            // The registry lists settlements from every dimension.
            if (s.dim == dim) {
                siren(w, s);
            }
        }
    }

    /** Plays the storm siren above a settlement's core. */
    public static void siren(WorldServer w, SettlementRegistrySC.Settlement s) {
        if (w == null || s == null || !w.func_72899_e(s.x, s.y, s.z)) {
            return; // only at loaded positions
        }
        TileEntity te = w.func_147438_o(s.x, s.y, s.z);
        if (!(te instanceof TileEntitySettlementCoreSC)) {
            return; // only where a settlement core still stands
        }
        // Centred on the core block, one and a half blocks above its base.
        SoundsSC.play(w, s.x + 0.5, s.y + 1.5, s.z + 0.5,
                SND_SIREN, SIREN_VOLUME, 1.0F);
    }

    // ---------------------------------------------------------------- the HUD pipe

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        sync(e.player);
    }

    @SubscribeEvent
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        sync(e.player);
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        sync(e.player);
    }

    /**
     * Sends the storm, haze and emission state of the player's own world to that player; calm off
     * Substrate. Skips fake and disconnected players.
     */
    public static void sync(EntityPlayer p) {
        // reachable() passes only EntityPlayerMP, which the cast below relies on.
        if (!HazardNetSC.reachable(p) || p.field_70170_p == null || p.field_70170_p.field_72995_K) {
            return;
        }
        EntityPlayerMP mp = (EntityPlayerMP) p;
        World w = p.field_70170_p;
        StormDataSC d = SubstrateSC.is(w) ? StormDataSC.get(w) : null;
        if (d == null) {
            // Same keys as stormState: phase 0, no time left and the full 600-tick lead.
            NBTTagCompound calm = new NBTTagCompound();
            calm.func_74768_a("p", 0);
            calm.func_74768_a("t", 0);
            calm.func_74768_a("w", 600);
            HazardNetSC.send(mp, HazardNetSC.STORM_STATE, calm);
            HazardNetSC.send(mp, HazardNetSC.HAZE_STATE, onState(false, 0));
            HazardNetSC.send(mp, HazardNetSC.EMISSION_STATE, onState(false, 0));
            return;
        }
        long now = w.func_72820_D();
        // The sent state follows the config switch, so disabling storms clears the HUD.
        boolean rule = SubstrateConfigSC.empStorms;
        // mem() creates memory if the world has none yet, whose warning lead is 600.
        HazardNetSC.send(mp, HazardNetSC.STORM_STATE, stormState(d, mem(w), now, rule));
        HazardNetSC.send(mp, HazardNetSC.HAZE_STATE, onState(rule && d.hazeAt(now), d.hazeEndAt - now));
        HazardNetSC.send(mp, HazardNetSC.EMISSION_STATE, onState(rule && d.emissionAt(now), d.emissionEndAt - now));
    }

    /**
     * The payload: p is the phase, t the ticks until start (warning) or end (active), and w the
     * warning lead.
     */
    private static NBTTagCompound stormState(StormDataSC d, Mem m, long now, boolean rule) {
        int phase = rule ? d.phase(now) : 0;
        long left = phase == 1 ? d.startAt - now
                : phase == 2 ? d.endAt - now : 0;
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("p", phase);
        // Clamped into 0..Integer.MAX_VALUE; a window whose end has passed sends 0.
        t.func_74768_a("t", (int) Math.max(0, Math.min(Integer.MAX_VALUE, left)));
        t.func_74768_a("w", m.warnTicks);
        return t;
    }

    private static NBTTagCompound onState(boolean on, long left) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74757_a("on", on);
        // An off state always sends 0 ticks, whatever is left of the window.
        t.func_74768_a("t", on ? (int) Math.max(0, Math.min(Integer.MAX_VALUE, left)) : 0);
        return t;
    }

    // ---------------------------------------------------------------- chat

    /** Announce to everyone in a world. */
    static void tellWorld(World w, EnumChatFormatting colour, String key, Object... args) {
        for (Object o : w.field_73010_i) {
            // Players that cannot be reached are skipped inside tell().
            tell((EntityPlayer) o, colour, key, args);
        }
    }

    static void tell(EntityPlayer p, EnumChatFormatting colour, String key, Object... args) {
        if (!HazardNetSC.reachable(p)) {
            return; // only real, connected players
        }
        IChatComponent c = new ChatComponentTranslation(key, args);
        c.func_150255_a(new ChatStyle().func_150238_a(colour));
        p.func_146105_b(c);
    }

    private static Mem mem(World w) {
        Integer k = w.field_73011_w.field_76574_g;
        Mem m = MEM.get(k);
        if (m == null) {
            m = new Mem();
            MEM.put(k, m);
        }
        return m;
    }
}

package com.sc.embassy;

import com.sc.bridge.BridgeNetSC;
import com.sc.bridge.BridgeSoftLandSC;
import com.sc.bridge.BridgeTeleportSC;
import com.sc.dim.SafeSpotSC;
import com.sc.dim.SubstrateSC;
import com.sc.hazard.BridgeEchoSC;
import com.sc.inventory.ContainerTradeSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The server-side flight clock. It owns the per-settlement flight windows,
 * pushes their phase to the ring and to open dispatcher screens, draws the
 * takeoff effects of trader docks, senses who steps into the launch zone and
 * carries them off, and runs the periodic ticket and guarantee checks.
 */
public final class FlightSC {
    private FlightSC() {}
    /**
     * All state is static. The instance exists only to carry the event handlers.
     */
    public static final FlightSC INSTANCE = new FlightSC();

    /** How often, in ticks, each player's look point runs. */
    public static final int TALON_CHECK = 100;

    /** The "via" tag stored on the way back after an embassy carry. */
    public static final String VIA_EMBASSY = "embassy";

    /** Launch-effect wire kinds. */
    public static final int FX_CHANNEL = 1;
    public static final int FX_GONE = 2;
    public static final int FX_CHARGE = 3;

    /** How far a launch-effect packet reaches. */
    public static final int FX_REACH = 64;

    private static final int SYNC_TICKS = 10;
    private static final int FX_RESEND = 40;
    private static final int SCAN_REACH = 24;
    private static final int RING_SEARCH = 11;
    private static final int SAY_TICKS = 80;

    private static final Map<Integer, Window> WINDOWS = new HashMap<Integer, Window>();
    private static final Map<UUID, Warning> WARNED = new HashMap<UUID, Warning>();
    private static final Map<String, Long> SAID = new HashMap<String, Long>();
    private static final Map<Integer, EmbassyLayoutSC.Plan> PLANS =
            new HashMap<Integer, EmbassyLayoutSC.Plan>();
    private static final Random RAND = new Random();

    /**
     * One flight window per settlement. start is in the world time of dim, lastPhase starts at 0,
     * and ring caches the found ring position.
     */
    private static final class Window {
        final int id;
        final int dim;
        final boolean embassy;
        long start;
        final List<UUID> passengers = new ArrayList<UUID>();
        int lastPhase;
        int[] ring;

        Window(int id, int dim, boolean embassy, long start) {
            this.id = id;
            this.dim = dim;
            this.embassy = embassy;
            this.start = start;
        }
    }

    /**
     * A warned offer, kept per buyer until it is repeated, replaced or dropped.
     */
    private static final class Warning {
        final long at;
        final int ride;
        final int target;
        final UUID passenger;

        Warning(long at, int ride, int target, UUID passenger) {
            this.at = at;
            this.ride = ride;
            this.target = target;
            this.passenger = passenger;
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || WINDOWS.isEmpty()) {
            return;
        }
        // Iterate over a copy: tick() removes windows from WINDOWS, which would break iteration
        // over the live map.
        for (Window win : new ArrayList<Window>(WINDOWS.values())) {
            try {
                tick(win);
            } catch (RuntimeException ex) {
                // A window that throws is dropped, so it cannot fail again every tick and the
                // other settlements' windows keep running.
                WINDOWS.remove(win.id);
                FMLLog.warning("[Silicon Age] Embassy flights: the window of "
                        + "settlement %d failed and is closed: %s", win.id, ex);
            }
        }
    }

    /** Runs the look point every TALON_CHECK ticks, staggered by entity id. */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Only real server-side players are checked.
        if (e.phase != TickEvent.Phase.END
                || !(e.player instanceof EntityPlayerMP)
                || e.player instanceof FakePlayer
                || e.player.field_70170_p == null
                || e.player.field_70170_p.field_72995_K) {
            return;
        }
        EntityPlayerMP p = (EntityPlayerMP) e.player;
        // Each player runs once per TALON_CHECK ticks, offset by entity id so players spread out.
        // Example: with id 37, the check runs when world time ends in 63 (1063 + 37 = 1100).
        if ((p.field_70170_p.func_82737_E() + p.func_145782_y()) % TALON_CHECK != 0L) {
            return;
        }
        look(p);
    }

    /** Forget a leaver's bookings, their pending warning and their chat-throttle keys. */
    @SubscribeEvent
    public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.player == null) {
            return;
        }
        UUID id = e.player.func_110124_au();
        unbook(id);
        WARNED.remove(id);
        String prefix = id.toString();
        // Throttle keys are "uuid|key". A UUID string always has 36 characters, so the prefix
        // matches only this player's keys.
        Iterator<String> it = SAID.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().startsWith(prefix)) {
                it.remove();
            }
        }
    }

    /** The current window phase of a settlement — 0 for "no window". */
    public static int phase(int settlementId) {
        Window win = WINDOWS.get(settlementId);
        // With no window or an unloaded world, the phase is 0.
        long e = win == null ? -1L : elapsed(win);
        return e < 0L ? 0 : EmbassyRulesSC.phaseAt(e);
    }

    /** Ticks left in the current phase (0 with no window). */
    public static int ticksLeft(int settlementId) {
        Window win = WINDOWS.get(settlementId);
        long e = win == null ? -1L : elapsed(win);
        return e < 0L ? 0 : EmbassyRulesSC.phaseTicksLeft(e);
    }

    /** The passengers booked on the settlement's current window. */
    public static int passengers(int settlementId) {
        Window win = WINDOWS.get(settlementId);
        // A window still in the map but already at phase 0 reports no passengers.
        return win == null || phase(settlementId) == 0
                ? 0 : win.passengers.size();
    }

    /** @return May a ticket be sold on this window right now? A passenger
     *  already booked keeps their place until phase 3. */
    public static boolean joinable(int settlementId, UUID who) {
        Window win = WINDOWS.get(settlementId);
        int ph = phase(settlementId);
        if (win == null || ph == 0) {
            // With no window, the sale is allowed because board() opens one.
            return true; // no window: the ticket will open one
        }
        if (who != null && win.passengers.contains(who)) {
            // A booked passenger keeps their place regardless of the size rule, but only until
            // phase 3.
            return ph != 3;
        }
        return EmbassyRulesSC.joinable(ph, win.passengers.size());
    }

    /** Book the player onto the settlement's window, opening one when there is none.
     *  @return 0 on success, 11 when the window cannot take them, 12 on bad input. */
    public static int board(EntityPlayer p, SettlementRegistrySC.Settlement s) {
        if (p == null || s == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) {
            return 12;
        }
        UUID id = p.func_110124_au();
        Integer key = Integer.valueOf(s.id);
        Window win = WINDOWS.get(key);
        int ph = phase(s.id);
        // A window in phase 0 has run out but may not have been removed yet. It is replaced by a
        // fresh one started now, and that one counts as phase 1.
        if (win == null || ph == 0) {
            win = new Window(s.id, s.dim, SettlementSC.isEmbassy(s), now(s.dim, p.field_70170_p));
            WINDOWS.put(key, win);
            ph = 1;
        } else if (win.passengers.contains(id)
                ? ph == 3
                : !EmbassyRulesSC.joinable(ph, win.passengers.size())) {
            return 11;
        }
        if (!win.passengers.contains(id)) {
            win.passengers.add(id);
        }
        // Seconds round up, and elapsed is clamped at 0 for an unloaded world. Example: 21 ticks
        // left gives 2 s, 20 gives 1 s.
        int secs = (EmbassyRulesSC.phaseTicksLeft(Math.max(0L, elapsed(win))) + 19) / 20;
        if (ph == 2) {
            FlightRunSC.tell(p, EnumChatFormatting.AQUA, win.embassy
                    ? "sc.flight.open.ring" : "sc.flight.open.dock",
                    String.valueOf(secs));
        } else {
            FlightRunSC.tell(p, EnumChatFormatting.DARK_AQUA, win.embassy
                    ? "sc.flight.countdown.ring" : "sc.flight.countdown.dock",
                    String.valueOf(secs));
        }
        return 0;
    }

    /** @return Is this position in the launch zone: the embassy vortex, or the
     *  dock zone within 3 blocks of a trader dock? */
    public static boolean boardingZone(SettlementRegistrySC.Settlement s, World w,
            double x, double y, double z) {
        if (s == null) {
            return false;
        }
        if (SettlementSC.isEmbassy(s)) {
            EmbassyLayoutSC.Plan plan = plan(s, w);
            return plan != null && EmbassyLayoutSC.inVortex(plan, x, y, z);
        }
        int bx = MathHelper.func_76128_c(x);
        int bz = MathHelper.func_76128_c(z);
        return Math.abs(bx - s.dockX) <= 3
                && Math.abs(bz - s.dockZ) <= 3
                && s.inDockZone(x, y, z);
    }

    /** Move a settlement's window start back by the given ticks.
     *  @return Was there a window to move? */
    public static boolean age(int settlementId, long ticks) {
        Window win = WINDOWS.get(settlementId);
        if (win != null) {
            // Moving the start back makes elapsed larger, so the phases run ahead. Example:
            // age(id, 200) skips 200 ticks of the window.
            win.start -= ticks;
        }
        return win != null;
    }

    /** Remember a warned offer so that a repeat of it can be confirmed. */
    static void warn(UUID buyer, int ride, int target, UUID passenger, long now) {
        WARNED.put(buyer, new Warning(now, ride, target, passenger));
    }

    /** @return Does this offer repeat the warned one in time? */
    static boolean confirmed(UUID buyer, int ride, int target, UUID passenger, long now) {
        Warning x = WARNED.get(buyer);
        return x != null && x.ride == ride && x.target == target
                && x.passenger.equals(passenger) && EmbassyRulesSC.confirmed(x.at, now);
    }

    static void unwarn(UUID buyer) {
        WARNED.remove(buyer);
    }

    private static void tick(Window win) {
        WorldServer w = DimensionManager.getWorld(win.dim);
        SettlementRegistrySC reg = w == null ? null : SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = reg == null ? null : reg.byId(win.id);
        // The window closes when its world is unloaded or its settlement is gone.
        if (w == null || s == null) {
            WINDOWS.remove(win.id);
            return;
        }
        long elapsed = w.func_82737_E() - win.start;
        int phase = EmbassyRulesSC.phaseAt(elapsed);
        int left = EmbassyRulesSC.phaseTicksLeft(elapsed);
        // lastPhase starts at 0, so a new window's first tick counts as the edge into phase 1 and
        // plays its opening sound and charge effect.
        if (phase != win.lastPhase) {
            win.lastPhase = phase;
            changed(w, s, win, phase, left);
        } else if (elapsed % SYNC_TICKS == 0L) {
            showRing(w, s, win, phase, left); // periodic resync of the ring's face
        }
        effects(w, s, win, phase, left, elapsed);
        // The ending edge already ran through changed() on this tick, so the ring shows phase 0
        // and open screens are refreshed before the window is dropped.
        if (phase == 2) {
            boardTick(w, reg, s, win);
        } else if (phase == 0) {
            WINDOWS.remove(win.id); // the window has run out
        }
    }

    /** A phase edge: ring face, sound, announcements, effects, screen refresh. */
    private static void changed(WorldServer w, SettlementRegistrySC.Settlement s,
            Window win, int phase, int left) {
        showRing(w, s, win, phase, left);
        double[] c = centre(s, win);
        int secs = (left + 19) / 20;
        switch (phase) {
        case 1:
            w.func_72908_a(c[0], c[1], c[2], "random.orb", 1.0F, 0.5F);
            if (!win.embassy) {
                fx(w, FX_CHARGE, s.dockX + 0.5D, s.dockY + 1.0D, s.dockZ + 0.5D, left);
            }
            break;
        case 2:
            w.func_72908_a(c[0], c[1], c[2], "portal.trigger", 1.6F, 1.3F);
            if (!win.embassy) {
                fx(w, FX_CHANNEL, s.dockX + 0.5D, s.dockY + 1.0D, s.dockZ + 0.5D, left);
            }
            for (UUID id : win.passengers) {
                FlightRunSC.tell(FlightRunSC.online(id), EnumChatFormatting.AQUA,
                        win.embassy ? "sc.flight.open.ring" : "sc.flight.open.dock",
                        String.valueOf(secs));
            }
            break;
        case 3:
            w.func_72908_a(c[0], c[1], c[2], "random.fizz", 1.2F, 0.6F);
            for (UUID id : win.passengers) {
                FlightRunSC.tell(FlightRunSC.online(id), EnumChatFormatting.GOLD,
                        "sc.flight.missed");
            }
            // Passengers are cleared at phase 3, so a later board() on this window returns 11.
            win.passengers.clear(); // whoever did not board has missed it
            break;
        default:
            break;
        }
        refreshScreens(w, s.id);
    }

    /** Push this window's phase to the ring's own face. */
    private static void showRing(World w, SettlementRegistrySC.Settlement s, Window win,
            int phase, int left) {
        if (!win.embassy) {
            return;
        }
        TileEntityEmbassyRingSC ring = ring(w, s, win);
        if (ring != null) {
            ring.setPhase(phase, left);
        }
    }

    /** The ring tile near the settlement's ring point, if its chunk is loaded;
     *  the found position is cached in the window and searched again when the
     *  cached tile is gone. */
    private static TileEntityEmbassyRingSC ring(World w, SettlementRegistrySC.Settlement s,
            Window win) {
        int[] at = s.point("ring");
        // ring() looks only into a loaded chunk, so it never loads one. ">> 4" turns block
        // coordinates into chunk coordinates, e.g. x = -1 gives chunk -1.
        if (at == null || !w.func_72863_F().func_73149_a(at[0] >> 4, at[2] >> 4)) {
            return null;
        }
        if (win.ring != null) {
            TileEntity te = w.func_147438_o(win.ring[0], win.ring[1], win.ring[2]);
            if (te instanceof TileEntityEmbassyRingSC) {
                return (TileEntityEmbassyRingSC) te;
            }
            // The cached position no longer holds a ring, so it is dropped and searched for again.
            win.ring = null;
        }
        // The search runs from one block above the ring point down to RING_SEARCH below, 13
        // heights in all.
        for (int dy = 1; dy >= -RING_SEARCH; dy--) {
            int y = at[1] + dy;
            if (y < 1 || y > 254) {
                continue; // stay inside 1..254
            }
            TileEntity te = w.func_147438_o(at[0], y, at[2]);
            if (te instanceof TileEntityEmbassyRingSC
                    && (((TileEntityEmbassyRingSC) te).embassyId() == s.id
                    || ((TileEntityEmbassyRingSC) te).embassyId() < 0)) {
                win.ring = new int[] {at[0], y, at[2]};
                return (TileEntityEmbassyRingSC) te;
            }
        }
        return null;
    }

    /** The particle effects over a trader dock for each phase. Embassies draw
     *  none here. */
    private static void effects(WorldServer w, SettlementRegistrySC.Settlement s, Window win,
            int phase, int left, long elapsed) {
        if (win.embassy) {
            return;
        }
        double x = s.dockX + 0.5D, y = s.dockY + 1.2D, z = s.dockZ + 0.5D;
        if (phase == 1 && elapsed % 5L == 0L) {
            // The particle count grows as phase 1 goes on. Example: elapsed 100 gives 6 + 2400 /
            // 200 = 18 particles.
            w.func_147487_a("portal", x, y, z, 6 + (int) (elapsed * 24L / 200L),
                    1.4D, 0.3D, 1.4D, 0.4D);
        } else if (phase == 2) {
            if (elapsed % 3L == 0L) {
                w.func_147487_a("portal", x, y + 0.6D, z, 28, 1.9D, 1.2D, 1.9D, 0.8D);
            }
            if (elapsed % 10L == 0L) {
                w.func_147487_a("fireworksSpark", x, y + 0.4D, z, 6, 1.6D, 0.4D, 1.6D, 0.04D);
            }
            // The channel effect is resent every FX_RESEND ticks, so clients that come into range
            // mid-phase still receive it.
            if (elapsed % FX_RESEND == 0L) {
                fx(w, FX_CHANNEL, x, s.dockY + 1.0D, z, left);
            }
        } else if (phase == 3 && elapsed % 20L == 0L
                && left > 600) {
            w.func_147487_a("smoke", x, y, z, 6, 1.5D, 0.2D, 1.5D, 0.01D);
        }
    }

    /** While the window is open: carry every live player standing in the launch
     *  zone within 24 blocks of its centre. */
    private static void boardTick(WorldServer w, SettlementRegistrySC reg,
            SettlementRegistrySC.Settlement s, Window win) {
        double[] c = centre(s, win);
        List<EntityPlayerMP> in = new ArrayList<EntityPlayerMP>();
        for (Object o : w.field_73010_i) {
            if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer)) {
                EntityPlayerMP p = (EntityPlayerMP) o;
                // The distance is compared squared (24 × 24 = 576) to avoid a square root.
                if (p.func_70089_S() && p.field_71135_a != null
                        && p.func_70092_e(c[0], c[1], c[2]) <= 24.0D * 24.0D
                        && boardingZone(s, w, p.field_70165_t, p.field_70163_u, p.field_70161_v)) {
                    in.add(p);
                }
            }
        }
        // Carry only after the scan: a carry can move the player to another world, which changes
        // the player list being walked above.
        for (EntityPlayerMP p : in) {
            fly(w, reg, s, win, p);
        }
    }

    /** One traveller carried off. */
    private static void fly(WorldServer w, SettlementRegistrySC reg,
            SettlementRegistrySC.Settlement s, Window win, EntityPlayerMP p) {
        UUID id = p.func_110124_au();
        SettlementRegistrySC.PlayerRec rec = reg.playerIfAny(id);
        EmbassyTicketSC.Talon k = EmbassyTicketSC.talon(rec);
        // Only a ticket for this settlement is carried.
        if (k == null || k.settlement != s.id) {
            say(p, "sc.flight.noTalon");
            return;
        }
        // A stale ticket is refunded instead of flown.
        if (k.stale(SettlementSC.day(w))) {
            FlightRunSC.refund(reg, id, rec, k, p, null);
            return;
        }
        if (!win.passengers.contains(id)) {
            // A ticket holder who never booked is added while fewer than 4 are aboard.
            if (win.passengers.size() >= 4) {
                say(p, "sc.flight.full");
                return;
            }
            win.passengers.add(id);
        }
        if (p.field_70154_o != null || p.field_70153_n != null) {
            say(p, "sc.flight.mounted"); // no carry while riding or ridden
            return;
        }
        // A failed channel keeps the ticket and the booking, so the next tick tries again.
        if (!FlightRunSC.channel()) {
            say(p, EmbassyRulesSC.refuseKey(1));
            return; // the ticket is kept
        }
        double[] to = FlightTargetsSC.point(reg, rec, k, w.func_72905_C(), RAND);
        double fx = p.field_70165_t;
        // The effect is placed one block above the feet of the departure position.
        double fy = p.field_70163_u + 1.0D;
        double fz = p.field_70161_v;
        // The target's name is taken before the carry.
        IChatComponent name = targetName(reg, rec, k, w.func_72905_C());
        boolean outbound = EmbassyRulesSC.outbound(k.ride);
        // Only an outbound ride passes the settlement id, which lets carry() store the way back.
        if (to == null || !carry(p, (int) to[0], to[1], to[2], to[3], outbound ? s.id : -1)) {
            // A failed carry unbooks the player and refunds the ticket. carry() itself never
            // refunds.
            win.passengers.remove(id);
            FlightRunSC.refund(reg, id, rec, k, p, "sc.flight.channelLost");
            return;
        }
        win.passengers.remove(id);
        // The ticket is used up only after the carry succeeded.
        EmbassyTicketSC.setTalon(rec, null);
        if (k.ride == 3) {
            EmbassyTicketSC.setRescued(rec, rec.deathAt); // marked only after arrival
        } else if (k.ride == 5) {
            EmbassyTicketSC.clearBack(rec);
        }
        reg.func_76185_a();
        fx(w, FX_GONE, fx, fy, fz, 0);
        p.func_146105_b(new ChatComponentTranslation("sc.flight.carried", new Object[] {name})
                .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.DARK_AQUA)));
    }

    /**
     * One carry: find a safe spot near the target, teleport there, soften the
     * landing, play the sounds, send the arrival packet and report the crossing.
     * When an embassy id is given and the player goes from outside the
     * substrate into it, the way back to that embassy's dock is stored on the
     * player. No refund happens here.
     *
     * @param embassyId The settlement the rider leaves for an outbound ride; else {@code -1}.
     * @return Did the carry complete?
     */
    public static boolean carry(EntityPlayerMP p, int dim, double x, double y, double z,
            int embassyId) {
        // carry() refuses client worlds, fake or dead players, players without a connection, and
        // riding or ridden players.
        if (p == null || p instanceof FakePlayer || p.field_70170_p == null
                || p.field_70170_p.field_72995_K || p.field_70128_L || p.field_71135_a == null
                || p.field_70154_o != null || p.field_70153_n != null) {
            return false;
        }
        MinecraftServer srv = MinecraftServer.func_71276_C();
        WorldServer to = srv == null ? null : srv.func_71218_a(dim);
        if (to == null) {
            return false;
        }
        // A spot is searched for within 8 blocks of the target's block coordinates. No spot means
        // no carry.
        int[] at = SafeSpotSC.find(to, p, MathHelper.func_76128_c(x),
                MathHelper.func_76128_c(y), MathHelper.func_76128_c(z),
                8);
        if (at == null) {
            return false;
        }
        // The source world, dimension and position are read before the teleport moves the player.
        World from = p.field_70170_p;
        int fromDim = from.field_73011_w.field_76574_g;
        double fx = p.field_70165_t, fy = p.field_70163_u, fz = p.field_70161_v;
        double ax = at[0] + 0.5D, ay = at[1], az = at[2] + 0.5D;
        // The teleport answers with the entity that now carries the player.
        Entity moved = BridgeTeleportSC.teleport(p, dim, ax, ay, az, p.field_70177_z);
        // Across dimensions the player can be a different entity afterwards, so every later step
        // uses m, not p.
        if (!(moved instanceof EntityPlayerMP)) {
            return false;
        }
        EntityPlayerMP m = (EntityPlayerMP) moved;
        BridgeSoftLandSC.arrived(m);
        from.func_72908_a(fx, fy, fz, "mob.endermen.portal", 0.9F, 0.8F); // the departure pop
        m.field_70170_p.func_72908_a(ax, ay, az, "mob.endermen.portal", 0.9F, 1.0F);
        BridgeNetSC.CHANNEL.sendTo(new BridgeNetSC.Arrive(1), m);
        SettlementRegistrySC reg = SettlementRegistrySC.get(m.field_70170_p);
        SettlementRegistrySC.Settlement e = reg == null || embassyId < 0
                ? null : reg.byId(embassyId);
        // The way back is stored only when entering the substrate from outside. A ride within the
        // substrate keeps the earlier way back.
        if (e != null && SubstrateSC.isDim(dim) && !SubstrateSC.isDim(fromDim)) {
            // Into the substrate: store this embassy's dock as the way back.
            NBTTagCompound data = m.getEntityData();
            // The way back is kept under "PlayerPersisted", the tag Forge carries over a player's
            // respawn.
            NBTTagCompound kept = data.func_74775_l("PlayerPersisted");
            NBTTagCompound back = new NBTTagCompound();
            back.func_74768_a("dim", e.dim);
            back.func_74780_a("x", e.dockX + 0.5D);
            back.func_74780_a("y", e.dockY + 1.0D);
            back.func_74780_a("z", e.dockZ + 0.5D);
            back.func_74778_a("via", VIA_EMBASSY);
            kept.func_74782_a("scSi14From", back);
            // Putting the compound back makes sure it is attached even when the player had none
            // before.
            data.func_74782_a("PlayerPersisted", kept);
            EmbassyTicketSC.setFrom(reg.player(m.func_110124_au()), embassyId);
            reg.func_76185_a();
        }
        BridgeEchoSC.crossed(m, fromDim, dim, ax, ay, az, true);
        return true;
    }

    /** Resend the state to every player in this world who has the settlement's
     *  dispatcher screen open. */
    private static void refreshScreens(World w, int id) {
        // Walk over a copy of the player list, so a change to the list while states are sent does
        // not break iteration.
        for (Object o : new ArrayList<Object>(w.field_73010_i)) {
            if (!(o instanceof EntityPlayerMP) || o instanceof FakePlayer) {
                continue;
            }
            EntityPlayerMP p = (EntityPlayerMP) o;
            if (!(p.field_71070_bA instanceof ContainerTradeSC)) {
                continue;
            }
            EntityTunerSC t = ((ContainerTradeSC) p.field_71070_bA).getTuner();
            if (t == null || t.kind() != NpcKindSC.DISPATCHER || t.settlementId() != id) {
                continue;
            }
            FlightServerSC.sendState(p, t);
        }
    }

    /**
     * The periodic look point: pays owed instalments, refunds a stale ticket,
     * refunds a stale ticket bought for an offline friend, and checks the
     * travel guarantee.
     */
    public static void look(EntityPlayer p) {
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K
                || !p.func_70089_S()) {
            return;
        }
        SettlementRegistrySC reg = SettlementRegistrySC.get(p.field_70170_p);
        SettlementRegistrySC.PlayerRec rec = reg == null ? null
                : reg.playerIfAny(p.func_110124_au());
        if (rec == null) {
            return;
        }
        FlightRunSC.payOwed(reg, rec, p);
        long today = SettlementSC.day(p.field_70170_p);
        EmbassyTicketSC.Talon k = EmbassyTicketSC.talon(rec);
        // A stale own ticket is struck from every window before it is refunded.
        if (k != null && k.stale(today)) {
            unbook(p.func_110124_au());
            FlightRunSC.refund(reg, p.func_110124_au(), rec, k, p, null);
        }
        // A stale ticket this player bought for an offline friend goes back to them.
        NBTTagCompound g = EmbassyTicketSC.guarantee(rec);
        UUID friend = g == null ? null : SettlementRegistrySC.uuid(g.func_74779_i("f"));
        // The friend's ticket is handled here only while the friend is offline. An online friend's
        // own check refunds it.
        SettlementRegistrySC.PlayerRec fr = friend != null && FlightRunSC.online(friend) == null
                ? reg.playerIfAny(friend) : null;
        EmbassyTicketSC.Talon gift = EmbassyTicketSC.talon(fr);
        // Only the player who paid for the friend's ticket triggers its refund.
        if (gift != null && gift.stale(today) && p.func_110124_au().toString().equals(gift.payer)) {
            // No player object is passed, because the friend is offline.
            FlightRunSC.refund(reg, friend, fr, gift, null, null);
        }
        watchGuarantee(reg, rec, p);
    }

    /** The guarantee watch: when the guaranteed friend has become an enemy of the
     *  settlement in a way that breaks the guarantee, the penalty is taken once
     *  and the player is told.
     *  @return Was a penalty deducted just now? */
    public static boolean watchGuarantee(SettlementRegistrySC reg, SettlementRegistrySC.PlayerRec rec,
            EntityPlayer p) {
        NBTTagCompound g = EmbassyTicketSC.guarantee(rec);
        // guaranteePaid makes the penalty happen at most once per guarantee.
        if (reg == null || g == null || EmbassyTicketSC.guaranteePaid(rec)) {
            return false;
        }
        // Read only; no local record is created here.
        SettlementRegistrySC.Settlement s = reg.byId(g.func_74762_e("s"));
        UUID friend = SettlementRegistrySC.uuid(g.func_74779_i("f"));
        SettlementRegistrySC.LocalRec l = s == null || friend == null
                ? null : s.localIfAny(friend);
        if (l == null || l.enemyUntil <= 0L
                || !EmbassyRulesSC.guaranteeBroken(g.func_74763_f("a"),
                        l.enemyUntil - 72000L)) {
            return false;
        }
        EmbassyTicketSC.payGuarantee(rec);
        int lost = ReputationSC.give(rec, -30, 8,
                SettlementSC.day(p.field_70170_p));
        reg.func_76185_a();
        String name = g.func_74779_i("n");
        FlightRunSC.tell(p, EnumChatFormatting.RED, "sc.flight.guarantee.penalty",
                name.isEmpty() ? "?" : name, ReputationSC.signed(lost));
        return true;
    }

    private static long now(int dim, World fallback) {
        World w = DimensionManager.getWorld(dim);
        // The window clock uses the settlement's dimension, falling back to the player's world
        // when that one is not loaded.
        return (w != null ? w : fallback).func_82737_E();
    }

    private static long elapsed(Window win) {
        World w = DimensionManager.getWorld(win.dim);
        // -1 marks an unloaded world. Callers treat a negative value as "no window".
        return w == null ? -1L : w.func_82737_E() - win.start;
    }

    private static double[] centre(SettlementRegistrySC.Settlement s, Window win) {
        // An embassy without a ring point uses the dock centre.
        int[] r = win.embassy ? s.point("ring") : null;
        if (r != null) {
            return new double[] {r[0] + 0.5D, r[1] + 0.5D, r[2] + 0.5D};
        }
        return new double[] {s.dockX + 0.5D, s.dockY + 1.5D, s.dockZ + 0.5D};
    }

    private static EmbassyLayoutSC.Plan plan(SettlementRegistrySC.Settlement s, World w) {
        Integer key = Integer.valueOf(s.id);
        EmbassyLayoutSC.Plan p = PLANS.get(key);
        // The cached plan is rebuilt when the settlement's core or floor has moved. Seed 0 is used
        // when there is no world.
        if (p == null || p.coreX != s.x || p.coreZ != s.z || p.floorY != s.floorY) {
            p = EmbassyLayoutSC.planOf(s, w == null ? 0L : w.func_72905_C());
            PLANS.put(key, p);
        }
        return p;
    }

    /** The flight target's name as a chat component: the death mark's
     *  coordinates for ride 3, else the target settlement's display name, else
     *  a generated settlement name. */
    private static IChatComponent targetName(SettlementRegistrySC reg,
            SettlementRegistrySC.PlayerRec rec, EmbassyTicketSC.Talon k, long seed) {
        if (k.ride == 3) {
            return new ChatComponentTranslation("sc.flight.target.mark",
                    new Object[] {String.valueOf(rec.deathX), String.valueOf(rec.deathZ)});
        }
        SettlementRegistrySC.Settlement s = k.target >= 0 ? reg.byId(k.target) : null;
        // Rides 0 and 1 are named after the first settlement of the substrate while it is active.
        if ((k.ride == 0 || k.ride == 1) && SubstrateSC.active()) {
            SettlementRegistrySC.Settlement f = reg.first(SubstrateSC.dimId());
            s = f != null ? f : s;
        }
        if (s != null) {
            return SettlementSC.displayName(s);
        }
        int[] n = FlightTargetsSC.name(reg, k.ride, k.target, seed);
        return new ChatComponentTranslation("sc.settle.name",
                new Object[] {NpcNamesSC.name(n[0])});
    }

    /** Send a launch effect to the clients near a point. */
    private static void fx(World w, int kind, double x, double y, double z, int ticks) {
        NBTTagCompound d = new NBTTagCompound();
        d.func_74774_a("k", (byte) kind);
        d.func_74780_a("x", x);
        d.func_74780_a("y", y);
        d.func_74780_a("z", z);
        d.func_74768_a("t", ticks);
        EmbassyNetSC.sendNear(w, x, z, FX_REACH, 2, d);
    }

    /** Tell the player a key at most once per SAY_TICKS. */
    private static void say(EntityPlayerMP p, String key) {
        // The "uuid|key" form is what onLoggedOut's prefix cleanup relies on.
        String k = p.func_110124_au() + "|" + key;
        long now = p.field_70170_p.func_82737_E();
        Long next = SAID.get(k);
        // Example: a key said at tick 1000 stays silent until tick 1080.
        if (next != null && now < next.longValue()) {
            return;
        }
        SAID.put(k, Long.valueOf(now + SAY_TICKS));
        FlightRunSC.tell(p, EnumChatFormatting.GOLD, key);
    }

    /** Strike a player's bookings from every open window. */
    static void unbook(UUID id) {
        for (Window win : WINDOWS.values()) {
            win.passengers.remove(id);
        }
    }

    /** Clears windows, warnings, throttles, plans and the target cache. */
    public static void clearAll() {
        WINDOWS.clear();
        WARNED.clear();
        SAID.clear();
        PLANS.clear();
        FlightTargetsSC.clearAll();
    }
}

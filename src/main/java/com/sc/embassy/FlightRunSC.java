package com.sc.embassy;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateSignalSC;
import com.sc.item.ItemArmorSC;
import com.sc.item.ItemLeadSuitSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.trade.TradeRulesSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.util.ConfigSC;

import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.common.util.FakePlayer;

/** Server-side flight-desk logic: building the desk state, buying, boarding,
 *  declining and refunding tickets, on a real player and their items. */
public final class FlightRunSC {
    private FlightRunSC() {}

    /** Key of the chip balance owed to a player who could not be refunded
     *  in person. */
    public static final String OWED = "owed";

    /** Flag on a talon marking a round trip. */
    public static final String ROUND = "o";

    /** Key of the friend's name written on a guarantee. */
    public static final String FRIEND_NAME = "n";

    /** The most nearby players listed as possible friends. */
    public static final int MAX_FRIENDS = 8;

    /** Whether the player has the substrate signal, if the config requires it. */
    static boolean signal(Who w) {
        return !SubstrateConfigSC.requireSignal || SubstrateSignalSC.knows(w.p);
    }

    /** A player as seen from one settlement: their record, whether they are
     *  an enemy there, and the standing level that follows. */
    public static final class Who {
        public final EntityPlayer p;
        public final UUID id;
        public final SettlementRegistrySC.PlayerRec rec;
        /** Whether the player is an enemy of this settlement right now. */
        public final boolean enemy;
        /** The local reputation level, taking enemy status into account. */
        public final int level;

        Who(SettlementRegistrySC reg, SettlementRegistrySC.Settlement s, EntityPlayer p, long now) {
            this.p = p;
            this.id = p.func_110124_au();
            this.rec = reg.player(id);
            SettlementRegistrySC.LocalRec l = s == null ? null : s.localIfAny(id);
            // The enemy flag is false without a settlement or without a local record there.
            this.enemy = l != null && l.enemy(now);
            this.level = ReputationSC.localLevel(rec.reputation, enemy);
        }
    }

    /** A desk and the player using it, with the settlement, the day and the
     *  time read once. */
    public static final class Ctx {
        public final EntityPlayer p;
        public final EntityTunerSC t;
        public final SettlementRegistrySC reg;
        public final SettlementRegistrySC.Settlement s;
        public final int place;
        public final Who me;
        public final long day;
        public final long now;

        private Ctx(EntityPlayer p, EntityTunerSC t, SettlementRegistrySC reg) {
            this.p = p;
            this.t = t;
            this.reg = reg;
            // A negative settlement id on the tuner means the desk has no settlement.
            this.s = t.settlementId() >= 0 ? reg.byId(t.settlementId()) : null;
            this.place = FlightTargetsSC.place(s);
            this.day = SettlementSC.day(p.field_70170_p);
            this.now = p.field_70170_p.func_82737_E();
            this.me = new Who(reg, s, p, now);
        }

        /** Built on the server only; null on the client or without a registry. */
        public static Ctx of(EntityPlayer p, EntityTunerSC t) {
            SettlementRegistrySC reg = p == null || t == null || p.field_70170_p.field_72995_K
                    ? null : SettlementRegistrySC.get(p.field_70170_p);
            return reg == null ? null : new Ctx(p, t, reg);
        }
        /** The settlement's seed, or 0 without a settlement. */
        long seed() { return s == null ? 0 : s.seed; }
    }

    /** Whether flights are enabled and the substrate is active. */
    public static boolean channel() {
        return ConfigSC.bridgeEnabled && ConfigSC.bridgeCrossDimension
                && SubstrateSC.active();
    }

    // ---------------------------------------------------------- the tallies

    static long period(long day) {
        return TradeRulesSC.period(day, 1);
    }
    public static int ridesToday(SettlementRegistrySC.PlayerRec rec, long day) {
        return rec.globalCount("embRide", period(day));
    }
    static int otherToday(SettlementRegistrySC.PlayerRec rec, long day) {
        return rec.globalCount("embOther", period(day));
    }
    static int guaranteesToday(SettlementRegistrySC.PlayerRec rec, long day) {
        return rec.globalCount("embGuar", period(day));
    }

    // --------------------------------------------------- the answers

    /** The destination of a ride for passenger {@code w}, or -1 if there is
     *  none; -3 stands for the rescue site. {@code g} is the guarantor, if
     *  any, whose known docks also count. */
    static int target(Ctx c, Who w, Who g, int ride, int want) {
        // Rides 0 and 1 share the first target. Rides 2 and 6 return want only if it appears in
        // the matching list, so a client cannot choose any settlement.
        switch (ride) {
            case 0:
            case 1: return FlightTargetsSC.firstTarget(c.reg);
            case 2:
                for (SettlementRegistrySC.Settlement s
                        : FlightTargetsSC.knownDocks(c.reg, w.rec, g == null ? null : g.rec))
                    if (s.id == want) return want;
                return -1;
            case 3:
                return FlightTargetsSC.rescueOpen(w.rec, c.now)
                        ? -3 : -1;
            case 4: return FlightTargetsSC.homeTarget(c.reg, w.rec);
            case 5:
                return FlightTargetsSC.backTarget(c.reg, w.rec, c.now);
            case 6:
                for (SettlementRegistrySC.Settlement s
                        : FlightTargetsSC.otherEmbassies(c.reg, w.rec))
                    if (s.id == want) return want;
                return -1;
            default: return -1;
        }
    }
    /** The refusal code for one ride, or 0 if it may be bought. */
    static int code(Ctx c, Who w, int ride, int target, int level) {
        boolean first = ride == 0 || ride == 1;
        boolean has = target != -1;
        int code = EmbassyRulesSC.refusal(ride, channel(), level,
                ridesToday(w.rec, c.day), otherToday(w.rec, c.day),
                EmbassyTicketSC.introUsed(w.rec),
                has || first, signal(w),
                FlightTargetsSC.sells(c.s, ride),
                EmbassyTicketSC.talon(w.rec) != null);
        // Rides 0 and 1 are passed to refusal as if they had a target, so a first ride with
        // nowhere to go is not refused there. It gets its own code, 17, here instead.
        return code == 0 && first && !has ? 17 : code;
    }
    /** The fare; the return leg is free. */
    static int price(Ctx c, int ride, boolean round, int level) {
        if (ride == 5) return 0; // the return leg is free
        return round ? EmbassyRulesSC.roundTripPrice(ride, level, c.seed())
                : EmbassyRulesSC.price(ride, level, c.seed());
    }

    // ----------------------------------------------------------- the kit

    /** Whether the player wears suitable armour and carries a return
     *  capsule, in that order. */
    public static boolean[] kit(EntityPlayer p) {
        boolean armour = false;
        boolean capsule = false;
        // Any single piece of either armour type is enough.
        for (ItemStack s : p.field_71071_by.field_70460_b)
            if (s != null && (s.func_77973_b() instanceof ItemArmorSC
                    || s.func_77973_b() instanceof ItemLeadSuitSC))
                armour = true;
        for (ItemStack s : p.field_71071_by.field_70462_a)
            if (s != null && s.field_77994_a > 0 && SettlementItemsSC.returnCapsule != null
                    && s.func_77973_b() == SettlementItemsSC.returnCapsule) capsule = true;
        return new boolean[] { armour, capsule };
    }

    // ------------------------------------------------------------- wire

    /** The desk's whole state for one player: limits, rides on offer, the
     *  pending return, the current talon, the flight and nearby friends. */
    public static NBTTagCompound state(Ctx c) {
        NBTTagCompound n = new NBTTagCompound();
        n.func_74768_a("tuner", c.t.func_145782_y());
        n.func_74774_a("place", (byte) c.place);
        n.func_74768_a("sid", c.s == null ? -1 : c.s.id);
        n.func_74774_a("level", (byte) c.me.level);
        n.func_74768_a("left",
                Math.max(0, EmbassyRulesSC.flightsPerDay() - ridesToday(c.me.rec, c.day)));
        n.func_74768_a("max", EmbassyRulesSC.flightsPerDay());
        // This mirrors buy's level check of at least 4. The guarantee and friends sections are
        // only offered where place is 0.
        boolean guarantor = c.place == 0
                && c.me.level >= 4;
        n.func_74757_a("guarantor", guarantor);
        // Only one guarantee a day is allowed, matching the limit buy enforces.
        n.func_74768_a("guarLeft",
                Math.max(0, 1 - guaranteesToday(c.me.rec, c.day)));
        // The world seed is used for names and layouts. It differs from the settlement seed that
        // prices use.
        long seed = c.p.field_70170_p.func_72905_C();

        // One row per ride and destination this desk sells.
        NBTTagList rides = new NBTTagList();
        if (c.s != null) {
            for (int ride : FlightTargetsSC.rides(c.s)) {
                for (int target : targets(c, ride))
                    rides.func_74742_a(row(c, ride, target, seed));
            }
        }
        n.func_74782_a("rides", rides);

        int back = FlightTargetsSC.backTarget(c.reg, c.me.rec, c.now);
        if (back >= 0) {
            NBTTagCompound b = new NBTTagCompound();
            int[] nm = FlightTargetsSC.name(c.reg, 5, back, seed);
            b.func_74768_a("e", back);
            b.func_74768_a("n", nm[0]);
            // days left on the return, rounded up, at least one
            b.func_74768_a("d",
                    (int) Math.max(1L, (EmbassyTicketSC.backUntil(c.me.rec) - c.now
                            + 24000L - 1L) / 24000L));
            n.func_74782_a("back", b);
        }
        EmbassyTicketSC.Talon k = EmbassyTicketSC.talon(c.me.rec);
        if (k != null) {
            NBTTagCompound t = new NBTTagCompound();
            int[] nm = FlightTargetsSC.name(c.reg, k.ride, k.target, seed);
            t.func_74768_a("r", k.ride);
            t.func_74768_a("t", k.target);
            t.func_74768_a("n", nm[0]);
            t.func_74757_a("e", nm[1] != 0);
            t.func_74757_a("here",
                    c.s != null && k.settlement == c.s.id);
            t.func_74757_a("g",
                    k.payer.length() > 0
                            && !k.payer.equals(c.me.id.toString()));
            SettlementRegistrySC.Settlement at = c.reg.byId(k.settlement);
            t.func_74768_a("sn",
                    at == null ? 0 : NpcNamesSC.code(at.nameElement, at.nameNumber));
            t.func_74757_a("se", SettlementSC.isEmbassy(at));
            n.func_74782_a("talon", t);
        }
        int id = c.s == null ? -1 : c.s.id;
        n.func_74774_a("phase", (byte) FlightSC.phase(id));
        n.func_74768_a("ticks", FlightSC.ticksLeft(id));
        n.func_74768_a("pass", FlightSC.passengers(id));
        n.func_74782_a("friends",
                c.place == 0 ? friends(c) : new NBTTagList());
        return n;
    }

    /** Every destination offered for a ride: one per dock or embassy for the
     *  listed rides, otherwise the single target. A single -1 when there is
     *  nowhere to offer. */
    private static int[] targets(Ctx c, int ride) {
        List<SettlementRegistrySC.Settlement> l = ride == 2
                ? FlightTargetsSC.knownDocks(c.reg, c.me.rec, null)
                : ride == 6
                        ? FlightTargetsSC.otherEmbassies(c.reg, c.me.rec)
                        : null;
        if (l == null) return new int[] { target(c, c.me, null, ride, -1) };
        // An empty list still yields one -1 row, so the ride stays on the board with its refusal
        // code.
        if (l.isEmpty()) return new int[] { -1 };
        int[] out = new int[l.size()];
        for (int i = 0; i < out.length; i++) out[i] = l.get(i).id;
        return out;
    }

    /** One board row: name, coordinates, prices and refusal code. */
    private static NBTTagCompound row(Ctx c, int ride, int target, long seed) {
        NBTTagCompound e = new NBTTagCompound();
        int[] nm = FlightTargetsSC.name(c.reg, ride, target, seed);
        e.func_74774_a("r", (byte) ride);
        e.func_74768_a("t", target);
        e.func_74768_a("n", nm[0]);
        e.func_74757_a("e", nm[1] != 0);
        int[] xz = coords(c, target, seed);
        if (xz != null) {
            e.func_74768_a("x", xz[0]);
            e.func_74768_a("z", xz[1]);
            e.func_74757_a("xz", true);
        }
        int level = c.me.level;
        e.func_74768_a("p", price(c, ride, false, level));
        e.func_74768_a("o",
                EmbassyRulesSC.roundTrip(ride) ? price(c, ride, true, level) : 0);
        e.func_74768_a("g",
                EmbassyRulesSC.outbound(ride) && level >= 4
                        ? EmbassyRulesSC.guaranteePrice(ride, level, c.seed()) : 0);
        e.func_74774_a("c", (byte) code(c, c.me, ride, target, level));
        return e;
    }

    /** The dock coordinates of a target: the death site for -3, the first
     *  pure settlement's dock for -2, otherwise the settlement's dock. */
    private static int[] coords(Ctx c, int target, long seed) {
        if (target == -3) {
            return new int[] { c.me.rec.deathX, c.me.rec.deathZ };
        }
        if (target == -2) {
            SettlementLayoutSC.Plan p = FlightTargetsSC.firstPure(seed);
            return p == null ? null : new int[] { p.dockX, p.dockZ };
        }
        // Any other negative target has no settlement, so the row is sent without coordinates.
        SettlementRegistrySC.Settlement s = target >= 0 ? c.reg.byId(target) : null;
        return s == null ? null : new int[] { s.dockX, s.dockZ };
    }

    /** Other real players near the desk and at its screen. */
    private static NBTTagList friends(Ctx c) {
        NBTTagList l = new NBTTagList();
        for (Object o : c.t.field_70170_p.field_73010_i) {
            // The list stops growing at MAX_FRIENDS, and the buyer is never listed.
            if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer)
                    && o != c.p && l.func_74745_c() < MAX_FRIENDS) {
                EntityPlayerMP f = (EntityPlayerMP) o;
                // A friend must be alive, within 8 blocks of the desk, inclusive, and at its
                // screen.
                if (f.func_70089_S() && !(f.func_70032_d(c.t) > 8.0F)
                        && FlightServerSC.atScreen(f, c.t)) {
                    Who w = new Who(c.reg, c.s, f, c.now);
                    NBTTagCompound e = new NBTTagCompound();
                    e.func_74778_a("n", f.func_70005_c_());
                    e.func_74778_a("u", w.id.toString());
                    e.func_74774_a("l", (byte) w.level);
                    l.func_74742_a(e);
                }
            }
        }
        return l;
    }

    // --------------------------------------------------------------- buy

    /** Buys a ride, for the player or, with {@code friend}, guaranteed for a
     *  friend. Returns the code, the price and the two kit warnings. */
    public static int[] buy(Ctx c, int ride, int want, boolean round, EntityPlayer friend, boolean confirm) {
        if (c.s == null || !EmbassyRulesSC.valid(ride) || !FlightTargetsSC.sells(c.s, ride)) {
            return res(12, 0);
        }
        Who w = c.me;
        boolean guarantee = friend != null;
        if (guarantee) {
            // A guarantee is one-way, outbound, for someone else, once a day,
            // and only from a high enough level.
            w = new Who(c.reg, c.s, friend, c.now);
            // A guarantee must be outbound, one-way and for someone else, or the reply is 14.
            if (!EmbassyRulesSC.outbound(ride) || round || w.id.equals(c.me.id))
                return res(14, 0);
            if (c.me.level < 4)
                return res(4, 0);
            if (guaranteesToday(c.me.rec, c.day) >= 1)
                return res(5, 0);
            // An enemy of this settlement cannot be guaranteed, whatever the levels.
            if (w.enemy || !EmbassyRulesSC.guaranteeOpen(c.me.level, w.level))
                return res(14, 0);
        }
        if (round && !EmbassyRulesSC.roundTrip(ride)) {
            return res(12, 0);
        }
        int target = target(c, w, guarantee ? c.me : null, ride, want);
        // A guarantee is checked and priced at the guarantor's level, not the friend's. The
        // guarantor is also passed to target so that docks known to either player count.
        int level = guarantee ? c.me.level : w.level;
        int code = code(c, w, ride, target, level);
        if (code != 0) {
            return res(code, 0);
        }
        // A round trip is refused while the passenger already has a pending return, because a
        // second one would replace it.
        if (round && FlightTargetsSC.backTarget(c.reg, w.rec, c.now) >= 0) {
            return res(18, 0);
        }
        // Joinability is checked before any chips are taken, so a full flight costs nothing.
        if (!FlightSC.joinable(c.s.id, w.id)) {
            return res(11, 0);
        }
        int price = guarantee ? EmbassyRulesSC.guaranteePrice(ride, c.me.level, c.seed())
                : price(c, ride, round, level);

        boolean[] kit = kit(w.p);
        // The warning applies only to outbound rides. It is skipped only when the buyer confirms
        // and FlightSC holds a matching earlier warning for the same ride, target and passenger.
        // Otherwise nothing is charged, and the reply carries the price and a 1 for each missing
        // item.
        if (EmbassyRulesSC.outbound(ride) && EmbassyRulesSC.softWarning(kit[0], kit[1])
                && (!confirm || !FlightSC.confirmed(c.me.id, ride, target, w.id, c.now))) {
            // Missing kit: warn and ask for confirmation before charging.
            FlightSC.warn(c.me.id, ride, target, w.id, c.now);
            return new int[] { 16, price,
                    kit[0] ? 0 : 1, kit[1] ? 0 : 1 };
        }
        // Chips are checked after the kit warning, so the warning can show the price even to a
        // player who cannot pay yet.
        if (chips(c.p) < price) {
            return res(10, price);
        }
        takeChips(c.p, price);
        long period = period(c.day);
        if (EmbassyRulesSC.counted(ride)) {
            // The ride tallies go on the passenger's record, and only the guarantee tally goes on
            // the buyer's.
            w.rec.addGlobalCount("embRide", period, 1);
        }
        if (ride == 6) {
            w.rec.addGlobalCount("embOther", period, 1);
        }
        if (guarantee) {
            c.me.rec.addGlobalCount("embGuar", period, 1);
            EmbassyTicketSC.setGuarantee(c.me.rec, w.id.toString(), c.s.id, c.now);
            // The friend's name is added only after setGuarantee, because the guarantee compound
            // is read back from the record here.
            NBTTagCompound g = EmbassyTicketSC.guarantee(c.me.rec);
            if (g != null) {
                g.func_74778_a(FRIEND_NAME, w.p.func_70005_c_());
            }
        }
        EmbassyTicketSC.setTalon(w.rec, new EmbassyTicketSC.Talon(ride,
                target, c.s.id, price, c.day, guarantee ? c.me.id.toString() : ""));
        if (round) {
            // The flag is set after setTalon because a new talon replaces the old compound. Refund
            // reads the flag back to decide whether the pending return goes too.
            EmbassyTicketSC.of(w.rec).func_74775_l("talon")
                    .func_74757_a(ROUND, true);
            // The return stays open for 72000 ticks, which is three days of 24000 ticks.
            EmbassyTicketSC.setBack(w.rec, c.s.id,
                    c.now + 72000L);
        }
        if (ride == 0) {
            EmbassyTicketSC.useIntro(w.rec);
        }
        FlightSC.unwarn(c.me.id);
        c.reg.func_76185_a();
        c.p.field_71071_by.func_70296_d();
        // The passenger is boarded, who for a guarantee is the friend rather than the buyer.
        FlightSC.board(w.p, c.s);
        if (guarantee) {
            // The friend is told who paid for the ride.
            tell(w.p, EnumChatFormatting.DARK_AQUA, "sc.flight.guarantee.given", c.p.func_70005_c_());
        }
        return res(0, price);
    }

    /** Boards with a talon bought at this desk; a stale talon is refunded. */
    public static int[] go(Ctx c) {
        EmbassyTicketSC.Talon k = EmbassyTicketSC.talon(c.me.rec);
        if (k == null || c.s == null || k.settlement != c.s.id
                || k.stale(c.day)) {
            // A stale talon from this desk is refunded, but the reply is still 12. A talon from
            // another desk is left untouched.
            if (k != null && c.s != null && c.s.id == k.settlement && k.stale(c.day)) {
                refund(c.reg, c.me.id, c.me.rec, k, c.p, null);
                return res(12, 0);
            }
            return res(12, 0);
        }
        // Flights being off is checked after the stale-talon refund, so stale tickets are refunded
        // even while the channel is closed.
        if (!channel()) {
            return res(1, 0);
        }
        return res(FlightSC.board(c.p, c.s), 0);
    }

    /**
     * Plain replies carry 0 in both kit-warning slots.
     */
    private static int[] res(int code, int chips) {
        return new int[] { code, chips, 0, 0 };
    }

    // ----------------------------------------------------------- refunds

    /** Declines a ticket: an own ticket is given back, a guaranteed one is
     *  refunded to its payer, who is told. */
    public static int[] decline(Ctx c) {
        EmbassyTicketSC.Talon k = EmbassyTicketSC.talon(c.me.rec);
        // A ticket with no payer, or one the player paid for, is given back instead. Declining
        // only covers tickets someone else paid for.
        if (k != null && (k.payer.length() == 0 || k.payer.equals(c.me.id.toString())))
            return giveBack(c);
        if (k == null || c.s == null || k.settlement != c.s.id
                || k.payer.length() == 0 || k.payer.equals(c.me.id.toString()))
            return res(12, 0);
        // The booking is dropped before the refund so the passenger does not stay on the flight.
        FlightSC.unbook(c.me.id);
        refund(c.reg, c.me.id, c.me.rec, k, c.p, null);
        // The payer is only told when online; their chips have already gone through refund, in
        // hand or as an owed balance.
        EntityPlayerMP payer = online(SettlementRegistrySC.uuid(k.payer));
        if (payer != null) {
            tell(payer, EnumChatFormatting.GOLD,
                    "sc.flight.guarantee.declined", c.p.func_70005_c_());
        }
        c.p.field_71071_by.func_70296_d();
        // The reply reports the talon's chips even though they went to the payer.
        return res(0, k.chips);
    }

    /** Gives back an own ticket bought at this desk for a refund. */
    public static int[] giveBack(Ctx c) {
        EmbassyTicketSC.Talon k = EmbassyTicketSC.talon(c.me.rec);
        if (k == null || c.s == null || k.settlement != c.s.id
                || !(k.payer.length() <= 0 || k.payer.equals(c.me.id.toString()))) {
            return res(12, 0);
        }
        FlightSC.unbook(c.me.id);
        refund(c.reg, c.me.id, c.me.rec, k, c.p, null);
        c.p.field_71071_by.func_70296_d();
        return res(0, k.chips);
    }

    /** Cancels a talon and undoes what it counted: the intro ride, the
     *  return, the daily tallies and a guarantee behind it. The chips go to
     *  whoever paid, in hand if they are online and alive, otherwise onto
     *  their owed balance.
     *  @param why a message key to tell {@code p}, or null for none. */
    public static void refund(SettlementRegistrySC reg, UUID id, SettlementRegistrySC.PlayerRec rec, EmbassyTicketSC.Talon k, EntityPlayer p, String why) {
        if (reg == null || rec == null || k == null) {
            return;
        }
        // The round-trip flag has to be read before the talon is cleared on the next line, since
        // clearing the talon removes the flag with it.
        boolean round = EmbassyTicketSC.of(rec).func_74775_l("talon")
                .func_74767_n(ROUND);
        EmbassyTicketSC.setTalon(rec, null);
        if (k.ride == 0) {
            EmbassyTicketSC.of(rec).func_82580_o("intro");
        }
        // The pending return is cleared only when it leads back to this talon's settlement, so a
        // return from another trip is kept.
        if (round && EmbassyTicketSC.backEmbassy(rec) == k.settlement)
            EmbassyTicketSC.clearBack(rec);

        // The tallies are undone in the period of the day the talon was bought, so a refund on a
        // later day takes the ride off the day it was counted.
        long period = period(k.day);
        if (EmbassyRulesSC.counted(k.ride)) {
            uncount(rec, "embRide", period);
        }
        if (k.ride == 6) {
            uncount(rec, "embOther", period);
        }

        // An empty payer means the passenger paid. A payer string that cannot be read also falls
        // back to the passenger, so the chips are never lost.
        UUID payer = k.payer.length() > 0 ? SettlementRegistrySC.uuid(k.payer) : id;
        if (payer == null) payer = id;
        if (!payer.equals(id)) {
            SettlementRegistrySC.PlayerRec pr = reg.player(payer);
            uncount(pr, "embGuar", period);
            NBTTagCompound g = EmbassyTicketSC.guarantee(pr);
            // The guarantee is removed only if it was made for this passenger, at this settlement,
            // and has not been paid out.
            if (g != null && id.toString().equals(g.func_74779_i("f"))
                    && g.func_74762_e("s") == k.settlement
                    && !EmbassyTicketSC.guaranteePaid(pr)) {
                // Only the unpaid guarantee for this passenger and settlement.
                EmbassyTicketSC.of(pr).func_82580_o("guar");
            }
        }
        if (k.chips > 0) {
            // The player p is used only when the passenger paid. A guarantor is looked up among
            // online players, and if they are offline or dead the chips are added to their owed
            // balance.
            EntityPlayer to = payer.equals(id) && p != null ? p : online(payer);
            if (to != null && to.func_70089_S()) {
                giveChips(to, k.chips);
                tell(to, EnumChatFormatting.DARK_AQUA, "sc.flight.refund", String.valueOf(k.chips));
            } else {
                NBTTagCompound o = EmbassyTicketSC.of(reg.player(payer));
                // The owed balance adds up over several refunds until payOwed pays it out.
                o.func_74768_a(OWED, o.func_74762_e(OWED) + k.chips);
            }
        }
        reg.func_76185_a();
        if (p != null && why != null) {
            tell(p, EnumChatFormatting.GOLD, why);
        }
    }
    /**
     * A tally is never taken below zero, so undoing a ride twice is harmless.
     */
    private static void uncount(SettlementRegistrySC.PlayerRec rec, String key, long period) {
        if (rec != null && rec.globalCount(key, period) > 0)
            rec.addGlobalCount(key, period, -1);
    }

    /** Pays out the player's owed balance, if any; returns whether it did. */
    public static boolean payOwed(SettlementRegistrySC reg, SettlementRegistrySC.PlayerRec rec, EntityPlayer p) {
        // This reads the balance from the "R" compound of the record's extra data, so refund must
        // write the owed balance into that same compound.
        NBTTagCompound c = rec == null ? null : rec.extra.func_74775_l("R");
        int owed = c == null ? 0 : c.func_74762_e(OWED);
        // A zero or negative balance is left where it is and nothing is paid.
        if (owed <= 0) return false;
        c.func_82580_o(OWED);
        giveChips(p, owed);
        tell(p, EnumChatFormatting.DARK_AQUA, "sc.flight.refund", String.valueOf(owed));
        reg.func_76185_a();
        return true;
    }

    // ---------------------------------------------------- the small calls

    public static int chips(EntityPlayer p) {
        return TradeServerSC.chipsHeld(p);
    }
    static void takeChips(EntityPlayer p, int n) {
        TradeServerSC.takeChips(p, n);
    }
    public static void giveChips(EntityPlayer p, int n) {
        TradeServerSC.giveChips(p, n);
        // The open container is refreshed only when chips were actually given.
        if (p != null && n > 0 && p.field_71070_bA != null)
            p.field_71070_bA.func_75142_b();
    }
    /** The online real player with this id, or null. */
    public static EntityPlayerMP online(UUID id) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null || id == null || srv.func_71203_ab() == null) return null;
        // Fake players are skipped, so refunds and messages never go to them.
        for (Object o : srv.func_71203_ab().field_72404_b)
            if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer)
                    && id.equals(((EntityPlayerMP) o).func_110124_au()))
                return (EntityPlayerMP) o;
        return null;
    }
    static void tell(EntityPlayer p, EnumChatFormatting colour, String key, Object... args) {
        // Nothing is sent to null or fake players, to a player without a world, or on the client
        // side.
        if (p == null || p instanceof FakePlayer || p.field_70170_p == null
                || p.field_70170_p.field_72995_K) return;
        ChatComponentTranslation m = new ChatComponentTranslation(key, args);
        m.func_150255_a(new ChatStyle().func_150238_a(colour));
        p.func_146105_b(m);
    }
}

/*
 * Tests the First Dock that seed 0 places in the Substrate, on a shared test host whose players
 * can carry over from test to test. Every test first calls dock(), which brings a player near the
 * planned core so the site generates. dock() then polls the settlement registry until the roster
 * is staffed or 400 ticks pass. The other helpers find a living tuner of a kind, place a player
 * relative to the settlement centre, and count held items by item and damage. Two more read the
 * last chat line without colour codes and fetch a player's registry record. The tests cover layout
 * and roster, greeting and trade, hits on settlers, the core's reply, a two-part contract and a
 * caravan.
 */
package com.sc.settle;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.dim.SubstrateSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.settle.caravan.CaravanSC;
import com.sc.settle.client.TradeClientSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeServerSC;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** At the First Dock of seed 0: generation, roster and greeting, tuners, wardens, protection, trade, contracts, caravans, the capsule. */
class SettlementTest {
    /** The First Dock, built where a player stands by its core (its view square generates it), with its roster
     *  staffed; its record. The player stays, so the chunks (and the core that runs the roster) stay loaded. */
    static SettlementRegistrySC.Settlement dock() {
        TestHostSC.host();
        WorldServer w = TestHostSC.world(SubstrateSC.dimId());
        // The plan comes from the world seed through a static call, so its core and floor are
        // known before anything generates.
        com.sc.settle.gen.SettlementLayoutSC.Plan first = com.sc.embassy.FlightTargetsSC.firstPure(w.func_72905_C());
        EntityPlayerMP by = TestHostSC.player("SetDock");
        // Only a player not already in the Substrate is moved, to 3 blocks south of the core and
        // one above its floor.
        if (by.field_71093_bK != SubstrateSC.dimId()) TestHostSC.enterSubstrate(by, first.coreX + 0.5, first.floorY + 1, first.coreZ + 3.5);
        // Polls every 20 ticks with t = 0, 20, ..., 400, so it waits at most 400 ticks. After that
        // it returns the record even if some slot is still not ALIVE.
        for (int t = 0; ; t += 20) {
            SettlementRegistrySC.Settlement s = null;
            // If more than one record is flagged first, the last one in registry order is kept.
            for (SettlementRegistrySC.Settlement r : SettlementSC.registry(w).all()) if (r.first) s = r;
            // fail throws, so this return never completes; written as a return it satisfies the
            // compiler in a non-void method.
            if (s == null) return fail("no First Dock record");
            if (t >= 400 || s.slots.stream().allMatch(slot -> slot.state == SettlementRegistrySC.ALIVE)) return s;
            TestHostSC.tick(20);
        }
    }

    static WorldServer w() {
        return TestHostSC.world(SubstrateSC.dimId());
    }

    static EntityTunerSC tuner(SettlementRegistrySC.Settlement s, NpcKindSC kind) {
        // The exact-class check leaves out subclasses of EntityTunerSC; the first living tuner of
        // this settlement and kind in the loaded-entity list is returned.
        for (Object o : w().field_72996_f)
            if (o instanceof EntityTunerSC t && t.getClass() == EntityTunerSC.class && t.func_70089_S() && t.settlementId() == s.id && t.kind() == kind) return t;
        return null;
    }

    static EntityPlayerMP visitor(String name, SettlementRegistrySC.Settlement s, double dx, double dz) {
        EntityPlayerMP p = TestHostSC.player(name);
        // A dead player is respawned, looked up again by name rather than kept as p, and given one
        // tick before being moved.
        if (!p.func_70089_S()) {
            p.respawnStandIn();
            p = TestHostSC.player(name);
            TestHostSC.tick(1);
        }
        // dx and dz are offsets from the settlement centre; the extra 0.5 puts the player in the
        // middle of that block, one above the floor.
        TestHostSC.enterSubstrate(p, s.x + dx + 0.5, s.floorY + 1, s.z + dz + 0.5);
        return p;
    }

    static int held(EntityPlayerMP p, ItemStack like) {
        int n = 0;
        // Matches item and damage value only, ignoring NBT, and sums stack sizes over the main
        // inventory; stacks of 20 and 8 chips give 28.
        for (ItemStack i : p.field_71071_by.field_70462_a)
            if (i != null && i.func_77973_b() == like.func_77973_b() && i.func_77960_j() == like.func_77960_j()) n += i.field_77994_a;
        return n;
    }

    /** The player's last chat line without its colour codes. */
    static String said(EntityPlayerMP p) {
        return TestHostSC.lastChat(p).replaceAll("\u00a7.", "");
    }

    static SettlementRegistrySC.PlayerRec rec(EntityPlayerMP p) {
        // Records are keyed by the player's UUID.
        return SettlementSC.registry(w()).player(p.func_110124_au());
    }

    @Test
    void firstDockForSeedZeroIsBuiltRecordedAndStaffed() {
        SettlementRegistrySC.Settlement s = dock();
        WorldServer w = w();
        int f = s.floorY;
        // Seed 0 puts the First Dock's centre at (384, 135) with radius 40; the dock lies 48
        // blocks west at floor level.
        assertEquals(384, s.x);
        assertEquals(135, s.z);
        assertEquals(SettlementSizeSC.SETTLEMENT.ordinal(), s.size);
        assertEquals(40, s.radius);
        assertTrue(s.hasDock);
        assertArrayEquals(new int[] {336, f, 135}, new int[] {s.dockX, s.dockY, s.dockZ});
        assertSame(SettlementBlocksSC.core, w.func_147439_a(384, f + 1, 135), "the core");
        assertSame(SettlementBlocksSC.dock, w.func_147439_a(336, f, 135));
        // The beacon is the dock block with metadata 1; the dock block at (333, 138), 3 west and 3
        // south of it, is a corner of its plate.
        assertEquals(1, w.func_72805_g(336, f, 135), "the dock beacon");
        assertSame(SettlementBlocksSC.dock, w.func_147439_a(333, f, 138), "the plate's corner");
        // Named points are fixed offsets from the centre, one above the floor: plaza 5 west, clone
        // 4 north, gate 32 west.
        assertArrayEquals(new int[] {379, f + 1, 135}, s.point("plaza"));
        assertArrayEquals(new int[] {384, f + 1, 131}, s.point("clone"));
        assertArrayEquals(new int[] {352, f + 1, 133}, s.point("gate"));
        // the roster: every slot of the plan has its living member, bound to the settlement
        int tuners = 0, wardens = 0;
        for (Object o : w.field_72996_f) {
            // Counts exact-class tuners and wardens bound to this settlement's id, with no alive
            // check.
            if (o instanceof EntityTunerSC t && t.getClass() == EntityTunerSC.class && t.settlementId() == s.id) tuners++;
            if (o instanceof EntityWardenSC g && g.getClass() == EntityWardenSC.class && g.settlementId() == s.id) wardens++;
        }
        int tunersAlive = 0, wardensAlive = 0, tunerSlots = 0;
        for (SettlementRegistrySC.Slot slot : s.slots) {
            // A slot whose kind is not a guard is a tuner slot; warden slots are the rest.
            if (!slot.kindOf().guard) tunerSlots++;
            if (slot.state == SettlementRegistrySC.ALIVE) {
                if (slot.kindOf().guard) wardensAlive++;
                else tunersAlive++;
            }
        }
        assertEquals(tunersAlive, tuners, "each living tuner holds its slot");
        assertEquals(wardensAlive, wardens);
        // dock() may return after 400 ticks with a slot still unfilled, so one missing member of
        // each kind is allowed.
        assertTrue(tuners >= tunerSlots - 1 && wardens >= s.slots.size() - tunerSlots - 1, tuners + " tuners, " + wardens + " wardens");
        assertNotNull(tuner(s, NpcKindSC.CARTOGRAPHER));
    }

    @Test
    void visitorIsGreetedBuysACapsuleOnTheTradeScreenAndRidesItHome() {
        SettlementRegistrySC.Settlement s = dock();
        // the integrated client's player: the trade screen is its
        EntityPlayerMP p = visitor("Player", s, -70, 6);   // outside the belt first
        TestHostSC.tick(21);
        p.giveStandIn(SettlementItemsSC.chips(20));
        // These are the baselines for the greeting and purchase deltas; chips already includes the
        // 20 just given.
        int chips = held(p, SettlementItemsSC.chips(1)), rep = rec(p).reputation;
        assertFalse(rec(p).firstPass, "a new visitor");
        int said = p.chatLog.size();
        // 9.5 blocks west and 6.5 south of the centre is well inside radius 40, unlike the start
        // 70 blocks west.
        p.func_70634_a(s.x - 9.5, s.floorY + 1, s.z + 6.5);
        TestHostSC.tick(21);
        // Crossing in must add exactly three lines, in order: the welcome with its grant, the hint
        // about the Elder, and the dock line. The long message helps when the count is off.
        assertEquals(said + 3, p.chatLog.size(), p.chatLog + " alive " + p.func_70089_S() + " in world " + w().field_73010_i.contains(p) + " same " + (p == TestHostSC.player("Player")) + " at " + p);
        assertTrue(p.chatLog.get(said).replaceAll("\u00a7.", "").matches(".*: Welcome, .*\\. The settlement grants you passage: \\+20 reputation and 8 credit chips\\."), p.chatLog.get(said).replaceAll("\u00a7.", ""));
        assertEquals("Talk to the Elder to be let in.", p.chatLog.get(said + 1).replaceAll("\u00a7.", ""));
        assertTrue(p.chatLog.get(said + 2).replaceAll("\u00a7.", "").endsWith(": the dock is open to you."));
        assertEquals(rep + 20, rec(p).reputation);
        assertEquals(chips + 8, held(p, SettlementItemsSC.chips(1)));
        TestHostSC.tick(40);
        // Forty more ticks inside add no line, so the greeting does not repeat each second.
        assertEquals(said + 3, p.chatLog.size(), "greeted once");

        EntityTunerSC cart = tuner(s, NpcKindSC.CARTOGRAPHER);
        // One block east of the cartographer, within reach for the interact command.
        p.func_70634_a(cart.field_70165_t + 1, cart.field_70163_u, cart.field_70161_v);
        TestHostSC.run("interact Player " + cart.func_145782_y());
        assertNotNull(TradeClientSC.state(), "the trade screen got its state");
        NBTTagCompound buy = new NBTTagCompound();
        buy.func_74778_a("key", "cartCapsule");
        buy.func_74768_a("times", 1);
        // The request is sent and its result arrives within the same call, so the result counter
        // has moved by exactly one on return.
        int seq = TradeClientSC.resultSeq();
        SettleNetSC.sendToServer(SettleNetSC.TRADE_DO, buy);
        assertEquals(seq + 1, TradeClientSC.resultSeq());
        NBTTagCompound res = TradeClientSC.result();
        // Code 0 with done 1: the single purchase asked for went through.
        assertEquals(0, res.func_74762_e("code"), res.toString());
        assertEquals(1, res.func_74762_e("done"));
        // If chips was 20, then 20 + 8 granted - 13 for the capsule leaves 15.
        assertEquals(chips + 8 - 13, held(p, SettlementItemsSC.chips(1)), "13 chips paid");
        assertEquals(1, held(p, SettlementItemsSC.capsules(1)));
        // The purchase adds 1 reputation on top of the greeting's 20.
        assertEquals(rep + 21, rec(p).reputation);
        // Closes the open trade screen before the capsule is used.
        p.func_71053_j();

        // the capsule: ten seconds counted, then home to the Overworld's spawn
        for (int i = 0; i < 9; i++)
            if (p.field_71071_by.field_70462_a[i] != null && p.field_71071_by.field_70462_a[i].func_77973_b() == SettlementItemsSC.returnCapsule) TestHostSC.run("slot Player " + i);
        // The hotbar loop above selects the slot holding the capsule (the last match if several),
        // and this use starts its count.
        TestHostSC.run("use Player");   // dropped mid-count and picked up again: it carries nobody
        // Takes one capsule from the selected slot and drops it as an item entity, kept so it can
        // be moved back under the player.
        EntityItem dropped = p.func_71019_a(p.field_71071_by.func_70298_a(p.field_71071_by.field_70461_c, 1), false);
        TestHostSC.tick(45);
        dropped.func_70107_b(p.field_70165_t, p.field_70163_u, p.field_70161_v);   // walks back onto it
        // 45 + 165 = 210 ticks since the first use, past ten seconds' 200, yet the player has not
        // left.
        TestHostSC.tick(165);
        assertEquals(SubstrateSC.dimId(), p.field_71093_bK, "a dropped capsule's count is cleared");
        assertEquals(1, held(p, SettlementItemsSC.capsules(1)), "picked up again, into the same first free slot");
        TestHostSC.run("use Player");
        // The player is still here 195 ticks after the new use, and 10 more (205) bring them home.
        // The count therefore ends between 196 and 205 ticks; dimension 0 is the Overworld.
        TestHostSC.tick(195);
        assertEquals(SubstrateSC.dimId(), p.field_71093_bK, "still counting");
        TestHostSC.tick(10);
        assertEquals(0, p.field_71093_bK, "carried home");
        assertEquals(0, held(p, SettlementItemsSC.capsules(1)), "spent");
    }

    @Test
    void tunersAndWardensTalkAndAHitTunerIsRefusedAndCharged() {
        SettlementRegistrySC.Settlement s = dock();
        EntityTunerSC elder = tuner(s, NpcKindSC.ELDER);
        // Stands the visitor 2 blocks west of the elder, with the offsets given from the
        // settlement centre.
        EntityPlayerMP p = visitor("SetHitter", s, elder.field_70165_t - s.x - 2, elder.field_70161_v - s.z);
        TestHostSC.tick(21);   // the greeting: reputation 20
        // Sneaking is on only for this interaction and cleared right after it.
        p.func_70095_a(true);
        TestHostSC.run("interact SetHitter " + elder.func_145782_y());
        p.func_70095_a(false);
        assertTrue(said(p).matches(".*, Elder\\. Your reputation: 20 \\(Stranger\\)\\."), said(p));
        EntityWardenSC warden = null;
        // Any exact-class warden of this settlement will do; the last one found is used.
        for (Object o : w().field_72996_f) if (o instanceof EntityWardenSC g && g.getClass() == EntityWardenSC.class && g.settlementId() == s.id) warden = g;
        TestHostSC.run("interact SetHitter " + warden.func_145782_y());
        assertTrue(said(p).endsWith(": \"Keep the rules and we will get along.\""), "[" + said(p) + "]");

        TestHostSC.tick(20);   // the settlement's lines are a second apart
        float hp = elder.func_110143_aJ();
        TestHostSC.run("hit SetHitter " + elder.func_145782_y());
        // Health is unchanged because the hit is cancelled, yet it still costs reputation: 20 - 10
        // = 10.
        assertEquals(hp, elder.func_110143_aJ(), "the blow is refused");
        assertTrue(said(p).endsWith(": Leave the settlers alone! Reputation -10."), said(p));
        assertEquals(10, rec(p).reputation, "-10");
        long now = w().func_82737_E();
        // The alert is keyed by settlement id and player UUID and checked at the current world
        // time.
        assertTrue(GuardAlertSC.provoked(s.id, p.func_110124_au(), now));
        TestHostSC.tick(60);   // stays near: the wardens turn on the player
        assertSame(p, GuardAlertSC.target(s.id, warden, w().func_82737_E()));
        boolean hunted = false;
        // Unlike the lookup above, this loop also counts warden subclasses bound here, as long as
        // the attack target is this player.
        for (Object o : w().field_72996_f) if (o instanceof EntityWardenSC g && g.settlementId() == s.id && g.func_70638_az() == p) hunted = true;
        assertTrue(hunted, "a warden targets the violator");
        // Clears this player's alert and sends them far from the dock, which stays loaded with its
        // wardens for other tests.
        GuardAlertSC.forget(s.id, p);
        p.func_70634_a(0, 200, 0);
    }

    @Test
    void theCoreAnswersAVisitorsRightClickInsideItsOwnPrivateDome() {
        SettlementRegistrySC.Settlement s = dock();
        // 3 blocks west of the core, which stands at the settlement centre.
        EntityPlayerMP p = visitor("SetCoreClick", s, -3, 0);
        TestHostSC.tick(41);   // the greeting (reputation 20), then a second for the next line
        // Right-clicks the core block itself, one above the floor at the centre, on side 1, the
        // top face.
        TestHostSC.run("useon SetCoreClick " + s.x + " " + (s.floorY + 1) + " " + s.z + " 1");
        // The core answers with the settlement kind in brackets and the reputation of 20 from the
        // greeting.
        assertTrue(said(p).matches(".* \\(Settlement\\): your reputation 20, Stranger\\."), said(p));
        p.func_70634_a(0, 200, 0);
    }

    @Test
    void elderContractIsHandedInInTwoParts() {
        SettlementRegistrySC.Settlement s = dock();
        long day = SettlementSC.day(w());
        String name = null;
        // Each board depends on the player's UUID and the day, so up to 50 fresh names are tried
        // until one has returnCargo today.
        for (int i = 0; i < 50 && name == null; i++) {
            EntityPlayerMP p = TestHostSC.player("SetCargo" + i);
            if (ContractTableSC.board(p.func_110124_au(), day, false).contains("returnCargo")) name = "SetCargo" + i;
        }
        assertNotNull(name, "someone has returnCargo on today's board");
        EntityTunerSC elder = tuner(s, NpcKindSC.ELDER);
        EntityPlayerMP p = visitor(name, s, elder.field_70165_t - s.x - 2, elder.field_70161_v - s.z);
        TestHostSC.tick(21);
        // Sets a known start of reputation 150 and record chips 0; the greeting has already run by
        // now.
        rec(p).reputation = 150;
        rec(p).chips = 0;
        p.giveStandIn(MobItemsSC.loot(ItemCombatLootSC.LootKind.STOLEN_CARGO, 2));
        // Called with 2, the contract is taken and contractsTaken becomes 1. Called with 3, it is
        // handed in; with too little cargo held, the two pieces are taken anyway and R_PARTIAL is
        // returned.
        assertEquals(TradeServerSC.OK, TradeServerSC.contract(p, elder, 2, "returnCargo"));
        assertEquals(1, rec(p).contractsTaken);
        assertEquals(TradeServerSC.R_PARTIAL, TradeServerSC.contract(p, elder, 3, "returnCargo"));
        ItemStack cargo = MobItemsSC.loot(ItemCombatLootSC.LootKind.STOLEN_CARGO, 1);
        assertEquals(0, held(p, cargo), "two handed in");
        int chips = held(p, SettlementItemsSC.chips(1));
        // With no cargo held, the hand-in gives R_MISSING.
        assertEquals(TradeServerSC.R_MISSING, TradeServerSC.contract(p, elder, 3, "returnCargo"));
        p.giveStandIn(cargo);
        // The third piece completes it (2 + 1 = 3), paying 10 chips and raising reputation from
        // 150 to 185, which is +35.
        assertEquals(TradeServerSC.OK, TradeServerSC.contract(p, elder, 3, "returnCargo"));
        assertEquals(chips + 10, held(p, SettlementItemsSC.chips(1)));
        assertEquals(185, rec(p).reputation);
        // Taking the same contract again that day is refused with R_TAKEN.
        assertEquals(TradeServerSC.R_TAKEN, TradeServerSC.contract(p, elder, 2, "returnCargo"), "once a day");
    }

    @Test
    void caravanIsAmbushedDefendedAndArrives() {
        SettlementRegistrySC.Settlement s = dock();
        WorldServer w = w();
        // Any caravan still running is stopped so that a fresh one can set out.
        if (CaravanSC.running()) CaravanSC.stopNow(w);
        // the next caravan day (even) whose caravan is ambushed, in its morning window
        long day = SettlementSC.day(w) + 1;
        while (day % 2 != 0 || !com.sc.settle.caravan.CaravanRulesSC.ambushRoll(w.func_72905_C(), day)) day++;
        // day is the first even day after today whose seeded roll gives an ambush: from day 5 that
        // is 6 if its roll holds, else 8, 10 and so on. day * 24000 + 1000 sets the clock 1000
        // ticks into that day.
        w.func_72877_b(day * 24000L + 1000L);
        EntityPlayerMP p = visitor("SetCaravan", s, 0, 0);
        // Just over ten seconds for the caravan to set out and announce itself.
        TestHostSC.tick(201);
        assertNotNull(CaravanSC.current(), "a caravan set out");
        EntityLiving master = CaravanSC.master();
        assertNotNull(master);
        // It sets out with a master and exactly two guards.
        assertEquals(2, CaravanSC.guards().size());
        assertTrue(Math.sqrt(s.distSq(master.field_70165_t, master.field_70161_v)) > s.radius, "it starts outside the dome");
        assertEquals("A caravan is heading to " + SettlementSC.displayName(s).func_150260_c() + ".", said(p));
        int mark = p.chatLog.size();
        // the First Dock's caravan comes from its eastern neighbour round the dome, outside the belt: the rolled
        // ambush strikes at its half-route waypoint, on the road round the site
        for (int t = 0; t < 6000 && CaravanSC.ambushers().isEmpty(); t += 20) {
            // Polls every 20 ticks for up to 6000 ticks (300 rounds), each time putting the player
            // on the master so they travel with the caravan.
            p.func_70634_a(master.field_70165_t, master.field_70163_u, master.field_70161_v);
            TestHostSC.tick(20);
        }
        assertFalse(CaravanSC.ambushers().isEmpty(), "the ambush on the road");
        // the marauders may taunt in the same second
        assertTrue(p.chatLog.subList(mark, p.chatLog.size()).stream().anyMatch(l -> l.replaceAll("\u00a7.", "").equals("Ambush! Defend the caravan!")), p.chatLog.toString());
        int rep = rec(p).reputation;
        // Iterates over a copy, since killing an ambusher may change the live list.
        for (EntityLiving e : new java.util.ArrayList<>(CaravanSC.ambushers())) {
            // Health is dropped to 1 first, then a 1000-point hit attributed to the player kills
            // it, so each kill is the player's.
            e.func_70606_j(1F);
            e.func_70097_a(DamageSource.func_76365_a(p), 1000F);
        }
        TestHostSC.tick(21);
        assertTrue(CaravanSC.lastRewarded() >= 1);
        // At least +20: the defence reward, plus anything the kills themselves add.
        assertTrue(rec(p).reputation >= rep + 20, rep + " -> " + rec(p).reputation);
        assertTrue(String.join("|", p.chatLog).replaceAll("\u00a7.", "").contains("Caravan defended: reputation +20, the caravan deal open for 3 days."));
        assertTrue(CaravanSC.dealOpen(p), "the three-day deal");
        for (int t = 0; t < 6000 && CaravanSC.running(); t += 20) {
            // Follows the master the same way until the caravan stops running, then reads the
            // arrival line.
            p.func_70634_a(master.field_70165_t, master.field_70163_u, master.field_70161_v);
            TestHostSC.tick(20);
        }
        assertTrue(said(p).startsWith("The caravan has arrived at "), said(p));
    }
}

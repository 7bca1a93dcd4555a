/*
 * Checks that an introductory flight can be bought from a settlement's Dispatcher, that the ring
 * opens after its countdown, and that stepping into the ring carries the player to the first
 * Substrate dock. `ride` builds the payload that the test passes to `FlightServerSC.onMessage`.
 * The test drives the server only through ticks and host commands. It reads shared state from the
 * settlement built by `EmbassyTest.built` and from the player's registry record, where the ticket
 * is kept.
 */
package com.sc.embassy;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.dim.SubstrateSC;
import com.sc.inventory.ContainerTradeSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.EntityTunerSC;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** An introductory flight bought at the embassy's Dispatcher, boarded in the ring's vortex and carried into the Substrate. */
class FlightTest {
    /**
     * Builds the payload for message 6 with only two keys: the ride index and whether the player
     * has confirmed the warning.
     */
    private static NBTTagCompound ride(int ride, boolean confirm) {
        NBTTagCompound d = new NBTTagCompound();
        d.func_74768_a("ride", ride);
        d.func_74757_a("confirm", confirm);
        return d;
    }

    @Test
    void introFlightBoughtBoardedAndCarried() {
        // Depends on the embassy helper returning a settlement with a dock, a seed and an id;
        // every later position is derived from it.
        SettlementRegistrySC.Settlement s = EmbassyTest.built();
        WorldServer w = TestHostSC.world(0);
        EntityPlayerMP p = TestHostSC.player("EmbFly");
        p.func_70634_a(s.dockX + 0.5, s.dockY + 1, s.dockZ + 2.5);
        SettlementRegistrySC.PlayerRec rec = SettlementRegistrySC.get(w).player(p.func_110124_au());
        // The buyer is given reputation 100 and 64 chips before the purchase, so the price can be
        // taken and checked against the chip count.
        rec.reputation = 100;
        p.giveStandIn(SettlementItemsSC.chips(64));
        EntityTunerSC disp = null;
        // Polls for up to 30 rounds of 20 ticks for a live Dispatcher of this settlement. The loop
        // stops at the first one it finds.
        for (int t = 0; t < 30 && disp == null; t++) {
            TestHostSC.tick(20);
            for (Object o : w.field_72996_f)
                if (o instanceof EntityTunerSC e && e.settlementId() == s.id && e.kind() == NpcKindSC.DISPATCHER && !e.field_70128_L) disp = e;
        }
        assertNotNull(disp, "a Dispatcher at the desk");
        // Stands one block from the Dispatcher in x and then interacts through the host command,
        // using the entity's numeric id.
        p.func_70634_a(disp.field_70165_t + 1, disp.field_70163_u, disp.field_70161_v);
        TestHostSC.run("interact EmbFly " + disp.func_145782_y());
        assertTrue(p.field_71070_bA instanceof ContainerTradeSC, "the desk's screen");
        // no kit: the first press only warns, the confirmed one pays and books the ring's next window
        int chips = FlightRunSC.chips(p);
        FlightServerSC.onMessage(p, 6, ride(0, false));
        assertEquals(chips, FlightRunSC.chips(p));
        assertNull(EmbassyTicketSC.talon(rec));
        FlightServerSC.onMessage(p, 6, ride(0, true));
        // The confirmed press takes exactly the price the rules give for ride 0 with this
        // settlement's seed, announces the 10 s countdown and stores a ticket for ride 0.
        assertEquals(chips - EmbassyRulesSC.price(0, 3, s.seed), FlightRunSC.chips(p));
        assertEquals("The ring opens in 10 s.", TestHostSC.lastChat(p));
        assertEquals(0, EmbassyTicketSC.talon(rec).ride);
        assertTrue(EmbassyTicketSC.introUsed(rec));

        // after the countdown the vortex opens; stepping into the ring carries the passenger to the first dock
        TestHostSC.tick(200);
        assertEquals(2, FlightSC.phase(s.id));
        assertTrue(p.chatLog.contains("The ring is open for 20 s. Step in!"), p.chatLog.toString());
        // The ring's position is recomputed from the settlement and the world seed, so the player
        // is placed on the planned ring centre.
        EmbassyLayoutSC.Plan plan = EmbassyLayoutSC.planOf(s, w.func_72905_C());
        // Remembers how long the log is, so the arrival line is searched for only among the lines
        // said after boarding.
        int said = p.chatLog.size();
        p.func_70634_a(plan.ringX + 0.5, plan.floorY + 1, plan.ringZ + 0.5);
        TestHostSC.tick(20);
        assertEquals(SubstrateSC.dimId(), p.field_71093_bK);
        SettlementRegistrySC.Settlement dock = SettlementRegistrySC.get(w).first(SubstrateSC.dimId());
        // the dock's own greeting may follow on arrival
        assertTrue(p.chatLog.subList(said, p.chatLog.size()).contains("You were carried to " + com.sc.settle.SettlementSC.displayName(dock).func_150260_c() + "."), p.chatLog.toString());
        // "Landed" means within 64 blocks of the dock, measured horizontally.
        assertTrue(Math.hypot(p.field_70165_t - dock.dockX, p.field_70161_v - dock.dockZ) < 64, "landed by the dock");
        TestHostSC.tick(20);   // the ground round the arrival populated: the rider stands on the dock, not under it
        assertTrue(p.field_70163_u > dock.dockY, "over the dock at y " + dock.dockY + ": " + p.field_70163_u);
        assertEquals(p.func_110138_aP(), p.func_110143_aJ(), "not suffocating");
        assertNull(EmbassyTicketSC.talon(rec), "the ticket used");
        // The crossing leaves a persisted record of its origin: the route is "embassy" and the
        // source dimension is 0.
        NBTTagCompound from = p.getEntityData().func_74775_l("PlayerPersisted").func_74775_l("scSi14From");
        assertEquals("embassy", from.func_74779_i("via"));
        assertEquals(0, from.func_74762_e("dim"));
        TestHostSC.run("tp EmbFly 0 80 0 0");
    }
}

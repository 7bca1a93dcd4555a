/*
 * Two tests on world -1414. The first forces an EMP storm and follows it through its warning, its
 * break, one pulse on an unsheltered player and its end, while a player under three blocks stays
 * untouched. The second queues a bridge echo squad for an arrival and shows that a second crossing
 * within the cooldown queues none. `until` advances ticks one at a time until a line appears and
 * then clears the log, so each call waits for a new line. `suited` puts a player in a fully
 * charged nano suit, standing on the ground at the given x/z.
 */
package com.sc.hazard;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.embassy.FlightSC;
import com.sc.emp.EmpSC;
import com.sc.emp.EmpStateSC;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.util.ArmorSuit;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** A forced EMP storm over two players in the Substrate, and a bridge echo queued for an arrival. */
class HazardTest {
    /**
     * Gives the last line without formatting codes.
     */
    static String chat(EntityPlayerMP p) {
        return TestHostSC.lastChat(p).replaceAll("§.", "");
    }

    /**
     * Searches the whole chat log, not just the last line, for a line starting with the text once
     * its codes are removed.
     */
    static boolean said(EntityPlayerMP p, String start) {
        return p.chatLog.stream().anyMatch(l -> l.replaceAll("§.", "").startsWith(start));
    }

    /** Ticks until the player has been told a line starting with the text (then forgets its chat); the ticks it took. */
    static int until(EntityPlayerMP p, String start, int max) {
        // With max 0 it never ticks and only checks the lines already said. It fails if the line
        // has not come, and clears the log so the next call waits for a new line.
        int t = 0;
        while (!said(p, start) && t < max) {
            TestHostSC.tick(1);
            t++;
        }
        assertTrue(said(p, start), p.func_70005_c_() + ": " + p.chatLog);
        p.chatLog.clear();
        return t;
    }

    static EntityPlayerMP suited(String name, WorldServer w, int x, int z) {
        EntityPlayerMP p = TestHostSC.player(name);
        // Enters the Substrate high up, at y 200, then moves down to the height the world gives
        // for that column. The player gets a fresh EMP state and full-charge nano armour, the
        // first item going to armour index 3.
        TestHostSC.enterSubstrate(p, x + 0.5, 200, z + 0.5);
        int y = w.func_72825_h(x, z);
        p.func_70634_a(x + 0.5, y, z + 0.5);
        EmpSC.save(p, new EmpStateSC());
        for (int slot = 0; slot < 4; slot++) {
            ItemStack s = new ItemStack(ModItems.ARMOR.get(ArmorSuit.NANO)[slot]);
            ItemArmorSC.setCharge(s, ItemArmorSC.capacityOf(s));
            p.field_71071_by.field_70460_b[3 - slot] = s;
        }
        return p;
    }

    @Test
    void forcedStormWarnsPulsesAndEnds() {
        WorldServer w = TestHostSC.world(-1414);
        // The two players stand 30 blocks apart in z.
        EntityPlayerMP open = suited("StormOpen", w, 80000, 80000), roofed = suited("StormRoof", w, 80000, 80030);
        // Three blocks at 3, 4 and 5 above the sheltered player's feet give the three solid blocks
        // of cover that the warning names.
        for (int dy = 3; dy <= 5; dy++) w.func_147449_b(80000, (int) roofed.field_70163_u + dy, 80030, Blocks.field_150348_b);
        TestHostSC.tick(1);
        try {
            open.chatLog.clear();
            // The warning is said within this call, since the following `until` has a max of 0.
            EmpStormSC.startNow(w, 100, 900);
            assertEquals(0, until(open, "An EMP storm is coming in 5 s! Powered gear will fail; take cover under 3 solid blocks.", 0));
            assertTrue(EmpStormSC.warning(w));
            // During the warning phase the storm does not yet block solar power at the checked
            // position.
            assertFalse(EmpStormSC.blocksSolar(w, 80000, 64, 80000));
            until(open, "The EMP storm breaks! Strikes every 20-40 s.", 120);
            assertTrue(EmpStormSC.active(w) && EmpStormSC.blocksSolar(w, 80000, 64, 80000));
            int t = until(open, "EMP! Your ", 820);
            // the break is told at the next schedule check, up to SCHEDULE_TICKS after the storm's start
            assertTrue(t >= StormRulesSC.PULSE_MIN - EmpStormSC.SCHEDULE_TICKS, "the first pulse 400-800 ticks in: " + t);
            int hit = 0;
            for (int i = 0; i < 4; i++) {
                int left = EmpSC.suppressedTicks(open, i);
                if (left > 0) {
                    hit++;
                    // The range 59 to 80 allows one tick to pass after the hit.
                    assertTrue(left >= 59 && left <= 80, "60-80 ticks: " + left);
                }
                assertEquals(0, EmpSC.suppressedTicks(roofed, i), "3 blocks overhead shelter");
            }
            assertEquals(1, hit, "one random piece");
            assertTrue(EmpStormSC.coveredFrom(w, roofed) && !EmpStormSC.coveredFrom(w, open));
            until(open, "The EMP storm is over.", 900);
            assertFalse(EmpStormSC.active(w));
        } finally {
            // Stops the storm and strips both suits even if an assertion failed.
            EmpStormSC.stopNow(w);
            for (EntityPlayerMP p : new EntityPlayerMP[] {open, roofed})
                for (int i = 0; i < 4; i++) p.field_71071_by.field_70460_b[i] = null;
        }
    }

    @Test
    void echoSquadQueuedForAnUnshelteredArrival() {
        WorldServer w = TestHostSC.world(-1414);
        EntityPlayerMP p = TestHostSC.player("EchoArr");
        // Moves the player to dimension 0 first, so the crossing into -1414 starts from there.
        if (p.field_71093_bK != 0) TestHostSC.host().server.func_71203_ab().func_72356_a(p, 0);
        p.func_70634_a(80200.5, 150, 80200.5);
        // Removes any echo cooldown and forces the roll to 0, so the arrival queues a squad; the
        // roll is reset to null in `finally`.
        p.getEntityData().func_82580_o(BridgeEchoSC.COOLDOWN_NBT);
        BridgeEchoSC.forceRoll(0f);
        try {
            int y = w.func_72825_h(80200, 80200);
            com.sc.dim.SubstrateEntrySC.grantArrival(p, com.sc.dim.SubstrateEntrySC.VIA_BRIDGE);
            assertTrue(FlightSC.carry(p, -1414, 80200.5, y, 80200.5, -1));
            // Fetches the player again by name after the crossing instead of reusing the old
            // reference.
            p = TestHostSC.player("EchoArr");
            assertEquals(-1414, p.field_71093_bK);
            assertEquals(1, BridgeEchoSC.waiting(p.func_110124_au()));
            // The cooldown stored on the player is the world time plus `COOLDOWN_TICKS`, within 2
            // ticks.
            assertEquals(w.func_82737_E() + BridgeEchoSC.COOLDOWN_TICKS, p.getEntityData().func_74763_f(BridgeEchoSC.COOLDOWN_NBT), 2);
            assertTrue(BridgeEchoSC.comeNow(p.func_110124_au()) > 0, "the squad spawns around the arrival");
            assertEquals(0, BridgeEchoSC.waiting(p.func_110124_au()));
            // a second crossing within the cooldown brings none, though the roll would
            BridgeEchoSC.crossed(p, 0, -1414, 80200.5, y, 80200.5, true);
            assertEquals(0, BridgeEchoSC.waiting(p.func_110124_au()));
        } finally {
            BridgeEchoSC.forceRoll(null);
        }
    }
}

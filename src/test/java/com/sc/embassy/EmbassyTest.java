package com.sc.embassy;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.embassy.client.RingBeamsSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** The guaranteed embassy generates, levelled, with its roster and self-repair; the finder, hint and beacons find it. */
class EmbassyTest {
    /** The guaranteed embassy, generated once, as a player comes to it (its view square). */
    static SettlementRegistrySC.Settlement built() {
        // The guaranteed site is worked out from the world alone, so both tests and FlightTest
        // reach the same embassy.
        WorldServer w = TestHostSC.world(0);
        EmbassySiteSC.Site g = EmbassySiteSC.guaranteed(w);
        // A player standing at the site brings its chunk into view, which is what builds the
        // embassy and its record; before that atCentre has nothing to return.
        TestHostSC.player("EmbGen").func_70634_a(g.x + 0.5, g.floorY + 1, g.z + 3.5);
        return SettlementRegistrySC.get(w).atCentre(0, g.x, g.z);
    }

    @Test
    void guaranteedEmbassyGeneratesLevelledWithItsRosterAndRepairs() {
        WorldServer w = TestHostSC.world(0);
        EmbassySiteSC.Site g = EmbassySiteSC.guaranteed(w);
        SettlementRegistrySC.Settlement s = built();
        assertNotNull(s, "the record made with the centre's chunk");
        assertTrue(SettlementSC.isEmbassy(s) && s.dim == 0 && s.hasDock && s.point("ring") != null);
        StructureEmbassyStartSC st = EmbassySC.mapGen(w).startAt(w, g.chunkX(), g.chunkZ());
        assertTrue(st.func_75069_d() && st.settlementId() == s.id && st.func_75073_b().size() > 1);
        assertTrue(w.func_147438_o(s.x, s.y, s.z) instanceof TileEntitySettlementCoreSC, "the core");

        // levelled: inside the level radius the ground ends at the floor, whatever the land was
        EmbassyLayoutSC.Plan p = EmbassyLayoutSC.planOf(s, w.func_72905_C());
        // Sixteen samples 22.5° apart on a circle 2 blocks inside levelRadius, so rounding never
        // lands a column on the rim. For k = 4 the angle is π/2: x = coreX, z = coreZ +
        // levelRadius - 2.
        for (int k = 0; k < 16; k++) {
            int x = p.coreX + (int) Math.round(Math.cos(k * Math.PI / 8) * (p.levelRadius - 2));
            int z = p.coreZ + (int) Math.round(Math.sin(k * Math.PI / 8) * (p.levelRadius - 2));
            // The scan stops at the first block below 120, so it only checks levelling if the
            // floor and anything built on it stay under y 120.
            int top = 120;
            while (top > 0 && w.func_147437_c(x, top, z)) top--;
            assertEquals(p.floorY, top, "column " + x + "," + z);
        }

        // the roster moves in while a player stands by: every slot's kind, once
        EntityPlayerMP pl = TestHostSC.player("EmbGen");
        pl.func_70634_a(s.x + 0.5, s.y + 1, s.z + 3.5);
        // Both lists are sorted by enum order, so only the count of each kind matters, not spawn
        // order.
        List<NpcKindSC> want = new ArrayList<>(), got = new ArrayList<>();
        for (SettlementRegistrySC.Slot sl : s.slots) want.add(NpcKindSC.values()[sl.kind]);
        Collections.sort(want);
        // Up to 8 rounds of 100 ticks (800 in all), stopping as soon as the roster matches.
        for (int t = 0; t < 8 && !want.equals(got); t++) {
            TestHostSC.tick(100);
            got.clear();
            for (Object o : w.field_72996_f) {
                // Dead entities are left out so an NPC that was replaced is not counted twice.
                if (o instanceof EntityTunerSC e && e.settlementId() == s.id && !e.field_70128_L) got.add(e.kind());
                if (o instanceof EntityWardenSC e && e.settlementId() == s.id && !e.field_70128_L) got.add(e.kind());
            }
            Collections.sort(got);
        }
        assertEquals(want, got);
        assertEquals(1, Collections.frequency(got, NpcKindSC.ELDER));
        assertEquals(2, Collections.frequency(got, NpcKindSC.DISPATCHER));
        assertEquals(6, Collections.frequency(got, NpcKindSC.SENTRY));

        // repair: a block knocked out of the embassy comes back; `where` now names the record
        int bx = s.x, by = s.y + 1, bz = s.z;
        while (w.func_147437_c(bx, by, bz) || w.func_147438_o(bx, by, bz) != null) bx++;
        Block was = w.func_147439_a(bx, by, bz);
        w.func_147468_f(bx, by, bz);
        w.func_73046_m().func_71203_ab().func_152605_a(pl.func_146103_bH());
        TestHostSC.run("as EmbGen /scembassy repair " + s.id);
        // Read after the repair; the reply must report every window rebuilt, n of n.
        int n = EmbassyRepairSC.windows(s).size();
        assertEquals(SettlementSC.displayName(s).func_150260_c() + " (id " + s.id + "): " + n + " of " + n + " windows rebuilt.",
                TestHostSC.lastChat(pl));
        assertSame(was, w.func_147439_a(bx, by, bz));
        TestHostSC.run("as EmbGen /scembassy where");
        assertTrue(TestHostSC.lastChat(pl).endsWith("built (settlement " + s.id + ")."), TestHostSC.lastChat(pl));
    }

    @Test
    @SuppressWarnings("unchecked")
    void finderHintAndBeaconsFindTheEmbassy() throws Exception {
        SettlementRegistrySC.Settlement s = built();
        String name = SettlementSC.displayName(s).func_150260_c();
        EntityPlayerMP p = TestHostSC.player("EmbFind");
        // the ring beacons within 2048 reach the client's own player when it comes back to the Overworld
        // set down on the ground: a fall from above would hurt the shared client player, or kill it and leave its
        // things at the spawn, where the respawned EmbFind below would pick them up
        int ground = TestHostSC.world(0).func_72825_h(0, 0);
        // Going to dimension -1 first makes the next teleport a return to the Overworld, which is
        // what fills the client's beacon list.
        TestHostSC.run("tp Player 0.5 80 0.5 -1");
        TestHostSC.run("tp Player 0.5 " + ground + " 0.5 0");
        // BEAMS is a private static list, read by reflection; renaming it breaks this test.
        Field f = RingBeamsSC.class.getDeclaredField("BEAMS");
        f.setAccessible(true);
        int[] ring = s.point("ring");
        assertTrue(((List<int[]>) f.get(null)).stream().anyMatch(b -> Arrays.equals(b, ring)), "the ring's beacon");

        // the one-time hint, 100 ticks after login, from where the player stands then
        p.func_70634_a(s.x + 300.5, 90, s.z + 0.5);
        TestHostSC.tick(100);
        assertEquals("An embassy, " + name + ", lies about 300 blocks to the west.", TestHostSC.lastChat(p));
        TestHostSC.run("respawn EmbFind");
        p = TestHostSC.player("EmbFind");
        // One tick past the 100-tick delay, so a second hint would already have been sent.
        TestHostSC.tick(101);
        assertTrue(p.chatLog.stream().noneMatch(l -> l.startsWith("An embassy")), "told once: " + p.chatLog);

        // the finder: a reading, then a 40-tick cooldown, then only in the Overworld
        p.func_70634_a(s.x + 0.5, 90, s.z - 999.5);
        TestHostSC.run("give EmbFind SiliconAge:embassyFinder");
        TestHostSC.run("use EmbFind");
        assertEquals(name + ": south, 1000 blocks.", TestHostSC.lastChat(p));
        int said = p.chatLog.size();
        TestHostSC.run("use EmbFind");
        assertEquals(said, p.chatLog.size(), "cooling down");
        // Waits out the 40-tick cooldown, so the next refusal can only come from the dimension.
        TestHostSC.tick(40);
        TestHostSC.run("tp EmbFind 0 80 0 -1");
        TestHostSC.run("use EmbFind");
        assertEquals("The finder works only in the Overworld.", TestHostSC.lastChat(p));
        // Back to the Overworld ground, so later tests do not start in dimension -1.
        TestHostSC.run("tp EmbFind 0.5 " + ground + " 0.5 0");
    }
}

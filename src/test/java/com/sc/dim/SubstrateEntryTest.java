/*
 * Tests the Substrate's entry rules. cross moves a player into a dimension directly, so whether
 * they may stay is decided only by the grant made with grantArrival. Without a current grant, the
 * arrival is queued and sent back on the next tick; with one, the player stays, gets Resistance
 * and the welcome, and the persisted data records that they have been here and where they came
 * from. The second test checks that portals there only hold the cooldown and that beds refuse.
 */
package com.sc.dim;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** Strict entry and the teleport queue, the arrival grant, dead portals and refused beds in the Substrate. */
class SubstrateEntryTest {
    private static final int X = 40000, Z = 40000;

    /**
     * Gives the named player footing at (X, 100, Z) in dimension 0 and lets 2 ticks pass, so the
     * return spot checked later is known.
     */
    private static EntityPlayerMP standInOverworld(String name) {
        EntityPlayerMP p = TestHostSC.player(name);
        WorldServer w = TestHostSC.world(0);
        w.func_147449_b(X, 99, Z, Blocks.field_150348_b);
        p.func_70634_a(X + 0.5, 100, Z + 0.5);
        TestHostSC.tick(2);
        return p;
    }

    /**
     * Changes dimension without a portal or bridge, leaving the entry rules alone to decide.
     */
    private static void cross(EntityPlayerMP p, int dim) {
        TestHostSC.host().server.func_71203_ab().func_72356_a(p, dim);
    }

    @Test
    void unlawfulArrivalIsSentBackAndGrantLetsIn() {
        EntityPlayerMP p = standInOverworld("entryP");
        assertTrue(p.field_70122_E);
        cross(p, -1414);
        assertEquals(-1414, p.field_71093_bK);
        // A refusal does not move the player at once: they are still in -1414, queued, until the
        // next tick runs.
        assertTrue(TeleportQueueSC.queued(p), "the refused arrival is queued to go back");
        TestHostSC.tick(1);
        assertEquals(0, p.field_71093_bK, "sent back on the next tick");
        // The return may land up to 8.5 blocks from the start on each horizontal axis and within
        // half a block of height 100.
        assertEquals(X + 0.5, p.field_70165_t, 8.5);
        assertEquals(Z + 0.5, p.field_70161_v, 8.5);
        assertEquals(100, p.field_70163_u, 0.5);
        assertEquals("The Substrate refuses you: you are sent back.", TestHostSC.lastChat(p));

        // a grant expires after 100 ticks
        SubstrateEntrySC.grantArrival(p, SubstrateEntrySC.VIA_BRIDGE);
        // 101 ticks is one past the 100-tick lifetime, so the grant has lapsed before the
        // crossing.
        TestHostSC.tick(101);
        cross(p, -1414);
        TestHostSC.tick(1);
        assertEquals(0, p.field_71093_bK, "an expired grant is no way in");

        // a fresh bridge grant: Resistance II, the welcome once, and where they came from
        int said = p.chatLog.size();
        // The chat count is taken before the grant, so only this arrival's lines are compared.
        SubstrateEntrySC.grantArrival(p, SubstrateEntrySC.VIA_BRIDGE);
        cross(p, -1414);
        TestHostSC.tick(1);
        assertEquals(-1414, p.field_71093_bK);
        PotionEffect res = p.func_70660_b(Potion.field_76429_m);
        assertNotNull(res);
        assertEquals(1, res.func_76458_c());
        // Resistance must last between 191 and 200 ticks, allowing for the tick already run since
        // arrival.
        assertTrue(res.func_76459_b() > 190 && res.func_76459_b() <= 200, "" + res.func_76459_b());
        assertEquals(java.util.List.of("You have entered the Substrate.", "Your handbook has a chapter on this world."),
                p.chatLog.subList(said, p.chatLog.size()));
        // Arrival data is read from the PlayerPersisted sub-compound, which Forge keeps for a
        // player across death.
        NBTTagCompound kept = p.getEntityData().func_74775_l("PlayerPersisted");
        assertTrue(kept.func_74767_n(SubstrateEntrySC.NBT_SEEN));
        NBTTagCompound from = kept.func_74775_l(SubstrateEntrySC.NBT_FROM);
        assertEquals(0, from.func_74762_e("dim"));
        assertEquals("bridge", from.func_74779_i("via"));
        assertEquals(X + 0.5, from.func_74769_h("x"), 8.5);

        // Out and back in with a fresh grant: with the seen flag already set, no welcome is
        // expected.
        cross(p, 0);
        said = p.chatLog.size();
        SubstrateEntrySC.grantArrival(p, SubstrateEntrySC.VIA_BRIDGE);
        cross(p, -1414);
        TestHostSC.tick(1);
        assertEquals(-1414, p.field_71093_bK);
        assertEquals(said, p.chatLog.size(), "no second welcome");
    }

    @Test
    void portalsAreDeadAndBedsRefused() {
        EntityPlayerMP p = TestHostSC.player("portalP");
        TestHostSC.enterSubstrate(p, X + 100.5, 120, Z + 0.5);
        WorldServer w = TestHostSC.world(-1414);
        int x = X + 100, y = 120, z = Z;
        w.func_147449_b(x, y - 1, z, Blocks.field_150348_b);
        w.func_147449_b(x, y, z, Blocks.field_150427_aO);
        p.func_70634_a(x + 0.5, y, z + 0.5);
        // The cooldown is zeroed so that a value of 30 or more afterwards must come from the dead
        // portal.
        p.field_71088_bW = 0;
        TestHostSC.tick(10);
        assertTrue(p.field_71088_bW >= 30, "portal cooldown held: " + p.field_71088_bW);
        assertTrue(p.chatLog.stream().anyMatch(s -> s.startsWith("This portal is dead.")), p.chatLog.toString());
        assertEquals(-1414, p.field_71093_bK);

        w.func_147449_b(x, y, z, Blocks.field_150350_a);
        // Meta 0 at z and meta 8 at z + 1 form the two halves of one bed; the click below lands on
        // the first half.
        w.func_147465_d(x + 2, y, z, Blocks.field_150324_C, 0, 3);
        w.func_147465_d(x + 2, y, z + 1, Blocks.field_150324_C, 8, 3);
        p.useOnBlockStandIn(x + 2, y, z, 1);
        assertTrue(TestHostSC.lastChat(p).startsWith("Beds don't work in the Substrate."), TestHostSC.lastChat(p));
    }
}

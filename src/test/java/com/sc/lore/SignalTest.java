package com.sc.lore;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.mob.EntityHollowShellSC;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** A rolled day's signal starts near a player, a player at the crossing finds the guarded cache, it ends after its time. */
class SignalTest {
    @Test
    void signalStartsCacheIsGuardedAndItEnds() {
        WorldServer w = TestHostSC.world(-1414);
        long seed = w.func_72905_C(), time0 = w.func_72820_D();
        EntityPlayerMP p = TestHostSC.player("signalP");
        TestHostSC.enterSubstrate(p, 40100.5, 120, 40100.5);
        p.field_71075_bZ.field_75098_d = true; // the shells don't hunt a creative finder
        p.field_71075_bZ.field_75102_a = true; // and, as in creative, no AI targets him
        // the signal starts by a random player in the Substrate and its patrol grows by player: the others go to a ledge at home
        TestHostSC.world(0).func_147449_b(0, 249, 0, Blocks.field_150348_b);
        for (Object o : new java.util.ArrayList<>(w.field_73010_i))
            if (o instanceof EntityPlayerMP q && q != p && !q.func_70089_S()) q.respawnStandIn();
            else if (o instanceof EntityPlayerMP q && q != p) {
                TestHostSC.run("tp " + q.func_70005_c_() + " 0.5 250 0.5 0");
                // Fall distance is cleared so the teleport costs no fall damage.
                q.field_70143_R = 0;
            }
        // Stone under the finder, so he stands at y 120.
        w.func_147449_b(40100, 119, 40100, Blocks.field_150348_b);
        long day = 1;
        while (!SignalRulesSC.rolls(seed, day) || SignalRulesSC.crossingFor(seed, day, 40100, 40100) == null) day++;
        int start = SignalRulesSC.startOf(seed, day);
        assertTrue(start >= 1000 && start <= 20000);
        try {
            // The start tick within that day, for example day 3 with start 5000 gives 77000.
            w.func_72877_b(day * 24000 + start);
            TestHostSC.tick(SignalRulesSC.CHECK_TICKS);
            SignalDataSC d = SignalDataSC.get(w);
            assertTrue(d.on, "the signal is on");
            assertEquals(SignalRulesSC.DURATION_TICKS, d.endAt - d.startAt);
            double dist = Math.hypot(d.x - 40100, d.z - 40100);
            // The 300 to 800 band is widened by 256 each way, as the crossing lies on the
            // 256-block grid checked next.
            assertTrue(dist >= 300 - 256 && dist <= 800 + 256, "crossing " + dist + " blocks away");
            assertEquals(0, d.x % 256);
            assertTrue(TestHostSC.lastChat(p).matches("A signal: [a-z-]+, " + Math.round(dist) + " blocks away\\."),
                    TestHostSC.lastChat(p));

            p.func_70634_a(d.x + 10.5, d.y, d.z + 0.5);
            // Chests already there before the check tick are recorded so that only a newly placed
            // chest counts as the cache.
            java.util.Set<TileEntity> found = chestsBy(w, d);   // the ground's own chests (a wreck's) are not the cache
            TestHostSC.tick(SignalRulesSC.CHECK_TICKS);
            assertTrue(d.cacheDone);
            assertEquals("The cache is guarded!", TestHostSC.lastChat(p));
            TileEntity chest = null;
            for (TileEntity t : chestsBy(w, d)) if (!found.contains(t)) chest = t;
            assertInstanceOf(IInventory.class, chest, "a loot chest by the crossing");
            int loot = 0;
            for (int s = 0; s < ((IInventory) chest).func_70302_i_(); s++) if (((IInventory) chest).func_70301_a(s) != null) loot++;
            assertTrue(loot > 0);
            long shells = w.field_72996_f.stream().filter(e -> e instanceof EntityHollowShellSC
                    && Math.abs(((EntityHollowShellSC) e).field_70165_t - d.x) < 48).count();
            assertTrue(shells >= 3, shells + " shells");

            // Moves the clock straight to the signal's end.
            w.func_82738_a(d.endAt);
            TestHostSC.tick(SignalRulesSC.CHECK_TICKS);
            assertFalse(d.on);
            assertEquals("The signal fades.", TestHostSC.lastChat(p));
        } finally {
            // Puts the clock back near where it started, even after a failed assertion.
            w.func_72877_b(time0 + SignalRulesSC.CHECK_TICKS * 3L);
        }
    }

    /** The chests within 8 blocks of the crossing, 4 below to 8 above it. */
    private static java.util.Set<TileEntity> chestsBy(WorldServer w, SignalDataSC d) {
        java.util.Set<TileEntity> out = new java.util.HashSet<>();
        for (int dx = -8; dx <= 8; dx++)
            for (int dz = -8; dz <= 8; dz++)
                for (int y = d.y - 4; y <= d.y + 8; y++)
                    if (w.func_147439_a(d.x + dx, y, d.z + dz) == Blocks.field_150486_ae) out.add(w.func_147438_o(d.x + dx, y, d.z + dz));
        return out;
    }
}

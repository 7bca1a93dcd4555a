package com.sc.hazard;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.init.ModItems;
import com.sc.radiation.RadiationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** Radiation exposure: a player in the Rift gains dose each second (none in a full lead suit) and past the limit
 *  takes radiation sickness; under the First Dock's dome, beside an RTG vent, the core pays and no dose is gained. */
class RadiationTest {
    @Test
    void riftDosesAndSickensTheDomeShelters() {
        long seed = TestHostSC.world(SubstrateSC.dimId()).func_72905_C();
        int x = -1, z = -1;
        // Searches cells 150 to 174 on both axes for the first one of kind 4. Cells are 256
        // blocks, so cx = 150 gives x = 38 548. If none is found, x and z stay -1 and the level
        // assertion fails.
        for (int cx = 150; cx < 175 && x < 0; cx++)
            for (int cz = 150; cz < 175 && x < 0; cz++)
                if (SubstrateCellsSC.pureKind(seed, cx, cz) == 4) { x = cx * 256 + 148; z = cz * 256 + 128; }
        EntityPlayerMP p = TestHostSC.player("RadP");
        TestHostSC.enterSubstrate(p, x + 0.5, 200, z + 0.5);
        WorldServer w = (WorldServer) p.field_70170_p;
        p.func_70634_a(x + 0.5, w.func_72825_h(x, z), z + 0.5);
        RadiationSC.setDose(p, 0F);
        float level = RadiationSC.levelAt(p);
        assertTrue(level >= 2F, "the Rift near the Pillar: " + level);
        // 60 ticks is 3 s, so the dosimeter reads 3 × level.
        TestHostSC.tick(60);
        TestHostSC.run("give RadP SiliconAge:dosimeter");
        TestHostSC.run("use RadP");
        assertEquals("Radiation here: " + RadiationSC.fmt(level) + "; your dose: " + RadiationSC.fmt(3 * level) + ".",
                TestHostSC.lastChat(p).replaceAll("\u00a7.", ""), "three seconds' dose");

        // a full lead suit keeps the dose where it is
        for (int t = 0; t < 4; t++) p.func_70062_b(4 - t, new ItemStack(ModItems.leadSuit[t]));
        RadiationSC.setDose(p, 0F);
        TestHostSC.tick(40);
        assertEquals(0F, RadiationSC.doseOf(p), "a full lead suit");
        for (int t = 0; t < 4; t++) p.func_70062_b(4 - t, null);

        // past the limit (the login's 3 s of safety over) radiation sickness hurts; the dose alone did not
        float hp = p.func_110143_aJ();
        // Full health first, so any loss below comes from the sickness.
        assertEquals(p.func_110138_aP(), hp);
        RadiationSC.setDose(p, RadiationSC.LIMIT);
        TestHostSC.tick(20);
        assertTrue(p.func_110143_aJ() < hp, "sickness past " + RadiationSC.LIMIT + ": " + p.func_110143_aJ());

        // the First Dock's dome, built as the player comes to it, with an RTG vent inside it: the core pays, no dose
        com.sc.settle.gen.SettlementLayoutSC.Plan first = com.sc.embassy.FlightTargetsSC.firstPure(seed);
        // Standing by the First Dock's core builds it, so the registry has it next.
        p.func_70634_a(first.coreX + 0.5, first.floorY + 1, first.coreZ + 3.5);
        SettlementRegistrySC.Settlement s = null;
        for (SettlementRegistrySC.Settlement r : SettlementSC.registry(w).all()) if (r.first) s = r;
        assertNotNull(s, "the First Dock");
        int[] plaza = s.point("plaza");
        // The vent goes 2 blocks off the plaza point; the old block and metadata are kept to put
        // back in finally.
        int vx = plaza[0], vy = plaza[1], vz = plaza[2] + 2;
        Block was = w.func_147439_a(vx, vy, vz);
        int wasMeta = w.func_72805_g(vx, vy, vz);
        w.func_147465_d(vx, vy, vz, SubstrateWildBlocksSC.vent, 3, 3);
        try {
            p.func_70634_a(plaza[0] + 0.5, plaza[1], plaza[2] + 0.5);
            // 20 ticks under the dome before the dose is zeroed, so the sickness left from above
            // has no bearing.
            TestHostSC.tick(20);
            RadiationSC.setDose(p, 0F);
            assertTrue(RadiationSC.levelAt(p) > 0F, "the vent's radiation under the dome");
            TestHostSC.tick(40);
            assertEquals(0F, RadiationSC.doseOf(p), "the core paid for it");
        } finally {
            w.func_147465_d(vx, vy, vz, was, wasMeta, 3);
            // Logged out, so RadP does not linger in the Substrate for later tests.
            TestHostSC.run("logout RadP");
        }
    }
}

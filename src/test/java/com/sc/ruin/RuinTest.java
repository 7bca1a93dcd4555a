/*
 * Drives a test server through commands to check two Substrate relics. The Ruin Finder's chat
 * reading must agree with itself: its compass direction and rounded distance are recomputed from
 * the coordinates it names. The hall at those coordinates must have a floor, roof and wall where
 * expected, with a bounded number of resident mobs. The sealed crumb opens at most three times a
 * day. Each test ends by teleporting its player back to dimension 0.
 */
package com.sc.ruin;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.dim.SubstrateSC;
import com.sc.init.ModItems;
import com.sc.mob.EntityMimicSC;
import com.sc.mob.EntitySentryDroneSC;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** The Ruin Finder's reading, the lithograph hall it points to, and the sealed crumb's daily cap. */
class RuinTest {
    /**
     * Eight compass names, clockwise from north in 45-degree steps; index i covers bearings within
     * 22.5 degrees of i * 45.
     */
    private static final String[] DIRS = {"north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"};

    @Test
    void ruinFinderPointsToALithographHallThatGeneratesWithResidents() {
        EntityPlayerMP p = TestHostSC.player("RuinFind");
        TestHostSC.run("give RuinFind SiliconAge:ruinFinder");
        TestHostSC.run("use RuinFind");
        // Used outside the Substrate, the finder only answers in chat, and the held item's damage
        // value, which counts spent readings, stays 0.
        assertEquals("The finder works only in the Substrate.", TestHostSC.lastChat(p));
        assertEquals(0, p.func_70694_bm().func_77960_j(), "no reading used up outside the Substrate");

        p.field_71133_b.func_71203_ab().func_152605_a(p.func_146103_bH()); // an op may step in without the bridge
        TestHostSC.run("tp RuinFind 20000.5 120 20000.5");
        TestHostSC.run("tp RuinFind 20000.5 120 20000.5 " + SubstrateSC.dimId());
        TestHostSC.run("use RuinFind");
        // The reading names a compass direction, a rounded distance and the hall's x and z, and
        // each is checked against the others below.
        Matcher m = Pattern.compile("Lithograph hall: ([a-z-]+), (\\d+) blocks, at (-?\\d+), (-?\\d+)\\.").matcher(TestHostSC.lastChat(p));
        assertTrue(m.matches(), TestHostSC.lastChat(p));
        int x = Integer.parseInt(m.group(3)), z = Integer.parseInt(m.group(4)), dx = x - 20000, dz = z - 20000;
        // Distance is measured from the block corner (20000, 20000), not from the .5 position the
        // player stands on.
        assertEquals(Math.round(Math.hypot(dx, dz)), Long.parseLong(m.group(2)));
        assertTrue(Math.hypot(dx, dz) >= 48, "never the player's own feet");
        // The bearing atan2(dx, -dz) treats -z as north and +x as east. For dx=100, dz=0 it is 90
        // degrees, 90/45 + 8 = 10 and 10 % 8 = 2, which gives "east". The +8 keeps west-side
        // bearings, which are negative, from producing a negative index.
        assertEquals(DIRS[(int) (Math.round(Math.toDegrees(Math.atan2(dx, -dz)) / 45 + 8) % 8)], m.group(1));
        assertEquals(1, p.func_70694_bm().func_77960_j(), "one of 8 readings used");

        // the hall, where the player goes: a 25x25 hall with a floor at 30..40 and its residents, once
        WorldServer w = TestHostSC.world(SubstrateSC.dimId());
        TestHostSC.run("tp RuinFind " + x + ".5 120 " + z + ".5 " + SubstrateSC.dimId());
        int floor = -1;
        // Scans upward from 30, one block in from the centre, and keeps the first ruin block;
        // floor stays -1 if none lies within 30..40.
        for (int y = 30; y <= 40 && floor < 0; y++) if (w.func_147439_a(x + 1, y, z + 1) == RuinBlocksSC.ruin) floor = y;
        assertTrue(floor >= 30, "the hall's floor");
        // The roof lies 8 above the floor, and x + 12 is the east edge of a 25-wide hall centred
        // on x.
        assertSame(RuinBlocksSC.ruin, w.func_147439_a(x + 1, floor + 8, z), "its roof");
        assertSame(RuinBlocksSC.ruin, w.func_147439_a(x + 12, floor + 4, z + 1), "its east wall");
        int mimics = 0, drones = 0;
        for (Object o : w.field_72996_f) {
            // Only living entities within 13 blocks of the centre on both axes count, which covers
            // the hall's 12 blocks either side plus one.
            if (!(o instanceof EntityLiving e) || Math.abs(e.field_70165_t - x) > 13 || Math.abs(e.field_70161_v - z) > 13) continue;
            if (o instanceof EntityMimicSC) mimics++;
            if (o instanceof EntitySentryDroneSC) drones++;
            // Every mimic and drone in range must answer func_104002_bU with true, as residents
            // that stay.
            if (o instanceof EntityMimicSC || o instanceof EntitySentryDroneSC) assertTrue(e.func_104002_bU(), "residents stay");
        }
        assertTrue(mimics >= 2 && mimics <= 4 && drones >= 2 && drones <= 3, mimics + " mimics, " + drones + " drones");
        TestHostSC.run("tp RuinFind 20000.5 90 20000.5 0");
    }

    @Test
    void sealedCrumbOpensThreeTimesADay() {
        EntityPlayerMP p = TestHostSC.player("RuinCrumb");
        p.field_71133_b.func_71203_ab().func_152605_a(p.func_146103_bH());
        TestHostSC.run("tp RuinCrumb 20100.5 120 20100.5");
        TestHostSC.run("tp RuinCrumb 20100.5 120 20100.5 " + SubstrateSC.dimId());
        // Five sealed crumbs: the relic item with ItemRelicSC.SEALED_CRUMB as its damage value.
        TestHostSC.run("give RuinCrumb SiliconAge:relicSC 5 " + ItemRelicSC.SEALED_CRUMB);
        // Each of the first three uses reports the day's count, from 1 / 3 up to 3 / 3.
        for (int i = 1; i <= 3; i++) {
            TestHostSC.run("use RuinCrumb");
            assertEquals("The seal breaks (" + i + " / 3 today).", TestHostSC.lastChat(p));
        }
        TestHostSC.run("use RuinCrumb");
        assertEquals("You can open only 3 sealed crumbs a day.", TestHostSC.lastChat(p));
        // 5 given minus 3 opened leaves 2 in the held stack; the refused fourth use takes none.
        assertEquals(2, p.func_70694_bm().field_77994_a, "the fourth stays sealed");
        int crumbs = 0;
        // Counts singular crumbs over the whole main inventory, since they may land in any slot;
        // three opened seals give three in total.
        for (ItemStack s : p.field_71071_by.field_70462_a) if (s != null && s.func_77973_b() == ModItems.singularCrumb) crumbs += s.field_77994_a;
        assertEquals(3, crumbs);
        TestHostSC.run("tp RuinCrumb 20100.5 90 20100.5 0");
    }
}

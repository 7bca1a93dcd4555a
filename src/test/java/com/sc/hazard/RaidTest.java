/*
 * Tests a settlement raid. A settlement is found near x/z 85000 and generated by the player's
 * arrival. A raid is then refused on Peaceful, started and called off when its wave is removed,
 * won over three killed waves for reputation and chips, and lost when the defender stays out of
 * reach, which closes trade for a day. `raiders` finds a raid's living entities by the settlement
 * id stored in their NBT. `chips` counts the player's chip items, and `told` searches the chat
 * log.
 */
package com.sc.hazard;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.dim.SubstrateSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.gen.SettlementLayoutSC;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** A raid on a settlement generated near x/z 85000 - refused on Peaceful, called off, three waves beaten and won, lost when left alone. */
class RaidTest {
    /**
     * Keeps only living entities that carry `RAIDER_NBT` with a value equal to this settlement's
     * id.
     */
    static List<EntityLiving> raiders(WorldServer w, int id) {
        List<EntityLiving> out = new ArrayList<>();
        for (Object o : w.field_72996_f)
            if (o instanceof EntityLiving e && e.func_70089_S() && e.getEntityData().func_74764_b(RaidSC.RAIDER_NBT)
                    && e.getEntityData().func_74762_e(RaidSC.RAIDER_NBT) == id) out.add(e);
        return out;
    }

    /**
     * Compares items against a one-chip stack and sums the stack sizes across the main inventory,
     * not the armour slots.
     */
    static int chips(EntityPlayerMP p) {
        ItemStack chip = SettlementItemsSC.chips(1);
        int n = 0;
        for (ItemStack i : p.field_71071_by.field_70462_a) if (i != null && i.func_77973_b() == chip.func_77973_b()) n += i.field_77994_a;
        return n;
    }

    /**
     * Matches a substring anywhere in any line, once formatting codes are removed.
     */
    static boolean told(EntityPlayerMP p, String line) {
        return p.chatLog.stream().anyMatch(l -> l.replaceAll("\u00a7.", "").contains(line));
    }

    @Test
    void raidRefusedCalledOffWonAndLost() {
        TestHostSC.host();
        WorldServer w = TestHostSC.world(SubstrateSC.dimId());
        SettlementLayoutSC.Site site = null;
        // Tries r from 166 to 189 at 166 until a site is found. If none is found, `site` stays
        // null and the next use of it fails.
        for (int r = 166; site == null && r < 190; r++) site = SettlementLayoutSC.site(w.func_72905_C(), r, 166);
        EntityPlayerMP p = TestHostSC.player("RaidGuard");
        // the player comes to it: its view square generates the settlement
        TestHostSC.enterSubstrate(p, site.x + 0.5, SettlementLayoutSC.plan(w.func_72905_C(), site).floorY + 1, site.z + 3.5);
        SettlementRegistrySC reg = SettlementSC.registry(w);
        // The record is looked up by dimension id and the site's centre.
        SettlementRegistrySC.Settlement s = reg.atCentre(w.field_73011_w.field_76574_g, site.x, site.z);
        assertNotNull(s, "the generated settlement's record");
        int[] plaza = s.point("plaza");
        TestHostSC.enterSubstrate(p, plaza[0] + 0.5, plaza[1], plaza[2] + 0.5);
        TestHostSC.tick(200);                       // the settlement's greeting (Trust, chips) comes first
        SettlementRegistrySC.PlayerRec pr = reg.player(p.func_110124_au());
        // Reputation 150 is the baseline for the reputation checks below; `rollDay` is called for
        // the current settlement day.
        pr.reputation = 150;
        pr.rollDay(SettlementSC.day(w));

        EnumDifficulty was = w.field_73013_u;
        w.field_73013_u = EnumDifficulty.PEACEFUL;
        assertFalse(RaidSC.startNow(w, s, p), "no raid on Peaceful");
        // Restores the saved difficulty, using Normal instead when it was Peaceful, so the later
        // raids can start.
        w.field_73013_u = was == EnumDifficulty.PEACEFUL ? EnumDifficulty.NORMAL : was;
        assertFalse(RaidSC.running(s.id));

        // called off: the first wave removed alive ends the raid at the next step, paying nothing
        assertTrue(RaidSC.startNow(w, s, p));
        assertFalse(RaidSC.startNow(w, s, p), "one raid at a time");
        assertTrue(told(p, "is under attack!"), p.chatLog.toString());
        List<EntityLiving> wave = raiders(w, s.id);
        assertFalse(wave.isEmpty());
        // The wave is removed alive, not killed. The next step ends the raid, with no reputation
        // change and trade still open.
        wave.forEach(EntityLiving::func_70106_y);
        assertTrue(RaidSC.stepNow(w, s.id));
        assertFalse(RaidSC.running(s.id));
        assertEquals(150, pr.reputation);
        assertFalse(RaidSC.tradeClosed(w, s));

        // won: each wave spawns outside the settlement and is killed; after the third the defender is paid
        p.chatLog.clear();
        int rep0 = pr.reputation;
        int chips0 = chips(p);
        assertTrue(RaidSC.startNow(w, s, p));
        // Each pass checks that the wave number equals n and that every raider spawned outside the
        // settlement's radius, then kills them. It ticks in steps of 20, up to 400 ticks, until
        // the wave number moves on.
        for (int n = 0; n < 3; n++) {
            assertEquals(n, RaidSC.wave(s.id));
            wave = raiders(w, s.id);
            assertFalse(wave.isEmpty(), "wave " + n);
            for (EntityLiving e : wave) {
                assertTrue(s.distSq(e.field_70165_t, e.field_70161_v) > (double) s.radius * s.radius, "spawned outside");
                e.func_70606_j(0);
                e.func_70645_a(DamageSource.field_76380_i);
            }
            for (int t = 0; t < 400 && RaidSC.wave(s.id) == n; t += 20) TestHostSC.tick(20);
        }
        assertFalse(RaidSC.running(s.id));
        assertTrue(told(p, "The raid is beaten off!"), p.chatLog.toString());
        // The rewards for winning depend only on the settlement's size, through `RaidRulesSC`.
        assertEquals(rep0 + RaidRulesSC.rep(s.size), pr.reputation);
        assertEquals(chips0 + RaidRulesSC.chips(s.size), chips(p));
        assertFalse(RaidSC.tradeClosed(w, s));

        // lost: no defender on the field for a minute - the settlement closes its trade for a day
        p.chatLog.clear();
        assertTrue(RaidSC.startNow(w, s, p));
        // 48 blocks beyond the raid's reach east of the centre, standing on the ground there,
        // counts as no defender on the field.
        int ax = s.x + RaidRulesSC.reach(s.size) + 48;
        p.func_70634_a(ax + 0.5, w.func_72825_h(ax, s.z), s.z + 0.5);
        // Ticks in steps of 20, up to 1400 ticks, until the raid ends.
        for (int t = 0; t < 1400 && RaidSC.running(s.id); t += 20) TestHostSC.tick(20);
        assertFalse(RaidSC.running(s.id));
        assertTrue(told(p, "The raid was lost."), p.chatLog.toString());
        assertTrue(RaidSC.tradeClosed(w, s));
        // At one tick past a 24000-tick day, trade is no longer closed.
        assertFalse(RaidSC.tradeClosed(s, w.func_72820_D() + 24001));
    }
}

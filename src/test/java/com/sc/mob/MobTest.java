/*
 * Runs the mob systems on the test host end to end, each test with its own player name and distant
 * coordinates. The tests cover the spawn director around a survival player in the Substrate, with
 * fixed checks of spawn weights, elite chance and trophy bad-luck factors, and a spawn egg used by
 * command. They also cover a trophy restored at an armour station powered through a cable, the
 * Warden's loot split by a restored damage log, and the Scrapper collecting a tagged death pile.
 */
package com.sc.mob;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.arena.ArenaDataSC;
import com.sc.arena.ArenaWorldSC;
import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.item.ItemBladeSC;
import com.sc.item.ItemWeaponSC;
import com.sc.ruin.RuinLayoutSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.tileentity.TileEntityArmorStationSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SiliconMaterial;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** The spawn director, spawn eggs, trophy restoration, the Warden's loot and the Scrapper. */
class MobTest {
    /** The player's last chat line without its colour codes. */
    private static String said(EntityPlayerMP p) {
        // Strips each § colour code together with the character after it.
        return TestHostSC.lastChat(p).replaceAll("\u00a7.", "");
    }

    /**
     * Sums the main-inventory stacks with the same item and damage value; armour slots are not
     * counted and NBT is ignored.
     */
    private static int count(EntityPlayerMP p, ItemStack like) {
        int n = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a)
            if (s != null && s.func_77973_b() == like.func_77973_b() && s.func_77960_j() == like.func_77960_j()) n += s.field_77994_a;
        return n;
    }

    @Test
    void spawnDirectorFillsTheSubstrateAroundASurvivalPlayerOnly() {
        EntityPlayerMP p = TestHostSC.player("MobDirector");
        TestHostSC.enterSubstrate(p, 60000.5, 200, 60000.5);
        WorldServer w = (WorldServer) p.field_70170_p;
        // Places the player one block above the height the world reports for that column, so
        // spawns are measured from the ground.
        p.func_70634_a(60000.5, w.func_72976_f(60000, 60000) + 1, 60000.5);
        int hostile = 0;
        // The rule is set back to false in finally even if an assertion fails.
        w.func_82736_K().func_82769_a("doMobSpawning", "true");
        try {
            for (int t = 0; t < 4000 && hostile == 0; t += 200) {   // the director tries every 200 ticks, by chance
                TestHostSC.tick(200);
                for (Object o : w.field_72996_f) {
                    // Only living hostile mobs within 64 blocks (squared distance 4096) count, and
                    // every one must carry the Substrate birth mark and be a Substrate native.
                    if (!(o instanceof EntityLiving e) || !(o instanceof IMob) || e.func_70068_e(p) > 64 * 64) continue;
                    assertTrue(BornInSubstrateSC.isBorn(e), "a director's spawn is born in the Substrate: " + e);
                    assertTrue(e instanceof ISubstrateNativeSC, e.toString());
                    hostile++;
                }
            }
        } finally {
            w.func_82736_K().func_82769_a("doMobSpawning", "false");
        }
        assertTrue(hostile > 0, "hostile groups came around the player");
        // the rules it rests on: no group on Peaceful, none for a creative player's tick
        w.field_73013_u = net.minecraft.world.EnumDifficulty.PEACEFUL;
        try {
            assertEquals(0, SpawnDirectorSC.tryGroup(w, p));
        } finally {
            w.field_73013_u = net.minecraft.world.EnumDifficulty.NORMAL;
        }
        // Fixed sums: clearing the third argument takes 45 off (171 to 126), setting the fifth
        // adds 22 (171 to 193), and a roll of 100 lands at index 4 of the 171 table.
        assertEquals(171, SpawnRulesSC.sum(SpawnRulesSC.weightsAt(1, 500, true, true, false)));
        assertEquals(4, SpawnRulesSC.pick(SpawnRulesSC.weightsAt(1, 500, true, true, false), 100));
        assertEquals(193, SpawnRulesSC.sum(SpawnRulesSC.weightsAt(1, 500, true, true, true)), "storms add strider weight");
        assertEquals(126, SpawnRulesSC.sum(SpawnRulesSC.weightsAt(1, 500, false, true, false)), "no quantum room");
        // Elite chance grows with the first argument (9 at 1000, 13 at 5000), and the second flag
        // gives 20 at 3000.
        assertEquals(9, EliteModSC.chancePct(1000, false));
        assertEquals(13, EliteModSC.chancePct(5000, false));
        assertEquals(20, EliteModSC.chancePct(3000, true));
        // For NANO the factor steps from 2 to 4 between 79 and 80, while SINGULAR still has 2 at
        // 160.
        assertEquals(4, TrophyTableSC.badLuckFactor(80, ArmorSuit.NANO));
        assertEquals(2, TrophyTableSC.badLuckFactor(79, ArmorSuit.NANO));
        assertEquals(2, TrophyTableSC.badLuckFactor(160, ArmorSuit.SINGULAR), "the rarest tier's relief comes last");
    }

    @Test
    void spawnEggGivesADressedTrooper() {
        EntityPlayerMP p = TestHostSC.player("MobEgg");
        WorldServer w = TestHostSC.world(0);
        int x = 60100, y = 120, z = 60100;
        w.func_147449_b(x, y, z, Blocks.field_150348_b);
        p.func_70634_a(x + 2.5, y + 1, z + 0.5);
        // Gives three eggs of damage 4; the trooper must appear centred on top of the clicked
        // stone, at x + 0.5 and y + 1.
        TestHostSC.run("give MobEgg SiliconAge:spawnEggSC 3 4");
        TestHostSC.run("useon MobEgg " + x + " " + y + " " + z + " 1");
        assertEquals(2, p.func_70694_bm().field_77994_a, "one egg used in survival");
        EntityTrooperSC t = null;
        for (Object o : w.field_72996_f) if (o instanceof EntityTrooperSC e && e.func_70068_e(p) < 25) t = e;
        assertNotNull(t, "a trooper came out");
        assertEquals(x + 0.5, t.field_70165_t, 1e-6);
        assertEquals(y + 1, t.field_70163_u, 1e-6);
        // Armour slots 1 to 4 must each hold a Quantum piece, and the hand a blade or weapon.
        for (int k = 1; k <= 4; k++) {
            ItemStack piece = t.func_71124_b(k);
            assertNotNull(piece, "armour slot " + k);
            assertSame(ArmorSuit.QUANTUM, ((ItemArmorSC) piece.func_77973_b()).getSuit());
        }
        ItemStack hand = t.func_70694_bm();
        assertNotNull(hand);
        assertTrue(hand.func_77973_b() instanceof ItemBladeSC || hand.func_77973_b() instanceof ItemWeaponSC, hand.toString());
    }

    @Test
    void trophyIsRestoredAtTheArmourStationOnASecondClick() {
        EntityPlayerMP p = TestHostSC.player("MobRestore");
        WorldServer w = TestHostSC.world(0);
        int x = 60200, y = 120, z = 60200;
        w.func_147449_b(x, y, z, ModBlocks.armorStation);
        // Ground for the player, who stands beside the station.
        w.func_147449_b(x + 1, y - 1, z, Blocks.field_150348_b);
        TileEntityArmorStationSC st = (TileEntityArmorStationSC) w.func_147438_o(x, y, z);
        // the station's EU comes from an arc crack along a cable
        w.func_147449_b(x - 1, y, z, ModBlocks.cableSC);
        w.func_147465_d(x - 2, y, z, SubstrateWildBlocksSC.vent, SubstrateWildBlocksSC.ARC_CRACK, 3);
        p.func_70634_a(x + 1.5, y, z + 0.5);
        // 320 ticks let the crack feed energy through the cable before the first click.
        TestHostSC.tick(320);
        // The first click on a trophy of damage 4 only quotes the cost and opens the confirm
        // window.
        TestHostSC.run("give MobRestore SiliconAge:trophySC 1 4");
        String use = "useon MobRestore " + x + " " + y + " " + z + " 1";
        TestHostSC.run(use);
        assertEquals("Restoring Trophy: Quantum Helmet takes 2 x Memory Chip, 2 x Controller and 10 000 EU. Click again within 5 s to confirm.", said(p));
        TestHostSC.run(use);   // a second click at once is the same held click
        // 20 ticks on, the click counts as the confirming one and fails because the parts are
        // lacking.
        TestHostSC.tick(20);
        TestHostSC.run(use);
        assertTrue(said(p).startsWith("You lack: "), said(p));
        // Two of each part, matching the quoted cost.
        for (SiliconMaterial m : new SiliconMaterial[] {SiliconMaterial.MEMORY_CHIP, SiliconMaterial.CONTROLLER}) {
            ItemStack two = ModItems.siliconMaterial.stackOf(m);
            two.field_77994_a = 2;
            p.giveStandIn(two);
        }
        // This click and the one 20 ticks later form the next confirming pair; the stored energy
        // is read between them, so the 10000 EU drop spans the restoring click alone.
        TestHostSC.run(use);
        TestHostSC.tick(20);
        int eu = st.getEnergyStored();
        TestHostSC.run(use);
        ItemStack held = p.func_70694_bm();
        assertTrue(held.func_77973_b() instanceof ItemArmorSC a && a.getSuit() == ArmorSuit.QUANTUM, String.valueOf(held));
        assertSame(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[0], held.func_77973_b());
        assertEquals(eu - 10000, st.getEnergyStored());
        // Both controllers were consumed by the restore.
        assertEquals(0, count(p, ModItems.siliconMaterial.stackOf(SiliconMaterial.CONTROLLER)));
        // a Singular trophy is for the singular station only
        p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, MobItemsSC.trophyStack(13));
        TestHostSC.run(use);
        assertEquals("Singular trophies are restored only at the Singular Station.", said(p));
    }

    @Test
    void wardensLootGoesByDamageShares() {
        WorldServer w = TestHostSC.world(SubstrateSC.dimId());
        EntityPlayerMP a = TestHostSC.player("MobWardenA"), b = TestHostSC.player("MobWardenB");
        TestHostSC.enterSubstrate(a, 63490.5, 80, 63488.5);
        TestHostSC.enterSubstrate(b, 63486.5, 80, 63488.5);
        ArenaDataSC data = ArenaDataSC.get(w);
        // The arena's key is marked in so that rise spawns its Warden.
        ArenaDataSC.Arena arena = data.make(248, 248, 64, true);
        arena.keyIn = true;
        EntityBreakdownWardenSC boss = ArenaWorldSC.rise(w, arena, w.func_82737_E());
        assertNotNull(boss);
        assertTrue(boss.arenaWarden());
        // Health scales with the arena's player cap, counted as at least 1.
        assertEquals(WardenRulesSC.maxHealth(Math.max(1, arena.maxPlayers)), boss.func_110138_aP(), 0.5F);
        Map<UUID, Float> log = new HashMap<>();
        log.put(a.func_110124_au(), 92F);
        log.put(b.func_110124_au(), 8F);
        // A 92 and 8 split of 100 damage stands as if the two players had dealt it.
        MobEventsSC.restoreLog(boss, log, 100F);
        int aBefore = a.chatLog.size();
        // Health is zeroed before the death call, so the loot runs as for a kill by a.
        boss.func_70606_j(0F);
        boss.func_70645_a(DamageSource.func_76365_a(a));
        assertTrue(String.join("|", a.chatLog.subList(aBefore, a.chatLog.size())).contains("The Warden's loot is yours."), a.chatLog.toString());
        assertTrue(String.join("|", a.chatLog).contains("You found a journal."));
        assertFalse(String.join("|", b.chatLog).contains("Warden's loot"), "8% earns nothing");
        // The top share gets exactly one relic for these arguments and 4 to 8 crumbs.
        assertEquals(1, count(a, com.sc.ruin.RelicItemsSC.relic(4, 1)));
        int crumbs = count(a, new ItemStack(ModItems.singularCrumb));
        assertTrue(crumbs >= 4 && crumbs <= 8, "crumbs " + crumbs);
        // The death returns the arena to READY with its key taken out.
        assertEquals(ArenaDataSC.READY, arena.state, "the arena is ready again");
        assertFalse(arena.keyIn);
        // the same day again: the cooldown
        assertEquals(0, WardenLootSC.award(boss, log(a, 1F), true));
        // With second argument 1, trophyMeta gives 13 at a share of 0.04, 19 at 0.06 and -1 at
        // 0.10; maxHealth(2) is 960.
        assertEquals(1, WardenRulesSC.trophyMeta(0.04F, 1) == 13 ? 1 : 0);
        assertEquals(19, WardenRulesSC.trophyMeta(0.06F, 1));
        assertEquals(-1, WardenRulesSC.trophyMeta(0.10F, 1));
        assertEquals(960F, WardenRulesSC.maxHealth(2), 0.5F);
    }

    /**
     * A one-entry damage log for a single player.
     */
    private static Map<UUID, Float> log(EntityPlayerMP p, float share) {
        Map<UUID, Float> m = new HashMap<>();
        m.put(p.func_110124_au(), share);
        return m;
    }

    /**
     * The centre of a plateau cell (pure kind 0, no settlement, no lithograph) from cell (234, 236) on: 128 blocks from
     * every canyon line, no dome around it, and far from the director's survival player at 60000.
     */
    private static int[] quietPlateau(long seed) {
        // Scans cell columns from 234 upward over rows 236 to 239. A cell qualifies with pure kind
        // 0, no lithograph, and no settlement site, looked up at half the cell coordinates, that
        // falls inside it. Its centre is cell * 256 + 128, so cell (234, 236) gives (60032,
        // 60544).
        for (int cx = 234; ; cx++)
            for (int cz = 236; cz < 240; cz++) {
                SettlementLayoutSC.Site s = SettlementLayoutSC.site(seed, cx >> 1, cz >> 1);
                if (SubstrateCellsSC.pureKind(seed, cx, cz) == 0 && RuinLayoutSC.lithoSite(seed, cx, cz) == null
                        && (s == null || s.x >> 8 != cx || s.z >> 8 != cz)) return new int[] { cx * 256 + 128, cz * 256 + 128 };
            }
    }

    @Test
    void scrapperTakesAnOldDeathPile() {
        int[] at = quietPlateau(TestHostSC.world(SubstrateSC.dimId()).func_72905_C());
        int x = at[0], z = at[1];
        int y = 80;
        EntityPlayerMP p = TestHostSC.player("MobScrap");
        TestHostSC.enterSubstrate(p, x + 0.5, y, z + 0.5);
        WorldServer w = (WorldServer) p.field_70170_p;
        // the terraces rise and fall by several blocks across the spawn ring (16-24), and the stand-in's navigator walks
        // straight at its target: a flat stone pad over the ring, above the plateau's top (74)
        for (int dx = -30; dx <= 30; dx++)
            for (int dz = -30; dz <= 30; dz++) w.func_147449_b(x + dx, y - 1, z + dz, Blocks.field_150348_b);
        // Five blocks give the death something to drop, as one stack.
        p.giveStandIn(new ItemStack(Blocks.field_150347_e, 5));
        // 1000 damage kills the player at once.
        p.func_70097_a(DamageSource.field_76380_i, 1000F);
        assertFalse(p.func_70089_S());
        // The death tick is kept to check the pile's 1200-tick wait.
        long died = w.func_82737_E();
        EntityItem pile = null;
        for (Object o : w.field_72996_f) if (o instanceof EntityItem i && ScrapperSC.tagged(i)) pile = i;
        assertNotNull(pile, "the death drops are tagged");
        // The player is looked up by name again after respawn and after entering the Substrate,
        // since each may leave a different player object.
        p.respawnStandIn();
        p = TestHostSC.player("MobScrap");
        TestHostSC.enterSubstrate(p, x + 8.5, y, z + 0.5);
        p = TestHostSC.player("MobScrap");
        p.field_71075_bZ.field_75098_d = p.field_71075_bZ.field_75102_a = true; // no director mobs to take the pile
        int said = p.chatLog.size();
        EntityScrapperSC s = null;
        // Ticks one at a time, up to 3000, until the pile is dead, keeping the first scrapper seen
        // within 32 blocks of it.
        for (int t = 0; t < 3000 && !pile.field_70128_L; t++) {
            TestHostSC.tick(1);
            if (s == null) for (Object o : w.field_72996_f) if (o instanceof EntityScrapperSC e && e.func_70068_e(pile) < 32 * 32) s = e;
        }
        // Measured from the death tick, so a pile taken before 1200 ticks fails here.
        assertTrue(w.func_82737_E() - died >= 1200, "the pile waited 1200 ticks");
        assertNotNull(s, "a scrapper was sent");
        assertTrue(pile.field_70128_L, "the pile was swallowed: " + pile + " " + s + " " + p + " alive " + p.func_70089_S());
        // bagStacks counts stacks, and the five blocks form one.
        assertEquals(1, s.bagStacks(), "the pile is in the scrapper's bag");
        TestHostSC.tick(20);   // the owner within 32 is told within a second
        assertTrue(String.join("|", p.chatLog.subList(said, p.chatLog.size())).contains("The Scrapper snatched an item from the ground."), p.chatLog.toString());
    }
}

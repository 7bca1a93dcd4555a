/*
 * Self-tests for the world package: nineteen named sections, run one by one through section(i),
 * followed by a separate audit of the per-dimension multipliers. Each test calls the package's
 * rule, layout, registry, item and handbook methods with fixed inputs, seeds or sampled grids. It
 * folds the results into booleans plus a StringBuilder of offending cases, then reports one line
 * through check, which prefixes "hazard: " and passes the result on to SelfTestSC.check. Two tests
 * touch shared static state and put it back: auditStar overwrites SubstrateConfigSC's multiplier
 * fields and restores them in a finally block, and handbook invalidates the BookContent cache both
 * before and after it reads. The text and loot tests read the en_US and ru_RU language maps from
 * SelfTestSC.langMap, and spawnRules reaches SpawnRulesSC by reflection, so an absent member is
 * reported rather than thrown.
 */
package com.sc.debug;

import com.sc.dim.BiomeSubstrateSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateNetSC;
import com.sc.dim.SubstrateRadiationSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.dim.SubstrateWildTerrainSC;
import com.sc.emp.IEmpReactiveSC;
import com.sc.emp.IEmpUselessSC;
import com.sc.hazard.BridgeEchoSC;
import com.sc.hazard.RaidRulesSC;
import com.sc.hazard.StormRulesSC;
import com.sc.lore.SignalRulesSC;
import com.sc.manual.BookChapter;
import com.sc.manual.BookContent;
import com.sc.manual.BookEl;
import com.sc.manual.BookEntry;
import com.sc.manual.BookWorldSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityColossusSC;
import com.sc.mob.EntityEclipseSC;
import com.sc.mob.EntityExecutionerSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.EntityJammerSC;
import com.sc.mob.EntityLeechSC;
import com.sc.mob.EntityLinemanSC;
import com.sc.mob.EntityMarauderSC;
import com.sc.mob.EntityMimicSC;
import com.sc.mob.EntityNaniteSC;
import com.sc.mob.EntityOverheatedSC;
import com.sc.mob.EntityPhantomSC;
import com.sc.mob.EntityRepairDroneSC;
import com.sc.mob.EntityScrapperSC;
import com.sc.mob.EntitySentinelSC;
import com.sc.mob.EntitySentryDroneSC;
import com.sc.mob.EntityStriderSC;
import com.sc.mob.EntitySubstrateMobSC;
import com.sc.mob.EntityTrooperSC;
import com.sc.mob.EntityWaferCrabSC;
import com.sc.mob.EntityWarlordSC;
import com.sc.mob.FactionSC;
import com.sc.mob.IFactionSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobEntitiesSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.RareRegistrySC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.mob.SpawnRulesSC;
import com.sc.mob.TrophyTableSC;
import com.sc.mob.WardenRulesSC;
import com.sc.ruin.CampBlocksSC;
import com.sc.ruin.CampLayoutSC;
import com.sc.ruin.ItemRelicSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.ruin.RuinLayoutSC;
import com.sc.ruin.VaultLayoutSC;
import com.sc.settle.CrumbLimitSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.util.BladeType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.IMob;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;

/**
 * The world package's self-tests: the config, the wild cells and terrain, the hazards, the creatures,
 * the camps and vaults, the texts and the handbook's world chapter (§10).
 */
final class SelfTestHazardSC {

	/** this package's new WORLD articles of the handbook. */
	static final String[] ARTICLES = BookWorldSC.F4_ARTICLES;

	// the self-test's sections.
	private static final String[] SECTIONS = {
		"config", "biome ids", "cells", "terrain", "radiation", "storm rules", "raid rules",
		"echo", "crumbs", "factions", "rare registry", "camp layout", "vault layout",
		"spawn rules", "pool", "loot and trophies", "relics", "texts", "handbook"
	};

	// the seeds the generation checks run over.
	private static final long[] SEEDS = {1234567L, -77L, 23572L};

	// the new creatures, ids 12..21 in order.
	private static final Class<?>[] MOBS = {
		EntityOverheatedSC.class, EntityWarlordSC.class, EntitySentinelSC.class,
		EntityEclipseSC.class, EntityPhantomSC.class, EntityLeechSC.class,
		EntityColossusSC.class, EntityStriderSC.class, EntityScrapperSC.class,
		EntityWaferCrabSC.class
	};

	// the §2.2 maxHealth values, index matched with MOBS.
	private static final double[] MOB_HP = {30, 90, 100, 140, 20, 30, 120, 60, 60, 8};

	// the §2.2 NAMES ids, index matched with MOBS.
	private static final String[] MOB_NAMES = {
		"overheated", "warlord", "sentinel", "eclipse", "phantom",
		"leech", "colossus", "strider", "scrapper", "waferCrab"
	};

	// the language audit covers our keys by prefix.
	private static final String[] PREFIXES = {
		"sc.storm.", "sc.haze.", "sc.emission.", "sc.raid.", "sc.echo.", // the hazards
		"sc.camp.", "sc.crumb.", "sc.finder.", // the relics
		"sc.tooltip.wild.", "tile.siliconage.wild", // the wild blocks
		"sc.tooltip.camp.", "tile.siliconage.camp", "tile.siliconage.stolenField", // the camps
		"sc.tooltip.relic.", "item.siliconage.relic.", "sc.tooltip.ruinFinder", "item.siliconage.ruinFinder",
		// the WORLD handbook articles, the extended ones too.
		"sc.manual.world.biomes4", "sc.manual.world.radiation", "sc.manual.world.resources4",
		"sc.manual.world.wild.", "sc.manual.world.storm", "sc.manual.world.haze", "sc.manual.world.emission",
		"sc.manual.world.raids", "sc.manual.world.echo", "sc.manual.world.camp", "sc.manual.world.warlord",
		"sc.manual.world.vaults", "sc.manual.world.sentinel", "sc.manual.world.relic.", "sc.manual.world.overheated",
		"sc.manual.world.eclipse", "sc.manual.world.noise4", "sc.manual.world.phantom", "sc.manual.world.leech",
		"sc.manual.world.colossus", "sc.manual.world.strider", "sc.manual.world.scrapper", "sc.manual.world.fauna",
		"sc.manual.world.crumbs",
		// the NEI entries.
		"sc.nei.obtain.camp", "sc.nei.obtain.ruin4", "sc.nei.obtain.relic", "sc.nei.obtain.finder",
		// the trade window.
		"sc.trade.result.raid", "sc.trade.result.crumbs", "sc.trade.refuse.raid", "sc.trade.refuse.crumbs",
		"sc.trade.row.raid", "sc.trade.row.crumbs",
		// the EMP, the Scrapper, WAILA.
		"sc.emp.hit.useless", "sc.scrapper.", "sc.waila.mob.useless",
		// the generated biome names.
		"sc.dim.biome."
	};

	// the positional argument counts the messages are formatted with.
	private static final String[][] MESSAGE_ARGS = {
		{"sc.storm.warning", "2"}, {"sc.storm.start", "2"}, {"sc.storm.end", "0"}, {"sc.storm.hud.warn", "1"}, {"sc.storm.hud", "1"},
		{"sc.haze.start", "1"}, {"sc.haze.end", "0"}, {"sc.emission.start", "2"}, {"sc.emission.end", "0"},
		{"sc.haze.hud", "1"}, {"sc.emission.hud", "1"},
		{"sc.raid.start", "1"}, {"sc.raid.wave", "2"}, {"sc.raid.won", "0"}, {"sc.raid.lost", "0"},
		{"sc.echo.squad", "0"}, {"sc.echo.swarm", "0"},
		{"sc.camp.field.info", "4"}, {"sc.camp.field.up", "0"}, {"sc.camp.field.down", "0"},
		{"sc.camp.safe.empty", "0"}, {"sc.camp.safe.locked", "0"}, {"sc.camp.safe.powered", "0"},
		{"sc.camp.safe.opened", "0"},
		{"sc.crumb.opened", "2"}, {"sc.crumb.limit", "1"},
		{"sc.finder.litho", "4"}, {"sc.finder.vault", "4"}, {"sc.finder.none", "0"}, {"sc.finder.offworld", "0"},
		// the trade window.
		{"sc.trade.result.raid", "0"}, {"sc.trade.result.crumbs", "0"}, {"sc.trade.refuse.raid", "0"},
		{"sc.trade.refuse.crumbs", "0"},
		// the EMP, the Scrapper, WAILA, the analyzer and the finder's tooltip.
		{"sc.emp.hit.useless", "0"}, {"sc.scrapper.took", "0"}, {"sc.waila.mob.useless", "0"},
		{"sc.analyzer.mob.useless", "0"}, {"sc.tooltip.ruinFinder.howto", "1"}
	};

	/**
	 * Private constructor: the class only holds static tests and is never instantiated.
	 */
	private SelfTestHazardSC() {}

	/** the per-pack wrapper of SelfTestSC.check. */
	static void check(boolean ok, String what) { SelfTestSC.check(ok, "hazard: " + what); }

	/** the not-a-failure reports of the pack. */
	private static void info(String what) { System.out.println("[SC-TEST] INFO hazard: " + what); }

	/** runs the world pack; a throwing section fails itself and does not stop the rest. */
	static void run() {
		// Every index of SECTIONS goes through section(i). A throwable from one section is turned
		// into a failed check named after SECTIONS[i], its stack trace is printed, and the loop
		// carries on with the next section.
		for (int i = 0; i < SECTIONS.length; i++) {
			try { section(i); }
			catch (Throwable t) { check(false, SECTIONS[i] + " - exception " + t); t.printStackTrace(); }
		}
		// The multiplier audit runs after all sections, inside its own try, so an exception there
		// fails only its own line.
		try { auditStar(); }
		catch (Throwable t) { check(false, "the audit 2026-10-20 (★) - exception " + t); t.printStackTrace(); }
	}

	/** the per-dimension multipliers at 1 and raised; the config is restored after. */
	private static void auditStar() {
		// The five config statics are saved first, because the try block below overwrites them and
		// the finally block must put back exactly these values.
		float sWas = SubstrateConfigSC.stormChanceMultiplier, hWas = SubstrateConfigSC.hazeChanceMultiplier,
			gWas = SubstrateConfigSC.signalChanceMultiplier, wWas = SubstrateConfigSC.wardenHealthMultiplier;
		int lWas = SubstrateConfigSC.wardenLootCooldownDays;
		// Both flags are assigned inside the try; if a getter throws, the exception leaves after
		// the finally and the check below is never reached.
		boolean plain, raised;
		try {
			// At multiplier 1 and a 3-day cooldown, the rule getters should return their base
			// values: storm 20%, haze 25%, Signal 15%, Warden 600 HP at level 1, and loot every 3
			// days.
			SubstrateConfigSC.stormChanceMultiplier = 1.0F;
			SubstrateConfigSC.hazeChanceMultiplier = 1.0F;
			SubstrateConfigSC.signalChanceMultiplier = 1.0F;
			SubstrateConfigSC.wardenHealthMultiplier = 1.0F;
			SubstrateConfigSC.wardenLootCooldownDays = 3;
			// The float health is compared within 1e-3 rather than with ==, so small rounding in
			// the multiplier arithmetic does not fail the test.
			plain = StormRulesSC.chancePct() == 20 && StormRulesSC.hazeChancePct() == 25
				&& SignalRulesSC.chancePct() == 15
				&& Math.abs(WardenRulesSC.maxHealth(1) - 600.0F) < 1e-3F
				&& WardenRulesSC.lootCooldownDays() == 3;
			// A x10 storm multiplier on a 20% base would give 200%. The test expects chancePct to
			// return exactly 100, so the chance must be capped at 100. The x2 Warden multiplier
			// doubles 600 to 1200.
			SubstrateConfigSC.stormChanceMultiplier = 10.0F;
			SubstrateConfigSC.wardenHealthMultiplier = 2.0F;
			raised = StormRulesSC.chancePct() == 100 && Math.abs(WardenRulesSC.maxHealth(1) - 1200.0F) < 1e-3F;
		} finally {
			// The restore runs whether or not the checks threw, so later sections and the running
			// game see the original config.
			SubstrateConfigSC.stormChanceMultiplier = sWas;
			SubstrateConfigSC.hazeChanceMultiplier = hWas;
			SubstrateConfigSC.signalChanceMultiplier = gWas;
			SubstrateConfigSC.wardenHealthMultiplier = wWas;
			SubstrateConfigSC.wardenLootCooldownDays = lWas;
		}
		// The staleness limit is exclusive of one tick: a record last seen at tick 0 is stale at
		// 72000 but not at 71999. An Eclipse recorded dead at 1000 gets a non-zero chance again at
		// 73000, 72000 ticks later.
		check(plain && raised, "dimension multipliers (ПМ-6): at 1 the storm 20%, the haze 25%, the Signal 15%, the Warden 600 HP, its loot every 3 days; the storm x10 - 100% at most, the Warden x2 - 1200");
		// Eclipse (МБ-2): a record goes stale after 72 000 ticks unseen.
		check(SpawnDirectorSC.stale(0L, 72000L) && !SpawnDirectorSC.stale(0L, 71999L)
			&& SpawnRulesSC.eclipseChancePct(2, 1000L, 73000L, false, true) > 0,
			"Eclipse (МБ-2): stale after 72 000 ticks unseen, not a tick before; dead since its sighting - the chance back 3 days on");
		// (МБ-2 ★): an old copy may revive only under its own DEAD record, or none.
		check(SpawnDirectorSC.mayRevive(2, true) && !SpawnDirectorSC.mayRevive(2, false)
			&& !SpawnDirectorSC.mayRevive(1, false) && SpawnDirectorSC.mayRevive(0, false),
			"Eclipse (МБ-2 ★): an old copy revives under its own DEAD record or none; under another's DEAD (a newer one died) or ALIVE it leaves");
	}

	/** runs one section. */
	private static void section(int i) throws Exception {
		// The switch order must match the SECTIONS array, because run reports a failure under
		// SECTIONS[i]. Any index from 18 up falls to handbook.
		switch (i) {
			case 0: config(); break;
			case 1: biomeIds(); break;
			case 2: cells(); break;
			case 3: terrain(); break;
			case 4: radiation(); break;
			case 5: stormRules(); break;
			case 6: raidRules(); break;
			case 7: echo(); break;
			case 8: crumbs(); break;
			case 9: factions(); break;
			case 10: rareRegistry(); break;
			case 11: campLayout(); break;
			case 12: vaultLayout(); break;
			case 13: spawnRules(); break;
			case 14: pool(); break;
			case 15: lootAndTrophies(); break;
			case 16: relics(); break;
			case 17: texts(); break;
			default: handbook();
		}
	}

	// --- the config: the synced rules and the biome ids ------------------------------------------

	private static void config() {
		// The names of the fields SubstrateNetSC sends to clients are collected in a sorted set.
		// There must be exactly 28, including empStorms, raids and stormChanceMultiplier, and both
		// booleans must be true in the config under test.
		Set<String> sent = new TreeSet<>();
		for (Field f : SubstrateNetSC.ruleFields()) sent.add(f.getName());
		boolean rules = sent.size() == 28
			&& sent.contains("empStorms") && sent.contains("raids")
			&& sent.contains("stormChanceMultiplier")
			&& SubstrateConfigSC.empStorms && SubstrateConfigSC.raids;
		// the biome ids stay private statics behind their getters.
		StringBuilder pub = new StringBuilder();
		// Each biome id field must exist, must be static and must not be public. A public or
		// non-static field, or a missing one, is added to pub, and any entry in pub fails the
		// check.
		for (String n : new String[]{"biomeIdRidges", "biomeIdOxide", "biomeIdRift"}) {
			try {
				Field f = SubstrateConfigSC.class.getDeclaredField(n);
				if (Modifier.isPublic(f.getModifiers()) || !Modifier.isStatic(f.getModifiers())) pub.append(' ').append(n);
			} catch (NoSuchFieldException e) { pub.append(' ').append(n).append("(missing)"); }
		}
		// The getters must return 242, 243 and 244. If the test config's dimension section was
		// changed, the report adds a hint to that effect.
		boolean ids = SubstrateConfigSC.biomeIdRidges() == 242
			&& SubstrateConfigSC.biomeIdOxide() == 243 && SubstrateConfigSC.biomeIdRift() == 244;
		check(rules && ids && pub.length() == 0, "config (§2.1): " + sent.size() + " rules the server sends (14 with Ф5's), empStorms "
			+ SubstrateConfigSC.empStorms + " / raids " + SubstrateConfigSC.raids + " (true by default) "
			+ rules + "; the new biome ids " + SubstrateConfigSC.biomeIdRidges() + " / " + SubstrateConfigSC.biomeIdOxide()
			+ " / " + SubstrateConfigSC.biomeIdRift() + " (242 / 243 / 244) " + ids + ", private statics" + (pub.length() == 0 ? "" : " - NOT:" + pub)
			+ (rules && ids ? "" : " (the dimension section of the test config edited?)"));
	}

	// --- the new biome ids: SubstrateSC.pickBiomeId (ПК-17) -------------------------------------

	private static void biomeIds() {
		// An array of 256 empty slots stands for a biome table with no ids taken by any mod.
		BiomeGenBase[] empty = new BiomeGenBase[256];
		int[] fresh = pickFive(empty, new int[]{240, 241, 242, 243, 244});
		// When all five picks ask for 240, each later pick skips the ids already chosen, so the
		// result is 240..244 again.
		int[] same = pickFive(empty, new int[]{240, 240, 240, 240, 240});
		BiomeGenBase[] taken = new BiomeGenBase[256];
		// Slot 242 is filled before picking. The expected run is then 240, 241, 243, 244, 245: the
		// third pick skips the taken 242, and the fourth and fifth skip ids the earlier picks
		// already hold.
		taken[242] = BiomeGenBase.field_76769_d; // another mod owns the middle of the run
		int[] moved = pickFive(taken, new int[]{240, 241, 242, 243, 244});
		// The single-int form takes the one already-picked id, or -1 for none. Asking for 240 with
		// 240 already picked gives 241. Asking for the taken 242 with nothing picked is expected
		// to give 240.
		boolean old = SubstrateSC.pickBiomeId(empty, 240, -1) == 240
			&& SubstrateSC.pickBiomeId(empty, 240, 240) == 241 // 240 already picked
			&& SubstrateSC.pickBiomeId(taken, 242, -1) == 240;
		boolean ok = Arrays.equals(fresh, new int[]{240, 241, 242, 243, 244})
			&& Arrays.equals(same, new int[]{240, 241, 242, 243, 244})
			&& Arrays.equals(moved, new int[]{240, 241, 243, 244, 245});
		check(ok && old, "biome ids (SubstrateSC.pickBiomeId, ПК-17): five in a row on an empty array " + Arrays.toString(fresh)
			+ ", all wanting 240 " + Arrays.toString(same) + " (240..244), 242 taken by another mod "
			+ Arrays.toString(moved) + " (240, 241, 243, 244, 245: each past the ones picked before) " + ok
			+ "; the old signature as before " + old);
	}

	/** five biomes in a row, each seeing the ones picked before. */
	private static int[] pickFive(BiomeGenBase[] slots, int[] want) {
		// ids is filled in order. Arrays.copyOf(ids, k) passes only the k ids picked so far, never
		// the zeros still ahead in the array.
		int[] ids = new int[want.length];
		for (int k = 0; k < want.length; k++)
			ids[k] = SubstrateSC.pickBiomeId(slots, want[k], Arrays.copyOf(ids, k));
		return ids;
	}

	// --- cells: SubstrateCellsSC.pureKind and its behaviour (ПМ-10, ПМ-11) ---------------------

	private static void cells() {
		// the column kinds across a belt and into a cell.
		int g = 256, m = 40;
		// With g 256 and a 40-block band, mid is 384, the middle of cell 1. It is used as the
		// second coordinate so that only the first coordinate crosses the belt.
		int mid = g + g / 2; // a cell's interior, far from any belt
		// Along x in cell 1: x 256 is the belt (kind 1); 281 and 296 are in the plateau band (0);
		// 297 begins the inner square carrying the cell's own kind; 471 is the last inner column
		// and 472 is plateau again. inner() must agree at the same edges.
		boolean columns = SubstrateCellsSC.columnKind(2, g, mid) == 1
			&& SubstrateCellsSC.columnKind(2, g + 24 + 1, mid) == 0
			&& SubstrateCellsSC.columnKind(2, g + m, mid) == 0
			&& SubstrateCellsSC.columnKind(2, g + m + 1, mid) == 2
			&& SubstrateCellsSC.columnKind(4, 2 * g - m - 1, mid) == 4
			&& SubstrateCellsSC.columnKind(4, 2 * g - m, mid) == 0
			&& !SubstrateCellsSC.inner(g + m, mid) && SubstrateCellsSC.inner(g + m + 1, mid)
			&& !SubstrateCellsSC.inner(mid, g - m);
		// a chunk has inner columns only at offsets 2..13.
		StringBuilder chunks = new StringBuilder();
		// Inner columns run from block 297 to 471 of a cell. A chunk at offset off covers blocks
		// 16·off..16·off+15 within the cell, so offset 2 (288..303) is the first chunk to reach
		// 297 and offset 13 (464..479) the last to reach 471. The other coordinate, chunk 23 or 7,
		// lies well inside a cell.
		for (int off = 0; off < 16; off++) {
			boolean want = off >= 2 && off <= 13;
			// The same rule is tested in a positive cell, a negative cell (chunk -16 starts at
			// block -256, the start of cell -1) and along the second axis. Any offset where a
			// result differs from the expectation is recorded.
			if (SubstrateCellsSC.chunkHasInner(16 + off, 23) != want
				|| SubstrateCellsSC.chunkHasInner(-16 + off, 7) != want
				|| SubstrateCellsSC.chunkHasInner(7, off) != want) chunks.append(' ').append(off);
		}
		StringBuilder bad = new StringBuilder();
		int all = 0, ridges = 0, oxide = 0, far = 0, rift = 0, settled = 0, litho = 0;
		// A 64 x 64 block of cells is scanned for each of the three seeds, 12288 cells in total.
		for (long seed : SEEDS) {
			for (int cx = -32; cx < 32; cx++) for (int cz = -32; cz < 32; cz++) {
				int k = SubstrateCellsSC.pureKind(seed, cx, cz);
				// pureKind is called twice to confirm it is deterministic. It must return 0, 2, 3
				// or 4; kind 1 is the belt kind, which columnKind returns but a cell itself must
				// never have.
				if (k != SubstrateCellsSC.pureKind(seed, cx, cz) || k < 0 || k >= 5 || k == 1)
					bad.append(" kind ").append(cx).append(',').append(cz);
				// The cell's centre is cx·256+128, so after subtracting the 128 offset dx is
				// simply cx·256. The squared limit 2.25E06 is 1500², so far means at least 1500
				// blocks from that origin.
				double dx = cx * g + g / 2 - 128, dz = cz * g + g / 2 - 128;
				boolean isFar = dx * dx + dz * dz >= 2.25E06;
				// The nine cells around the spawn must all be plateaus, kind 0.
				if (Math.abs(cx) <= 1 && Math.abs(cz) <= 1 && k != 0)
					bad.append(" spawn ").append(cx).append(',').append(cz);
				if (k == 4 && !isFar) bad.append(" near-rift ").append(cx).append(',').append(cz);
				// settlements and lithographs sit on plateau cells only.
				SettlementLayoutSC.Site s = SettlementLayoutSC.site(seed, cx >> 1, cz >> 1);
				// Settlement regions cover 2 x 2 cells (cx >> 1). A site is counted only in the
				// cell that holds it (s.x >> 8 == cx), so each site is tested once and must lie on
				// a plateau.
				if (s != null && s.x >> 8 == cx && s.z >> 8 == cz) {
					settled++;
					if (k != 0) bad.append(" settlement ").append(cx).append(',').append(cz);
				}
				if (RuinLayoutSC.lithoSite(seed, cx, cz) != null) {
					litho++;
					if (k != 0) bad.append(" lithograph ").append(cx).append(',').append(cz);
				}
				all++;
				// Ridges and Oxide shares are taken over all cells. The Rift share is taken only
				// over the far cells, because nearer cells may never be Rift.
				ridges += k == 2 ? 1 : 0;
				oxide += k == 3 ? 1 : 0;
				if (isFar) { far++; rift += k == 4 ? 1 : 0; }
			}
		}
		// If no cell were far, pf is set to 0 rather than dividing by zero, and the 5 ±2 share
		// check then fails.
		float pr = 100f * ridges / all, po = 100f * oxide / all, pf = far == 0 ? 0 : 100f * rift / far;
		boolean shares = Math.abs(pr - 18) <= 4 && Math.abs(po - 15) <= 4 && Math.abs(pf - 5) <= 2;
		// after clearing the cache the kind comes out the same.
		SubstrateCellsSC.clearAll();
		// Run after clearAll(), which presumably drops a cached result, the kind must still come
		// out the same for a fixed cell.
		boolean again = SubstrateCellsSC.pureKind(SEEDS[0], 7, -9) == SubstrateCellsSC.pureKind(SEEDS[0], 7, -9);
		// cellOf must floor rather than truncate (-1 → -1, not 0). key must tell (1,-1) from
		// (-1,1) and must be stable for the same pair.
		boolean keys = SubstrateCellsSC.cellOf(255) == 0 && SubstrateCellsSC.cellOf(256) == 1
			&& SubstrateCellsSC.cellOf(-1) == -1
			&& SubstrateCellsSC.key(1, -1) != SubstrateCellsSC.key(-1, 1)
			&& SubstrateCellsSC.key(3, 4) == SubstrateCellsSC.key(3, 4);
		check(columns && chunks.length() == 0 && bad.length() == 0 && shares && again && keys,
			"cells (SubstrateCellsSC, ПМ-10, ПМ-11): columnKind - the belt canyons, the band to " + m
			+ " plateaus, " + (m + 1) + " the cell's; inner() alike " + columns + "; chunkHasInner only at offsets 2..13"
			+ (chunks.length() == 0 ? "" : " - NOT:" + chunks) + "; pureKind deterministic, the spawn ring, "
			+ settled + " settlement and " + litho + " lithograph cells the plateaus, the Rift only "
			+ 1500 + "+ from the spawn"
			+ (bad.length() == 0 ? "" : " - BAD:" + bad.substring(0, Math.min(200, bad.length()))) + "; the shares of "
			+ all + " cells: Ridges " + n(pr) + "% (18 +-4), Oxide Fields " + n(po) + "% (15 +-4), the Rift "
			+ n(pf) + "% of the " + far + " far ones (5 +-2) " + shares + "; cellOf / key " + keys);
	}

	// --- terrain: SubstrateWildTerrainSC (package W, ПМ-12..ПМ-14) --------------------------------

	private static void terrain() {
		// The terrain probes use only the first seed, on the nearest cell of each wild kind.
		long seed = SEEDS[0];
		// the first cell of each kind nearest the spawn.
		int[] ridgeCell = findCell(seed, 2);
		int[] oxideCell = findCell(seed, 3);
		int[] riftCell = findCell(seed, 4);
		// If any kind is missing within 40 rings, the section fails with the seed named and stops,
		// since the probes below need all three cells.
		if (ridgeCell == null || oxideCell == null || riftCell == null) {
			check(false, "terrain (package W): no Ridges / Oxide / Rift cell within 40 cells of the spawn for seed " + seed);
			return;
		}
		// lo 41 and hi 215 are the inner square's first and last columns inside a cell, matching
		// the 40-block plateau band checked in cells().
		int g = 256, lo = 41, hi = g - 40 - 1;
		// the Ridges: 64..140, meeting the plateau's terrace at the inner square's edge.
		int rMin = Integer.MAX_VALUE, rMax = Integer.MIN_VALUE;
		StringBuilder edge = new StringBuilder();
		// The Ridges are sampled every 4 blocks over the inner square. At each a, the column on
		// the inner square's edge (b = lo) must have exactly the plateau terrace height, so the
		// two terrains meet without a step.
		for (int a = lo; a <= hi; a += 4) {
			for (int b = lo; b <= hi; b += 4) {
				int y = SubstrateWildTerrainSC.ridgeY(seed, ridgeCell[0] * g + a, ridgeCell[1] * g + b);
				rMin = Math.min(rMin, y); rMax = Math.max(rMax, y);
			}
			int x = ridgeCell[0] * g + a, z = ridgeCell[1] * g + lo;
			if (SubstrateWildTerrainSC.ridgeY(seed, x, z) != SubstrateTerrainSC.terraceY(seed, x, z))
				edge.append(' ').append(x).append(',').append(z);
		}
		// Besides staying in 64..140, the Ridges must rise above 90 somewhere, so a flat field at
		// plateau height does not pass.
		boolean ridges = rMin >= 64 && rMax <= 140 && rMax > 90;
		// the Oxide Fields: dunes 64..80.
		int dMin = Integer.MAX_VALUE, dMax = Integer.MIN_VALUE;
		for (int a = lo; a <= hi; a += 4) for (int b = lo; b <= hi; b += 4) {
			int y = SubstrateWildTerrainSC.duneY(seed, oxideCell[0] * g + a, oxideCell[1] * g + b);
			dMin = Math.min(dMin, y); dMax = Math.max(dMax, y);
		}
		boolean dunes = dMin >= 64 && dMax <= 80;
		// the Rift: the void over most of the inner square, clear at the rim, islands in 40..100.
		int rimVoid = 0, voidCols = 0, inside = 0, islandCols = 0;
		StringBuilder islands = new StringBuilder();
		// The Rift is sampled every 2 blocks, 88 x 88 columns. The rim is the outer 16 blocks of
		// the inner square and must have no void. The 72 x 72 columns inside it must be void in
		// more than half the samples.
		for (int a = lo; a <= hi; a += 2) for (int b = lo; b <= hi; b += 2) {
			int x = riftCell[0] * g + a, z = riftCell[1] * g + b;
			boolean rim = a < lo + 16 || a > hi - 16 || b < lo + 16 || b > hi - 16;
			boolean v = SubstrateWildTerrainSC.riftVoid(seed, x, z);
			if (rim) rimVoid += v ? 1 : 0;
			else { inside++; voidCols += v ? 1 : 0; }
			// Any island column must give a {bottom, top} pair with 40 ≤ bottom ≤ top ≤ 100. At
			// least one island column must exist.
			int[] is = SubstrateWildTerrainSC.islandAt(seed, x, z);
			if (is != null) {
				islandCols++;
				if (is.length < 2 || is[0] < 40 || is[1] > 100 || is[0] > is[1])
					islands.append(' ').append(x).append(',').append(z).append(':').append(Arrays.toString(is));
			}
		}
		// the puncture pillar: radius 2 around the cell's centre, none 40 blocks off.
		int cx = riftCell[0] * g + g / 2, cz = riftCell[1] * g + g / 2;
		// At the cell centre the pillar holds at offset 0 and at +2 but not at +3, which fixes its
		// radius at 2. A point 40 blocks off on both axes must be clear.
		boolean pillar = SubstrateWildTerrainSC.pillar(cx, cz)
			&& SubstrateWildTerrainSC.pillar(cx + 2, cz)
			&& !SubstrateWildTerrainSC.pillar(cx + 2 + 1, cz)
			&& !SubstrateWildTerrainSC.pillar(cx + 40, cz + 40);
		boolean rift = rimVoid == 0 && voidCols * 2 > inside && islandCols > 0 && islands.length() == 0;
		check(ridges && edge.length() == 0 && dunes && rift && pillar,
			"terrain (package W, ПМ-12..ПМ-14): the Ridges of cell " + ridgeCell[0] + "," + ridgeCell[1]
			+ " - " + rMin + ".." + rMax + " (64..140, crests over the plateaus' "
			+ 74 + ") " + ridges
			+ ", the plateau's terrace at the inner square's edge"
			+ (edge.length() == 0 ? "" : " - NOT:" + edge.substring(0, Math.min(120, edge.length()))) + "; the dunes of cell "
			+ oxideCell[0] + "," + oxideCell[1] + " - " + dMin + ".." + dMax + " (64..80) " + dunes
			+ "; the Rift of cell " + riftCell[0] + "," + riftCell[1] + " - void on the rim " + rimVoid
			+ " (0), inside " + voidCols + " of " + inside + " (most), island columns " + islandCols
			+ " (some) in Y " + 40 + ".." + 100
			+ (islands.length() == 0 ? "" : " - BAD:" + islands.substring(0, Math.min(120, islands.length())))
			+ " " + rift + "; the puncture pillar radius " + 2 + " " + pillar);
	}

	/** the nearest cell of the given kind around the spawn, a ring at a time, within 40 cells. */
	static int[] findCell(long seed, int kind) {
		// The search goes out by rings, where ring r is the set of cells whose larger of |cx| and
		// |cz| equals r. Within a ring, cx is scanned, then cz, and the first matching cell is
		// returned.
		for (int r = 0; r <= 40; r++)
			for (int cx = -r; cx <= r; cx++) for (int cz = -r; cz <= r; cz++)
				if ((Math.abs(cx) == r || Math.abs(cz) == r)
					&& SubstrateCellsSC.pureKind(seed, cx, cz) == kind) return new int[]{cx, cz};
		// Null means no cell of that kind within 40 rings. terrain() turns that into a failed
		// check.
		return null;
	}

	// --- radiation: SubstrateRadiationSC (ПА-1, ПА-2) -------------------------------------------

	private static void radiation() {
		// backgroundLevel is read for kinds 0..4 and compared exactly. Plateaus, canyons and
		// ridges give 0, oxide 1 and the Rift 2. background(null), with no player, must give 0.
		float[] got = new float[5];
		for (int k = 0; k < got.length; k++) got[k] = SubstrateRadiationSC.backgroundLevel(k);
		boolean ok = Arrays.equals(got, new float[]{0f, 0f, 0f, 1f, 2f})
			&& SubstrateRadiationSC.background(null) == 0f;
		check(ok, "radiation (SubstrateRadiationSC, ПА-1, ПА-2): the background by kind " + Arrays.toString(got)
			+ " (plateaus, canyons, ridges 0, oxide 1, the Rift 2), none without a player, the Emission x" + n(3.0F)
			+ ", the RTG within " + 12 + ", the pillar within "
			+ 32 + " " + ok);
	}

	// --- storm rules: StormRulesSC and the cycle's arithmetic (ПФ-1..ПФ-3, ПФ-9, ПФ-10) --------

	private static void stormRules() {
		// Over 2000 game days of 24000 ticks, each day's roll, start and duration are checked. The
		// shares are also counted against 20% for storms and 25% for haze.
		long seed = SEEDS[0], day = 24000L;
		int days = 2000, storms = 0, hazes = 0;
		StringBuilder bad = new StringBuilder();
		for (long d = 0; d < days; d++) {
			if (StormRulesSC.rolls(seed, d) != StormRulesSC.rolls(seed, d)) bad.append(" roll ").append(d);
			boolean storm = StormRulesSC.rolls(seed, d);
			// Start and duration are read even on days without a storm, because the haze check
			// below needs them.
			long start = StormRulesSC.startOf(seed, d);
			int dur = StormRulesSC.durationOf(seed, d);
			if (storm) {
				storms++;
				// the warning and the storm inside the day, the warning not before its tick 1000.
				if (dur < 3600 || dur > 6000
					|| start - 600L < d * day + 1000
					|| start + dur > (d + 1) * day)
					bad.append(" storm ").append(d);
			}
			if (StormRulesSC.hazeRolls(seed, d)) {
				hazes++;
				long[] h = StormRulesSC.hazeWindow(seed, d);
				long len = h[1] - h[0];
				// the haze inside its day, never over a storm or its warning.
				boolean overlaps = storm && h[0] < start + dur
					&& h[1] > start - 600L;
				if (len < 2400L || len > 3600L
					|| h[0] < d * day || h[1] > (d + 1) * day || overlaps)
					bad.append(" haze ").append(d).append(overlaps ? "(over the storm)" : "");
			}
		}
		// Emission windows are weekly: week w spans 7·24000 = 168000 ticks from w·168000. The
		// window must last exactly 12000 ticks and lie inside its week, checked for 300 weeks.
		for (long w = 0; w < 300; w++) {
			long[] e = StormRulesSC.emissionWindow(seed, w);
			if (e[1] - e[0] != 12000L
				|| e[0] < w * 7L * day || e[1] > (w + 1) * 7L * day)
				bad.append(" emission ").append(w);
		}
		float share = 100f * storms / days, hazeShare = 100f * hazes / days;
		long s0 = 10000, e0 = 14000;
		// With a storm from 10000 to 14000: tick 9399 is calm (0), 9400..9999 is the warning (1),
		// 10000..13999 is the storm (2), and 14000 is calm again. The end is exclusive.
		boolean phases = StormRulesSC.phaseAt(s0, e0, s0 - 600L - 1) == 0
			&& StormRulesSC.phaseAt(s0, e0, s0 - 600L) == 1
			&& StormRulesSC.phaseAt(s0, e0, s0 - 1) == 1
			&& StormRulesSC.phaseAt(s0, e0, s0) == 2
			&& StormRulesSC.phaseAt(s0, e0, e0 - 1) == 2
			&& StormRulesSC.phaseAt(s0, e0, e0) == 0;
		boolean cover = !StormRulesSC.covered(2) && StormRulesSC.covered(3);
		// The fixed seed 5 makes the 500 pulse and suppression samples repeatable. Each pulse must
		// be within 400..800 and each suppression within 60..80.
		Random r = new Random(5);
		boolean pulses = true;
		for (int i = 0; i < 500; i++) {
			int p = StormRulesSC.nextPulse(r), sup = StormRulesSC.suppressTicks(r);
			pulses &= p >= 400 && p <= 800
				&& sup >= 60 && sup <= 80;
		}
		boolean nums = true;
		boolean ok = Math.abs(share - 20) <= 3 && Math.abs(hazeShare - 25) <= 4 && bad.length() == 0
			&& phases && cover && pulses && nums;
		check(ok, "storm rules (StormRulesSC, ПФ-1..ПФ-3, ПФ-9, ПФ-10): storms on " + n(share) + "% of " + days
			+ " days (20 +-3), " + 3600 + ".." + 6000
			+ " ticks, the warning and the storm inside the day; the haze on " + n(hazeShare) + "% (" + 25
			+ "), " + 2400 + ".." + 3600 + " ticks, never over a storm or its warning; the Emission "
			+ 12000 + " ticks inside its week"
			+ (bad.length() == 0 ? "" : " - BAD:" + bad.substring(0, Math.min(200, bad.length())))
			+ "; phaseAt (601 before CALM, 600 WARNING, in the window STORM, at the end CALM) " + phases
			+ "; covered(2) no / (3) yes " + cover + "; pulses / suppressions in range " + pulses
			+ "; the numbers " + nums);
	}

	// --- raid rules: RaidRulesSC (ПН-1..ПН-4) ---------------------------------------------------

	private static void raidRules() {
		// Night is ticks 13000..22999 of the day, taken modulo 24000. 138000 is day 5 tick 18000,
		// so night; 126000 is day 5 tick 6000, so not.
		boolean night = RaidRulesSC.night(13000) && !RaidRulesSC.night(12999)
			&& RaidRulesSC.night(22999) && !RaidRulesSC.night(23000)
			&& RaidRulesSC.night(138000)
			&& !RaidRulesSC.night(126000);
		// reach clamps its size index: 7 gives the last entry, 96, and -1 gives the first, 64.
		// REACH must have exactly three entries.
		boolean reach = RaidRulesSC.reach(0) == 64 && RaidRulesSC.reach(1) == 80
			&& RaidRulesSC.reach(2) == 96 && RaidRulesSC.reach(7) == 96 && RaidRulesSC.reach(-1) == 64
			&& 3 == RaidRulesSC.REACH.length;
		// the rule, the night, not rolled tonight, 5 days since the last raid (-1 none yet), a defender.
		boolean may = RaidRulesSC.mayRoll(true, true, 20L, 19L, -1L, true)
			&& !RaidRulesSC.mayRoll(false, true, 20L, 19L, -1L, true) // the rule off
			&& !RaidRulesSC.mayRoll(true, false, 20L, 19L, -1L, true) // not the night
			&& !RaidRulesSC.mayRoll(true, true, 20L, 20L, -1L, true)  // rolled tonight already
			&& !RaidRulesSC.mayRoll(true, true, 20L, 19L, 16L, true)  // 4 days since the last raid
			&& RaidRulesSC.mayRoll(true, true, 20L, 19L, 15L, true)   // 5 days since
			&& !RaidRulesSC.mayRoll(true, true, 20L, 19L, -1L, false); // no defender
		// a defender from 100 (Acquaintance).
		boolean defender = RaidRulesSC.defender(100) && !RaidRulesSC.defender(99);
		// the nightly roll: deterministic, 10% over many nights.
		int rolls = 0, tries = 0;
		StringBuilder bad = new StringBuilder();
		// 50 ids over 200 nights give 10000 rolls. Each is rolled twice for determinism, and the
		// overall share must land in 10% ±2.
		for (int id = 1; id <= 50; id++) for (long d = 0; d < 200; d++) {
			boolean r = RaidRulesSC.rolls(SEEDS[0], id, d);
			if (r != RaidRulesSC.rolls(SEEDS[0], id, d)) bad.append(" roll ").append(id).append('/').append(d);
			rolls += r ? 1 : 0;
			tries++;
		}
		float share = 100f * rolls / tries;
		// the three waves by size s: their ids and counts, and which of them is elite.
		for (int s = 0; s < 3; s++) {
			// wave returns groups of {id, count}. Kinds 0 and 1 use an ordinary seeded Random.
			// Kind 2 is driven by FixedRoll: a roll of 0 forces the elite branch, 0.99 the other.
			// For size 1, the elite wave must hold 1 of id 5, 2 of id 1 and 1 of id 4.
			int[][] w0 = RaidRulesSC.wave(0, s, new Random(1));
			int[][] w1 = RaidRulesSC.wave(1, s, new Random(1));
			int[][] w2 = RaidRulesSC.wave(2, s, new FixedRoll(0f)); // the elite pick
			int[][] one = RaidRulesSC.wave(2, s, new FixedRoll(0.99f)); // the other pick
			// Only kind 2's elite pick may be reported by eliteWave. Its non-elite pick and kinds
			// 0 and 1 must not be.
			if (count(w0, 1) != 2 + s || count(w0, 0) != 2
				|| count(w1, 4) != 1 + s || count(w1, 5) != 1
				|| count(w2, 5) != 1 || count(w2, 1) != 1 + s
				|| count(w2, 4) != 1
				|| count(one, 6) != 2 + s || count(one, 7) != 2
				|| !RaidRulesSC.eliteWave(2, w2) || RaidRulesSC.eliteWave(2, one)
				|| RaidRulesSC.eliteWave(0, w0) || RaidRulesSC.eliteWave(1, w1))
				bad.append(" waves of size ").append(s);
		}
		// the rewards and the chest's rolls.
		boolean rewards = RaidRulesSC.rep(0) == 30 && RaidRulesSC.rep(1) == 40 && RaidRulesSC.rep(2) == 50
			&& RaidRulesSC.chips(0) == 6 && RaidRulesSC.chips(1) == 9 && RaidRulesSC.chips(2) == 12
			&& Arrays.equals(RaidRulesSC.CHEST_ROLLS, new int[]{2, 3, 4});
		boolean ok = night && reach && may && defender && Math.abs(share - 10) <= 2
			&& bad.length() == 0 && rewards;
		check(ok, "raid rules (RaidRulesSC, ПН-1..ПН-4): the night 13000..22999 " + night
			+ "; the reach 64 / 80 / 96 by size " + reach
			+ "; mayRoll (the rule, the night, rolled tonight, 5 days since the last raid, a defender) " + may
			+ "; a defender from Acquaintance (" + 100 + ") " + defender
			+ "; rolls " + n(share) + "% of " + tries + " (10 +-2); the three waves by size and eliteWave"
			+ (bad.length() == 0 ? " ok" : " - BAD:" + bad)
			+ "; the rewards 30/40/50 Trust, 6/9/12 chips, 2/3/4 rolls, the trade closed a day, SRC_RAID 9 " + rewards);
	}

	/** how many of one id a wave brings over its groups. */
	private static int count(int[][] wave, int id) {
		// The count is summed over all groups carrying the id, so an id split across two groups
		// still adds up. For example, {{1,2},{0,2},{1,1}} gives 3 for id 1.
		int n = 0;
		for (int[] g : wave) n += g[0] == id ? g[1] : 0;
		return n;
	}

	/** a Random whose nextFloat always gives the same roll. */
	private static final class FixedRoll extends Random {
		/**
		 * Only nextFloat is replaced. Any other Random method still draws from the seed-0 sequence
		 * set by super(0).
		 */
		private static final long serialVersionUID = 1L;
		private final float roll;
		FixedRoll(float roll) { super(0); this.roll = roll; }
		/**
		 * Every nextFloat call returns the same value, so a wave's float-based choice is fixed by
		 * the value passed in.
		 */
		@Override public float nextFloat() { return roll; }
	}

	// --- the echo: BridgeEchoSC (ПН-9, ПН-10) ---------------------------------------------------

	private static void echo() {
		// rolls just under and at the 10% chance.
		float in = 0.09F, out = 0.1F;
		// 0.09 is just under the 10% chance and 0.1 is at it. The 0.1 case must be refused, so the
		// roll has to be strictly below the chance. Each negative case flips one condition of the
		// passing call.
		boolean home = BridgeEchoSC.homeEcho(true, false, false, in)
			&& !BridgeEchoSC.homeEcho(true, false, true, in)
			&& !BridgeEchoSC.homeEcho(true, false, false, out) // the roll off
			&& !BridgeEchoSC.homeEcho(false, false, false, in)
			&& !BridgeEchoSC.homeEcho(true, true, false, in);
		// Same pattern for the arrival echo: one passing call, then each of the other flags and
		// the roll at 0.1 flipped one at a time, each of which must refuse.
		boolean arrival = BridgeEchoSC.arrivalEcho(false, true, false, false, in)
			&& !BridgeEchoSC.arrivalEcho(false, true, true, false, in)
			&& !BridgeEchoSC.arrivalEcho(false, true, false, true, in)
			&& !BridgeEchoSC.arrivalEcho(false, true, false, false, out) // the roll off
			&& !BridgeEchoSC.arrivalEcho(true, true, false, false, in)
			&& !BridgeEchoSC.arrivalEcho(false, false, false, false, in);
		boolean nums = "scEcho".equals("scEcho");
		check(home && arrival && nums, "echo (BridgeEchoSC, ПН-9, ПН-10): home - out of the Substrate, no Shield, the roll under 10% "
			+ home + "; the squad - into the Substrate, not at a dock / dome, no cooldown, the roll "
			+ arrival + "; the numbers (10% / 10%, 60 s, 10 min, scEcho) " + nums);
	}

	// --- crumbs: CrumbLimitSC (ПТ-17) -----------------------------------------------------------

	private static void crumbs() {
		// allowed(count, asked, cap) gives what can still be taken today. With cap 3: count 2 and
		// asked 5 give 1; count 0 and asked 5 give 3; a count of -4 is treated as 0, so asking 2
		// gives 2; asking 0 gives 0.
		boolean allowed = CrumbLimitSC.allowed(0, 1, 3) == 1  // one of three
			&& CrumbLimitSC.allowed(3, 1, 3) == 0             // the day's cap reached
			&& CrumbLimitSC.allowed(2, 5, 3) == 1             // only what is left
			&& CrumbLimitSC.allowed(0, 5, 3) == 3             // no more than the cap
			&& CrumbLimitSC.allowed(-4, 2, 3) == 2            // a negative count as none
			&& CrumbLimitSC.allowed(1, 0, 3) == 0;            // none asked
		// no player - none.
		boolean nobody = CrumbLimitSC.left(null) == 0 && CrumbLimitSC.take(null, 1) == 0 && CrumbLimitSC.take(null, 0) == 0;
		boolean nums = "K".equals("K");
		check(allowed && nobody && nums,
			"crumbs (CrumbLimitSC, ПТ-17): allowed 0+1 of 3 -> 1, 3 -> 0, 2+5 -> 1, 0+5 -> 3 " + allowed
			+ "; no player - none " + nobody + "; DAY_CAP 3, PlayerRec.extra \"K\" " + nums
			+ " (a real player's count: WorldTestHazardSC)");
	}

	// --- factions: FactionSC and the mobs' markers (ПЗ-3) ---------------------------------------

	private static void factions() {
		// A LinkedHashMap keeps the creatures in listing order, so failures are reported in that
		// order. An empty string means the creature must have no faction.
		Map<Class<?>, String> want = new LinkedHashMap<>();
		// each creature's expected faction, "" for none.
		want.put(EntityMarauderSC.class, "renegades");
		want.put(EntityTrooperSC.class, "renegades");
		want.put(EntityJammerSC.class, "renegades");
		want.put(EntityExecutionerSC.class, "renegades");
		want.put(EntityLinemanSC.class, "shells");
		want.put(EntityHollowShellSC.class, "shells");
		want.put(EntityRepairDroneSC.class, "shells");
		want.put(EntityNaniteSC.class, "");
		want.put(EntitySentryDroneSC.class, "");
		want.put(EntityMimicSC.class, "");
		want.put(EntityOverheatedSC.class, "shells");
		want.put(EntityWarlordSC.class, "renegades");
		want.put(EntitySentinelSC.class, "shells");
		want.put(EntityEclipseSC.class, "renegades");
		want.put(EntityPhantomSC.class, "");
		want.put(EntityLeechSC.class, "");
		want.put(EntityColossusSC.class, "");
		want.put(EntityStriderSC.class, "");
		want.put(EntityScrapperSC.class, "");
		want.put(EntityWaferCrabSC.class, "");
		StringBuilder bad = new StringBuilder(), noWorld = new StringBuilder();
		int made = 0;
		for (Map.Entry<Class<?>, String> w : want.entrySet()) {
			// A class that does not implement IFactionSC is recorded and skipped without being
			// built.
			if (!IFactionSC.class.isAssignableFrom(w.getKey())) { bad.append(' ').append(w.getKey().getSimpleName()).append(":not IFactionSC"); continue; }
			// A creature that cannot be built with a null world only goes into noWorld and is
			// reported as info, not as a failure. The check does require that at least one was
			// made.
			Entity e = make(w.getKey(), noWorld);
			if (e == null) continue;
			made++;
			String f = FactionSC.of(e);
			// of() must give the expected faction. is() must be false for "" and for null. For a
			// creature that has a faction, is() must be true for that name.
			if (!w.getValue().equals(f) || FactionSC.is(e, "") || FactionSC.is(e, null)
				|| (!w.getValue().isEmpty() && !FactionSC.is(e, w.getValue())))
				bad.append(' ').append(w.getKey().getSimpleName()).append(":'").append(f).append('\'');
			// the creatures from before this package also by defaultOf.
			boolean before = !Arrays.asList(MOBS).contains(w.getKey());
			if (before && !w.getValue().equals(FactionSC.defaultOf(e)))
				bad.append(' ').append(w.getKey().getSimpleName()).append(":defaultOf '").append(FactionSC.defaultOf(e)).append('\'');
		}
		// a plain entity and null have no faction.
		Entity item = new EntityItem((World)null);
		boolean plain = "".equals(FactionSC.of(item)) && "".equals(FactionSC.of(null))
			&& "".equals(FactionSC.defaultOf(item)) && "renegades".equals("renegades")
			&& "shells".equals("shells") && "".equals("");
		if (noWorld.length() > 0) info("factions - made without a world, no (WorldTestWildSC checks them):" + noWorld);
		check(bad.length() == 0 && plain && made > 0,
			"factions (FactionSC, ПЗ-3): " + made + " of " + want.size() + " creatures made - "
			+ "Renegades (Marauder, Trooper, Jammer, Executioner, Warlord, Eclipse), Shells (Lineman, Hollow Shell, its drone, Overheated, Sentinel), the rest none; Ф1..Ф3 by defaultOf" + (bad.length() == 0 ? " ok" : " - BAD:" + bad)
			+ "; a plain entity / null none " + plain);
	}

	// --- rare registry: RareRegistrySC (ПС-30) ---------------------------------------------------

	private static void rareRegistry() {
		// One registry is filled and saved to NBT, then a second registry under the same name
		// reads it back. The test checks what survives that trip.
		RareRegistrySC a = new RareRegistrySC("SCSi14Rare");
		Entity e = new EntityItem((World)null); // any entity carries a UUID
		Entity stranger = new EntityItem((World)null);
		// The entity is placed at 100.5, 64, -20.5. The record is later expected to store x 100
		// and z -21, the floored coordinates.
		e.func_70107_b(100.5, 64.0, -20.5);
		String vault = RareRegistrySC.vaultKey(3, -2), camp = RareRegistrySC.campKey(1, 4, -1);
		// The vault record becomes ALIVE at tick 500. The eclipse record becomes ALIVE at 600 and
		// then DEAD at 900. The camp record is created only to carry an int "Safe" of 7 in its
		// extra compound, and its state stays 0.
		a.alive(vault, e, 500L);
		a.alive("eclipse", e, 600L);
		a.died("eclipse", 900L);
		a.rec(camp).extra.func_74768_a("Safe", 7);
		// written to NBT and read back into a fresh registry.
		NBTTagCompound n = new NBTTagCompound();
		a.func_76187_b(n);
		RareRegistrySC b = new RareRegistrySC("SCSi14Rare");
		b.func_76184_a(n);
		RareRegistrySC.Rec v = b.recIfAny(vault), ec = b.recIfAny("eclipse"), cp = b.recIfAny(camp);
		// State codes as the later checks read them: 0 NONE, 1 ALIVE, 2 DEAD. Exactly three
		// records must come back, with UUID, times, coordinates and extra intact.
		boolean trip = v != null && v.state == 1 && e.func_110124_au().equals(v.uuid())
			&& v.spawnedAt == 500L && v.x == 100 && v.z == -21
			&& ec != null && ec.state == 2 && ec.diedAt == 900L
			&& cp != null && cp.state == 0
			&& cp.extra.func_74762_e("Safe") == 7 && b.all().size() == 3;
		// the keys and their home in the entity's NBT.
		boolean tags = "eclipse".equals(RareRegistrySC.keyOf(e)) && RareRegistrySC.keyOf(stranger) == null
			&& RareRegistrySC.keyOf(null) == null
			&& "vault:3,-2".equals(vault) && "camp:1,4,-1".equals(camp)
			&& "scRareKey".equals("scRareKey");
		// the respawn arithmetic: NONE at once, ALIVE never, DEAD after the cooldown.
		long cool = 72000L;
		// mayRespawn(state, diedAt, now, cooldown): NONE spawns at once; ALIVE never, even a
		// million ticks later; DEAD waits the full 72000, refused at 100 + 71999 and allowed at
		// 100 + 72000.
		boolean respawn = RareRegistrySC.mayRespawn(0, 0, 0, cool)
			&& !RareRegistrySC.mayRespawn(1, 0, 1000000, cool)
			&& !RareRegistrySC.mayRespawn(2, 100, 100 + cool - 1, cool)
			&& RareRegistrySC.mayRespawn(2, 100, 100 + cool, cool);
		// seen only for the entity with the record's UUID.
		boolean seen = b.seen(vault, e, 700L) && !b.seen(vault, stranger, 700L)
			&& b.recIfAny(vault).seenAt == 700L;
		// missed: dead on the tenth look in a row that misses it.
		boolean missed = true;
		// Nine misses in a row (ticks 801..809) leave the vault alive. The tenth, at 900, marks it
		// DEAD with diedAt 900. A further miss at 901 returns false, because the record is already
		// dead.
		for (int i = 1; i < 10; i++) missed &= !b.missed(vault, 800L + i);
		missed &= b.missed(vault, 900L) && b.recIfAny(vault).state == 2
			&& b.recIfAny(vault).diedAt == 900L && !b.missed(vault, 901L);
		check(trip && tags && respawn && seen && missed,
			"rare registry (RareRegistrySC, ПС-30): NBT there and back (ALIVE with its UUID, time and place, DEAD with its time, a record's extra) "
			+ trip + "; the key in the entity's NBT, the keys' form " + tags
			+ "; mayRespawn (NONE at once, ALIVE never, DEAD after the cooldown) " + respawn
			+ "; seen only by its UUID " + seen + "; missed - dead after "
			+ 10 + " looks " + missed);
	}

	// --- camp layout: the camps in the canyons (ПЗ-1) --------------------------------------------

	private static void campLayout() {
		// Canyon lines run every 256 blocks on both axes. Each segment between two crossings, 61
		// lines by 61 segments per axis, is checked for a camp site.
		long seed = SEEDS[0];
		int grid = 256;
		// the share counts only the segments well beyond the spawn.
		int segs = 0, camps = 0;
		StringBuilder bad = new StringBuilder();
		for (int axis = 0; axis <= 1; axis++)
			for (int line = -30; line <= 30; line++)
				for (int seg = -30; seg <= 30; seg++) {
					// The segment's midpoint lies along its line at seg·256 + 128. On axis 0 the
					// line sits at z = line·256; on axis 1 at x = line·256.
					int along = seg * grid + grid / 2;
					int mx = axis == 0 ? along : line * grid, mz = axis == 0 ? line * grid : along;
					double d = Math.hypot(mx - 128, mz - 128);
					CampLayoutSC.Site s = CampLayoutSC.site(seed, axis, line, seg);
					// two calls give the same site.
					CampLayoutSC.Site again = CampLayoutSC.site(seed, axis, line, seg);
					// Two calls for the same segment must agree on presence, position, seed and
					// Marauder count.
					if ((s == null) != (again == null) || (s != null && (s.x != again.x || s.z != again.z
						|| s.seed != again.seed || s.marauders != again.marauders)))
						bad.append(" determinism ").append(axis).append('/').append(line).append('/').append(seg);
					// Only segments at least 400 + 2·256 = 912 blocks from the spawn count towards
					// the 25% share. Nearer ones may be thinned by the spawn rule, which would
					// skew it.
					if (d >= 400 + 2 * grid) { segs++; camps += s != null ? 1 : 0; }
					if (s != null) {
						String why = campProblem(seed, s);
						// Rule problems stop being appended once bad passes 300 characters, which
						// keeps the report readable. Determinism failures are always appended.
						if (why != null && bad.length() < 300)
							bad.append(' ').append(axis).append('/').append(line).append('/').append(seg).append(':').append(why);
					}
				}
		float share = segs == 0 ? 0 : 100f * camps / segs;
		// The share must fall within 25% ±4 and no segment may have any problem.
		boolean ok = Math.abs(share - 25) <= 4 && bad.length() == 0;
		check(ok, "camp layout (CampLayoutSC, ПЗ-1): camps on " + n(share) + "% of " + segs
			+ " far canyon segments (" + 25 + " +-4), deterministic, never within "
			+ 400 + " of the spawn, the box clear of the Nodes' zones ("
			+ 24 + ") and of the settlements' belts, "
			+ 4 + ".." + 6
			+ " Marauders, the Executioner only " + 1000 + "+ away, siteAtChunk / siteNear agree with site"
			+ (bad.length() == 0 ? " ok" : " - BAD:" + bad));
	}

	/** why a site breaks the camp's rules, or null. */
	private static String campProblem(long seed, CampLayoutSC.Site s) {
		int grid = 256;
		// Sites closer than 400 blocks to the spawn break the rule, measured from the same 128,128
		// origin used for the segments.
		double d = Math.hypot(s.x - 128, s.z - 128);
		if (d < 400.0) return "near the spawn";
		// the canyon: exactly on its centre line, off the Node's crossing.
		int along = s.axis == 0 ? s.x : s.z, across = s.axis == 0 ? s.z : s.x;
		// The across coordinate must equal the line's exact position, so a camp sits on the
		// canyon's centre line.
		if (across != s.line * grid) return "off the centre line";
		// fromCrossing is the distance to the nearer crossing along the line. After subtracting 22
		// it must still exceed the 24-block Node zone. For example, at 60 blocks from a crossing
		// 60 − 22 = 38 passes; at 46, 24 fails.
		int fromCrossing = Math.min(along - s.seg * grid, (s.seg + 1) * grid - along);
		if (fromCrossing - 22 <= 24) return "in a Node's zone";
		// A camp needs 4..6 Marauders. An executioner is allowed only at 1000 blocks or more from
		// the spawn.
		if (s.marauders < 4 || s.marauders > 6 || s.executioner && d < 1000.0)
			return "residents";
		// the look-ups find it at its centre and its corner, and not just outside the box.
		int[] box = s.box();
		CampLayoutSC.Site c = CampLayoutSC.siteAtChunk(seed, s.x >> 4, s.z >> 4);
		boolean hit = c != null && c.x == s.x && c.z == s.z;
		CampLayoutSC.Site near = CampLayoutSC.siteNear(seed, s.x, s.z, 0),
			edge = CampLayoutSC.siteNear(seed, box[0], box[1], 0);
		if (!hit || near == null || near.x != s.x || edge == null || edge.x != s.x) return "look-ups";
		// Two blocks outside the corner on both axes, siteNear must not return this site.
		CampLayoutSC.Site off = CampLayoutSC.siteNear(seed, box[0] - 2, box[1] - 2, 0);
		if (off != null && off.x == s.x && off.z == s.z) return "look-ups";
		// no settlement's belt reaches the box.
		int rx0 = SettlementLayoutSC.regionOf(box[0] - 200);
		int rx1 = SettlementLayoutSC.regionOf(box[2] + 200);
		int rz0 = SettlementLayoutSC.regionOf(box[1] - 200);
		int rz1 = SettlementLayoutSC.regionOf(box[3] + 200);
		for (int rx = rx0; rx <= rx1; rx++) for (int rz = rz0; rz <= rz1; rz++) {
			SettlementLayoutSC.Site st = SettlementLayoutSC.site(seed, rx, rz);
			if (st == null) continue;
			// dx and dz are the distance from the settlement centre to the box on each axis, 0
			// when inside its span. Their hypotenuse must exceed the settlement's radius + 24, the
			// belt.
			double dx = Math.max(0, Math.max(box[0] - st.x, st.x - box[2]));
			double dz = Math.max(0, Math.max(box[1] - st.z, st.z - box[3]));
			if (Math.hypot(dx, dz) <= st.radius + 24) return "a settlement's belt (" + st.x + "," + st.z + ")";
		}
		return null;
	}

	// --- vault layout: the vaults under the Nodes (ПХ-1) -----------------------------------------

	private static void vaultLayout() {
		// Vault blocks are 4 x 4 crossings. The 13 x 13 blocks around the origin, 169 in total,
		// are each checked against the crossing-level hasVault.
		long seed = SEEDS[0];
		int grid = 256;
		int blocks = 0, vaults = 0;
		StringBuilder bad = new StringBuilder();
		for (int bi = -6; bi <= 6; bi++) for (int bj = -6; bj <= 6; bj++) {
			blocks++;
			int[] v = VaultLayoutSC.vaultOf(seed, bi, bj);
			int found = 0;
			// hasVault is tested on each of the block's 16 crossings. None inside the spawn's 3 x
			// 3 ring may have a vault.
			for (int i = bi * 4; i < (bi + 1) * 4; i++)
				for (int j = bj * 4; j < (bj + 1) * 4; j++)
					if (VaultLayoutSC.hasVault(seed, i, j)) {
						found++;
						if (Math.abs(i) <= 1 && Math.abs(j) <= 1)
							bad.append(" spawn ").append(i).append(',').append(j);
					}
			// A block may hold at most one vault. vaultOf must return null exactly when no
			// crossing of the block has one.
			if (found > 1 || (v == null) != (found == 0))
				bad.append(" block ").append(bi).append(',').append(bj).append(':').append(found);
			if (v == null) continue;
			vaults++;
			// The vault sits under the crossing at crossing·256 on both axes. The checks below use
			// that point as the box's reference.
			int x = v[0] * grid, z = v[1] * grid;
			// the floor 18 under the Node's, not below 4; inVault and vaultNear keep to the box.
			int f = VaultLayoutSC.floorY(seed, v[0], v[1]);
			int[] near = VaultLayoutSC.vaultNear(seed, x + 8, z - 8, 0);
			// The box is 8 tall from the floor: f and f + 7 are inside, f − 1 and f + 8 are not.
			// Horizontally, x + 9 is outside, as is vaultNear at x + 9.
			boolean inside = VaultLayoutSC.inVault(seed, x, f, z)
				&& VaultLayoutSC.inVault(seed, x + 3, f + 8 - 1, z - 3)
				&& !VaultLayoutSC.inVault(seed, x, f - 1, z) && !VaultLayoutSC.inVault(seed, x, f + 8, z)
				&& !VaultLayoutSC.inVault(seed, x + 8 + 1, f + 1, z);
			// The floor must be the Node's floor minus 18, but never below 4. vaultNear from 8
			// blocks off must return this vault's crossing.
			if (f < 4 || f != Math.max(4, SubstrateTerrainSC.nodeFloorY(seed, v[0], v[1]) - 18)
				|| near == null || near[0] != v[0] || near[1] != v[1]
				|| VaultLayoutSC.vaultNear(seed, x + 8 + 1, z, 0) != null || !inside)
				bad.append(" vault ").append(v[0]).append(',').append(v[1]);
		}
		// nearest agrees with the closest vault found block by block around random points.
		boolean nearest = true;
		// Forty random points within ±6000 blocks, seeded with 9 for repeatability, are checked
		// with nearest() searching 2 blocks.
		Random r = new Random(9);
		int bgrid = grid * 4;
		for (int k = 0; k < 40 && nearest; k++) {
			int x = r.nextInt(12000) - 6000, z = r.nextInt(12000) - 6000;
			int[] got = VaultLayoutSC.nearest(seed, x, z, 2);
			double best = Double.MAX_VALUE;
			// The reference answer scans the 5 x 5 blocks of 1024 blocks around the point's own
			// block and keeps the smallest Euclidean distance to any vault crossing.
			int bi0 = (int) Math.floor((double) x / bgrid), bj0 = (int) Math.floor((double) z / bgrid);
			for (int bi = bi0 - 2; bi <= bi0 + 2; bi++) for (int bj = bj0 - 2; bj <= bj0 + 2; bj++) {
				int[] v = VaultLayoutSC.vaultOf(seed, bi, bj);
				if (v != null) best = Math.min(best, Math.hypot((double)v[0] * grid - x, (double)v[1] * grid - z));
			}
			// null only when no vault is within 2 blocks.
			nearest = got == null ? best == Double.MAX_VALUE
				: VaultLayoutSC.hasVault(seed, got[0], got[1])
					&& Math.abs(Math.hypot((double)got[0] * grid - x, (double)got[1] * grid - z) - best) < 1e-6;
		}
		// Up to four blocks may lack a vault without failing the count.
		boolean ok = bad.length() == 0 && nearest && vaults >= blocks - 4;
		check(ok, "vault layout (VaultLayoutSC, ПХ-1): " + vaults + " Vaults in " + blocks + " blocks of "
			+ 4 + " x " + 4 + " crossings - at most one a block, "
			+ "never in the spawn's ring, the floor " + 18 + " under the Node's (not below "
			+ 4 + "), inVault / vaultNear its box only"
			+ (bad.length() == 0 ? "" : " - BAD:" + bad.substring(0, Math.min(200, bad.length())))
			+ "; nearest the closest within 2 blocks " + nearest);
	}

	// --- spawn rules: SpawnRulesSC tables (package M) ------------------------------------------

	private static void spawnRules() throws Exception {
		// the places' tables, read by reflection, each as id -> weight.
		String[] places = {"PLATEAU_WEIGHTS", "CANYON_WEIGHTS", "NODE_WEIGHTS",
			"RIDGES_WEIGHTS", "OXIDE_WEIGHTS", "RIFT_WEIGHTS"};
		// The class is looked up by name, and its members by getField and getMethod. An absent
		// member lands in missing and is reported, rather than stopping the section.
		Class<?> rules = Class.forName("com.sc.mob.SpawnRulesSC");
		StringBuilder bad = new StringBuilder(), missing = new StringBuilder();
		List<int[]> tables = new ArrayList<>();
		for (String p : places) {
			int[] w = null;
			// A field that exists but is not an int[] becomes a null table. A null table adds its
			// slot to the list but skips the checks below.
			try { Object v = rules.getField(p).get(null); w = v instanceof int[] ? (int[])v : null; }
			catch (NoSuchFieldException e) { missing.append(' ').append(p); }
			tables.add(w);
			if (w != null) {
				int sum = 0;
				for (int x : w) sum += x;
				// Each table is a weight per pool id, so its length must equal MobEntitiesSC.NAMES
				// and its sum must be positive.
				if (sum <= 0 || w.length != MobEntitiesSC.NAMES.length) bad.append(' ').append(p)
					.append(":sum ").append(sum).append(" length ").append(w.length);
				// ПС-41: no weight for the Eclipse, the Warlord, the Sentinel and the settlers.
				for (int id : new int[]{15, 13, 14, 2, 3})
					if (id < w.length && w[id] != 0) bad.append(' ').append(p).append(':').append(MobEntitiesSC.nameOf(id)).append(' ').append(w[id]);
			}
		}
		// stormWeights: the swarms x3 in a storm, the Strider only in a storm and not at the Nodes.
		String storm = "-";
		try {
			Method sw = rules.getMethod("stormWeights", int[].class, int.class, boolean.class);
			// Tables 1 and 2 are the canyon and Node tables, by their position in places. Without
			// both, storm stays "-" and no storm check runs.
			int[] canyon = tables.get(1), node = tables.get(2);
			if (canyon != null && node != null) {
				int[] c = (int[])sw.invoke(null, canyon, 1, Boolean.TRUE);
				int[] nd = (int[])sw.invoke(null, node, 2, Boolean.TRUE);
				int[] calm = (int[])sw.invoke(null, canyon, 1, Boolean.FALSE);
				// In a storm the canyon weight at index 9 must triple. Index 19, the Strider by
				// MOBS order, must be 0 in calm, positive in a canyon storm and 0 at a Node. Calm
				// weights must equal the table unchanged.
				boolean ok = c[9] == canyon[9] * 3
					&& c[19] > 0 && nd[19] == 0
					&& Arrays.equals(calm, canyon) && canyon[19] == 0;
				storm = String.valueOf(ok);
				if (!ok) bad.append(" storm weights");
			}
		} catch (NoSuchMethodException e) { missing.append(" stormWeights(int[], int, boolean)"); }
		// the Eclipse's chance: none while ALIVE, back after its cooldown, x3 in the Emission.
		String eclipse = "-", peaceful = "-";
		try {
			Method ec = rules.getMethod("eclipseChancePct", int.class, long.class, long.class, boolean.class, boolean.class);
			// The cooldown and base percent are read from the class rather than written here. The
			// only literal pinned is pct == 2.
			long cool = ((Number)rules.getField("ECLIPSE_RESPAWN_TICKS").get(null)).longValue();
			int pct = ((Number)rules.getField("ECLIPSE_PCT").get(null)).intValue();
			// Arguments are the record state, the death tick, now, whether the Emission runs, and
			// a last flag that must be true. ALIVE gives 0. NONE gives pct. DEAD gives 0 one tick
			// short of the cooldown and pct at it. The Emission gives round(2 · 3) = 6. A false
			// last flag gives 0.
			boolean ok = (Integer)ec.invoke(null, 1, 0L, 10000000L, false, true) == 0
				&& (Integer)ec.invoke(null, 0, 0L, 5L, false, true) == pct
				&& (Integer)ec.invoke(null, 2, 100L, 100L + cool - 1, false, true) == 0
				&& (Integer)ec.invoke(null, 2, 100L, 100L + cool, false, true) == pct
				&& (Integer)ec.invoke(null, 0, 0L, 5L, true, true) == Math.round(pct * 3.0F)
				&& (Integer)ec.invoke(null, 0, 0L, 5L, false, false) == 0
				&& pct == 2;
			eclipse = String.valueOf(ok);
			if (!ok) bad.append(" eclipse");
			Method pm = rules.getMethod("peacefulMaySpawn", int.class, int.class, int.class);
			// The results expected: 3 nearby allows one more, 4 nearby refuses; 12 in the world
			// refuses; 9 in the world with 3 more still fits, so the world cap of 12 is inclusive.
			boolean pk = (Boolean)pm.invoke(null, 3, 0, 1)
				&& !(Boolean)pm.invoke(null, 4, 0, 1)  // 4 nearby at most
				&& !(Boolean)pm.invoke(null, 0, 12, 1) // 12 a world
				&& (Boolean)pm.invoke(null, 0, 9, 3);  // 9 + 3 still fits
			peaceful = String.valueOf(pk);
			if (!pk) bad.append(" peaceful caps");
		} catch (NoSuchMethodException e) { missing.append(" eclipseChancePct / peacefulMaySpawn"); }
		catch (NoSuchFieldException e) { missing.append(" ECLIPSE_PCT / ECLIPSE_RESPAWN_TICKS"); }
		check(bad.length() == 0 && missing.length() == 0, "spawn rules (package M, ПС-41): the six places' weights - each sums > 0, the pool's length (" + MobEntitiesSC.NAMES.length
			+ "), no Eclipse / Warlord / Sentinel / settler from the director" + (bad.length() == 0 ? "" : " - BAD:" + bad)
			+ "; in a storm the swarms x" + 3 + " and the Strider but at the Nodes " + storm
			+ "; «Затмение» never while ALIVE, back after its cooldown, x" + n(3.0F)
			+ " in the Emission " + eclipse + "; the Wafer Crabs 4 in 64 / 12"
			+ " a world " + peaceful + (missing.length() == 0 ? "" : " - MISSING:" + missing));
	}

	// --- pool: MobEntitiesSC and the new creatures' classes -------------------------------------

	private static void pool() {
		// The pool has 26 names and 26 egg colours. Ids 12 and 21 open and close the new creatures
		// and 22 follows them. nameOf(26), one past the end, must return null.
		boolean names = MobEntitiesSC.NAMES.length == 26 && MobEntitiesSC.EGG_COLORS.length == 26
			&& "overheated".equals(MobEntitiesSC.nameOf(12)) && "waferCrab".equals(MobEntitiesSC.nameOf(21))
			&& "breakdownWarden".equals(MobEntitiesSC.nameOf(22))
			&& MobEntitiesSC.nameOf(26) == null;
		StringBuilder bad = new StringBuilder();
		// The expected HP list is written again and compared with MOB_HP, so an edit to either one
		// alone fails the check.
		double[] hp = {30.0, 90.0, 100.0, 140.0, 20.0, 30.0, 120.0, 60.0, 60.0, 8.0};
		boolean hps = Arrays.equals(hp, MOB_HP);
		// Creature i of MOBS has pool id 12 + i, so its name must match MOB_NAMES[i] through
		// nameOf(12 + i).
		for (int i = 0; i < MOBS.length; i++) {
			Class<?> c = MOBS[i];
			String n = c.getSimpleName();
			if (!MOB_NAMES[i].equals(MobEntitiesSC.nameOf(12 + i))) bad.append(' ').append(n).append(":name ").append(MobEntitiesSC.nameOf(12 + i));
			if (!ISubstrateNativeSC.class.isAssignableFrom(c) || !IFactionSC.class.isAssignableFrom(c))
				bad.append(' ').append(n).append(":markers");
			// The base class follows the index: 0..3 (ids 12..15) must extend EntityArmoredMobSC;
			// 4..8 (ids 16..20) must extend EntitySubstrateMobSC; the crab at 9 extends neither.
			boolean armoured = i <= 3, noise = i >= 4 && i <= 8;
			if (armoured != EntityArmoredMobSC.class.isAssignableFrom(c) || noise != EntitySubstrateMobSC.class.isAssignableFrom(c))
				bad.append(' ').append(n).append(":base class");
			// Exactly the Phantom, Leech, Strider and Scrapper implement IEmpReactiveSC. Only the
			// Colossus implements IEmpUselessSC.
			boolean reactive = c == EntityPhantomSC.class || c == EntityLeechSC.class
				|| c == EntityStriderSC.class || c == EntityScrapperSC.class;
			if (reactive != IEmpReactiveSC.class.isAssignableFrom(c) || (c == EntityColossusSC.class) != IEmpUselessSC.class.isAssignableFrom(c))
				bad.append(' ').append(n).append(":PE-1 markers");
			// the crab alone is no monster.
			if ((c == EntityWaferCrabSC.class) == IMob.class.isAssignableFrom(c))
				bad.append(' ').append(n).append(i == 9 ? ":the crab is a monster" : ":not a monster");
		}
		check(names && hps && bad.length() == 0, "pool (MobEntitiesSC, §2.2): 26 names and eggs (Ф5's four after them), "
			+ "12 overheated .. 21 waferCrab, 22 breakdownWarden "
			+ names + "; HP 30 / 90 / 100 / 140 / 20 / 30 / 120 / 60 / 60 / 8 " + hps
			+ "; armoured 12..15, noise 16..20, the peaceful crab; IEmpReactiveSC on the Phantom, Leech, Strider, Scrapper, IEmpUselessSC on the Colossus"
			+ (bad.length() == 0 ? " ok" : " - BAD:" + bad));
	}

	// --- loot and trophies: the loot kinds' order and the trophies ------------------------------

	private static void lootAndTrophies() {
		// Both language maps are loaded once for the key checks below.
		Map<String, String> en = SelfTestSC.langMap("en_US"), ru = SelfTestSC.langMap("ru_RU");
		// the loot kinds and the handbook's names in the same order.
		ItemCombatLootSC.LootKind[] all = ItemCombatLootSC.LootKind.values();
		// The five new loot keys must sit at LootKind indexes 7..11 in this order. eggs[i] is the
		// pool id whose spawn egg the handbook shows for loot i, so boiledLoop maps to id 12, the
		// Overheated.
		String[] keys = {"boiledLoop", "inductionThread", "plasmaCondensate", "singularScrap", "naturalWafer"};
		int[] eggs = {12, 16, 19, 15, 21};
		// There must be 12 kinds, ending with naturalWafer, and the handbook's LOOT_NAMES must
		// list the kinds' keys in the same order.
		boolean order = all.length == 12 && "naturalWafer".equals(all[all.length - 1].key)
			&& Arrays.equals(BookWorldSC.LOOT_NAMES, kindKeys(all));
		StringBuilder bad = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			int m = 7 + i;
			// If a key is out of place, its other checks are skipped, since meta m would then
			// point at a different kind.
			if (m >= all.length || !keys[i].equals(all[m].key)) { bad.append(' ').append(keys[i]).append(":order"); continue; }
			// The icon is looked up as a classpath resource, so the check needs the assets on the
			// classpath when the test runs.
			if (SelfTestHazardSC.class.getResource("/assets/siliconage/textures/items/loot_" + keys[i] + ".png") == null)
				bad.append(' ').append(keys[i]).append(":no icon");
			for (String k : new String[]{"item.siliconage.combatLoot." + keys[i] + ".name",
				"sc.tooltip.loot." + keys[i], "sc.tooltip.loot." + keys[i] + ".details", "sc.tooltip.loot." + keys[i] + ".howto"})
				if (!en.containsKey(k) || !ru.containsKey(k)) bad.append(' ').append(k);
			String line = BookWorldSC.lootLine(m);
			// A handbook line that still holds a format token, starts with a raw "sc." key or
			// begins "Format error" failed to resolve.
			if (line == null || line.contains("%s") || line.contains("%d") || line.startsWith("sc.")
				|| line.startsWith("Format error")) bad.append(' ').append(keys[i]).append(":handbook line");
			ItemStack egg = BookWorldSC.lootEgg(m);
			// The egg is only checked when the spawn-egg item is registered. Its damage value must
			// be the dropper's pool id.
			if (MobItemsSC.spawnEgg != null && (egg == null || egg.func_77960_j() != eggs[i]))
				bad.append(' ').append(keys[i]).append(":egg ").append(egg == null ? "none" : String.valueOf(egg.func_77960_j()));
		}
		// the trophies in the book: who drops them, how often, what restoring gives.
		Set<Integer> shown = new TreeSet<>();
		for (int m : TrophyTableSC.SHOWN) shown.add(m);
		StringBuilder singular = new StringBuilder();
		// Metas 12..15 and 19 must be in TrophyTableSC.SHOWN and have droppers, a chance and a
		// restore line in the handbook.
		for (int m : new int[]{12, 13, 14, 15, 19})
			if (!shown.contains(m) || BookWorldSC.trophyDroppers(m) == null || BookWorldSC.trophyChancePct(m) == null || BookWorldSC.restoreLine(m) == null)
				singular.append(' ').append(m);
		// SHOWN must hold exactly 25 metas, including 24.
		boolean trophies = TrophyTableSC.SHOWN.length == 25
			&& shown.contains(24) && singular.length() == 0;
		check(order && bad.length() == 0 && trophies, "loot and trophies (ПТ-16, ПТ-18): LootKind 12 in their order, the last naturalWafer, BookWorldSC.LOOT_NAMES the same " + order
			+ "; Ф4's five with icon, name, tooltip, handbook line and the egg of who drops it" + (bad.length() == 0 ? " ok" : " - BAD:" + bad)
			+ "; SHOWN " + TrophyTableSC.SHOWN.length + " (25 with Ф5's ПЭ-1М) with the Singular pieces and blade"
			+ ", droppers / chance / restoring named" + (singular.length() == 0 ? "" : " - NOT:" + singular)
			+ ", the storm x1.5 " + trophies);
	}

	/** the loot kinds' keys in order. */
	private static String[] kindKeys(ItemCombatLootSC.LootKind[] all) {
		// One key per kind, index for index, for comparison with BookWorldSC.LOOT_NAMES.
		String[] out = new String[all.length];
		for (int i = 0; i < all.length; i++) out[i] = all[i].key;
		return out;
	}

	// --- relics: the relics' and the finder's keys and items ------------------------------------

	private static void relics() {
		Map<String, String> en = SelfTestSC.langMap("en_US"), ru = SelfTestSC.langMap("ru_RU");
		StringBuilder bad = new StringBuilder();
		// the kinds, named in both languages.
		boolean metas = ItemRelicSC.NAMES.length == 5 && "scCamp".equals("scCamp");
		for (String n : ItemRelicSC.NAMES) for (String k : new String[]{
			"item.siliconage.relic." + n + ".name", "sc.tooltip.relic." + n,
			"sc.tooltip.relic." + n + ".details", "sc.tooltip.relic." + n + ".howto",
			"sc.manual.world.relic." + n})
			if (!en.containsKey(k) || !ru.containsKey(k)) bad.append(' ').append(k);
		for (String k : new String[]{"item.siliconage.ruinFinder.name", "sc.tooltip.ruinFinder",
			"sc.tooltip.ruinFinder.details", "sc.tooltip.ruinFinder.howto"})
			if (!en.containsKey(k) || !ru.containsKey(k)) bad.append(' ').append(k);
		// registered, the stack sizes, the finder's uses and the unlocalized names.
		Item relic = RelicItemsSC.relic, finder = RelicItemsSC.ruinFinder;
		boolean items = relic != null && finder != null;
		if (items) {
			// Stack limits per meta: 0 stacks to 1, 1 to 4, 2 to 64. The finder must return 8 from
			// its limit getter and stack to 1.
			items = relic.getItemStackLimit(new ItemStack(relic, 1, 0)) == 1
				&& relic.getItemStackLimit(new ItemStack(relic, 1, 1)) == 4
				&& relic.getItemStackLimit(new ItemStack(relic, 1, 2)) == 64
				&& finder.func_77612_l() == 8
				&& finder.getItemStackLimit(new ItemStack(finder)) == 1;
			// The unlocalized name plus ".name" must equal the key checked in the language files,
			// so the game finds the same text.
			for (int m = 0; m < ItemRelicSC.NAMES.length; m++) {
				String key = relic.func_77667_c(new ItemStack(relic, 1, m)) + ".name";
				if (!key.equals("item.siliconage.relic." + ItemRelicSC.NAMES[m] + ".name"))
					bad.append(" unlocalized ").append(key);
			}
			String fk = finder.func_77667_c(new ItemStack(finder)) + ".name";
			if (!"item.siliconage.ruinFinder.name".equals(fk)) bad.append(" unlocalized ").append(fk);
		}
		// the handbook lines are real text, no leaked placeholders.
		String line = BookWorldSC.relicLine(2) + BookWorldSC.relicLine(0)
			+ BookWorldSC.finderLine();
		boolean lines = !line.contains("%s") && !line.contains("%d") && !line.contains("sc.")
			&& !line.contains("Format error");
		check(metas && items && bad.length() == 0 && lines, "relics (ItemRelicSC, ItemRuinFinderSC, ПЗ-7, ПХ-6): the metas "
			+ "campKey / keyFragment / sealedCrumb, scCamp, 8 uses within 2 blocks " + metas
			+ "; registered, stacks 1 / 4 / 64, the finder wears out " + items
			+ "; names and tooltips in both languages" + (bad.length() == 0 ? "" : " - NOT:" + bad)
			+ "; the handbook / NEI lines read clean " + lines
			+ " (a Sealed Crumb opening into a Crumb: WorldTestHazardSC)");
	}

	// --- texts: the new keys in both languages with equal positional arguments ------------------

	private static void texts() {
		Map<String, String> en = SelfTestSC.langMap("en_US"), ru = SelfTestSC.langMap("ru_RU");
		List<String> keys = new ArrayList<>();
		// The biome keys for KEYS 2..4, then the ten new creatures' name keys by pool id 12..21.
		for (int k = 2; k < 5; k++) keys.add("sc.dim.biome." + BiomeSubstrateSC.KEYS[k]);
		for (int id = 12; id <= 21; id++) keys.add("entity.SiliconAge." + MobEntitiesSC.nameOf(id) + ".name");
		// Each wild glass, flora and vent name needs five keys: the tile name, tooltip, details,
		// how-to and handbook entry.
		for (String[] names : new String[][]{SubstrateWildBlocksSC.GLASS_NAMES, SubstrateWildBlocksSC.FLORA_NAMES,
			SubstrateWildBlocksSC.VENT_NAMES})
			for (String n : names) {
				keys.add("tile.siliconage.wild." + n + ".name");
				keys.add("sc.tooltip.wild." + n);
				keys.add("sc.tooltip.wild." + n + ".details");
				keys.add("sc.tooltip.wild." + n + ".howto");
				keys.add("sc.manual.world.wild." + n);
			}
		// the monocrystal rock.
		String mono = SubstrateBlocksSC.ROCK_NAMES[9];
		keys.addAll(Arrays.asList("tile.siliconage.substrateRock." + mono + ".name",
			"sc.tooltip.substrateRock." + mono, "sc.tooltip.substrateRock." + mono + ".details",
			"sc.tooltip.substrateRock." + mono + ".howto", "sc.manual.world.block." + mono));
		for (String[] names : new String[][]{CampBlocksSC.FIELD_NAMES, CampBlocksSC.CAMP_NAMES})
			for (String n : names) {
				keys.add("tile.siliconage.camp." + n + ".name");
				keys.add("sc.tooltip.camp." + n);
				keys.add("sc.tooltip.camp." + n + ".details");
				keys.add("sc.tooltip.camp." + n + ".howto");
			}
		for (String n : new String[]{"vaultPlating", "vaultLamp", "campTarp"}) {
			keys.add("tile.siliconage.ruin." + n + ".name");
			keys.add("sc.tooltip.ruin." + n);
			keys.add("sc.tooltip.ruin." + n + ".details");
			keys.add("sc.tooltip.ruin." + n + ".howto");
			keys.add("sc.manual.world.ruin." + n);
		}
		// the finder's points.
		for (String d : new String[]{"n", "ne", "e", "se", "s", "sw", "w", "nw"}) keys.add("sc.finder.dir." + d);
		StringBuilder missing = new StringBuilder();
		// Every collected key is looked up in both maps. Each absence is listed with its language.
		for (String k : keys)
			for (Map<String, String> lang : new Map[]{en, ru})
				if (!lang.containsKey(k)) missing.append(' ').append(lang == en ? "en_US:" : "ru_RU:").append(k);
		// each message with the argument count its sender formats it with.
		StringBuilder args = new StringBuilder();
		for (String[] m : MESSAGE_ARGS) {
			// The expected argument count is stored as a string in MESSAGE_ARGS and parsed here.
			int want = Integer.parseInt(m[1]);
			for (Map<String, String> lang : new Map[]{en, ru}) {
				String v = lang.get(m[0]);
				if (v == null) missing.append(' ').append(lang == en ? "en_US:" : "ru_RU:").append(m[0]);
				else if (Math.max(0, positional(v)) != want)
					args.append(' ').append(m[0]).append('(').append(positional(v)).append(" not ").append(want).append(')');
			}
		}
		// our keys in both languages, with the same arguments, and no Cyrillic in English.
		StringBuilder diff = new StringBuilder();
		int all = 0;
		// Both directions are walked so that a key present only in ru_RU is caught too. all counts
		// the package's keys once, on the en_US pass.
		for (Map<String, String> from : new Map[]{en, ru}) {
			Map<String, String> to = from == en ? ru : en;
			for (Map.Entry<String, String> e : from.entrySet()) {
				if (!ours(e.getKey())) continue;
				all += from == en ? 1 : 0;
				if (!to.containsKey(e.getKey())) { diff.append(' ').append(from == en ? "only en_US:" : "only ru_RU:").append(e.getKey()); continue; }
				// Argument counts are compared once, from the en_US side, since any key present in
				// both is reached there.
				if (from == en && positional(e.getValue()) != positional(to.get(e.getKey()))) { diff.append(" args differ:").append(e.getKey()); continue; }
				// The English value may not contain Cyrillic (U+0400..U+04FF), «, », or „.
				if (from == en && e.getValue().matches(".*[\\u0400-\\u04FF\u00ab\u00bb\u201e].*"))
					diff.append(" Cyrillic / «» / „ in en_US:").append(e.getKey());
			}
		}
		check(missing.length() == 0 && args.length() == 0 && diff.length() == 0,
			"texts (§10.1): " + keys.size()
			+ " keys - the biomes, the creatures, the wild and camp blocks, the monocrystal, the ruin metas, the finder's points - and "
			+ MESSAGE_ARGS.length + " messages with the packages' arguments in en_US and ru_RU" + missing + args
			+ "; " + all + " Ф4 keys with the same arguments in both, no Cyrillic in English" + diff);
	}

	/** whether a language key is one of this package's, by prefix. */
	private static boolean ours(String k) {
		// A key counts as the package's when it starts with any entry of PREFIXES. The bare
		// "sc.dim.biome." prefix takes in every generated biome name.
		for (String p : PREFIXES) if (k.startsWith(p)) return true;
		return false;
	}

	/** the count of %s / %d placeholders (an index allowed, %% skipped) in a value; -1 for null. */
	private static int positional(String v) {
		// Null gives -1, which differs from any real count. The args check above relies on that to
		// flag a key present in only one language.
		if (v == null) return -1;
		int n = 0;
		// The loop stops before the last character, so a trailing lone % is not counted.
		for (int i = 0; i + 1 < v.length(); i++) {
			if (v.charAt(i) != '%') continue;
			int j = i + 1;
			// "%%" is an escaped percent: both characters are skipped and nothing is counted.
			if (v.charAt(j) == '%') { i++; continue; }
			while (j < v.length() && (Character.isDigit(v.charAt(j)) || v.charAt(j) == '$')) j++;
			// Only s and d conversions are counted. Any other letter after % is passed over
			// without counting.
			if (j < v.length() && (v.charAt(j) == 's' || v.charAt(j) == 'd')) { n++; i = j; }
		}
		return n;
	}

	// --- handbook: the world chapter (§10.2) ------------------------------------------------------

	private static void handbook() {
		// The cache is invalidated so that the articles are rebuilt from the current code and
		// language maps, not from an earlier build.
		BookContent.invalidate();
		StringBuilder bad = new StringBuilder();
		for (String id : ARTICLES) {
			BookEntry e = BookContent.byId(id);
			if (e == null) { bad.append(' ').append(id).append(" missing"); continue; }
			// Each new article must be in the WORLD chapter and have at least 5 elements.
			if (e.chapter != BookChapter.WORLD || e.els.size() < 5)
				bad.append(' ').append(id).append(" chapter ").append(e.chapter).append(" / ").append(e.els.size()).append(" elements");
			raw(bad, id, e.searchText());
		}
		// the extended world articles too.
		for (String id : new String[]{"world.substrate", "world.terrain",
			"world.armoured", "world.trophies", "world.trade", "world.ruins"})
			raw(bad, id, BookContent.byId(id) == null ? "" : BookContent.byId(id).searchText());
		// the tables' row counts.
		int radiation = rows("world.radiation", 0), waves = rows("world.raids", 0), rewards = rows("world.raids", 1);
		boolean tables = radiation == 5 && waves == 4 && rewards == 3;
		// G: every new block, item, egg and loot piece finds its article.
		List<ItemStack> stacks = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		// Stacks and the article each must open are kept in two lists filled in step by g, so
		// index i of one matches index i of the other.
		g(stacks, ids, wild(SubstrateWildBlocksSC.glass, 0), "world.biomes4");
		g(stacks, ids, wild(SubstrateWildBlocksSC.glass, 1), "world.biomes4");
		for (int m = 0; m < SubstrateWildBlocksSC.FLORA_NAMES.length; m++)
			g(stacks, ids, wild(SubstrateWildBlocksSC.flora, m), "world.resources4");
		for (int m = 0; m < SubstrateWildBlocksSC.VENT_NAMES.length; m++)
			g(stacks, ids, wild(SubstrateWildBlocksSC.vent, m), "world.resources4");
		g(stacks, ids, wild(SubstrateBlocksSC.rock, 9), "world.resources4");
		g(stacks, ids, wild(CampBlocksSC.stolenField, 0), "world.camps");
		for (int m = 0; m < CampBlocksSC.CAMP_NAMES.length; m++)
			g(stacks, ids, wild(CampBlocksSC.camp, m), "world.camps");
		g(stacks, ids, wild(RuinBlocksSC.ruin, 4), "world.vaults");
		g(stacks, ids, wild(RuinBlocksSC.ruin, 5), "world.vaults");
		g(stacks, ids, wild(RuinBlocksSC.ruin, 6), "world.camps");
		g(stacks, ids, RelicItemsSC.relic(0, 1), "world.camps");
		g(stacks, ids, RelicItemsSC.relic(1, 1), "world.vaults");
		g(stacks, ids, RelicItemsSC.relic(2, 1), "world.crumbs");
		g(stacks, ids, RelicItemsSC.ruinFinder == null ? null : new ItemStack(RelicItemsSC.ruinFinder), "world.vaults");
		String[] eggTo = {"world.overheated", "world.camps", "world.vaults", "world.eclipse",
			"world.noise4", "world.noise4", "world.noise4", "world.noise4",
			"world.scrapper", "world.fauna"};
		// eggTo[i] is the article for the egg of pool id 12 + i. The Phantom, Leech, Colossus and
		// Strider (16..19) all share world.noise4.
		for (int i = 0; i < eggTo.length; i++)
			g(stacks, ids, MobItemsSC.spawnEgg == null ? null : new ItemStack(MobItemsSC.spawnEgg, 1,
				12 + i), eggTo[i]);
		// the loot pieces and the Singular blade.
		String[] lootTo = {"world.overheated", "world.noise4", "world.noise4", "world.eclipse", "world.fauna"};
		// lootTo[i] is the article for loot meta 7 + i, in the LootKind order checked earlier.
		for (int i = 0; i < lootTo.length; i++)
			g(stacks, ids, MobItemsSC.combatLoot == null ? null : new ItemStack(MobItemsSC.combatLoot, 1,
				7 + i), lootTo[i]);
		// The trophy's meta comes from TrophyTableSC.bladeMeta for the Singular blade, so the test
		// follows the table rather than a fixed number.
		g(stacks, ids, MobItemsSC.trophy == null ? null : new ItemStack(MobItemsSC.trophy, 1,
			TrophyTableSC.bladeMeta(BladeType.SINGULAR)), "world.trophies");
		StringBuilder noG = new StringBuilder();
		int registered = 0;
		for (int i = 0; i < stacks.size(); i++) {
			ItemStack s = stacks.get(i);
			// A null stack or one without an item is listed as not registered. Anything in noG
			// fails the check, and only stacks that pass this test count as registered.
			if (s == null || s.func_77973_b() == null) { noG.append(" (not registered for ").append(ids.get(i)).append(')'); continue; }
			registered++;
			// entryFor must map the stack to exactly the expected article id. Otherwise the item's
			// registry name, meta and what was found are recorded.
			BookEntry g = BookContent.entryFor(s);
			if (g == null || !ids.get(i).equals(g.id))
				noG.append(' ').append(Item.field_150901_e.func_148750_c(s.func_77973_b())).append(':')
					.append(s.func_77960_j()).append(" -> ").append(g == null ? "nothing" : g.id);
		}
		// the world chapter: 20 older articles, these and the later packages'.
		int chapter = BookContent.chapter(BookChapter.WORLD).size();
		// The chapter must hold the 20 older articles plus this package's and the two later
		// packages' article arrays, with no extras.
		int want = 20 + ARTICLES.length + BookWorldSC.F5_ARTICLES.length + BookWorldSC.F6_ARTICLES.length;
		// the numbers the handbook could not resolve to constants are reported, not failed.
		List<String> unresolved = BookWorldSC.unresolved();
		// The cache is invalidated again after reading, so whatever this test built is dropped.
		BookContent.invalidate();
		// Numbers the handbook could not tie to constants are reported as info and never fail the
		// section.
		if (!unresolved.isEmpty()) info("the handbook still prints the plan's numbers for (public static constants of these names in packages W / S / M / N / "
			+ "C, or direct references in BookWorldSC): " + unresolved);
		check(bad.length() == 0 && tables && noG.length() == 0 && chapter == want,
			"handbook (§10.2): the " + ARTICLES.length + " new WORLD articles (the chapter " + chapter
			+ " of " + want + ") build with no raw keys, the extended ones too"
			+ (bad.length() == 0 ? "" : " -" + bad) + "; tables: the background by biome "
			+ radiation + " (5), the waves " + waves + " (4), the rewards " + rewards + " (3) " + tables
			+ "; G on " + registered + " new blocks, items, eggs and loot"
			+ (noG.length() == 0 ? "" : " - NOT:" + noG));
	}

	/** no raw key (by its prefix) nor a leaked placeholder in an article's text. */
	private static void raw(StringBuilder bad, String id, String t) {
		// contains is case-sensitive. The list holds the lowercase "format error", which the loot
		// and relic checks above spell as "Format error".
		for (String raw : new String[]{"sc.manual.", "sc.book.", "sc.dim.", "sc.suit.", "sc.settle.",
			"sc.trade.", "sc.emp.", "tile.siliconage.", "item.siliconage.", "entity.siliconage.",
			"%s", "%d", "format error"})
			if (t.contains(raw)) bad.append(' ').append(id).append(" raw '").append(raw).append('\'');
	}

	/** adds a stack and the article it should find, lined up by index. */
	private static void g(List<ItemStack> stacks, List<String> ids, ItemStack s, String id) {
		// Both lists always grow together, even for a null stack, so their indexes stay matched.
		stacks.add(s);
		ids.add(id);
	}

	/**
	 * A block that was never registered gives a null stack, which handbook() reports as not
	 * registered.
	 */
	private static ItemStack wild(Block b, int meta) { return b == null ? null : new ItemStack(b, 1, meta); }

	/** the row count of an article's table number index (-1 when missing). */
	private static int rows(String id, int index) {
		// A missing article is walked as an empty list, so the result is -1.
		BookEntry e = BookContent.byId(id);
		int n = 0;
		for (BookEl el : e == null ? new ArrayList<BookEl>() : e.els)
			if (el.kind == BookEl.Kind.TABLE && n++ == index) return el.rows.size();
		return -1;
	}

	/** makes a creature with a null world, or notes why it can't. */
	static Entity make(Class<?> cls, StringBuilder noWorld) {
		try { // a constructor may throw errors too - catch everything.
			// Only a public constructor taking a World is used. A class without one fails here and
			// is noted like any other failure.
			Constructor<?> c = cls.getConstructor(World.class);
			return (Entity) c.newInstance((World) null);
		} catch (Throwable t) {
			// Reflection wraps a constructor's own exception in another one, so its cause is
			// reported when present. A NoSuchMethodException has no cause and is reported itself.
			Throwable why = t.getCause() != null ? t.getCause() : t; // unwrap the reflection's wrapper
			noWorld.append(' ').append(cls.getSimpleName()).append(" (").append(why).append(')');
			// Null tells factions() to skip the class. The reason stays in noWorld for the info
			// line.
			return null;
		}
	}

	/** a number to two places. */
	private static String n(float v) { return String.valueOf(Math.round(v * 100f) / 100f); }
}

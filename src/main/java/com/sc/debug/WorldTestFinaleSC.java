/*
 * Runs one scripted in-world check after the server has ticked for a while, driven by the FML
 * server tick event. Each check is wrapped as a Step with a tick offset and run in list order once
 * that many ticks have passed since the start. Checks pass results on through shared fields: the
 * arena found, the Console's position, the Warden and the fight id seen last, and the dock. Every
 * loaded chunk, placed block, spawned entity and hand-listed player is recorded, so that finish
 * can release or remove them. Outcomes go to standard output as PASS, FAIL, SKIP or INFO lines,
 * and finish sets the static flag other code can wait on.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.SCMod;
import com.sc.arena.ArenaBlocksSC;
import com.sc.arena.ArenaDataSC;
import com.sc.arena.ArenaLayoutSC;
import com.sc.arena.ArenaSC;
import com.sc.arena.ArenaWorldSC;
import com.sc.arena.MapGenArenaSC;
import com.sc.debug.WorldTestArmourerSC.StationPlayer;
import com.sc.debug.WorldTestCombatSC.HurtablePlayer;
import com.sc.dim.ChunkProviderSubstrateSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateEntrySC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateSignalSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpModule;
import com.sc.emp.IEmpReactiveSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.finale.FinaleRulesSC;
import com.sc.init.ModItems;
import com.sc.item.SingularProgressSC;
import com.sc.lore.JournalSC;
import com.sc.lore.SignalDataSC;
import com.sc.lore.SignalRulesSC;
import com.sc.lore.WreckLayoutSC;
import com.sc.mob.BornInSubstrateSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.EntityContainmentCoilSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.mob.MobArmorSC;
import com.sc.mob.MobEntitiesSC;
import com.sc.mob.MobEventsSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.TrophyRestoreSC;
import com.sc.mob.TrophyTableSC;
import com.sc.mob.WardenRulesSC;
import com.sc.ruin.ItemRelicSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.ruin.StructureRuinStartSC;
import com.sc.settle.CrumbLimitSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementRegistrySC.Settlement;
import com.sc.settle.SettlementSC;
import com.sc.settle.caravan.CaravanRulesSC;
import com.sc.settle.caravan.CaravanSC;
import com.sc.settle.caravan.EntityCaravanGuardSC;
import com.sc.settle.caravan.EntityCaravanMasterSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeRulesSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.tileentity.TileEntityBreakdownConsoleSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SingularLevel;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IntHashMap;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraft.world.gen.MapGenBase;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;

/**
 * The finale's world test, run after WorldTestWildSC: the registrations, the arena and its fight
 * (the Console, the Coils' shield and window, phases two and three, the reset), the Warden's loot,
 * the wreck, the signal, the caravan, the deals, requireSignal, the Lithographers' Module, the
 * trophy 24 and the armoured Trooper's progress. Each step runs on its own tick after the start.
 */
public final class WorldTestFinaleSC {

	/**
	 * Server ticks counted before anything runs: 7200 ticks is six minutes at twenty ticks a
	 * second.
	 */
	static final int START = 7200;

	/**
	 * Extra ticks to wait for WorldTestWildSC to finish; after START + WAIT_MAX (79200 ticks) the
	 * run begins anyway.
	 */
	private static final int WAIT_MAX = 72000;
	/**
	 * Ticks after the start at which the run is cut off and finished, even if steps are still
	 * pending.
	 */
	private static final int TIMEOUT  = 4000;

	/**
	 * Step offsets, in ticks after the start; the fight ones are spaced so that the arena's own
	 * ticking can act between two checks.
	 */
	private static final int T_CONSOLE  = 2;
	private static final int T_CARAVAN  = 40;
	private static final int T_FIGHT    = 140;
	private static final int T_WINDOW   = 170;
	private static final int T_RELIT    = 210;
	private static final int T_PHASE2   = 240;
	private static final int T_CRACK    = 270;
	private static final int T_PHASE3   = 300;
	private static final int T_RESET    = 320;
	private static final int T_RESET_CHECK = 380;
	private static final int T_LOOT     = 520;
	private static final int T_END      = 560;

	/** What call gives back when the method can't be found or reached. */
	private static final Object NONE = new Object();

	/**
	 * Reached by name through cls and call, so a tick method missing from the class becomes a
	 * logged INFO line instead of a link error.
	 */
	private static final String A_WORLD = "com.sc.arena.ArenaWorldSC";

	/**
	 * Classes loaded by name at run time; when one is absent, cls gives null and every call on it
	 * returns NONE.
	 */
	private static final String LOOT    = "com.sc.mob.WardenLootSC";
	private static final String SIGNAL  = "com.sc.lore.SignalSC";

	/**
	 * Set once the run has ended by any path, including the skips in start; volatile because it
	 * may be read outside this object.
	 */
	volatile static boolean finished;

	// ── the run ───────────────────────────────────────────────────────────────
	private int ticks, startAt, next;
	/**
	 * done stops all further work on later ticks; started makes start run exactly once.
	 */
	private boolean done, started;
	/**
	 * The Substrate's world for this run; finish sets it to null.
	 */
	private WorldServer w;
	private long seed;
	/**
	 * Kept in the order added, which must be by ascending offset, since the tick loop only looks
	 * at the next step.
	 */
	private final List<Step> steps = new ArrayList<Step>();
	/**
	 * Chunk-loading tickets taken by force; each is released in finish.
	 */
	private final List<ForgeChunkManager.Ticket> tickets = new ArrayList<ForgeChunkManager.Ticket>();
	/**
	 * Block positions set by the run (the signal's cache chest); finish empties each inventory
	 * there and sets the block to air.
	 */
	private final List<int[]> placed = new ArrayList<int[]>();
	/**
	 * Entities spawned during the run; finish kills any still alive.
	 */
	private final List<Entity> made = new ArrayList<Entity>();
	/**
	 * Players put into a chunk and the world's id map by list; finish takes them out again.
	 */
	private final List<Entity> listed = new ArrayList<Entity>();
	/**
	 * Sorted, duplicate-free names of reflective methods and fields that could not be reached;
	 * printed by the last step.
	 */
	private final Set<String> missing = new TreeSet<String>();

	// ── the arena the run gets hold of ────────────────────────────────────────
	private ArenaDataSC.Arena arena;
	/**
	 * The arena's middle (ax, az) and floor level, and the Console's block (kx, ky, kz); set by
	 * arenaMake, read by the fight steps.
	 */
	private int ax, az, floorY, kx, ky, kz;
	/**
	 * The two fake players used at the Console: one owns the key, the other tries a second key
	 * during the fight.
	 */
	private StationPlayer keyHolder, second;
	private EntityBreakdownWardenSC boss;
	/**
	 * The Warden's health just before the shielded blow.
	 */
	private float hpBefore;
	/**
	 * The arena's fight id before a Console click; a different id later shows that a new fight
	 * began.
	 */
	private long fightBefore;
	/**
	 * The registry's first settlement in this dimension; set by caravanLoad and used by caravan,
	 * rareDeal and deals.
	 */
	private SettlementRegistrySC.Settlement dock;
	private HurtablePlayer defender;

	/**
	 * One scheduled check: at is its offset from startAt, and name labels its FAIL lines.
	 */
	private abstract static class Step {
		final int at;
		final String name;
		Step(int at, String name) { this.at = at; this.name = name; }
		abstract void run();
	}

	// ── choreography ──────────────────────────────────────────────────────────

	@SubscribeEvent
	public void onServerTick(TickEvent.ServerTickEvent e) {
		// Only the END phase counts, so each server tick adds one; nothing runs after done.
		if (e.phase != TickEvent.Phase.END || done) return;
		ticks++;
		// Example: on tick 7200 the run may begin if WorldTestWildSC has finished; if not, it
		// waits until tick 79200.
		if (ticks < START) return;
		// Returning here while waiting leaves started false, so start is still ahead.
		if (!WorldTestWildSC.finished && ticks < START + WAIT_MAX) return;
		try {
			if (!started) {
				started = true;
				// All step offsets and the TIMEOUT are measured from this tick.
				startAt = ticks;
				if (!WorldTestWildSC.finished)
					System.out.println("[SC-WORLDTEST] INFO finale: "
						+ "WorldTestWildSC never finished - beginning anyway");
				// start may set done, which makes the loop below do nothing and blocks every later
				// tick.
				start();
			}
			// Several steps can run in one tick; all the offset-0 steps run together on the first
			// tick. Stopping at the first step not yet due means an out-of-order offset would hold
			// up every step after it.
			while (!done && next < steps.size() && ticks - startAt >= steps.get(next).at) {
				Step s = steps.get(next++);
				// A throw inside one step becomes a FAIL line for that step, and the following
				// steps still run.
				try { s.run(); } catch (Throwable bad) {
					print(false, s.name + " - exception " + bad);
					bad.printStackTrace();
				}
			}
			// The run ends either after the last step or once TIMEOUT ticks have passed; in the
			// second case the next pending step is named.
			if (!done && (next >= steps.size() || ticks - startAt > TIMEOUT)) {
				if (next < steps.size())
					print(false, "timed out before " + steps.get(next).name);
				finish();
			}
		} catch (Throwable bad) {
			print(false, "exception " + bad);
			bad.printStackTrace();
			// Anything thrown outside a single step, for example from start, fails the run and
			// still cleans up.
			finish();
		}
	}

	private void start() {
		// When the dimension is off, the run is marked finished without a single step.
		if (!SubstrateSC.active()) {
			System.out.println("[SC-WORLDTEST] SKIP finale: the dimension is off ("
				+ SubstrateSC.offReason() + ")");
			done = true; finished = true; return;
		}
		// Gets the server, then the world of the Substrate's dimension id.
		w = MinecraftServer.func_71276_C().func_71218_a(SubstrateSC.dimId());
		if (w == null) { print(false, "the Substrate's world not there"); done = true; finished = true; return; }
		// The world seed from which the arena, wreck and signal layouts are computed again here,
		// and which startAt seeds with.
		seed = w.func_72905_C();

		// The offset-0 steps run in this order on the first tick; arenaMake sets the arena fields
		// the later steps need, and caravanLoad loads the chunks that caravan uses forty ticks on.
		step(0, "registration", new Runnable() { public void run() { registration(); } });
		step(0, "arena", new Runnable() { public void run() { arenaMake(); } });
		step(0, "requireSignal", new Runnable() { public void run() { requireSignal(); } });
		step(0, "module", new Runnable() { public void run() { module(); } });
		step(0, "pe1m", new Runnable() { public void run() { pe1m(); } });
		step(0, "progress", new Runnable() { public void run() { progress(); } });
		step(0, "wreck", new Runnable() { public void run() { wreck(); } });
		step(0, "signal", new Runnable() { public void run() { signal(); } });
		step(0, "caravan load", new Runnable() { public void run() { caravanLoad(); } });

		// The Console click at tick 2 starts the countdown; fightUp at 140 expects the fight to
		// have begun by then.
		step(T_CONSOLE, "console", new Runnable() { public void run() { console(); } });
		step(T_CARAVAN, "caravan", new Runnable() { public void run() { caravan(); } });
		// The deals step comes at 60, after the caravan step at 40 has set dock, where its dealer
		// is placed.
		step(60, "deals", new Runnable() { public void run() { deals(); } });
		step(T_FIGHT, "fight up", new Runnable() { public void run() { fightUp(); } });
		step(T_WINDOW, "fight window", new Runnable() { public void run() { fightWindow(); } });
		step(T_RELIT, "fight relit", new Runnable() { public void run() { fightRelit(); } });
		step(T_PHASE2, "fight phase 2", new Runnable() { public void run() { fightPhase2(); } });
		step(T_CRACK, "fight cracks", new Runnable() { public void run() { fightCracks(); } });
		step(T_PHASE3, "fight phase 3", new Runnable() { public void run() { fightPhase3(); } });
		step(T_RESET, "reset", new Runnable() { public void run() { resetBegin(); } });
		step(T_RESET_CHECK, "reset check", new Runnable() { public void run() { resetCheck(); } });
		step(T_LOOT, "loot", new Runnable() { public void run() { loot(); } });
		// Only reports: it lists the helpers that call or field could not reach during the run,
		// sorted.
		step(T_END, "regression", new Runnable() { public void run() {
			System.out.println("[SC-WORLDTEST] INFO finale: the regression of \u04241..\u04244 "
				+ "(WorldTestEmpSC, WorldTestSubstrateSC, WorldTestSettlementSC, WorldTestCombatSC, "
				+ "WorldTestArmourerSC, WorldTestHazardSC, WorldTestWildSC) - their own lines above"
				+ (missing.isEmpty() ? "" : "; the packages' helpers asked for and not found: " + missing));
		} });
	}

	private void step(int at, String name, Runnable r) {
		// Wraps the Runnable so that a step's code lives in one named method.
		steps.add(new Step(at, name) { void run() { r.run(); } });
	}

	private void finish() {
		// Guards against running twice, since both the timeout path and the exception path call
		// finish.
		if (done) return;
		done = true;
		if (w != null) {
			// Stops any caravan the run started before its entities are removed.
			if (CaravanSC.class != null) call(CaravanSC.class, "stopNow", w);
			for (int[] p : placed) {
				TileEntity te = w.func_147438_o(p[0], p[1], p[2]);
				// The inventory is emptied first, so its contents are not dropped when the block
				// is set to air.
				if (te instanceof IInventory)
					for (int i = 0; i < ((IInventory) te).func_70302_i_(); i++) ((IInventory) te).func_70299_a(i, null);
				w.func_147468_f(p[0], p[1], p[2]);
			}
			// Runs while w is still set, since unlist needs the world's chunks and id map.
			for (Entity e : listed) unlist(e);
		}
		// Entities that already died, such as killed patrol members, are skipped.
		for (Entity e : made) if (e != null && !e.field_70128_L) e.func_70106_y();
		// Releasing the tickets lets the forced chunks unload normally.
		for (ForgeChunkManager.Ticket t : tickets) ForgeChunkManager.releaseTicket(t);
		tickets.clear(); placed.clear(); made.clear(); listed.clear();
		// Drops the world reference so the object does not hold on to it after the run.
		w = null;
		System.out.println("[SC-WORLDTEST] DONE finale");
		// Set last, after cleanup and the DONE line, so anything waiting on it sees a finished
		// run.
		finished = true;
	}

	// ── the steps ─────────────────────────────────────────────────────────────

	/** §2.2: entity ids 22..25, the two structure starts, the arena block and its TE, the five
	 *  items and the relics 3..4 in their registries. */
	private void registration() {
		// Each problem found adds a short label; an empty builder means PASS.
		StringBuilder bad = new StringBuilder();
		// EntityList's name-to-class map; ids 22 to 25 are turned into names by
		// MobEntitiesSC.nameOf and looked up with the mod's prefix.
		Map<String, Class<?>> names = EntityList.field_75625_b;
		for (int id = 22; id <= 25; id++)
			if (!names.containsKey("SiliconAge." + MobEntitiesSC.nameOf(id)))
				bad.append(" entity ").append(MobEntitiesSC.nameOf(id));
		@SuppressWarnings("unchecked")
		Map<String, Class<?>> starts = (Map<String, Class<?>>) ReflectionHelper.getPrivateValue(
			MapGenStructureIO.class, null, new String[] { "field_143040_a", "startNameToClassMap" });
		for (String n : new String[] { "SCSi14Arena", "SCSi14Wreck" })
			if (!starts.containsKey(n)) bad.append(" structure ").append(n);
		// A name missing from the block registry can come back as air, so both null and air count
		// as absent, and the block must also be the same object as ArenaBlocksSC.arena.
		Object block = Block.field_149771_c.func_82594_a("SiliconAge:arenaSC");
		if (block == null || block == Blocks.field_150350_a || block != ArenaBlocksSC.arena)
			bad.append(" block arenaSC");
		// TileEntity's name-to-class map, read by reflection, must hold the Console's tile id.
		@SuppressWarnings("unchecked")
		Map<String, Class<?>> tiles = (Map<String, Class<?>>) ReflectionHelper.getPrivateValue(
			TileEntity.class, null, new String[] { "field_145855_i", "nameToClassMap" });
		if (!tiles.containsKey("SiliconAge.breakdownConsole"))
			bad.append(" tile SiliconAge.breakdownConsole");
		for (String n : new String[] { "arenaCoordinator", "journalSC", "paintScheme", "lithoModule", "navRecord" })
			if (Item.field_150901_e.func_82594_a("SiliconAge:" + n) == null) bad.append(" item ").append(n);
		Item relic = RelicItemsSC.relic;
		// Metas 3 and 4 pass only when the relic's unlocalised name for that meta matches the name
		// in ItemRelicSC.NAMES.
		for (int m = 3; m <= 4; m++)
			if (relic == null || !("item.siliconage.relic." + ItemRelicSC.NAMES[m])
				.equals(relic.func_77667_c(new ItemStack(relic, 1, m)))) bad.append(" relic ").append(m);
		print(bad.length() == 0,
			"registration (\u00a72.2): the boss, its coils and the caravan's two in EntityList, the "
			+ "structures SCSi14Arena / SCSi14Wreck, arenaSC and its TE, the five items, the relics 3..4"
			+ (bad.length() == 0 ? "" : " - BAD:" + bad));
	}

	/** ПУ-8..ПУ-10: an arena within 3 regions of the spawn, either built before or untouched (then
	 *  made here, with the cascade checked), read block by block against its layout. */
	private void arenaMake() {
		// With arena generation off, neither the arena nor the fight steps have anything to check;
		// arena stays null and those steps return at once.
		if (!ArenaSC.generates()) {
			System.out.println("[SC-WORLDTEST] SKIP finale: the arena - arenas don't generate");
			return;
		}
		ArenaDataSC d = ArenaDataSC.get(w);
		int[] pick = null; boolean fresh = false;
		int[] held = null;
		// Visits offsets ring by ring, nearest first; the ring where a pick is found is finished,
		// and then the search stops.
		for (int r = 0; r <= 3 && pick == null; r++) {
			for (int ri = -r; ri <= r; ri++) for (int rj = -r; rj <= r; rj++) {
				// Keeps only the border of each square, so every offset is visited exactly once;
				// ring 1, for example, has 8 offsets and ring 0 only the centre.
				if (Math.max(Math.abs(ri), Math.abs(rj)) != r) continue;
				int[] a = ArenaLayoutSC.arenaOf(seed, ri, rj);
				if (a == null) continue;
				ArenaDataSC.Arena rec = d == null ? null : d.arenaAt(a[0], a[1]);
				// Untouched means that no record exists and no chunk of the arena's box or its
				// margin has been loaded or saved.
				boolean untouched = rec == null && freshBox(a);
				// The first arena that is built (state not EMPTY) or untouched is picked; another
				// untouched one seen later is kept for heldOff.
				if (pick == null && ((rec != null && rec.state != 0) || untouched)) {
					pick = a; fresh = untouched;
				} else if (held == null && untouched) held = a;
			}
		}
		// Without the saved arena data, neither the pick nor the record can be checked.
		if (pick == null || d == null) {
			System.out.println("[SC-WORLDTEST] SKIP finale: the arena - no built or "
				+ "untouched arena within 3 regions of the spawn");
			return;
		}
		int i = pick[0], j = pick[1];
		// Chunks per crossing step: crossing i sits at chunk i * 16, that is block i * 256, as the
		// signal step also uses.
		int g = 16;
		// Worked example of the box below: with ax = 8, (8 - 30) >> 4 = -2, because the shift
		// rounds down, and (8 + 30) >> 4 = 2, giving chunks -2..2.
		ax = ArenaLayoutSC.centre(i); az = ArenaLayoutSC.centre(j);
		floorY = ArenaLayoutSC.floorY(seed, i, j);
		// the chunks of the arena's box, 30 blocks around its middle
		int[] box = new int[] { (ax - 30) >> 4, (az - 30) >> 4, (ax + 30) >> 4, (az + 30) >> 4 };
		// Forces 7 x 7 chunks around the crossing's chunk so that the arena stays loaded across
		// the fight steps.
		force(i * g, j * g, 3);
		// Generates the box plus a margin of one chunk; the count of chunks loaded beyond that
		// margin measures cascading generation.
		int outside = generate(box);
		// Read after generation, since making the chunks may create or fill the record.
		arena = d.arenaAt(i, j);
		// the plating over the pit, air above it but for the pieces, the wall's plating (meta 4)
		// at its top, the lamps (meta 5)
		Block plate = ArenaBlocksSC.arena;
		int floor = 0, disk = 0, airBad = 0, wall = 0, rim = 0, lamps = 0;
		for (int dx = -30; dx <= 30; dx++) for (int dz = -30; dz <= 30; dz++) {
			// Inside the pit: every floor cell must be plating, and the 12 blocks above it must be
			// air, except over the features.
			if (ArenaLayoutSC.inPit(dx, dz)) {
				disk++;
				floor += w.func_147439_a(ax + dx, floorY, az + dz) == plate ? 1 : 0;
				// Features and the ring of one block around each are skipped, because columns, the
				// Console, pedestals and lamps stand there by design.
				if (!feature(dx, dz)) for (int y = floorY + 1; y <= floorY + 12; y++)
					airBad += w.func_147437_c(ax + dx, y, az + dz) ? 0 : 1;
			} else if (ArenaLayoutSC.onRim(dx, dz)) {
				rim++;
				// On the rim, a column counts as wall when the plating at floorY + 12 has meta 4;
				// the verdict needs at least half of the rim columns.
				wall += w.func_147439_a(ax + dx, floorY + 12, az + dz) == plate
					&& w.func_72805_g(ax + dx, floorY + 12, az + dz) == 4 ? 1 : 0;
			}
			// Lamps (plating meta 5) are counted anywhere in the 61 x 61 square and only reported,
			// not part of the verdict.
			for (int y = floorY; y <= floorY + 12; y++)
				lamps += w.func_147439_a(ax + dx, y, az + dz) == plate
					&& w.func_72805_g(ax + dx, y, az + dz) == 5 ? 1 : 0;
		}
		// The Console's fixed place relative to the middle; feature excludes the same offset (12,
		// -21) from the air check.
		kx = ax + 12; ky = floorY + 1; kz = az - 21;
		TileEntity te = w.func_147438_o(kx, ky, kz);
		// The Console needs plating meta 0 with its tile entity, and isSet must return TRUE; NONE
		// from call counts as not set.
		boolean console = w.func_147439_a(kx, ky, kz) == plate && w.func_72805_g(kx, ky, kz) == 0
			&& te instanceof TileEntityBreakdownConsoleSC
			&& Boolean.TRUE.equals(call(te, "isSet"));
		int pedestals = 0;
		// A coil is counted at most once, within 1.5 blocks of a pedestal's centre in x and z.
		for (int k = 0; k < 4; k++) { // the coils' pedestals, meta 1
			int[] s = ArenaLayoutSC.coilSpot(k);
			pedestals += w.func_147439_a(ax + s[0], floorY + 1, az + s[1]) == plate
				&& w.func_72805_g(ax + s[0], floorY + 1, az + s[1]) == 1 ? 1 : 0;
		}
		int columns = 0;
		// A column counts only if all 2 x 2 x 7 of its blocks above the floor are plating.
		for (int k = 0; k < 8; k++) { // the 2x2x7 columns
			int[] c = ArenaLayoutSC.columnSpot(k);
			boolean whole = true;
			for (int dx = 0; dx <= 1; dx++) for (int dz = 0; dz <= 1; dz++)
				for (int y = floorY + 1; y <= floorY + 7; y++)
					whole &= w.func_147439_a(ax + c[0] + dx, y, az + c[1] + dz) == plate;
			columns += whole ? 1 : 0;
		}
		int stone = 0;
		// Scans every block of every chunk in the box for vanilla stone, 16 x 16 x 256 = 65536 per
		// chunk; any stone fails the check.
		for (int cx = box[0]; cx <= box[2]; cx++) for (int cz = box[1]; cz <= box[3]; cz++) {
			Chunk ch = w.func_72964_e(cx, cz);
			for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
				for (int y = 0; y < 256; y++)
					stone += ch.func_150810_a(x, y, z) == Blocks.field_150348_b ? 1 : 0;
		}
		// no Dead Node's start at the arena's crossing
		ChunkProviderSubstrateSC gen = ChunkProviderSubstrateSC.of(w);
		// The Dead Node generator's start at the crossing's chunk must be absent or fail its
		// func_75069_d check.
		StructureRuinStartSC node = gen == null ? null
			: gen.nodes().startAt(i * g, j * g);
		boolean noNode = node == null || !node.func_75069_d();
		// the record READY (1) or KEYED (3) on this floor
		boolean ready = arena != null
			&& (arena.state == 1 || arena.state == 3)
			&& arena.floorY == floorY;
		// The cascade count matters only for an arena generated by this run; one built before may
		// have loaded its neighbours earlier.
		boolean ok = ready && floor == disk && airBad == 0 && wall * 2 >= rim && console
			&& pedestals == 4 && columns == 8 && stone == 0 && noNode
			&& (!fresh || outside == 0);
		print(ok, "arena (\u041f\u0423-8..\u041f\u0423-10) at crossing " + i + "," + j + " (" + ax + ", "
			+ az + "), " + (fresh ? "fresh" : "built before") + ": the record "
			+ (arena == null ? "none" : String.valueOf(arena.state))
			+ " (READY), the floor " + floor + " of " + disk + " on Y " + floorY
			+ ", " + airBad + " blocks over it but the pieces (0), the wall's plating "
			+ wall + " of " + rim + " rim columns at its top, the Console set up " + console
			+ ", pedestals " + pedestals + " (4), columns " + columns + " (8), lamps " + lamps
			+ ", Minecraft stone " + stone + " (0), a Dead Node's start there " + !noNode
			+ " (false), " + (fresh ? outside + " chunk(s) past the window + 1 loaded (0 - no cascade)"
				: "the cascade: a fresh one's"));

		// a start made again where its chunks exist grows pieces - the record decides, not the pieces
		int stateBefore = arena == null ? -1 : arena.state;
		// Asks a new arena generator for the start where the chunks already exist; it is expected
		// to have pieces, while the same record object keeps its state.
		StructureStart again = startAt(new MapGenArenaSC(), i * g, j * g);
		// Must be the same Arena object that was read before, which shows that the second start
		// did not replace the record.
		ArenaDataSC.Arena after = d.arenaAt(i, j);
		print(again != null && again.func_75069_d() && after == arena && ready
			&& after.state == stateBefore,
			"arena again (\u041f\u0423-3, \u041f\u0423-11): a start made again where its chunks exist "
			+ "(its record " + stateBefore + ") has "
			+ (again == null ? "?" : Integer.valueOf(again.func_75073_b().size()))
			+ " pieces (> 0: the record decides), the record kept " + (after == arena)
			+ ", its state " + (after == null ? "?" : Integer.valueOf(after.state)));
		// Checks held-off generation only when a second untouched arena was found.
		if (held != null) heldOff(held);
		else System.out.println("[SC-WORLDTEST] INFO finale: the held-off arena (EMPTY) "
			+ "- no second untouched arena within 3 regions");
	}

	/** ПУ-9/ПУ-11: an arena whose chunks were made before its structure is asked for grows no
	 *  pieces, and the record stays EMPTY. */
	private void heldOff(int[] a) {
		// Without the Substrate's chunk provider, neither its arena generator nor its structure
		// map can be reached.
		ChunkProviderSubstrateSC gen = ChunkProviderSubstrateSC.of(w);
		if (gen == null) return;
		int g = 16;
		int cx = a[0] * g, cz = a[1] * g;
		Map<Long, Object> map;
		try {
			@SuppressWarnings("unchecked")
			Map<Long, Object> m = (Map<Long, Object>) ReflectionHelper.getPrivateValue(
				MapGenStructure.class, gen.arenas(), new String[] { "structureMap", "field_75053_d" });
			map = m;
		} catch (Throwable t) {
			System.out.println("[SC-WORLDTEST] INFO finale: the held-off arena - "
				+ "the structure map can't be reached (" + t + ")");
			return;
		}
		// The key packs the crossing's chunk x and z into one long, as the structure map expects.
		Long key = ChunkCoordIntPair.func_77272_a(cx, cz);
		// A placeholder start put under the arena's key keeps the generator from making the real
		// start while a neighbouring chunk is generated.
		Object placeholder = new MapGenArenaSC.StructureArenaStartSC(cx, cz);
		// Generating chunk (cx - 1, cz - 1) reproduces a chunk made before the arena is asked for;
		// the finally removes the placeholder even if generation throws, but only if it is still
		// the one stored.
		map.put(key, placeholder);
		// a chunk of the box made while the placeholder holds the arena's key
		try { w.func_72964_e(cx - 1, cz - 1); }
		finally { if (map.get(key) == placeholder) map.remove(key); }
		// With the chunk already there, the start asked for now is expected to have no pieces and
		// to leave the record EMPTY (state 0).
		StructureStart st = startAt(new MapGenArenaSC(), cx, cz);
		ArenaDataSC d = ArenaDataSC.get(w);
		ArenaDataSC.Arena rec = d == null ? null : d.arenaAt(a[0], a[1]);
		// Stores the new start when the key is free, so the generator does not compute it again
		// later.
		if (st != null && !map.containsKey(key)) map.put(key, st);
		// NONE cannot reach here; a null start or missing record fails the check.
		print(st != null && !st.func_75069_d() && rec != null
			&& rec.state == 0,
			"arena held off (\u041f\u0423-9, \u041f\u0423-11): at crossing " + a[0] + "," + a[1]
			+ " a chunk of the box made first - the start "
			+ (st == null ? "?" : st.func_75073_b().size() + " pieces (0)")
			+ ", the record " + (rec == null ? "none" : String.valueOf(rec.state))
			+ " (EMPTY " + 0 + ")");
	}

	/** What stands on the floor besides the plating: a column, the Console, a pedestal or a lamp
	 *  (one block around each). */
	private static boolean feature(int dx, int dz) {
		// Columns come from ArenaLayoutSC.inColumn; the Console is the single cell at (12, -21).
		if (ArenaLayoutSC.inColumn(dx, dz) || (dx == 12 && dz == -21)) return true;
		for (int k = 0; k < 4; k++) { // the coils' pedestals
			int[] s = ArenaLayoutSC.coilSpot(k);
			// A cell within one block of a pedestal in both x and z counts as a feature; the lamps
			// below use the same test.
			if (Math.abs(s[0] - dx) <= 1 && Math.abs(s[1] - dz) <= 1) return true;
		}
		for (int k = 0; k < 8; k++) { // the lamps
			int[] l = ArenaLayoutSC.lampSpot(k);
			if (Math.abs(l[0] - dx) <= 1 && Math.abs(l[1] - dz) <= 1) return true;
		}
		return false;
	}

	/** No chunk of the arena's box, or one around it, loaded or saved yet. */
	private boolean freshBox(int[] a) {
		// The box is 30 blocks each way around the arena's middle, turned into chunks with >> 4;
		// fresh adds a one-chunk margin.
		int x = ArenaLayoutSC.centre(a[0]), z = ArenaLayoutSC.centre(a[1]), r = 30;
		return fresh((x - r) >> 4, (z - r) >> 4, (x + r) >> 4, (z + r) >> 4);
	}

	/** ПУ-11: on Peaceful the Console refuses and the key is kept; with a key in hand it is
	 *  taken into the record and the countdown runs. */
	private void console() {
		if (arena == null) {
			System.out.println("[SC-WORLDTEST] SKIP finale: the Console - no arena");
			return;
		}
		// On Peaceful the fight needs hostile mobs, so arena is set to null and every fight step
		// returns at once.
		if (w.field_73013_u == EnumDifficulty.PEACEFUL) {
			// the fight the steps below read needs hostiles
			System.out.println("[SC-WORLDTEST] SKIP finale: the Console and the fight - "
				+ "the test world is on Peaceful");
			// The setting to null also skips resetBegin, resetCheck and loot.
			arena = null; return;
		}
		// a fight left over ends, a KEYED record is made READY again
		if (arena.state == 2) ArenaWorldSC.bossDied(w, arena, null);
		// KEYED (3) is turned into READY (1) by hand, with the key taken out of the record.
		if (arena.state == 3) { arena.keyIn = false; arena.state = 1; }
		// Both players stand two blocks from the Console; they are never added to the world.
		keyHolder = station("key-holder", kx, ky, kz + 2);
		second = station("second-key", kx + 1, ky, kz + 2);
		// The key is relic meta 3 in slot 0, and slot 0 is selected, so it is the held item.
		keyHolder.field_71071_by.field_70462_a[0] = RelicItemsSC.relic(3, 1);
		keyHolder.field_71071_by.field_70461_c = 0;

		// the click on Peaceful, the world's difficulty put back after it
		boolean refused; EnumDifficulty was = w.field_73013_u;
		// The difficulty is forced to Peaceful only for this click and restored in finally, even
		// if start throws.
		try {
			w.field_73013_u = EnumDifficulty.PEACEFUL;
			ArenaWorldSC.start(w, arena, keyHolder, kx, ky, kz);
			// A refusal means: no key in the record, the key still in hand, and the record still
			// READY.
			refused = !arena.keyIn && ArenaWorldSC.isKey(keyHolder.field_71071_by.field_70462_a[0])
				&& arena.state == 1;
		} finally { w.field_73013_u = was; }

		// The second click, on the real difficulty, is expected to take the key out of the hand
		// into the record.
		boolean used = ArenaWorldSC.start(w, arena, keyHolder, kx, ky, kz);
		boolean in = used && arena.keyIn && !ArenaWorldSC.isKey(keyHolder.field_71071_by.field_70462_a[0]);
		// Reflective; NONE when counting is absent, which the verdict lets through, as it requires
		// only not FALSE.
		Object counting = call(ArenaWorldSC.class, "counting", arena);
		print(refused && in && !Boolean.FALSE.equals(counting),
			"console (\u041f\u0423-11): on Peaceful refused, the key kept " + refused
			+ "; with a key in hand - taken from the hand into the record " + in
			+ ", the countdown of " + 100
			+ " ticks running " + counting + " (said: " + keyHolder.said + ")");
		// Stored after the click, so fightUp can tell that the countdown produced a new fight id.
		fightBefore = arena.fightId;
	}

	/** ПУ-11/ПС-50/ПС-52: the fight's start - the Warden near the middle, its four Coils on the
	 *  pedestals, a second click refused, a blow held off with the Coils lit, each Coil put DARK
	 *  by a Point. */
	private void fightUp() {
		if (arena == null) return;
		// The Warden is searched for again, after the countdown has had time to spawn it.
		boss = warden();
		List<EntityContainmentCoilSC> coils = coils();
		int onPedestals = 0;
		// The break stops one coil being counted for two pedestals, so onPedestals cannot exceed
		// the coil count.
		for (EntityContainmentCoilSC c : coils) for (int k = 0; k < 4; k++) {
			int[] s = ArenaLayoutSC.coilSpot(k);
			// Coils are compared with the pedestal's block centre (+0.5) with 1.5 blocks of slack.
			if (Math.abs(c.field_70165_t - (ax + s[0] + 0.5)) <= 1.5
				&& Math.abs(c.field_70161_v - (az + s[1] + 0.5)) <= 1.5) { onPedestals++; break; }
		}
		// The Warden must stand within 26 blocks of the middle, horizontally.
		boolean near = boss != null
			&& Math.hypot(boss.field_70165_t - ax, boss.field_70161_v - az) <= 26.0;
		// FIGHT (2) with the key in and a fight id other than fightBefore proves that a new fight
		// began.
		boolean fight = arena.state == 2 && arena.keyIn && arena.fightId != fightBefore;
		// a second key at the Console while the fight runs: busy, the key kept
		second.field_71071_by.field_70462_a[0] = RelicItemsSC.relic(3, 1);
		second.field_71071_by.field_70461_c = 0;
		long id = arena.fightId;
		// A busy Console should leave the fight id, the state and the second key all untouched.
		ArenaWorldSC.start(w, arena, second, kx, ky, kz);
		boolean busy = arena.fightId == id && arena.state == 2
			&& ArenaWorldSC.isKey(second.field_71071_by.field_70462_a[0]);
		// The Warden's max health must match WardenRulesSC.maxHealth for the arena's player count
		// (at least 1) within 0.5.
		print(fight && near && coils.size() == 4 && onPedestals == 4 && busy && boss != null
			&& Math.abs(boss.func_110138_aP() - WardenRulesSC.maxHealth(Math.max(1, arena.maxPlayers))) < 0.5F,
			"console fight (\u041f\u0423-11, \u041f\u0421-50): after the countdown the record FIGHT "
			+ "with a new fight id and the key in " + fight + "; the Warden "
			+ (boss == null ? "none" : "HP " + boss.func_110138_aP() + " within "
				+ 26 + " of the middle " + near) + "; " + coils.size()
			+ " coils, " + onPedestals + " on the pedestals (4); a second click - busy, the "
			+ "second key kept " + busy);
		if (boss == null) return;

		// a blow with the Coils lit takes no health
		HurtablePlayer hitter = hurtable("hitter", ax + 3, floorY + 1, az + 3);
		hpBefore = boss.func_110143_aJ();
		boss.func_70097_a(DamageSource.func_76365_a(hitter), 10F);
		// Shielded means: health did not drop more than 0.01, and all four bits of the coilsLit
		// mask are set.
		boolean shielded = boss.func_110143_aJ() >= hpBefore - 0.01F && Integer.bitCount(boss.coilsLit()) == 4;
		// a Point into every Coil puts it DARK
		int dark = 0;
		for (EntityContainmentCoilSC c : coils) {
			// An EMP Point aimed one block above each coil's feet; a coil counts only if it takes
			// the hit and then reports state 1 (DARK).
			boolean took = ((IEmpReactiveSC) c).empStruck(hitter, EmpMode.POINT,
				c.field_70165_t, c.field_70163_u + 1.0, c.field_70161_v);
			// coilState goes through call, so a missing coilState method falls back to the data
			// watcher byte.
			dark += took && coilState(c) == 1 ? 1 : 0;
		}
		print(shielded && dark == coils.size(),
			"fight shield (\u041f\u0421-52): a blow with every coil lit - the health " + hpBefore
			+ " -> " + boss.func_110143_aJ() + " kept " + shielded + "; a Point into each coil - "
			+ dark + " of " + coils.size() + " DARK"
			+ (SubstrateConfigSC.empMobTargets ? "" : " (empMobTargets off!)"));
	}

	/** ПС-52: with all four Coils out blows get through and the window is open. */
	private void fightWindow() {
		if (boss == null || boss.field_70128_L) return;
		HurtablePlayer hitter = hurtable("hitter", ax + 3, floorY + 1, az + 3);
		// Open means no coil lit and the Warden's phase flag 8 raised.
		boolean open = boss.coilsLit() == 0 && boss.phaseFlag(8);
		float hp = boss.func_110143_aJ();
		// Clears hurtResistantTime, so that the earlier shielded blow's invulnerability frames do
		// not swallow this one.
		boss.field_70172_ad = 0;
		boss.func_70097_a(DamageSource.func_76365_a(hitter), 10F);
		boolean through = boss.func_110143_aJ() < hp;
		// the window's end brought near through the fight's public field
		Object fight = call(boss, "fight");
		// Pushes the window's remaining ticks down to 1, so the coils relight before fightRelit at
		// 210 instead of after 200 more ticks.
		boolean set = setField(fight, "windowLeft", 1);
		print(open && through,
			"fight window (\u041f\u0421-52): all four dark - the window open " + open
			+ " (coils lit " + boss.coilsLit() + "), a blow gets through " + through
			+ " (" + hp + " -> " + boss.func_110143_aJ() + ")"
			+ (set ? "" : "; B's fight().windowLeft not reachable - its end waits 200"));
	}

	/** ПС-52: the window over, all four Coils lit again, still phase one. */
	private void fightRelit() {
		if (boss == null || boss.field_70128_L) return;
		int lit = 0;
		// Every coil in range must read state 0 (LIT) again.
		for (EntityContainmentCoilSC c : coils()) lit += coilState(c) == 0 ? 1 : 0;
		// The phase must still be 1, since the blow that got through did not cross a phase
		// threshold.
		print(lit == 4 && Integer.bitCount(boss.coilsLit()) == 4 && boss.phase() == 1,
			"fight relit (\u041f\u0421-52): the window over - " + lit + " coils LIT again (4), "
			+ "phase " + boss.phase() + " (1)");
		// Sets health to 59% of max, so the Warden should be in phase two by fightPhase2's check.
		boss.func_70606_j(boss.func_110138_aP() * 0.59F);
	}

	/** ПС-51/ПС-53: at 59% the Warden is in phase two and the Coils are out for good. */
	private void fightPhase2() {
		if (boss == null || boss.field_70128_L) return;
		// In phase two the coils stay out: the coilsLit mask must be 0.
		boolean two = boss.phase() == 2 && boss.coilsLit() == 0;
		Object fight = call(boss, "fight"); // the first crack brought near
		// Brings the first crack due next tick, so cracks exist when fightCracks runs thirty ticks
		// later.
		boolean set = setField(fight, "crackIn", 1);
		print(two, "fight phase 2 (\u041f\u0421-51, \u041f\u0421-53): at 59% - phase " + boss.phase()
			+ " (2), the coils out for good (lit " + boss.coilsLit() + ")"
			+ (set ? "" : "; B's fight().crackIn not reachable - the crack waits 200"));
	}

	/** ПС-53: up to 8 Breakdown cracks - arc cracks in the arena's floor. */
	private void fightCracks() {
		if (boss == null || boss.field_70128_L || arena == null) return;
		// Crack positions come from the record; each must be a vent block with meta 1 in the
		// world.
		List<int[]> cracks = arena.cracks();
		int open = 0;
		// Meta 1 on the vent marks an arc crack; any other vent meta does not count.
		for (int[] c : cracks) open += w.func_147439_a(c[0], c[1], c[2]) == SubstrateWildBlocksSC.vent
			&& w.func_72805_g(c[0], c[1], c[2]) == 1 ? 1 : 0;
		print(!cracks.isEmpty() && open == cracks.size() && cracks.size() <= 8,
			"fight cracks (\u041f\u0421-53): " + cracks.size() + " Breakdown crack(s) in the record, "
			+ open + " of them an arc crack in the floor (at most " + 8 + ")");
		// Sets health to 24% of max for the phase-three check at 300.
		boss.func_70606_j(boss.func_110138_aP() * 0.24F);
	}

	/** ПС-54: phase three - overheated, a blow takes the whole health; the core reset spares a
	 *  player behind a column and hits one in the open. */
	private void fightPhase3() {
		if (boss == null || boss.field_70128_L) return;
		// Phase three is read from the Warden before its fight object is changed.
		boolean three = boss.phase() == 3;
		Object fight = call(boss, "fight");
		// Sets the fight's phase tick count to 225, which the fight treats as the heat's window;
		// overheated is then read.
		boolean set = setField(fight, "phaseTicks", 225); // the heat's window
		Object hot = call(fight, "overheated");
		HurtablePlayer hitter = hurtable("hitter", ax + 3, floorY + 1, az + 3);
		float hp = boss.func_110143_aJ();
		// Invulnerability frames cleared again, so this blow is counted in full.
		boss.field_70172_ad = 0;
		boss.func_70097_a(DamageSource.func_76365_a(hitter), 8F);
		// Overheated, the Warden should lose the whole blow: at least 7.9 of 8.
		float took = hp - boss.func_110143_aJ();
		print(three && Boolean.TRUE.equals(hot) && took >= 7.9F,
			"fight phase 3 (\u041f\u0421-54): at 24% - phase " + boss.phase() + " (3); the heat's window"
			+ (set ? "" : " (phaseTicks not reachable)") + " overheated " + hot
			+ ", a blow of 8 took " + took + " of the health (whole)");

		// one player 2.5 blocks behind the first column as seen from the Warden, one in the open
		int[] col = ArenaLayoutSC.columnSpot(0);
		// The first column's 2 x 2 footprint starts at columnSpot(0); +1 puts the point at its
		// centre.
		double cx = ax + col[0] + 1, cz = az + col[1] + 1;
		// Direction from the Warden to the column's centre, so that the hidden player stands on
		// the far side.
		double vx = cx - boss.field_70165_t, vz = cz - boss.field_70161_v;
		// A floor of 0.001 on the length avoids dividing by zero if the Warden stands on the
		// centre.
		double len = Math.max(0.001, Math.hypot(vx, vz));
		// Example: a column centre 10 blocks due east of the Warden puts the hidden player 12.5
		// blocks east, floored to block 12.
		HurtablePlayer hidden = hurtable("hidden", (int) Math.floor(cx + vx / len * 2.5),
			floorY + 1, (int) Math.floor(cz + vz / len * 2.5));
		int[] open = ArenaLayoutSC.coilSpot(1);
		// Halfway from the middle to pedestal 1, with integer halving that rounds toward zero (13
		// / 2 = 6, -13 / 2 = -6).
		HurtablePlayer exposed = hurtable("exposed", ax + open[0] / 2, floorY + 1, az + open[1] / 2);
		for (HurtablePlayer p : new HurtablePlayer[] { hidden, exposed }) {
			// Both players get 100 max health and full health, so damage is read as 100 minus what
			// is left.
			p.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(100.0);
			p.func_70606_j(100F);
		}
		// Asked before the reset is applied, so that blastReaches is checked against the same
		// positions.
		Object reachHidden = call(fight, "blastReaches", hidden);
		Object reachOpen = call(fight, "blastReaches", exposed);
		// Applies the core reset to each player; the hidden one must take under 0.01, the exposed
		// one at least 10.
		call(fight, "coreResetOn", hidden);
		call(fight, "coreResetOn", exposed);
		float hit = 100F - exposed.func_110143_aJ();
		float safe = 100F - hidden.func_110143_aJ();
		print(Boolean.FALSE.equals(reachHidden) && Boolean.TRUE.equals(reachOpen)
			&& safe < 0.01F && hit >= 10F,
			"fight core reset (\u041f\u0421-54): behind a column - reached " + reachHidden
			+ ", took " + safe + " (0); in the open - reached " + reachOpen + ", took " + hit
			+ " of \u00ab\u041f\u0440\u043e\u0431\u043e\u0439\u00bb (" + 20F
			+ ", by the difficulty); the highlight's x1.5 and the silencing pulse: in game");
	}

	/** ПС-56: every player away longer than 6000 ticks - the arena's tick resets the fight. */
	private void resetBegin() {
		// Applies only while a fight is running; after a Peaceful skip or a missing arena it does
		// nothing.
		if (arena == null || arena.state != 2) return;
		// Puts the last player sighting 6001 ticks ago, one past the 6000 limit, so the next arena
		// tick sees everyone away.
		arena.lastPlayerAt = w.func_82737_E() - 6000L - 1L;
		// Calls the arena tick directly with the world's total time, a Long, which fits only a
		// long or Long parameter.
		Object ticked = call(cls(A_WORLD), "tick", w, w.func_82737_E());
		// Without a reachable tick, resetCheck at 380 depends on the world's own arena tick having
		// run in the 60 ticks between.
		if (ticked == NONE) System.out.println("[SC-WORLDTEST] INFO finale: "
			+ "ArenaWorldSC.tick not callable - the world's own tick resets it");
	}

	/** ПС-56: the record KEYED with the key in, the Warden and the coils gone, no cracks left in
	 *  the floor; then a click without a key starts the fight again. */
	private void resetCheck() {
		if (arena == null) return;
		// After the reset the record must be KEYED (3), with the key still inside.
		boolean keyed = arena.state == 3 && arena.keyIn;
		boolean gone = boss == null || boss.field_70128_L;
		int coilsLeft = coils().size();
		int closed = 0, cracks = 0;
		// Scans the pit up to 28 blocks out, counting vent blocks left and plating restored.
		for (int dx = -28; dx <= 28; dx++) for (int dz = -28; dz <= 28; dz++) {
			if (!ArenaLayoutSC.inPit(dx, dz)) continue;
			Block b = w.func_147439_a(ax + dx, floorY, az + dz);
			cracks += b == SubstrateWildBlocksSC.vent ? 1 : 0;
			closed += b == ArenaBlocksSC.arena ? 1 : 0;
		}
		// Clean needs no vents in the floor and no cracks in the record.
		boolean clean = cracks == 0 && arena.cracks().isEmpty();
		print(keyed && gone && coilsLeft == 0 && clean,
			"reset (\u041f\u0421-56): every player away " + 6000
			+ " ticks - the record " + arena.state + " (KEYED " + 3
			+ ") with the key in " + arena.keyIn + ", the Warden gone " + gone
			+ ", coils left " + coilsLeft + " (0), cracks left in the floor " + cracks
			+ " (0, " + closed + " plating)");

		// the key already in the record: a click with an empty hand starts the fight again
		keyHolder.field_71071_by.field_70462_a[0] = null;
		// The fight id before the empty-hand click, so that loot can tell whether a new fight
		// began.
		fightBefore = arena.fightId;
		// The key is already in the record, so a click with an empty hand should start a new
		// countdown; loot comes 140 ticks later.
		ArenaWorldSC.start(w, arena, keyHolder, kx, ky, kz);
	}

	/** ПТ-21..ПТ-24, ПТ-1, ПК-23: the Warden's loot by the damage shares, its cooldown, the shares
	 *  through the Warden's NBT, a stale fight's award, the task's count and the record READY. */
	private void loot() {
		if (arena == null) return;
		EntityBreakdownWardenSC b = warden();
		// Passes only if a Warden of a newer fight than fightBefore is present.
		boolean again = b != null && arena.state == 2
			&& arena.fightId != fightBefore;
		print(again, "reset fight (\u041f\u0421-56): a click without a key - the fight again " + again);
		// Without that Warden, no loot check can run.
		if (b == null) return;
		SettlementRegistrySC r = SettlementRegistrySC.get(w);
		if (r == null) { print(false, "loot - no settlements' registry"); return; }
		// three shares: 60%, 40% and 5%
		StationPlayer p1 = station("loot-60", ax + 2, floorY + 1, az);
		// Three fake players that are never added to the world, so awards to them are kept pending
		// and not handed over.
		StationPlayer p2 = station("loot-40", ax - 2, floorY + 1, az);
		StationPlayer p3 = station("loot-5", ax, floorY + 1, az + 2);
		for (EntityPlayerMP p : new EntityPlayerMP[] { p1, p2, p3 }) // a clean slate for the award's record
			r.player(p.func_110124_au()).extra.func_82580_o("W");
		// The day's Crumb allowance before delivery; the loot's Crumbs must not reduce it.
		int crumbsLeft = CrumbLimitSC.left(p1);
		// Damage shares by player; 60% and 40% are expected to earn loot and 5% none.
		Map<UUID, Float> shares = new HashMap<UUID, Float>();
		shares.put(p1.func_110124_au(), 0.6F);
		shares.put(p2.func_110124_au(), 0.4F);
		shares.put(p3.func_110124_au(), 0.05F);
		// award through reflection; the expected result is Integer 2, the number of players
		// awarded.
		Object n = call(cls(LOOT), "award", b, shares, Boolean.TRUE);
		// pendingCount results go through count, so a missing method gives -1 and fails k3 == 0 as
		// well as the > 0 checks.
		int k1 = count(call(cls(LOOT), "pendingCount", w, p1.func_110124_au()));
		int k2 = count(call(cls(LOOT), "pendingCount", w, p2.func_110124_au()));
		int k3 = count(call(cls(LOOT), "pendingCount", w, p3.func_110124_au()));
		// Hands the first player's pending stacks over into their inventory.
		call(cls(LOOT), "deliverPending", p1);
		// Meta 4 of the relic, the Matrix, counted in the first player's main inventory.
		int matrix = held(p1, RelicItemsSC.relic, 4);
		int crumbs = held(p1, ModItems.singularCrumb, -1);
		int clots  = held(p1, ModItems.singularClot, -1);
		int scrap  = held(p1, MobItemsSC.combatLoot, 10);
		int journal12 = held(p1, FinaleItemsSC.journal, JournalSC.metaOf(12));
		// The ranges are what the verdict requires: 4..8 Crumbs, 1..2 Clots, 4..8 scrap (combat
		// loot meta 10), one Matrix and one Journal 12.
		boolean given = matrix == 1 && crumbs >= 4
			&& crumbs <= 8 && clots >= 1
			&& clots <= 2 && scrap >= 4 && scrap <= 8
			&& journal12 == 1 && CrumbLimitSC.left(p1) == crumbsLeft;
		// A missing LOOT class leaves n as NONE, which does not equal 2 and fails.
		print(Integer.valueOf(2).equals(n) && k1 > 0 && k2 > 0 && k3 == 0 && given,
			"loot (\u041f\u0422-21..\u041f\u0422-24): award for 60% / 40% / 5% (none online) - " + n
			+ " players (2); kept " + k1 + " / " + k2 + " / " + k3 + " stacks (the third none); "
			+ "delivered to the first: the Matrix " + matrix + ", Crumbs " + crumbs
			+ " (4..8, the day's cap left " + crumbsLeft + " -> " + CrumbLimitSC.left(p1) + "), Clots " + clots
			+ ", scrap " + scrap + ", Journal \u211612 " + journal12 + " " + given);

		// the same day again hands nothing; the first player's record put three days back
		// gets an award again, without the first kill's Journal
		Object n2 = call(cls(LOOT), "award", b, shares, Boolean.TRUE);
		// The first player's "W" compound, read after the repeat award that is expected to give 0.
		NBTTagCompound wr = r.player(p1.func_110124_au()).extra.func_74775_l("W");
		// Moves the stored day "d" three days back, so the cooldown no longer blocks the first
		// player.
		wr.func_74772_a("d", wr.func_74763_f("d") - 3L);
		r.player(p1.func_110124_au()).extra.func_74782_a("W", wr);
		// The third award is read back only through the first player's pending list.
		call(cls(LOOT), "award", b, shares, Boolean.TRUE);
		// Takes the first player's pending stacks; there should be some, and no Journal among
		// them.
		Object kept = call(cls(LOOT), "takePending", w, p1.func_110124_au());
		int journals = 0, stacks = 0;
		// A result that is not a List, such as NONE, leaves stacks at 0 and fails.
		if (kept instanceof List) for (Object o5 : (List<?>) kept) {
			stacks++;
			journals += o5 instanceof ItemStack
				&& ((ItemStack) o5).func_77973_b() == FinaleItemsSC.journal ? 1 : 0;
		}
		// Takes the second player's pending stacks so none are left behind; the result is not
		// checked.
		call(cls(LOOT), "takePending", w, p2.func_110124_au());
		// n2 must be Integer 0: the same day right after an award gives nobody anything.
		print(Integer.valueOf(0).equals(n2) && stacks > 0 && journals == 0,
			"loot cooldown (\u041f\u0422-21, \u041f\u0422-24): the same day again - " + n2
			+ " players (0); three days on - " + stacks + " stacks, Journals " + journals
			+ " (0: not the first kill)");

		// the shares kept through the Warden's NBT
		Map<UUID, Float> log = new HashMap<UUID, Float>();
		// 60 damage of 100 total, recorded against the first player; the share should come out as
		// 0.6.
		log.put(p1.func_110124_au(), 60F);
		// Writes the log onto the Warden so that the Warden's NBT carries it.
		MobEventsSC.restoreLog(b, log, 100F);
		NBTTagCompound saved = new NBTTagCompound();
		// Saves the Warden and reads the result into a new Warden that is not in the world.
		b.func_70109_d(saved);
		EntityBreakdownWardenSC copy = new EntityBreakdownWardenSC(w);
		// readFromNBT on the copy; its damage shares, bound flag and fight id must match the
		// original's.
		copy.func_70020_e(saved);
		Float kept60 = (Float) MobEventsSC.damageShares(copy).get(p1.func_110124_au());
		// forget is called on both Wardens so their damage logs are dropped.
		MobEventsSC.forget(copy);
		MobEventsSC.forget(b);
		// A null share (no entry for the player) fails instead of throwing.
		print(kept60 != null && Math.abs(kept60 - 0.6F) < 0.001F && copy.bound()
				&& copy.fightId() == b.fightId(),
			"loot shares kept (\u041f\u0422-21): 60 of 100 through the Warden's NBT - " + kept60
			+ " (0.6), its fight " + copy.bound());

		// the "warden" task's count in a full Singular suit
		for (int k = 0; k < 4; k++)
			p1.field_71071_by.field_70460_b[k] = new ItemStack(
				ModItems.ARMOR.get(ArmorSuit.SINGULAR)[3 - k]);
		// The "warden" count in the Singular store, before and after wardenDefeated, with the full
		// Singular suit put on first in reverse order of the suit's array.
		int before = SingularLevel.store(p1, true).func_74762_e("warden");
		// Expected to raise the count by exactly one.
		SingularProgressSC.wardenDefeated(p1);
		int after = SingularLevel.store(p1, true).func_74762_e("warden");
		// Ends the fight with this Warden; the record should go back to READY with the key used
		// up.
		ArenaWorldSC.bossDied(w, arena, b);
		// READY (1) and no key means the key was spent.
		boolean ready = arena.state == 1 && !arena.keyIn;
		// the fight over, a fresh award for its Warden hands nothing
		for (EntityPlayerMP p : new EntityPlayerMP[] { p1, p2, p3 })
			r.player(p.func_110124_au()).extra.func_82580_o("W");
		// "W" was cleared just before, so a 0 here comes from the fight being over, not from the
		// cooldown.
		Object stale = call(cls(LOOT), "award", b, shares, Boolean.TRUE);
		int staleKept = count(call(cls(LOOT), "pendingCount", w, p1.func_110124_au()));
		// The Warden must also report that it is no longer an arena Warden.
		print(Integer.valueOf(0).equals(stale) && staleKept == 0 && !b.arenaWarden(),
			"loot stale (\u041f\u0422-1): its fight over - award " + stale + " players (0), kept "
			+ staleKept + " (0)");

		// Removes the Warden and any coils near the arena before the last PASS or FAIL line.
		b.func_70106_y();
		for (EntityContainmentCoilSC c : coils()) c.func_70106_y();
		// Checks the task count and the record from the calls made above.
		print(after == before + 1 && ready,
			"loot end (\u041f\u041a-23, \u041f\u0423-11): wardenDefeated - the task's count "
			+ before + " -> " + after + "; bossDied - the record " + arena.state
			+ " (READY), the key spent " + !arena.keyIn);
	}

	/** How many of one item (of one meta, or any when meta is negative) the player's bag holds. */
	private static int held(EntityPlayerMP p, Item item, int meta) {
		// A null item never matches, so the count is 0; stack sizes are summed over every slot.
		int n = 0;
		for (ItemStack s : p.field_71071_by.field_70462_a)
			if (s != null && item != null && s.func_77973_b() == item
				&& (meta < 0 || s.func_77960_j() == meta)) n += s.field_77994_a;
		return n;
	}

	/**
	 * Non-Integer results, NONE included, come back as -1, which every check here counts as
	 * failing.
	 */
	private static int count(Object o) { return o instanceof Integer ? ((Integer) o).intValue() : -1; }

	/** ПЛ-3/ПЛ-4: a wreck within 12 cells of the spawn: the Burnt Coils' ring and the chest's
	 *  Journal №9 or №10. Fresh or already built. */
	private void wreck() {
		// Wrecks are only checked when arenas generate; both use ArenaSC.generates.
		if (!ArenaSC.generates()) return;
		WreckLayoutSC.Site site = null; boolean fresh = false;
		// Rings of cells from 1 to 12, nearest first; the first wreck site that is untouched or
		// built is used.
		for (int r = 1; r <= 12 && site == null; r++) {
			for (int cx = -r; cx <= r && site == null; cx++) for (int cz = -r; cz <= r && site == null; cz++) {
				// Only the border of each square ring, as in arenaMake.
				if (Math.max(Math.abs(cx), Math.abs(cz)) != r) continue;
				WreckLayoutSC.Site s = WreckLayoutSC.site(seed, cx, cz);
				if (s == null) continue;
				ChunkProviderSubstrateSC gen = ChunkProviderSubstrateSC.of(w);
				// The wreck generator's start at the site's chunk; a valid one means the wreck was
				// built earlier.
				StructureRuinStartSC st = gen == null ? null : gen.wrecks().startAt(s.x >> 4, s.z >> 4);
				// Subtraction binds before >>, so s.x - 14 >> 4 is (s.x - 14) >> 4: the box
				// reaches 14 blocks each way.
				boolean untouched = fresh(s.x - 14 >> 4, s.z - 14 >> 4, s.x + 14 >> 4, s.z + 14 >> 4);
				// A fresh site takes priority over an existing start only in that either one is
				// accepted; fresh records which case applied.
				if (untouched || (st != null && st.func_75069_d())) { site = s; fresh = untouched; }
			}
		}
		// No site in the 12 rings leaves nothing to check.
		if (site == null) {
			System.out.println("[SC-WORLDTEST] SKIP finale: the wreck - no built or "
				+ "untouched wreck within 12 cells of the spawn");
			return;
		}
		// The same 29 x 29 block area as the fresh test, as chunks.
		int[] box = new int[] { site.x - 14 >> 4, site.z - 14 >> 4, site.x + 14 >> 4, site.z + 14 >> 4 };
		// Radius 2 around the site's chunk forces 5 x 5 chunks.
		force(site.x >> 4, site.z >> 4, 2); // the site's 5x5 chunks
		// The margin and cascade count work as in arenaMake.
		int outside = generate(box);
		int coils = 0, stone = 0; String journal = "none";
		for (int x = site.x - 14; x <= site.x + 14; x++) for (int z = site.z - 14; z <= site.z + 14; z++)
			for (int y = Math.max(1, site.y - 12); y <= Math.min(255, site.y + 6 + 6); y++) {
				Block b = w.func_147439_a(x, y, z);
				// Ruin block meta 7 is counted as a Burnt Coil; the ring needs at least twice the
				// site's radius of them.
				coils += b == RuinBlocksSC.ruin && w.func_72805_g(x, y, z)
					== 7 ? 1 : 0;
				stone += b == Blocks.field_150348_b ? 1 : 0;
				// Tile entities are read only at chest blocks; the last Journal found in any chest
				// wins.
				TileEntity te = b == Blocks.field_150486_ae ? w.func_147438_o(x, y, z) : null;
				if (te instanceof TileEntityChest) for (int i = 0; i < ((IInventory) te).func_70302_i_(); i++) {
					ItemStack s = ((IInventory) te).func_70301_a(i);
					if (s != null && s.func_77973_b() == FinaleItemsSC.journal)
						journal = "\u2116" + JournalSC.numberOf(s.func_77960_j());
				}
			}
		// The chest's Journal must be number 9 or 10, and the whole area free of vanilla stone.
		print(coils >= 2 * site.radius && ("\u21169".equals(journal) || "\u211610".equals(journal)) && stone == 0
				&& (!fresh || outside == 0),
			"wreck (\u041f\u041b-3, \u041f\u041b-4) of cell " + site.cellX + "," + site.cellZ
			+ " at " + site.x + ", " + site.z + " (" + (fresh ? "fresh" : "built before") + "): "
			+ coils + " Burnt Coils (a ring of radius " + site.radius + "), the chest's Journal "
			+ journal + " (\u21169 / \u211610), Minecraft stone " + stone
			+ (fresh ? ", " + outside + " chunk(s) past the window + 1 loaded (0)" : ""));
	}

	/** ПЛ-5..ПЛ-8: a signal started at a crossing with no arena, its cache paid once to a player
	 *  near it (Journal №11 and the patrol), then ended. */
	private void signal() {
		// Without the signal class, nothing of this check can run.
		Class<?> sc = cls(SIGNAL);
		if (sc == null) { print(false, "signal - no SignalSC"); return; }
		// a signal already on is ended first
		SignalDataSC d = SignalDataSC.get(w);
		// A running signal is ended first, so startNow starts a new one at the chosen crossing.
		if (d != null && d.on) call(sc, "endNow", w);
		// a crossing with no arena on it
		int i = -21, j = 17;
		while (ArenaLayoutSC.isArena(seed, i, j)) i--;
		// The crossing starts at (-21, 17) and i is lowered until ArenaLayoutSC.isArena is false;
		// then its chunk is i * 16.
		int g = 16;
		// 7 x 7 chunks around the crossing stay loaded for the start, the cache and the end.
		force(i * g, j * g, 3);
		int reach = 32;
		// Block position of the crossing: 256 blocks per crossing step.
		int cx = i * 256, cz = j * 256;
		// Generates 32 blocks around the crossing plus a chunk's margin; the cascade count is not
		// checked here.
		generate(new int[] { (cx - reach) >> 4, (cz - reach) >> 4, (cx + reach) >> 4, (cz + reach) >> 4 });
		// Passes the duration as int 12000 (200 * 60 ticks); startNow must take an int, since fits
		// does no widening.
		Object began = call(sc, "startNow", w, i, j, 200 * 60);
		// d is read again after the calls, so it must be the live record that SignalDataSC.get
		// returned; the end must lie in the future and the cache must still be unpaid.
		boolean on = d != null && d.on && d.i == i && d.j == j
			&& d.endAt > w.func_82737_E() && !d.cacheDone;
		// a player near the crossing asks for the cache
		StationPlayer near = station("signal-near", i * 256 + 3,
			d == null ? 64 : d.y + 1, j * 256 + 3);
		// A player three blocks off the crossing in x and z, one above the record's y, or at 64
		// when there is no record.
		Object res = call(sc, "cacheNow", w, near);
		String chest = "none"; String patrolText = "none"; boolean cacheOk = false;
		// Both null (nothing paid) and NONE (not callable) skip the cache check, leaving cacheOk
		// false.
		if (res != null && res != NONE) {
			// The result's public x, y, z fields; a missing field gives -1 through count.
			int x = count(field(res, "x")), y = count(field(res, "y")), z = count(field(res, "z"));
			TileEntity te = w.func_147438_o(x, y, z);
			int journal = 0, chips = 0;
			if (te instanceof IInventory) {
				for (int k = 0; k < ((IInventory) te).func_70302_i_(); k++) {
					ItemStack s = ((IInventory) te).func_70301_a(k);
					journal += s != null && s.func_77973_b() == FinaleItemsSC.journal
						&& s.func_77960_j() == JournalSC.metaOf(11) ? 1 : 0;
					chips += s != null ? 1 : 0;
				}
				// The cache chest is recorded so that finish empties it and removes it.
				placed.add(new int[] { x, y, z });
			}
			Object pat = field(res, "patrol");
			int born = 0, size = 0;
			// Patrol members are recorded in made, so finish removes any still alive.
			if (pat instanceof List) for (Object o : (List<?>) pat)
				if (o instanceof Entity) {
					size++;
					born += BornInSubstrateSC.isBorn((Entity) o) ? 1 : 0;
					// Added even if the patrol is not counted as born in the Substrate.
					made.add((Entity) o);
				}
			chest = x + " " + y + " " + z + " with " + chips + " stack(s), Journal \u211611 " + journal;
			patrolText = size + " born in Si-14 " + born + " (" + SignalRulesSC.patrolSize(1) + ")";
			boolean peaceful = w.field_73013_u == EnumDifficulty.PEACEFUL;
			// On Peaceful no patrol is expected; otherwise at least patrolSize(1) members, all
			// born in the Substrate.
			cacheOk = journal == 1 && (peaceful ? size == 0
				: (size >= SignalRulesSC.patrolSize(1) && born == size));
		}
		// a second ask pays nothing; then the signal is ended
		Object twice = call(sc, "cacheNow", w, near);
		// Ends the signal; d must then report off.
		call(sc, "endNow", w);
		boolean off = d != null && !d.on;
		// began must be neither FALSE nor NONE, and the second ask must return null exactly.
		print(!Boolean.FALSE.equals(began) && began != NONE && on && cacheOk && twice == null && off,
			"signal (\u041f\u041b-5..\u041f\u041b-8, package J's startNow): on at crossing " + i + "," + j
			+ " " + on + "; a player near - the cache " + chest + ", the patrol " + patrolText
			+ "; a second time - " + (twice == null ? "nothing" : String.valueOf(twice))
			+ "; ended - off " + off);
	}

	/** The First Dock's chunks, and the caravan's way past its edge, kept loaded for the caravan step. */
	private void caravanLoad() {
		// Runs at offset 0, so the dock's chunks are loaded forty ticks before caravan.
		SettlementRegistrySC r = SettlementRegistrySC.get(w);
		// The registry's first settlement in this world's dimension, by its dimension id.
		dock = r == null ? null : r.first(w.field_73011_w.field_76574_g);
		if (dock == null) return;
		// Radius in chunks: example radius 48 gives (48 + 127) >> 4 = 10, so 21 x 21 chunks; it is
		// capped at 11.
		force(dock.x >> 4, dock.z >> 4, Math.min(11, (dock.radius
			+ 64 + 32 + 16 + 15) >> 4));
	}

	/** ПН-13..ПН-15: the caravan defended (the ambush killed, the defender's Trust +20, no rare
	 *  deal for a FakePlayer) and lost (the master killed, the Trust the same). */
	private void caravan() {
		// Without a dock, caravan leaves defender unset and rareDeal is not reached.
		if (dock == null) {
			System.out.println("[SC-WORLDTEST] SKIP finale: the caravan - no "
				+ "First Dock in the registry (villages off, or not made yet)");
			return;
		}
		if (!SubstrateConfigSC.caravans)
			System.out.println("[SC-WORLDTEST] INFO finale: the caravan - "
				+ "dimension.caravans is off; the test's own caravan runs anyway");
		// Peaceful changes what the ambush part expects: no ambushers at all.
		boolean peaceful = w.field_73013_u == EnumDifficulty.PEACEFUL;
		// a caravan already on its way gives way to the test's own
		CaravanSC.stopNow(w);

		// A damageable fake player at the dock, listed in its chunk and id map so caravan code can
		// find it.
		defender = hurtable("caravan-defender", dock.x, dock.y + 1, dock.z);
		SettlementRegistrySC r = SettlementRegistrySC.get(w);
		SettlementRegistrySC.PlayerRec rec = r.player(defender.func_110124_au());
		// Removes the player's "V" tag before the caravan starts.
		rec.extra.func_82580_o("V");
		int rep0 = rec.reputation;
		// The trailing true starts this caravan even when the config's caravans are off.
		boolean began = CaravanSC.startNow(w, dock, defender, true);
		EntityCaravanMasterSC m = CaravanSC.master();
		int guards = CaravanSC.guards().size();
		int guardsBound = 0;
		for (EntityCaravanGuardSC g : CaravanSC.guards())
			guardsBound += g.settlementId() == dock.id ? 1 : 0;
		// Spawns the ambush now; the count returned must be at least ambushSize(1) unless on
		// Peaceful.
		int came = CaravanSC.ambushNow(w);
		int ambushers = CaravanSC.ambushers().size();
		int born = 0;
		for (EntityLiving e : CaravanSC.ambushers()) born += BornInSubstrateSC.isBorn(e) ? 1 : 0;
		// Distance of the master from the dock's centre minus the dome's radius; above 0 means
		// past the edge.
		double out = m == null ? 0 : Math.hypot(m.field_70165_t - dock.x, m.field_70161_v - dock.z) - dock.radius;

		// the defender at the master, the ambush killed
		if (m != null) defender.func_70012_b(m.field_70165_t + 2, m.field_70163_u, m.field_70161_v, 0, 0);
		// Iterates a copy, since killing ambushers may change the list CaravanSC holds.
		for (EntityLiving e : new ArrayList<EntityLiving>(CaravanSC.ambushers()))
			e.func_70097_a(DamageSource.field_76380_i, 1000F);
		// One caravan step, expected to see the ambush dead and reward the defender.
		CaravanSC.stepNow(w);
		int rewarded = CaravanSC.lastRewarded();
		int rep1 = r.player(defender.func_110124_au()).reputation;
		// The defender is a FakePlayer kind, so no rare deal should be open for it even after the
		// reward.
		boolean fakeNoDeal = !CaravanSC.dealOpen(defender);
		CaravanSC.stopNow(w);

		// On Peaceful only came == 0 is checked; otherwise every ambusher must be born in the
		// Substrate, one defender rewarded, and Trust raised by 20.
		boolean ambushOk = peaceful ? came == 0 : (came >= CaravanRulesSC.ambushSize(1)
			&& born == came && rewarded == 1
			&& rep1 - rep0 == 20);
		// The master and both guards must belong to this dock's id.
		print(began && m != null && m.settlementId() == dock.id && guards
			== 2 && guardsBound == guards && out > 0 && ambushOk
			&& fakeNoDeal, "caravan defended (\u041f\u041d-13..\u041f\u041d-15) at the "
			+ "First Dock " + dock.id + ": a master " + (m != null) + " " + Math.round(out)
			+ " blocks past the dome's edge and " + guards + " guards ("
			+ 2 + "), bound to the dock " + guardsBound
			+ "; the ambush " + came + " / " + ambushers + " Renegades ("
			+ (peaceful ? "none on Peaceful" : CaravanRulesSC.ambushSize(1) + ", born in Si-14 "
				+ born) + "), all killed - rewarded " + rewarded + " defender(s), Trust "
			+ rep0 + " -> " + rep1 + " (+" + 20
			+ "), the FakePlayer defender gets no rare deal " + fakeNoDeal);

		// Runs while dock is known and before the lost walk.
		rareDeal();

		// the lost walk: the master killed, the Trust stays
		int repBefore = r.player(defender.func_110124_au()).reputation;
		// A second caravan, started after the first was stopped.
		boolean began2 = CaravanSC.startNow(w, dock, defender, true);
		EntityCaravanMasterSC m2 = CaravanSC.master();
		CaravanSC.ambushNow(w);
		// Kills the master outright: health 0, onDeath and setDead.
		if (m2 != null) kill(m2, DamageSource.field_76380_i);
		CaravanSC.stepNow(w);
		// Expected to be 2, the lost ending, with Trust the same as before.
		int end = CaravanSC.lastEnd();
		int rep2 = r.player(defender.func_110124_au()).reputation;
		boolean running = CaravanSC.running();
		CaravanSC.stopNow(w);
		print(began2 && end == 2 && rep2 == repBefore && !running,
			"caravan lost (\u041f\u041d-15): the master killed - the end " + end
			+ " (END_LOST " + 2 + "), over " + !running + ", Trust "
			+ repBefore + " -> " + rep2 + " (the same)");
	}

	/** ПН-15/ПО-21: the granted rare deal opens once - the Armourer's Wide module traded once,
	 *  refused again and refused to a FakePlayer; with no Armourer loaded the deal is used directly. */
	private void rareDeal() {
		// A plain fake player, not in the world's lists, used as the deal's owner.
		StationPlayer dealer = station("caravan-dealer", dock.x, dock.y + 1, dock.z);
		SettlementRegistrySC r = SettlementRegistrySC.get(w);
		// Clears "V" so the deal reads closed before grantDeal.
		r.player(dealer.func_110124_au()).extra.func_82580_o("V");
		// Must be closed before the grant and open after it.
		boolean closed = !CaravanSC.dealOpen(dealer);
		CaravanSC.grantDeal(dealer);
		boolean open = CaravanSC.dealOpen(dealer);

		EntityTunerSC armourer = null;
		// The caravan master is skipped, since it is an EntityTunerSC too; the Armourer must be
		// alive and belong to a known settlement.
		for (Object o : w.field_72996_f)
			if (o instanceof EntityTunerSC && !(o instanceof EntityCaravanMasterSC)
				&& ((EntityTunerSC) o).kind() == NpcKindSC.ARMOURER
				&& !((Entity) o).field_70128_L
				&& r.byId(((EntityTunerSC) o).settlementId()) != null) {
				armourer = (EntityTunerSC) o; break;
			}
		// Without the armModWide offer the deal is used directly, as when no Armourer is loaded.
		TradeOfferSC wide = TradeTableSC.byKey("armModWide");
		if (armourer != null && wide != null) {
			Settlement s = r.byId(armourer.settlementId());
			SettlementRegistrySC.PlayerRec pr = r.player(dealer.func_110124_au());
			long today = SettlementSC.day(w);
			// Trust 100 and fresh day counters, so that only the caravan deal decides whether the
			// trade goes through.
			pr.reputation = 100; pr.rollDay(today); pr.repTrades = 0; pr.chips = 0;
			SettlementRegistrySC.LocalRec lr = s.local(dealer.func_110124_au());
			// Rolled to yesterday and then today, clearing the local day, with no enmity.
			lr.enemyUntil = 0; lr.rollDay(today - 1); lr.rollDay(today);
			// The dealer is moved onto the Armourer so the trade sees them at the NPC.
			dealer.func_70012_b(armourer.field_70165_t, armourer.field_70163_u,
				armourer.field_70161_v, 0, 0);

			// First trade: 0 means OK; one Wide module is expected in the bag, and the deal must
			// then be closed.
			int first = offerTrade(dealer, armourer, s, wide);
			int modules = heldWide(dealer);
			boolean used = !CaravanSC.dealOpen(dealer);
			// Second trade, expected to return 19, the caravan-deal refusal, now that the deal is
			// used.
			int second = offerTrade(dealer, armourer, s, wide);
			// a FakePlayer with the same Trust is refused too
			HurtablePlayer fake = hurtable("caravan-fake-dealer",
				(int) armourer.field_70165_t, (int) armourer.field_70163_u,
				(int) armourer.field_70161_v);
			// The FakePlayer gets the same Trust, so its refusal comes from being fake, not from
			// standing.
			r.player(fake.func_110124_au()).reputation = 100;
			int fakeCode = offerTrade(fake, armourer, s, wide);

			// Empties the dealer's bag after the trades.
			for (int i = 0; i < dealer.field_71071_by.field_70462_a.length; i++)
				dealer.field_71071_by.field_70462_a[i] = null;
			print(closed && open && first == 0 && modules == 1 && used && second == 19
					&& fakeCode == 19,
				"caravan deal (\u041f\u041d-15, \u041f\u041e-21): closed before " + closed
				+ ", granted - open " + open + "; at " + SettlementSC.displayName(s).func_150260_c()
				+ "'s Armourer \u00ab\u0428\u0438\u0440\u043e\u043a\u0438\u0439 \u043a\u0430\u043d\u0430\u043b\u00bb - " + first + " (OK "
				+ 0 + "), the module " + modules + ", the deal used up "
				+ used + "; again - " + second + " (R_CARAVAN_DEAL " + 19
				+ "); a FakePlayer - " + fakeCode);
			// The direct-use path below is skipped once the real trade has been checked.
			return;
		}
		// no Armourer loaded (or no deal): the deal used directly
		CaravanSC.useDeal(dealer);
		// Only open and closed are checked here; the trade itself is not run.
		print(closed && open && !CaravanSC.dealOpen(dealer),
			"caravan deal (\u041f\u041d-15, \u041f\u041e-21): closed before " + closed
			+ ", granted - open " + open + ", used - closed " + !CaravanSC.dealOpen(dealer)
			+ " (no Armourer loaded" + (wide == null ? ", no armModWide deal" : "")
			+ " - the trade itself: in game)");
	}

	/** One trade: the player given what the offer asks at their standing, then the trade run
	 *  through TradeServerSC. */
	private int offerTrade(EntityPlayerMP p, EntityTunerSC tuner,
		SettlementRegistrySC.Settlement s, TradeOfferSC o) {
		// The reputation level decides how much the offer asks.
		int level = ReputationSC.level(SettlementRegistrySC.get(w)
			.player(p.func_110124_au()).reputation);
		// Per-input counts for this player's level and the settlement's seed percentage for the
		// offer.
		int[] counts = TradeRulesSC.playerCounts(o, level, TradeRulesSC.seedPct(s.seed, o.key));
		// Inputs beyond the counts array, or the reverse, are ignored; a null input gets no items.
		for (int i = 0; i < o.in.length && i < counts.length; i++) {
			ItemStack d = o.in[i] == null ? null : o.in[i].display();
			int left = counts[i];
			// Gives the count in stacks no larger than the item's max: 70 of a 64-stack item comes
			// as 64, then 6.
			while (d != null && left > 0) {
				ItemStack c = d.func_77946_l();
				// Each copy is cut to what is left or to the item's max stack size.
				c.field_77994_a = Math.min(left, c.func_77976_d());
				left -= c.field_77994_a;
				p.field_71071_by.func_70441_a(c);
			}
		}
		// Selects slot 0 before trading.
		p.field_71071_by.field_70461_c = 0;
		// One trade of the offer's key; the code returned is what the callers compare: 0 OK, 4 the
		// daily limit, 19 the caravan-deal refusal.
		return TradeServerSC.execute(p, tuner, o.key, 1);
	}

	/** ПО-17..ПО-19: the Cartographer's Arena Coordinator (once a day), the Elder's scheme (no
	 *  daily Crumbs spent) and the Lithographers' Module (no limit). Each NPC's case is SKIPped
	 *  when no such NPC is loaded. */
	private void deals() {
		// Runs even without a dock; then the dealer stands at the origin, at y 64.
		SettlementRegistrySC r = SettlementRegistrySC.get(w);
		EntityTunerSC cart = loadedTuner(r, NpcKindSC.CARTOGRAPHER);
		EntityTunerSC elder = loadedTuner(r, NpcKindSC.ELDER);
		TradeOfferSC coord = TradeTableSC.byKey("cartArenaCoordinator");
		TradeOfferSC scheme = TradeTableSC.byKey("elderTunerScheme");
		TradeOfferSC module = TradeTableSC.byKey("elderLithoModule");
		// Any of the three offers missing is a FAIL, and neither NPC is tried.
		if (r == null || coord == null || scheme == null || module == null) {
			print(false, "deals (\u041f\u041e-17..\u041f\u041e-19): the deals cartArenaCoordinator / "
				+ "elderTunerScheme / elderLithoModule in TradeTableSC "
				+ (coord != null) + " / " + (scheme != null) + " / " + (module != null));
			return;
		}
		// A plain fake player shared by all the trades in this step.
		StationPlayer dealer = station("deals-dealer",
			dock == null ? 0 : dock.x, dock == null ? 64 : dock.y + 1, dock == null ? 0 : dock.z);

		if (cart == null) {
			System.out.println("[SC-WORLDTEST] SKIP finale: the "
				+ "Cartographer's Arena Coordinator - no Cartographer loaded");
		} else {
			// Trust 1000 for the Cartographer's offer.
			Settlement s = dealerAt(r, dealer, cart, 1000);
			int first = offerTrade(dealer, cart, s, coord);
			int got = held(dealer, FinaleItemsSC.arenaCoordinator(1));
			clear(dealer);
			// The same offer again the same day; 4 is the daily-limit refusal.
			int second = offerTrade(dealer, cart, s, coord); // a second the same day: R_LIMIT
			clear(dealer);
			// Exactly one Arena Coordinator must land from the first trade.
			print(first == 0 && got == 1 && second == 4,
				"deals (\u041f\u041e-17): at " + SettlementSC.displayName(s).func_150260_c()
				+ "'s Cartographer at \u00ab\u041f\u043e\u0447\u0451\u0442\u043d\u044b\u0439\u00bb - the Arena Coordinator "
				+ first + " (OK " + 0 + "), got " + got + " (1); a second "
				+ "the same day " + second + " (R_LIMIT " + 4 + ")");
		}

		if (elder == null) {
			System.out.println("[SC-WORLDTEST] SKIP finale: the Elder's "
				+ "\u00ab\u041d\u0430\u043b\u0430\u0434\u0447\u0438\u043a\u00bb and Module - no Elder loaded");
			return;
		}
		Settlement s = dealerAt(r, dealer, elder, 1000);
		// The day's Crumb allowance before the scheme trade; it must not change.
		int capBefore = CrumbLimitSC.left(dealer);
		int tuner = offerTrade(dealer, elder, s, scheme);
		int schemes = held(dealer, FinaleItemsSC.paintScheme(1, 1));
		// Equal allowances show the scheme spent none of the day's Crumbs.
		int capAfter = CrumbLimitSC.left(dealer); // the scheme spends no daily Crumbs
		clear(dealer);
		int m1 = offerTrade(dealer, elder, s, module);
		// The module has no daily limit: both trades must return 0 and leave 2 modules.
		int m2 = offerTrade(dealer, elder, s, module); // no daily limit: the second one lands too
		int modules = held(dealer, FinaleItemsSC.lithoModule(1));
		clear(dealer);
		// The paint scheme is counted as FinaleItemsSC.paintScheme(1, 1) by item and meta.
		print(tuner == 0 && schemes == 1 && capAfter == capBefore
				&& m1 == 0 && m2 == 0 && modules == 2,
			"deals (\u041f\u041e-18, \u041f\u041e-19): at " + SettlementSC.displayName(s)
			.func_150260_c() + "'s Elder - \u00ab\u041d\u0430\u043b\u0430\u0434\u0447\u0438\u043a\u00bb " + tuner
			+ " (OK), got " + schemes + " (1), the day's Crumb cap left " + capBefore
			+ " -> " + capAfter + " (the same); the Lithographers' Module twice " + m1
			+ " / " + m2 + " (OK / OK, no limit), got " + modules + " (2)");
	}

	/** A loaded Tuner of the kind whose settlement is in the registry, or null. */
	private EntityTunerSC loadedTuner(SettlementRegistrySC r, NpcKindSC kind) {
		// The first loaded, living Tuner of the kind whose settlement is known; a null registry
		// matches nothing.
		for (Object o : w.field_72996_f)
			if (o instanceof EntityTunerSC && !(o instanceof EntityCaravanMasterSC)
					&& ((EntityTunerSC) o).kind() == kind
					&& !((Entity) o).field_70128_L
					&& r != null && r.byId(((EntityTunerSC) o).settlementId()) != null)
				return (EntityTunerSC) o;
		return null;
	}

	/** The dealer set at the tuner with the given Trust, the day's counters fresh, no enmity,
	 *  the bag empty. */
	private Settlement dealerAt(SettlementRegistrySC r, EntityPlayerMP dealer,
		EntityTunerSC tuner, int reputation) {
		// The settlement is looked up by the Tuner's own id.
		Settlement s = r.byId(tuner.settlementId());
		SettlementRegistrySC.PlayerRec pr = r.player(dealer.func_110124_au());
		long today = SettlementSC.day(w);
		// Sets the Trust given, rolls to today, and clears the day's trades and chips.
		pr.reputation = reputation; pr.rollDay(today); pr.repTrades = 0; pr.chips = 0;
		SettlementRegistrySC.LocalRec lr = s.local(dealer.func_110124_au());
		// Rolling to yesterday, then today, resets the settlement's local day; enmity ends.
		lr.enemyUntil = 0; lr.rollDay(today - 1); lr.rollDay(today);
		dealer.func_70012_b(tuner.field_70165_t, tuner.field_70163_u, tuner.field_70161_v, 0, 0);
		// The bag is cleared, so later counts show only what the trade gave.
		clear(dealer);
		return s;
	}

	/**
	 * Counts stacks that match the wanted stack's item and meta; a null want gives 0.
	 */
	private static int held(EntityPlayerMP p, ItemStack want) {
		int n = 0;
		for (ItemStack s : p.field_71071_by.field_70462_a)
			n += s != null && want != null && s.func_77973_b() == want.func_77973_b()
				&& s.func_77960_j() == want.func_77960_j() ? s.field_77994_a : 0;
		return n;
	}

	/**
	 * Clears only the main inventory, not the armour slots.
	 */
	private static void clear(EntityPlayerMP p) {
		for (int i = 0; i < p.field_71071_by.field_70462_a.length; i++) p.field_71071_by.field_70462_a[i] = null;
	}

	/**
	 * Counts the Wide EMP module, with the same matching as held by stack.
	 */
	private static int heldWide(EntityPlayerMP p) {
		// When the module item is not registered, nothing matches and the count is 0.
		ItemStack want = ModItems.empModule == null ? null : ModItems.empModule.stackOf(EmpModule.WIDE);
		int n = 0;
		for (ItemStack s : p.field_71071_by.field_70462_a)
			n += s != null && want != null && s.func_77973_b() == want.func_77973_b()
				&& s.func_77960_j() == want.func_77960_j() ? s.field_77994_a : 0;
		return n;
	}

	/** ПМ-2/ПВ-13: requireSignal - the Jump hook refuses an arrival without the record, the
	 *  Substrate left out of the list and its ends refused until the Navigation Record is used;
	 *  a bridge inside the Substrate stays open to a stranger. The rule is put back after. */
	private void requireSignal() {
		// Placed at (0, 80, 0), never added to the world.
		StationPlayer viewer = station("nav-viewer", 0, 80, 0);
		// Removing the persisted player data means the viewer starts without any stored record.
		viewer.getEntityData().func_82580_o("PlayerPersisted");
		// A dimension list of three ids: the overworld, the Substrate and -1; without the record
		// the Substrate should drop out, leaving 2.
		NBTTagList dims = new NBTTagList();
		for (int id : new int[] { 0, SubstrateSC.dimId(), -1 }) {
			NBTTagCompound t = new NBTTagCompound(); t.func_74768_a("id", id); dims.func_74742_a(t);
		}
		// The config value is saved here and put back in finally, whatever the checks throw.
		boolean was = SubstrateConfigSC.requireSignal;
		boolean jump, hidden, refused, recordUsed, shown, open, inside;
		try {
			// the Jump hook: free without the rule, shut with it, open in creative
			SubstrateConfigSC.requireSignal = false;
			// The Jump hook's arrival check under each setting: allowed when off, refused when on,
			// allowed again in creative.
			boolean jumpFree = SubstrateEntrySC.allowsArrival(viewer, "sva.jump");
			SubstrateConfigSC.requireSignal = true;
			boolean jumpShut = !SubstrateEntrySC.allowsArrival(viewer, "sva.jump");
			// Creative mode is turned on only for this one check.
			viewer.field_71075_bZ.field_75098_d = true;
			boolean jumpCreative = SubstrateEntrySC.allowsArrival(viewer, "sva.jump");
			viewer.field_71075_bZ.field_75098_d = false;
			// When the dimension is inactive, the hook's answers are not checked.
			jump = !SubstrateSC.active() || jumpFree && jumpShut && jumpCreative;

			// Expected tag count 2 once the Substrate is filtered out.
			hidden = SubstrateSignalSC.filterDims(dims, viewer, 0).func_74745_c() == 2;
			refused = SubstrateSignalSC.refuses(viewer, SubstrateSC.dimId(), 0);

			// the Navigation Record used from the hand: one spent, the Substrate listed and reached
			ItemStack record = FinaleItemsSC.navRecord(2);
			// Two Navigation Records in slot 0, selected; using one should leave 1.
			viewer.field_71071_by.field_70462_a[0] = record;
			viewer.field_71071_by.field_70461_c = 0;
			// Calls the item's right-click use as the player would; back is the stack it returns.
			ItemStack back = record == null ? null : record.func_77973_b()
				.func_77659_a(record, w, viewer);
			// The viewer must know the signal afterwards, with one record left.
			recordUsed = SubstrateSignalSC.knows(viewer)
				&& back != null && back.field_77994_a == 1;
			// Grants the signal when the record did not, so the listing and reach checks still
			// run.
			if (!SubstrateSignalSC.knows(viewer)) SubstrateSignalSC.grant(viewer);
			shown = SubstrateSignalSC.filterDims(dims, viewer, 0).func_74745_c() == 3;
			open = !SubstrateSignalSC.refuses(viewer, SubstrateSC.dimId(), 0);
			// Arrival through the Jump hook must now be allowed without creative mode.
			jump &= !SubstrateSC.active() || SubstrateEntrySC.allowsArrival(viewer, "sva.jump"); // the record used

			// A second new player with no record; a bridge inside the Substrate must still be open
			// to them.
			inside = SubstrateSignalSC.openTo(station("nav-stranger", 0, 80, 0),
				SubstrateSC.dimId());
		} finally { SubstrateConfigSC.requireSignal = was; }

		// Printed after the rule is restored, so the printed value of was is the one left in
		// force.
		print(jump, "requireSignal (\u041f\u041c-2): the add-on's Jump hook (allowsArrival) -"
			+ " without the rule yes, with it no record no, creative yes, the record used yes");
		print(hidden && refused && recordUsed && shown && open && inside,
			"requireSignal (\u041f\u0412-13): the rule on - the list for a viewer without the"
			+ " record lacks the Substrate " + hidden + ", an end there refused " + refused
			+ "; the Navigation Record used (spent one, package P's item) " + recordUsed
			+ " - listed " + shown + ", reached " + open
			+ "; a bridge in the Substrate - open to a stranger " + inside
			+ "; the rule back to " + was + " (the controller's own screen lists: in game)");
	}

	/** ПО-20: the Lithographers' Module lowers a field's upkeep; a second one changes nothing. */
	private void module() {
		// A field generator tile entity that is not in the world; only its upkeep arithmetic is
		// checked.
		TileEntityFieldGeneratorSC te = new TileEntityFieldGeneratorSC();
		int without = te.upkeepPerTick();
		ItemStack module = FinaleItemsSC.lithoModule(1);
		// Checks that slot 0 accepts the module before it is put there.
		boolean valid = te.func_94041_b(0, module);
		te.func_70299_a(0, module);
		int with = te.upkeepPerTick();
		// A second module in slot 1 must leave the upkeep as it was with one.
		te.func_70299_a(1, FinaleItemsSC.lithoModule(1));
		int two = te.upkeepPerTick();
		// The upkeep with a module must equal FinaleRulesSC.upkeep(without, true) and be lower
		// than without.
		print(valid && te.hasLithoModule()
				&& with == FinaleRulesSC.upkeep(without, true) && with < without
				&& two == with,
			"module (\u041f\u041e-20): a field's upkeep " + without + " EU/t, with the "
			+ "Lithographers' Module in a slot " + with + " (x" + 0.5F
			+ ", up), a second one " + two + " (no more); the slot takes it " + valid);
	}

	/** ПТ-26: the trophy 24 - shown, refused at the Armourer and the plain station, taken at the
	 *  Singular one; restored as the EMP gun meta 1 with no modules and no charge. */
	private void pe1m() {
		// Trophy meta 24 is the case checked throughout.
		int meta = 24;
		boolean shown = TrophyTableSC.shown(meta);
		// Refusal codes for station kinds 0, 1 and 2; 2 means Singular only, and 0 means accepted.
		int armourer = TrophyRestoreSC.refusal(meta, 0);
		int plain = TrophyRestoreSC.refusal(meta, 1);
		int singular = TrophyRestoreSC.refusal(meta, 2);
		ItemStack out = TrophyRestoreSC.restored(meta);
		StringBuilder modules = new StringBuilder();
		if (out != null) for (EmpModule m : EmpModule.values())
			if (ItemEmpGunSC.hasModule(out, m)) modules.append(' ').append(m.name());
		// The restored item must be the EMP gun with meta 1, no module in any EmpModule slot, and
		// no charge.
		boolean real = out != null && out.func_77973_b() == ModItems.empGun && out.func_77960_j() == 1
			&& modules.length() == 0 && ItemEmpGunSC.chargeOf(out) == 0;
		// The restored item's name, meta, charge and any modules found are printed as well.
		print(shown && armourer == 2
				&& plain == 2 && singular == 0 && real,
			"pe1m (\u041f\u0422-26): the trophy 24 shown " + shown + "; refused at the Armourer "
			+ armourer + " and the plain station " + plain + " (R_SINGULAR_ONLY "
			+ 2 + "), the Singular station's " + singular
			+ " (OK); restored - " + (out == null ? "nothing" : out.func_82833_r() + " meta "
				+ out.func_77960_j() + ", charge " + ItemEmpGunSC.chargeOf(out))
			+ (modules.length() == 0 ? ", no modules" : ", modules" + modules)
			+ " (the station's two clicks: in game)");
	}

	/** ПК-23: an armoured Trooper counts as suppressed once its armour's pieces are; the armoured
	 *  enemies are IMob, the wafer crab is not. */
	private void progress() {
		// Made by registry name and not added to the world; anything not living or not armoured
		// fails.
		Entity e = EntityList.func_75620_a("SiliconAge.trooper", w);
		if (!(e instanceof EntityLiving) || !(e instanceof IArmoredMobSC)) {
			print(false, "progress - no Trooper made");
			return;
		}
		EntityLiving mob = (EntityLiving) e;
		// Placed high up at (0.5, 200, 0.5), so its position is defined for the checks.
		mob.func_70012_b(0.5, 200.0, 0.5, 0, 0);
		// Runs the spawn-time setup with no group data, as a fresh spawn would, which may equip
		// its armour.
		mob.func_110161_a(null);
		boolean before = SingularProgressSC.suppressedArmoured(mob);
		MobArmorSC a = ((IArmoredMobSC) mob).mobArmor();
		// Marks every armour piece as suppressed for 200 ticks from now.
		if (a != null) for (int k = 0; k < a.suppressedUntil.length; k++)
			a.suppressedUntil[k] = w.func_82737_E() + 200L;
		boolean after = SingularProgressSC.suppressedArmoured(mob);
		// The crab may not be living; then null is passed, and suppressedArmoured must still
		// return false.
		Entity crab = EntityList.func_75620_a("SiliconAge.waferCrab", w);
		// The Trooper must be an IMob and the crab not.
		boolean imob = mob instanceof IMob && !(crab instanceof IMob)
			&& !SingularProgressSC.suppressedArmoured(crab instanceof EntityLivingBase ? (EntityLivingBase) crab : null);
		print(!before && after && imob,
			"progress (\u041f\u041a-23): an armoured Trooper - suppressedArmoured " + before
			+ " (false), a piece suppressed " + after
			+ " (true); the armoured enemies are IMob (C_KILLS counts them), the crab neither " + imob
			+ " (the kills themselves need a real player: in game)");
	}

	// ── the world's helpers ───────────────────────────────────────────────────

	/** The bound Warden near the arena's middle, of the record's fight when it tells its fight. */
	private EntityBreakdownWardenSC warden() {
		// Takes the first loaded Warden that is alive, bound, and within 38 blocks of the middle
		// horizontally.
		for (Object o : w.field_72996_f) {
			if (!(o instanceof EntityBreakdownWardenSC) || ((Entity) o).field_70128_L
				|| !((EntityBreakdownWardenSC) o).bound()
				|| Math.hypot(((Entity) o).field_70165_t - ax, ((Entity) o).field_70161_v - az) >= 38.0) continue;
			// A Warden that has no reachable fightId method is accepted without the fight check.
			Object id = call(o, "fightId");
			// A Long fight id that differs from the record's means another fight's Warden, which
			// is skipped.
			if (id instanceof Long && arena != null && ((Long) id).longValue() != arena.fightId) continue;
			return (EntityBreakdownWardenSC) o;
		}
		return null;
	}

	/**
	 * Alive coils within 32 blocks of the middle, horizontally; no fight id is checked.
	 */
	private List<EntityContainmentCoilSC> coils() {
		List<EntityContainmentCoilSC> out = new ArrayList<EntityContainmentCoilSC>();
		// Reads the world's loaded entity list, so only loaded coils count.
		for (Object o : w.field_72996_f)
			if (o instanceof EntityContainmentCoilSC && !((Entity) o).field_70128_L
				&& Math.hypot(((Entity) o).field_70165_t - ax, ((Entity) o).field_70161_v - az) < 32.0)
				out.add((EntityContainmentCoilSC) o);
		return out;
	}

	/** The Coil's state by its own method, else from its watched byte 13. */
	private int coilState(EntityContainmentCoilSC c) {
		// A non-Integer result, such as NONE, falls through to the watcher byte.
		Object s = call(c, "coilState");
		if (s instanceof Integer) return (Integer) s;
		// Data watcher byte 13, read as the coil's state.
		return c.func_70096_w().func_75683_a(13);
	}

	/** Keeps the chunks within r of (cx, cz) loaded, asking for tickets as they fill. */
	private void force(int cx, int cz, int r) {
		ForgeChunkManager.Ticket t = null;
		for (int x = cx - r; x <= cx + r; x++) for (int z = cz - r; z <= cz + r; z++) {
			// A new ticket is asked for whenever the current one holds as many chunks as its depth
			// allows; for example, a depth of 25 needs two tickets for 7 x 7 = 49 chunks.
			if (t == null || t.getChunkList().size() >= t.getChunkListDepth()) {
				t = ForgeChunkManager.requestTicket(SCMod.instance, w, ForgeChunkManager.Type.NORMAL);
				// A null ticket means no more could be granted; the remaining chunks are then not
				// forced.
				if (t == null) return;
				// Tags the ticket's mod data as "worldtest".
				t.getModData().func_74778_a("Kind", "worldtest");
				tickets.add(t);
			}
			ForgeChunkManager.forceChunk(t, new ChunkCoordIntPair(x, z));
		}
	}

	/** Makes the box's chunks and one around; gives how many chunks past that got loaded. */
	private int generate(int[] box) {
		// The watcher records the chunks loaded while it is registered on the event bus.
		WorldTestSettlementSC.ChunkWatch watch = new WorldTestSettlementSC.ChunkWatch();
		watch.start(w);
		// Registered only for this loop; the finally unregisters it even if generation throws.
		MinecraftForge.EVENT_BUS.register(watch);
		try {
			// Loading each chunk generates it when missing; the box's margin of one chunk is
			// loaded too, since populating a chunk can need its neighbours.
			for (int cx = box[0] - 1; cx <= box[2] + 1; cx++)
				for (int cz = box[1] - 1; cz <= box[3] + 1; cz++) w.func_72964_e(cx, cz);
		} finally { MinecraftForge.EVENT_BUS.unregister(watch); }
		int outside = 0;
		// The recorded long is split into two ints, the high 32 bits and the low 32 bits, and
		// compared with the box and its margin.
		for (Long k : watch.loaded) {
			int x = (int) (k >> 32);
			int z = (int) k.longValue();
			// Chunks inside the box or its margin are expected; only the rest are counted as
			// cascade.
			if (x >= box[0] - 1 && x <= box[2] + 1 && z >= box[1] - 1 && z <= box[3] + 1) continue;
			outside++;
		}
		return outside;
	}

	/** No chunk of the box, or one around it, loaded or saved. */
	private boolean fresh(int x0, int z0, int x1, int z1) {
		// Checks the chunk provider's loaded chunks and, when the loader is Anvil, the chunks
		// saved in the region files.
		IChunkLoader l = w.field_73059_b.field_73247_e;
		for (int cx = x0 - 1; cx <= x1 + 1; cx++)
			for (int cz = z0 - 1; cz <= z1 + 1; cz++)
				if (w.field_73059_b.func_73149_a(cx, cz)
					|| l instanceof AnvilChunkLoader && ((AnvilChunkLoader) l).chunkExists(w, cx, cz)) return false;
		return true;
	}

	/** The generator's structure start for the chunk, with the world's seed, as the game asks for it. */
	private StructureStart startAt(MapGenStructure gen, int cx, int cz) {
		try {
			// Gives the generator this world and a Random seeded as the game seeds it for one
			// chunk: the world seed, two longs, then cx * a ^ cz * b ^ seed.
			ReflectionHelper.setPrivateValue(MapGenBase.class, gen, w, new String[] { "worldObj", "field_75039_c" });
			// The two longs drawn from a Random seeded with the world seed are the same each call,
			// so the per-chunk seed is reproducible.
			Random r = new Random(seed);
			long a = r.nextLong();
			long b = r.nextLong();
			// Example: chunk (0, 0) gives 0 ^ 0 ^ seed, that is the world seed itself.
			r.setSeed(cx * a ^ cz * b ^ seed);
			ReflectionHelper.setPrivateValue(MapGenBase.class, gen, r, new String[] { "rand", "field_75038_b" });
			// The protected getStructureStart, found under either name and invoked directly on the
			// generator.
			Method m = ReflectionHelper.findMethod(MapGenStructure.class, gen,
				new String[] { "getStructureStart", "func_75049_b" }, new Class[] { int.class, int.class });
			return (StructureStart) m.invoke(gen, cx, cz);
		} catch (Throwable t) {
			System.out.println("[SC-WORLDTEST] INFO finale: a structure start couldn't be asked for (" + t + ")");
			return null;
		}
	}

	/**
	 * Not added to the world or listed; it only provides a player, a profile and a position.
	 */
	private StationPlayer station(String name, double x, double y, double z) {
		StationPlayer p = new StationPlayer(w, profile(name));
		// +0.5 puts the player at the block's centre; y is used as given.
		p.func_70012_b(x + 0.5, y, z + 0.5, 0, 0);
		return p;
	}

	/** A player that takes damage, at full health and listed in the world's chunk and id map. */
	private HurtablePlayer hurtable(String name, int x, int y, int z) {
		// Unlike station, this player is listed in its chunk and the id map, and starts at full
		// health.
		HurtablePlayer p = new HurtablePlayer(w, profile(name));
		ReflectionHelper.setPrivateValue(EntityPlayerMP.class, p, 0, new String[] { "field_147101_bU" });
		p.func_70012_b(x + 0.5, y, z + 0.5, 0, 0);
		// Full health makes damage measurable as max minus what is left.
		p.func_70606_j(p.func_110138_aP());
		// Listed so that world lookups by position or id can find it; finish unlists it.
		list(p);
		return p;
	}

	private static IntHashMap idMap(WorldServer w) {
		return (IntHashMap) ReflectionHelper.getPrivateValue(WorldServer.class, w,
			new String[] { "entityIdMap", "field_73066_T" });
	}

	/**
	 * Adds the entity to the chunk under its floored position and maps its id, without putting it
	 * in the world's entity list.
	 */
	private void list(Entity e) {
		Chunk c = w.func_72938_d((int) Math.floor(e.field_70165_t), (int) Math.floor(e.field_70161_v));
		// The chunk is read from the entity's current block position; unlist must use the same
		// position to remove it.
		c.func_76612_a(e);
		// listed holds each entity once, so finish unlists it only once.
		idMap(w).func_76038_a(e.func_145782_y(), e);
		if (!listed.contains(e)) listed.add(e);
	}

	/**
	 * Removes the entity from the chunk at its current position.
	 */
	private void unlist(Entity e) {
		if (e == null) return;
		Chunk c = w.func_72938_d((int) Math.floor(e.field_70165_t), (int) Math.floor(e.field_70161_v));
		c.func_76622_b(e);
		// Removes the id only while it still maps to this entity and the entity is not in the
		// world's list, so a real entity is never unmapped.
		if (idMap(w).func_76041_a(e.func_145782_y()) == e && !w.field_72996_f.contains(e))
			idMap(w).func_76049_d(e.func_145782_y());
	}

	/**
	 * Health to 0, then onDeath and setDead, so death handling runs and the entity is gone at
	 * once.
	 */
	private static void kill(EntityLivingBase e, DamageSource src) {
		e.func_70606_j(0F);
		e.func_70645_a(src);
		e.func_70106_y();
	}

	private static GameProfile profile(String name) {
		// A name-based UUID from "sc-finale-" + name, so the same role gets the same UUID, and so
		// the same registry records, on every run.
		return new GameProfile(UUID.nameUUIDFromBytes(("sc-finale-" + name).getBytes()), "[SCTestFinale]");
	}

	private static Class<?> cls(String name) {
		// Initialises the class when found; any failure gives null, which call records as "?."
		// plus the method name.
		try { return Class.forName(name, true, WorldTestFinaleSC.class.getClassLoader()); }
		catch (Throwable t) { return null; }
	}

	/** A public method by name and arguments, static when the target is a class; NONE (and a
	 *  line in the missing list) when it isn't there or can't be reached. */
	private Object call(Object target, String name, Object... args) {
		// A Class target means a static call; any other non-null target is called on its own
		// class.
		Class<?> c = target instanceof Class ? (Class<?>) target : target == null ? null : target.getClass();
		// A null target is recorded as missing and gives NONE instead of throwing.
		if (c == null) { missing.add("?." + name); return NONE; }
		// Public methods only, inherited ones included; the first whose name, count and arguments
		// fit is used.
		for (Method m : c.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterTypes().length != args.length
				|| !fits(m.getParameterTypes(), args)) continue;
			try {
				// Static methods are invoked with a null receiver.
				return m.invoke(target instanceof Class ? null : target, args);
			} catch (InvocationTargetException e) {
				// An exception thrown by the method itself is passed on, so the step fails with
				// its cause instead of reading as missing.
				throw new RuntimeException(c.getSimpleName() + "." + name + ": " + e.getCause(), e.getCause());
			} catch (Exception e) {
				// Access or argument failures are recorded as missing, with the exception, and
				// give NONE.
				missing.add(c.getSimpleName() + "." + name + " (" + e + ")");
				return NONE;
			}
		}
		// No method with this name and arguments exists.
		missing.add(c.getSimpleName() + "." + name);
		return NONE;
	}

	/**
	 * A null argument fits any reference type but no primitive.
	 */
	private static boolean fits(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i];
			Object a = args[i];
			// Null cannot be unboxed into a primitive, so such a method is passed over.
			if (a == null) {
				if (t.isPrimitive()) return false;
				continue;
			}
			// A primitive parameter takes only its own wrapper: an Integer does not fit a long, so
			// there is no widening.
			Class<?> want = !t.isPrimitive() ? t
				: t == int.class ? Integer.class
				: t == long.class ? Long.class
				: t == boolean.class ? Boolean.class
				: t == float.class ? Float.class
				: t == double.class ? Double.class
				: t == byte.class ? Byte.class : t == short.class ? Short.class : Character.class;
			// Reference parameters take any instance of the type or its subtypes.
			if (!want.isInstance(a)) return false;
		}
		return true;
	}

	/**
	 * Reads public fields only, inherited ones included; a missing one is recorded and gives null.
	 */
	private Object field(Object target, String name) {
		try {
			// A null target gives null without recording anything.
			return target == null ? null : target.getClass().getField(name).get(target);
		} catch (Throwable t) {
			// The missing entry names the class and field, or "?" for no target.
			missing.add((target == null ? "?" : target.getClass().getSimpleName()) + "." + name);
			return null;
		}
	}

	/**
	 * Returns whether the public field was set; the caller prints a note when it was not.
	 */
	private boolean setField(Object target, String name, Object v) {
		try {
			// A NONE target already had its method recorded as missing by call, so it returns
			// false without a second entry.
			if (target == null || target == NONE) return false;
			target.getClass().getField(name).set(target, v);
			return true;
		} catch (Throwable t) {
			missing.add((target == null ? "?" : target.getClass().getSimpleName()) + "." + name);
			return false;
		}
	}

	/**
	 * Every result line carries the same prefix and the finale's label, with PASS or FAIL by ok.
	 */
	private static void print(boolean ok, String what) {
		System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " finale: " + what);
	}
}

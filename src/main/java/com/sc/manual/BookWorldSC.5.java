package com.sc.manual;

import com.sc.dim.SubstrateConfigSC;
import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMobGunSC;
import com.sc.emp.EmpMode;
import com.sc.init.ModItems;
import com.sc.mob.EliteModSC;
import com.sc.mob.TrophyTableSC;
import com.sc.settle.NpcKindSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.ConfigSC;
import com.sc.util.WeaponType;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

public final class BookWorldSC {

	// ── EMP vs mobs ─────────────────────────────────────────────────

	private static BookEntry mobEmp(BookChapter c) {
		BookEntry e = new BookEntry("world.mobemp", c,
				new ItemStack(ModItems.empGun),
				Lang.tr("sc.manual.world.mobemp.title"));
		// Carrier chance shown as "one in N".
		int carrier = Math.round(1f / Math.max(1e-6f,
				stat("com.sc.mob.EntityJammerSC", "CARRIER_CHANCE", 0.02f)));

		e.add(BookEl.title(Lang.tr("sc.manual.world.mobemp.title")))
		 .addAll(BookContent.paras("sc.manual.world.mobemp",
				new Object[] { mobName("jammer"), carrier, Lang.tr(NpcKindSC.COMMANDANT.langKey()) },
				new Object[] { ConfigSC.empImmunitySeconds }));
		if (!EmpMobGunSC.allowed())
			e.add(BookEl.warn(Lang.tr("sc.manual.world.mobemp.off")));

		e.add(BookEl.head(Lang.tr("sc.manual.world.mobemp.warnhead")));
		e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.emp.mode.point"),
				Lang.tr("sc.manual.world.mobemp.point",
						sec(20), sec(160), sec(300))));
		e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.emp.mode.pulse"),
				Lang.tr("sc.manual.world.mobemp.pulse",
						sec(60), 16, 2, n(5f))));
		e.add(BookEl.item(new ItemStack(Blocks.field_150417_aV), Lang.tr("sc.manual.world.mobemp.cover"),
				Lang.tr("sc.manual.world.mobemp.cover.desc", 32)));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.mobemp.rules"),
				Lang.tr("sc.manual.world.mobemp.rules.desc")));

		e.add(BookEl.head(Lang.tr("sc.manual.world.mobemp.screenhead"), egg(5)));
		e.addAll(BookContent.paras("sc.manual.world.mobemp.screen",
				new Object[][] {{ mobName("jammer"),
					Lang.tr(EliteModSC.SHIELDED.langKey()),
					sec(600) }}));

		e.add(BookEl.head(Lang.tr("sc.manual.world.mobemp.reactivehead")));
		if (!SubstrateConfigSC.empMobTargets)
			e.add(BookEl.dim(Lang.tr("sc.manual.world.mobemp.reactive.off", sec(40))));
		e.add(BookEl.item(egg(7),
				mobName("repairDrone") + ", " + mobName("sentryDrone"),
				Lang.tr("sc.manual.world.mobemp.drones")));
		e.add(BookEl.item(egg(9), mobName("nanite"),
				Lang.tr("sc.manual.world.mobemp.swarm",
						n(stat("com.sc.mob.EntityNaniteSC", "PULSE_BURN_RADIUS", 5f)))));
		e.add(BookEl.item(egg(11), mobName("mimic"),
				Lang.tr("sc.manual.world.mobemp.mimic",
						sec((int) stat("com.sc.mob.EntityMimicSC", "STUN_TICKS", 60f)))));
		e.add(BookEl.item(egg(6), mobName("hollowShell"),
				Lang.tr("sc.manual.world.mobemp.reboot",
						sec((int) stat("com.sc.mob.EntityHollowShellSC", "REBOOT_TICKS", 60f)))));

		e.add(BookEl.head(Lang.tr("sc.manual.world.mobemp.breakdownhead"), egg(8)));
		e.addAll(BookContent.paras("sc.manual.world.mobemp.breakdown", null,
				new Object[] { mobName("executioner"),
					n(stat("com.sc.mob.EntityExecutionerSC", "CLEAVE_DAMAGE", 6f)),
					Lang.tr(NpcKindSC.CAPTAIN.langKey()),
					n(stat("com.sc.settle.npc.EntityWardenSC", "HEAVY_BLOW", 5f)) }));

		e.add(BookEl.link("emp", Lang.tr("sc.manual.emp.title")));
		e.add(BookEl.link("world.renegades", Lang.tr("sc.manual.world.renegades.title")));
		e.add(BookEl.link("world.executioner", mobName("executioner")));
		e.add(BookEl.link("world.wardens", Lang.tr("sc.manual.world.wardens.title")));
		e.add(BookEl.link("world.armoured", Lang.tr("sc.manual.world.armoured.title")));
		return e;
	}

	// ── Renegades (canyon mobs) ─────────────────────────────────────

	private static BookEntry renegades(BookChapter c) {
		ItemStack trooperEgg = egg(4);
		ItemStack jammerEgg = egg(5);
		BookEntry e = new BookEntry("world.renegades", c,
				trooperEgg != null ? trooperEgg : quantumPiece(1),
				Lang.tr("sc.manual.world.renegades.title"));

		e.add(BookEl.title(Lang.tr("sc.manual.world.renegades.title")))
		 .addAll(BookContent.paras("sc.manual.world.renegades"));

		// Trooper.
		String trooper = mobName("trooper");
		e.add(BookEl.head(trooper, trooperEgg));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(40f), n(20f))));
		e.add(BookEl.item(quantumPiece(1), Lang.tr("sc.manual.world.t.armour"),
				Lang.tr("sc.manual.world.trooper.armour",
						suitName(ArmorSuit.QUANTUM),
						n(stat("com.sc.mob.EntityTrooperSC", "RESERVE_DAMAGE_MIN", 40f)),
						n(stat("com.sc.mob.EntityTrooperSC", "RESERVE_DAMAGE_MAX", 70f)),
						pct(stat("com.sc.mob.EntityTrooperSC", "FAULTY_CHANCE", 0.5f)),
						ironPoints())));
		e.add(BookEl.item(weapon(WeaponType.PLASMA_RIFLE), Lang.tr("sc.manual.world.t.weapon"),
				Lang.tr("sc.manual.world.trooper.weapon",
						blade(BladeType.QUANTUM).func_82833_r(),
						n(stat("com.sc.mob.EntityTrooperSC", "BLADE_DAMAGE", 8f)),
						pct(stat("com.sc.mob.EntityTrooperSC", "BLADE_CHANCE", 0.5f)),
						weapon(WeaponType.PLASMA_RIFLE).func_82833_r(),
						n(stat("com.sc.mob.EntityTrooperSC", "RIFLE_DAMAGE", 7f)),
						sec((int) stat("com.sc.mob.EntityTrooperSC", "AIM_TICKS", 30f)),
						sec((int) stat("com.sc.mob.EntityTrooperSC", "SHOT_EVERY_MIN", 40f)),
						sec((int) stat("com.sc.mob.EntityTrooperSC", "SHOT_EVERY_MAX", 60f)))));
		// Dash.
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.trooper.dash"),
				Lang.tr("sc.manual.world.trooper.dash.desc",
						n(stat("com.sc.mob.EntityTrooperSC", "DASH_FROM", 4f)),
						n(stat("com.sc.mob.EntityTrooperSC", "DASH_TO", 8f)),
						sec((int) stat("com.sc.mob.EntityTrooperSC", "DASH_CUE_TICKS", 10f)),
						n(stat("com.sc.mob.EntityTrooperSC", "DASH_LENGTH", 6f)),
						sec((int) stat("com.sc.mob.EntityTrooperSC", "RECOVER_TICKS", 30f)),
						n(stat("com.sc.mob.EntityTrooperSC", "BACKSTAB_MUL", 1.5f)),
						sec((int) stat("com.sc.mob.EntityTrooperSC", "DASH_COOLDOWN", 100f)))));
		e.add(BookEl.item(rock(1), Lang.tr("sc.manual.world.t.where"),
				Lang.tr("sc.manual.world.trooper.where",
						weight("CANYON_WEIGHTS", 4, 30),
						n(stat("com.sc.mob.EntityTrooperSC", "GROUP_MIN", 1f)),
						n(stat("com.sc.mob.EntityTrooperSC", "GROUP_MAX", 2f)))));
		e.add(BookEl.item(loot(3), Lang.tr("sc.manual.world.t.loot"),
				Lang.tr("sc.manual.world.renegade.loot",
						lootName(3), pct(
						stat("com.sc.mob.EntityTrooperSC", "SCRAP_CHANCE", 0.5f)))));
		e.add(BookEl.item(trophy(TrophyTableSC.weaponMeta(WeaponType.PLASMA_RIFLE)),
				Lang.tr("sc.manual.world.t.trophies"),
				Lang.tr("sc.manual.world.trooper.trophies",
						pct(trophyChance(TrophyTableSC.PIECE[1])),
						pct(trophyChance(TrophyTableSC.BLADE[1])),
						pct(trophyChance(TrophyTableSC.WEAPON[WeaponType.PLASMA_RIFLE.ordinal()])))));

		// Jammer.
		String jammer = mobName("jammer");
		int tier = (int) stat("com.sc.mob.EntityJammerSC", "DEFENSE_TIER", 3f);
		e.add(BookEl.head(jammer, jammerEgg));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(36f), n(18f))));
		e.add(BookEl.item(quantumPiece(1), Lang.tr("sc.manual.world.t.armour"),
				Lang.tr("sc.manual.world.jammer.armour",
						suitName(ArmorSuit.QUANTUM),
						defensePct(EmpMathSC.DEFENSE_DURATION_PCT, tier),
						defensePct(EmpMathSC.DEFENSE_SIPHON_PCT, tier),
						n(stat("com.sc.mob.EntityJammerSC", "RESERVE_DAMAGE_MIN", 40f)),
						n(stat("com.sc.mob.EntityJammerSC", "RESERVE_DAMAGE_MAX", 60f)),
						sec(600))));
		e.add(BookEl.item(weapon(WeaponType.PULSE_EMITTER), Lang.tr("sc.manual.world.t.weapon"),
				Lang.tr("sc.manual.world.jammer.weapon",
						weapon(WeaponType.PULSE_EMITTER).func_82833_r(),
						sec((int) stat("com.sc.mob.EntityJammerSC", "AIM_TICKS", 20f)),
						n(stat("com.sc.mob.EntityJammerSC", "BURST", 3f)),
						n(stat("com.sc.mob.EntityJammerSC", "BURST_DAMAGE", 3f)),
						sec((int) stat("com.sc.mob.EntityJammerSC", "BURST_GAP_TICKS", 5f)),
						sec((int) stat("com.sc.mob.EntityJammerSC", "RELOAD_TICKS", 60f)))));
		boolean carrierOn = EmpMobGunSC.allowed();
		e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.manual.world.jammer.carrier"),
				carrierOn
						? Lang.tr("sc.manual.world.jammer.carrier.on",
								Math.round(1f / Math.max(1e-6f,
										stat("com.sc.mob.EntityJammerSC", "CARRIER_CHANCE", 0.02f))),
								weapon(WeaponType.ION_CUTTER).func_82833_r())
						: Lang.tr("sc.manual.world.jammer.carrier.off", weapon(WeaponType.ION_CUTTER).func_82833_r())));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.jammer.keep"),
				Lang.tr("sc.manual.world.jammer.keep.desc",
						n(stat("com.sc.mob.EntityJammerSC", "KEEP_MIN", 8f)),
						n(stat("com.sc.mob.EntityJammerSC", "KEEP_MAX", 14f)),
						pct(stat("com.sc.mob.EntityJammerSC", "ESCORT_CHANCE", 0.5f)),
						trooper)));
		e.add(BookEl.item(rock(1), Lang.tr("sc.manual.world.t.where"),
				Lang.tr("sc.manual.world.jammer.where",
						weight("CANYON_WEIGHTS", 5, 15))));
		e.add(BookEl.item(loot(3), Lang.tr("sc.manual.world.t.loot"),
				Lang.tr("sc.manual.world.jammer.loot",
						lootName(3),
						pct(stat("com.sc.mob.EntityJammerSC", "SCRAP_CHANCE", 0.4f)),
						pct(stat("com.sc.mob.EntityJammerSC", "MODULE_CHANCE", 0.05f)),
						pct(stat("com.sc.mob.EntityJammerSC", "CARRIER_MODULE_CHANCE", 0.25f)))));
		e.add(BookEl.item(trophy(TrophyTableSC.weaponMeta(WeaponType.PULSE_EMITTER)),
				Lang.tr("sc.manual.world.t.trophies"),
				Lang.tr("sc.manual.world.jammer.trophies",
						pct(trophyChance(TrophyTableSC.PIECE[1])),
						pct(trophyChance(TrophyTableSC.WEAPON[WeaponType.PULSE_EMITTER.ordinal()])),
						pct(trophyChance(stat("com.sc.mob.TrophyTableSC", "PE1", 0.02f))))));

		// Tips.
		e.addAll(BookContent.paras("sc.manual.world.renegades.tips",
				new Object[] { sec(empTicks(ArmorSuit.QUANTUM, EmpMode.POINT)) },
				new Object[] { jammer }));

		e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
		e.add(BookEl.link("world.elites", Lang.tr("sc.manual.world.elites.title")));
		e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
		e.about(trooperEgg, jammerEgg, loot(3));
		return e;
	}

	// ── Shells and repair drones ────────────────────────────────────

	private static BookEntry shells(BookChapter c) {
		ItemStack shellEgg = egg(6);
		ItemStack droneEgg = egg(7);
		BookEntry e = new BookEntry("world.shells", c,
				shellEgg != null ? shellEgg : exoPiece(1),
				Lang.tr("sc.manual.world.shells.title"));
		e.add(BookEl.title(Lang.tr("sc.manual.world.shells.title")))
		 .addAll(BookContent.paras("sc.manual.world.shells", null,
				new Object[] { 24, n(stat("com.sc.mob.EntityHollowShellSC", "LEASH", 48f)) }));

		// The Hollow Shell.
		String shell = mobName("hollowShell");
		e.add(BookEl.head(shell, shellEgg));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(50f), n(25f))));
		e.add(BookEl.item(exoPiece(1), Lang.tr("sc.manual.world.t.armour"),
				Lang.tr("sc.manual.world.shell.armour",
						suitName(ArmorSuit.EXO),
						n(stat("com.sc.mob.EntityHollowShellSC", "RESERVE_DAMAGE_MIN", 70f)),
						n(stat("com.sc.mob.EntityHollowShellSC", "RESERVE_DAMAGE_MAX", 110f)),
						pct(stat("com.sc.mob.EntityHollowShellSC", "RUSTY_CHANCE", 0.3f)),
						ironPoints())));
		e.add(BookEl.item(blade(BladeType.EXO), Lang.tr("sc.manual.world.t.weapon"),
				Lang.tr("sc.manual.world.shell.weapon",
						blade(BladeType.EXO).func_82833_r(),
						pct(stat("com.sc.mob.EntityHollowShellSC", "EXO_BLADE_CHANCE", 0.15f)),
						n(stat("com.sc.mob.EntityHollowShellSC", "EXO_BLADE_DAMAGE", 10f)),
						blade(BladeType.QUANTUM).func_82833_r(),
						pct(stat("com.sc.mob.EntityHollowShellSC", "QUANTUM_BLADE_CHANCE", 0.25f)),
						n(stat("com.sc.mob.EntityHollowShellSC", "QUANTUM_BLADE_DAMAGE", 8f)),
						n(stat("com.sc.mob.EntityHollowShellSC", "FIST_DAMAGE", 6f)))));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.shell.reboot"),
				Lang.tr("sc.manual.world.shell.reboot.desc",
						sec((int) stat("com.sc.mob.EntityHollowShellSC", "REBOOT_TICKS", 60f)))));
		{
			// Group size is capped at 2; a single-value range uses its own text.
			float shellHi = Math.min(stat("com.sc.mob.EntityHollowShellSC", "GROUP_MAX", 3f), 2f);
			float shellLo = Math.min(stat("com.sc.mob.EntityHollowShellSC", "GROUP_MIN", 2f), shellHi);
			e.add(BookEl.item(ruin(3), Lang.tr("sc.manual.world.t.where"), shellLo == shellHi
					? Lang.tr("sc.manual.world.shell.where.one",
							weight("NODE_WEIGHTS", 6, 70), n(shellHi))
					: Lang.tr("sc.manual.world.shell.where",
							weight("NODE_WEIGHTS", 6, 70), n(shellLo), n(shellHi))));
		}
		e.add(BookEl.item(loot(0), Lang.tr("sc.manual.world.t.loot"),
				Lang.tr("sc.manual.world.shell.loot",
						lootName(0),
						n(stat("com.sc.mob.EntityHollowShellSC", "FIRMWARE_MIN", 1f)),
						n(stat("com.sc.mob.EntityHollowShellSC", "FIRMWARE_MAX", 3f)),
						pct(stat("com.sc.mob.EntityHollowShellSC", "HELIUM_CELL_CHANCE", 0.1f)))));
		e.add(BookEl.item(trophy(TrophyTableSC.bladeMeta(BladeType.EXO)),
				Lang.tr("sc.manual.world.t.trophies"),
				Lang.tr("sc.manual.world.shell.trophies",
						pct(trophyChance(TrophyTableSC.PIECE[2])),
						pct(trophyChance(TrophyTableSC.BLADE[2])),
						pct(trophyChance(TrophyTableSC.BLADE[1])))));

		// The Repair Drone.
		String drone = mobName("repairDrone");
		e.add(BookEl.head(drone, droneEgg));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(8f), n(4f))));
		e.add(BookEl.item(droneEgg, Lang.tr("sc.manual.world.drone.repair"),
				Lang.tr("sc.manual.world.drone.repair.desc",
						pct(stat("com.sc.mob.SpawnRulesSC", "DRONE_PATROL_CHANCE", 0.3f)),
						n(stat("com.sc.mob.EntityRepairDroneSC", "REPAIR_UNITS", 3f)),
						sec((int) stat("com.sc.mob.EntityRepairDroneSC", "REPAIR_EVERY", 20f)),
						sec((int) stat("com.sc.mob.EntityRepairDroneSC", "ORPHAN_TICKS", 600f)))));

		// Tips.
		e.addAll(BookContent.paras("sc.manual.world.shells.tips",
				new Object[] { siphonSeconds(ArmorSuit.EXO) },
				new Object[] { sec(empTicks(ArmorSuit.EXO, EmpMode.POINT)),
					sec(EmpMathSC.durationTicks(ArmorSuit.EXO, EmpMode.POINT,
							false, 0, true, ConfigSC.empDurationMultiplier)) }));
		e.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));
		e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
		e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
		e.about(shellEgg, droneEgg);
		return e;
	}

}

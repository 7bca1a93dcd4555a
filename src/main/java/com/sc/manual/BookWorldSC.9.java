package com.sc.manual;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.energy.GeneratorType;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.mob.TrophyTableSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

public final class BookWorldSC {

	private static BookEntry overheated(BookChapter c) {
		String name = mobName("overheated");
		ItemStack egg = egg(12);
		BookEntry e = new BookEntry("world.overheated", c, egg != null ? egg : quantumPiece(1),
				name);
		e.add(BookEl.title(name)).addAll(BookContent.paras("sc.manual.world.overheated"));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(30), n(15))));
		e.add(BookEl.item(quantumPiece(1), Lang.tr("sc.manual.world.t.armour"),
				Lang.tr("sc.manual.world.overheated.armour", suitName(ArmorSuit.QUANTUM),
						n(stat("com.sc.mob.EntityOverheatedSC", "PIECES_MIN", 2f)),
						n(stat("com.sc.mob.EntityOverheatedSC", "PIECES_MAX", 4f)),
						n(stat("com.sc.mob.EntityOverheatedSC", "RESERVE_DAMAGE_MIN", 0f)),
						n(stat("com.sc.mob.EntityOverheatedSC", "RESERVE_DAMAGE_MAX", 15f)),
						ironPoints())));
		e.add(BookEl.item(new ItemStack(Items.field_151033_d), Lang.tr("sc.manual.world.t.weapon"),
				Lang.tr("sc.manual.world.overheated.weapon",
						n(stat("com.sc.mob.EntityOverheatedSC", "FIST_MIN", 3f)),
						n(stat("com.sc.mob.EntityOverheatedSC", "FIST_MAX", 4f)),
						n(stat("com.sc.mob.EntityOverheatedSC", "FIRE_SECONDS", 3f)))));
		e.add(BookEl.item(new ItemStack(ModItems.dosimeter),
				Lang.tr("sc.manual.world.overheated.radiation"),
				Lang.tr("sc.manual.world.overheated.radiation.desc",
						n(stat("com.sc.mob.EntityOverheatedSC", "RADIATION_LEVEL", 2f)),
						n(stat("com.sc.mob.EntityOverheatedSC", "RADIATION_RADIUS", 4f)))));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.overheated.steam"),
				Lang.tr("sc.manual.world.overheated.steam.desc",
						n(stat("com.sc.mob.EntityOverheatedSC", "STEAM_DAMAGE", 4f)),
						n(stat("com.sc.mob.EntityOverheatedSC", "STEAM_RADIUS", 3f)))));
		e.add(BookEl.item(new ItemStack(Items.field_151131_as),
				Lang.tr("sc.manual.world.overheated.water"),
				Lang.tr("sc.manual.world.overheated.water.desc",
						n(stat("com.sc.mob.EntityOverheatedSC", "WATER_DAMAGE", 6f)),
						pct(stat("com.sc.mob.EntityOverheatedSC", "WATER_ARMOUR_CUT", .5f)),
						sec((int) stat("com.sc.mob.EntityOverheatedSC", "WATER_TICKS", 200f)))));
		e.add(BookEl.item(ModBlocks.generatorStack(GeneratorType.SOLAR_SI, 1),
				Lang.tr("sc.manual.world.overheated.energy"),
				Lang.tr("sc.manual.world.overheated.energy.desc",
						n(stat("com.sc.mob.EntityOverheatedSC", "SEEK_RADIUS", 16f)))));
		e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.emp.mode.point"),
				Lang.tr("sc.manual.world.overheated.emp")));
		e.add(BookEl.item(rock(3), Lang.tr("sc.manual.world.t.where"),
				Lang.tr("sc.manual.world.overheated.where",
						weight("OXIDE_WEIGHTS", 12, 40), weight("RIFT_WEIGHTS", 12, 10),
						group(12, 1, 2))));
		e.add(BookEl.item(loot(7), Lang.tr("sc.manual.world.t.loot"),
				Lang.tr("sc.manual.world.overheated.loot", lootName(0),
						n(stat("com.sc.mob.EntityOverheatedSC", "FIRMWARE", 1f)),
						lootName(7),
						pct(stat("com.sc.mob.EntityOverheatedSC", "LOOP_CHANCE", .2f)))));
		e.add(BookEl.item(trophy(TrophyTableSC.armorMeta(ArmorSuit.QUANTUM, 1)),
				Lang.tr("sc.manual.world.t.trophies"),
				Lang.tr("sc.manual.world.overheated.trophies",
						pct(trophyChance(TrophyTableSC.PIECE[ArmorSuit.QUANTUM.ordinal()])))));
		e.addAll(BookContent.paras("sc.manual.world.overheated.tips"));
		e.add(BookEl.link("world.armoured", Lang.tr("sc.manual.world.armoured.title")));
		e.add(BookEl.link("world.radiation", Lang.tr("sc.manual.world.radiation.title")));
		e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
		e.about(egg, loot(7));
		return e;
	}

	private static BookEntry eclipse(BookChapter c) {
		String name = mobName("eclipse");
		ItemStack egg = egg(15);
		BookEntry e = new BookEntry("world.eclipse", c,
				egg != null ? egg
						: new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[0]),
				name);
		e.add(BookEl.title(name)).addAll(BookContent.paras("sc.manual.world.eclipse"));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(140), n(70))));
		e.add(BookEl.item(new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]),
				Lang.tr("sc.manual.world.t.armour"),
				Lang.tr("sc.manual.world.eclipse.armour", suitName(ArmorSuit.SINGULAR),
						n(stat("com.sc.mob.EntityEclipseSC", "RESERVE_DAMAGE_MIN", 200f)),
						n(stat("com.sc.mob.EntityEclipseSC", "RESERVE_DAMAGE_MAX", 250f)))));
		e.add(BookEl.item(blade(BladeType.SINGULAR), Lang.tr("sc.manual.world.t.weapon"),
				Lang.tr("sc.manual.world.eclipse.weapon",
						blade(BladeType.SINGULAR).func_82833_r(),
						n(stat("com.sc.mob.EntityEclipseSC", "BLADE_DAMAGE", 13f)),
						sec((int) stat("com.sc.mob.EntityEclipseSC", "HEAVY_WINDUP", 20f)),
						n(stat("com.sc.mob.EntityEclipseSC", "HEAVY_BLOW", 8f)),
						sec((int) stat("com.sc.mob.EntityEclipseSC", "HEAVY_COOLDOWN", 100f)))));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.eclipse.hunt"),
				Lang.tr("sc.manual.world.eclipse.hunt.desc",
						n(stat("com.sc.mob.EntityEclipseSC", "HUNT_RANGE", 32f)))));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.eclipse.blink"),
				Lang.tr("sc.manual.world.eclipse.blink.desc",
						n(stat("com.sc.mob.EntityEclipseSC", "BLINK_DISTANCE", 8f)),
						sec((int) stat("com.sc.mob.EntityEclipseSC", "BLINK_MIN", 100f)),
						sec((int) stat("com.sc.mob.EntityEclipseSC", "BLINK_MAX", 200f)))));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.eclipse.flee"),
				Lang.tr("sc.manual.world.eclipse.flee.desc",
						pct(stat("com.sc.mob.EntityEclipseSC", "FLEE_BELOW", .25f)),
						n(stat("com.sc.mob.EntityEclipseSC", "FLEE_DISTANCE", 24f)),
						n(stat("com.sc.mob.EntityEclipseSC", "HEAL_PER_SECOND", 1f)),
						pct(stat("com.sc.mob.EntityEclipseSC", "RECHARGE_TO", .6f)))));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.eclipse.sound"),
				Lang.tr("sc.manual.world.eclipse.sound.desc",
						n(stat("com.sc.mob.EntityEclipseSC", "MUFFLE_RADIUS", 16f)))));
		e.add(BookEl.item(wild(SubstrateWildBlocksSC.glass, 0),
				Lang.tr("sc.manual.world.t.where"),
				Lang.tr("sc.manual.world.eclipse.where",
						n(stat("com.sc.mob.SpawnRulesSC", "ECLIPSE_PCT", 2f)), n(3f),
						days((long) stat("com.sc.mob.SpawnRulesSC", "ECLIPSE_RESPAWN_TICKS", 72000f)))));
		e.add(BookEl.item(loot(10), Lang.tr("sc.manual.world.t.loot"),
				Lang.tr("sc.manual.world.eclipse.loot", lootName(10),
						n(stat("com.sc.mob.EntityEclipseSC", "SCRAP_MIN", 2f)),
						n(stat("com.sc.mob.EntityEclipseSC", "SCRAP_MAX", 3f)), relicName(2),
						pct(stat("com.sc.mob.EntityEclipseSC", "CRUMB_CHANCE", .3f)), n(2f))));
		e.add(BookEl.item(trophy(TrophyTableSC.bladeMeta(BladeType.SINGULAR)),
				Lang.tr("sc.manual.world.t.trophies"),
				Lang.tr("sc.manual.world.eclipse.trophies",
						pct(trophyChance(TrophyTableSC.PIECE[ArmorSuit.SINGULAR.ordinal()])),
						pct(trophyChance(TrophyTableSC.BLADE[BladeType.SINGULAR.ordinal()])))));
		e.addAll(BookContent.paras("sc.manual.world.eclipse.tips"));
		e.add(BookEl.link("world.biomes4", Lang.tr("sc.manual.world.biomes4.title")));
		e.add(BookEl.link("world.haze", Lang.tr("sc.manual.world.haze.title")));
		e.add(BookEl.link("world.elites", Lang.tr("sc.manual.world.elites.title")));
		e.about(egg, loot(10));
		return e;
	}

	private static BookEntry noise4(BookChapter c) {
		ItemStack phantomEgg = egg(16), leechEgg = egg(17), colossusEgg = egg(18),
				striderEgg = egg(19);
		BookEntry e = new BookEntry("world.noise4", c,
				colossusEgg != null ? colossusEgg : icon(),
				Lang.tr("sc.manual.world.noise4.title"));
		e.add(BookEl.title(Lang.tr("sc.manual.world.noise4.title")))
				.addAll(BookContent.paras("sc.manual.world.noise4"));
		String hp = Lang.tr("sc.manual.world.t.hp"), where = Lang.tr("sc.manual.world.t.where"),
				lootT = Lang.tr("sc.manual.world.t.loot"), empT = Lang.tr("sc.manual.world.noise4.emp");
		ItemStack gun = new ItemStack(ModItems.empGun);
		e.add(BookEl.head(mobName("phantom"), phantomEgg));
		e.add(BookEl.item(null, hp, Lang.tr("sc.manual.world.mob.hp", n(20), n(10))));
		e.add(BookEl.item(new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[0]),
				Lang.tr("sc.manual.world.phantom.sight"),
				Lang.tr("sc.manual.world.phantom.sight.desc")));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.weapon"),
				Lang.tr("sc.manual.world.phantom.weapon",
						sec((int) stat("com.sc.mob.EntityPhantomSC", "HELMET_TICKS", 80f)),
						n(stat("com.sc.mob.EntityPhantomSC", "BREAKDOWN", 3f)),
						sec((int) stat("com.sc.mob.EntityPhantomSC", "STRIKE_EVERY", 40f)),
						pct(stat("com.sc.mob.EntityPhantomSC", "WEAPON_MUL", .5f)))));
		e.add(BookEl.item(gun, empT, Lang.tr("sc.manual.world.phantom.emp")));
		e.add(BookEl.item(rock(1), where,
				Lang.tr("sc.manual.world.phantom.where", weight("CANYON_WEIGHTS", 16, 8),
						weight("RIDGES_WEIGHTS", 16, 8), weight("RIFT_WEIGHTS", 16, 10))));
		e.add(BookEl.item(loot(8), lootT, lootLine(8)));
		e.add(BookEl.head(mobName("leech"), leechEgg));
		e.add(BookEl.item(null, hp, Lang.tr("sc.manual.world.mob.hp", n(30), n(15))));
		e.add(BookEl.item(nanoPiece(1), Lang.tr("sc.manual.world.leech.wrap"),
				Lang.tr("sc.manual.world.leech.wrap.desc",
						sec((int) stat("com.sc.mob.EntityLeechSC", "WRAP_TICKS", 100f)),
						pct(stat("com.sc.mob.EntityLeechSC", "DRAIN", .01f)),
						n(stat("com.sc.mob.EntityLeechSC", "BITE", 2f)),
						sec((int) stat("com.sc.mob.EntityLeechSC", "WRAP_COOLDOWN", 100f)))));
		e.add(BookEl.item(new ItemStack(Items.field_151131_as),
				Lang.tr("sc.manual.world.leech.water"),
				Lang.tr("sc.manual.world.leech.water.desc",
						n(stat("com.sc.mob.EntityLeechSC", "SHORT_DAMAGE", 10f)),
						sec((int) stat("com.sc.mob.EntityLeechSC", "STUN_TICKS", 60f)))));
		e.add(BookEl.item(gun, empT, Lang.tr("sc.manual.world.leech.emp",
				n(stat("com.sc.mob.EntityLeechSC", "BURST_DAMAGE", 6f)),
				n(stat("com.sc.mob.EntityLeechSC", "BURST_RADIUS", 3f)))));
		e.add(BookEl.item(rock(1), where,
				Lang.tr("sc.manual.world.leech.where", weight("CANYON_WEIGHTS", 17, 10),
						weight("RIDGES_WEIGHTS", 17, 10))));
		e.add(BookEl.item(null, lootT, Lang.tr("sc.manual.world.leech.loot",
				pct(stat("com.sc.mob.EntityLeechSC", "CELL_CHANCE", .4f)),
				n(stat("com.sc.mob.EntityLeechSC", "COPPER_MIN", 1f)),
				n(stat("com.sc.mob.EntityLeechSC", "COPPER_MAX", 3f)))));
		e.add(BookEl.head(mobName("colossus"), colossusEgg));
		e.add(BookEl.item(null, hp, Lang.tr("sc.manual.world.colossus.hp", n(120),
				n(stat("com.sc.mob.EntityColossusSC", "NATURAL_ARMOUR", 12f)))));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.colossus.temper"),
				Lang.tr("sc.manual.world.colossus.temper.desc")));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.weapon"),
				Lang.tr("sc.manual.world.colossus.weapon",
						sec((int) stat("com.sc.mob.EntityColossusSC", "STOMP_WINDUP", 20f)),
						n(stat("com.sc.mob.EntityColossusSC", "STOMP_DAMAGE", 6f)),
						n(stat("com.sc.mob.EntityColossusSC", "STOMP_RADIUS", 4f)),
						sec((int) stat("com.sc.mob.EntityColossusSC", "THROW_AIM", 20f)),
						n(stat("com.sc.mob.EntityColossusSC", "THROW_RANGE", 12f)),
						n(stat("com.sc.mob.EntityColossusSC", "THROW_DAMAGE", 7f)))));
		e.add(BookEl.item(new ItemStack(Items.field_151032_g),
				Lang.tr("sc.manual.world.colossus.faces"),
				Lang.tr("sc.manual.world.colossus.faces.desc",
						n(stat("com.sc.mob.EntityColossusSC", "BEAM_MUL", .5f)),
						n(stat("com.sc.mob.EntityColossusSC", "BLAST_MUL", 1.5f)),
						n(stat("com.sc.mob.EntityColossusSC", "DRILL_MUL", 3f)),
						n(stat("com.sc.mob.EntityColossusSC", "FRONT_MUL", .7f)))));
		e.add(BookEl.item(gun, empT, Lang.tr("sc.manual.world.colossus.emp")));
		e.add(BookEl.item(rock(7), where,
				Lang.tr("sc.manual.world.colossus.where", weight("PLATEAU_WEIGHTS", 18, 6),
						weight("RIDGES_WEIGHTS", 18, 12))));
		e.add(BookEl.item(null, lootT, Lang.tr("sc.manual.world.colossus.loot",
				n(stat("com.sc.mob.EntityColossusSC", "QUARTZITE_MIN", 4f)),
				n(stat("com.sc.mob.EntityColossusSC", "QUARTZITE_MAX", 8f)),
				n(stat("com.sc.mob.EntityColossusSC", "SAND_MIN", 4f)),
				n(stat("com.sc.mob.EntityColossusSC", "SAND_MAX", 8f)),
				pct(stat("com.sc.mob.EntityColossusSC", "ORE_CHANCE", .5f)))));
		e.add(BookEl.head(mobName("strider"), striderEgg));
		e.add(BookEl.item(null, hp, Lang.tr("sc.manual.world.mob.hp", n(60), n(30))));
		e.add(BookEl.item(new ItemStack(ModItems.empGun),
				Lang.tr("sc.manual.world.strider.storm"),
				Lang.tr("sc.manual.world.strider.storm.desc",
						n(stat("com.sc.mob.SpawnRulesSC", "STORM_STRIDER_WEIGHT", 12f)),
						sec((int) stat("com.sc.mob.EntityStriderSC", "DISPERSE_TICKS", 600f)))));
		e.add(BookEl.item(exoPiece(1), Lang.tr("sc.manual.world.t.weapon"),
				Lang.tr("sc.manual.world.strider.weapon",
						sec((int) stat("com.sc.mob.EntityStriderSC", "ARC_CHARGE", 20f)),
						n(stat("com.sc.mob.EntityStriderSC", "ARC_DAMAGE", 5f)),
						n(stat("com.sc.mob.EntityStriderSC", "CHAIN_JUMPS", 3f)),
						n(stat("com.sc.mob.EntityStriderSC", "CHAIN_STEP", 6f)))));
		e.add(BookEl.item(new ItemStack(Items.field_151032_g),
				Lang.tr("sc.manual.world.strider.arrows"),
				Lang.tr("sc.manual.world.strider.arrows.desc")));
		e.add(BookEl.item(gun, empT,
				Lang.tr("sc.manual.world.strider.emp",
						sec((int) stat("com.sc.mob.EntityStriderSC", "COLLAPSE_TICKS", 100f)),
						n(stat("com.sc.mob.EntityStriderSC", "COLLAPSED_MUL", 2f)))));
		e.add(BookEl.item(new ItemStack(Items.field_151131_as),
				Lang.tr("sc.manual.world.strider.water"),
				Lang.tr("sc.manual.world.strider.water.desc",
						n(stat("com.sc.mob.EntityStriderSC", "WATER_DAMAGE", 8f)))));
		e.add(BookEl.item(loot(9), lootT, lootLine(9)));
		e.addAll(BookContent.paras("sc.manual.world.noise4.tips"));
		e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
		e.add(BookEl.link("world.storm", Lang.tr("sc.manual.world.storm.title")));
		e.add(BookEl.link("world.noise", Lang.tr("sc.manual.world.noise.title")));
		e.about(phantomEgg, leechEgg, colossusEgg, striderEgg, loot(8), loot(9));
		return e;
	}

}

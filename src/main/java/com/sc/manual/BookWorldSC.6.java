package com.sc.manual;
import com.sc.block.BlockMachineSC;
import com.sc.block.BlockRuinSC;
import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.finale.FinaleItemsSC;
import com.sc.machine.MachineType;
import com.sc.mob.EliteModSC;
import com.sc.mob.TrophyTableSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.ruin.RuinSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.ConfigSC;
import com.sc.util.WeaponType;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

public final class BookWorldSC {

    // world.executioner
    private static BookEntry executioner(BookChapter c) {
        String name = mobName("executioner"); ItemStack egg = egg(8);
        BookEntry e = new BookEntry("world.executioner", c, egg != null ? egg : exoPiece(1), name);
        e.add(BookEl.title(name)).addAll(BookContent.paras("sc.manual.world.executioner"));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
            Lang.tr("sc.manual.world.mob.hp", n(70f), n(35f))));
        e.add(BookEl.item(exoPiece(1), Lang.tr("sc.manual.world.t.armour"),
            Lang.tr("sc.manual.world.executioner.armour", suitName(ArmorSuit.EXO),
                n(stat("com.sc.mob.EntityExecutionerSC", "RESERVE_DAMAGE_MIN", 100f)),
                n(stat("com.sc.mob.EntityExecutionerSC", "RESERVE_DAMAGE_MAX", 140f)))));
        e.add(BookEl.item(blade(BladeType.EXO), Lang.tr("sc.manual.world.t.weapon"),
            Lang.tr("sc.manual.world.executioner.weapon", blade(BladeType.EXO).func_82833_r(),
                n(stat("com.sc.mob.EntityExecutionerSC", "BLADE_DAMAGE", 11f)))));
        int windup = (int) stat("com.sc.mob.EntityExecutionerSC", "WINDUP_TICKS", 20f);
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.executioner.cleave"),
            Lang.tr("sc.manual.world.executioner.cleave.desc",
                n(stat("com.sc.mob.EntityExecutionerSC", "CLEAVE_REACH", 3f)), sec(windup),
                n(stat("com.sc.mob.EntityExecutionerSC", "CLEAVE_HALF_ANGLE", 60f)),
                n(stat("com.sc.mob.EntityExecutionerSC", "CLEAVE_DAMAGE", 6f)),
                sec((int) stat("com.sc.mob.EntityExecutionerSC", "CLEAVE_COOLDOWN", 100f)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.executioner.elite"),
            Lang.tr("sc.manual.world.executioner.elite.desc")));
        e.add(BookEl.item(rock(1), Lang.tr("sc.manual.world.t.where"),
            Lang.tr("sc.manual.world.executioner.where", weight("CANYON_WEIGHTS", 8, 3),
                n(stat("com.sc.mob.SpawnRulesSC", "EXECUTIONER_MIN_DIST", 1000f)))));
        e.add(BookEl.item(loot(6), Lang.tr("sc.manual.world.t.loot"),
            Lang.tr("sc.manual.world.executioner.loot", lootName(4),
                n(stat("com.sc.mob.EntityExecutionerSC", "SCRAP_MIN", 1f)),
                n(stat("com.sc.mob.EntityExecutionerSC", "SCRAP_MAX", 2f)), lootName(6),
                pct(stat("com.sc.mob.EntityExecutionerSC", "CORE_CHANCE", 0.15f)),
                pct(stat("com.sc.mob.EntityExecutionerSC", "HELIUM_CELL_CHANCE", 0.5f)))));
        e.add(BookEl.item(trophy(TrophyTableSC.bladeMeta(BladeType.EXO)), Lang.tr("sc.manual.world.t.trophies"),
            Lang.tr("sc.manual.world.executioner.trophies", pct(trophyChance(TrophyTableSC.PIECE[2])),
                pct(trophyChance(TrophyTableSC.BLADE[2])))));
        int chestPoint = EmpMathSC.durationTicks(ArmorSuit.EXO, EmpMode.POINT, false, 0, true, ConfigSC.empDurationMultiplier);
        e.addAll(BookContent.paras("sc.manual.world.executioner.tips", new Object[] { sec(windup) }, new Object[] { sec(chestPoint) }));
        e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
        e.add(BookEl.link("world.elites", Lang.tr("sc.manual.world.elites.title")));
        e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
        e.about(egg, loot(4), loot(6));
        return e;
    }

    // world.noise
    private static BookEntry noise(BookChapter c) {
        ItemStack swarmEgg = egg(9), droneEgg = egg(10), mimicEgg = egg(11);
        BookEntry e = new BookEntry("world.noise", c, swarmEgg != null ? swarmEgg : icon(), Lang.tr("sc.manual.world.noise.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.noise.title"))).addAll(BookContent.paras("sc.manual.world.noise"));

        e.add(BookEl.head(mobName("nanite"), swarmEgg));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
            Lang.tr("sc.manual.world.swarm.hp", n(2f),
                n(stat("com.sc.mob.EntityNaniteSC", "SWARM_MIN", 6f)),
                n(stat("com.sc.mob.EntityNaniteSC", "SWARM_MAX", 10f)),
                n(stat("com.sc.mob.EntityNaniteSC", "SWARM_CAP", 12f)))));
        e.add(BookEl.item(quantumPiece(1), Lang.tr("sc.manual.world.swarm.drain"),
            Lang.tr("sc.manual.world.swarm.drain.desc",
                pct(stat("com.sc.mob.EntityNaniteSC", "ARMOUR_DRAIN", 0.02f)),
                n(stat("com.sc.mob.EntityNaniteSC", "ARMOUR_REACH", 2f)),
                n(stat("com.sc.mob.EntityNaniteSC", "MACHINE_REACH", 4f)),
                pct(stat("com.sc.mob.EntityNaniteSC", "MACHINE_DRAIN", 0.02f)),
                BookContent.num((long) stat("com.sc.mob.EntityNaniteSC", "MACHINE_DRAIN_CAP", 2000f)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.swarm.split"),
            Lang.tr("sc.manual.world.swarm.split.desc",
                sec((int) stat("com.sc.mob.EntityNaniteSC", "SPLIT_TICKS", 200f)),
                pct(stat("com.sc.mob.EntityNaniteSC", "ARROW_MUL", 0.2f)))));
        e.add(BookEl.item(loot(5), Lang.tr("sc.manual.world.t.loot"),
            Lang.tr("sc.manual.world.swarm.loot", lootName(5),
                pct(stat("com.sc.mob.EntityNaniteSC", "DUST_CHANCE", 0.5f)),
                pct(stat("com.sc.mob.EntityNaniteSC", "TRANSISTOR_CHANCE", 0.04f)),
                pct(stat("com.sc.mob.EntityNaniteSC", "MEMORY_CHIP_CHANCE", 0.01f)))));
        e.add(BookEl.item(rock(1), Lang.tr("sc.manual.world.t.where"),
            Lang.tr("sc.manual.world.swarm.where", weight("CANYON_WEIGHTS", 9, 5), weight("NODE_WEIGHTS", 9, 10))));

        e.add(BookEl.head(mobName("sentryDrone"), droneEgg));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
            Lang.tr("sc.manual.world.sentry.hp", n(16f), n(stat("com.sc.mob.EntitySentryDroneSC", "NATURAL_ARMOUR", 6f)))));
        e.add(BookEl.item(weapon(WeaponType.ION_CUTTER), Lang.tr("sc.manual.world.t.weapon"),
            Lang.tr("sc.manual.world.sentry.weapon", weapon(WeaponType.ION_CUTTER).func_82833_r(),
                n(stat("com.sc.mob.EntitySentryDroneSC", "BEAM_DAMAGE", 4f)),
                sec((int) stat("com.sc.mob.EntitySentryDroneSC", "RELOAD_TICKS", 40f)),
                sec((int) stat("com.sc.mob.EntitySentryDroneSC", "SEARCHLIGHT_TICKS", 20f)),
                n(stat("com.sc.mob.EntitySentryDroneSC", "RANGE", 16f)),
                n(stat("com.sc.mob.EntitySentryDroneSC", "CALL_RADIUS", 24f)))));
        e.add(BookEl.item(ruin(0), Lang.tr("sc.manual.world.t.where"),
            Lang.tr("sc.manual.world.sentry.where", weight("NODE_WEIGHTS", 10, 20),
                n(stat("com.sc.mob.EntitySentryDroneSC", "HOME_MARGIN", 8f)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.loot"),
            Lang.tr("sc.manual.world.sentry.loot", pct(stat("com.sc.mob.EntitySentryDroneSC", "SENSOR_CHANCE", 0.05f)),
                pct(stat("com.sc.mob.EntitySentryDroneSC", "LENS_CHANCE", 0.01f)),
                pct(stat("com.sc.mob.EntitySentryDroneSC", "CONTROLLER_CHANCE", 0.008f)))));

        e.add(BookEl.head(mobName("mimic"), mimicEgg));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
            Lang.tr("sc.manual.world.mob.hp", n(40f), n(20f))));
        e.add(BookEl.item(BlockMachineSC.stackOf(MachineType.CRUSHER, 1), Lang.tr("sc.manual.world.mimic.sleep"),
            Lang.tr("sc.manual.world.mimic.sleep.desc", n(stat("com.sc.mob.EntityMimicSC", "WAKE_RADIUS", 3f)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.weapon"),
            Lang.tr("sc.manual.world.mimic.weapon", n(stat("com.sc.mob.EntityMimicSC", "CHEW_DAMAGE", 6f)),
                sec((int) stat("com.sc.mob.EntityMimicSC", "CHEW_EVERY", 20f)))));
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.t.loot"),
            Lang.tr("sc.manual.world.mimic.loot", n(stat("com.sc.mob.EntityMimicSC", "LOOT_MIN", 1f)),
                n(stat("com.sc.mob.EntityMimicSC", "LOOT_MAX", 2f)),
                pct(stat("com.sc.mob.EntityMimicSC", "COMPONENT_CHANCE", 0.25f)))));
        e.addAll(BookContent.paras("sc.manual.world.noise.tips"));
        e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
        e.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));
        e.about(swarmEgg, droneEgg, mimicEgg, loot(5));
        return e;
    }

    // elite modifiers -- the table rows come from EliteModSC.values(); each line is written in eliteLine
    private static BookEntry elites(BookChapter c) {
        BookEntry e = new BookEntry("world.elites", c, quantumPiece(0), Lang.tr("sc.manual.world.elites.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.elites.title")))
            .addAll(BookContent.paras("sc.manual.world.elites",
                new Object[] { 5, 1, 250, 8, mobName("executioner") },
                new Object[] { Lang.tr("sc.elite.name", Lang.tr(EliteModSC.COMMANDER.langKey()), mobName("trooper")), n(2f), n(2.5f) },
                new Object[] { n(stat("com.sc.mob.SpawnRulesSC", "ELITE_MAX", 1f)), n(stat("com.sc.mob.SpawnRulesSC", "ELITE_RADIUS", 128f)) }));

        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.modifier"), Lang.tr("sc.manual.world.t.does"));
        for (EliteModSC m : EliteModSC.values()) t.row(null, Lang.tr(m.langKey()), eliteLine(m));
        e.add(t);

        e.add(BookEl.dim(Lang.tr("sc.manual.world.elites.pick",
            mobName("jammer"), Lang.tr(EliteModSC.SHIELDED.langKey()), Lang.tr(EliteModSC.VETERAN.langKey()))));
        e.addAll(BookContent.paras("sc.manual.world.elites.tips",
            new Object[] { Lang.tr(EliteModSC.AVENGER.langKey()), sec(30) },
            new Object[] { Lang.tr(EliteModSC.COMMANDER.langKey()) }));

        ItemStack coordinator = FinaleItemsSC.arenaCoordinator(1);
        e.add(BookEl.item(coordinator, coordinator != null ? coordinator.func_82833_r()
                : Lang.tr("item.siliconage.arenaCoordinator.name"), Lang.tr("sc.manual.world.elites.coordinator", pct(0.02f))));
        e.add(BookEl.link("world.arena", Lang.tr("sc.manual.world.arena.title")));
        e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
        e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
        e.add(BookEl.link("world.executioner", mobName("executioner")));
        return e;
    }

    /** The manual line for one elite modifier, shown in the {@code world.elites} table. */
    static String eliteLine(EliteModSC m) {
        String k = "sc.manual.world.elite." + m.key;
        switch (m) {
            case COMMANDER: return Lang.tr(k, sec((int) stat("com.sc.mob.EliteModSC", "ORDER_EVERY_TICKS", 100f)), sec(20), 16, pct(0.2f),
                    sec((int) stat("com.sc.mob.EliteModSC", "ORDER_BUFF_TICKS", 200f)), pct(0.2f));
            case CHARGED:   return Lang.tr(k, pct(0.5f));
            case SHIELDED:  return Lang.tr(k, sec(600));
            case VETERAN:   return Lang.tr(k, pct(0.19999999f));
            case REPAIRER:  return Lang.tr(k, n(1f), 8);
            case AVENGER:   return Lang.tr(k, sec(30), n(3f));
            default:        return Lang.tr(k);
        }
    }

    // world.ruins
    private static BookEntry ruins(BookChapter c) {
        ItemStack metal = ruin(0);
        BookEntry e = new BookEntry("world.ruins", c, metal != null ? metal : icon(), Lang.tr("sc.manual.world.ruins.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.ruins.title")))
            .addAll(BookContent.paras("sc.manual.world.ruins",
                new Object[] { 256, 24 },
                new Object[] { 30, 25, 25, 9, n(stat("com.sc.ruin.RuinLayoutSC", "FLOOR_MIN", 30f)), n(stat("com.sc.ruin.RuinLayoutSC", "FLOOR_MAX", 40f)), 48 }));

        if (!RuinSC.generates()) e.add(BookEl.warn(Lang.tr("sc.manual.world.ruins.off")));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.ruins.old")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.ruins.nodehead"), ruin(3)));
        e.add(BookEl.item(egg(6), Lang.tr("sc.manual.world.ruins.patrols"),
            Lang.tr("sc.manual.world.ruins.patrols.desc",
                mobName("hollowShell"), weight("NODE_WEIGHTS", 6, 70), mobName("sentryDrone"),
                weight("NODE_WEIGHTS", 10, 20), mobName("nanite"), weight("NODE_WEIGHTS", 9, 10), mobName("marauder"), weight("NODE_WEIGHTS", 1, 10))));
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.ruins.chests"),
            Lang.tr("sc.manual.world.ruins.node.loot", n(stat("com.sc.ruin.RuinLootSC", "NODE_CHESTS_MIN", 1f)),
                n(stat("com.sc.ruin.RuinLootSC", "NODE_CHESTS_MAX", 3f)), pct(stat("com.sc.ruin.RuinLootSC", "NODE_CRUMB_CHANCE", 0.03f)))));

        e.add(BookEl.head(Lang.tr("sc.manual.world.ruins.lithohead"), ruin(1)));
        e.add(BookEl.item(egg(11), Lang.tr("sc.manual.world.ruins.residents"),
            Lang.tr("sc.manual.world.ruins.residents.desc",
                n(stat("com.sc.ruin.MapGenLithographSC", "MIMICS_MIN", 2f)), n(stat("com.sc.ruin.MapGenLithographSC", "MIMICS_MAX", 4f)), mobName("mimic"),
                n(stat("com.sc.ruin.MapGenLithographSC", "DRONES_MIN", 2f)), n(stat("com.sc.ruin.MapGenLithographSC", "DRONES_MAX", 3f)), mobName("sentryDrone"))));
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.ruins.chests"),
            Lang.tr("sc.manual.world.ruins.litho.loot", n(stat("com.sc.ruin.RuinLootSC", "LITHO_CHESTS_MIN", 2f)),
                n(stat("com.sc.ruin.RuinLootSC", "LITHO_CHESTS_MAX", 4f)), pct(stat("com.sc.ruin.RuinLootSC", "LITHO_CHIP_CHANCE", 0.05f)),
                pct(stat("com.sc.ruin.RuinLootSC", "LITHO_MODULE_CHANCE", 0.02f)))));

        e.add(BookEl.head(Lang.tr("sc.manual.world.ruins.blockshead")));
        for (int m = 0; m < BlockRuinSC.NAMES.length; m++) e.add(BookEl.item(ruin(m), ruinName(m), ruinLine(m)));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.ruins.blocks.note")));

        e.add(BookEl.link("world.shells", Lang.tr("sc.manual.world.shells.title")));
        e.add(BookEl.link("world.noise", Lang.tr("sc.manual.world.noise.title")));
        e.add(BookEl.link("world.terrain", Lang.tr("sc.manual.world.terrain.title")));
        // 32767 is the wildcard meta: every ruin block variant
        if (RuinBlocksSC.ruin != null) e.about(new ItemStack(RuinBlocksSC.ruin, 1, 32767));
        return e;
    }
}

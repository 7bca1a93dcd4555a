package com.sc.manual;

import com.sc.block.BlockBridgeSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.embassy.EmbassyItemsSC;
import com.sc.emp.EmpMobGunSC;
import com.sc.init.ModItems;
import com.sc.mob.MobArmorMathSC;
import com.sc.mob.MobCombatSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.ViolationRulesSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.WardenSuitSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.WeaponType;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/** World chapter entries. */
public final class BookWorldSC {

    // -- trust --

    private static BookEntry trust(BookChapter c) {
        BookEntry e = new BookEntry("world.trust", c, kindIcon(NpcKindSC.ELDER) != null
                ? kindIcon(NpcKindSC.ELDER) : icon(), Lang.tr("sc.manual.world.trust.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.trust.title")))
                .addAll(BookContent.paras("sc.manual.world.trust", null,
                        new Object[]{-1000, 5000}));

        // The ladder.
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.level"), Lang.tr("sc.manual.world.t.points"),
                Lang.tr("sc.manual.world.t.opens"), Lang.tr("sc.manual.world.t.prices"));
        for (int lv = 0; lv <= 6; lv++)
            t.row(null, levelName(lv), levelRange(lv),
                    Lang.tr("sc.manual.world.trust.opens." + ReputationSC.LEVEL_KEYS[lv]),
                    lv == 0 ? "-" : "x" + multiplier(ReputationSC.priceMultiplier(lv)));
        e.add(t);

        // How it rises.
        e.add(BookEl.head(Lang.tr("sc.manual.world.trust.uphead")));
        ItemStack chip = SettlementItemsSC.chips(1);
        gain(e, chip, "trade", 1, 20);
        int[] k = ReputationSC.KILL_BY_SUIT;
        gain(e, nanoPiece(1), "kill", 48,
                k[0], k[Math.min(1, k.length - 1)],
                k[Math.min(2, k.length - 1)], k[k.length - 1], 20);
        gain(e, kindIcon(NpcKindSC.ELDER), "contract", 10, 40);
        gain(e, loot(2), "cargo", 15);
        gain(e, chip, "pass", 20, 8);
        gain(e, SettlementItemsSC.chips(16), "penance", 16, 50);
        gain(e, BlockBridgeSC.stack(10, 1), "anchor", 50, 20);
        gain(e, EmbassyItemsSC.finder(1), "embassy", 599, levelName(4));

        e.add(BookEl.head(Lang.tr("sc.manual.world.trust.downhead")));
        boolean rule = SubstrateConfigSC.guardsAggroOnViolations;
        BookEl v = BookEl.table(Lang.tr("sc.manual.world.t.violation"),
                Lang.tr("sc.manual.world.t.trust"), Lang.tr("sc.manual.world.t.guards"));
        for (int kind = 0; kind < ViolationRulesSC.KEYS.length; kind++) {
            String cost;
            if (ViolationRulesSC.blockKind(kind)) {
                cost = ViolationRulesSC.penalty(kind, 1) + " / " + ViolationRulesSC.penalty(kind, 2)
                        + " / " + ViolationRulesSC.penalty(kind, 3);
            } else if (kind == 7)
                cost = Lang.tr("sc.manual.world.cell.killcost",
                        ViolationRulesSC.penalty(kind, 1), 10);
            else cost = String.valueOf(ViolationRulesSC.penalty(kind, 1));

            String guards;
            if (kind == 7)
                guards = Lang.tr("sc.manual.world.cell.enemy",
                        days(72000L));
            else if (ViolationRulesSC.provokes(kind, 3, rule))
                guards = Lang.tr("sc.manual.world.cell.aggro",
                        sec(ViolationRulesSC.aggroTicks(kind)));
            else guards = Lang.tr("sc.manual.world.cell.warn");
            v.row(null, Lang.tr("sc.settle.violation." + ViolationRulesSC.KEYS[kind]), cost, guards);
        }
        e.add(v);
        e.addAll(BookContent.paras("sc.manual.world.trust.down",
                new Object[]{sec(1200),
                        ViolationRulesSC.penalty(0, 2),
                        ViolationRulesSC.penalty(0, 3)},
                new Object[]{-50,
                        days(72000L)}));
        e.add(BookEl.para(rule
                ? Lang.tr("sc.manual.world.trust.aggro.on",
                        sec(1200), sec(1200))
                : Lang.tr("sc.manual.world.trust.aggro.off")));
        e.add(BookEl.link("world.wardens", Lang.tr("sc.manual.world.wardens.title")));
        e.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        e.add(BookEl.link("world.embassyTrade", Lang.tr("sc.manual.world.embassyTrade.title")));
        return e;
    }

    /** The point band a trust level spans. */
    private static String levelRange(int lv) {
        switch (lv) {
            case 0: return Lang.tr("sc.manual.world.cell.local");
            case 1: return Lang.tr("sc.manual.world.cell.below", 0);
            case 2: return span(0, 99);
            case 3: return span(100, 299);
            case 4: return span(300, 599);
            case 5: return span(600, 999);
            default: return "1000+";
        }
    }

    /** One "how trust rises" row: the item, the key, the numbers it is said with. */
    private static void gain(BookEntry e, ItemStack icon, String key, Object... args) {
        String k = "sc.manual.world.trust.up." + key;
        e.add(BookEl.item(icon, Lang.tr(k), Lang.tr(k + ".desc", args)));
    }

    // -- wardens --

    /** The warden suit rows: plating, regeneration, heat, shield and fight length. */
    private static void wardenSuit(BookEntry e) {
        e.add(BookEl.head(Lang.tr("sc.manual.world.wardens.suithead")));
        e.add(BookEl.item(nanoPiece(1), Lang.tr("sc.manual.world.wardens.suit.plating"),
                Lang.tr("sc.manual.world.wardens.suit.plating.desc",
                        pct(MobArmorMathSC.absorbShare(WardenSuitSC.setPoints(ArmorSuit.NANO, false))),
                        pct(MobArmorMathSC.absorbShare(WardenSuitSC.setPoints(ArmorSuit.QUANTUM, false))),
                        pct(MobArmorMathSC.absorbShare(WardenSuitSC.setPoints(ArmorSuit.EXO, false))),
                        pct(MobArmorMathSC.absorbShare(WardenSuitSC.setPoints(ArmorSuit.SINGULAR, false))),
                        n(WardenSuitSC.playerSetUnits(ArmorSuit.EXO)),
                        n(WardenSuitSC.playerSetUnits(ArmorSuit.SINGULAR)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.wardens.suit.regen"),
                Lang.tr("sc.manual.world.wardens.suit.regen.desc",
                        n(WardenSuitSC.regenHeal(ArmorSuit.NANO)),
                        n(WardenSuitSC.regenHeal(ArmorSuit.QUANTUM)),
                        n(WardenSuitSC.regenHeal(ArmorSuit.EXO)),
                        n(WardenSuitSC.regenHeal(ArmorSuit.SINGULAR)),
                        sec(200),
                        pct(0.01f),
                        pct(0.05f))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.wardens.suit.heat"),
                Lang.tr("sc.manual.world.wardens.suit.heat.desc",
                        15, 35,
                        3, 50)));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.wardens.suit.shield"),
                Lang.tr("sc.manual.world.wardens.suit.shield.desc", n(3f))));
        // How long each rank lasts against the reference blow.
        e.add(BookEl.item(blade(BladeType.QUANTUM), Lang.tr("sc.manual.world.wardens.suit.fight"),
                Lang.tr("sc.manual.world.wardens.suit.fight.desc", n(WardenSuitSC.REF_BLOW), n(1f),
                        fight(NpcKindSC.SENTRY, false),
                        fight(NpcKindSC.SENIOR_WARDEN, false),
                        fight(NpcKindSC.CAPTAIN, false),
                        fight(NpcKindSC.COMMANDANT, false))));
    }

    /** Rounded fight length of a rank against the reference blow, pulsed or not. */
    private static String fight(NpcKindSC rank, boolean pulsed) {
        return n(Math.round(WardenSuitSC.fightSeconds(rank, WardenSuitSC.REF_BLOW, 1f, pulsed)));
    }

    /** The wardens entry. */
    private static BookEntry wardens(BookChapter c) {
        ItemStack egg = egg(3);
        BookEntry e = new BookEntry("world.wardens", c, egg != null ? egg : nanoPiece(0),
                Lang.tr("sc.manual.world.wardens.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.wardens.title")))
                .addAll(BookContent.paras("sc.manual.world.wardens"));

        // The ranks and where they serve.
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.rank"), Lang.tr("sc.manual.world.t.armour"),
                Lang.tr("sc.manual.world.t.reserve"), Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.t.where"));
        t.row(nanoPiece(1), Lang.tr(NpcKindSC.SENTRY.langKey()),
                Lang.tr("sc.manual.world.cell.suit4", suitName(ArmorSuit.NANO)),
                n(EntityWardenSC.reserveOf(NpcKindSC.SENTRY)),
                n(stat("com.sc.settle.npc.EntityWardenSC", "SENTRY_HP", 60f)), sizesWith(false));
        t.row(new ItemStack(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[1]),
                Lang.tr(NpcKindSC.SENIOR_WARDEN.langKey()),
                Lang.tr("sc.manual.world.cell.suit4.helium", suitName(ArmorSuit.QUANTUM)),
                n(EntityWardenSC.reserveOf(NpcKindSC.SENIOR_WARDEN)),
                n(stat("com.sc.settle.npc.EntityWardenSC", "SENIOR_HP", 70f)), sizesWith(true));
        t.row(new ItemStack(ModItems.ARMOR.get(ArmorSuit.EXO)[1]),
                Lang.tr(NpcKindSC.CAPTAIN.langKey()),
                Lang.tr("sc.manual.world.cell.suit4.helium", suitName(ArmorSuit.EXO)),
                n(EntityWardenSC.reserveOf(NpcKindSC.CAPTAIN)),
                n(stat("com.sc.settle.npc.EntityWardenSC", "CAPTAIN_HP", 80f)), captainSizes());
        String cities = "";
        for (SettlementSizeSC s : SettlementSizeSC.values())
            if (s.commandant) cities += (cities.isEmpty() ? "" : ", ") + Lang.tr(s.langKey());
        t.row(new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]),
                Lang.tr(NpcKindSC.COMMANDANT.langKey()),
                Lang.tr("sc.manual.world.cell.suit4", suitName(ArmorSuit.SINGULAR)),
                n(EntityWardenSC.reserveOf(NpcKindSC.COMMANDANT)),
                n(stat("com.sc.settle.npc.EntityWardenSC", "COMMANDANT_HP", 120f)), cities);
        e.add(t);

        // Their arms and timing.
        e.add(BookEl.item(blade(BladeType.NANO), Lang.tr(NpcKindSC.SENTRY.langKey()),
                Lang.tr("sc.manual.world.wardens.weapon.sentry",
                        blade(BladeType.NANO).func_82833_r(), MobCombatSC.BLADE[BladeType.NANO.ordinal()],
                        weapon(WeaponType.ION_CUTTER).func_82833_r(), MobCombatSC.BEAM[WeaponType.ION_CUTTER.ordinal()],
                        sec((int) stat("com.sc.mob.ai.EntityAIBeamAttackSC", "RELOAD_TICKS", 40f)))));
        e.add(BookEl.item(blade(BladeType.QUANTUM), Lang.tr(NpcKindSC.SENIOR_WARDEN.langKey()),
                Lang.tr("sc.manual.world.wardens.weapon.senior",
                        blade(BladeType.QUANTUM).func_82833_r(), MobCombatSC.BLADE[BladeType.QUANTUM.ordinal()],
                        weapon(WeaponType.PLASMA_RIFLE).func_82833_r(), MobCombatSC.BEAM[WeaponType.PLASMA_RIFLE.ordinal()],
                        sec((int) stat("com.sc.settle.npc.EntityWardenSC", "SENIOR_AIM_TICKS", 20f)))));
        e.add(BookEl.item(blade(BladeType.EXO), Lang.tr(NpcKindSC.CAPTAIN.langKey()),
                Lang.tr("sc.manual.world.wardens.weapon.captain",
                        blade(BladeType.EXO).func_82833_r(),
                        n(stat("com.sc.settle.npc.EntityWardenSC", "CAPTAIN_BLADE", 10f)),
                        sec((int) stat("com.sc.settle.npc.EntityWardenSC", "HEAVY_WINDUP", 20f)),
                        n(stat("com.sc.settle.npc.EntityWardenSC", "HEAVY_BLOW", 5f)),
                        sec((int) stat("com.sc.settle.npc.EntityWardenSC", "HEAVY_COOLDOWN", 100f)))));
        String immune = EmpMobGunSC.allowed()
                ? Lang.tr("sc.manual.world.wardens.emp.commandant",
                        n(stat("com.sc.settle.npc.EntityWardenSC", "COMMANDANT_RANGE_OUT", 8f)))
                : Lang.tr("sc.manual.world.wardens.emp.commandant.off");
        e.add(BookEl.item(blade(BladeType.SINGULAR), Lang.tr(NpcKindSC.COMMANDANT.langKey()),
                Lang.tr("sc.manual.world.wardens.weapon.commandant",
                        blade(BladeType.SINGULAR).func_82833_r(),
                        n(stat("com.sc.settle.npc.EntityWardenSC", "COMMANDANT_BLADE", 12f)),
                        n(stat("com.sc.settle.npc.EntityWardenSC", "PLAZA_STAY", 7f)))
                        + " " + immune));
        wardenSuit(e);

        // Their charging, patrols and help.
        e.add(BookEl.head(Lang.tr("sc.manual.world.wardens.workhead")));
        e.add(BookEl.item(showcase(13), Lang.tr("sc.manual.world.wardens.pad"),
                Lang.tr("sc.manual.world.wardens.pad.desc",
                        pct(stat("com.sc.settle.npc.EntityWardenSC", "RECHARGE_BELOW", 0.3f)),
                        pct(stat("com.sc.settle.npc.EntityWardenSC", "RECHARGE_UNTIL", 0.9f)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.wardens.patrol"),
                Lang.tr("sc.manual.world.wardens.patrol.desc",
                        n(stat("com.sc.settle.npc.EntityWardenSC", "PATROL_OUT", 16f)),
                        n(stat("com.sc.settle.npc.EntityWardenSC", "HUNT_OUT", 24f)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.wardens.help"),
                Lang.tr("sc.manual.world.wardens.help.desc", levelName(4),
                        n(stat("com.sc.settle.npc.EntityWardenSC", "HELP_RADIUS", 24f)))));

        // Provoking and punishment.
        e.add(BookEl.head(Lang.tr("sc.manual.world.wardens.provokehead")));
        e.addAll(BookContent.paras("sc.manual.world.wardens.provoke",
                new Object[]{minutes(6000)},
                new Object[]{sec(40),
                        12},
                new Object[]{96,
                        ViolationRulesSC.leash(SettlementSizeSC.OUTPOST.radiusMax),
                        ViolationRulesSC.leash(SettlementSizeSC.SETTLEMENT.radiusMax),
                        span(ViolationRulesSC.leash(SettlementSizeSC.CITY.radiusMin),
                        ViolationRulesSC.leash(SettlementSizeSC.CITY.radiusMax))},
                new Object[]{-ViolationRulesSC.penalty(5, 1)}));

        // The clone capsule and the EMP gun.
        ItemStack clone = showcase(14);
        e.add(BookEl.item(clone, clone != null ? clone.func_82833_r()
                : Lang.tr("tile.siliconage.showcase.cloneCapsule.name"),
                Lang.tr("sc.manual.world.wardens.clone", minutes(6000),
                        48)
                        + " " + Lang.tr("sc.manual.world.wardens.clone.chiefs",
                        minutes(NpcKindSC.CAPTAIN.respawnTicks()))));
        e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.manual.world.wardens.emp"),
                Lang.tr("sc.manual.world.wardens.emp.desc",
                        fight(NpcKindSC.SENTRY, true),
                        fight(NpcKindSC.SENIOR_WARDEN, true),
                        fight(NpcKindSC.CAPTAIN, true),
                        fight(NpcKindSC.COMMANDANT, true))));

        e.add(BookEl.item(egg, egg != null ? egg.func_82833_r() : mobName("warden"),
                Lang.tr("sc.manual.world.wardens.egg")));
        e.add(BookEl.link("world.trust", Lang.tr("sc.manual.world.trust.title")));
        e.add(BookEl.link("world.armoured", Lang.tr("sc.manual.world.armoured.title")));
        e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
        e.about(egg);
        return e;
    }

    /** The settlement sizes that field sentries, or seniors when asked. */
    private static String sizesWith(boolean seniors) {
        StringBuilder sb = new StringBuilder();
        for (SettlementSizeSC s : SettlementSizeSC.values())
            if (seniors ? s.seniors > 0 : s.sentries > 0)
                sb.append(sb.length() == 0 ? "" : ", ").append(Lang.tr(s.langKey()));
        return sb.toString();
    }

    private static String captainSizes() {
        StringBuilder sb = new StringBuilder();
        for (int i = SettlementSizeSC.values().length - 1; i >= 0; i--) {
            SettlementSizeSC s = SettlementSizeSC.values()[i];
            if (s.captainPct > 0)
                sb.append(sb.length() == 0 ? "" : ", ").append(Lang.tr(s.langKey()))
                        .append(s.captainPct >= 100 ? "" : " (" + s.captainPct + "%)");
        }
        return sb.toString();
    }

    // -- the dock --

    private static BookEntry docks(BookChapter c) {
        ItemStack beacon = dock(1);
        BookEntry e = new BookEntry("world.docks", c, beacon != null ? beacon
                : BlockBridgeSC.stack(0, 1), Lang.tr("sc.manual.world.docks.title"));
        String cities = "";
        for (int i = 0; i < 3; i++) {
            SettlementSizeSC s = SettlementSizeSC.values()[i];
            if (s.dock) cities += (cities.isEmpty() ? "" : ", ") + Lang.tr(s.langKey());
        }
        e.add(BookEl.title(Lang.tr("sc.manual.world.docks.title")))
                .addAll(BookContent.paras("sc.manual.world.docks",
                        new Object[]{cities}, new Object[]{5, 3, 16}));
        // The dock plate, beacon, dispatcher and station.
        e.add(BookEl.item(dock(0), dockName(0),
                Lang.tr("sc.manual.world.docks.plate")));
        e.add(BookEl.item(beacon, dockName(1),
                Lang.tr("sc.manual.world.docks.beacon",
                        8, 40)));
        e.add(BookEl.item(showcase2(9),
                Lang.tr(NpcKindSC.DISPATCHER.langKey()),
                Lang.tr("sc.manual.world.docks.dispatcher", 3)));
        e.add(BookEl.item(BookEmbassySC.ring(), Lang.tr("sc.manual.world.docks.vokzal"),
                Lang.tr("sc.manual.world.docks.vokzal.desc", 13,
                        8)));

        // The bridge.
        e.add(BookEl.head(Lang.tr("sc.manual.world.docks.bridgehead"),
                BlockBridgeSC.stack(0, 1)));
        e.addAll(BookContent.paras("sc.manual.world.docks.bridge"));

        // The way back.
        e.add(BookEl.head(Lang.tr("sc.manual.world.docks.backhead")));
        ItemStack capsule = SettlementItemsSC.capsules(1);
        String capsuleSeller = sellerLine(capsule);
        e.add(BookEl.item(capsule,
                capsule != null ? capsule.func_82833_r()
                        : Lang.tr("item.siliconage.returnCapsule.name"),
                Lang.tr("sc.manual.world.docks.capsule", sec(200))
                        + (capsuleSeller == null ? "" : " " + capsuleSeller)));
        ItemStack map = SettlementItemsSC.settlementMap == null ? null : new ItemStack(SettlementItemsSC.settlementMap);
        String mapSeller = sellerLine(map);
        e.add(BookEl.item(map, map != null ? map.func_82833_r()
                        : Lang.tr("item.siliconage.settlementMap.name"),
                Lang.tr("sc.manual.world.docks.map", 3)
                        + (mapSeller == null ? "" : " " + mapSeller)));
        e.add(BookEl.item(new ItemStack(Items.field_151144_bL, 1, 0),
                Lang.tr("sc.manual.world.docks.death"),
                Lang.tr("sc.manual.world.docks.death.desc", 30,
                        32)));

        e.add(BookEl.link("bridge", Lang.tr("sc.manual.bridge.title")));
        e.add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")));
        e.add(BookEl.link("world.flightsBack", Lang.tr("sc.manual.world.flightsBack.title")));
        e.add(BookEl.link("world.substrate", Lang.tr("sc.manual.world.substrate.title")));
        if (SettlementBlocksSC.dock != null) e.about(new ItemStack(SettlementBlocksSC.dock,
                1, OreDictionary.WILDCARD_VALUE));
        e.about(capsule, map);
        return e;
    }
}

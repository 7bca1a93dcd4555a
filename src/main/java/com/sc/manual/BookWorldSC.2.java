package com.sc.manual;
import com.sc.dim.SubstrateConfigSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpTooltipSC;
import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.mob.MobArmorMathSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.SpawnRulesSC;
import com.sc.mob.TrophyTableSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.ConfigSC;
import com.sc.util.SiliconMaterial;
import com.sc.util.WeaponType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

public final class BookWorldSC {
    public static final String[] LOOT_NAMES = {"shellFirmware", "nanoScrap", "stolenCargo", "quantumScrap", "exoScrap",
            "naniteDust", "shieldCore", "boiledLoop", "inductionThread", "plasmaCondensate", "singularScrap",
            "naturalWafer"};

    private static BookEntry armoured(BookChapter c) {
        BookEntry e = new BookEntry("world.armoured", c, nanoPiece(1),
                Lang.tr("sc.manual.world.armoured.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.armoured.title")))
                .addAll(BookContent.paras("sc.manual.world.armour",
                        new Object[][] { { Integer.valueOf(25) } }));
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.suit"),
                Lang.tr("sc.manual.world.t.points"), Lang.tr("sc.manual.world.t.stops"),
                Lang.tr("sc.manual.world.t.emp"), Lang.tr("sc.manual.world.t.siphon"));
        for (ArmorSuit s : ArmorSuit.values()) {
            int pts = suitPoints(s);
            t.row(new ItemStack(ModItems.ARMOR.get(s)[1]),
                    Lang.tr("sc.suit." + s.name().toLowerCase(Locale.ROOT)),
                    String.valueOf(pts),
                    pct(MobArmorMathSC.absorbShare(pts)) + "%",
                    sec(empTicks(s, EmpMode.POINT)) + " / " + sec(empTicks(s, EmpMode.PULSE)),
                    EmpTooltipSC.siphonPct(s, false) + "%");
        }
        e.add(t);
        e.add(BookEl.dim(Lang.tr("sc.manual.world.t.note")));
        e.add(BookEl.head(Lang.tr("sc.manual.world.shieldhead")));
        e.addAll(BookContent.paras("sc.manual.world.shield", null,
                new Object[] { Integer.valueOf(ironPoints()) }, new Object[] { n(1.0F) }));
        e.add(BookEl.head(Lang.tr("sc.manual.world.fighthead")));
        e.addAll(BookContent.paras("sc.manual.world.fight"));
        e.add(BookEl.head(Lang.tr("sc.manual.world.emphead"), new ItemStack(ModItems.empGun)));
        e.add(BookEl.para(SubstrateConfigSC.empMobTargets
                ? Lang.tr("sc.manual.world.emp.on", Integer.valueOf(ConfigSC.empImmunitySeconds),
                        Integer.valueOf(ironPoints())) : Lang.tr("sc.manual.world.emp.off", sec(40))));
        e.add(BookEl.para(SubstrateConfigSC.siphonMobs
                ? Lang.tr("sc.manual.world.siphon.on", BookContent.num(50000L))
                : Lang.tr("sc.manual.world.siphon.off")));
        e.add(BookEl.para(Lang.tr("sc.manual.world.emp.f3")));
        e.add(BookEl.link("emp", Lang.tr("sc.manual.emp.title")));
        e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
        e.add(BookEl.link("world.lineman", mobName("lineman")));
        e.add(BookEl.link("world.marauder", mobName("marauder")));
        e.add(BookEl.link("world.renegades", Lang.tr("sc.manual.world.renegades.title")));
        e.add(BookEl.link("world.shells", Lang.tr("sc.manual.world.shells.title")));
        e.add(BookEl.link("world.executioner", mobName("executioner")));
        e.add(BookEl.link("world.noise", Lang.tr("sc.manual.world.noise.title")));
        e.add(BookEl.link("world.elites", Lang.tr("sc.manual.world.elites.title")));
        e.add(BookEl.link("world.overheated", mobName("overheated")));
        e.add(BookEl.link("world.camps", Lang.tr("sc.manual.world.camps.title")));
        e.add(BookEl.link("world.vaults", Lang.tr("sc.manual.world.vaults.title")));
        e.add(BookEl.link("world.eclipse", mobName("eclipse")));
        e.add(BookEl.link("world.noise4", Lang.tr("sc.manual.world.noise4.title")));
        return e;
    }

    private static BookEntry lineman(BookChapter c) {
        String name = mobName("lineman");
        ItemStack egg = egg(0);
        BookEntry e = new BookEntry("world.lineman", c, egg != null ? egg : nanoPiece(0), name);
        e.add(BookEl.title(name)).addAll(BookContent.paras("sc.manual.world.lineman"));
        float hp = stat("com.sc.mob.EntityLinemanSC", "HP", 20.0F);
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.mob.hp", n(hp), n(hp / 2.0F))));
        e.add(BookEl.item(nanoPiece(1), Lang.tr("sc.manual.world.t.armour"),
                Lang.tr("sc.manual.world.mob.armour", suitName(ArmorSuit.NANO),
                        n(stat("com.sc.mob.EntityLinemanSC", "PIECES_MIN", 1.0F)),
                        n(stat("com.sc.mob.EntityLinemanSC", "PIECES_MAX", 3.0F)),
                        n(stat("com.sc.mob.EntityLinemanSC", "RESERVE_MIN", 20.0F)),
                        n(stat("com.sc.mob.EntityLinemanSC", "RESERVE_MAX", 30.0F)))));
        e.add(BookEl.item(weapon(WeaponType.ION_CUTTER), Lang.tr("sc.manual.world.t.weapon"),
                Lang.tr("sc.manual.world.lineman.weapon",
                        n(stat("com.sc.mob.EntityLinemanSC", "FIST_MIN", 3.0F)),
                        n(stat("com.sc.mob.EntityLinemanSC", "FIST_MAX", 4.0F)),
                        pct(stat("com.sc.mob.EntityLinemanSC", "ION_CUTTER_CHANCE", 0.05F)),
                        n(stat("com.sc.mob.EntityLinemanSC", "BEAM_DAMAGE", 4.0F)),
                        sec((int) stat("com.sc.mob.ai.EntityAIBeamAttackSC", "RELOAD_TICKS", 40.0F)))));
        e.add(BookEl.item(rock(7), Lang.tr("sc.manual.world.t.where"),
                Lang.tr("sc.manual.world.lineman.where", Integer.valueOf(SpawnRulesSC.PLATEAU_WEIGHTS[0]),
                        Integer.valueOf(SpawnRulesSC.CANYON_WEIGHTS[0]))));
        e.add(BookEl.item(loot(0), Lang.tr("sc.manual.world.t.loot"),
                Lang.tr("sc.manual.world.lineman.loot", lootName(0),
                        ModItems.siliconMaterial.stackOf(SiliconMaterial.TRANSISTOR).func_82833_r(),
                        n(stat("com.sc.mob.MobDropsSC", "TRANSISTOR_MAX", 2.0F)))));
        e.add(BookEl.item(trophy(TrophyTableSC.armorMeta(ArmorSuit.NANO, 1)),
                Lang.tr("sc.manual.world.t.trophies"),
                Lang.tr("sc.manual.world.lineman.trophies",
                        pct(trophyChance(TrophyTableSC.PIECE[0])),
                        pct(trophyChance(TrophyTableSC.WEAPON[WeaponType.ION_CUTTER.ordinal()])))));
        e.addAll(BookContent.paras("sc.manual.world.lineman.tips",
                new Object[][] { { sec(empTicks(ArmorSuit.NANO, EmpMode.POINT)),
                        siphonSeconds(ArmorSuit.NANO) } }));
        e.add(BookEl.link("world.armoured", Lang.tr("sc.manual.world.armoured.title")));
        e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
        e.about(egg);
        return e;
    }

    private static BookEntry marauder(BookChapter c) {
        String name = mobName("marauder");
        ItemStack egg = egg(1);
        BookEntry e = new BookEntry("world.marauder", c, egg != null ? egg : nanoPiece(1), name);
        e.add(BookEl.title(name)).addAll(BookContent.paras("sc.manual.world.marauder"));
        float hp = stat("com.sc.mob.EntityMarauderSC", "HP", 24.0F);
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.mob.hp", n(hp), n(hp / 2.0F))));
        e.add(BookEl.item(nanoPiece(1), Lang.tr("sc.manual.world.t.armour"),
                Lang.tr("sc.manual.world.mob.armour", suitName(ArmorSuit.NANO),
                        n(stat("com.sc.mob.EntityMarauderSC", "PIECES_MIN", 2.0F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "PIECES_MAX", 4.0F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "RESERVE_MIN", 20.0F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "RESERVE_MAX", 40.0F)))));
        e.add(BookEl.item(blade(BladeType.NANO), Lang.tr("sc.manual.world.t.weapon"),
                Lang.tr("sc.manual.world.marauder.weapon",
                        pct(stat("com.sc.mob.EntityMarauderSC", "BLADE_CHANCE", 0.5F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "BLADE_DAMAGE", 6.0F)),
                        pct(stat("com.sc.mob.EntityMarauderSC", "ION_CUTTER_CHANCE", 0.3F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "BEAM_DAMAGE", 4.0F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "CLUB_DAMAGE", 4.0F)))));
        e.add(BookEl.item(rock(1), Lang.tr("sc.manual.world.t.where"),
                Lang.tr("sc.manual.world.marauder.where", Integer.valueOf(SpawnRulesSC.CANYON_WEIGHTS[1]),
                        Integer.valueOf(SpawnRulesSC.PLATEAU_WEIGHTS[1]),
                        n(stat("com.sc.mob.EntityMarauderSC", "GROUP_MIN", 2.0F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "GROUP_MAX", 4.0F)))));
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.t.bag"),
                Lang.tr("sc.manual.world.marauder.bag",
                        n(stat("com.sc.mob.EntityMarauderSC", "BAG_SLOTS", 9.0F)))));
        e.add(BookEl.item(loot(1), Lang.tr("sc.manual.world.t.loot"),
                Lang.tr("sc.manual.world.marauder.loot", lootName(1),
                        pct(stat("com.sc.mob.MobDropsSC", "SCRAP_CHANCE", 0.4F)))));
        e.add(BookEl.item(trophy(TrophyTableSC.bladeMeta(BladeType.NANO)),
                Lang.tr("sc.manual.world.t.trophies"),
                Lang.tr("sc.manual.world.marauder.trophies",
                        pct(trophyChance(TrophyTableSC.PIECE[0])),
                        pct(trophyChance(TrophyTableSC.BLADE[0])),
                        pct(trophyChance(TrophyTableSC.WEAPON[WeaponType.ION_CUTTER.ordinal()])))));
        e.addAll(BookContent.paras("sc.manual.world.marauder.tips",
                new Object[][] { { sec(empTicks(ArmorSuit.NANO, EmpMode.POINT)) } }));
        e.add(BookEl.link("world.armoured", Lang.tr("sc.manual.world.armoured.title")));
        e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
        e.about(egg);
        return e;
    }

    private static BookEntry trophies(BookChapter c) {
        ItemStack icon = trophy(TrophyTableSC.armorMeta(ArmorSuit.NANO, 0));
        BookEntry e = new BookEntry("world.trophies", c, icon != null ? icon : nanoPiece(0),
                Lang.tr("sc.manual.world.trophies.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.trophies.title")))
                .addAll(BookContent.paras("sc.manual.world.trophies", null,
                        new Object[] { pct(stat("com.sc.mob.MobDropsSC", "KILLER_SHARE", 0.25F)),
                                sec((int) stat("com.sc.mob.MobDropsSC", "OWNER_TICKS", 300.0F)) },
                        new Object[] { pct(0.05F), n(1.3F),
                                Integer.valueOf(TrophyTableSC.BAD_LUCK_N[ArmorSuit.NANO.ordinal()]),
                                Integer.valueOf(TrophyTableSC.BAD_LUCK_N[ArmorSuit.NANO.ordinal()] * 2) }));
        if (SubstrateConfigSC.gearDropMultiplier != 1.0F) {
            e.add(BookEl.warn(Lang.tr("sc.manual.world.trophies.mul", n(SubstrateConfigSC.gearDropMultiplier))));
        }
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.trophy"),
                Lang.tr("sc.manual.world.t.chance"), Lang.tr("sc.manual.world.t.from"));
        for (int meta : TrophyTableSC.SHOWN) {
            ItemStack real = realOfTrophy(meta);
            String from = trophyDroppers(meta);
            String chance = trophyChancePct(meta);
            t.row(trophy(meta), real != null ? real.func_82833_r() : TrophyTableSC.key(meta),
                    chance == null ? "-" : chance + "%", from == null ? "-" : from);
        }
        e.add(t);
        e.add(BookEl.dim(Lang.tr("sc.manual.world.trophies.pe1",
                pct(trophyChance(stat("com.sc.mob.TrophyTableSC", "PE1", 0.02F))),
                n(1.0F / Math.max(1.0E-6F,
                        stat("com.sc.mob.EntityJammerSC", "CARRIER_CHANCE", 0.02F))))));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.trophies.singular",
                mobName("sentinel"), mobName("eclipse"),
                pct(trophyChance(stat("com.sc.mob.EntitySentinelSC", "CARRIER_PE1", 0.1F))))));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.trophies.storm",
                n(1.5F), n(2.5F))));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.trophies.warden", mobName("breakdownWarden"),
                wardenTrophyPct(0.05F), wardenTrophyPct(0.03F),
                wardenTrophyPct(0.02F),
                Integer.valueOf(TrophyTableSC.SHOWN.length))));
        e.add(BookEl.head(Lang.tr("sc.manual.world.trophyitemshead")));
        e.addAll(BookContent.paras("sc.manual.world.trophyitems"));
        e.add(BookEl.link("world.restore", Lang.tr("sc.manual.world.restore.title")));
        e.add(BookEl.head(Lang.tr("sc.manual.world.loothead")));
        e.add(BookEl.item(loot(0), lootName(0), Lang.tr("sc.manual.world.loot.shellFirmware")));
        e.add(BookEl.item(loot(1), lootName(1), Lang.tr("sc.manual.world.loot.nanoScrap",
                pct(stat("com.sc.mob.MobDropsSC", "SCRAP_CHANCE", 0.4F)))));
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.t.bag"),
                Lang.tr("sc.manual.world.loot.bag")));
        e.add(BookEl.item(loot(2), lootName(2), lootLine(2)));
        for (int m = 3; m < LOOT_NAMES.length; m++) e.add(BookEl.item(loot(m), lootName(m), lootLine(m)));
        for (MachineRecipe r : lootRecipes()) e.add(BookEl.machine(r));
        e.add(BookEl.link("world.lineman", mobName("lineman")));
        e.add(BookEl.link("world.marauder", mobName("marauder")));
        e.add(BookEl.link("world.renegades", Lang.tr("sc.manual.world.renegades.title")));
        e.add(BookEl.link("world.shells", Lang.tr("sc.manual.world.shells.title")));
        e.add(BookEl.link("world.executioner", mobName("executioner")));
        e.add(BookEl.link("world.vaults", Lang.tr("sc.manual.world.vaults.title")));
        e.add(BookEl.link("world.eclipse", mobName("eclipse")));
        e.add(BookEl.link("world.crumbs", Lang.tr("sc.manual.world.crumbs.title")));
        e.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        e.add(BookEl.link("world.wardenLoot", Lang.tr("sc.manual.world.wardenLoot.title")));
        if (MobItemsSC.trophy != null) e.about(new ItemStack(MobItemsSC.trophy, 1, Short.MAX_VALUE));
        if (MobItemsSC.combatLoot != null) e.about(new ItemStack(MobItemsSC.combatLoot, 1, Short.MAX_VALUE));
        return e;
    }

    /** Every machine recipe, across all machine types, that takes combat loot as one of its inputs. */
    private static List<MachineRecipe> lootRecipes() {
        List<MachineRecipe> out = new ArrayList<MachineRecipe>();
        if (MobItemsSC.combatLoot == null) return out;
        for (MachineType type : MachineType.values()) {
            for (MachineRecipe r : RecipeRegistry.recipesFor(type)) {
                for (ItemStack in : r.inputs) {
                    if (in == null || in.func_77973_b() != MobItemsSC.combatLoot) continue;
                    out.add(r);
                    break;
                }
            }
        }
        return out;
    }
}

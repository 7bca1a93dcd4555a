package com.sc.manual;

import com.sc.block.BlockBridgeSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.emp.EmpMobGunSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.hazard.RaidRulesSC;
import com.sc.init.ModItems;
import com.sc.lore.JournalSC;
import com.sc.mob.MobEntitiesSC;
import com.sc.mob.TrophyTableSC;
import com.sc.ruin.CampBlocksSC;
import com.sc.ruin.ItemRelicSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.ruin.RuinSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.WeaponType;
import java.util.Random;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

/** World chapters of the manual. */
public final class BookWorldSC {

    private static BookEntry raids(BookChapter c) {
        ItemStack core = core();
        BookEntry e = new BookEntry("world.raids", c, core != null ? core : icon(),
                Lang.tr("sc.manual.world.raids.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.raids.title")))
         .addAll(BookContent.paras("sc.manual.world.raids",
                new Object[] {clock(13000), clock(23000), levelName(3), RaidRulesSC.reach(0),
                        RaidRulesSC.reach(1), RaidRulesSC.reach(2)},
                new Object[] {10, 5}));
        if (!SubstrateConfigSC.raids)
            e.add(BookEl.warn(Lang.tr("sc.manual.world.raids.off")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.raids.waveshead"), egg(1)));
        // The table covers the first three settlement sizes.
        SettlementSizeSC[] sizes = new SettlementSizeSC[3];
        System.arraycopy(SettlementSizeSC.values(), 0, sizes, 0, sizes.length);
        String[] heads = new String[sizes.length + 1];
        heads[0] = Lang.tr("sc.manual.world.t.wave");
        for (int i = 0; i < sizes.length; i++) heads[i + 1] = Lang.tr(sizes[i].langKey());
        BookEl t = BookEl.table(heads);
        for (int w = 0; w < 4; w++) {
            // The last row repeats the final wave with the column roll forced.
            int wv = Math.min(w, 2);
            boolean mixed = (w == 3);
            String[] cells = new String[sizes.length + 1];
            cells[0] = (wv + 1) + (wv < 2 ? "" : ": " + Lang.tr(
                    mixed ? "sc.manual.world.raids.column" : "sc.manual.world.raids.elite"));
            for (int i = 0; i < sizes.length; i++)
                cells[i + 1] = waveText(RaidRulesSC.wave(wv, i, new FixedRoll(mixed ? 0.999F : 0F)));
            t.row(egg(mixed ? 6 : (wv == 0 ? 1 : 4)), cells);
        }
        e.add(t);
        e.add(BookEl.dim(Lang.tr("sc.manual.world.raids.waves.note", pct(0.5F))));

        e.addAll(BookContent.paras("sc.manual.world.raids.fight",
                new Object[][] {{24, 40, minutes(2400)}}));

        // Consequences.
        e.add(BookEl.head(Lang.tr("sc.manual.world.raids.endhead"), SettlementItemsSC.chips(1)));
        BookEl r = BookEl.table(Lang.tr("sc.manual.world.t.size"), Lang.tr("sc.manual.world.t.trust"),
                Lang.tr("sc.manual.world.t.chips"), Lang.tr("sc.manual.world.t.elderchest"));
        for (int i = 0; i < sizes.length; i++)
            r.row(null, Lang.tr(sizes[i].langKey()), "+" + RaidRulesSC.rep(i),
                    String.valueOf(RaidRulesSC.chips(i)),
                    String.valueOf(RaidRulesSC.CHEST_ROLLS[
                            Math.min(i, RaidRulesSC.CHEST_ROLLS.length - 1)]));
        e.add(r);
        e.addAll(BookContent.paras("sc.manual.world.raids.end", null,
                new Object[] {minutes(12000), minutes(1200), days(24000L)}));

        e.add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")));
        e.add(BookEl.link("world.trust", Lang.tr("sc.manual.world.trust.title")));
        e.add(BookEl.link("world.wardens", Lang.tr("sc.manual.world.wardens.title")));
        e.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        return e;
    }

    /** Formats one wave as a comma-separated list of mob counts. */
    private static String waveText(int[][] wave) {
        StringBuilder sb = new StringBuilder();
        for (int[] g : wave) {
            String name = MobEntitiesSC.nameOf(g[0]);
            sb.append(sb.length() == 0 ? "" : ", ").append(Lang.tr("sc.manual.world.cell.times",
                    name == null ? "?" : mobName(name), g[1]));
        }
        return sb.toString();
    }

    /** A Random whose composition rolls are forced, making the wave table reproducible. */
    private static final class FixedRoll extends Random {
        private static final long serialVersionUID = 1L;
        private final float roll;

        FixedRoll(float roll) {
            super(0L);
            this.roll = roll;
        }

        @Override
        public float nextFloat() {
            return roll;
        }
    }

    private static BookEntry echo(BookChapter c) {
        ItemStack shield = BlockBridgeSC.stack(8, 1);
        BookEntry e = new BookEntry("world.echo", c, shield, Lang.tr("sc.manual.world.echo.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.echo.title")))
         .addAll(BookContent.paras("sc.manual.world.echo",
                new Object[] {pct(0.1F), 3, 6, sec(1200)},
                new Object[] {pct(0.1F), sec(1200), 16, 28, 2, 4, minutes(12000)}));
        e.add(BookEl.item(shield, shield != null ? shield.func_82833_r()
                        : Lang.tr("tile.siliconage.bridge.portalShield.name"),
                Lang.tr("sc.manual.world.echo.shield")));
        e.add(BookEl.item(dock(0), Lang.tr("sc.manual.world.echo.dock"),
                Lang.tr("sc.manual.world.echo.dock.desc")));
        e.add(BookEl.item(egg(9), mobName("nanite"), Lang.tr("sc.manual.world.echo.swarm")));
        e.add(BookEl.item(egg(1), mobName("marauder"), Lang.tr("sc.manual.world.echo.squad")));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.echo.vehicles")));
        e.add(BookEl.link("bridge", Lang.tr("sc.manual.bridge.title")));
        e.add(BookEl.link("world.docks", Lang.tr("sc.manual.world.docks.title")));
        e.add(BookEl.link("world.noise", Lang.tr("sc.manual.world.noise.title")));
        return e;
    }

    private static BookEntry camps(BookChapter c) {
        ItemStack field = stolenField();
        ItemStack solar = campBlock(0);
        ItemStack safe = campBlock(2);
        ItemStack key = RelicItemsSC.relic(0, 1);
        ItemStack warlordEgg = egg(13);

        BookEntry e = new BookEntry("world.camps", c, field != null ? field : icon(),
                Lang.tr("sc.manual.world.camps.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.camps.title")))
         .addAll(BookContent.paras("sc.manual.world.camps",
                new Object[] {25, 400, 45, 17},
                new Object[] {mobName("marauder"), 4, 6, mobName("warlord"),
                        30, 1000, mobName("executioner")}));
        if (!RuinSC.generates())
            e.add(BookEl.warn(Lang.tr("sc.manual.world.ruins.off")));

        e.add(BookEl.dim(Lang.tr("sc.manual.world.camps.old")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.camps.fieldhead"), field));
        e.addAll(BookContent.paras("sc.manual.world.camps.field", new Object[] {10}, null));

        e.add(BookEl.item(solar, campName(0), Lang.tr("sc.manual.world.camp.stolenSolar", 4, 16)));

        e.add(BookEl.item(field, campName(-1), campLine(-1)));

        e.add(BookEl.item(campBlock(1), campName(1), campLine(1)));

        String warlord = mobName("warlord");
        e.add(BookEl.head(warlord, warlordEgg));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.mob.hp", n(90), n(45))));
        e.add(BookEl.item(exoPiece(1), Lang.tr("sc.manual.world.t.armour"), Lang.tr(
                "sc.manual.world.warlord.armour", suitName(ArmorSuit.EXO), suitName(ArmorSuit.QUANTUM),
                n(stat("com.sc.mob.EntityWarlordSC", "RESERVE_DAMAGE_MIN", 80F)),
                n(stat("com.sc.mob.EntityWarlordSC", "RESERVE_DAMAGE_MAX", 100F)))));
        e.add(BookEl.item(blade(BladeType.QUANTUM), Lang.tr("sc.manual.world.t.weapon"), Lang.tr(
                "sc.manual.world.warlord.weapon", blade(BladeType.QUANTUM).func_82833_r(),
                n(stat("com.sc.mob.EntityWarlordSC", "BLADE_DAMAGE", 8F)),
                weapon(WeaponType.ION_CUTTER).func_82833_r(),
                n(stat("com.sc.mob.EntityWarlordSC", "BEAM_DAMAGE", 4F)),
                n(stat("com.sc.mob.EntityWarlordSC", "SWITCH_RANGE", 6F)),
                n(stat("com.sc.mob.EntityWarlordSC", "BACKSTAB_MUL", 1.5F)))));
        e.add(BookEl.item(key, Lang.tr("sc.manual.world.t.loot"), Lang.tr(
                "sc.manual.world.warlord.loot", relicName(0), lootName(3),
                n(stat("com.sc.mob.EntityWarlordSC", "SCRAP", 4F)))));
        e.add(BookEl.item(trophy(TrophyTableSC.armorMeta(ArmorSuit.EXO, 1)),
                Lang.tr("sc.manual.world.t.trophies"), Lang.tr("sc.manual.world.warlord.trophies",
                pct(trophyChance(stat("com.sc.mob.EntityWarlordSC", "TROPHY_PIECE", 0.02F))),
                pct(trophyChance(stat("com.sc.mob.EntityWarlordSC", "TROPHY_EXO_CHEST", 0.005F))))));

        e.add(BookEl.head(Lang.tr("sc.manual.world.camps.safehead"), safe));
        e.add(BookEl.item(safe, campName(2), campLine(2)));

        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae),
                Lang.tr("sc.manual.world.camps.safe.loot"),
                Lang.tr("sc.manual.world.camps.safe.loot.desc",
                        pct(stat("com.sc.ruin.RuinLootSC", "CAMP_MODULE_CHANCE", 0.05F)),
                        pct(stat("com.sc.ruin.RuinLootSC", "CAMP_CHIP_CHANCE", 0.03F)),
                        pct(stat("com.sc.ruin.RuinLootSC", "CAMP_CRUMB_CHANCE", 0.05F)))));

        e.add(BookEl.item(warlordEgg, Lang.tr("sc.manual.world.camps.return"),
                Lang.tr("sc.manual.world.camps.return.desc", days(72000L), 48)));
        e.addAll(BookContent.paras("sc.manual.world.camps.tips", new Object[][] {{clock(18000)}}));

        e.add(BookEl.link("world.renegades", Lang.tr("sc.manual.world.renegades.title")));
        e.add(BookEl.link("world.executioner", mobName("executioner")));
        e.add(BookEl.link("world.crumbs", Lang.tr("sc.manual.world.crumbs.title")));
        e.add(BookEl.link("field", Lang.tr("sc.manual.field.title")));
        e.about(field, warlordEgg, key, ruin(6));
        if (CampBlocksSC.camp != null)
            e.about(new ItemStack(CampBlocksSC.camp, 1, net.minecraftforge.oredict.OreDictionary.WILDCARD_VALUE));
        return e;
    }

    /** Describes a camp block by meta; a negative meta means the stolen field. */
    public static String campLine(int meta) {
        if (meta < 0) return Lang.tr("sc.manual.world.camp.stolenField", n(5));
        String name = CampBlocksSC.CAMP_NAMES[Math.min(
                CampBlocksSC.CAMP_NAMES.length - 1, meta)];
        if (meta == 0)
            return Lang.tr("sc.manual.world.camp." + name, 4, 16);
        if (meta == 1)
            return Lang.tr("sc.manual.world.camp." + name,
                    mobName("executioner"), n(stat("com.sc.mob.EntityExecutionerSC", "PAD_UNITS", 1F)));
        return Lang.tr("sc.manual.world.camp." + name);
    }

    private static BookEntry vaults(BookChapter c) {
        ItemStack plating = ruin(4);
        ItemStack sentinelEgg = egg(14);
        ItemStack fragment = RelicItemsSC.relic(1, 1);
        ItemStack finder = RelicItemsSC.ruinFinder == null ? null
                : new ItemStack(RelicItemsSC.ruinFinder);

        BookEntry e = new BookEntry("world.vaults", c, plating != null ? plating : icon(),
                Lang.tr("sc.manual.world.vaults.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.vaults.title")))
         .addAll(BookContent.paras("sc.manual.world.vaults",
                new Object[] {4, 4, 8, 18},
                new Object[] {n(stat("com.sc.block.BlockRuinSC", "PLATING_LEVEL", 3)),
                        n(stat("com.sc.block.BlockRuinSC", "PLATING_HARDNESS", 30)),
                        n(stat("com.sc.block.BlockRuinSC", "PLATING_SCRAP_PCT", 50))}));
        if (!RuinSC.generates())
            e.add(BookEl.warn(Lang.tr("sc.manual.world.ruins.off")));

        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae),
                Lang.tr("sc.manual.world.ruins.chests"),
                Lang.tr("sc.manual.world.vaults.loot",
                        pct(stat("com.sc.ruin.RuinLootSC", "VAULT_MODULE_CHANCE", 0.1F)),
                        pct(stat("com.sc.ruin.RuinLootSC", "VAULT_CRUMB_CHANCE", 0.1F)))));

        String sentinel = mobName("sentinel");
        e.add(BookEl.head(sentinel, sentinelEgg));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.mob.hp", n(100), n(50))));
        e.add(BookEl.item(new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]),
                Lang.tr("sc.manual.world.t.armour"), Lang.tr("sc.manual.world.sentinel.armour",
                        suitName(ArmorSuit.SINGULAR), pct(stat("com.sc.mob.EntitySentinelSC", "SENIOR_CHANCE", 0.2F)),
                        n(stat("com.sc.mob.EntitySentinelSC", "RESERVE_DAMAGE_MIN", 150F)),
                        n(stat("com.sc.mob.EntitySentinelSC", "RESERVE_DAMAGE_MAX", 250F)),
                        n(stat("com.sc.mob.EntitySentinelSC", "REGEN_PER_SECOND", 4F)),
                        sec((int) stat("com.sc.mob.EntitySentinelSC", "REGEN_DELAY_TICKS", 100F)))));
        e.add(BookEl.item(blade(BladeType.SINGULAR), Lang.tr("sc.manual.world.t.weapon"),
                Lang.tr("sc.manual.world.sentinel.weapon",
                        blade(BladeType.SINGULAR).func_82833_r(),
                        pct(stat("com.sc.mob.EntitySentinelSC", "SINGULAR_BLADE_CHANCE", 0.3F)),
                        n(stat("com.sc.mob.EntitySentinelSC", "SINGULAR_BLADE_DAMAGE", 14F)),
                        blade(BladeType.EXO).func_82833_r(),
                        n(stat("com.sc.mob.EntitySentinelSC", "EXO_BLADE_DAMAGE", 10F)))));
        e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.manual.world.jammer.carrier"),
                EmpMobGunSC.allowed()
                        ? Lang.tr("sc.manual.world.sentinel.carrier.on",
                                pct(stat("com.sc.mob.EntitySentinelSC", "CARRIER_CHANCE", 0.05F)),
                                n(stat("com.sc.mob.EntitySentinelSC", "EMP_RANGE", 32F)))
                        : Lang.tr("sc.manual.world.sentinel.carrier.off",
                                weapon(WeaponType.ION_CUTTER).func_82833_r())));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.sentinel.press"), Lang.tr(
                "sc.manual.world.sentinel.press.desc",
                sec((int) stat("com.sc.mob.EntitySentinelSC", "PRESS_EVERY", 600F)),
                sec((int) stat("com.sc.mob.EntitySentinelSC", "PRESS_HUM_TICKS", 60F)),
                n(stat("com.sc.mob.EntitySentinelSC", "PRESS_RADIUS", 6F)),
                sec((int) stat("com.sc.mob.EntitySentinelSC", "PRESS_TICKS", 100F)))));
        e.add(BookEl.item(plating, Lang.tr("sc.manual.world.t.where"), Lang.tr(
                "sc.manual.world.sentinel.where",
                n(stat("com.sc.mob.EntitySentinelSC", "LEASH", 24F)))));
        e.add(BookEl.item(fragment, Lang.tr("sc.manual.world.t.loot"), Lang.tr(
                "sc.manual.world.sentinel.loot", lootName(0),
                n(stat("com.sc.mob.EntitySentinelSC", "FIRMWARE_MIN", 3F)),
                n(stat("com.sc.mob.EntitySentinelSC", "FIRMWARE_MAX", 5F)),
                relicName(2),
                pct(stat("com.sc.mob.EntitySentinelSC", "CRUMB_CHANCE", 0.25F)),
                n(2), relicName(1))));
        e.add(BookEl.item(trophy(TrophyTableSC.armorMeta(ArmorSuit.SINGULAR, 1)),
                Lang.tr("sc.manual.world.t.trophies"), Lang.tr("sc.manual.world.sentinel.trophies",
                        pct(trophyChance(TrophyTableSC.PIECE[ArmorSuit.SINGULAR.ordinal()])),
                        pct(trophyChance(TrophyTableSC.BLADE[BladeType.SINGULAR.ordinal()])),
                        pct(trophyChance(stat("com.sc.mob.EntitySentinelSC", "CARRIER_PE1", 0.1F))))));
        e.add(BookEl.item(sentinelEgg, Lang.tr("sc.manual.world.vaults.return"),
                Lang.tr("sc.manual.world.vaults.return.desc", days(168000L), 48)));
        e.add(BookEl.head(Lang.tr("sc.manual.world.vaults.findhead"), finder));
        e.add(BookEl.item(fragment, relicName(1), relicLine(1)));
        e.add(BookEl.item(finder, finder != null ? finder.func_82833_r()
                        : Lang.tr("item.siliconage.ruinFinder.name"), finderLine()));
        ItemStack journal = FinaleItemsSC.journal(5);
        ItemStack key = RelicItemsSC.relic(3, 1);
        e.add(BookEl.item(journal, Lang.tr("sc.manual.world.vaults.journals"),
                Lang.tr("sc.manual.world.vaults.journals.desc",
                        journalNumbers(2), pct(JournalSC.chance(2)),
                        sentinel, pct(JournalSC.chance(3)))));
        e.add(BookEl.item(key, relicName(3),
                relicLine(3)));
        e.addAll(BookContent.paras("sc.manual.world.vaults.tips"));
        e.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));
        e.add(BookEl.link("world.crumbs", Lang.tr("sc.manual.world.crumbs.title")));
        e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
        e.add(BookEl.link("world.arena", Lang.tr("sc.manual.world.arena.title")));
        e.add(BookEl.link("world.journals", Lang.tr("sc.manual.world.journals.title")));
        e.about(plating, ruin(5), sentinelEgg, fragment, finder);
        return e;
    }

    /** Describes the ruin finder and who sells it. */
    public static String finderLine() {
        ItemStack finder = RelicItemsSC.ruinFinder == null ? null
                : new ItemStack(RelicItemsSC.ruinFinder);
        String seller = sellerLine(finder);
        return Lang.tr("sc.manual.world.vaults.finder", 8) + " "
                + (seller != null ? seller : Lang.tr("sc.manual.world.vaults.finder.seller",
                        Lang.tr(NpcKindSC.CARTOGRAPHER.langKey())));
    }

    /** Describes a relic by meta, with figures taken from the mobs that drop it. */
    public static String relicLine(int meta) {
        String k = "sc.manual.world.relic." + ItemRelicSC.nameOf(meta);
        switch (meta) {
            case 0: return Lang.tr(k, mobName("warlord"));
            case 1: return Lang.tr(k, mobName("sentinel"), 4);
            case 3: return Lang.tr(k, 4, mobName("sentinel"));
            case 4: return Lang.tr(k, mobName("breakdownWarden"),
                    Lang.tr(NpcKindSC.ELDER.langKey()));
            default: return Lang.tr(k, mobName("sentinel"),
                    pct(stat("com.sc.mob.EntitySentinelSC", "CRUMB_CHANCE", 0.25F)),
                    mobName("eclipse"),
                    pct(stat("com.sc.mob.EntityEclipseSC", "CRUMB_CHANCE", 0.3F)), 3);
        }
    }
}

/*
 * Builds the thirteen finale entries of the in-game manual and appends them, in a fixed order, to
 * a caller's list. Each private builder makes one BookEntry from an id, the chapter, an icon stack
 * and a title. It then fills the entry with paragraphs, headings, item rows, tables, warnings and
 * links, passing numbers as format arguments to localized strings. Icons and names come from
 * registered stacks, with a fallback icon or a language-file name wherever a lookup gives null.
 * Some rows switch their text on config checks made at build time. Links name their target entries
 * by id string, so those strings must match the first argument given to the target's BookEntry
 * constructor.
 */
package com.sc.manual;

import com.sc.arena.ArenaBlocksSC;
import com.sc.arena.ArenaSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.emp.EmpMobGunSC;
import com.sc.emp.EmpModule;
import com.sc.finale.FinaleItemsSC;
import com.sc.finale.FinaleRulesSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.lore.JournalSC;
import com.sc.lore.SignalRulesSC;
import com.sc.mob.WardenRulesSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.ConfigSC;
import com.sc.util.SiliconMaterial;
import com.sc.util.SingularLevel;
import com.sc.util.SingularScheme;

import java.util.List;
import java.util.Locale;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

/**
 * The finale entries of the manual - the Lithographers, the Arena, the Warden and its loot,
 * the journals, the wrecks, the Signal, the caravans, the paint schemes, the Lithographer
 * module, the nav record, progress and the sky.
 */
final class BookFinaleSC {

    /**
     * The private constructor keeps this holder of static builders from being instantiated.
     */
    private BookFinaleSC() {}

    /** Player counts the Warden's HP table lists - one to four. */
    private static final int HP_ROWS = 4;

    /** The upkeep breakpoints the Lithographer module is billed against. */
    private static final int[] UPKEEPS = { 1, 7, 40, 100, 1000 };

    /**
     * Appends one entry per builder, and the order of the calls below is the order the entries
     * reach the sink. The chapter goes unchanged to every entry. Each builder reads items, blocks
     * and config at the moment it runs, so the entries reflect whatever state those hold when add
     * is called.
     */
    static void add(List<BookEntry> sink, BookChapter chapter) {
        sink.add(lithographers(chapter));
        sink.add(arena(chapter));
        sink.add(warden(chapter));
        sink.add(wardenLoot(chapter));
        sink.add(journals(chapter));
        sink.add(wrecks(chapter));
        sink.add(signal(chapter));
        sink.add(caravans(chapter));
        sink.add(cosmetics(chapter));
        sink.add(lithoModule(chapter));
        sink.add(navRecord(chapter));
        sink.add(progress(chapter));
        sink.add(sky(chapter));
    }

    private static BookEntry lithographers(BookChapter chapter) {
        // ruin(0) is looked up once and used twice. It is the entry icon, with BookWorldSC.icon()
        // standing in when it is null, and it is also the icon of the ruins row below, where it is
        // passed even if null.
        ItemStack icon = BookWorldSC.ruin(0);
        BookEntry entry = new BookEntry("world.lithographers", chapter, icon != null ? icon : BookWorldSC.icon(),
                Lang.tr("sc.manual.world.lithographers.title"));
        entry.add(BookEl.title(Lang.tr("sc.manual.world.lithographers.title")))
                .addAll(BookContent.paras("sc.manual.world.lithographers"));

        // The three forces.
        entry.add(BookEl.head(Lang.tr("sc.manual.world.lithographers.forceshead")));
        entry.add(BookEl.item(BookWorldSC.egg(2), Lang.tr("sc.manual.world.lithographers.tuners"),
                Lang.tr("sc.manual.world.lithographers.tuners.desc")));
        entry.add(BookEl.item(BookWorldSC.egg(6), Lang.tr("sc.manual.world.lithographers.shells"),
                Lang.tr("sc.manual.world.lithographers.shells.desc", BookWorldSC.mobName("hollowShell"))));
        entry.add(BookEl.item(BookWorldSC.egg(1), Lang.tr("sc.manual.world.lithographers.renegades"),
                Lang.tr("sc.manual.world.lithographers.renegades.desc")));

        // What they left behind.
        entry.add(BookEl.head(Lang.tr("sc.manual.world.lithographers.lefthead")));
        entry.add(BookEl.item(icon, Lang.tr("sc.manual.world.ruins.title"),
                Lang.tr("sc.manual.world.lithographers.left.ruins")));
        entry.add(BookEl.item(BookWorldSC.ruin(7), Lang.tr("sc.manual.world.wrecks.title"),
                Lang.tr("sc.manual.world.lithographers.left.wrecks")));
        entry.add(BookEl.item(ArenaBlocksSC.stack(0, 1), Lang.tr("sc.manual.world.arena.title"),
                Lang.tr("sc.manual.world.lithographers.left.arena")));
        // journal(1) stands in for the whole set here, while the count 12 in the text matches the
        // journal numbers 1 to 12 that the journals entry passes to about.
        entry.add(BookEl.item(FinaleItemsSC.journal(1), Lang.tr("sc.manual.world.journals.title"),
                Lang.tr("sc.manual.world.lithographers.left.journals", 12)));
        entry.add(BookEl.dim(Lang.tr("sc.manual.world.lithographers.note")));
        // Five links lead to sibling entries; world.journals, world.wrecks, world.signal and
        // world.arena match ids built in this class.
        entry.add(BookEl.link("world.journals", Lang.tr("sc.manual.world.journals.title")));
        entry.add(BookEl.link("world.wrecks", Lang.tr("sc.manual.world.wrecks.title")));
        entry.add(BookEl.link("world.signal", Lang.tr("sc.manual.world.signal.title")));
        entry.add(BookEl.link("world.arena", Lang.tr("sc.manual.world.arena.title")));
        entry.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));
        return entry;
    }

    private static BookEntry arena(BookChapter chapter) {
        // The entry icon falls through console, then key, then BookWorldSC.icon(). The three
        // looked-up stacks are kept even when null and are passed to the headings and rows further
        // down.
        ItemStack console = ArenaBlocksSC.stack(0, 1);
        ItemStack key = RelicItemsSC.relic(3, 1);
        ItemStack fragment = RelicItemsSC.relic(1, 1);
        ItemStack coordinator = FinaleItemsSC.arenaCoordinator(1);
        BookEntry entry = new BookEntry("world.arena", chapter,
                console != null ? console : (key != null ? key : BookWorldSC.icon()),
                Lang.tr("sc.manual.world.arena.title"));

        // Region size, site spacing and the far spawn distance (rounded down to a hundred).
        int region = 4096;
        // The far spawn distance is derived rather than typed in: sqrt(2) x 6 x 256 = 2172.2...,
        // divided by 100 gives 21.72, which is floored to 21 and multiplied back to 2100. The text
        // therefore always shows a whole hundred, and changing the factors here only changes the
        // printed number.
        int spawnFar = (int) (Math.floor(Math.sqrt(2.0) * 6.0 * 256.0 / 100.0) * 100.0);
        int apart = 2304;
        // The four argument arrays are handed to BookContent.paras in order after the key prefix.
        // The first carries region twice plus the site spacing, and the second carries the derived
        // spawnFar.
        entry.add(BookEl.title(Lang.tr("sc.manual.world.arena.title")))
                .addAll(BookContent.paras("sc.manual.world.arena",
                        new Object[] { region, region, 4, 11, apart },
                        new Object[] { 6, 11, spawnFar },
                        new Object[] { 28, 30, 12 },
                        new Object[] { 4, 22, 8, 7, 17, 8 }));
        // The warning is added only when ArenaSC.generates() is false. The wrecks entry shows the
        // same warning key under the same check.
        if (!ArenaSC.generates()) entry.add(BookEl.warn(Lang.tr("sc.manual.world.arena.off")));
        entry.add(BookEl.dim(Lang.tr("sc.manual.world.arena.old")));

        // Getting there: the coordinator first.
        entry.add(BookEl.head(Lang.tr("sc.manual.world.arena.findhead"), coordinator));
        // sellerLine may give null, and the row then falls back to a generic text naming the
        // cartographer kind. The coordinator text, the seller part and the elite text built from
        // pct(0.02F) are joined with single spaces.
        String seller = BookWorldSC.sellerLine(coordinator);
        // The row name is the coordinator's display name when the stack exists, otherwise the
        // item's language key, so a name still shows when the item is absent.
        entry.add(BookEl.item(coordinator, coordinator != null ? coordinator.func_82833_r()
                        : Lang.tr("item.siliconage.arenaCoordinator.name"),
                Lang.tr("sc.manual.world.arena.coordinator", 3, 3) + " "
                + (seller != null ? seller : Lang.tr("sc.manual.world.arena.coordinator.seller",
                Lang.tr(NpcKindSC.CARTOGRAPHER.langKey()))) + " "
                + Lang.tr("sc.manual.world.arena.coordinator.elite",
                BookWorldSC.pct(0.02F))));

        // The key.
        entry.add(BookEl.head(Lang.tr("sc.manual.world.arena.keyhead"), key));
        entry.add(BookEl.item(fragment, BookWorldSC.relicName(1), BookWorldSC.relicLine(1)));
        entry.add(BookEl.item(key, BookWorldSC.relicName(3), BookWorldSC.relicLine(3)));
        // Recipes are listed only for a real key stack; with a null key the heading and item row
        // above still appear, with a null icon.
        if (key != null) BookContent.crafts(entry, key);

        // The console.
        entry.add(BookEl.head(Lang.tr("sc.manual.world.arena.consolehead"), console));
        // Rows given a null icon carry text only, here the console's peaceful and busy cases. The
        // insert row between them uses the key as its icon.
        entry.add(BookEl.item(null, Lang.tr("sc.manual.world.arena.peaceful"),
                Lang.tr("sc.manual.world.arena.peaceful.desc")));
        entry.add(BookEl.item(key, Lang.tr("sc.manual.world.arena.insert"),
                Lang.tr("sc.manual.world.arena.insert.desc",
                BookWorldSC.sec(100), 48)));
        entry.add(BookEl.item(null, Lang.tr("sc.manual.world.arena.busy"),
                Lang.tr("sc.manual.world.arena.busy.desc")));

        // The reset.
        entry.add(BookEl.head(Lang.tr("sc.manual.world.arena.resethead")));
        // 48 is also passed in the insert row above and in the Warden texts, so these places print
        // the same figure. minutes(6000) matches the 6000 that the caravans end row formats.
        entry.addAll(BookContent.paras("sc.manual.world.arena.reset",
                new Object[] { 48,
                        BookWorldSC.minutes(6000) }));

        // The arena blocks, named from the registered items.
        entry.add(BookEl.head(Lang.tr("sc.manual.world.arena.blockshead")));
        // Adds one row per entry of ArenaBlocksSC.NAMES. The stage index drives the icon, the name
        // via arenaName and the description key, which is built from NAMES[stage]. A new name in
        // NAMES therefore needs a matching sc.manual.world.arena.block.<name> language key.
        for (int stage = 0; stage < ArenaBlocksSC.NAMES.length; stage++) {
            entry.add(BookEl.item(ArenaBlocksSC.stack(stage, 1), arenaName(stage),
                    Lang.tr("sc.manual.world.arena.block." + ArenaBlocksSC.NAMES[stage])));
        }
        entry.add(BookEl.dim(Lang.tr("sc.manual.world.arena.blocks.note")));
        entry.add(BookEl.link("world.warden", BookWorldSC.mobName("breakdownWarden")));
        entry.add(BookEl.link("world.wardenLoot", Lang.tr("sc.manual.world.wardenLoot.title")));
        entry.add(BookEl.link("world.vaults", Lang.tr("sc.manual.world.vaults.title")));
        entry.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));

        // This loop walks the same stages as the block list, so every arena block stack is passed
        // to entry.about. Null coordinator or key stacks are passed as they are.
        for (int stage = 0; stage < ArenaBlocksSC.NAMES.length; stage++)
            entry.about(ArenaBlocksSC.stack(stage, 1));
        entry.about(coordinator, key);
        return entry;
    }

    /**
     * The arena block's display name, read from the registered item, with the language file
     * as the floor.
     */
    static String arenaName(int stage) {
        // The display name is read from the registered stack first. Only when stack(stage, 1)
        // gives null does the name come from the tile language key, and that key is built with
        // ArenaBlocksSC.nameOf rather than by indexing NAMES.
        ItemStack stack = ArenaBlocksSC.stack(stage, 1);
        return stack != null ? stack.func_82833_r()
                : Lang.tr("tile.siliconage.arena." + ArenaBlocksSC.nameOf(stage) + ".name");
    }

    /**
     * Stacks used by several rows are built once here. bandChest is element 1 of the SINGULAR
     * armour array and bandGun is damage value 1 of the EMP gun item. Both are made with new
     * ItemStack, so unlike the looked-up stacks they are never null.
     */
    private static BookEntry warden(BookChapter chapter) {
        String boss = BookWorldSC.mobName("breakdownWarden");
        String coil = BookWorldSC.mobName("containmentCoil");
        ItemStack bossEgg = BookWorldSC.egg(22);
        ItemStack bandChest = new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]);
        ItemStack bandGun = new ItemStack(ModItems.empGun, 1, 1);
        ItemStack coreBlock = ArenaBlocksSC.stack(1, 1);
        ItemStack sparkBlock = ArenaBlocksSC.stack(2, 1);

        // The entry title is the boss's mob name rather than a language key, and the icon falls
        // back from the boss egg to bandChest.
        BookEntry entry = new BookEntry("world.warden", chapter, bossEgg != null ? bossEgg : bandChest, boss);
        entry.add(BookEl.title(boss))
                .addAll(BookContent.paras("sc.manual.world.warden",
                        new Object[] { boss, n(3.5F) },
                        new Object[] { n(WardenRulesSC.maxHealth(1)), BookWorldSC.pct(0.6F), 48 }));

        BookEl table = BookEl.table(Lang.tr("sc.manual.world.t.players"), Lang.tr("sc.manual.world.t.hp"));
        // Adds one row per player count from 1 to HP_ROWS, with a null row icon. Each HP cell is
        // WardenRulesSC.maxHealth(p) rounded to one decimal by n, and the opening paragraph also
        // prints maxHealth(1), the same value as the first row.
        for (int p = 1; p <= HP_ROWS; p++) table.row(null, String.valueOf(p), n(WardenRulesSC.maxHealth(p)));
        entry.add(table);
        entry.add(BookEl.dim(Lang.tr("sc.manual.world.warden.hp.note")));

        entry.add(BookEl.item(bandChest, Lang.tr("sc.manual.world.t.armour"),
                Lang.tr("sc.manual.world.warden.armour", BookWorldSC.suitName(ArmorSuit.SINGULAR),
                        n(250.0F), n(300.0F),
                        n(4.0F), BookWorldSC.sec(100))));
        entry.add(BookEl.item(BookWorldSC.blade(BladeType.SINGULAR), Lang.tr("sc.manual.world.t.weapon"),
                Lang.tr("sc.manual.world.warden.weapon", BookWorldSC.blade(BladeType.SINGULAR).func_82833_r(),
                        n(16.0F))));
        // The gun row's text is picked from EmpMobGunSC.allowed(). The silence row further down
        // makes the same check and passes ConfigSC.empImmunitySeconds only when the gun is
        // allowed.
        entry.add(BookEl.item(bandGun, bandGun.func_82833_r(), EmpMobGunSC.allowed()
                ? Lang.tr("sc.manual.world.warden.pe1m.on") : Lang.tr("sc.manual.world.warden.pe1m.off")));
        entry.add(BookEl.item(null, Lang.tr("sc.manual.world.warden.rules"),
                Lang.tr("sc.manual.world.warden.rules.desc", 26)));

        // pct(0.6F) is printed in the first and second phase headings, and pct(0.25F) in the
        // second and third. A changed threshold therefore has to be edited in both headings that
        // print it.
        entry.add(BookEl.head(Lang.tr("sc.manual.world.warden.p1head", BookWorldSC.pct(0.6F)), coreBlock));
        entry.add(BookEl.item(coreBlock, Lang.tr("sc.manual.world.warden.coils"),
                Lang.tr("sc.manual.world.warden.coils.desc", 4, coil,
                        BookWorldSC.sec(300), n(100.0F))));
        // BookWorldSC.ironPoints() supplies a computed figure for the window text, alongside
        // sec(200).
        entry.add(BookEl.item(null, Lang.tr("sc.manual.world.warden.window"),
                Lang.tr("sc.manual.world.warden.window.desc",
                        BookWorldSC.sec(200), BookWorldSC.ironPoints())));
        entry.add(BookEl.item(BookWorldSC.egg(6), Lang.tr("sc.manual.world.warden.waves"),
                Lang.tr("sc.manual.world.warden.waves.desc", BookWorldSC.sec(600),
                        2, BookWorldSC.mobName("hollowShell"),
                        6)));

        entry.add(BookEl.head(Lang.tr("sc.manual.world.warden.p2head",
                BookWorldSC.pct(0.6F), BookWorldSC.pct(0.25F)), bandGun));
        entry.add(BookEl.item(bandChest, Lang.tr("sc.manual.world.warden.highlight"),
                Lang.tr("sc.manual.world.warden.highlight.desc", BookWorldSC.sec(300),
                        BookWorldSC.sec(100), n(1.5F),
                        n(40.0F), BookWorldSC.sec(120))));
        entry.add(BookEl.item(null, Lang.tr("sc.manual.world.sentinel.press"),
                Lang.tr("sc.manual.world.sentinel.press.desc", BookWorldSC.sec(600),
                        BookWorldSC.sec(60), 8, BookWorldSC.sec(100))));
        entry.add(BookEl.item(bandGun, Lang.tr("sc.manual.world.warden.silence"), EmpMobGunSC.allowed()
                ? Lang.tr("sc.manual.world.warden.silence.desc", BookWorldSC.sec(600),
                BookWorldSC.sec(60), 16, ConfigSC.empImmunitySeconds)
                : Lang.tr("sc.manual.world.warden.silence.off")));
        // The cracks row takes its icon from the substrate vent wild block through
        // BookWorldSC.wild.
        entry.add(BookEl.item(BookWorldSC.wild(SubstrateWildBlocksSC.vent, 1), Lang.tr("sc.manual.world.warden.cracks"),
                Lang.tr("sc.manual.world.warden.cracks.desc", BookWorldSC.sec(200),
                        8, BookWorldSC.sec(400))));

        entry.add(BookEl.head(Lang.tr("sc.manual.world.warden.p3head", BookWorldSC.pct(0.25F)), sparkBlock));
        entry.add(BookEl.item(null, Lang.tr("sc.manual.world.warden.overheat"),
                Lang.tr("sc.manual.world.warden.overheat.desc", BookWorldSC.sec(300),
                        BookWorldSC.sec(80))));
        entry.add(BookEl.item(sparkBlock, Lang.tr("sc.manual.world.warden.reset"),
                Lang.tr("sc.manual.world.warden.reset.desc", BookWorldSC.sec(1200),
                        BookWorldSC.sec(100), n(20.0F), 48)));

        // The coil section heading is the mob name itself, not a language key, and it uses the
        // core arena block as its icon.
        entry.add(BookEl.head(coil, coreBlock));
        entry.add(BookEl.item(null, Lang.tr("sc.manual.world.t.what"), Lang.tr("sc.manual.world.warden.coil.what")));
        entry.add(BookEl.item(bandGun, Lang.tr("sc.manual.world.warden.coil.states"),
                Lang.tr("sc.manual.world.warden.coil.states.desc", BookWorldSC.sec(300), n(100.0F))));

        entry.addAll(BookContent.paras("sc.manual.world.warden.tips"));
        entry.add(BookEl.link("world.arena", Lang.tr("sc.manual.world.arena.title")));
        entry.add(BookEl.link("world.wardenLoot", Lang.tr("sc.manual.world.wardenLoot.title")));
        entry.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
        entry.add(BookEl.link("world.elites", Lang.tr("sc.manual.world.elites.title")));
        // Only the boss egg is passed to about, and it may be null.
        entry.about(bossEgg);
        return entry;
    }

    private static BookEntry wardenLoot(BookChapter chapter) {
        ItemStack record = RelicItemsSC.relic(4, 1);
        ItemStack scheme = FinaleItemsSC.paintScheme(0, 1);
        String boss = BookWorldSC.mobName("breakdownWarden");
        // The icon falls back to a fresh singular crumb stack when relic 4 is null. lithoModule
        // uses the same relic(4) as the icon of its purchase row.
        BookEntry entry = new BookEntry("world.wardenLoot", chapter,
                record != null ? record : new ItemStack(ModItems.singularCrumb),
                Lang.tr("sc.manual.world.wardenLoot.title"));

        // The second argument array is null and goes to BookContent.paras as it is. The first
        // array carries the boss name, pct(0.1F) and WardenRulesSC.lootCooldownDays().
        entry.add(BookEl.title(Lang.tr("sc.manual.world.wardenLoot.title")))
            .addAll(BookContent.paras("sc.manual.world.wardenLoot",
                new Object[] { boss, BookWorldSC.pct(0.1F),
                        WardenRulesSC.lootCooldownDays() }, null));

        entry.add(BookEl.head(Lang.tr("sc.manual.world.wardenLoot.eachhead")));
        entry.add(BookEl.item(record, BookWorldSC.relicName(4),
                Lang.tr("sc.manual.world.wardenLoot.matrix", 1,
                        Lang.tr(NpcKindSC.ELDER.langKey()))));
        // The crumb stack is built twice, once as the icon and once to read its display name. The
        // amount goes through span, so span(4, 8) prints 4-8.
        entry.add(BookEl.item(new ItemStack(ModItems.singularCrumb), new ItemStack(ModItems.singularCrumb).func_82833_r(),
                Lang.tr("sc.manual.world.wardenLoot.crumbs", span(4, 8),
                        3)));
        // When ModItems.singularClot is null this row gets a null icon, and the name comes from
        // BookWorldSC.clotName() either way.
        entry.add(BookEl.item(ModItems.singularClot == null ? null : new ItemStack(ModItems.singularClot),
                BookWorldSC.clotName(), Lang.tr("sc.manual.world.wardenLoot.count", span(1, 2))));
        entry.add(BookEl.item(BookWorldSC.loot(10), BookWorldSC.lootName(10),
                Lang.tr("sc.manual.world.wardenLoot.count", span(4, 8))));
        entry.add(BookEl.item(scheme, paintName(0),
                Lang.tr("sc.manual.world.wardenLoot.paint", BookWorldSC.pct(0.25F))));
        // The three trophy figures go through BookWorldSC.wardenTrophyPct rather than pct,
        // starting from 0.05, 0.03 and 0.02.
        entry.add(BookEl.item(BookWorldSC.trophy(24), Lang.tr("sc.manual.world.t.trophies"),
                Lang.tr("sc.manual.world.wardenLoot.trophies",
                        BookWorldSC.wardenTrophyPct(0.05F),
                        BookWorldSC.wardenTrophyPct(0.03F),
                        BookWorldSC.wardenTrophyPct(0.02F))));

        // The dim note appears only while the mob EMP gun is not allowed.
        if (!EmpMobGunSC.allowed()) entry.add(BookEl.dim(Lang.tr("sc.manual.world.wardenLoot.nope1m")));
        // The first-kill row shows journal 12 and passes 12 to its text. The progress row after it
        // passes 500 and the label of level task 5.3, the same figure and label the progress entry
        // prints for that task.
        entry.add(BookEl.item(FinaleItemsSC.journal(12), Lang.tr("sc.manual.world.wardenLoot.first"),
                Lang.tr("sc.manual.world.wardenLoot.first.desc", 12)));
        entry.add(BookEl.item(new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]), Lang.tr("sc.manual.world.wardenLoot.progress"),
                Lang.tr("sc.manual.world.wardenLoot.progress.desc", 500,
                        Lang.tr("sc.levelgui.task.5.3"))));

        entry.add(BookEl.head(Lang.tr("sc.manual.world.wardenLoot.deliveryhead")));
        entry.addAll(BookContent.paras("sc.manual.world.wardenLoot.delivery"));
        entry.add(BookEl.dim(Lang.tr("sc.manual.world.wardenLoot.egg")));
        entry.add(BookEl.link("world.warden", boss));
        entry.add(BookEl.link("world.lithoModule", Lang.tr("sc.manual.world.lithoModule.title")));
        entry.add(BookEl.link("world.cosmetics", Lang.tr("sc.manual.world.cosmetics.title")));
        entry.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
        entry.add(BookEl.link("world.crumbs", Lang.tr("sc.manual.world.crumbs.title")));
        entry.about(record);
        return entry;
    }

    private static BookEntry journals(BookChapter chapter) {
        ItemStack first = FinaleItemsSC.journal(1);
        // The icon falls back to a vanilla item stack when journal(1) is null.
        BookEntry entry = new BookEntry("world.journals", chapter, first != null ? first : new ItemStack(Items.field_151122_aG),
                Lang.tr("sc.manual.world.journals.title"));
        entry.add(BookEl.title(Lang.tr("sc.manual.world.journals.title")))
                .addAll(BookContent.paras("sc.manual.world.journals",
                new Object[] { 12 }, null));

        BookEl table = BookEl.table(Lang.tr("sc.manual.world.t.where"),
                Lang.tr("sc.manual.world.t.numbers"), Lang.tr("sc.manual.world.t.chance"));
        // Icons are matched to journal sources by position, so reordering JournalSC.POOLS means
        // reordering this array too.
        ItemStack[] icons = { BookWorldSC.ruin(3), BookWorldSC.ruin(1), BookWorldSC.ruin(4),
                BookWorldSC.egg(14),
                BookWorldSC.ruin(7), new ItemStack(Blocks.field_150461_bJ), BookWorldSC.egg(22) };
        // Adds one row per journal pool. A source index past the end of icons gets a null icon,
        // and icons beyond the pool count are never shown; with seven icons and, say, nine pools,
        // sources 7 and 8 get null.
        for (int source = 0; source < JournalSC.POOLS.length; source++) {
            table.row(source < icons.length ? icons[source] : null,
                    BookWorldSC.journalSource(source), BookWorldSC.journalNumbers(source),
                    BookWorldSC.journalChance(source));
        }
        entry.add(table);
        entry.addAll(BookContent.paras("sc.manual.world.journals.read"));

        entry.add(BookEl.link("world.lithographers", Lang.tr("sc.manual.world.lithographers.title")));
        entry.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));
        entry.add(BookEl.link("world.vaults", Lang.tr("sc.manual.world.vaults.title")));
        entry.add(BookEl.link("world.wrecks", Lang.tr("sc.manual.world.wrecks.title")));
        entry.add(BookEl.link("world.signal", Lang.tr("sc.manual.world.signal.title")));
        entry.add(BookEl.link("world.wardenLoot", Lang.tr("sc.manual.world.wardenLoot.title")));
        // Journals 1 to 12 are each passed to about.
        for (int n = 1; n <= 12; n++) entry.about(FinaleItemsSC.journal(n));
        return entry;
    }

    private static BookEntry wrecks(BookChapter chapter) {
        ItemStack coil = BookWorldSC.ruin(7);
        // ruin(7) serves as the icon, with BookWorldSC.icon() as fallback, and also as the
        // burnt-coil row further down. That row takes its name from the tile language key when the
        // stack is null.
        BookEntry entry = new BookEntry("world.wrecks", chapter, coil != null ? coil : BookWorldSC.icon(),
                Lang.tr("sc.manual.world.wrecks.title"));
        entry.add(BookEl.title(Lang.tr("sc.manual.world.wrecks.title")))
            .addAll(BookContent.paras("sc.manual.world.wrecks",
                new Object[] { 20, 76 },
                new Object[] { 9, 12, 6 }));
        if (!ArenaSC.generates()) entry.add(BookEl.warn(Lang.tr("sc.manual.world.arena.off")));
        entry.add(BookEl.dim(Lang.tr("sc.manual.world.wrecks.old")));

        entry.add(BookEl.item(coil, coil != null ? coil.func_82833_r() : Lang.tr("tile.siliconage.ruin.burntCoil.name"), BookWorldSC.ruinLine(7)));
        // The chest loot text combines the journal numbers of source 4, two loot names with their
        // amounts 2-4 and 1-3, and pct(0.3F).
        entry.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.ruins.chests"),
                Lang.tr("sc.manual.world.wrecks.loot", BookWorldSC.journalNumbers(4),
                        BookWorldSC.lootName(1), span(2, 4),
                        BookWorldSC.lootName(0), span(1, 3),
                        BookWorldSC.pct(0.3F))));

        entry.add(BookEl.link("world.lithographers", Lang.tr("sc.manual.world.lithographers.title")));
        entry.add(BookEl.link("world.journals", Lang.tr("sc.manual.world.journals.title")));
        entry.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));
        entry.about(coil);
        return entry;
    }

    private static BookEntry signal(BookChapter chapter) {
        // The icon is a plain vanilla block stack, so this entry has no fallback chain.
        BookEntry entry = new BookEntry("world.signal", chapter, new ItemStack(Blocks.field_150461_bJ),
                Lang.tr("sc.manual.world.signal.title"));
        // The first argument array mixes SignalRulesSC.chancePct() with time figures formatted by
        // clock and minutes. The next two arrays hold plain integers printed as given.
        entry.add(BookEl.title(Lang.tr("sc.manual.world.signal.title")))
                .addAll(BookContent.paras("sc.manual.world.signal",
                        new Object[] { SignalRulesSC.chancePct(), BookWorldSC.clock(1000),
                                BookWorldSC.clock(20000), BookWorldSC.minutes(12000) },
                        new Object[] { 300, 800, 256, 1024 },
                        new Object[] { 128 }));

        entry.add(BookEl.head(Lang.tr("sc.manual.world.signal.cachehead"), new ItemStack(Blocks.field_150486_ae)));
        // The cache text names two silicon materials through material(), which falls back to enum
        // names, plus relic 2 and the journal numbers of source 5. span(1, 3) and span(1, 2) print
        // as 1-3 and 1-2.
        entry.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.signal.cache"),
                Lang.tr("sc.manual.world.signal.cache.desc",
                        24, span(1, 3),
                        material(SiliconMaterial.MEMORY_CHIP), span(1, 2),
                        material(SiliconMaterial.CONTROLLER), BookWorldSC.relicName(2),
                        3, BookWorldSC.journalNumbers(5))));
        entry.add(BookEl.item(BookWorldSC.egg(6), Lang.tr("sc.manual.world.signal.patrol"),
                Lang.tr("sc.manual.world.signal.patrol.desc", 3, BookWorldSC.mobName("hollowShell"))));
        entry.addAll(BookContent.paras("sc.manual.world.signal.tips"));

        entry.add(BookEl.link("world.lithographers", Lang.tr("sc.manual.world.lithographers.title")));
        entry.add(BookEl.link("world.journals", Lang.tr("sc.manual.world.journals.title")));
        entry.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));
        entry.add(BookEl.link("world.crumbs", Lang.tr("sc.manual.world.crumbs.title")));
        return entry;
    }

    private static BookEntry caravans(BookChapter chapter) {
        ItemStack master = BookWorldSC.egg(2);
        ItemStack guard = BookWorldSC.egg(3);
        // deal is null when the EMP module item is absent. The deal row then gets a null icon and
        // takes its name from the wide module's language key.
        ItemStack deal = ModItems.empModule == null ? null : ModItems.empModule.stackOf(EmpModule.WIDE);

        BookEntry entry = new BookEntry("world.caravans", chapter, master != null ? master : BookWorldSC.icon(),
                Lang.tr("sc.manual.world.caravans.title"));
        entry.add(BookEl.title(Lang.tr("sc.manual.world.caravans.title")))
                .addAll(BookContent.paras("sc.manual.world.caravans",
                new Object[] { 2, BookWorldSC.clock(1000),
                        BookWorldSC.clock(9000), 96 },
                new Object[] { 40, 64, 1024 },
                new Object[] { 30, 12 }));
        // The warning shows only when SubstrateConfigSC.caravans is false, and the rest of the
        // entry is built either way.
        if (!SubstrateConfigSC.caravans) entry.add(BookEl.warn(Lang.tr("sc.manual.world.caravans.off")));

        entry.add(BookEl.item(master, BookWorldSC.mobName("caravanMaster"),
                Lang.tr("sc.manual.world.caravans.master", n(40.0F))));
        entry.add(BookEl.item(guard, BookWorldSC.mobName("caravanGuard"),
                Lang.tr("sc.manual.world.caravans.guard", 2)));

        entry.add(BookEl.head(Lang.tr("sc.manual.world.caravans.ambushhead", 40),
                BookWorldSC.egg(1)));
        entry.add(BookEl.item(BookWorldSC.egg(1), Lang.tr("sc.manual.world.caravans.ambush"),
                Lang.tr("sc.manual.world.caravans.ambush.desc", 3,
                        BookWorldSC.mobName("marauder"), BookWorldSC.mobName("trooper"), 16)));

        // refSeller is appended with a leading space only when sellerLine gives a line. Otherwise
        // the deal text ends after the armourer text and the count.
        String refSeller = BookWorldSC.sellerLine(deal);
        entry.add(BookEl.item(SettlementItemsSC.chips(1), Lang.tr("sc.manual.world.caravans.reward"),
                Lang.tr("sc.manual.world.caravans.reward.desc", 48,
                        20)));
        entry.add(BookEl.item(deal, deal != null ? deal.func_82833_r() : Lang.tr("item.siliconage.empModule.wide.name"),
                Lang.tr("sc.manual.world.caravans.deal", Lang.tr(NpcKindSC.ARMOURER.langKey()),
                        3) + (refSeller != null ? " " + refSeller : "")));

        entry.add(BookEl.item(null, Lang.tr("sc.manual.world.caravans.lost"), Lang.tr("sc.manual.world.caravans.lost.desc")));
        entry.add(BookEl.item(null, Lang.tr("sc.manual.world.caravans.end"),
                Lang.tr("sc.manual.world.caravans.end.desc", 6,
                        BookWorldSC.minutes(6000))));

        // Unlike most builders here, this entry passes nothing to about before returning.
        entry.addAll(BookContent.paras("sc.manual.world.caravans.tips"));
        entry.add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")));
        entry.add(BookEl.link("world.trust", Lang.tr("sc.manual.world.trust.title")));
        entry.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        entry.add(BookEl.link("world.wardens", Lang.tr("sc.manual.world.wardens.title")));
        return entry;
    }

    private static BookEntry cosmetics(BookChapter chapter) {
        ItemStack paintL = FinaleItemsSC.paintScheme(0, 1);
        ItemStack paintM = FinaleItemsSC.paintScheme(1, 1);
        // paintL and paintM are schemes 0 and 1. paintL doubles as the icon, falling back to
        // element 0 of the SINGULAR armour array.
        BookEntry entry = new BookEntry("world.cosmetics", chapter,
                paintL != null ? paintL : new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[0]),
                Lang.tr("sc.manual.world.cosmetics.title"));
        // The count passed is two fewer than the number of SingularScheme constants, so with, say,
        // 6 constants the text prints 4.
        entry.add(BookEl.title(Lang.tr("sc.manual.world.cosmetics.title")))
                .addAll(BookContent.paras("sc.manual.world.cosmetics",
                        new Object[] { SingularScheme.values().length - 2 }));

        entry.add(BookEl.head(Lang.tr("sc.manual.world.cosmetics.schemeshead"),
                new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1])));
        entry.add(BookEl.item(paintL, paintName(0),
                Lang.tr("sc.manual.world.cosmetics.l", Lang.tr(SingularScheme.L.langKey()),
                        BookWorldSC.mobName("breakdownWarden"), BookWorldSC.pct(0.25F))));
        // As with the other seller lines, a null from sellerLine swaps in a generic line naming
        // the elder, and the pieces are joined with one space.
        String refSeller = BookWorldSC.sellerLine(paintM);
        entry.add(BookEl.item(paintM, paintName(1),
                Lang.tr("sc.manual.world.cosmetics.m", Lang.tr(SingularScheme.M.langKey())) + " "
                        + (refSeller != null ? refSeller
                        : Lang.tr("sc.manual.world.cosmetics.m.seller", Lang.tr(NpcKindSC.ELDER.langKey())))));
        entry.addAll(BookContent.paras("sc.manual.world.cosmetics.use"));

        // The last field generator preset.
        int pick = TileEntityFieldGeneratorSC.PRESETS.length - 1;
        // pick is the index of the last entry in TileEntityFieldGeneratorSC.PRESETS. The name key
        // uses this zero-based index while the text shows pick + 1, so with eight presets the key
        // ends in .preset.7 and the text shows 8. The colour is formatted with Locale.ROOT as six
        // upper-case hex digits after a hash, giving #48F0DC.
        entry.add(BookEl.head(Lang.tr("sc.manual.world.cosmetics.presethead"), new ItemStack(ModBlocks.fieldGeneratorSC)));
        entry.add(BookEl.item(new ItemStack(ModBlocks.fieldGeneratorSC), Lang.tr("sc.fieldzone.preset." + pick),
                Lang.tr("sc.manual.world.cosmetics.preset", String.format(Locale.ROOT, "#%06X",
                        new Object[] { 0x48F0DC }), pick + 1)));

        entry.add(BookEl.link("world.wardenLoot", Lang.tr("sc.manual.world.wardenLoot.title")));
        entry.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        entry.add(BookEl.link("singulararmor.schemes", Lang.tr("sc.manual.singular.schemeshead")));
        entry.about(paintL, paintM);
        return entry;
    }

    /** The paint item's registered name, with the language file as the floor. */
    static String paintName(int meta) {
        // A real stack gives its display name. Otherwise meta is clamped into the bounds of
        // PAINT_NAMES before indexing, so -1 reads index 0 and any meta past the end reads the
        // last name instead of throwing.
        ItemStack stack = FinaleItemsSC.paintScheme(meta, 1);
        return stack != null ? stack.func_82833_r() : Lang.tr("item.siliconage.paintScheme."
                + FinaleRulesSC.PAINT_NAMES[Math.max(0, Math.min(FinaleRulesSC.PAINT_NAMES.length - 1, meta))] + ".name");
    }

    private static BookEntry lithoModule(BookChapter chapter) {
        ItemStack stack = FinaleItemsSC.lithoModule(1);
        // Without a litho module stack, the field generator block stands in as the icon.
        BookEntry entry = new BookEntry("world.lithoModule", chapter, stack != null ? stack : new ItemStack(ModBlocks.fieldGeneratorSC),
                Lang.tr("sc.manual.world.lithoModule.title"));
        entry.add(BookEl.title(Lang.tr("sc.manual.world.lithoModule.title")))
                .addAll(BookContent.paras("sc.manual.world.lithoModule",
                new Object[] { BookWorldSC.pct(0.5F) }, null));

        BookEl table = BookEl.table(Lang.tr("sc.manual.world.t.upkeep"), Lang.tr("sc.manual.world.t.withModule"));
        // Each UPKEEPS value gets one row: the value itself and FinaleRulesSC.upkeep(value, true),
        // both formatted by BookContent.num. Adding a breakpoint to UPKEEPS adds a row with no
        // other change.
        for (int upkeep : UPKEEPS) table.row(null, BookContent.num(upkeep), BookContent.num(FinaleRulesSC.upkeep(upkeep, true)));
        entry.add(table);

        String refSeller = BookWorldSC.sellerLine(stack);
        // The how row uses relic 4 as its icon. With no seller line it falls back to a text naming
        // the elder and relic 4, the same relic the Warden loot entry lists.
        entry.add(BookEl.item(RelicItemsSC.relic(4, 1), Lang.tr("sc.manual.world.t.how"),
                refSeller != null ? refSeller : Lang.tr("sc.manual.world.lithoModule.seller",
                Lang.tr(NpcKindSC.ELDER.langKey()), BookWorldSC.relicName(4))));
        entry.add(BookEl.link("world.wardenLoot", Lang.tr("sc.manual.world.wardenLoot.title")));
        entry.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        entry.add(BookEl.link("field.modes", Lang.tr("sc.manual.field.modes")));
        entry.about(stack);
        return entry;
    }

    private static BookEntry navRecord(BookChapter chapter) {
        ItemStack record = FinaleItemsSC.navRecord(1);
        BookEntry entry = new BookEntry("world.navrecord", chapter, record != null ? record : new ItemStack(Items.field_151148_bJ),
                Lang.tr("sc.manual.world.navrecord.title"));
        entry.add(BookEl.title(Lang.tr("sc.manual.world.navrecord.title")))
                .addAll(BookContent.paras("sc.manual.world.navrecord"));

        entry.add(BookEl.item(record, Lang.tr("sc.manual.world.rule.signal"),
                Lang.tr(SubstrateConfigSC.requireSignal ? "sc.manual.world.rule.signal.on" : "sc.manual.world.rule.signal.off")));
        if (record != null) BookContent.crafts(entry, record);
        entry.addAll(BookContent.paras("sc.manual.world.navrecord.use"));

        entry.add(BookEl.link("world.substrate", Lang.tr("sc.manual.world.substrate.title")));
        entry.add(BookEl.link("bridge", Lang.tr("sc.manual.bridge.title")));
        entry.about(record);
        return entry;
    }

    private static BookEntry progress(BookChapter chapter) {
        ItemStack stack = new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]);
        // The armour stack is built unconditionally, so this entry's icon needs no fallback.
        BookEntry entry = new BookEntry("world.progress", chapter, stack, Lang.tr("sc.manual.world.progress.title"));
        // Each task label key sc.levelgui.task.X.Y is paired with SingularLevel.taskNeed(X, Y) for
        // the same X and Y, here 3.0, 3.3 and 5.3. A renumbered task therefore needs both the key
        // and the call changed. The Warden row also passes 500, the figure the Warden loot entry
        // prints.
        entry.add(BookEl.title(Lang.tr("sc.manual.world.progress.title")))
                .addAll(BookContent.paras("sc.manual.world.progress",
                        new Object[] { Lang.tr("sc.levelgui.task.3.0"), SingularLevel.taskNeed(3, 0) }));
        entry.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.levelgui.task.3.3"),
                Lang.tr("sc.manual.world.progress.emp", SingularLevel.taskNeed(3, 3))));
        entry.add(BookEl.item(BookWorldSC.egg(22), Lang.tr("sc.levelgui.task.5.3"),
                Lang.tr("sc.manual.world.progress.warden", SingularLevel.taskNeed(5, 3), 500)));
        entry.add(BookEl.dim(Lang.tr("sc.manual.world.progress.note")));
        entry.add(BookEl.link("singulararmor", Lang.tr("sc.manual.singular.head")));
        entry.add(BookEl.link("world.warden", BookWorldSC.mobName("breakdownWarden")));
        entry.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
        return entry;
    }

    private static BookEntry sky(BookChapter chapter) {
        BookEntry entry = new BookEntry("world.sky", chapter, new ItemStack(Items.field_151113_aN), Lang.tr("sc.manual.world.sky.title"));
        entry.add(BookEl.title(Lang.tr("sc.manual.world.sky.title"))).addAll(BookContent.paras("sc.manual.world.sky"));
        // The option row has no icon, and its text key follows SubstrateConfigSC.customSky() at
        // build time.
        entry.add(BookEl.item(null, Lang.tr("sc.manual.world.sky.option"),
                Lang.tr(SubstrateConfigSC.customSky() ? "sc.manual.world.rule.sky.on" : "sc.manual.world.rule.sky.off")));
        entry.add(BookEl.dim(Lang.tr("sc.manual.world.sky.shaders")));
        entry.add(BookEl.link("world.substrate", Lang.tr("sc.manual.world.substrate.title")));
        entry.add(BookEl.link("world.storm", Lang.tr("sc.manual.world.storm.title")));
        return entry;
    }

    /** A material stack's display name, with the enum's own name as the floor. */
    private static String material(SiliconMaterial material) {
        // When ModItems.siliconMaterial is null, the enum constant's name is shown as it is, for
        // example MEMORY_CHIP, instead of a display name.
        return ModItems.siliconMaterial != null ? ModItems.siliconMaterial.stackOf(material).func_82833_r() : material.name();
    }

    /** "2-5", or just "2" when the range has one value - for amount lines. */
    private static String span(int min, int max) {
        // Equal bounds print one number, so span(3, 3) gives 3 and span(2, 4) gives 2-4. The
        // bounds are not ordered or checked, so span(5, 2) gives 5-2.
        return min == max ? String.valueOf(min) : min + "-" + max;
    }

    /** One decimal place. */
    private static String n(float value) {
        // Multiplies by ten, rounds to the nearest whole number and divides back as a float. So
        // 3.14 becomes 31.4, then 31, then 3.1, while 3.5 stays 3.5; BookContent.number then
        // formats the result.
        return BookContent.number(Math.round(value * 10f) / 10f);
    }
}

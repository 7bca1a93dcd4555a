/*
 * Builds the pages of the manual's world chapter. add() appends one BookEntry per topic to the
 * caller's list in a fixed order, then lets BookFinaleSC and BookEmbassySC append theirs with the
 * same chapter. Each page method assembles headings, paragraphs, tables, item rows and links from
 * language keys, filling in numbers read live from game classes. stat() and weight() read tuning
 * fields reflectively; on a miss they show the given plan value and record it in the shared
 * UNRESOLVED set, which unresolved() copies out. Stack factories return null for unregistered
 * blocks or items, so pages fall back to icon() or to names built from language keys.
 */
package com.sc.manual;

import com.sc.block.BlockBridgeSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateOreTableSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.embassy.EmbassyItemsSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.init.ModBlocks;
import com.sc.util.ConfigSC;
import com.sc.util.OreEntry;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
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
import com.sc.util.SiliconMaterial;
import com.sc.util.WeaponType;
import java.util.ArrayList;
import java.util.Locale;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.emp.EmpMobGunSC;
import com.sc.mob.MobCombatSC;
import com.sc.settle.ViolationRulesSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.WardenSuitSC;
import net.minecraftforge.oredict.OreDictionary;
import com.sc.emp.EmpMathSC;
import com.sc.mob.EliteModSC;
import com.sc.block.BlockMachineSC;
import com.sc.block.BlockRuinSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.ruin.RuinSC;
import com.sc.dim.BiomeSubstrateSC;
import com.sc.dim.SubstrateRadiationSC;
import com.sc.energy.GeneratorType;
import com.sc.hazard.StormRulesSC;
import net.minecraft.block.Block;
import com.sc.hazard.RaidRulesSC;
import com.sc.lore.JournalSC;
import com.sc.mob.MobEntitiesSC;
import com.sc.ruin.CampBlocksSC;
import com.sc.ruin.ItemRelicSC;
import com.sc.ruin.RelicItemsSC;
import java.util.Random;
import com.sc.block.BlockDockSC;

/*
 * Builds the "world" chapter of the in-game manual.
 */
public final class BookWorldSC
{
    /**
     * Variant names of the substrate rock block, indexed by meta. terrain() builds each block
     * row's description from sc.manual.world.block.<name>. rockName() uses the same name in its
     * fallback tile key. rockLine() maps an out-of-range meta to index 0, so a bad meta shows the
     * crystallite text rather than failing.
     */
    public static final String[] ROCK_NAMES =
            {"crystallite", "oxideViolet", "oxideBlue", "oxideGold", "oxideGreen", "copperTrace", "traceNode",
             "quartzTurf", "settlementBrick", "monocrystal"};

    /**
     * Meta of "settlementBrick" in ROCK_NAMES. The settlements and tuners pages show rock(8) for
     * the cells part and for the night routine, so this constant and those literal 8s must name
     * the same variant.
     */
    public static final int BRICK = 8;

    /**
     * Combat loot variant names, indexed by loot meta. lootName() builds its fallback key
     * item.siliconage.combatLoot.<name>.name from this array. The LOOT_* constants below must keep
     * matching these positions, because page methods pass bare metas such as loot(3) or
     * lootName(10).
     */
    public static final String[] LOOT_NAMES =
            {"shellFirmware", "nanoScrap", "stolenCargo", "quantumScrap", "exoScrap", "naniteDust", "shieldCore",
             "boiledLoop", "inductionThread", "plasmaCondensate", "singularScrap", "naturalWafer"};

    /**
     * Meta 0. lootLine() has no branch for it and returns the plain firmware text, which it also
     * returns for any meta it does not list. lootEgg() maps it to spawn egg 0.
     */
    public static final int LOOT_FIRMWARE = 0;

    /**
     * Meta 1. lootEgg() has no case for nano scrap or stolen cargo, so both reach its default and
     * get egg 1.
     */
    public static final int LOOT_NANO_SCRAP = 1;

    public static final int LOOT_STOLEN_CARGO = 2;

    /**
     * Meta 3. Its lootLine() text combines the trooper and jammer scrap chances. renegades() shows
     * this loot for both mobs.
     */
    public static final int LOOT_QUANTUM_SCRAP = 3;

    public static final int LOOT_EXO_SCRAP = 4;

    /**
     * Meta 5. The nanite swarm's loot row and lootEgg(5) both point at spawn egg 9.
     */
    public static final int LOOT_NANITE_DUST = 5;

    /**
     * Meta 6. The executioner page uses this meta as its loot icon, while its text names exo scrap
     * (meta 4) first.
     */
    public static final int LOOT_SHIELD_CORE = 6;

    public static final int LOOT_BOILED_LOOP = 7;

    /**
     * Metas 7 to 11 are the only ones whose lootLine() text gets a buyerSuffix() appended.
     */
    public static final int LOOT_INDUCTION_THREAD = 8;

    public static final int LOOT_PLASMA_CONDENSATE = 9;

    public static final int LOOT_SINGULAR_SCRAP = 10;

    public static final int LOOT_NATURAL_WAFER = 11;

    /**
     * Ruin block metas 4 to 6. vaults() uses ruin(4) as its icon and passes ruin(5) to about();
     * camps() passes ruin(6) to about().
     */
    public static final int RUIN_VAULT_PLATING = 4;

    public static final int RUIN_VAULT_LAMP = 5;

    public static final int RUIN_CAMP_TARP = 6;

    /**
     * Three variant names in the same order as the RUIN_VAULT_PLATING, RUIN_VAULT_LAMP and
     * RUIN_CAMP_TARP constants above, so index 0 here belongs with meta 4.
     */
    static final String[] RUIN_F4_NAMES = {"vaultPlating", "vaultLamp", "campTarp"};

    /**
     * Meta 7. ruinLine() handles it with a fixed key and the figures 30 and 20, not through
     * BlockRuinSC.nameOf().
     */
    public static final int RUIN_BURNT_COIL = 7;

    /**
     * Same name that ruinLine() spells out in its literal key sc.manual.world.ruin.burntCoil for
     * meta 7.
     */
    static final String RUIN_F5_NAME = "burntCoil";

    /**
     * Filled once during class initialisation by trophyKeys(). It is a 25-slot array indexed by
     * trophy meta; slots that no suit, blade or weapon maps to remain null.
     */
    public static final String[] TROPHY_KEYS = trophyKeys();

    /**
     * Fully qualified class names in the form stat() takes as its first argument. stat() loads and
     * initialises the named class, then reads one public static field from it.
     */
    private static final String LINEMAN = "com.sc.mob.EntityLinemanSC";

    private static final String MARAUDER = "com.sc.mob.EntityMarauderSC";

    private static final String DROPS = "com.sc.mob.MobDropsSC";

    private static final String BEAM = "com.sc.mob.ai.EntityAIBeamAttackSC";

    private static final String TUNER = "com.sc.settle.npc.EntityTunerSC";

    private static final String WARDEN = "com.sc.settle.npc.EntityWardenSC";

    private static final String TROOPER = "com.sc.mob.EntityTrooperSC";

    private static final String JAMMER = "com.sc.mob.EntityJammerSC";

    private static final String SHELL = "com.sc.mob.EntityHollowShellSC";

    private static final String REPAIR_DRONE = "com.sc.mob.EntityRepairDroneSC";

    private static final String EXECUTIONER = "com.sc.mob.EntityExecutionerSC";

    private static final String NANITE = "com.sc.mob.EntityNaniteSC";

    private static final String SENTRY_DRONE = "com.sc.mob.EntitySentryDroneSC";

    private static final String MIMIC = "com.sc.mob.EntityMimicSC";

    private static final String RULES = "com.sc.mob.SpawnRulesSC";

    private static final String TROPHIES = "com.sc.mob.TrophyTableSC";

    private static final String ELITE_MOD = "com.sc.mob.EliteModSC";

    private static final String RUIN_LOOT = "com.sc.ruin.RuinLootSC";

    private static final String LITHO = "com.sc.ruin.MapGenLithographSC";

    private static final String RUIN_LAYOUT = "com.sc.ruin.RuinLayoutSC";

    private static final String RUIN_BLOCK = "com.sc.block.BlockRuinSC";

    private static final String OFFER = "com.sc.settle.trade.TradeOfferSC";

    private static final String OVERHEATED = "com.sc.mob.EntityOverheatedSC";

    private static final String WARLORD = "com.sc.mob.EntityWarlordSC";

    private static final String SENTINEL = "com.sc.mob.EntitySentinelSC";

    private static final String ECLIPSE = "com.sc.mob.EntityEclipseSC";

    private static final String PHANTOM = "com.sc.mob.EntityPhantomSC";

    private static final String LEECH = "com.sc.mob.EntityLeechSC";

    private static final String COLOSSUS = "com.sc.mob.EntityColossusSC";

    private static final String STRIDER = "com.sc.mob.EntityStriderSC";

    private static final String SCRAPPER = "com.sc.mob.EntityScrapperSC";

    private static final String CRAB = "com.sc.mob.EntityWaferCrabSC";

    private static final String ROCK_BLOCK = "com.sc.block.BlockSubstrateRockSC";

    /**
     * Records every read that fell back to a plan value: stat() adds "Class.FIELD" and weight()
     * adds "SpawnRulesSC.FIELD[id]". Each access synchronises on the set itself. Being a TreeSet,
     * it keeps each miss once, in sorted order. It must be initialised before OUT_CHARGE and
     * OUT_RESTORE below, because their static initialisers call stat(), which adds to this set on
     * a miss.
     */
    private static final Set<String> UNRESOLVED = new TreeSet<>();

    /**
     * Output kind of a charging deal, read from TradeOfferSC with 3 as the plan value. outText()
     * compares an offer's kind against this and OUT_RESTORE after the literal kinds 1 (trust) and
     * 2 (settlement map). offerIcon() treats kind 0 as an item output.
     */
    static final int OUT_CHARGE = (int) stat(OFFER, "OUT_CHARGE", 3);

    /**
     * Output kind of a restoring deal, with 4 as the plan value. restore(), restoreDeal() and
     * outText() use it to pick the armourer's restore offers.
     */
    static final int OUT_RESTORE = (int) stat(OFFER, "OUT_RESTORE", 4);

    /**
     * Same value as the literal threshold in limitText(): a limit of 1000 or more is shown as
     * unlimited.
     */
    private static final int NO_LIMIT = 1000;

    /**
     * Same value as the literal 16 in trade()'s price table, where the example column scales a
     * base of 16 by each level's multiplier.
     */
    private static final int PRICE_EXAMPLE = 16;

    /**
     * Only static members live here; the private constructor prevents instances.
     */
    private BookWorldSC()
    {

    }

    /**
     * Appends the chapter's entries to out in reading order. The F3_ARTICLES and F4_ARTICLES ids
     * list the mobEmp-to-restore and biomes4-to-crumbs runs in this same order. Every page method
     * builds its entire entry when called, so config flags, trade tables and whether the dimension
     * is active are captured at the moment add() runs. Later changes appear only after a rebuild.
     */
    static void add(List<BookEntry> out)
    {
        // Every entry built here, and those the finale and embassy builders append, is tagged with
        // this single chapter.
        BookChapter c = BookChapter.WORLD;

        // The substrate page comes first; its links point to most of the entries that follow.
        out.add(substrate(c));
        out.add(terrain(c));

        out.add(armoured(c));
        out.add(lineman(c));
        out.add(marauder(c));
        out.add(trophies(c));
        out.add(settlements(c));
        out.add(tuners(c));
        out.add(trade(c));
        out.add(trust(c));

        out.add(wardens(c));
        out.add(docks(c));

        out.add(mobEmp(c));
        out.add(renegades(c));
        out.add(shells(c));
        out.add(executioner(c));
        out.add(noise(c));
        out.add(elites(c));
        out.add(ruins(c));
        out.add(restore(c));

        out.add(biomes4(c));
        out.add(radiation(c));
        out.add(resources4(c));
        out.add(storm(c));
        out.add(haze(c));
        out.add(raids(c));
        out.add(echo(c));
        out.add(camps(c));
        out.add(vaults(c));
        out.add(overheated(c));
        out.add(eclipse(c));
        out.add(noise4(c));
        out.add(scrapper(c));
        out.add(fauna(c));
        out.add(crumbs(c));

        // Finale and embassy pages go after all world pages, into the same list and chapter.
        BookFinaleSC.add(out, c);

        BookEmbassySC.add(out, c);

    }

    /**
     * Ids of the entries from mobEmp() through restore(), in the order add() appends them. Each
     * must equal the id passed to that entry's BookEntry constructor.
     */
    public static final String[] F3_ARTICLES =
            {"world.mobemp", "world.renegades", "world.shells", "world.executioner", "world.noise", "world.elites",
             "world.ruins", "world.restore"};

    /**
     * Ids of the entries from biomes4() through crumbs(), in add() order. An entry renamed in its
     * constructor has to be renamed here as well.
     */
    public static final String[] F4_ARTICLES =
            {"world.biomes4", "world.radiation", "world.resources4", "world.storm", "world.haze", "world.raids",
             "world.echo", "world.camps", "world.vaults", "world.overheated", "world.eclipse", "world.noise4",
             "world.scrapper", "world.fauna", "world.crumbs"};

    /**
     * Entry ids of the fifth set. Several of them, such as world.lithographers, world.arena and
     * world.navrecord, are link targets on the substrate, trophies and vault pages of this
     * chapter.
     */
    public static final String[] F5_ARTICLES =
            {"world.lithographers", "world.arena", "world.warden", "world.wardenLoot", "world.journals",
             "world.wrecks", "world.signal", "world.caravans", "world.cosmetics", "world.lithoModule",
             "world.navrecord", "world.progress", "world.sky"};

    /**
     * Embassy entry ids. world.embassies is linked from the substrate and settlements pages, and
     * world.embassyTrade from the trust page.
     */
    public static final String[] F6_ARTICLES =
            {"world.embassies", "world.embassyCity", "world.flights", "world.flightsBack", "world.embassyTrade",
             "world.embassyRules"};

    /**
     * Chapter-wide fallback icon. It is crystallite rock (meta 0) when the substrate rock block is
     * registered, otherwise a stock vanilla item. Because of that fallback it never returns null,
     * so page constructors use it whenever their preferred icon stack is null.
     */
    static ItemStack icon()
    {

        ItemStack s = rock(0);

        return s != null ? s : new ItemStack(Items.field_151111_aL);

    }

    private static BookEntry substrate(BookChapter c)
    {
        // The substrate page uses the chapter icon. The title key serves as both the entry label
        // and its heading.
        BookEntry e = new BookEntry("world.substrate", c, icon(), Lang.tr("sc.manual.world.substrate.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.substrate.title")))
         .addAll(BookContent.paras("sc.manual.world.about"));

        // Only warns when the dimension is inactive; the rest of the page still renders from
        // configured values.
        if (!SubstrateSC.active()) e.add(BookEl.warn(Lang.tr("sc.manual.world.off")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.gethead"), BlockBridgeSC.stack(0, 1)));
        // Each argument array after the key goes with one paragraph in turn, with null where a
        // paragraph takes none. Here only the first paragraph receives the dimension's translated
        // name.
        e.addAll(BookContent.paras("sc.manual.world.get", new Object[][] {{Lang.tr("sc.dim.substrate.name")}}));
        // Shown only when cross-dimension bridging is off in the global config.
        if (!ConfigSC.bridgeCrossDimension) e.add(BookEl.warn(Lang.tr("sc.manual.world.nocross")));

        // Jump price scales with both the global and the Substrate bridge multiplier.
        float mul = ConfigSC.bridgeCostMultiplier * SubstrateConfigSC.bridgeCostMultiplier;
        // The jump costs are fixed base figures scaled by mul, the product of the global and
        // Substrate bridge multipliers. eu() multiplies in double and truncates to long. For
        // example, 4,000,000,000 with both multipliers at 1.5 gives mul 2.25 and 9,000,000,000 EU,
        // far beyond the int range.
        e.add(BookEl.head(Lang.tr("sc.manual.world.pricehead")));
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.jump"), "EU");
        // Both rows use the same mul, so a jump without an anchor always costs twice an anchored
        // one. The paragraph below states that factor 2.
        t.row(null, Lang.tr("sc.manual.world.t.noanchor"), BookContent.num(eu(4_000_000_000L, mul)));
        t.row(BlockBridgeSC.stack(10, 1), Lang.tr("sc.manual.world.t.anchor"), BookContent.num(eu(2_000_000_000L, mul)));
        e.add(t);
        // The Substrate multiplier is listed first and the global one second, each to two decimals
        // through multiplier(). The next paragraph gets the fixed factor 2.
        e.addAll(BookContent.paras("sc.manual.world.price",
                new Object[] {multiplier(SubstrateConfigSC.bridgeCostMultiplier),
                              multiplier(ConfigSC.bridgeCostMultiplier)},
                new Object[] {2}));

        e.add(BookEl.head(Lang.tr("sc.manual.world.ruleshead")));
        // Each rule row reads its config flag at build time and picks the matching .on or .off
        // text. The page only reports the rule; it does not enforce it.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.entry"),
                Lang.tr(SubstrateConfigSC.strictEntry ? "sc.manual.world.rule.entry.on" :
                            "sc.manual.world.rule.entry.off")));
        // sec(200) turns 200 ticks into "10" seconds. The potency label is looked up with "2"
        // given as the fallback text to trOr.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.buffer"),
                Lang.tr("sc.manual.world.rule.buffer.desc", Lang.tr("potion.resistance"),
                        Lang.trOr("potion.potency.1", String.valueOf(2)), sec(200))));
        // The bed rule has no config switch and always shows the same text.
        e.add(BookEl.item(new ItemStack(Items.field_151104_aV), Lang.tr("sc.manual.world.rule.bed"),
                Lang.tr("sc.manual.world.rule.bed.desc")));
        // dimName() tries a per-dimension key and otherwise uses a generic key that carries the
        // dimension number.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.death"),
                Lang.tr("sc.manual.world.rule.death.desc", dimName(SubstrateSC.respawnDimension()))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.natives"),
                Lang.tr(SubstrateConfigSC.nativesCrossBridge ? "sc.manual.world.rule.natives.on" :
                            "sc.manual.world.rule.natives.off")));

        // On a live world show the ids in use; otherwise the configured ones.
        boolean on = SubstrateSC.active();
        e.add(BookEl.head(Lang.tr("sc.manual.world.mphead")));
        // Three positional values: the dimension id, then the plateaus and canyons biome ids. Each
        // comes from the live biome objects when on is true and from the config getters when it is
        // false.
        e.addAll(BookContent.paras("sc.manual.world.mp", null,
                new Object[] {on ? SubstrateSC.dimId() : SubstrateConfigSC.dimensionId(),
                              on ? SubstrateSC.plateaus().field_76756_M :
                                   SubstrateConfigSC.biomeIdPlateaus(),
                              on ? SubstrateSC.canyons().field_76756_M : SubstrateConfigSC.biomeIdCanyons()}));
        // The remaining three biome ids, for kinds 2 to 4 (ridges, oxide, rift in biomeId's config
        // fallback), go through biomeId(). That method makes its own live-or-config choice for
        // each kind.
        e.add(BookEl.dim(Lang.tr("sc.manual.world.mp.f4", biomeId(2), biomeId(3), biomeId(4))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.storms"),
                Lang.tr(SubstrateConfigSC.empStorms ? "sc.manual.world.rule.storms.on" :
                            "sc.manual.world.rule.storms.off")));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.raids"),
                Lang.tr(SubstrateConfigSC.raids ? "sc.manual.world.rule.raids.on" :
                            "sc.manual.world.rule.raids.off")));
        // The signal rule shows a one-count nav record as its icon; a null stack from the factory
        // would just leave the row without an icon.
        e.add(BookEl.item(FinaleItemsSC.navRecord(1), Lang.tr("sc.manual.world.rule.signal"),
                Lang.tr(SubstrateConfigSC.requireSignal ? "sc.manual.world.rule.signal.on" :
                            "sc.manual.world.rule.signal.off")));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.caravans"),
                Lang.tr(SubstrateConfigSC.caravans ? "sc.manual.world.rule.caravans.on" :
                            "sc.manual.world.rule.caravans.off")));
        // The sky rule reads the method customSky() rather than a field, and it is shown as a dim
        // line with no icon or label.
        e.add(BookEl.dim(Lang.tr(SubstrateConfigSC.customSky() ?
                              "sc.manual.world.rule.sky.on" :
                              "sc.manual.world.rule.sky.off")));

        e.add(BookEl.item(EmbassyItemsSC.finder(1), Lang.tr("sc.manual.world.rule.embassies"),
                Lang.tr(SubstrateConfigSC.embassies ? "sc.manual.world.rule.embassies.on" :
                            "sc.manual.world.rule.embassies.off")));

        // Links go by entry id. Each id must match the id given in that entry's BookEntry
        // constructor; "bridge" is an id outside this chapter.
        e.add(BookEl.link("world.terrain", Lang.tr("sc.manual.world.terrain.title")));
        e.add(BookEl.link("world.biomes4", Lang.tr("sc.manual.world.biomes4.title")));
        e.add(BookEl.link("world.storm", Lang.tr("sc.manual.world.storm.title")));
        e.add(BookEl.link("world.armoured", Lang.tr("sc.manual.world.armoured.title")));
        e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
        e.add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")));
        e.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));
        e.add(BookEl.link("world.lithographers", Lang.tr("sc.manual.world.lithographers.title")));
        e.add(BookEl.link("world.arena", Lang.tr("sc.manual.world.arena.title")));
        e.add(BookEl.link("world.navrecord", Lang.tr("sc.manual.world.navrecord.title")));
        e.add(BookEl.link("world.embassies", Lang.tr("sc.manual.world.embassies.title")));
        e.add(BookEl.link("bridge", Lang.tr("sc.manual.bridge.title")));
        return e;
    }

    private static BookEntry terrain(BookChapter c)
    {
        // Prefers the copperTrace rock (meta 5) as the icon, falling back to the chapter icon when
        // the rock block is unregistered.
        ItemStack trace = rock(5);
        BookEntry e = new BookEntry("world.terrain", c, trace != null ? trace : icon(),
                Lang.tr("sc.manual.world.terrain.title"));
        // The two argument arrays fill the first two paragraphs. The numbers are written here as
        // literals, not read from world generation.
        e.add(BookEl.title(Lang.tr("sc.manual.world.terrain.title")))
         .addAll(BookContent.paras("sc.manual.world.terrain", new Object[] {256, 9, 15, 30, 50},
                 new Object[] {64, 74, 2}));

        e.add(BookEl.head(Lang.tr("sc.manual.world.biomeshead")));
        // Each biome row pairs a biome with a rock icon: plateaus with quartzTurf (7), canyons
        // with oxideViolet (1), ridges with crystallite (0) and oxide with oxideGold (3). Height
        // figures are literals in the description arguments.
        e.add(BookEl.item(rock(7), Lang.tr("sc.dim.biome.plateaus"),
                Lang.tr("sc.manual.world.biome.plateaus", 64, 74)));
        e.add(BookEl.item(rock(1), Lang.tr("sc.dim.biome.canyons"),
                Lang.tr("sc.manual.world.biome.canyons", 24)));
        e.add(BookEl.item(rock(0), Lang.tr("sc.dim.biome.ridges"),
                Lang.tr("sc.manual.world.biome.ridges", 140)));
        e.add(BookEl.item(rock(3), Lang.tr("sc.dim.biome.oxide"),
                Lang.tr("sc.manual.world.biome.oxide", 64, 80)));
        // The rift row uses wild glass meta 0. When that block is missing, wild() returns null and
        // the row has no icon.
        e.add(BookEl.item(wild(SubstrateWildBlocksSC.glass, 0), Lang.tr("sc.dim.biome.rift"),
                Lang.tr("sc.manual.world.biome.rift", 1500)));
        e.add(BookEl.link("world.biomes4", Lang.tr("sc.manual.world.biomes4.title")));

        // The layer bands are fixed strings. layer() turns each into a "Y <band>: <name>" label
        // with a .what description.
        e.add(BookEl.head(Lang.tr("sc.manual.world.layershead")));
        layer(e, new ItemStack(Blocks.field_150357_h), "0", "bedrock");
        layer(e, rock(0), "1-20", "base");
        layer(e, ore(OreEntry.TANTALITE), "20-40", "metal");
        layer(e, rock(0), "40-60", "crystallite");
        layer(e, rock(3), "60+", "oxide");

        e.add(BookEl.head(Lang.tr("sc.manual.world.blockshead")));
        // Bounded by both 10 and the array's length, so a shorter ROCK_NAMES cannot overrun and
        // names beyond the tenth are not listed.
        for (int m = 0; m < 10 && m < ROCK_NAMES.length; m++)
            e.add(BookEl.item(rock(m), rockName(m), Lang.tr("sc.manual.world.block." + ROCK_NAMES[m])));
        // The druse is a separate block. When it is unregistered, its name comes from a fixed tile
        // key and its icon is null.
        ItemStack druse = druse();
        e.add(BookEl.item(druse, druse != null ? druse.func_82833_r() : Lang.tr("tile.siliconage.crystalDruse.name"),
                Lang.tr("sc.manual.world.block.druse")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.oreshead"), ore(OreEntry.TANTALITE)));
        e.addAll(BookContent.paras("sc.manual.world.ores"));

        // The ore table shows the Y range from SubstrateOreTableSC and the veins per chunk as the
        // configured per-ore count times the Substrate multiplier. For example, 8 veins at x0.5
        // shows 4 with "0.5" beside it.
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.ore"), "Y", Lang.tr("sc.manual.world.t.veins"));
        for (OreEntry ore : OreEntry.values())
        {
            // The multiplier is read per ore, so each row can scale differently.
            float mul = SubstrateOreTableSC.veinMultiplier(ore);

            // The name always comes from the mod's own ore block at the ore's meta, while ore()
            // may pick the substrate ore block for the icon.
            t.row(ore(ore), new ItemStack(ModBlocks.oreSC, 1, ore.meta()).func_82833_r(),
                    SubstrateOreTableSC.minY(ore) + "-" + SubstrateOreTableSC.maxY(ore),
                    Lang.tr("sc.manual.world.cell.veins", n(ConfigSC.settingsFor(ore).veinsPerChunk * mul),
                            multiplier(mul)));
        }
        e.add(t);

        // Each present block is passed to about() with wildcard meta 32767, so every variant is
        // tied to this entry. druse may be null and is passed unchecked.
        if (SubstrateBlocksSC.rock != null) e.about(new ItemStack(SubstrateBlocksSC.rock, 1, 32767));
        if (SubstrateBlocksSC.ore != null) e.about(new ItemStack(SubstrateBlocksSC.ore, 1, 32767));
        e.about(druse);
        e.add(BookEl.link("world.substrate", Lang.tr("sc.manual.world.substrate.title")));
        return e;
    }

    /**
     * Builds one layer row. ys is shown exactly as given, and the key selects both the name and
     * its ".what" description.
     */
    private static void layer(BookEntry e, ItemStack icon, String ys, String key)
    {
        e.add(BookEl.item(icon, "Y " + ys + ": " + Lang.tr("sc.manual.world.layer." + key),
                Lang.tr("sc.manual.world.layer." + key + ".what")));
    }

    // ---- from part 2 ----

    private static BookEntry armoured(BookChapter c) {
        // The nano chestplate (armour index 1) is the icon.
        BookEntry e = new BookEntry("world.armoured", c, nanoPiece(1),
                Lang.tr("sc.manual.world.armoured.title"));
        // Fills the first paragraph with the fixed figure 25.
        e.add(BookEl.title(Lang.tr("sc.manual.world.armoured.title")))
                .addAll(BookContent.paras("sc.manual.world.armour",
                        new Object[][] { { Integer.valueOf(25) } }));
        // Suit table columns: armour points, absorbed share, EMP times and siphon percentage.
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.suit"),
                Lang.tr("sc.manual.world.t.points"), Lang.tr("sc.manual.world.t.stops"),
                Lang.tr("sc.manual.world.t.emp"), Lang.tr("sc.manual.world.t.siphon"));
        // One row per ArmorSuit in enum order. The point total comes from suitPoints(), the
        // absorbed share from MobArmorMathSC, the EMP durations for point and pulse mode from
        // empTicks(), and the siphon percentage from EmpTooltipSC.
        for (ArmorSuit s : ArmorSuit.values()) {
            // Sum of the suit material's values for slots 0 to 3, reused for the absorbed-share
            // column.
            int pts = suitPoints(s);
            t.row(new ItemStack(ModItems.ARMOR.get(s)[1]),
                    Lang.tr("sc.suit." + s.name().toLowerCase(Locale.ROOT)),
                    String.valueOf(pts),
                    pct(MobArmorMathSC.absorbShare(pts)) + "%",
                    sec(empTicks(s, EmpMode.POINT)) + " / " + sec(empTicks(s, EmpMode.PULSE)),
                    EmpTooltipSC.siphonPct(s, false) + "%");
        }
        // The dim note below the table gets no arguments.
        e.add(t);
        e.add(BookEl.dim(Lang.tr("sc.manual.world.t.note")));
        e.add(BookEl.head(Lang.tr("sc.manual.world.shieldhead")));
        // The first shield paragraph takes no arguments. The second gets the iron set's point
        // total, the third the number 1 formatted by n().
        e.addAll(BookContent.paras("sc.manual.world.shield", null,
                new Object[] { Integer.valueOf(ironPoints()) }, new Object[] { n(1.0F) }));
        e.add(BookEl.head(Lang.tr("sc.manual.world.fighthead")));
        e.addAll(BookContent.paras("sc.manual.world.fight"));
        e.add(BookEl.head(Lang.tr("sc.manual.world.emphead"), new ItemStack(ModItems.empGun)));
        // Which EMP paragraph appears depends on whether mobs are valid EMP targets in config. The
        // "on" text names the immunity seconds and iron points; the "off" text gets sec(40), which
        // is 2 seconds.
        e.add(BookEl.para(SubstrateConfigSC.empMobTargets
                ? Lang.tr("sc.manual.world.emp.on", Integer.valueOf(ConfigSC.empImmunitySeconds),
                        Integer.valueOf(ironPoints())) : Lang.tr("sc.manual.world.emp.off", sec(40))));
        // The siphon paragraph follows its own config flag. The figure 50000 is formatted by
        // BookContent.num.
        e.add(BookEl.para(SubstrateConfigSC.siphonMobs
                ? Lang.tr("sc.manual.world.siphon.on", BookContent.num(50000L))
                : Lang.tr("sc.manual.world.siphon.off")));
        e.add(BookEl.para(Lang.tr("sc.manual.world.emp.f3")));
        // "emp" is an entry id outside this chapter; the rest link to pages built here.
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
        // Spawn egg meta 0 is the lineman's. The nano helmet (index 0) is the icon when spawn eggs
        // are unregistered.
        String name = mobName("lineman");
        ItemStack egg = egg(0);
        BookEntry e = new BookEntry("world.lineman", c, egg != null ? egg : nanoPiece(0), name);
        e.add(BookEl.title(name)).addAll(BookContent.paras("sc.manual.world.lineman"));
        // HP is read from EntityLinemanSC.HP with a plan value of 20. The text shows that value
        // and half of it, so 20 gives "20" and "10".
        float hp = stat("com.sc.mob.EntityLinemanSC", "HP", 20.0F);
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.mob.hp", n(hp), n(hp / 2.0F))));
        // Four separate reads for piece and reserve ranges. Each one that fails shows its own plan
        // value and is recorded separately in UNRESOLVED.
        e.add(BookEl.item(nanoPiece(1), Lang.tr("sc.manual.world.t.armour"),
                Lang.tr("sc.manual.world.mob.armour", suitName(ArmorSuit.NANO),
                        n(stat("com.sc.mob.EntityLinemanSC", "PIECES_MIN", 1.0F)),
                        n(stat("com.sc.mob.EntityLinemanSC", "PIECES_MAX", 3.0F)),
                        n(stat("com.sc.mob.EntityLinemanSC", "RESERVE_MIN", 20.0F)),
                        n(stat("com.sc.mob.EntityLinemanSC", "RESERVE_MAX", 30.0F)))));
        // The reload time comes from the beam AI class, not from the lineman; the wardens page
        // reads the same field. The (int) cast truncates the float before sec() divides by 20, so
        // a 40-tick reload shows "2".
        e.add(BookEl.item(weapon(WeaponType.ION_CUTTER), Lang.tr("sc.manual.world.t.weapon"),
                Lang.tr("sc.manual.world.lineman.weapon",
                        n(stat("com.sc.mob.EntityLinemanSC", "FIST_MIN", 3.0F)),
                        n(stat("com.sc.mob.EntityLinemanSC", "FIST_MAX", 4.0F)),
                        pct(stat("com.sc.mob.EntityLinemanSC", "ION_CUTTER_CHANCE", 0.05F)),
                        n(stat("com.sc.mob.EntityLinemanSC", "BEAM_DAMAGE", 4.0F)),
                        sec((int) stat("com.sc.mob.ai.EntityAIBeamAttackSC", "RELOAD_TICKS", 40.0F)))));
        // Spawn weights are read straight from the SpawnRulesSC arrays at index 0, with no
        // fallback. weight(), used on later pages, falls back to a plan value instead.
        e.add(BookEl.item(rock(7), Lang.tr("sc.manual.world.t.where"),
                Lang.tr("sc.manual.world.lineman.where", Integer.valueOf(SpawnRulesSC.PLATEAU_WEIGHTS[0]),
                        Integer.valueOf(SpawnRulesSC.CANYON_WEIGHTS[0]))));
        // Firmware is named through lootName(0). The transistor cap comes from MobDropsSC with a
        // plan value of 2.
        e.add(BookEl.item(loot(0), Lang.tr("sc.manual.world.t.loot"),
                Lang.tr("sc.manual.world.lineman.loot", lootName(0),
                        ModItems.siliconMaterial.stackOf(SiliconMaterial.TRANSISTOR).func_82833_r(),
                        n(stat("com.sc.mob.MobDropsSC", "TRANSISTOR_MAX", 2.0F)))));
        // Base chances come from TrophyTableSC and go through trophyChance(), which applies the
        // configured gear drop multiplier, so the page reflects that config.
        e.add(BookEl.item(trophy(TrophyTableSC.armorMeta(ArmorSuit.NANO, 1)),
                Lang.tr("sc.manual.world.t.trophies"),
                Lang.tr("sc.manual.world.lineman.trophies",
                        pct(trophyChance(TrophyTableSC.PIECE[0])),
                        pct(trophyChance(TrophyTableSC.WEAPON[WeaponType.ION_CUTTER.ordinal()])))));
        // The tips paragraph gets the nano point-mode EMP time and siphonSeconds(), which shows
        // "-" when the siphon drains nothing.
        e.addAll(BookContent.paras("sc.manual.world.lineman.tips",
                new Object[][] { { sec(empTicks(ArmorSuit.NANO, EmpMode.POINT)),
                        siphonSeconds(ArmorSuit.NANO) } }));
        e.add(BookEl.link("world.armoured", Lang.tr("sc.manual.world.armoured.title")));
        e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
        e.about(egg);
        return e;
    }

    private static BookEntry marauder(BookChapter c) {
        // Marauder layout mirrors the lineman page, with spawn egg meta 1 and the nano chestplate
        // as fallback icon.
        String name = mobName("marauder");
        ItemStack egg = egg(1);
        BookEntry e = new BookEntry("world.marauder", c, egg != null ? egg : nanoPiece(1), name);
        e.add(BookEl.title(name)).addAll(BookContent.paras("sc.manual.world.marauder"));
        // HP plan value is 24; the text again shows it and its half.
        float hp = stat("com.sc.mob.EntityMarauderSC", "HP", 24.0F);
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.mob.hp", n(hp), n(hp / 2.0F))));
        e.add(BookEl.item(nanoPiece(1), Lang.tr("sc.manual.world.t.armour"),
                Lang.tr("sc.manual.world.mob.armour", suitName(ArmorSuit.NANO),
                        n(stat("com.sc.mob.EntityMarauderSC", "PIECES_MIN", 2.0F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "PIECES_MAX", 4.0F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "RESERVE_MIN", 20.0F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "RESERVE_MAX", 40.0F)))));
        // Chances print as percentages through pct(), so a BLADE_CHANCE of 0.5 shows "50" and 0.3
        // shows "30".
        e.add(BookEl.item(blade(BladeType.NANO), Lang.tr("sc.manual.world.t.weapon"),
                Lang.tr("sc.manual.world.marauder.weapon",
                        pct(stat("com.sc.mob.EntityMarauderSC", "BLADE_CHANCE", 0.5F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "BLADE_DAMAGE", 6.0F)),
                        pct(stat("com.sc.mob.EntityMarauderSC", "ION_CUTTER_CHANCE", 0.3F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "BEAM_DAMAGE", 4.0F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "CLUB_DAMAGE", 4.0F)))));
        // The canyon weight comes first and the plateau weight second, the reverse of the lineman
        // row. Group bounds come from the entity class with plan values 2 and 4.
        e.add(BookEl.item(rock(1), Lang.tr("sc.manual.world.t.where"),
                Lang.tr("sc.manual.world.marauder.where", Integer.valueOf(SpawnRulesSC.CANYON_WEIGHTS[1]),
                        Integer.valueOf(SpawnRulesSC.PLATEAU_WEIGHTS[1]),
                        n(stat("com.sc.mob.EntityMarauderSC", "GROUP_MIN", 2.0F)),
                        n(stat("com.sc.mob.EntityMarauderSC", "GROUP_MAX", 4.0F)))));
        // The bag slot count is read from the entity with a plan value of 9.
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.t.bag"),
                Lang.tr("sc.manual.world.marauder.bag",
                        n(stat("com.sc.mob.EntityMarauderSC", "BAG_SLOTS", 9.0F)))));
        // The scrap chance is the same MobDropsSC.SCRAP_CHANCE field the trophies page reads for
        // its nano scrap row.
        e.add(BookEl.item(loot(1), Lang.tr("sc.manual.world.t.loot"),
                Lang.tr("sc.manual.world.marauder.loot", lootName(1),
                        pct(stat("com.sc.mob.MobDropsSC", "SCRAP_CHANCE", 0.4F)))));
        // Lists the nano piece, nano blade and ion cutter chances, in that order.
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
        // The icon is the nano helmet trophy (piece 0). When trophies are unregistered, the real
        // nano helmet is used instead.
        ItemStack icon = trophy(TrophyTableSC.armorMeta(ArmorSuit.NANO, 0));
        BookEntry e = new BookEntry("world.trophies", c, icon != null ? icon : nanoPiece(0),
                Lang.tr("sc.manual.world.trophies.title"));
        // The first paragraph has no arguments. The second gets the killer share and owner time
        // from MobDropsSC. The third gets the fixed 5% and 1.3 figures plus the nano bad-luck
        // count and its double; a BAD_LUCK_N of 20 would show 20 and 40.
        e.add(BookEl.title(Lang.tr("sc.manual.world.trophies.title")))
                .addAll(BookContent.paras("sc.manual.world.trophies", null,
                        new Object[] { pct(stat("com.sc.mob.MobDropsSC", "KILLER_SHARE", 0.25F)),
                                sec((int) stat("com.sc.mob.MobDropsSC", "OWNER_TICKS", 300.0F)) },
                        new Object[] { pct(0.05F), n(1.3F),
                                Integer.valueOf(TrophyTableSC.BAD_LUCK_N[ArmorSuit.NANO.ordinal()]),
                                Integer.valueOf(TrophyTableSC.BAD_LUCK_N[ArmorSuit.NANO.ordinal()] * 2) }));
        // Warns only when the multiplier is not exactly 1.0. Every chance on this page already
        // includes it, through trophyChance() or wardenTrophyPct().
        if (SubstrateConfigSC.gearDropMultiplier != 1.0F) {
            e.add(BookEl.warn(Lang.tr("sc.manual.world.trophies.mul", n(SubstrateConfigSC.gearDropMultiplier))));
        }
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.trophy"),
                Lang.tr("sc.manual.world.t.chance"), Lang.tr("sc.manual.world.t.from"));
        // Rows follow TrophyTableSC.SHOWN. The name falls back to the trophy key; chance and
        // droppers show "-" when the meta is not covered by trophyChancePct() or trophyDroppers().
        for (int meta : TrophyTableSC.SHOWN) {
            ItemStack real = realOfTrophy(meta);
            String from = trophyDroppers(meta);
            String chance = trophyChancePct(meta);
            t.row(trophy(meta), real != null ? real.func_82833_r() : TrophyTableSC.key(meta),
                    chance == null ? "-" : chance + "%", from == null ? "-" : from);
        }
        e.add(t);
        // The second figure is a "one in N" count: 1/CARRIER_CHANCE, with the divisor floored at
        // 1e-6 so a zero chance cannot divide by zero. A chance of 0.02 gives 50.
        e.add(BookEl.dim(Lang.tr("sc.manual.world.trophies.pe1",
                pct(trophyChance(stat("com.sc.mob.TrophyTableSC", "PE1", 0.02F))),
                n(1.0F / Math.max(1.0E-6F,
                        stat("com.sc.mob.EntityJammerSC", "CARRIER_CHANCE", 0.02F))))));
        // The singular carrier line reads the sentinel's CARRIER_PE1 base chance with a plan value
        // of 0.1.
        e.add(BookEl.dim(Lang.tr("sc.manual.world.trophies.singular",
                mobName("sentinel"), mobName("eclipse"),
                pct(trophyChance(stat("com.sc.mob.EntitySentinelSC", "CARRIER_PE1", 0.1F))))));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.trophies.storm",
                n(1.5F), n(2.5F))));
        // Warden trophy shares are scaled by the gear drop multiplier alone, not through
        // trophyChance(). The last argument is the number of trophies in SHOWN.
        e.add(BookEl.dim(Lang.tr("sc.manual.world.trophies.warden", mobName("breakdownWarden"),
                wardenTrophyPct(0.05F), wardenTrophyPct(0.03F),
                wardenTrophyPct(0.02F),
                Integer.valueOf(TrophyTableSC.SHOWN.length))));
        e.add(BookEl.head(Lang.tr("sc.manual.world.trophyitemshead")));
        e.addAll(BookContent.paras("sc.manual.world.trophyitems"));
        e.add(BookEl.link("world.restore", Lang.tr("sc.manual.world.restore.title")));
        e.add(BookEl.head(Lang.tr("sc.manual.world.loothead")));
        // Loot metas 0 and 1 use hand-written texts. Stolen cargo and metas 3 onward use
        // lootLine(), which appends buyer information for metas 7 to 11.
        e.add(BookEl.item(loot(0), lootName(0), Lang.tr("sc.manual.world.loot.shellFirmware")));
        e.add(BookEl.item(loot(1), lootName(1), Lang.tr("sc.manual.world.loot.nanoScrap",
                pct(stat("com.sc.mob.MobDropsSC", "SCRAP_CHANCE", 0.4F)))));
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.t.bag"),
                Lang.tr("sc.manual.world.loot.bag")));
        e.add(BookEl.item(loot(2), lootName(2), lootLine(2)));
        // Starts at 3 and runs to the end of LOOT_NAMES, so a name appended there gets a row
        // without further changes.
        for (int m = 3; m < LOOT_NAMES.length; m++) e.add(BookEl.item(loot(m), lootName(m), lootLine(m)));
        // Adds a machine row for every recipe that consumes combat loot; the list is empty when
        // the loot item is unregistered.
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
        // Short.MAX_VALUE is 32767, the same wildcard meta that other pages write as a literal.
        if (MobItemsSC.trophy != null) e.about(new ItemStack(MobItemsSC.trophy, 1, Short.MAX_VALUE));
        if (MobItemsSC.combatLoot != null) e.about(new ItemStack(MobItemsSC.combatLoot, 1, Short.MAX_VALUE));
        return e;
    }

    /** Every machine recipe, across all machine types, that takes combat loot as one of its inputs. */
    private static List<MachineRecipe> lootRecipes() {
        // Returns an empty list when the loot item is unregistered, since no input could match it.
        List<MachineRecipe> out = new ArrayList<MachineRecipe>();
        if (MobItemsSC.combatLoot == null) return out;
        // Walks every machine type and every registered recipe of each.
        for (MachineType type : MachineType.values()) {
            for (MachineRecipe r : RecipeRegistry.recipesFor(type)) {
                for (ItemStack in : r.inputs) {
                    // Skips null input slots. The break after the first match keeps a recipe from
                    // being added twice when it takes loot in several slots.
                    if (in == null || in.func_77973_b() != MobItemsSC.combatLoot) continue;
                    out.add(r);
                    break;
                }
            }
        }
        return out;
    }

    // ---- from part 3 ----
    // ---------------------------------------------------- Settlements

    private static BookEntry settlements(BookChapter c)
    {
        // The settlement core is both the icon and the heart part's icon; when it is null, the
        // chapter icon stands in on the entry.
        ItemStack core = core();
        BookEntry e = new BookEntry("world.settlements", c,
                core != null ? core : icon(),
                Lang.tr("sc.manual.world.settlements.title"));
        // hypot(256, 0) is exactly 256, so first is 256. It goes to the second paragraph, after
        // 512, 55 and 224 in the first.
        int first = (int) Math.round(Math.hypot(256.0, 0.0));
        e.add(BookEl.title(Lang.tr("sc.manual.world.settlements.title")))
                .addAll(BookContent.paras("sc.manual.world.settle.about", null,
                        new Object[]{Integer.valueOf(512), Integer.valueOf(55), Integer.valueOf(224)},
                        new Object[]{Integer.valueOf(first)}));
        // A warning when settlement generation is off; the rest of the page still renders.
        if (!SubstrateConfigSC.villages)
        {
            e.add(BookEl.warn(Lang.tr("sc.manual.world.settle.off")));
        }
        e.add(BookEl.dim(Lang.tr("sc.manual.world.settle.old")));

        // Size classes.
        e.add(BookEl.head(Lang.tr("sc.manual.world.settle.sizeshead")));
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.size"),
                Lang.tr("sc.manual.world.t.dome"), Lang.tr("sc.manual.world.t.tuners"),
                Lang.tr("sc.manual.world.t.guards"), Lang.tr("sc.manual.world.t.dock"));
        // Lists only the first three sizes, and needs SettlementSizeSC to have at least three
        // constants. The guards cell shows the sentry count alone, or sentries and seniors through
        // a combined text when seniors is positive.
        for (int i = 0; i < 3; i++)
        {
            SettlementSizeSC s = SettlementSizeSC.values()[i];
            t.row(null, Lang.tr(s.langKey()), span(s.radiusMin, s.radiusMax),
                    span(s.tunersMin, s.tunersMax),
                    s.seniors > 0
                            ? Lang.tr("sc.manual.world.cell.guards",
                            Integer.valueOf(s.sentries), Integer.valueOf(s.seniors))
                            : String.valueOf(s.sentries),
                    Lang.tr(s.dock ? "sc.manual.world.cell.yes" : "sc.manual.world.cell.no"));
        }
        e.add(t);
        // The size note divides the second weight by the third; weights ending {..., 6, 2} show
        // "3". It shows 0 when the array has three or fewer entries or the third is 0, so there is
        // never a division by zero.
        int[] w = SettlementLayoutSC.SIZE_WEIGHTS;
        e.add(BookEl.dim(Lang.tr("sc.manual.world.settle.sizes.note",
                Lang.tr(NpcKindSC.SENTRY.langKey()), Lang.tr(NpcKindSC.SENIOR_WARDEN.langKey()),
                n(w.length > 2 && w[2] > 0 ? (float) w[1] / w[2] : 0f))));

        // The parts of a settlement.
        e.add(BookEl.head(Lang.tr("sc.manual.world.settle.layouthead")));
        e.addAll(BookContent.paras("sc.manual.world.settle.layout"));
        // Eight part rows, each keyed by name. Icons come from the core, showcase metas, the brick
        // rock, the dock and the second showcase block; the towers row has none.
        part(e, core, "heart");
        part(e, showcase(12), "square");
        part(e, showcase(0), "workshops");
        part(e, rock(8), "cells");
        part(e, null, "towers");
        part(e, showcase(15), "gate");
        part(e, dock(1), "dock");
        part(e, showcase2(9), "dispatcher");

        // The settlement core.
        e.add(BookEl.head(Lang.tr("sc.manual.world.settle.corehead"), core));
        // The second core paragraph gets the fixed figure 6.
        e.addAll(BookContent.paras("sc.manual.world.settle.core", null,
                new Object[]{Integer.valueOf(6)}));

        // Protection rules.
        e.add(BookEl.head(Lang.tr("sc.manual.world.settle.ruleshead")));
        // Protection rules in display order. The spawn rule passes 40 and the tuners rule 24 as
        // description arguments; the rest pass none.
        rule(e, new ItemStack(Items.field_151035_b), "break");
        rule(e, new ItemStack(Blocks.field_150486_ae), "use");
        rule(e, new ItemStack(Items.field_151033_d), "fire");
        rule(e, new ItemStack(Blocks.field_150335_W), "explode");
        rule(e, egg(1), "spawn", 40);
        rule(e, BlockBridgeSC.stack(0, 1), "bridge");
        rule(e, new ItemStack(ModBlocks.fieldGeneratorSC), "field");
        rule(e, egg(2), "tuners", 24);
        rule(e, null, "fake");
        e.addAll(BookContent.paras("sc.manual.world.settle.allowed"));

        e.add(BookEl.link("world.tuners", Lang.tr("sc.manual.world.tuners.title")));
        e.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        e.add(BookEl.link("world.trust", Lang.tr("sc.manual.world.trust.title")));
        e.add(BookEl.link("world.wardens", Lang.tr("sc.manual.world.wardens.title")));
        e.add(BookEl.link("world.docks", Lang.tr("sc.manual.world.docks.title")));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.settle.embassies")));
        e.add(BookEl.link("world.embassies", Lang.tr("sc.manual.world.embassies.title")));
        // core may be null; each showcase, decor and glass block is added only when registered,
        // with wildcard meta for the multi-variant blocks.
        e.about(core, rock(8));
        if (SettlementBlocksSC.showcase != null)
        {
            e.about(new ItemStack(SettlementBlocksSC.showcase, 1, 32767));
        }
        if (SettlementBlocksSC.showcase2 != null)
        {
            e.about(new ItemStack(SettlementBlocksSC.showcase2, 1, 32767));
        }
        if (SettlementBlocksSC.decor != null)
        {
            e.about(new ItemStack(SettlementBlocksSC.decor, 1, 32767));
        }
        if (SettlementBlocksSC.glass != null)
        {
            e.about(new ItemStack(SettlementBlocksSC.glass));
        }
        return e;
    }

    private static void part(BookEntry e, ItemStack icon, String key)
    {
        // Builds a part row from sc.manual.world.settle.part.<key> and its ".desc" text.
        e.add(BookEl.item(icon, Lang.tr("sc.manual.world.settle.part." + key),
                Lang.tr("sc.manual.world.settle.part." + key + ".desc")));
    }

    private static void rule(BookEntry e, ItemStack icon, String key, Object... args)
    {
        // With no arguments it calls the one-argument Lang.tr; otherwise it forwards args to fill
        // the description's placeholders.
        String k = "sc.manual.world.settle.rule." + key;
        e.add(BookEl.item(icon, Lang.tr(k), args.length == 0 ? Lang.tr(k + ".desc") : Lang.tr(k + ".desc", args)));
    }

    // ----------------------------------------------------------- Tuners (sub)

    private static BookEntry tuners(BookChapter c)
    {
        // Spawn egg meta 2 is the tuner's and is also used for the egg row below. When eggs are
        // unregistered, the chapter icon replaces it on the entry.
        ItemStack egg = egg(2);
        BookEntry e = new BookEntry("world.tuners", c, egg != null ? egg : icon(),
                Lang.tr("sc.manual.world.tuners.title"));
        // The second paragraph gets the number of element names NpcNamesSC holds.
        e.add(BookEl.title(Lang.tr("sc.manual.world.tuners.title")))
                .addAll(BookContent.paras("sc.manual.world.tuners", null,
                        new Object[]{Integer.valueOf(NpcNamesSC.ELEMENTS.length)}));

        // Tuner HP plan value is 20, shown with its half.
        float hp = stat("com.sc.settle.npc.EntityTunerSC", "HP", 20f);
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.mob.hp", n(hp), n(hp / 2))));
        // The safe-zone row gets the fixed radius 24.
        e.add(BookEl.item(core(), Lang.tr("sc.manual.world.tuners.safe"),
                Lang.tr("sc.manual.world.tuners.safe.desc", Integer.valueOf(24))));

        // Non-guard kinds and how many deals each offers.
        e.add(BookEl.head(Lang.tr("sc.manual.world.tuners.kindshead")));
        // Guard kinds are skipped. Other kinds get their description, plus a deal count only when
        // TradeTableSC lists at least one offer for them.
        for (NpcKindSC k : NpcKindSC.values())
        {
            if (k.guard)
            {
                continue;
            }
            int deals = TradeTableSC.offers(k).size();
            String what = Lang.tr("sc.manual.world.tuners.kind." + k.key);
            e.add(BookEl.item(kindIcon(k), Lang.tr(k.langKey()),
                    deals > 0 ? what + " " + Lang.tr("sc.manual.world.tuners.deals", Integer.valueOf(deals))
                            : what));
        }
        e.add(BookEl.dim(Lang.tr("sc.manual.world.tuners.f3")));

        // The daily cycle.
        int work = (int) stat("com.sc.settle.npc.EntityTunerSC", "WORK_UNTIL", 11500f);
        // Both day boundaries are tick times. clock() renders them with tick 0 at 6:00, so the
        // plan values 11500 and 13500 read 17:30 and 19:30, and the work row always starts at
        // clock(0), 6:00.
        int plaza = (int) stat("com.sc.settle.npc.EntityTunerSC", "PLAZA_UNTIL", 13500f);
        e.add(BookEl.head(Lang.tr("sc.manual.world.tuners.dayhead")));
        e.add(BookEl.item(showcase(0), Lang.tr("sc.manual.world.tuners.day.work"),
                Lang.tr("sc.manual.world.tuners.day.work.desc", clock(0), clock(work))));
        e.add(BookEl.item(core(), Lang.tr("sc.manual.world.tuners.day.plaza"),
                Lang.tr("sc.manual.world.tuners.day.plaza.desc", clock(work), clock(plaza))));
        e.add(BookEl.item(rock(8), Lang.tr("sc.manual.world.tuners.day.night"),
                Lang.tr("sc.manual.world.tuners.day.night.desc", clock(plaza))));
        // Flee radius plan value is 12.
        e.add(BookEl.item(egg(1), Lang.tr("sc.manual.world.tuners.day.flee"),
                Lang.tr("sc.manual.world.tuners.day.flee.desc",
                        n(stat("com.sc.settle.npc.EntityTunerSC", "FLEE_RADIUS", 12f)))));

        e.add(BookEl.head(Lang.tr("sc.manual.world.tuners.talkhead")));
        e.addAll(BookContent.paras("sc.manual.world.tuners.talk"));

        // Showcase meta 14 is the clone capsule. Its name falls back to a fixed tile key, and the
        // row text gets the figure 48.
        ItemStack clone = showcase(14);
        e.add(BookEl.item(clone, clone != null ? clone.func_82833_r()
                        : Lang.tr("tile.siliconage.showcase.cloneCapsule.name"),
                Lang.tr("sc.manual.world.tuners.clone", Integer.valueOf(48))));
        e.add(BookEl.item(egg, egg != null ? egg.func_82833_r() : mobName("tuner"),
                Lang.tr("sc.manual.world.tuners.egg")));
        e.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        e.add(BookEl.link("world.trust", Lang.tr("sc.manual.world.trust.title")));
        e.add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")));
        e.about(egg);
        return e;
    }

    // --------------------------------------------------------------- Trade (sub)

    private static BookEntry trade(BookChapter c)
    {
        // A one-chip stack serves as the icon and the chip row's stack. chips() may return null,
        // so both places check for it.
        ItemStack chip = SettlementItemsSC.chips(1);
        BookEntry e = new BookEntry("world.trade", c, chip != null ? chip : icon(),
                Lang.tr("sc.manual.world.trade.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.trade.title")))
                .addAll(BookContent.paras("sc.manual.world.trade"));
        // The chip row gets the fixed figures 8 and 64.
        e.add(BookEl.item(chip, chip != null ? chip.func_82833_r()
                        : Lang.tr("item.siliconage.creditChip.name"),
                Lang.tr("sc.manual.world.trade.chip",
                        Integer.valueOf(8),
                        Integer.valueOf(64))));

        // The deals, straight from the trade tables.
        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.dealshead")));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.trade.deals.note",
                Integer.valueOf(10))));
        // any stays false unless some non-guard kind has offers, so the "none" note appears only
        // when every table came back empty.
        boolean any = false;
        for (NpcKindSC k : NpcKindSC.values())
        {
            // Guard kinds get an empty list and are skipped like kinds with no offers.
            List<TradeOfferSC> offers = k.guard ? new ArrayList<TradeOfferSC>()
                    : TradeTableSC.offers(k);
            if (offers.isEmpty())
            {
                continue;
            }
            any = true;
            // Each kind with offers gets a heading with its icon and a table of give, get, level
            // and limit.
            e.add(BookEl.head(Lang.tr(k.langKey()), kindIcon(k)));
            BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.give"),
                    Lang.tr("sc.manual.world.t.get"), Lang.tr("sc.manual.world.t.level"),
                    Lang.tr("sc.manual.world.t.limit"));
            for (TradeOfferSC o : offers)
            {
                // One row per offer, in table order. offerIcon(), sides(), outText() and
                // limitText() turn the offer into cells.
                t.row(offerIcon(o), sides(o.in), outText(o), levelName(o.minLevel), limitText(o));
            }
            e.add(t);
            // Only the quartermaster's table gets the embassy-only note.
            if (k == NpcKindSC.QUARTERMASTER)
            {
                e.add(BookEl.dim(Lang.tr("sc.manual.world.trade.embassyOnly")));
            }
        }
        if (!any)
        {
            e.add(BookEl.dim(Lang.tr("sc.manual.world.trade.none")));
        }

        // Power engineer services have prose only; restoring is covered by the linked restore
        // page.
        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.serviceshead"),
                kindIcon(NpcKindSC.POWER_ENGINEER)));
        e.addAll(BookContent.paras("sc.manual.world.trade.services"));
        e.add(BookEl.link("world.restore", Lang.tr("sc.manual.world.restore.title")));

        // Price bands.
        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.priceshead")));
        BookEl p = BookEl.table(Lang.tr("sc.manual.world.t.level"), Lang.tr("sc.manual.world.t.mul"),
                Lang.tr("sc.manual.world.t.example", Integer.valueOf(16)),
                Lang.tr("sc.manual.world.t.can"));
        // Levels 1 to 6; level 0 has no price row here.
        for (int lv = 1; lv <= 6; lv++)
        {
            float m = ReputationSC.priceMultiplier(lv);
            // The example is ceil(16 × multiplier), at least 1. The 1e-6 keeps float noise just
            // above a whole number from rounding up, so 16 × 1.25 stays 20, and 16 × 0.03 = 0.48
            // shows 1.
            p.row(null, levelName(lv), "x" + multiplier(m),
                    String.valueOf(Math.max(1, (int) Math.ceil(16.0 * m - 1e-6))),
                    Lang.tr(ReputationSC.buys(lv)
                            ? "sc.manual.world.cell.buysells" : "sc.manual.world.cell.sells"));
        }
        e.add(p);
        // Rules paragraphs get the fixed figures 10; 64, 1 and 20; and 2.
        e.addAll(BookContent.paras("sc.manual.world.trade.rules",
                new Object[]{Integer.valueOf(10)},
                new Object[]{Integer.valueOf(64), Integer.valueOf(1), Integer.valueOf(20)},
                new Object[]{Integer.valueOf(2)}));

        // Contracts from the pool.
        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.contractshead"), kindIcon(NpcKindSC.ELDER)));
        e.addAll(BookContent.paras("sc.manual.world.trade.contracts",
                new Object[]{Integer.valueOf(3),
                        Integer.valueOf(3)}));
        BookEl ct = BookEl.table(Lang.tr("sc.manual.world.t.contract"),
                Lang.tr("sc.manual.world.t.goal"), Lang.tr("sc.manual.world.t.reward"));
        // Contracts whose key starts with "emb" are left out of this table. A module note is
        // appended only when modulePct is positive.
        for (ContractTableSC.Contract k : ContractTableSC.pool())
        {
            if (k.key.startsWith("emb"))
            {
                continue;
            }
            ct.row(null, Lang.tr("sc.contract." + k.key), String.valueOf(k.target),
                    reward(k.chips, k.reputation)
                            + (k.modulePct > 0
                            ? " " + Lang.tr("sc.manual.world.cell.module", Integer.valueOf(k.modulePct)) : ""));
        }
        // A fixed anchor row follows the pool, with target 1 and reward 20 chips and 50 trust,
        // marked as one-time.
        ct.row(BlockBridgeSC.stack(10, 1), Lang.tr("sc.contract.anchor"), "1",
                reward(20, 50)
                        + " " + Lang.tr("sc.manual.world.cell.once"));
        e.add(ct);
        // The penance row shows a 16-chip stack and the figures 16 and 50, matching the penance
        // gain on the trust page.
        e.add(BookEl.item(SettlementItemsSC.chips(16),
                Lang.tr("sc.manual.world.trade.penance"),
                Lang.tr("sc.manual.world.trade.penance.desc",
                        Integer.valueOf(16),
                        Integer.valueOf(50))));
        // The stolen cargo row uses the same lootLine(2) text as the trophies page.
        e.add(BookEl.item(loot(2), lootName(2), lootLine(2)));

        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.f4head")));
        // days(24000L) is 1 day; the third paragraph gets 3.
        e.addAll(BookContent.paras("sc.manual.world.trade.f4",
                null, new Object[]{days(24000L)}, new Object[]{Integer.valueOf(3)}));

        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.f5head")));
        // The F5 trade paragraph names the armourer and the figure 3.
        e.addAll(BookContent.paras("sc.manual.world.trade.f5",
                null, new Object[]{Lang.tr(NpcKindSC.ARMOURER.langKey()), Integer.valueOf(3)}));

        e.add(BookEl.link("world.caravans", Lang.tr("sc.manual.world.caravans.title")));
        e.add(BookEl.link("world.lithoModule", Lang.tr("sc.manual.world.lithoModule.title")));
        e.add(BookEl.link("world.cosmetics", Lang.tr("sc.manual.world.cosmetics.title")));
        e.add(BookEl.link("world.trust", Lang.tr("sc.manual.world.trust.title")));
        e.add(BookEl.link("world.tuners", Lang.tr("sc.manual.world.tuners.title")));
        e.add(BookEl.link("world.raids", Lang.tr("sc.manual.world.raids.title")));
        e.add(BookEl.link("world.crumbs", Lang.tr("sc.manual.world.crumbs.title")));
        // Both stacks may be null; about() receives them as they are.
        e.about(chip, loot(2));
        return e;
    }

    private static String reward(int chips, int trust)
    {
        // Formats a reward cell from a chip count and a trust amount, in that order.
        return Lang.tr("sc.manual.world.cell.reward", Integer.valueOf(chips), Integer.valueOf(trust));
    }


    static ItemStack offerIcon(TradeOfferSC o)
    {
        // Map deals show the settlement map item when it is registered, whatever their out field
        // holds.
        if (o.outKind == 2 && SettlementItemsSC.settlementMap != null)
        {
            return new ItemStack(SettlementItemsSC.settlementMap);
        }
        // Only item deals (kind 0) with an output have an output icon; every other kind starts
        // from null.
        ItemStack s = o.outKind == 0 && o.out != null ? o.out.display() : null;
        // For sell offers, or when there is no output icon, the first input's display is used. If
        // that input is missing, s keeps its earlier value, which may be null.
        if (s == null || o.sell())
        {
            s = o.in.length > 0 && o.in[0] != null ? o.in[0].display() : s;
        }
        return s;
    }

    static String sides(TradeOfferSC.Ingredient[] in)
    {
        // Joins every input, chips included, from the first.
        return sides(in, 0, false);
    }

    /**
     * from is clamped at 0, and a null array yields "". Null entries, and chip entries when
     * noChips is set, are skipped. Separators go only between kept items, so [chips, A, null, B]
     * from index 1 gives "A + B".
     */
    private static String sides(TradeOfferSC.Ingredient[] in, int from, boolean noChips)
    {
        StringBuilder sb = new StringBuilder();
        for (int k = Math.max(0, from); in != null && k < in.length; k++)
        {
            TradeOfferSC.Ingredient i = in[k];
            if (i == null || noChips && i.isChips())
            {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : " + ").append(side(i));
        }
        return sb.toString();
    }

    private static String side(TradeOfferSC.Ingredient i)
    {
        // Chip ingredients print as a chip count only.
        if (i.isChips())
        {
            return Lang.tr("sc.manual.world.cell.chips", Integer.valueOf(i.count));
        }
        // Suit and trophy matchers print their group text in place of a count.
        String any = matcherText(i);
        if (any != null)
        {
            return any;
        }
        // Plain ingredients print as count and name; the name falls back to the ingredient's ore
        // string, then to "?".
        ItemStack s = i.display();
        return Lang.tr("sc.manual.world.cell.count", Integer.valueOf(i.count),
                s != null ? s.func_82833_r() : i.ore != null ? i.ore : "?");
    }

    /** null for a plain item; suits and trophy sets get a group label. */
    private static String matcherText(TradeOfferSC.Ingredient i)
    {
        // Both members are read reflectively through member(), so ingredients that lack them give
        // null and fall through to plain item text.
        Object suit = member(i, "suit");
        if (suit instanceof ArmorSuit)
        {
            return Lang.tr("sc.manual.world.cell.piece", suitName((ArmorSuit) suit));
        }
        // An ingredient without metas yields an empty array, which means "not a trophy group".
        int[] metas = metasOf(i);
        return metas.length == 0 ? null : trophyGroup(metas);
    }

    private static int[] metasOf(TradeOfferSC.Ingredient i)
    {
        Object m = member(i, "metas");
        // Any member value other than an int array counts as no metas.
        return m instanceof int[] ? (int[]) m : new int[0];
    }

    /** Four trophies of one suit read as a suit piece; otherwise the trophy names are listed. */
    static String trophyGroup(int[] metas)
    {
        // pieces starts true only for exactly four metas, and each meta must lie in 0-15 and map
        // to the same suit as the one before it. Four metas whose levels are all QUANTUM give the
        // quantum piece text; {0, 1, 2, 20} fails at 20 and lists the four trophy names instead.
        ArmorSuit level = null;
        boolean pieces = metas.length == 4;
        for (int m : metas)
        {
            // Metas outside 0-15 are not armour trophies and count as having no suit.
            ArmorSuit s = m >= 0 && m < 16 ? TrophyTableSC.level(m) : null;
            pieces &= s != null && (level == null || level == s);
            // level holds the last suit seen, so after the loop it is the shared suit whenever
            // pieces is still true.
            level = s;
        }
        if (pieces && level != null)
        {
            return Lang.tr("sc.manual.world.cell.trophypiece", suitName(level));
        }
        // Names come from the trophy stack when it is registered, otherwise from
        // TrophyTableSC.key().
        StringBuilder sb = new StringBuilder();
        for (int m : metas)
        {
            ItemStack t = trophy(m);
            sb.append(sb.length() == 0 ? "" : ", ")
                    .append(t != null ? t.func_82833_r() : TrophyTableSC.key(m));
        }
        return sb.toString();
    }

    private static Object member(Object o, String name)
    {
        // A null target gives null at once.
        if (o == null)
        {
            return null;
        }
        try
        {
            // Tries a public field first, then a public no-argument method. Any failure, including
            // a missing member or an exception from the getter, ends in null.
            return o.getClass().getField(name).get(o);
        }
        catch (Throwable e)
        {
            try
            {
                return o.getClass().getMethod(name).invoke(o);
            }
            catch (Throwable t)
            {
                return null;
            }
        }
    }

    private static int chipsOf(TradeOfferSC o)
    {
        // Adds up the counts of every chip input, skipping nulls. Inputs of 5 chips, an item and 3
        // chips give 8.
        int n = 0;
        for (TradeOfferSC.Ingredient i : o.in)
        {
            n += i != null && i.isChips() ? i.count : 0;
        }
        return n;
    }

    static String outText(TradeOfferSC o)
    {
        // Kinds 1 and 2 are checked before the reflected OUT_CHARGE and OUT_RESTORE, so if either
        // of those read as 1 or 2 the earlier branch would win.
        if (o.outKind == 1)
        {
            return Lang.tr("sc.manual.world.cell.trust", Integer.valueOf(o.outAmount));
        }
        if (o.outKind == 2)
        {
            return SettlementItemsSC.settlementMap != null
                    ? new ItemStack(SettlementItemsSC.settlementMap).func_82833_r()
                    : Lang.tr("item.siliconage.settlementMap.name");
        }
        if (o.outKind == OUT_CHARGE)
        {
            return Lang.tr("sc.manual.world.cell.charged");
        }
        if (o.outKind == OUT_RESTORE)
        {
            return Lang.tr("sc.manual.world.cell.restored");
        }
        // Item deals and any unlisted kind print their output ingredient, or "?" when there is
        // none.
        return o.out == null ? "?" : side(o.out);
    }

    static String limitText(TradeOfferSC o)
    {
        // Limits of 1000 and above read as unlimited.
        if (o.limit >= 1000)
        {
            return Lang.tr("sc.manual.world.cell.nolimit");
        }
        // A global offer with a period of 7 days or more is worded per week, a shorter global one
        // per day, and a non-global one per day whatever its period.
        String k = o.global
                ? (o.periodDays >= 7 ? "sc.manual.world.cell.week.global" : "sc.manual.world.cell.day.global")
                : "sc.manual.world.cell.day";
        return Lang.tr(k, Integer.valueOf(o.limit));
    }

    public static String levelName(int level)
    {
        // Clamps level into the range of LEVEL_KEYS, so -3 names level 0 and anything past the end
        // names the last level.
        return Lang.tr("sc.settle.rep."
                + ReputationSC.LEVEL_KEYS[Math.max(0, Math.min(ReputationSC.LEVEL_KEYS.length - 1, level))]);
    }

    // ---- from part 4 ----

    // -- trust --

    private static BookEntry trust(BookChapter c) {
        // kindIcon(ELDER) is core(), which is null when the core is unregistered; the chapter icon
        // covers that case. The call is made twice, building two stacks.
        BookEntry e = new BookEntry("world.trust", c, kindIcon(NpcKindSC.ELDER) != null
                ? kindIcon(NpcKindSC.ELDER) : icon(), Lang.tr("sc.manual.world.trust.title"));
        // The second paragraph gets the trust bounds -1000 and 5000.
        e.add(BookEl.title(Lang.tr("sc.manual.world.trust.title")))
                .addAll(BookContent.paras("sc.manual.world.trust", null,
                        new Object[]{-1000, 5000}));

        // The ladder.
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.level"), Lang.tr("sc.manual.world.t.points"),
                Lang.tr("sc.manual.world.t.opens"), Lang.tr("sc.manual.world.t.prices"));
        // Seven rows, levels 0 to 6. Level 0 shows "-" for prices. LEVEL_KEYS is indexed directly
        // here without the clamping levelName() applies, so it needs at least seven keys.
        for (int lv = 0; lv <= 6; lv++)
            t.row(null, levelName(lv), levelRange(lv),
                    Lang.tr("sc.manual.world.trust.opens." + ReputationSC.LEVEL_KEYS[lv]),
                    lv == 0 ? "-" : "x" + multiplier(ReputationSC.priceMultiplier(lv)));
        e.add(t);

        // How it rises.
        e.add(BookEl.head(Lang.tr("sc.manual.world.trust.uphead")));
        ItemStack chip = SettlementItemsSC.chips(1);
        // Each gain row passes its figures to a key under sc.manual.world.trust.up. The trade row
        // gets 1 and 20.
        gain(e, chip, "trade", 1, 20);
        int[] k = ReputationSC.KILL_BY_SUIT;
        // Kill trust per suit. Indices 1 and 2 are clamped to the last index, so a two-entry
        // KILL_BY_SUIT {a, b} shows a, b, b, b. The fourth value is always the final entry, and 48
        // and 20 frame the list.
        gain(e, nanoPiece(1), "kill", 48,
                k[0], k[Math.min(1, k.length - 1)],
                k[Math.min(2, k.length - 1)], k[k.length - 1], 20);
        gain(e, kindIcon(NpcKindSC.ELDER), "contract", 10, 40);
        gain(e, loot(2), "cargo", 15);
        gain(e, chip, "pass", 20, 8);
        gain(e, SettlementItemsSC.chips(16), "penance", 16, 50);
        gain(e, BlockBridgeSC.stack(10, 1), "anchor", 50, 20);
        // The embassy row gets 599 and the name of trust level 4.
        gain(e, EmbassyItemsSC.finder(1), "embassy", 599, levelName(4));

        e.add(BookEl.head(Lang.tr("sc.manual.world.trust.downhead")));
        // Whether guards turn hostile on violations. It feeds provokes() in the table and picks
        // the aggro paragraph below.
        boolean rule = SubstrateConfigSC.guardsAggroOnViolations;
        BookEl v = BookEl.table(Lang.tr("sc.manual.world.t.violation"),
                Lang.tr("sc.manual.world.t.trust"), Lang.tr("sc.manual.world.t.guards"));
        // One row per violation key. Block kinds list the penalty at steps 1, 2 and 3; kind 7 gets
        // its kill-cost text with the step-1 penalty and 10; every other kind shows the step-1
        // penalty alone.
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
            // Kind 7 marks the player an enemy for days(72000L), 3 days. Other kinds either
            // provoke guards for their aggro time or only warn, as provokes() decides at step 3
            // with the config rule.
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
        // sec(1200) is 60 seconds. The second paragraph gets -50 and the same 3-day span.
        e.addAll(BookContent.paras("sc.manual.world.trust.down",
                new Object[]{sec(1200),
                        ViolationRulesSC.penalty(0, 2),
                        ViolationRulesSC.penalty(0, 3)},
                new Object[]{-50,
                        days(72000L)}));
        // The aggro paragraph follows the same config rule as the table's guard column.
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
        // The point bands are literals here rather than read from ReputationSC. Level 1 is "below
        // 0", and level 6 and any larger value read "1000+".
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
        // Unlike rule(), it always calls the argument-taking Lang.tr, even when args is empty.
        String k = "sc.manual.world.trust.up." + key;
        e.add(BookEl.item(icon, Lang.tr(k), Lang.tr(k + ".desc", args)));
    }

    // -- wardens --

    /** The warden suit rows: plating, regeneration, heat, shield and fight length. */
    private static void wardenSuit(BookEntry e) {
        // Builds the suit section inside wardens(), after the weapon rows.
        e.add(BookEl.head(Lang.tr("sc.manual.world.wardens.suithead")));
        // Absorbed share for each rank's suit set, nano, quantum, exo and singular, with
        // setPoints' flag false, then the player-equivalent set units for exo and singular.
        e.add(BookEl.item(nanoPiece(1), Lang.tr("sc.manual.world.wardens.suit.plating"),
                Lang.tr("sc.manual.world.wardens.suit.plating.desc",
                        pct(MobArmorMathSC.absorbShare(WardenSuitSC.setPoints(ArmorSuit.NANO, false))),
                        pct(MobArmorMathSC.absorbShare(WardenSuitSC.setPoints(ArmorSuit.QUANTUM, false))),
                        pct(MobArmorMathSC.absorbShare(WardenSuitSC.setPoints(ArmorSuit.EXO, false))),
                        pct(MobArmorMathSC.absorbShare(WardenSuitSC.setPoints(ArmorSuit.SINGULAR, false))),
                        n(WardenSuitSC.playerSetUnits(ArmorSuit.EXO)),
                        n(WardenSuitSC.playerSetUnits(ArmorSuit.SINGULAR)))));
        // Regen heal per suit, then sec(200) (10 seconds) and the fixed shares 1% and 5%.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.wardens.suit.regen"),
                Lang.tr("sc.manual.world.wardens.suit.regen.desc",
                        n(WardenSuitSC.regenHeal(ArmorSuit.NANO)),
                        n(WardenSuitSC.regenHeal(ArmorSuit.QUANTUM)),
                        n(WardenSuitSC.regenHeal(ArmorSuit.EXO)),
                        n(WardenSuitSC.regenHeal(ArmorSuit.SINGULAR)),
                        sec(200),
                        pct(0.01f),
                        pct(0.05f))));
        // Heat figures 15, 35, 3 and 50 are fixed.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.wardens.suit.heat"),
                Lang.tr("sc.manual.world.wardens.suit.heat.desc",
                        15, 35,
                        3, 50)));
        // The shield row gets 3 formatted by n().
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
        // Fight length against the reference blow at factor 1, rounded to whole seconds before
        // n(), so 12.6 shows "13".
        return n(Math.round(WardenSuitSC.fightSeconds(rank, WardenSuitSC.REF_BLOW, 1f, pulsed)));
    }

    /** The wardens entry. */
    private static BookEntry wardens(BookChapter c) {
        // Spawn egg meta 3 is the warden's; the nano helmet stands in when eggs are unregistered.
        ItemStack egg = egg(3);
        BookEntry e = new BookEntry("world.wardens", c, egg != null ? egg : nanoPiece(0),
                Lang.tr("sc.manual.world.wardens.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.wardens.title")))
                .addAll(BookContent.paras("sc.manual.world.wardens"));

        // The ranks and where they serve.
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.rank"), Lang.tr("sc.manual.world.t.armour"),
                Lang.tr("sc.manual.world.t.reserve"), Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.t.where"));
        // Sentry row: nano four-piece text, reserve from EntityWardenSC, HP with a plan value of
        // 60, and the sizes that field sentries.
        t.row(nanoPiece(1), Lang.tr(NpcKindSC.SENTRY.langKey()),
                Lang.tr("sc.manual.world.cell.suit4", suitName(ArmorSuit.NANO)),
                n(EntityWardenSC.reserveOf(NpcKindSC.SENTRY)),
                n(stat("com.sc.settle.npc.EntityWardenSC", "SENTRY_HP", 60f)), sizesWith(false));
        // Senior row: quantum suit with the helium variant of the text, and the sizes that field
        // seniors.
        t.row(new ItemStack(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[1]),
                Lang.tr(NpcKindSC.SENIOR_WARDEN.langKey()),
                Lang.tr("sc.manual.world.cell.suit4.helium", suitName(ArmorSuit.QUANTUM)),
                n(EntityWardenSC.reserveOf(NpcKindSC.SENIOR_WARDEN)),
                n(stat("com.sc.settle.npc.EntityWardenSC", "SENIOR_HP", 70f)), sizesWith(true));
        // Captain row: exo suit, HP plan value 80, and the sizes from captainSizes(), including
        // their chance percentages.
        t.row(new ItemStack(ModItems.ARMOR.get(ArmorSuit.EXO)[1]),
                Lang.tr(NpcKindSC.CAPTAIN.langKey()),
                Lang.tr("sc.manual.world.cell.suit4.helium", suitName(ArmorSuit.EXO)),
                n(EntityWardenSC.reserveOf(NpcKindSC.CAPTAIN)),
                n(stat("com.sc.settle.npc.EntityWardenSC", "CAPTAIN_HP", 80f)), captainSizes());
        // Names every size flagged as having a commandant, comma-separated; the string stays empty
        // when none is flagged.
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
        // The senior's aim time comes from EntityWardenSC with a plan value of 20 ticks, shown as
        // 1 second.
        e.add(BookEl.item(blade(BladeType.QUANTUM), Lang.tr(NpcKindSC.SENIOR_WARDEN.langKey()),
                Lang.tr("sc.manual.world.wardens.weapon.senior",
                        blade(BladeType.QUANTUM).func_82833_r(), MobCombatSC.BLADE[BladeType.QUANTUM.ordinal()],
                        weapon(WeaponType.PLASMA_RIFLE).func_82833_r(), MobCombatSC.BEAM[WeaponType.PLASMA_RIFLE.ordinal()],
                        sec((int) stat("com.sc.settle.npc.EntityWardenSC", "SENIOR_AIM_TICKS", 20f)))));
        // Captain heavy-blow figures: windup, blow and cooldown, with plan values 20, 5 and 100
        // ticks.
        e.add(BookEl.item(blade(BladeType.EXO), Lang.tr(NpcKindSC.CAPTAIN.langKey()),
                Lang.tr("sc.manual.world.wardens.weapon.captain",
                        blade(BladeType.EXO).func_82833_r(),
                        n(stat("com.sc.settle.npc.EntityWardenSC", "CAPTAIN_BLADE", 10f)),
                        sec((int) stat("com.sc.settle.npc.EntityWardenSC", "HEAVY_WINDUP", 20f)),
                        n(stat("com.sc.settle.npc.EntityWardenSC", "HEAVY_BLOW", 5f)),
                        sec((int) stat("com.sc.settle.npc.EntityWardenSC", "HEAVY_COOLDOWN", 100f)))));
        // When the mob EMP gun is allowed, the commandant text names its range; otherwise the
        // "off" text is used.
        String immune = EmpMobGunSC.allowed()
                ? Lang.tr("sc.manual.world.wardens.emp.commandant",
                        n(stat("com.sc.settle.npc.EntityWardenSC", "COMMANDANT_RANGE_OUT", 8f)))
                : Lang.tr("sc.manual.world.wardens.emp.commandant.off");
        // The immunity sentence is appended after a space to the commandant weapon text.
        e.add(BookEl.item(blade(BladeType.SINGULAR), Lang.tr(NpcKindSC.COMMANDANT.langKey()),
                Lang.tr("sc.manual.world.wardens.weapon.commandant",
                        blade(BladeType.SINGULAR).func_82833_r(),
                        n(stat("com.sc.settle.npc.EntityWardenSC", "COMMANDANT_BLADE", 12f)),
                        n(stat("com.sc.settle.npc.EntityWardenSC", "PLAZA_STAY", 7f)))
                        + " " + immune));
        // The suit section goes here, between the weapons and the work section.
        wardenSuit(e);

        // Their charging, patrols and help.
        e.add(BookEl.head(Lang.tr("sc.manual.world.wardens.workhead")));
        // Showcase meta 13 is the charging pad. Its thresholds are shares shown as percentages,
        // 0.3 and 0.9 by plan.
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
        // minutes(6000) is 5 minutes. The leash figures come from ViolationRulesSC.leash() for the
        // outpost and settlement maximum radii and the city radius span. The last paragraph gets
        // the negated step-1 penalty of violation kind 5.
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
        // The clone row gives the regular respawn (5 minutes and 48) and, after a space, the
        // chiefs' respawn from CAPTAIN.respawnTicks().
        e.add(BookEl.item(clone, clone != null ? clone.func_82833_r()
                : Lang.tr("tile.siliconage.showcase.cloneCapsule.name"),
                Lang.tr("sc.manual.world.wardens.clone", minutes(6000),
                        48)
                        + " " + Lang.tr("sc.manual.world.wardens.clone.chiefs",
                        minutes(NpcKindSC.CAPTAIN.respawnTicks()))));
        // Same fight lengths as the suit section but with pulsed set to true.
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
        // Lists sizes in enum order that have at least one sentry, or at least one senior when
        // seniors is true.
        StringBuilder sb = new StringBuilder();
        for (SettlementSizeSC s : SettlementSizeSC.values())
            if (seniors ? s.seniors > 0 : s.sentries > 0)
                sb.append(sb.length() == 0 ? "" : ", ").append(Lang.tr(s.langKey()));
        return sb.toString();
    }

    private static String captainSizes() {
        StringBuilder sb = new StringBuilder();
        // Walks sizes from last to first, so later sizes are named first. A captainPct below 100
        // is added in brackets, so 50 gives "Name (50%)".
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
        // Dock meta 1 is the beacon; without the dock block the bridge stack becomes the icon.
        ItemStack beacon = dock(1);
        BookEntry e = new BookEntry("world.docks", c, beacon != null ? beacon
                : BlockBridgeSC.stack(0, 1), Lang.tr("sc.manual.world.docks.title"));
        String cities = "";
        // Only the first three sizes are checked for a dock, comma-separated into the first
        // paragraph.
        for (int i = 0; i < 3; i++) {
            SettlementSizeSC s = SettlementSizeSC.values()[i];
            if (s.dock) cities += (cities.isEmpty() ? "" : ", ") + Lang.tr(s.langKey());
        }
        // The second paragraph gets the fixed figures 5, 3 and 16.
        e.add(BookEl.title(Lang.tr("sc.manual.world.docks.title")))
                .addAll(BookContent.paras("sc.manual.world.docks",
                        new Object[]{cities}, new Object[]{5, 3, 16}));
        // The dock plate, beacon, dispatcher and station.
        e.add(BookEl.item(dock(0), dockName(0),
                Lang.tr("sc.manual.world.docks.plate")));
        e.add(BookEl.item(beacon, dockName(1),
                Lang.tr("sc.manual.world.docks.beacon",
                        8, 40)));
        // The dispatcher row uses showcase2 meta 9, the same icon kindIcon() gives DISPATCHER.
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
        // sellerLine() returns null when no offer sells capsules, and then nothing is appended.
        String capsuleSeller = sellerLine(capsule);
        e.add(BookEl.item(capsule,
                capsule != null ? capsule.func_82833_r()
                        : Lang.tr("item.siliconage.returnCapsule.name"),
                Lang.tr("sc.manual.world.docks.capsule", sec(200))
                        + (capsuleSeller == null ? "" : " " + capsuleSeller)));
        // A map stack exists only when the map item is registered; the seller lookup needs a
        // stack.
        ItemStack map = SettlementItemsSC.settlementMap == null ? null : new ItemStack(SettlementItemsSC.settlementMap);
        String mapSeller = sellerLine(map);
        e.add(BookEl.item(map, map != null ? map.func_82833_r()
                        : Lang.tr("item.siliconage.settlementMap.name"),
                Lang.tr("sc.manual.world.docks.map", 3)
                        + (mapSeller == null ? "" : " " + mapSeller)));
        // The death row uses a vanilla item at meta 0 and the figures 30 and 32.
        e.add(BookEl.item(new ItemStack(Items.field_151144_bL, 1, 0),
                Lang.tr("sc.manual.world.docks.death"),
                Lang.tr("sc.manual.world.docks.death.desc", 30,
                        32)));

        e.add(BookEl.link("bridge", Lang.tr("sc.manual.bridge.title")));
        e.add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")));
        e.add(BookEl.link("world.flightsBack", Lang.tr("sc.manual.world.flightsBack.title")));
        e.add(BookEl.link("world.substrate", Lang.tr("sc.manual.world.substrate.title")));
        // Every dock variant, through the Forge wildcard meta, is tied to this entry.
        if (SettlementBlocksSC.dock != null) e.about(new ItemStack(SettlementBlocksSC.dock,
                1, OreDictionary.WILDCARD_VALUE));
        e.about(capsule, map);
        return e;
    }

    // ---- from part 5 ----

	// ── EMP vs mobs ─────────────────────────────────────────────────

	private static BookEntry mobEmp(BookChapter c) {
		// The EMP gun is the icon for the mob EMP page.
		BookEntry e = new BookEntry("world.mobemp", c,
				new ItemStack(ModItems.empGun),
				Lang.tr("sc.manual.world.mobemp.title"));
		// Carrier chance shown as "one in N".
		int carrier = Math.round(1f / Math.max(1e-6f,
				stat("com.sc.mob.EntityJammerSC", "CARRIER_CHANCE", 0.02f)));

		// carrier is 1/CARRIER_CHANCE rounded to a whole number, with the divisor floored at 1e-6.
		// A chance of 0.02 gives 50; a zero chance gives 1,000,000 instead of dividing by zero.
		e.add(BookEl.title(Lang.tr("sc.manual.world.mobemp.title")))
		 .addAll(BookContent.paras("sc.manual.world.mobemp",
				new Object[] { mobName("jammer"), carrier, Lang.tr(NpcKindSC.COMMANDANT.langKey()) },
				new Object[] { ConfigSC.empImmunitySeconds }));
		// The warning shows when the mob EMP gun is not allowed.
		if (!EmpMobGunSC.allowed())
			e.add(BookEl.warn(Lang.tr("sc.manual.world.mobemp.off")));

		e.add(BookEl.head(Lang.tr("sc.manual.world.mobemp.warnhead")));
		// Point mode figures: sec(20), sec(160) and sec(300) read 1, 8 and 15 seconds.
		e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.emp.mode.point"),
				Lang.tr("sc.manual.world.mobemp.point",
						sec(20), sec(160), sec(300))));
		// Pulse mode gets 3 seconds, 16, 2 and 5.
		e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.emp.mode.pulse"),
				Lang.tr("sc.manual.world.mobemp.pulse",
						sec(60), 16, 2, n(5f))));
		// The cover row uses a vanilla block icon and the figure 32.
		e.add(BookEl.item(new ItemStack(Blocks.field_150417_aV), Lang.tr("sc.manual.world.mobemp.cover"),
				Lang.tr("sc.manual.world.mobemp.cover.desc", 32)));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.mobemp.rules"),
				Lang.tr("sc.manual.world.mobemp.rules.desc")));

		// Spawn egg meta 5, the jammer, heads the screen section; the shield time sec(600) reads
		// 30 seconds.
		e.add(BookEl.head(Lang.tr("sc.manual.world.mobemp.screenhead"), egg(5)));
		e.addAll(BookContent.paras("sc.manual.world.mobemp.screen",
				new Object[][] {{ mobName("jammer"),
					Lang.tr(EliteModSC.SHIELDED.langKey()),
					sec(600) }}));

		e.add(BookEl.head(Lang.tr("sc.manual.world.mobemp.reactivehead")));
		// When mobs are not valid EMP targets, a dim note with sec(40) precedes the reactive rows.
		if (!SubstrateConfigSC.empMobTargets)
			e.add(BookEl.dim(Lang.tr("sc.manual.world.mobemp.reactive.off", sec(40))));
		// The drone row uses egg meta 7 and joins two mob names.
		e.add(BookEl.item(egg(7),
				mobName("repairDrone") + ", " + mobName("sentryDrone"),
				Lang.tr("sc.manual.world.mobemp.drones")));
		e.add(BookEl.item(egg(9), mobName("nanite"),
				Lang.tr("sc.manual.world.mobemp.swarm",
						n(stat("com.sc.mob.EntityNaniteSC", "PULSE_BURN_RADIUS", 5f)))));
		e.add(BookEl.item(egg(11), mobName("mimic"),
				Lang.tr("sc.manual.world.mobemp.mimic",
						sec((int) stat("com.sc.mob.EntityMimicSC", "STUN_TICKS", 60f)))));
		// The shell reboot time is read from EntityHollowShellSC; the shells page reads the same
		// field.
		e.add(BookEl.item(egg(6), mobName("hollowShell"),
				Lang.tr("sc.manual.world.mobemp.reboot",
						sec((int) stat("com.sc.mob.EntityHollowShellSC", "REBOOT_TICKS", 60f)))));

		e.add(BookEl.head(Lang.tr("sc.manual.world.mobemp.breakdownhead"), egg(8)));
		// The breakdown paragraph pairs the executioner's cleave damage with the captain's heavy
		// blow.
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
		// Eggs 4 and 5 are the trooper and jammer. The quantum chestplate stands in as the entry
		// icon.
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
		// Trooper HP is fixed at 40 and 20 here, not read from the entity.
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(40f), n(20f))));
		// The armour row ends with the iron set's total points.
		e.add(BookEl.item(quantumPiece(1), Lang.tr("sc.manual.world.t.armour"),
				Lang.tr("sc.manual.world.trooper.armour",
						suitName(ArmorSuit.QUANTUM),
						n(stat("com.sc.mob.EntityTrooperSC", "RESERVE_DAMAGE_MIN", 40f)),
						n(stat("com.sc.mob.EntityTrooperSC", "RESERVE_DAMAGE_MAX", 70f)),
						pct(stat("com.sc.mob.EntityTrooperSC", "FAULTY_CHANCE", 0.5f)),
						ironPoints())));
		// All trooper weapon figures are read from EntityTrooperSC; the three timing figures are
		// truncated to whole ticks before sec().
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
		// weight() reads SpawnRulesSC.CANYON_WEIGHTS[4]; a missing array or a short one shows 30
		// and records the miss.
		e.add(BookEl.item(rock(1), Lang.tr("sc.manual.world.t.where"),
				Lang.tr("sc.manual.world.trooper.where",
						weight("CANYON_WEIGHTS", 4, 30),
						n(stat("com.sc.mob.EntityTrooperSC", "GROUP_MIN", 1f)),
						n(stat("com.sc.mob.EntityTrooperSC", "GROUP_MAX", 2f)))));
		// The scrap chance here is the trooper's own SCRAP_CHANCE field, not MobDropsSC's.
		e.add(BookEl.item(loot(3), Lang.tr("sc.manual.world.t.loot"),
				Lang.tr("sc.manual.world.renegade.loot",
						lootName(3), pct(
						stat("com.sc.mob.EntityTrooperSC", "SCRAP_CHANCE", 0.5f)))));
		// Quantum piece, quantum blade and plasma rifle chances, through trophyChance().
		e.add(BookEl.item(trophy(TrophyTableSC.weaponMeta(WeaponType.PLASMA_RIFLE)),
				Lang.tr("sc.manual.world.t.trophies"),
				Lang.tr("sc.manual.world.trooper.trophies",
						pct(trophyChance(TrophyTableSC.PIECE[1])),
						pct(trophyChance(TrophyTableSC.BLADE[1])),
						pct(trophyChance(TrophyTableSC.WEAPON[WeaponType.PLASMA_RIFLE.ordinal()])))));

		// Jammer.
		String jammer = mobName("jammer");
		// The defence tier is truncated to an int and used as a 1-based index by defensePct().
		int tier = (int) stat("com.sc.mob.EntityJammerSC", "DEFENSE_TIER", 3f);
		e.add(BookEl.head(jammer, jammerEgg));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(36f), n(18f))));
		// Duration and siphon defence percentages come from EmpMathSC tables at that tier; the
		// shield time sec(600) is 30 seconds.
		e.add(BookEl.item(quantumPiece(1), Lang.tr("sc.manual.world.t.armour"),
				Lang.tr("sc.manual.world.jammer.armour",
						suitName(ArmorSuit.QUANTUM),
						defensePct(EmpMathSC.DEFENSE_DURATION_PCT, tier),
						defensePct(EmpMathSC.DEFENSE_SIPHON_PCT, tier),
						n(stat("com.sc.mob.EntityJammerSC", "RESERVE_DAMAGE_MIN", 40f)),
						n(stat("com.sc.mob.EntityJammerSC", "RESERVE_DAMAGE_MAX", 60f)),
						sec(600))));
		// Jammer timing figures are read separately from the trooper's, with their own plan
		// values.
		e.add(BookEl.item(weapon(WeaponType.PULSE_EMITTER), Lang.tr("sc.manual.world.t.weapon"),
				Lang.tr("sc.manual.world.jammer.weapon",
						weapon(WeaponType.PULSE_EMITTER).func_82833_r(),
						sec((int) stat("com.sc.mob.EntityJammerSC", "AIM_TICKS", 20f)),
						n(stat("com.sc.mob.EntityJammerSC", "BURST", 3f)),
						n(stat("com.sc.mob.EntityJammerSC", "BURST_DAMAGE", 3f)),
						sec((int) stat("com.sc.mob.EntityJammerSC", "BURST_GAP_TICKS", 5f)),
						sec((int) stat("com.sc.mob.EntityJammerSC", "RELOAD_TICKS", 60f)))));
		// The carrier row switches text on whether the mob EMP gun is allowed. The "on" text
		// repeats the one-in-N figure computed the same way as in mobEmp().
		boolean carrierOn = EmpMobGunSC.allowed();
		e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.manual.world.jammer.carrier"),
				carrierOn
						? Lang.tr("sc.manual.world.jammer.carrier.on",
								Math.round(1f / Math.max(1e-6f,
										stat("com.sc.mob.EntityJammerSC", "CARRIER_CHANCE", 0.02f))),
								weapon(WeaponType.ION_CUTTER).func_82833_r())
						: Lang.tr("sc.manual.world.jammer.carrier.off", weapon(WeaponType.ION_CUTTER).func_82833_r())));
		// The keep-distance row ends with the trooper's name, since escorts are troopers.
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.jammer.keep"),
				Lang.tr("sc.manual.world.jammer.keep.desc",
						n(stat("com.sc.mob.EntityJammerSC", "KEEP_MIN", 8f)),
						n(stat("com.sc.mob.EntityJammerSC", "KEEP_MAX", 14f)),
						pct(stat("com.sc.mob.EntityJammerSC", "ESCORT_CHANCE", 0.5f)),
						trooper)));
		e.add(BookEl.item(rock(1), Lang.tr("sc.manual.world.t.where"),
				Lang.tr("sc.manual.world.jammer.where",
						weight("CANYON_WEIGHTS", 5, 15))));
		// Three chances: scrap, module, and carrier module.
		e.add(BookEl.item(loot(3), Lang.tr("sc.manual.world.t.loot"),
				Lang.tr("sc.manual.world.jammer.loot",
						lootName(3),
						pct(stat("com.sc.mob.EntityJammerSC", "SCRAP_CHANCE", 0.4f)),
						pct(stat("com.sc.mob.EntityJammerSC", "MODULE_CHANCE", 0.05f)),
						pct(stat("com.sc.mob.EntityJammerSC", "CARRIER_MODULE_CHANCE", 0.25f)))));
		// The PE1 base chance is read from TrophyTableSC, with a plan value of 0.02, and scaled
		// like the others.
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

		// The renegades page links back to the mob EMP, elites and trophies pages.
		e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
		e.add(BookEl.link("world.elites", Lang.tr("sc.manual.world.elites.title")));
		e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
		e.about(trooperEgg, jammerEgg, loot(3));
		return e;
	}

	// ── Shells and repair drones ────────────────────────────────────

	private static BookEntry shells(BookChapter c) {
		// Eggs 6 and 7 are the hollow shell and repair drone; the exo chestplate stands in as
		// icon.
		ItemStack shellEgg = egg(6);
		ItemStack droneEgg = egg(7);
		BookEntry e = new BookEntry("world.shells", c,
				shellEgg != null ? shellEgg : exoPiece(1),
				Lang.tr("sc.manual.world.shells.title"));
		// The second paragraph gets 24 and the shell's leash, with a plan value of 48.
		e.add(BookEl.title(Lang.tr("sc.manual.world.shells.title")))
		 .addAll(BookContent.paras("sc.manual.world.shells", null,
				new Object[] { 24, n(stat("com.sc.mob.EntityHollowShellSC", "LEASH", 48f)) }));

		// The Hollow Shell.
		String shell = mobName("hollowShell");
		e.add(BookEl.head(shell, shellEgg));
		// Shell HP is fixed at 50 and 25.
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(50f), n(25f))));
		// Reserve range and rusty chance come from the entity; the row ends with the iron points.
		e.add(BookEl.item(exoPiece(1), Lang.tr("sc.manual.world.t.armour"),
				Lang.tr("sc.manual.world.shell.armour",
						suitName(ArmorSuit.EXO),
						n(stat("com.sc.mob.EntityHollowShellSC", "RESERVE_DAMAGE_MIN", 70f)),
						n(stat("com.sc.mob.EntityHollowShellSC", "RESERVE_DAMAGE_MAX", 110f)),
						pct(stat("com.sc.mob.EntityHollowShellSC", "RUSTY_CHANCE", 0.3f)),
						ironPoints())));
		// Two blades with their chances and damage, then the bare-fist damage.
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
			// shellHi is GROUP_MAX capped at 2, and shellLo is GROUP_MIN capped at shellHi, so the
			// range never runs backwards. With the plan values 3 and 2, both become 2 and the
			// single-value text is used.
			float shellLo = Math.min(stat("com.sc.mob.EntityHollowShellSC", "GROUP_MIN", 2f), shellHi);
			// Ruin meta 3 is the node icon. NODE_WEIGHTS[6] has a plan value of 70.
			e.add(BookEl.item(ruin(3), Lang.tr("sc.manual.world.t.where"), shellLo == shellHi
					? Lang.tr("sc.manual.world.shell.where.one",
							weight("NODE_WEIGHTS", 6, 70), n(shellHi))
					: Lang.tr("sc.manual.world.shell.where",
							weight("NODE_WEIGHTS", 6, 70), n(shellLo), n(shellHi))));
		}
		// Firmware count range and helium cell chance from the shell class.
		e.add(BookEl.item(loot(0), Lang.tr("sc.manual.world.t.loot"),
				Lang.tr("sc.manual.world.shell.loot",
						lootName(0),
						n(stat("com.sc.mob.EntityHollowShellSC", "FIRMWARE_MIN", 1f)),
						n(stat("com.sc.mob.EntityHollowShellSC", "FIRMWARE_MAX", 3f)),
						pct(stat("com.sc.mob.EntityHollowShellSC", "HELIUM_CELL_CHANCE", 0.1f)))));
		// Exo piece, exo blade and quantum blade chances, in that order.
		e.add(BookEl.item(trophy(TrophyTableSC.bladeMeta(BladeType.EXO)),
				Lang.tr("sc.manual.world.t.trophies"),
				Lang.tr("sc.manual.world.shell.trophies",
						pct(trophyChance(TrophyTableSC.PIECE[2])),
						pct(trophyChance(TrophyTableSC.BLADE[2])),
						pct(trophyChance(TrophyTableSC.BLADE[1])))));

		// The Repair Drone.
		String drone = mobName("repairDrone");
		e.add(BookEl.head(drone, droneEgg));
		// Drone HP is fixed at 8 and 4.
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(8f), n(4f))));
		// The patrol chance is read from SpawnRulesSC; the repair figures and orphan time come
		// from the drone class. The tips paragraphs after this get the exo siphon time, then the
		// exo point time from empTicks() and the same durationTicks call with its fifth argument
		// true.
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
		// The shells page links to the ruins, mob EMP and trophies pages.
		e.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));
		e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
		e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
		e.about(shellEgg, droneEgg);
		return e;
	}


    // ---- from part 6 ----

    // world.executioner
    private static BookEntry executioner(BookChapter c) {
        // Egg 8 is the executioner; the exo chestplate stands in as icon.
        String name = mobName("executioner"); ItemStack egg = egg(8);
        BookEntry e = new BookEntry("world.executioner", c, egg != null ? egg : exoPiece(1), name);
        e.add(BookEl.title(name)).addAll(BookContent.paras("sc.manual.world.executioner"));
        // HP is fixed at 70 and 35.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
            Lang.tr("sc.manual.world.mob.hp", n(70f), n(35f))));
        e.add(BookEl.item(exoPiece(1), Lang.tr("sc.manual.world.t.armour"),
            Lang.tr("sc.manual.world.executioner.armour", suitName(ArmorSuit.EXO),
                n(stat("com.sc.mob.EntityExecutionerSC", "RESERVE_DAMAGE_MIN", 100f)),
                n(stat("com.sc.mob.EntityExecutionerSC", "RESERVE_DAMAGE_MAX", 140f)))));
        e.add(BookEl.item(blade(BladeType.EXO), Lang.tr("sc.manual.world.t.weapon"),
            Lang.tr("sc.manual.world.executioner.weapon", blade(BladeType.EXO).func_82833_r(),
                n(stat("com.sc.mob.EntityExecutionerSC", "BLADE_DAMAGE", 11f)))));
        // The windup is read once and shown both in the cleave row and in the tips paragraph.
        int windup = (int) stat("com.sc.mob.EntityExecutionerSC", "WINDUP_TICKS", 20f);
        // Cleave reach, windup, half angle, damage and cooldown, with plan values 3, 20 ticks, 60,
        // 6 and 100 ticks.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.executioner.cleave"),
            Lang.tr("sc.manual.world.executioner.cleave.desc",
                n(stat("com.sc.mob.EntityExecutionerSC", "CLEAVE_REACH", 3f)), sec(windup),
                n(stat("com.sc.mob.EntityExecutionerSC", "CLEAVE_HALF_ANGLE", 60f)),
                n(stat("com.sc.mob.EntityExecutionerSC", "CLEAVE_DAMAGE", 6f)),
                sec((int) stat("com.sc.mob.EntityExecutionerSC", "CLEAVE_COOLDOWN", 100f)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.executioner.elite"),
            Lang.tr("sc.manual.world.executioner.elite.desc")));
        // weight() reads CANYON_WEIGHTS[8] with a plan value of 3. The minimum distance comes from
        // SpawnRulesSC with a plan value of 1000.
        e.add(BookEl.item(rock(1), Lang.tr("sc.manual.world.t.where"),
            Lang.tr("sc.manual.world.executioner.where", weight("CANYON_WEIGHTS", 8, 3),
                n(stat("com.sc.mob.SpawnRulesSC", "EXECUTIONER_MIN_DIST", 1000f)))));
        // The icon is the shield core (loot 6), while the text names exo scrap (loot 4) first and
        // the core second.
        e.add(BookEl.item(loot(6), Lang.tr("sc.manual.world.t.loot"),
            Lang.tr("sc.manual.world.executioner.loot", lootName(4),
                n(stat("com.sc.mob.EntityExecutionerSC", "SCRAP_MIN", 1f)),
                n(stat("com.sc.mob.EntityExecutionerSC", "SCRAP_MAX", 2f)), lootName(6),
                pct(stat("com.sc.mob.EntityExecutionerSC", "CORE_CHANCE", 0.15f)),
                pct(stat("com.sc.mob.EntityExecutionerSC", "HELIUM_CELL_CHANCE", 0.5f)))));
        e.add(BookEl.item(trophy(TrophyTableSC.bladeMeta(BladeType.EXO)), Lang.tr("sc.manual.world.t.trophies"),
            Lang.tr("sc.manual.world.executioner.trophies", pct(trophyChance(TrophyTableSC.PIECE[2])),
                pct(trophyChance(TrophyTableSC.BLADE[2])))));
        // Chest-point EMP time: the same durationTicks call as empTicks() except that the fifth
        // argument is true.
        int chestPoint = EmpMathSC.durationTicks(ArmorSuit.EXO, EmpMode.POINT, false, 0, true, ConfigSC.empDurationMultiplier);
        // Windup goes to the first tips paragraph and the chest time to the second.
        e.addAll(BookContent.paras("sc.manual.world.executioner.tips", new Object[] { sec(windup) }, new Object[] { sec(chestPoint) }));
        e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
        e.add(BookEl.link("world.elites", Lang.tr("sc.manual.world.elites.title")));
        e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
        // Egg and both loot stacks may be null.
        e.about(egg, loot(4), loot(6));
        return e;
    }

    // world.noise
    private static BookEntry noise(BookChapter c) {
        // Eggs 9, 10 and 11 are the swarm, sentry drone and mimic; the swarm egg is the icon.
        ItemStack swarmEgg = egg(9), droneEgg = egg(10), mimicEgg = egg(11);
        BookEntry e = new BookEntry("world.noise", c, swarmEgg != null ? swarmEgg : icon(), Lang.tr("sc.manual.world.noise.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.noise.title"))).addAll(BookContent.paras("sc.manual.world.noise"));

        e.add(BookEl.head(mobName("nanite"), swarmEgg));
        // The swarm row gets a fixed 2 per nanite, then the size range and cap read from the
        // nanite class.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
            Lang.tr("sc.manual.world.swarm.hp", n(2f),
                n(stat("com.sc.mob.EntityNaniteSC", "SWARM_MIN", 6f)),
                n(stat("com.sc.mob.EntityNaniteSC", "SWARM_MAX", 10f)),
                n(stat("com.sc.mob.EntityNaniteSC", "SWARM_CAP", 12f)))));
        // Drain shares print as percentages. The machine cap is cast to long for BookContent.num,
        // which drops any fraction.
        e.add(BookEl.item(quantumPiece(1), Lang.tr("sc.manual.world.swarm.drain"),
            Lang.tr("sc.manual.world.swarm.drain.desc",
                pct(stat("com.sc.mob.EntityNaniteSC", "ARMOUR_DRAIN", 0.02f)),
                n(stat("com.sc.mob.EntityNaniteSC", "ARMOUR_REACH", 2f)),
                n(stat("com.sc.mob.EntityNaniteSC", "MACHINE_REACH", 4f)),
                pct(stat("com.sc.mob.EntityNaniteSC", "MACHINE_DRAIN", 0.02f)),
                BookContent.num((long) stat("com.sc.mob.EntityNaniteSC", "MACHINE_DRAIN_CAP", 2000f)))));
        // Split time and arrow multiplier are both read from the nanite class.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.swarm.split"),
            Lang.tr("sc.manual.world.swarm.split.desc",
                sec((int) stat("com.sc.mob.EntityNaniteSC", "SPLIT_TICKS", 200f)),
                pct(stat("com.sc.mob.EntityNaniteSC", "ARROW_MUL", 0.2f)))));
        e.add(BookEl.item(loot(5), Lang.tr("sc.manual.world.t.loot"),
            Lang.tr("sc.manual.world.swarm.loot", lootName(5),
                pct(stat("com.sc.mob.EntityNaniteSC", "DUST_CHANCE", 0.5f)),
                pct(stat("com.sc.mob.EntityNaniteSC", "TRANSISTOR_CHANCE", 0.04f)),
                pct(stat("com.sc.mob.EntityNaniteSC", "MEMORY_CHIP_CHANCE", 0.01f)))));
        // Canyon weight 9 (plan 5) and node weight 9 (plan 10), each through weight().
        e.add(BookEl.item(rock(1), Lang.tr("sc.manual.world.t.where"),
            Lang.tr("sc.manual.world.swarm.where", weight("CANYON_WEIGHTS", 9, 5), weight("NODE_WEIGHTS", 9, 10))));

        e.add(BookEl.head(mobName("sentryDrone"), droneEgg));
        // Sentry drone HP is fixed at 16; its natural armour is read with a plan value of 6.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
            Lang.tr("sc.manual.world.sentry.hp", n(16f), n(stat("com.sc.mob.EntitySentryDroneSC", "NATURAL_ARMOUR", 6f)))));
        // Beam, reload, searchlight, range and call radius all come from the sentry drone class.
        e.add(BookEl.item(weapon(WeaponType.ION_CUTTER), Lang.tr("sc.manual.world.t.weapon"),
            Lang.tr("sc.manual.world.sentry.weapon", weapon(WeaponType.ION_CUTTER).func_82833_r(),
                n(stat("com.sc.mob.EntitySentryDroneSC", "BEAM_DAMAGE", 4f)),
                sec((int) stat("com.sc.mob.EntitySentryDroneSC", "RELOAD_TICKS", 40f)),
                sec((int) stat("com.sc.mob.EntitySentryDroneSC", "SEARCHLIGHT_TICKS", 20f)),
                n(stat("com.sc.mob.EntitySentryDroneSC", "RANGE", 16f)),
                n(stat("com.sc.mob.EntitySentryDroneSC", "CALL_RADIUS", 24f)))));
        // Ruin meta 0 is the icon; NODE_WEIGHTS[10] has a plan value of 20.
        e.add(BookEl.item(ruin(0), Lang.tr("sc.manual.world.t.where"),
            Lang.tr("sc.manual.world.sentry.where", weight("NODE_WEIGHTS", 10, 20),
                n(stat("com.sc.mob.EntitySentryDroneSC", "HOME_MARGIN", 8f)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.loot"),
            Lang.tr("sc.manual.world.sentry.loot", pct(stat("com.sc.mob.EntitySentryDroneSC", "SENSOR_CHANCE", 0.05f)),
                pct(stat("com.sc.mob.EntitySentryDroneSC", "LENS_CHANCE", 0.01f)),
                pct(stat("com.sc.mob.EntitySentryDroneSC", "CONTROLLER_CHANCE", 0.008f)))));

        e.add(BookEl.head(mobName("mimic"), mimicEgg));
        // Mimic HP is fixed at 40 and 20.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
            Lang.tr("sc.manual.world.mob.hp", n(40f), n(20f))));
        // A crusher machine stack is the sleep row's icon. The wake radius plan value is 3.
        e.add(BookEl.item(BlockMachineSC.stackOf(MachineType.CRUSHER, 1), Lang.tr("sc.manual.world.mimic.sleep"),
            Lang.tr("sc.manual.world.mimic.sleep.desc", n(stat("com.sc.mob.EntityMimicSC", "WAKE_RADIUS", 3f)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.weapon"),
            Lang.tr("sc.manual.world.mimic.weapon", n(stat("com.sc.mob.EntityMimicSC", "CHEW_DAMAGE", 6f)),
                sec((int) stat("com.sc.mob.EntityMimicSC", "CHEW_EVERY", 20f)))));
        // Loot count range and component chance from the mimic class.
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
        // The quantum helmet is the elite page's icon.
        BookEntry e = new BookEntry("world.elites", c, quantumPiece(0), Lang.tr("sc.manual.world.elites.title"));
        // First paragraph: 5, 1, 250, 8 and the executioner's name. Second: an elite commander
        // trooper's name with 2 and 2.5. Third: the elite cap and radius from SpawnRulesSC.
        e.add(BookEl.title(Lang.tr("sc.manual.world.elites.title")))
            .addAll(BookContent.paras("sc.manual.world.elites",
                new Object[] { 5, 1, 250, 8, mobName("executioner") },
                new Object[] { Lang.tr("sc.elite.name", Lang.tr(EliteModSC.COMMANDER.langKey()), mobName("trooper")), n(2f), n(2.5f) },
                new Object[] { n(stat("com.sc.mob.SpawnRulesSC", "ELITE_MAX", 1f)), n(stat("com.sc.mob.SpawnRulesSC", "ELITE_RADIUS", 128f)) }));

        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.modifier"), Lang.tr("sc.manual.world.t.does"));
        // One row per EliteModSC constant in declaration order; eliteLine() writes each
        // description.
        for (EliteModSC m : EliteModSC.values()) t.row(null, Lang.tr(m.langKey()), eliteLine(m));
        e.add(t);

        // The pick note names the jammer with the shielded and veteran modifiers.
        e.add(BookEl.dim(Lang.tr("sc.manual.world.elites.pick",
            mobName("jammer"), Lang.tr(EliteModSC.SHIELDED.langKey()), Lang.tr(EliteModSC.VETERAN.langKey()))));
        e.addAll(BookContent.paras("sc.manual.world.elites.tips",
            new Object[] { Lang.tr(EliteModSC.AVENGER.langKey()), sec(30) },
            new Object[] { Lang.tr(EliteModSC.COMMANDER.langKey()) }));

        ItemStack coordinator = FinaleItemsSC.arenaCoordinator(1);
        // The coordinator name falls back to a fixed item key; its chance is a fixed 2%.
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
        // Each listed modifier passes the figures its text needs. A modifier not named in the
        // switch reaches the default and gets its text with no arguments.
        String k = "sc.manual.world.elite." + m.key;
        switch (m) {
            // The commander's order interval and buff time are read from EliteModSC; the other
            // four figures are fixed.
            case COMMANDER: return Lang.tr(k, sec((int) stat("com.sc.mob.EliteModSC", "ORDER_EVERY_TICKS", 100f)), sec(20), 16, pct(0.2f),
                    sec((int) stat("com.sc.mob.EliteModSC", "ORDER_BUFF_TICKS", 200f)), pct(0.2f));
            case CHARGED:   return Lang.tr(k, pct(0.5f));
            case SHIELDED:  return Lang.tr(k, sec(600));
            // 0.19999999f prints as 20 through pct(): 0.19999999 × 1000 rounds to 200, divided by
            // 10 gives 20.0.
            case VETERAN:   return Lang.tr(k, pct(0.19999999f));
            case REPAIRER:  return Lang.tr(k, n(1f), 8);
            case AVENGER:   return Lang.tr(k, sec(30), n(3f));
            default:        return Lang.tr(k);
        }
    }

    // world.ruins
    private static BookEntry ruins(BookChapter c) {
        // Ruin meta 0 is the icon, with the chapter icon as fallback.
        ItemStack metal = ruin(0);
        BookEntry e = new BookEntry("world.ruins", c, metal != null ? metal : icon(), Lang.tr("sc.manual.world.ruins.title"));
        // The floor range is read from RuinLayoutSC with plan values 30 and 40; the other figures
        // are literals.
        e.add(BookEl.title(Lang.tr("sc.manual.world.ruins.title")))
            .addAll(BookContent.paras("sc.manual.world.ruins",
                new Object[] { 256, 24 },
                new Object[] { 30, 25, 25, 9, n(stat("com.sc.ruin.RuinLayoutSC", "FLOOR_MIN", 30f)), n(stat("com.sc.ruin.RuinLayoutSC", "FLOOR_MAX", 40f)), 48 }));

        // The warning appears when ruins do not generate.
        if (!RuinSC.generates()) e.add(BookEl.warn(Lang.tr("sc.manual.world.ruins.off")));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.ruins.old")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.ruins.nodehead"), ruin(3)));
        // Patrol weights from NODE_WEIGHTS at indices 6, 10, 9 and 1, with plan values 70, 20, 10
        // and 10.
        e.add(BookEl.item(egg(6), Lang.tr("sc.manual.world.ruins.patrols"),
            Lang.tr("sc.manual.world.ruins.patrols.desc",
                mobName("hollowShell"), weight("NODE_WEIGHTS", 6, 70), mobName("sentryDrone"),
                weight("NODE_WEIGHTS", 10, 20), mobName("nanite"), weight("NODE_WEIGHTS", 9, 10), mobName("marauder"), weight("NODE_WEIGHTS", 1, 10))));
        // Node chest count and crumb chance from RuinLootSC; the crumbs page reads the same crumb
        // field.
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.ruins.chests"),
            Lang.tr("sc.manual.world.ruins.node.loot", n(stat("com.sc.ruin.RuinLootSC", "NODE_CHESTS_MIN", 1f)),
                n(stat("com.sc.ruin.RuinLootSC", "NODE_CHESTS_MAX", 3f)), pct(stat("com.sc.ruin.RuinLootSC", "NODE_CRUMB_CHANCE", 0.03f)))));

        e.add(BookEl.head(Lang.tr("sc.manual.world.ruins.lithohead"), ruin(1)));
        // Lithograph residents: mimic and drone count ranges from MapGenLithographSC.
        e.add(BookEl.item(egg(11), Lang.tr("sc.manual.world.ruins.residents"),
            Lang.tr("sc.manual.world.ruins.residents.desc",
                n(stat("com.sc.ruin.MapGenLithographSC", "MIMICS_MIN", 2f)), n(stat("com.sc.ruin.MapGenLithographSC", "MIMICS_MAX", 4f)), mobName("mimic"),
                n(stat("com.sc.ruin.MapGenLithographSC", "DRONES_MIN", 2f)), n(stat("com.sc.ruin.MapGenLithographSC", "DRONES_MAX", 3f)), mobName("sentryDrone"))));
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.ruins.chests"),
            Lang.tr("sc.manual.world.ruins.litho.loot", n(stat("com.sc.ruin.RuinLootSC", "LITHO_CHESTS_MIN", 2f)),
                n(stat("com.sc.ruin.RuinLootSC", "LITHO_CHESTS_MAX", 4f)), pct(stat("com.sc.ruin.RuinLootSC", "LITHO_CHIP_CHANCE", 0.05f)),
                pct(stat("com.sc.ruin.RuinLootSC", "LITHO_MODULE_CHANCE", 0.02f)))));

        e.add(BookEl.head(Lang.tr("sc.manual.world.ruins.blockshead")));
        // One row per name in BlockRuinSC.NAMES. ruinLine() adds live figures for metas 0, 1, 3,
        // 4, 5 and 7.
        for (int m = 0; m < BlockRuinSC.NAMES.length; m++) e.add(BookEl.item(ruin(m), ruinName(m), ruinLine(m)));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.ruins.blocks.note")));

        e.add(BookEl.link("world.shells", Lang.tr("sc.manual.world.shells.title")));
        e.add(BookEl.link("world.noise", Lang.tr("sc.manual.world.noise.title")));
        e.add(BookEl.link("world.terrain", Lang.tr("sc.manual.world.terrain.title")));
        // 32767 is the wildcard meta: every ruin block variant
        if (RuinBlocksSC.ruin != null) e.about(new ItemStack(RuinBlocksSC.ruin, 1, 32767));
        return e;
    }

    // ---- from part 7 ----


    private static BookEntry restore(BookChapter c) {
        // The class-qualified calls go to this same class's helpers. The quantum chestplate trophy
        // is the icon, with the real piece as fallback.
        ItemStack tro = com.sc.manual.BookWorldSC.trophy(TrophyTableSC.armorMeta(ArmorSuit.QUANTUM, 1));
        BookEntry e = new BookEntry("world.restore", c,
                tro != null ? tro : com.sc.manual.BookWorldSC.quantumPiece(1),
                Lang.tr("sc.manual.world.restore.title"));
        // The restore paragraphs get the armourer's name, then sec(100) (5 seconds) and 10,000,
        // then the clot name and 1,000,000.
        e.add(BookEl.title(Lang.tr("sc.manual.world.restore.title")))
         .addAll(BookContent.paras("sc.manual.world.restore",
                 null, new Object[]{Lang.tr(NpcKindSC.ARMOURER.langKey())},
                 new Object[]{sec(100), BookContent.num(10000L)},
                 new Object[]{clotName(), BookContent.num(1000000L)}));

        BookEl t = BookEl.table(
                Lang.tr("sc.manual.world.t.trophy"),
                Lang.tr(NpcKindSC.ARMOURER.langKey()),
                Lang.tr("sc.manual.world.t.level"),
                Lang.tr("sc.manual.world.t.station"));
        // n counts only the rows from armourer restore offers. The two hand-written rows below
        // leave it unchanged, so the "none" note can appear under a table that still holds those
        // two rows.
        int n = 0;
        for (TradeOfferSC o : TradeTableSC.offers(NpcKindSC.ARMOURER)) {
            // Skips offers that are not restores or whose first input is missing. That first input
            // is the trophy; the remaining inputs form the price.
            if (o.outKind != OUT_RESTORE
                    || o.in == null || o.in.length == 0 || o.in[0] == null) continue;
            String want = com.sc.manual.BookWorldSC.matcherText(o.in[0]);
            // Cells: the trophy's display, its group text or the offer's own key, the remaining
            // inputs from index 1, the required level, and the station price.
            t.row(o.in[0].display(),
                  want != null ? want : Lang.tr(o.langKey()),
                  com.sc.manual.BookWorldSC.sides(o.in, 1, false),
                  com.sc.manual.BookWorldSC.levelName(o.minLevel),
                  com.sc.manual.BookWorldSC.stationPrice(o));
            n++;
        }

        /* Singular and the PE upgrade are not trade offers; their rows are
         * written by hand. */
        ItemStack sing = com.sc.manual.BookWorldSC.trophy(TrophyTableSC.armorMeta(ArmorSuit.SINGULAR, 1));
        // Singular restores are not trade offers; this row shows "-" for the armourer and level
        // and gives a clot plus 1,000,000 as the price.
        t.row(sing,
              Lang.tr("sc.manual.world.restore.singular"),
              "-", "-",
              Lang.tr("sc.manual.world.restore.singular.price", clotName(), BookContent.num(1000000L)));
        // Trophy meta 24 is the PE upgrade, priced the same way as the singular row.
        t.row(com.sc.manual.BookWorldSC.trophy(24),
              Lang.tr("sc.manual.world.restore.pe1m"),
              "-", "-",
              Lang.tr("sc.manual.world.restore.pe1m.price", clotName(), BookContent.num(1000000L)));
        e.add(t);
        if (n == 0) {
            e.add(BookEl.dim(Lang.tr("sc.manual.world.restore.none")));
        }
        e.add(BookEl.dim(Lang.tr("sc.manual.world.restore.note")));
        // Spawn egg 2 is the salvager row's icon.
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(2), Lang.tr(NpcKindSC.SALVAGER.langKey()),
                Lang.tr("sc.manual.world.restore.salvager")));
        e.add(BookEl.link("world.trophies", Lang.tr("sc.manual.world.trophies.title")));
        e.add(BookEl.link("world.trade",    Lang.tr("sc.manual.world.trade.title")));
        e.add(BookEl.link("world.tuners",   Lang.tr("sc.manual.world.tuners.title")));
        return e;
    }

    /**
     * Ridges, oxide and rift biomes: relief, riches, danger and inhabitants
     * of each.
     */
    private static BookEntry biomes4(BookChapter c) {
        // Wild glass meta 0 is the icon, with the chapter icon as fallback.
        ItemStack glass = com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.glass, 0);
        BookEntry e = new BookEntry("world.biomes4", c,
                glass != null ? glass : com.sc.manual.BookWorldSC.icon(), Lang.tr("sc.manual.world.biomes4.title"));
        // The paragraphs get 256, 256 and 40, then 8, 1500, 30 and 25.
        e.add(BookEl.title(Lang.tr("sc.manual.world.biomes4.title")))
         .addAll(BookContent.paras("sc.manual.world.biomes4",
                 new Object[]{256, 256, 40},
                 new Object[]{8, 1500, 30, 25}));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.biomes4.old")));

        // These four labels are translated once and reused as the row names in all three biome
        // sections.
        String relief = Lang.tr("sc.manual.world.biomes4.relief");
        String riches = Lang.tr("sc.manual.world.biomes4.riches");
        String danger = Lang.tr("sc.manual.world.biomes4.danger");
        String who    = Lang.tr("sc.manual.world.biomes4.who");
        ItemStack meter = new ItemStack(com.sc.init.ModItems.dosimeter);

        // The ridges section: quartzTurf as heading icon, crystallite for relief, a tantalite ore
        // for riches and egg 18 for inhabitants.
        e.add(BookEl.head(Lang.tr("sc.dim.biome.ridges"), com.sc.manual.BookWorldSC.rock(7)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.rock(0), relief,
                Lang.tr("sc.manual.world.biomes4.ridges.relief", 140, 32)));
        // The ridges ore bonus is the literal 1.5 passed through multiplier(), so it shows "1.5".
        e.add(BookEl.item(com.sc.manual.BookWorldSC.ore(OreEntry.TANTALITE), riches,
                Lang.tr("sc.manual.world.biomes4.ridges.riches", com.sc.manual.BookWorldSC.multiplier(1.5f))));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(18), who, Lang.tr("sc.manual.world.biomes4.ridges.who")));

        e.add(BookEl.head(Lang.tr("sc.dim.biome.oxide"), com.sc.manual.BookWorldSC.rock(3)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.rock(1), relief,
                Lang.tr("sc.manual.world.biomes4.oxide.relief", 64, 80)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.vent, 0), riches,
                Lang.tr("sc.manual.world.biomes4.oxide.riches", 3, 8)));
        // The oxide danger row shows the background level for kind 3.
        e.add(BookEl.item(meter, danger,
                Lang.tr("sc.manual.world.biomes4.oxide.danger",
                n(SubstrateRadiationSC.backgroundLevel(3)))));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(12), who, Lang.tr("sc.manual.world.biomes4.oxide.who")));

        e.add(BookEl.head(Lang.tr("sc.dim.biome.rift"), glass));
        e.add(BookEl.item(glass, relief,
                Lang.tr("sc.manual.world.biomes4.rift.relief", 16, 2, 6, 12, 40, 100)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.glass, 1),
                Lang.tr("sc.manual.world.biomes4.pillar"),
                Lang.tr("sc.manual.world.biomes4.pillar.desc", 2, 160)));
        // The rift danger row shows the background level for kind 4.
        e.add(BookEl.item(meter, danger,
                Lang.tr("sc.manual.world.biomes4.rift.danger",
                n(SubstrateRadiationSC.backgroundLevel(4)))));
        // The rift inhabitant text gets EliteModSC.chancePct(0.0, true).
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(15), who,
                Lang.tr("sc.manual.world.biomes4.rift.who", EliteModSC.chancePct(0.0, true))));

        // The same dim line of biome ids as on the substrate page, again through biomeId() for
        // kinds 2 to 4.
        e.add(BookEl.dim(Lang.tr("sc.manual.world.mp.f4",
                com.sc.manual.BookWorldSC.biomeId(2), com.sc.manual.BookWorldSC.biomeId(3), com.sc.manual.BookWorldSC.biomeId(4))));
        e.add(BookEl.link("world.radiation", Lang.tr("sc.manual.world.radiation.title")));
        e.add(BookEl.link("world.resources4", Lang.tr("sc.manual.world.resources4.title")));
        e.add(BookEl.link("world.terrain",    Lang.tr("sc.manual.world.terrain.title")));
        e.add(BookEl.link("world.eclipse",    com.sc.manual.BookWorldSC.mobName("eclipse")));
        // Every wild glass variant is tied to this entry through the wildcard meta.
        if (SubstrateWildBlocksSC.glass != null) e.about(new ItemStack(SubstrateWildBlocksSC.glass, 1, 32767));
        return e;
    }

    /**
     * Radiation: background level per biome, the sources that add to it and
     * the gear that protects against it. Source levels are rendered from
     * SubstrateRadiationSC.
     */
    private static BookEntry radiation(BookChapter c) {
        // The dosimeter is both the icon and the item for later rows.
        ItemStack meter = new ItemStack(com.sc.init.ModItems.dosimeter);
        BookEntry e = new BookEntry("world.radiation", c, meter, Lang.tr("sc.manual.world.radiation.title"));
        // The second paragraph gets 3.
        e.add(BookEl.title(Lang.tr("sc.manual.world.radiation.title")))
         .addAll(BookContent.paras("sc.manual.world.radiation", null,
                 new Object[]{n(3f)}));

        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.biome"), Lang.tr("sc.manual.world.t.background"));
        // Kinds 0 to 4 in BiomeSubstrateSC.KEYS order. A level of 0 or less prints the "none" text
        // instead of a number.
        for (int k = 0; k < 5; k++) {
            float lv = SubstrateRadiationSC.backgroundLevel(k);
            t.row(com.sc.manual.BookWorldSC.biomeIcon(k), Lang.tr("sc.dim.biome." + BiomeSubstrateSC.KEYS[k]),
                    lv > 0 ? n(lv) : Lang.tr("sc.manual.world.cell.none"));
        }
        e.add(t);

        e.add(BookEl.head(Lang.tr("sc.manual.world.radiation.sourceshead")));
        // The RTG vent (meta 3) row shows its own level, a radius of 12, and that level added to
        // the oxide background (kind 3); levels 1.5 and 2 would show 3.5.
        e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.vent, 3),
                com.sc.manual.BookWorldSC.wildName(SubstrateWildBlocksSC.vent, 3),
                Lang.tr("sc.manual.world.radiation.rtg",
                n(SubstrateRadiationSC.rtgLevel()), 12,
                n(SubstrateRadiationSC.backgroundLevel(3) + SubstrateRadiationSC.rtgLevel()))));
        // The pillar row adds the pillar level to the rift background (kind 4) and uses a radius
        // of 32.
        e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.glass, 1),
                Lang.tr("sc.manual.world.biomes4.pillar"),
                Lang.tr("sc.manual.world.radiation.pillar",
                n(SubstrateRadiationSC.pillarLevel()), 32,
                n(SubstrateRadiationSC.backgroundLevel(4) + SubstrateRadiationSC.pillarLevel()))));
        // The overheated mob's radiation level and radius are read from its class, the same fields
        // its own page shows.
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(12), com.sc.manual.BookWorldSC.mobName("overheated"),
                Lang.tr("sc.manual.world.radiation.overheated",
                n(stat("com.sc.mob.EntityOverheatedSC", "RADIATION_LEVEL", 2f)),
                n(stat("com.sc.mob.EntityOverheatedSC", "RADIATION_RADIUS", 4f)))));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.radiation.blocks")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.radiation.protecthead")));
        e.add(BookEl.item(new ItemStack(com.sc.init.ModItems.leadSuit[1]),
                Lang.tr("sc.manual.world.radiation.lead"), Lang.tr("sc.manual.world.radiation.lead.desc")));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.quantumPiece(2), Lang.tr("sc.manual.world.radiation.suits"),
                Lang.tr("sc.manual.world.radiation.suits.desc")));
        e.add(BookEl.item(new ItemStack(com.sc.init.ModBlocks.fieldGeneratorSC),
                Lang.tr("sc.manual.world.radiation.field"), Lang.tr("sc.manual.world.radiation.field.desc")));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.core(), Lang.tr("sc.manual.world.radiation.dome"),
                Lang.tr("sc.manual.world.radiation.dome.desc")));
        // The shower row gets 2.
        e.add(BookEl.item(new ItemStack(com.sc.init.ModBlocks.shower), Lang.tr("sc.manual.world.radiation.shower"),
                Lang.tr("sc.manual.world.radiation.shower.desc", n(2f))));

        e.add(BookEl.dim(Lang.tr("sc.manual.world.radiation.exo")));
        e.add(BookEl.link("radiation",       Lang.tr("sc.manual.safety.radiationhead")));
        e.add(BookEl.link("world.biomes4",   Lang.tr("sc.manual.world.biomes4.title")));
        e.add(BookEl.link("world.haze",      Lang.tr("sc.manual.world.haze.title")));
        return e;
    }

    /**
     * The substrate's resource families: vent variants, geode drops, flora
     * and glass.
     */
    private static BookEntry resources4(BookChapter c) {
        ItemStack vent = com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.vent, 0);
        BookEntry e = new BookEntry("world.resources4", c, vent != null ? vent
                : com.sc.manual.BookWorldSC.icon(), Lang.tr("sc.manual.world.resources4.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.resources4.title")))
         .addAll(BookContent.paras("sc.manual.world.resources4"));

        e.add(BookEl.head(Lang.tr("sc.manual.world.resources4.ventshead"), vent));
        // One row per vent name, with its name and line built by wildName() and wildLine().
        for (int m = 0; m < SubstrateWildBlocksSC.VENT_NAMES.length; m++) {
            e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.vent, m), com.sc.manual.BookWorldSC.wildName(SubstrateWildBlocksSC.vent, m),
                    com.sc.manual.BookWorldSC.wildLine(SubstrateWildBlocksSC.vent, m)));
        }
        e.add(BookEl.dim(Lang.tr("sc.manual.world.resources4.vents.note")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.resources4.geodehead"), com.sc.manual.BookWorldSC.rock(9)));
        // Rock meta 9, monocrystal, is the geode. Its figures 5, 18, 12, 3 and 4 are literals.
        e.add(BookEl.item(com.sc.manual.BookWorldSC.rock(9), com.sc.manual.BookWorldSC.rockName(9),
                Lang.tr("sc.manual.world.resources4.geode", 5, 18, 12, 3, 4)));
        // MONO_DROP_MAX is read with the int 3 widened to a float plan value; the minimum is a
        // fixed 1.
        e.add(BookEl.item(ModItems.siliconMaterial.stackOf(SiliconMaterial.METALLURGICAL_SI), Lang.tr("sc.manual.world.t.loot"),
                Lang.tr("sc.manual.world.resources4.geode.drop",
                n(1f),
                n(stat("com.sc.block.BlockSubstrateRockSC", "MONO_DROP_MAX", 3)))));

        e.add(BookEl.head(Lang.tr("sc.manual.world.resources4.florahead"),
                com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.flora, 0)));
        // Flora rows, then glass rows, each from the name arrays in SubstrateWildBlocksSC.
        for (int m = 0; m < SubstrateWildBlocksSC.FLORA_NAMES.length; m++) {
            e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.flora, m), com.sc.manual.BookWorldSC.wildName(SubstrateWildBlocksSC.flora, m),
                    com.sc.manual.BookWorldSC.wildLine(SubstrateWildBlocksSC.flora, m)));
        }
        for (int m = 0; m < SubstrateWildBlocksSC.GLASS_NAMES.length; m++) {
            e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.glass, m), com.sc.manual.BookWorldSC.wildName(SubstrateWildBlocksSC.glass, m),
                    com.sc.manual.BookWorldSC.wildLine(SubstrateWildBlocksSC.glass, m)));
        }

        e.add(BookEl.link("world.biomes4",  Lang.tr("sc.manual.world.biomes4.title")));
        e.add(BookEl.link("world.radiation", Lang.tr("sc.manual.world.radiation.title")));
        e.add(BookEl.link("world.terrain",  Lang.tr("sc.manual.world.terrain.title")));

        // Vent and flora blocks are tied to this entry with wildcard meta when registered; the
        // geode rock stack may be null.
        if (SubstrateWildBlocksSC.vent  != null) e.about(new ItemStack(SubstrateWildBlocksSC.vent, 1, 32767));
        if (SubstrateWildBlocksSC.flora != null) e.about(new ItemStack(SubstrateWildBlocksSC.flora, 1, 32767));
        e.about(com.sc.manual.BookWorldSC.rock(9));
        return e;
    }

    /**
     * The one-line description of a wild block, keyed by its variant name.
     */
    public static String wildLine(Block b, int meta) {
        // When namesOf() returns no names, the singularGlass key is used; an out-of-range meta
        // uses the first name.
        String[] names = SubstrateWildBlocksSC.namesOf(b);
        String name = names.length == 0 ? "singularGlass"
                : names[meta >= 0 && meta < names.length ? meta : 0];
        String k = "sc.manual.world.wild." + name;
        // Vent metas 0, 1 and 2 have their own figures. Every other vent meta, 3 included, gets
        // the RTG text with the live RTG level and the radius 12.
        if (b == SubstrateWildBlocksSC.vent) {
                 if (meta == 0) return Lang.tr(k, 1, 2, 3);
            else if (meta == 1) return Lang.tr(k, 32, 2,
                    n(0.5f),
                    1, 40);
            else if (meta == 2) return Lang.tr(k, 1, 2, sec(120), sec(200), 3, 3, 2);
            else                return Lang.tr(k, 8,
                    n(SubstrateRadiationSC.rtgLevel()),
                    12);
        }
        // Flora meta 1 gets 3 and 4, and other flora metas no figures. Any block that is neither
        // vent nor flora is treated as glass: meta 1 gets 12 and 160, the rest get 2.
        if (b == SubstrateWildBlocksSC.flora) {
            return meta == 1 ? Lang.tr(k, 3, 4) : Lang.tr(k);
        }
        // glass
        return meta == 1 ? Lang.tr(k, 12, 160) : Lang.tr(k, 2);
    }

    /**
     * EMP storms: the cover against them, the mobs they hit and what changes
     * while one is running.
     */
    private static BookEntry storm(BookChapter c) {
        // The EMP gun is the storm page's icon.
        BookEntry e = new BookEntry("world.storm", c,
                new ItemStack(com.sc.init.ModItems.empGun), Lang.tr("sc.manual.world.storm.title"));
        // minutes(3600) and minutes(6000) read 3 and 5; sec(600) is 30 seconds. The second
        // paragraph's tick figures read 20, 40, 3 and 4 seconds, then 2 and 10 seconds.
        e.add(BookEl.title(Lang.tr("sc.manual.world.storm.title")))
         .addAll(BookContent.paras("sc.manual.world.storm",
                 new Object[]{StormRulesSC.chancePct(), com.sc.manual.BookWorldSC.minutes(3600),
                 com.sc.manual.BookWorldSC.minutes(6000), sec(600)},
                 new Object[]{sec(400),
                 sec(800), sec(60),
                 sec(80),
                 2, sec(200)}));
        // The storm warning follows the same config flag as the haze warning.
        if (!SubstrateConfigSC.empStorms) {
            e.add(BookEl.warn(Lang.tr("sc.manual.world.storm.off")));
        }

        e.add(BookEl.head(Lang.tr("sc.manual.world.storm.coverhead")));
        // The roof row gets 3 and 48; the field row formats 15,000.
        e.add(BookEl.item(new ItemStack(Blocks.field_150417_aV), Lang.tr("sc.manual.world.storm.roof"),
                Lang.tr("sc.manual.world.storm.roof.desc", 3, 48)));
        e.add(BookEl.item(new ItemStack(com.sc.init.ModBlocks.fieldGeneratorSC), Lang.tr("sc.manual.world.storm.field"),
                Lang.tr("sc.manual.world.storm.field.desc", BookContent.num(15000L))));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.core(), Lang.tr("sc.manual.world.storm.dome"),
                Lang.tr("sc.manual.world.storm.dome.desc")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.storm.whohead")));
        // Egg 4 fronts the affected mobs row, with a radius of 128.
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(4), Lang.tr("sc.manual.world.storm.mobs"),
                Lang.tr("sc.manual.world.storm.mobs.desc", 128)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(6), com.sc.manual.BookWorldSC.mobName("hollowShell"),
                Lang.tr("sc.manual.world.storm.shell", sec(60))));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(2), Lang.tr("sc.manual.world.storm.spared"),
                Lang.tr("sc.manual.world.storm.spared.desc")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.storm.changeshead")));
        // A Si solar generator stack illustrates the storm's effect on solar power.
        e.add(BookEl.item(ModBlocks.generatorStack(GeneratorType.SOLAR_SI, 1),
                Lang.tr("sc.manual.world.storm.solar"), Lang.tr("sc.manual.world.storm.solar.desc")));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(9), com.sc.manual.BookWorldSC.mobName("nanite"),
                Lang.tr("sc.manual.world.storm.swarm", 3)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(19), com.sc.manual.BookWorldSC.mobName("strider"),
                Lang.tr("sc.manual.world.storm.strider")));

        // The trophy bonus figures 1.5 and 2.5 match those in the trophies page's storm note.
        e.add(BookEl.item(com.sc.manual.BookWorldSC.trophy(TrophyTableSC.armorMeta(ArmorSuit.QUANTUM, 1)),
                Lang.tr("sc.manual.world.t.trophies"), Lang.tr("sc.manual.world.storm.trophies",
                n(1.5f), n(2.5f))));
        e.addAll(BookContent.paras("sc.manual.world.storm.tips"));

        e.add(BookEl.link("world.haze",     Lang.tr("sc.manual.world.haze.title")));
        e.add(BookEl.link("world.noise4",   Lang.tr("sc.manual.world.noise4.title")));
        e.add(BookEl.link("world.mobemp",   Lang.tr("sc.manual.world.mobemp.title")));
        e.add(BookEl.link("world.armoured", Lang.tr("sc.manual.world.armoured.title")));
        return e;
    }

    // =======================================================================
    //  the haze chapter and emission
    // =======================================================================

    /**
     * The haze has its own page, with the emission section below it.
     */
    private static BookEntry haze(BookChapter c) {
        // Silica sand is the haze page's icon; it comes from the material item, so it is not
        // checked for null.
        ItemStack sand = ModItems.siliconMaterial.stackOf(SiliconMaterial.SILICA_SAND);
        BookEntry e = new BookEntry("world.haze", c, sand, Lang.tr("sc.manual.world.haze.title"));
        // minutes(2400) and minutes(3600) read 2 and 3; 24 appears in both paragraphs.
        e.add(BookEl.title(Lang.tr("sc.manual.world.haze.title")))
         .addAll(BookContent.paras("sc.manual.world.haze",
                 new Object[]{StormRulesSC.hazeChancePct(), com.sc.manual.BookWorldSC.minutes(2400),
                 com.sc.manual.BookWorldSC.minutes(3600),
                 24}, new Object[]{24}));
        // The haze shares the storm config flag, so turning storms off also shows this warning.
        if (!SubstrateConfigSC.empStorms) e.add(BookEl.warn(Lang.tr("sc.manual.world.haze.off")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.emissionhead"),
                com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.glass, 1)));
        // The emission paragraphs: 7 and minutes(12000), which is 10, then 3, 2, the eclipse's
        // name and 3.
        e.addAll(BookContent.paras("sc.manual.world.emission",
                new Object[]{7, com.sc.manual.BookWorldSC.minutes(12000)},
                new Object[]{n(3f),
                n(2f), com.sc.manual.BookWorldSC.mobName("eclipse"),
                n(3f)}));

        e.add(BookEl.link("world.storm",    Lang.tr("sc.manual.world.storm.title")));
        e.add(BookEl.link("world.radiation", Lang.tr("sc.manual.world.radiation.title")));
        e.add(BookEl.link("world.eclipse",  com.sc.manual.BookWorldSC.mobName("eclipse")));
        e.add(BookEl.link("world.crumbs",   Lang.tr("sc.manual.world.crumbs.title")));
        return e;
    }


    // ---- from part 8 ----

    private static BookEntry raids(BookChapter c) {
        // The core is the icon, with the chapter icon as fallback.
        ItemStack core = core();
        BookEntry e = new BookEntry("world.raids", c, core != null ? core : icon(),
                Lang.tr("sc.manual.world.raids.title"));
        // clock(13000) reads 19:00 and clock(23000) reads 5:00. The trust level shown is level 3,
        // and the three reaches come from RaidRulesSC.
        e.add(BookEl.title(Lang.tr("sc.manual.world.raids.title")))
         .addAll(BookContent.paras("sc.manual.world.raids",
                new Object[] {clock(13000), clock(23000), levelName(3), RaidRulesSC.reach(0),
                        RaidRulesSC.reach(1), RaidRulesSC.reach(2)},
                new Object[] {10, 5}));
        // The warning shows when raids are off in config.
        if (!SubstrateConfigSC.raids)
            e.add(BookEl.warn(Lang.tr("sc.manual.world.raids.off")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.raids.waveshead"), egg(1)));
        // The table covers the first three settlement sizes.
        SettlementSizeSC[] sizes = new SettlementSizeSC[3];
        // Copies the first three sizes, so both tables below have three size columns.
        System.arraycopy(SettlementSizeSC.values(), 0, sizes, 0, sizes.length);
        // The header row has the wave label plus one column per size.
        String[] heads = new String[sizes.length + 1];
        heads[0] = Lang.tr("sc.manual.world.t.wave");
        for (int i = 0; i < sizes.length; i++) heads[i + 1] = Lang.tr(sizes[i].langKey());
        BookEl t = BookEl.table(heads);
        // Four rows: waves 1 to 3, then wave 3 again with the forced column composition.
        for (int w = 0; w < 4; w++) {
            // The last row repeats the final wave with the column roll forced.
            int wv = Math.min(w, 2);
            // Only the fourth row is the mixed variant, and it uses egg 6 as its icon.
            boolean mixed = (w == 3);
            String[] cells = new String[sizes.length + 1];
            // Labels read "1", "2", then "3: elite" and "3: column" for the last two rows.
            cells[0] = (wv + 1) + (wv < 2 ? "" : ": " + Lang.tr(
                    mixed ? "sc.manual.world.raids.column" : "sc.manual.world.raids.elite"));
            for (int i = 0; i < sizes.length; i++)
                cells[i + 1] = waveText(RaidRulesSC.wave(wv, i, new FixedRoll(mixed ? 0.999F : 0F)));
            // Row icons: egg 6 for the mixed row, egg 1 for wave 1, egg 4 otherwise.
            t.row(egg(mixed ? 6 : (wv == 0 ? 1 : 4)), cells);
        }
        e.add(t);
        // The note gets a fixed 50%.
        e.add(BookEl.dim(Lang.tr("sc.manual.world.raids.waves.note", pct(0.5F))));

        // The fight paragraph gets 24, 40 and minutes(2400), which is 2.
        e.addAll(BookContent.paras("sc.manual.world.raids.fight",
                new Object[][] {{24, 40, minutes(2400)}}));

        // Consequences.
        e.add(BookEl.head(Lang.tr("sc.manual.world.raids.endhead"), SettlementItemsSC.chips(1)));
        BookEl r = BookEl.table(Lang.tr("sc.manual.world.t.size"), Lang.tr("sc.manual.world.t.trust"),
                Lang.tr("sc.manual.world.t.chips"), Lang.tr("sc.manual.world.t.elderchest"));
        // Trust, chips and elder-chest rolls per size. The CHEST_ROLLS index is clamped to its
        // last entry, so a shorter array repeats its final value.
        for (int i = 0; i < sizes.length; i++)
            r.row(null, Lang.tr(sizes[i].langKey()), "+" + RaidRulesSC.rep(i),
                    String.valueOf(RaidRulesSC.chips(i)),
                    String.valueOf(RaidRulesSC.CHEST_ROLLS[
                            Math.min(i, RaidRulesSC.CHEST_ROLLS.length - 1)]));
        e.add(r);
        // The end paragraphs get minutes(12000), 10; minutes(1200), 1; and days(24000L), 1.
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
        // Each group g holds a mob id in g[0] and a count in g[1]. Ids that MobEntitiesSC cannot
        // name print as "?", and groups are comma-separated.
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
        /**
         * Random is Serializable, so the subclass declares its own version id.
         */
        private static final long serialVersionUID = 1L;
        private final float roll;

        /**
         * The fixed seed of 0 also makes every Random method other than nextFloat() give the same
         * sequence on each build.
         */
        FixedRoll(float roll) {
            super(0L);
            this.roll = roll;
        }

        /**
         * Every call returns the same value, so all of wave()'s float rolls see one number.
         */
        @Override
        public float nextFloat() {
            return roll;
        }
    }

    private static BookEntry echo(BookChapter c) {
        // Bridge meta 8 is the portal shield; its name falls back to a fixed tile key.
        ItemStack shield = BlockBridgeSC.stack(8, 1);
        BookEntry e = new BookEntry("world.echo", c, shield, Lang.tr("sc.manual.world.echo.title"));
        // Both paragraphs start with a 10% share, followed by counts and sec(1200) (60 seconds),
        // then minutes(12000) (10).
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
        // Five stacks are gathered up front because each appears in several rows and in about();
        // any of them may be null.
        ItemStack field = stolenField();
        ItemStack solar = campBlock(0);
        ItemStack safe = campBlock(2);
        ItemStack key = RelicItemsSC.relic(0, 1);
        ItemStack warlordEgg = egg(13);

        BookEntry e = new BookEntry("world.camps", c, field != null ? field : icon(),
                Lang.tr("sc.manual.world.camps.title"));
        // Two argument arrays with literal figures and the marauder, warlord and executioner
        // names.
        e.add(BookEl.title(Lang.tr("sc.manual.world.camps.title")))
         .addAll(BookContent.paras("sc.manual.world.camps",
                new Object[] {25, 400, 45, 17},
                new Object[] {mobName("marauder"), 4, 6, mobName("warlord"),
                        30, 1000, mobName("executioner")}));
        // Camps share the ruin generation switch and its warning text.
        if (!RuinSC.generates())
            e.add(BookEl.warn(Lang.tr("sc.manual.world.ruins.off")));

        e.add(BookEl.dim(Lang.tr("sc.manual.world.camps.old")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.camps.fieldhead"), field));
        // The first field paragraph gets 10; the second takes none.
        e.addAll(BookContent.paras("sc.manual.world.camps.field", new Object[] {10}, null));

        // The stolen solar row writes its own key with 4 and 16, the same figures campLine(0)
        // passes.
        e.add(BookEl.item(solar, campName(0), Lang.tr("sc.manual.world.camp.stolenSolar", 4, 16)));

        // A negative meta selects the stolen field in both campName() and campLine().
        e.add(BookEl.item(field, campName(-1), campLine(-1)));

        e.add(BookEl.item(campBlock(1), campName(1), campLine(1)));

        String warlord = mobName("warlord");
        e.add(BookEl.head(warlord, warlordEgg));
        // Warlord HP is fixed at 90 and 45.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.mob.hp", n(90), n(45))));
        e.add(BookEl.item(exoPiece(1), Lang.tr("sc.manual.world.t.armour"), Lang.tr(
                "sc.manual.world.warlord.armour", suitName(ArmorSuit.EXO), suitName(ArmorSuit.QUANTUM),
                n(stat("com.sc.mob.EntityWarlordSC", "RESERVE_DAMAGE_MIN", 80F)),
                n(stat("com.sc.mob.EntityWarlordSC", "RESERVE_DAMAGE_MAX", 100F)))));
        // The warlord's switch range and backstab multiplier come from its class, with plan values
        // 6 and 1.5.
        e.add(BookEl.item(blade(BladeType.QUANTUM), Lang.tr("sc.manual.world.t.weapon"), Lang.tr(
                "sc.manual.world.warlord.weapon", blade(BladeType.QUANTUM).func_82833_r(),
                n(stat("com.sc.mob.EntityWarlordSC", "BLADE_DAMAGE", 8F)),
                weapon(WeaponType.ION_CUTTER).func_82833_r(),
                n(stat("com.sc.mob.EntityWarlordSC", "BEAM_DAMAGE", 4F)),
                n(stat("com.sc.mob.EntityWarlordSC", "SWITCH_RANGE", 6F)),
                n(stat("com.sc.mob.EntityWarlordSC", "BACKSTAB_MUL", 1.5F)))));
        // Relic 0 is the loot icon and name; the scrap count is read from the warlord class.
        e.add(BookEl.item(key, Lang.tr("sc.manual.world.t.loot"), Lang.tr(
                "sc.manual.world.warlord.loot", relicName(0), lootName(3),
                n(stat("com.sc.mob.EntityWarlordSC", "SCRAP", 4F)))));
        // Both trophy bases are read from the warlord class and scaled by trophyChance().
        e.add(BookEl.item(trophy(TrophyTableSC.armorMeta(ArmorSuit.EXO, 1)),
                Lang.tr("sc.manual.world.t.trophies"), Lang.tr("sc.manual.world.warlord.trophies",
                pct(trophyChance(stat("com.sc.mob.EntityWarlordSC", "TROPHY_PIECE", 0.02F))),
                pct(trophyChance(stat("com.sc.mob.EntityWarlordSC", "TROPHY_EXO_CHEST", 0.005F))))));

        e.add(BookEl.head(Lang.tr("sc.manual.world.camps.safehead"), safe));
        e.add(BookEl.item(safe, campName(2), campLine(2)));

        // Safe loot chances from RuinLootSC; the crumbs page reads the same crumb field.
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae),
                Lang.tr("sc.manual.world.camps.safe.loot"),
                Lang.tr("sc.manual.world.camps.safe.loot.desc",
                        pct(stat("com.sc.ruin.RuinLootSC", "CAMP_MODULE_CHANCE", 0.05F)),
                        pct(stat("com.sc.ruin.RuinLootSC", "CAMP_CHIP_CHANCE", 0.03F)),
                        pct(stat("com.sc.ruin.RuinLootSC", "CAMP_CRUMB_CHANCE", 0.05F)))));

        // The return row gets days(72000L), which is 3, and 48.
        e.add(BookEl.item(warlordEgg, Lang.tr("sc.manual.world.camps.return"),
                Lang.tr("sc.manual.world.camps.return.desc", days(72000L), 48)));
        // clock(18000) reads 0:00, since (6 + 18) % 24 is 0.
        e.addAll(BookContent.paras("sc.manual.world.camps.tips", new Object[][] {{clock(18000)}}));

        e.add(BookEl.link("world.renegades", Lang.tr("sc.manual.world.renegades.title")));
        e.add(BookEl.link("world.executioner", mobName("executioner")));
        e.add(BookEl.link("world.crumbs", Lang.tr("sc.manual.world.crumbs.title")));
        e.add(BookEl.link("field", Lang.tr("sc.manual.field.title")));
        e.about(field, warlordEgg, key, ruin(6));
        // Every camp block variant is tied to this entry through the Forge wildcard meta.
        if (CampBlocksSC.camp != null)
            e.about(new ItemStack(CampBlocksSC.camp, 1, net.minecraftforge.oredict.OreDictionary.WILDCARD_VALUE));
        return e;
    }

    /** Describes a camp block by meta; a negative meta means the stolen field. */
    public static String campLine(int meta) {
        // RESERVE_TICKS / 20 is integer division before n(), so 610 ticks would show 30 rather
        // than 30.5.
        if (meta < 0) return Lang.tr("sc.manual.world.camp.stolenField", n(5),
                n(com.sc.tileentity.TileEntityFieldGeneratorSC.RESERVE_TICKS / 20));
        // Metas past the end reuse the last camp name; negative metas never get here.
        String name = CampBlocksSC.CAMP_NAMES[Math.min(
                CampBlocksSC.CAMP_NAMES.length - 1, meta)];
        // Meta 0 gets 4 and 16 and meta 1 the executioner's name and pad units; other metas get no
        // figures.
        if (meta == 0)
            return Lang.tr("sc.manual.world.camp." + name, 4, 16);
        if (meta == 1)
            return Lang.tr("sc.manual.world.camp." + name,
                    mobName("executioner"), n(stat("com.sc.mob.EntityExecutionerSC", "PAD_UNITS", 1F)));
        return Lang.tr("sc.manual.world.camp." + name);
    }

    private static BookEntry vaults(BookChapter c) {
        // Ruin meta 4 is the plating icon. The finder stack exists only when its item is
        // registered.
        ItemStack plating = ruin(4);
        ItemStack sentinelEgg = egg(14);
        ItemStack fragment = RelicItemsSC.relic(1, 1);
        ItemStack finder = RelicItemsSC.ruinFinder == null ? null
                : new ItemStack(RelicItemsSC.ruinFinder);

        BookEntry e = new BookEntry("world.vaults", c, plating != null ? plating : icon(),
                Lang.tr("sc.manual.world.vaults.title"));
        // Plating level, hardness and scrap percentage are read from BlockRuinSC; their int plan
        // values widen to float.
        e.add(BookEl.title(Lang.tr("sc.manual.world.vaults.title")))
         .addAll(BookContent.paras("sc.manual.world.vaults",
                new Object[] {4, 4, 8, 18},
                new Object[] {n(stat("com.sc.block.BlockRuinSC", "PLATING_LEVEL", 3)),
                        n(stat("com.sc.block.BlockRuinSC", "PLATING_HARDNESS", 30)),
                        n(stat("com.sc.block.BlockRuinSC", "PLATING_SCRAP_PCT", 50))}));
        if (!RuinSC.generates())
            e.add(BookEl.warn(Lang.tr("sc.manual.world.ruins.off")));

        // Vault module and crumb chances from RuinLootSC.
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae),
                Lang.tr("sc.manual.world.ruins.chests"),
                Lang.tr("sc.manual.world.vaults.loot",
                        pct(stat("com.sc.ruin.RuinLootSC", "VAULT_MODULE_CHANCE", 0.1F)),
                        pct(stat("com.sc.ruin.RuinLootSC", "VAULT_CRUMB_CHANCE", 0.1F)))));

        String sentinel = mobName("sentinel");
        e.add(BookEl.head(sentinel, sentinelEgg));
        // Sentinel HP is fixed at 100 and 50.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.mob.hp", n(100), n(50))));
        // Senior chance, reserve range, regen rate and regen delay, all from the sentinel class.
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
        // The carrier row reuses the jammer's label and switches on whether the mob EMP gun is
        // allowed.
        e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.manual.world.jammer.carrier"),
                EmpMobGunSC.allowed()
                        ? Lang.tr("sc.manual.world.sentinel.carrier.on",
                                pct(stat("com.sc.mob.EntitySentinelSC", "CARRIER_CHANCE", 0.05F)),
                                n(stat("com.sc.mob.EntitySentinelSC", "EMP_RANGE", 32F)))
                        : Lang.tr("sc.manual.world.sentinel.carrier.off",
                                weapon(WeaponType.ION_CUTTER).func_82833_r())));
        // Press interval, hum time, radius and duration from the sentinel class.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.sentinel.press"), Lang.tr(
                "sc.manual.world.sentinel.press.desc",
                sec((int) stat("com.sc.mob.EntitySentinelSC", "PRESS_EVERY", 600F)),
                sec((int) stat("com.sc.mob.EntitySentinelSC", "PRESS_HUM_TICKS", 60F)),
                n(stat("com.sc.mob.EntitySentinelSC", "PRESS_RADIUS", 6F)),
                sec((int) stat("com.sc.mob.EntitySentinelSC", "PRESS_TICKS", 100F)))));
        e.add(BookEl.item(plating, Lang.tr("sc.manual.world.t.where"), Lang.tr(
                "sc.manual.world.sentinel.where",
                n(stat("com.sc.mob.EntitySentinelSC", "LEASH", 24F)))));
        // Firmware range, sealed relic 2 with its crumb chance, a fixed 2, and the fragment's
        // name.
        e.add(BookEl.item(fragment, Lang.tr("sc.manual.world.t.loot"), Lang.tr(
                "sc.manual.world.sentinel.loot", lootName(0),
                n(stat("com.sc.mob.EntitySentinelSC", "FIRMWARE_MIN", 3F)),
                n(stat("com.sc.mob.EntitySentinelSC", "FIRMWARE_MAX", 5F)),
                relicName(2),
                pct(stat("com.sc.mob.EntitySentinelSC", "CRUMB_CHANCE", 0.25F)),
                n(2), relicName(1))));
        // The piece and blade chances index TrophyTableSC arrays by the SINGULAR ordinals.
        e.add(BookEl.item(trophy(TrophyTableSC.armorMeta(ArmorSuit.SINGULAR, 1)),
                Lang.tr("sc.manual.world.t.trophies"), Lang.tr("sc.manual.world.sentinel.trophies",
                        pct(trophyChance(TrophyTableSC.PIECE[ArmorSuit.SINGULAR.ordinal()])),
                        pct(trophyChance(TrophyTableSC.BLADE[BladeType.SINGULAR.ordinal()])),
                        pct(trophyChance(stat("com.sc.mob.EntitySentinelSC", "CARRIER_PE1", 0.1F))))));
        // days(168000L) is 7 days; 48 is fixed.
        e.add(BookEl.item(sentinelEgg, Lang.tr("sc.manual.world.vaults.return"),
                Lang.tr("sc.manual.world.vaults.return.desc", days(168000L), 48)));
        e.add(BookEl.head(Lang.tr("sc.manual.world.vaults.findhead"), finder));
        e.add(BookEl.item(fragment, relicName(1), relicLine(1)));
        e.add(BookEl.item(finder, finder != null ? finder.func_82833_r()
                        : Lang.tr("item.siliconage.ruinFinder.name"), finderLine()));
        ItemStack journal = FinaleItemsSC.journal(5);
        ItemStack key = RelicItemsSC.relic(3, 1);
        // Lists the journal numbers in pool 2 with that pool's chance, then the sentinel with pool
        // 3's chance.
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
        // The plating, lamp, egg, fragment and finder stacks, any of which may be null.
        e.about(plating, ruin(5), sentinelEgg, fragment, finder);
        return e;
    }

    /** Describes the ruin finder and who sells it. */
    public static String finderLine() {
        // Prefers the live seller line. Without a selling offer, it names the cartographer through
        // a fixed key, after the finder text with its 8.
        ItemStack finder = RelicItemsSC.ruinFinder == null ? null
                : new ItemStack(RelicItemsSC.ruinFinder);
        String seller = sellerLine(finder);
        return Lang.tr("sc.manual.world.vaults.finder", 8) + " "
                + (seller != null ? seller : Lang.tr("sc.manual.world.vaults.finder.seller",
                        Lang.tr(NpcKindSC.CARTOGRAPHER.langKey())));
    }

    /** Describes a relic by meta, with figures taken from the mobs that drop it. */
    public static String relicLine(int meta) {
        // Metas 0, 1, 3 and 4 have their own argument lists. Every other meta, meta 2 included,
        // takes the sentinel and eclipse crumb chances and a 3.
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

    // ---- from part 9 ----

	private static BookEntry overheated(BookChapter c) {
		// Egg 12 is the overheated mob; the quantum chestplate stands in as icon.
		String name = mobName("overheated");
		ItemStack egg = egg(12);
		BookEntry e = new BookEntry("world.overheated", c, egg != null ? egg : quantumPiece(1),
				name);
		e.add(BookEl.title(name)).addAll(BookContent.paras("sc.manual.world.overheated"));
		// HP is fixed at 30 and 15.
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(30), n(15))));
		// The reserve range plan starts at 0; the row ends with the iron points.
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
		// The water row reads damage, armour cut and duration; the armour cut prints as a
		// percentage.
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
		// Oxide weight 12 (plan 40) and rift weight 12 (plan 10), then group(12, 1, 2) for the
		// group size.
		e.add(BookEl.item(rock(3), Lang.tr("sc.manual.world.t.where"),
				Lang.tr("sc.manual.world.overheated.where",
						weight("OXIDE_WEIGHTS", 12, 40), weight("RIFT_WEIGHTS", 12, 10),
						group(12, 1, 2))));
		// Firmware count and boiled loop chance, with the boiled loop (loot 7) as icon.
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
		// Egg 15 is the eclipse; the singular helmet stands in as icon.
		String name = mobName("eclipse");
		ItemStack egg = egg(15);
		BookEntry e = new BookEntry("world.eclipse", c,
				egg != null ? egg
						: new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[0]),
				name);
		e.add(BookEl.title(name)).addAll(BookContent.paras("sc.manual.world.eclipse"));
		// HP is fixed at 140 and 70.
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
				Lang.tr("sc.manual.world.mob.hp", n(140), n(70))));
		e.add(BookEl.item(new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]),
				Lang.tr("sc.manual.world.t.armour"),
				Lang.tr("sc.manual.world.eclipse.armour", suitName(ArmorSuit.SINGULAR),
						n(stat("com.sc.mob.EntityEclipseSC", "RESERVE_DAMAGE_MIN", 200f)),
						n(stat("com.sc.mob.EntityEclipseSC", "RESERVE_DAMAGE_MAX", 250f)))));
		// Blade, heavy windup, heavy blow and cooldown from the eclipse class.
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
		// Flee threshold and recharge target are shares printed as percentages; distance and heal
		// rate print as numbers.
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.eclipse.flee"),
				Lang.tr("sc.manual.world.eclipse.flee.desc",
						pct(stat("com.sc.mob.EntityEclipseSC", "FLEE_BELOW", .25f)),
						n(stat("com.sc.mob.EntityEclipseSC", "FLEE_DISTANCE", 24f)),
						n(stat("com.sc.mob.EntityEclipseSC", "HEAL_PER_SECOND", 1f)),
						pct(stat("com.sc.mob.EntityEclipseSC", "RECHARGE_TO", .6f)))));
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.eclipse.sound"),
				Lang.tr("sc.manual.world.eclipse.sound.desc",
						n(stat("com.sc.mob.EntityEclipseSC", "MUFFLE_RADIUS", 16f)))));
		// The spawn percentage and respawn time come from SpawnRulesSC; 72000 ticks by plan show 3
		// days.
		e.add(BookEl.item(wild(SubstrateWildBlocksSC.glass, 0),
				Lang.tr("sc.manual.world.t.where"),
				Lang.tr("sc.manual.world.eclipse.where",
						n(stat("com.sc.mob.SpawnRulesSC", "ECLIPSE_PCT", 2f)), n(3f),
						days((long) stat("com.sc.mob.SpawnRulesSC", "ECLIPSE_RESPAWN_TICKS", 72000f)))));
		// Singular scrap range, sealed relic 2 with its crumb chance, and a fixed 2.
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
		// Eggs 16 to 19 are the phantom, leech, colossus and strider; the colossus egg is the
		// icon.
		ItemStack phantomEgg = egg(16), leechEgg = egg(17), colossusEgg = egg(18),
				striderEgg = egg(19);
		BookEntry e = new BookEntry("world.noise4", c,
				colossusEgg != null ? colossusEgg : icon(),
				Lang.tr("sc.manual.world.noise4.title"));
		e.add(BookEl.title(Lang.tr("sc.manual.world.noise4.title")))
				.addAll(BookContent.paras("sc.manual.world.noise4"));
		// Shared labels, translated once and reused across the four mob sections.
		String hp = Lang.tr("sc.manual.world.t.hp"), where = Lang.tr("sc.manual.world.t.where"),
				lootT = Lang.tr("sc.manual.world.t.loot"), empT = Lang.tr("sc.manual.world.noise4.emp");
		ItemStack gun = new ItemStack(ModItems.empGun);
		e.add(BookEl.head(mobName("phantom"), phantomEgg));
		e.add(BookEl.item(null, hp, Lang.tr("sc.manual.world.mob.hp", n(20), n(10))));
		e.add(BookEl.item(new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[0]),
				Lang.tr("sc.manual.world.phantom.sight"),
				Lang.tr("sc.manual.world.phantom.sight.desc")));
		// Helmet time, breakdown, strike interval and weapon multiplier from the phantom class.
		e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.weapon"),
				Lang.tr("sc.manual.world.phantom.weapon",
						sec((int) stat("com.sc.mob.EntityPhantomSC", "HELMET_TICKS", 80f)),
						n(stat("com.sc.mob.EntityPhantomSC", "BREAKDOWN", 3f)),
						sec((int) stat("com.sc.mob.EntityPhantomSC", "STRIKE_EVERY", 40f)),
						pct(stat("com.sc.mob.EntityPhantomSC", "WEAPON_MUL", .5f)))));
		e.add(BookEl.item(gun, empT, Lang.tr("sc.manual.world.phantom.emp")));
		// Canyon, ridges and rift weights for id 16, with plan values 8, 8 and 10.
		e.add(BookEl.item(rock(1), where,
				Lang.tr("sc.manual.world.phantom.where", weight("CANYON_WEIGHTS", 16, 8),
						weight("RIDGES_WEIGHTS", 16, 8), weight("RIFT_WEIGHTS", 16, 10))));
		// The phantom's loot row is lootLine(8), which appends a buyer suffix when an offer buys
		// it.
		e.add(BookEl.item(loot(8), lootT, lootLine(8)));
		e.add(BookEl.head(mobName("leech"), leechEgg));
		e.add(BookEl.item(null, hp, Lang.tr("sc.manual.world.mob.hp", n(30), n(15))));
		// Wrap time, drain share, bite and cooldown from the leech class.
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
		// Canyon and ridges weights for id 17, both with plan 10.
		e.add(BookEl.item(rock(1), where,
				Lang.tr("sc.manual.world.leech.where", weight("CANYON_WEIGHTS", 17, 10),
						weight("RIDGES_WEIGHTS", 17, 10))));
		e.add(BookEl.item(null, lootT, Lang.tr("sc.manual.world.leech.loot",
				pct(stat("com.sc.mob.EntityLeechSC", "CELL_CHANCE", .4f)),
				n(stat("com.sc.mob.EntityLeechSC", "COPPER_MIN", 1f)),
				n(stat("com.sc.mob.EntityLeechSC", "COPPER_MAX", 3f)))));
		e.add(BookEl.head(mobName("colossus"), colossusEgg));
		// Colossus HP is fixed at 120; its natural armour is read with plan 12.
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
		// Damage multipliers by weapon kind, printed as numbers rather than percentages.
		e.add(BookEl.item(new ItemStack(Items.field_151032_g),
				Lang.tr("sc.manual.world.colossus.faces"),
				Lang.tr("sc.manual.world.colossus.faces.desc",
						n(stat("com.sc.mob.EntityColossusSC", "BEAM_MUL", .5f)),
						n(stat("com.sc.mob.EntityColossusSC", "BLAST_MUL", 1.5f)),
						n(stat("com.sc.mob.EntityColossusSC", "DRILL_MUL", 3f)),
						n(stat("com.sc.mob.EntityColossusSC", "FRONT_MUL", .7f)))));
		e.add(BookEl.item(gun, empT, Lang.tr("sc.manual.world.colossus.emp")));
		// Plateau weight 18 (plan 6) and ridges weight 18 (plan 12).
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
		// The storm weight comes from SpawnRulesSC and the disperse time from the strider class.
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
		// The strider's loot row is lootLine(9), with a buyer suffix when one exists.
		e.add(BookEl.item(loot(9), lootT, lootLine(9)));
		e.addAll(BookContent.paras("sc.manual.world.noise4.tips"));
		e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
		e.add(BookEl.link("world.storm", Lang.tr("sc.manual.world.storm.title")));
		e.add(BookEl.link("world.noise", Lang.tr("sc.manual.world.noise.title")));
		e.about(phantomEgg, leechEgg, colossusEgg, striderEgg, loot(8), loot(9));
		return e;
	}


    // ---- from part 10 ----


    // ---------------- fauna --------------

    /** Scrapper page: stats, bag, EMP stun, habitat and the bridge mark. */
    private static BookEntry scrapper(BookChapter ch) {
        // SC_C names the scrapper class once for every stat() read on this page.
        final String SC_C="com.sc.mob.EntityScrapperSC";
        final String nm  =mobName("scrapper");
        final ItemStack eg=egg(20);
        final BookEntry e=new BookEntry("world.scrapper", ch,
            eg!=null ? eg : new ItemStack(Blocks.field_150486_ae),
            Lang.tr("sc.manual.world.scrapper.title"));
        // The first paragraph gets the scrapper's name. The second gets sec(1200), which is 60,
        // then 16, 24 and 32.
        e.add(BookEl.title(Lang.tr("sc.manual.world.scrapper.title")))
         .addAll(BookContent.paras("sc.manual.world.scrapper", new Object[]{ nm },
            new Object[]{ sec(1200), Integer.valueOf(16), Integer.valueOf(24), Integer.valueOf(32) }));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"), Lang.tr("sc.manual.world.mob.hp",
            n(60.0F), n(30.0F))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.armour"),
            Lang.tr("sc.manual.world.scrapper.armour", n(stat(SC_C,"NATURAL_ARMOUR",10F)),
                n(stat(SC_C,"BACK_MUL",2F)))));
        // The collect radius is read; the bag size 27 is fixed.
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.t.bag"),
            Lang.tr("sc.manual.world.scrapper.bag", n(stat(SC_C,"COLLECT_RADIUS",6F)), Integer.valueOf(27))));
        e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.emp.mode.point"),
            Lang.tr("sc.manual.world.scrapper.emp", sec((int)stat(SC_C,"STUN_TICKS",80F)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.loot"),
            Lang.tr("sc.manual.world.scrapper.loot", Integer.valueOf(2),
                Integer.valueOf(6))));
        // weight() returns an int that is boxed explicitly. Plateau, canyon and oxide weights for
        // id 20 have plan values 3, 3 and 4.
        e.add(BookEl.item(rock(7), Lang.tr("sc.manual.world.t.where"),
            Lang.tr("sc.manual.world.scrapper.where",
                Integer.valueOf(weight("PLATEAU_WEIGHTS", 20, 3)),
                Integer.valueOf(weight("CANYON_WEIGHTS",  20, 3)),
                Integer.valueOf(weight("OXIDE_WEIGHTS",   20, 4)))));
        // The bridge mark row uses bridge meta 0 and the figure 32.
        e.add(BookEl.item(BlockBridgeSC.stack(0,1), Lang.tr("sc.manual.world.scrapper.mark"),
            Lang.tr("sc.manual.world.scrapper.mark.desc", Integer.valueOf(32))));
        e.addAll(BookContent.paras("sc.manual.world.scrapper.tips"));
        e.add(BookEl.link("world.docks",  Lang.tr("sc.manual.world.docks.title")));
        e.add(BookEl.link("world.substrate", Lang.tr("sc.manual.world.substrate.title")));
        e.add(BookEl.link("world.mobemp", Lang.tr("sc.manual.world.mobemp.title")));
        e.about(eg);
        return e;
    }

    // ---------------- peaceful fauna: the Wafer Crab -------------------------

    /** Wafer Crab page: stats, group size, spawn caps and its loot. */
    private static BookEntry fauna(BookChapter ch) {
        // Egg 21 is the wafer crab; the chapter icon stands in.
        final String nm=mobName("waferCrab");
        final ItemStack egg=egg(21);
        final BookEntry e=new BookEntry("world.fauna", ch, egg!=null ? egg : icon(), nm);
        e.add(BookEl.title(nm)).addAll(BookContent.paras("sc.manual.world.fauna"));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"), Lang.tr("sc.manual.world.mob.hp",
            n(8.0F), n(4.0F))));
        // Group size comes from group(21, 1, 3); the near and world caps for peaceful mobs are
        // read from SpawnRulesSC.
        e.add(BookEl.item(rock(7), Lang.tr("sc.manual.world.t.where"),
            Lang.tr("sc.manual.world.fauna.where", group(21, 1, 3),
                n(stat("com.sc.mob.SpawnRulesSC","PEACEFUL_NEAR_MAX",4F)), n(stat("com.sc.mob.SpawnRulesSC","PEACEFUL_WORLD_MAX",12F)))));
        // The loot text is lootLine(11), with a buyer suffix when an offer buys natural wafers.
        e.add(BookEl.item(loot(11), Lang.tr("sc.manual.world.t.loot"),
            lootLine(11)));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.fauna.note")));
        e.add(BookEl.link("world.tuners", Lang.tr("sc.manual.world.tuners.title")));
        e.add(BookEl.link("world.trade",  Lang.tr("sc.manual.world.trade.title")));
        e.about(egg,loot(11));
        return e;
    }

    // ---------------- Singular crumbs --------------------------------------------

    /** Singular Crumb page: every source with its chance, then how a crumb is opened. */
    private static BookEntry crumbs(BookChapter ch) {
        // Sealed relic 2 is the icon when registered; otherwise a plain crumb stack is used.
        final ItemStack sealed= RelicItemsSC.relic(2, 1);
        final ItemStack crumb = new ItemStack(ModItems.singularCrumb);
        final BookEntry e=new BookEntry("world.crumbs", ch, sealed!=null ? sealed : crumb,
            Lang.tr("sc.manual.world.crumbs.title"));
        // The first paragraph gets 3; the second takes none.
        e.add(BookEl.title(Lang.tr("sc.manual.world.crumbs.title"))).addAll(BookContent.paras("sc.manual.world.crumbs", new Object[]{ Integer.valueOf(3) }, null));
        // Where crumbs come from.
        e.add(BookEl.head(Lang.tr("sc.manual.world.crumbs.sourceshead"), sealed));
        // Each source row reads the same chance field as the page that describes that source, so
        // the two pages stay in agreement.
        e.add(BookEl.item(ruin(3),Lang.tr("sc.manual.world.crumbs.nodes"),
            Lang.tr("sc.manual.world.crumbs.chance", pct(stat("com.sc.ruin.RuinLootSC","NODE_CRUMB_CHANCE",0.03F)))));
        e.add(BookEl.item(ruin(4),Lang.tr("sc.manual.world.crumbs.vaults"),
            Lang.tr("sc.manual.world.crumbs.chance", pct(stat("com.sc.ruin.RuinLootSC","VAULT_CRUMB_CHANCE",0.1F)))));
        e.add(BookEl.item(campBlock(2),Lang.tr("sc.manual.world.crumbs.camps"),
            Lang.tr("sc.manual.world.crumbs.chance", pct(stat("com.sc.ruin.RuinLootSC","CAMP_CRUMB_CHANCE",0.05F)))));
        e.add(BookEl.item(egg(14),mobName("sentinel"),
            Lang.tr("sc.manual.world.crumbs.chance", pct(stat("com.sc.mob.EntitySentinelSC","CRUMB_CHANCE",0.25F)))));
        e.add(BookEl.item(egg(15),mobName("eclipse"),
            Lang.tr("sc.manual.world.crumbs.chance", pct(stat("com.sc.mob.EntityEclipseSC","CRUMB_CHANCE",0.3F)))));
        // The settlement's Elder sells crumbs; the seller line is prefixed when there is one.
        final String deal=sellerLine(crumb);
        // When some offer sells crumbs, its seller line comes before the elder text, separated by
        // a space.
        e.add(BookEl.item(kindIcon(NpcKindSC.ELDER),Lang.tr(NpcKindSC.ELDER.langKey()),
            (deal!=null ? deal+" " : "")+Lang.tr("sc.manual.world.crumbs.elder")));
        // The emission note gets 2.
        e.add(BookEl.dim(Lang.tr("sc.manual.world.crumbs.emission", n(2.0F))));
        e.add(BookEl.item(new ItemStack(Blocks.field_150461_bJ),
            Lang.tr("sc.manual.world.signal.title"), Lang.tr("sc.manual.world.crumbs.signal")));
        // Egg 22 is the breakdown warden, with the figures 4 and 8.
        e.add(BookEl.item(egg(22),mobName("breakdownWarden"),
            Lang.tr("sc.manual.world.crumbs.warden", Integer.valueOf(4),
                Integer.valueOf(8))));
        e.add(BookEl.head(Lang.tr("sc.manual.world.crumbs.openhead"), crumb));
        // The opening paragraph gets 3.
        e.addAll(BookContent.paras("sc.manual.world.crumbs.open", new Object[][]{ { Integer.valueOf(3) } }));
        e.add(BookEl.link("world.vaults",  Lang.tr("sc.manual.world.vaults.title")));
        e.add(BookEl.link("world.camps",   Lang.tr("sc.manual.world.camps.title")));
        e.add(BookEl.link("world.ruins",  Lang.tr("sc.manual.world.ruins.title")));
        e.add(BookEl.link("world.eclipse", mobName("eclipse")));
        e.add(BookEl.link("world.wardenLoot", Lang.tr("sc.manual.world.wardenLoot.title")));
        e.about(sealed);
        return e;
    }

    // ---------------- loot / substrate -----------------------------------------------------------

    /** One wild biome-substrate block as a stack, or null when it is not registered. */
    static ItemStack wild(Block block, int meta) { return block==null ? null : new ItemStack(block, 1, meta); }

    /** Localised name of a wild block variant - by reference when present, by lang key otherwise. */
    public static String wildName(Block block, int meta) {
        // A registered block supplies the name directly. Otherwise the meta is clamped into the
        // name list, and an empty list falls back to the singularGlass key.
        final ItemStack s=wild(block, meta);
        if(s!=null) return s.func_82833_r();
        final String[] names=SubstrateWildBlocksSC.namesOf(block);
        return Lang.tr("tile.siliconage.wild."+(names.length==0 ? "singularGlass" : names[Math.max(0,Math.min(names.length-1,meta))])+".name");
    }

    /** The camp's stolen-field block as a stack, or null when it is not registered. */
    static ItemStack stolenField() { return CampBlocksSC.stolenField==null ? null : new ItemStack(CampBlocksSC.stolenField); }

    /** One authored camp block as a stack, or null when it is not registered. */
    static ItemStack campBlock(int meta) { return CampBlocksSC.camp==null ? null : new ItemStack(CampBlocksSC.camp, 1, meta); }

    /**
     * Localised name of a camp block - by reference when present, by lang key otherwise.
     * A meta below zero names the stolen-field block.
     */
    static String campName(int meta) {
        // A negative meta selects the stolen field block, and its fallback key uses
        // FIELD_NAMES[0].
        final ItemStack s = meta<0 ? stolenField() : campBlock(meta);
        if(s!=null) return s.func_82833_r();
        // Camp metas past the end reuse the last camp name.
        return Lang.tr("tile.siliconage.camp."+(meta<0 ? CampBlocksSC.FIELD_NAMES[0]
            : CampBlocksSC.CAMP_NAMES[Math.min(CampBlocksSC.CAMP_NAMES.length-1, meta)])+".name");
    }

    /** Localised name of a relic item - by reference when present, by lang key otherwise. */
    static String relicName(int meta) {
        // Falls back to a key built from ItemRelicSC.nameOf(meta).
        final ItemStack s=RelicItemsSC.relic(meta, 1);
        return s!=null ? s.func_82833_r() : Lang.tr("item.siliconage.relic."+ItemRelicSC.nameOf(meta)+".name");
    }

    /** Icon block for a biome-substrate kind. */
    private static ItemStack biomeIcon(int kind) {
        // Kinds 1 to 4 map to oxideViolet, crystallite, oxideGold and wild glass; kind 0 and any
        // unknown kind use quartzTurf.
        switch (kind) {
            case 1:  return rock(1);
            case 2:  return rock(0);
            case 3:  return rock(3);
            case 4:  return wild(SubstrateWildBlocksSC.glass, 0);
            default: return rock(7);
        }
    }

    /** Biome id of a substrate kind: the live biome when the dimension is active, the configured id otherwise. */
    static int biomeId(int kind) {
        // The live biome is used only when the dimension is active and the biome reports the
        // requested kind; otherwise the configured id for that kind is returned.
        final BiomeSubstrateSC real = SubstrateSC.active() ? SubstrateSC.biome(kind) : null;
        if (real!=null && real.kind==kind) return real.field_76756_M;
        // Kind 0 and any unlisted kind fall back to the plateaus id.
        switch (kind) {
            case 1:  return SubstrateConfigSC.biomeIdCanyons();
            case 2:  return SubstrateConfigSC.biomeIdRidges();
            case 3:  return SubstrateConfigSC.biomeIdOxide();
            case 4:  return SubstrateConfigSC.biomeIdRift();
            default: return SubstrateConfigSC.biomeIdPlateaus();
        }
    }

    /** "min-max" group size for one mob id; the given plan values are used when the spawn
     *  tables do not reach that id. */
    private static String group(int mobId, int minFb, int maxFb) {
        // Reads the group arrays only when mobId lies inside them. Each bound is raised to at
        // least 1, and the upper one to at least the lower, so lo 0 with hi 0 gives "1", and lo 2
        // with hi 1 gives "2".
        final int lo=mobId<SpawnRulesSC.GROUP_MIN.length ? SpawnRulesSC.GROUP_MIN[mobId] : minFb;
        final int hi=mobId<SpawnRulesSC.GROUP_MAX.length ? SpawnRulesSC.GROUP_MAX[mobId] : maxFb;
        return span(Math.max(1,lo), Math.max(1,Math.max(lo,hi)));
    }

    /** One ruin block as a stack, or null when it is not registered. */
    static ItemStack ruin(int meta) { return RuinBlocksSC.ruin==null ? null : new ItemStack(RuinBlocksSC.ruin, 1, meta); }

    /** Localised name of a ruin block - by reference when present, by lang key otherwise. */
    static String ruinName(int meta) {
        final ItemStack s=ruin(meta);
        return s!=null ? s.func_82833_r() : Lang.tr("tile.siliconage.ruin."+BlockRuinSC.nameOf(meta)+".name");
    }

    /**
     * Armour index runs 0 to 3, from helmet to boots, in the order trophyKeys() names pieces.
     */
    static ItemStack quantumPiece(int armorType) { return new ItemStack(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[armorType]); }

    private static ItemStack exoPiece(int armorType) { return new ItemStack(ModItems.ARMOR.get(ArmorSuit.EXO)[armorType]); }

    /** Table value for a 1-based tier, clamped to the last entry; 0 below tier 1 or for an empty table. */
    private static int defensePct(int[] table, int tier) {
        // Treats tier as 1-based and clamps it to the last entry. Tier 5 on a three-entry table
        // reads table[2], tier 1 reads table[0], and tier 0 or an empty table gives 0.
        return tier>=1 && table.length!=0 ? table[Math.min(table.length, tier)-1] : 0;
    }

    /** Reads {@code SpawnRulesSC.<field>[id]} reflectively; records the miss and returns the plan value otherwise. */
    static int weight(String field, int id, int plan) {
        try {
            // Reads a public static field of SpawnRulesSC by name.
            final Object v=SpawnRulesSC.class.getField(field).get(null);
            // Returns only when the field is an int array and id is inside it. A short array falls
            // through and is recorded just like a missing field.
            if (v instanceof int[] && id>=0 && id<((int[])v).length) return ((int[])v)[id];
        } catch (Throwable e) {
            // missing or unreadable field: fall through to the plan value
        }
        // Records the miss as "SpawnRulesSC.<field>[<id>]" under the set's lock, then shows the
        // plan value.
        synchronized (UNRESOLVED) {
            UNRESOLVED.add("SpawnRulesSC."+field+"["+id+"]");
        }
        return plan;
    }

    // ---------------- settlement -----------------------------------------------------------

    static ItemStack core() { return SettlementBlocksSC.core==null ? null : new ItemStack(SettlementBlocksSC.core); }

    /**
     * Returns null when the showcase block is unregistered; the meta picks the showcase variant.
     */
    private static ItemStack showcase(int meta) { return SettlementBlocksSC.showcase==null ? null : new ItemStack(SettlementBlocksSC.showcase, 1, meta); }

    /**
     * The dock factory returns null when the dock block is unregistered.
     */
    static ItemStack dock(int meta) { return SettlementBlocksSC.dock==null ? null : new ItemStack(SettlementBlocksSC.dock, 1, meta); }

    /** Localised name of a dock block - by reference when present, by lang key otherwise. */
    private static String dockName(int meta) {
        // A missing block falls back to a key built from BlockDockSC.nameOf(meta).
        final ItemStack s=dock(meta);
        return s!=null ? s.func_82833_r() : Lang.tr("tile.siliconage.dock."+BlockDockSC.nameOf(meta)+".name");
    }

    /** Icon for a settlement NPC kind. */
    static ItemStack kindIcon(NpcKindSC k) {
        // The elder is shown by the settlement core. Captain and commandant use real chestplates,
        // and any unlisted kind shows showcase meta 12. Every showcase-based icon may be null.
        switch (k) {
            case ELDER:          return core();
            case TECHNOLOGIST:   return showcase(0);
            case METALLURGIST:   return showcase(7);
            case GAS_TECH:       return showcase(8);
            case CARTOGRAPHER:   return showcase(11);
            case POWER_ENGINEER: return showcase2(0);
            case SALVAGER:       return showcase2(5);
            case CAPTAIN:        return new ItemStack(ModItems.ARMOR.get(ArmorSuit.EXO)[1]);
            case COMMANDANT:     return new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]);
            case DISPATCHER:     return showcase2(9);
            case QUARTERMASTER:  return showcase2(4);
            default:             return showcase(12);
        }
    }

    /**
     * Second showcase block, null when unregistered.
     */
    static ItemStack showcase2(int meta) { return SettlementBlocksSC.showcase2==null ? null : new ItemStack(SettlementBlocksSC.showcase2, 1, meta); }

    // ---------------- formatting -----------------------------------------------------------

    static String span(int lo, int hi) { return lo==hi ? String.valueOf(lo) : lo+"-"+hi; }

    /** In-game time of day as "h:mm"; tick 0 is 6:00. */
    static String clock(int tick) {
        // The double modulo keeps negative ticks in 0 to 23999, so -1000 becomes 23000 and reads
        // 5:00. Minutes come from the remainder: 500 ticks is 30.
        final int t=(tick%24000+24000)%24000;
        return String.format(Locale.ROOT, "%d:%02d", Integer.valueOf((6+t/1000)%24),
            Integer.valueOf(t%1000*60/1000));
    }

    /**
     * 24000 ticks make a day, so 72000 gives 3.
     */
    static String days(long ticks) { return n(ticks/24000.0F); }

    /**
     * 1200 ticks make a minute, so 6000 gives 5.
     */
    static String minutes(int ticks) { return n(ticks/1200.0F); }

    // ---------------- trophies -----------------------------------------------------------

    /** Names of the mobs that drop the trophy with this meta, or null when none do. */
    public static String trophyDroppers(int meta) {
        // Checks meta ranges in order: nano pieces, nano blade, ion cutter, quantum pieces, exo
        // pieces, then the other blades and weapons, then the two PE metas 23 and 24.
        final String both=mobName("lineman")+", "+mobName("marauder");
        if (meta>=TrophyTableSC.armorMeta(ArmorSuit.NANO, 0) && meta<=TrophyTableSC.armorMeta(ArmorSuit.NANO, 3)) return both;
        if (meta==TrophyTableSC.bladeMeta(BladeType.NANO)) return mobName("marauder");
        if (meta==TrophyTableSC.weaponMeta(WeaponType.ION_CUTTER)) return both;
        if (meta>=TrophyTableSC.armorMeta(ArmorSuit.QUANTUM, 0)
                && meta<=TrophyTableSC.armorMeta(ArmorSuit.QUANTUM, 3)) {
            return mobName("trooper")+", "+mobName("jammer");
        }
        if (meta>=TrophyTableSC.armorMeta(ArmorSuit.EXO, 0) && meta<=TrophyTableSC.armorMeta(ArmorSuit.EXO, 3)) {
            return mobName("hollowShell")+", "+mobName("executioner");
        }
        if (meta==TrophyTableSC.bladeMeta(BladeType.QUANTUM)) return mobName("trooper")+", "+mobName("hollowShell");
        if (meta==TrophyTableSC.bladeMeta(BladeType.EXO)) return mobName("hollowShell")+", "+mobName("executioner");
        if (meta==TrophyTableSC.weaponMeta(WeaponType.PULSE_EMITTER)) return mobName("jammer");
        if (meta==TrophyTableSC.weaponMeta(WeaponType.PLASMA_RIFLE)) return mobName("trooper");
        if (meta==23) {
            return Lang.tr("sc.manual.world.cell.carrier", mobName("jammer"))+", "
                +Lang.tr("sc.manual.world.cell.carrier", mobName("sentinel"));
        }
        if (meta>=TrophyTableSC.armorMeta(ArmorSuit.SINGULAR, 0)
                && meta<=TrophyTableSC.armorMeta(ArmorSuit.SINGULAR, 3)
                || meta==TrophyTableSC.bladeMeta(BladeType.SINGULAR)) {
            // the Warden also drops the singular chest piece and blade
            final boolean warden=meta==TrophyTableSC.armorMeta(ArmorSuit.SINGULAR, 1)
                || meta==TrophyTableSC.bladeMeta(BladeType.SINGULAR);
            // The singular chest piece and the singular blade also name the breakdown warden.
            return mobName("sentinel")+", "+mobName("eclipse")+(warden ? ", "+mobName("breakdownWarden") : "");
        }
        if (meta==24) return mobName("breakdownWarden");
        return null;
    }

    /** Drop chance of the trophy with this meta, formatted, or null for an unknown meta. */
    public static String trophyChancePct(int meta) {
        // Meta 23 uses the PE1 base chance and meta 24 the warden share, matching
        // trophyDroppers().
        if (meta==23) return pct(trophyChance(stat("com.sc.mob.TrophyTableSC", "PE1", 0.02F)));
        if (meta==24) return wardenTrophyPct(0.02F);
        // Piece metas use PIECE[meta / 4], so meta 6 reads PIECE[1]. Blades use BLADE[meta - 16]
        // and weapons WEAPON[meta - 20], with indexes clamped to the table ends.
        if (meta>=0 && meta<16) return pct(trophyChance(TrophyTableSC.PIECE[Math.min(TrophyTableSC.PIECE.length-1, meta/4)]));
        if (meta>=16 && meta<20) return pct(trophyChance(TrophyTableSC.BLADE[Math.min(TrophyTableSC.BLADE.length-1, meta-16)]));
        if (meta>=20 && meta<20+TrophyTableSC.WEAPON.length) return pct(trophyChance(TrophyTableSC.WEAPON[meta-20]));
        return null;
    }

    static String wardenTrophyPct(float share) {
        // Share times the multiplier, floored at 0. A share of 0.05 at x2 prints "10".
        return pct(Math.max(0.0F, share*SubstrateConfigSC.gearDropMultiplier));
    }

    // ---------------- journals -----------------------------------------------------------

    public static String journalSource(int source) {
        // Sources 3 and 6 are named by mob; every other index uses its own key under journals.src.
        if (source==3) return mobName("sentinel");
        if (source==6) return mobName("breakdownWarden");
        return Lang.tr("sc.manual.world.journals.src."+source);
    }

    public static String journalChance(int source) {
        // Source 6 shows the first-kill text in place of a chance.
        return source==6 ? Lang.tr("sc.manual.world.journals.firstkill") : pct(JournalSC.chance(source))+"%";
    }

    /** Every source whose pool holds this journal number, with its chance, separated by "; ". */
    public static String journalWhere(int number) {
        final StringBuilder sb=new StringBuilder();
        // Appends one "source - chance" part for each pool entry equal to number, separated by ";
        // ". A number found in no pool gives "".
        for (int src=0; src<JournalSC.POOLS.length; src++) {
            for (int entry : JournalSC.POOLS[src]) {
                if (entry==number) {
                    sb.append(sb.length()==0 ? "" : "; ").append(journalSource(src)).append(" - ")
                      .append(journalChance(src));
                }
            }
        }
        return sb.toString();
    }

    static String journalNumbers(int source) {
        final StringBuilder sb=new StringBuilder();
        // A source outside the pool range gives an empty pool and so an empty string.
        final int[] pool=source>=0 && source<JournalSC.POOLS.length ? JournalSC.POOLS[source] : new int[0];
        for (int i=0; i<pool.length; i++) {
            sb.append(i==0 ? "" : ", ").append(Lang.tr("sc.manual.world.journals.no", Integer.valueOf(pool[i])));
        }
        return sb.toString();
    }

    /** The real item a trophy meta stands for: armour 0-15, blades 16-19, weapons 20-22, EMP guns 23-24. */
    public static ItemStack realOfTrophy(int meta) {
        final ArmorSuit[] suits=ArmorSuit.values();
        // Meta 6 gives suit 1 and piece 2. The suit-count check stops a meta whose suit does not
        // exist.
        if (meta>=0 && meta<16 && meta/4<suits.length) return new ItemStack(ModItems.ARMOR.get(suits[meta/4])[meta%4]);
        final BladeType[] blades=BladeType.values();
        if (meta>=16 && meta-16<blades.length && meta<20) return blade(blades[meta-16]);
        final WeaponType[] weapons=WeaponType.values();
        // Weapon metas 20 to 22 also need a matching WeaponType.
        if (meta>=20 && meta-20<weapons.length && meta<23) return weapon(weapons[meta-20]);
        if (meta!=23 && meta!=24) return null;
        // Meta 23 gives the EMP gun at meta 0 and meta 24 at meta 1.
        return new ItemStack(ModItems.empGun, 1, meta==24 ? 1 : 0);
    }

    // ---- from part 11 ----

    // ---- loot ------------------------------------------------------------


    /**
     * One line per combat loot meta, with the drop chances and counts read live; the later
     * parts also name who buys them.
     */
    public static String lootLine(int meta) {
        // Each chance is read live from the class that drops the loot, with the same plan value
        // that page uses.
        if (meta == 1) return Lang.tr("sc.manual.world.loot.nanoScrap",
                pct(stat("com.sc.mob.MobDropsSC", "SCRAP_CHANCE", 0.40F)));
        // Stolen cargo's text also gets the fixed figure 15.
        if (meta == 2) return Lang.tr("sc.manual.world.loot.stolenCargo",
                pct(stat("com.sc.mob.MobDropsSC", "CARGO_CHANCE", 0.05F)), Integer.valueOf(15));
        if (meta == 3) return Lang.tr("sc.manual.world.loot.quantumScrap",
                pct(stat("com.sc.mob.EntityTrooperSC", "SCRAP_CHANCE", 0.50F)),
                pct(stat("com.sc.mob.EntityJammerSC", "SCRAP_CHANCE", 0.40F)));
        if (meta == 4) return Lang.tr("sc.manual.world.loot.exoScrap",
                n(stat("com.sc.mob.EntityExecutionerSC", "SCRAP_MIN", 1F)),
                n(stat("com.sc.mob.EntityExecutionerSC", "SCRAP_MAX", 2F)));
        if (meta == 5) return Lang.tr("sc.manual.world.loot.naniteDust",
                pct(stat("com.sc.mob.EntityNaniteSC", "DUST_CHANCE", 0.50F)));
        if (meta == 6) return Lang.tr("sc.manual.world.loot.shieldCore",
                pct(stat("com.sc.mob.EntityExecutionerSC", "CORE_CHANCE", 0.15F)));
        if (meta == 7) return Lang.tr("sc.manual.world.loot.boiledLoop",
                pct(stat("com.sc.mob.EntityOverheatedSC", "LOOP_CHANCE", 0.20F))) + buyerSuffix(meta);
        if (meta == 8) return Lang.tr("sc.manual.world.loot.inductionThread",
                pct(stat("com.sc.mob.EntityPhantomSC", "THREAD_CHANCE", 0.30F))) + buyerSuffix(meta);
        if (meta == 9) return Lang.tr("sc.manual.world.loot.plasmaCondensate",
                pct(stat("com.sc.mob.EntityStriderSC", "CONDENSATE_CHANCE", 0.50F))) + buyerSuffix(meta);
        if (meta == 10) return Lang.tr("sc.manual.world.loot.singularScrap",
                n(stat("com.sc.mob.EntityEclipseSC", "SCRAP_MIN", 2F)),
                n(stat("com.sc.mob.EntityEclipseSC", "SCRAP_MAX", 3F))) + buyerSuffix(meta);
        if (meta == 11) return Lang.tr("sc.manual.world.loot.naturalWafer",
                pct(stat("com.sc.mob.EntityWaferCrabSC", "WAFER_CHANCE", 0.05F))) + buyerSuffix(meta);
        // Meta 0 and any meta not listed above get the firmware text.
        return Lang.tr("sc.manual.world.loot.shellFirmware");
    }

    /**
     * The first offer that buys this loot for chips, as a suffix for the loot line;
     * empty when no offer buys it.
     */
    static String buyerSuffix(int meta) {
        // No loot stack means no match is possible, so the suffix is empty.
        ItemStack s = loot(meta);
        if (s == null) return "";
        // Walks every table offer and takes the first that matches; the trade table order decides
        // which buyer is named.
        for (TradeOfferSC o : TradeTableSC.all()) {
            if (o.outKind != 0) continue;
            // Only offers that pay out chips.
            if (o.out == null || !o.out.isChips()) continue;
            // The first input has to be this loot, not chips.
            if (o.in == null || o.in.length == 0 || o.in[0] == null) continue;
            // A chips-for-chips offer does not count as buying loot.
            if (o.in[0].isChips()) continue;
            if (!o.in[0].matches(s)) continue;
            // Names the buying kind, the loot count it takes and the chips it pays.
            return " " + Lang.tr("sc.manual.world.loot.buyer", Lang.tr(o.kind.langKey()),
                    Integer.valueOf(o.in[0].count), Integer.valueOf(o.out.count));
        }
        return "";
    }

    /**
     * The spawn egg of the mob that drops this loot.
     *
     * @return null when the spawn egg item is not registered
     */
    public static ItemStack lootEgg(int meta) {
        // Loot metas 4 and 6 both come from the executioner, and metas 1, 2 and unknown metas
        // reach the default egg 1.
        switch (meta) {
            case 0:  return egg(0);   // shell firmware
            case 3:  return egg(4);   // quantum scrap
            case 4:
            case 6:  return egg(8);   // exo scrap, shield core
            case 5:  return egg(9);   // nanite dust
            case 7:  return egg(12);  // boiled loop
            case 8:  return egg(16);  // induction thread
            case 9:  return egg(19);  // plasma condensate
            case 10: return egg(15);  // singular scrap
            case 11: return egg(21);  // natural wafer
            default: return egg(1);   // nano scrap, stolen cargo
        }
    }

    // ---- settlements -----------------------------------------------------

    /** One line per ruin block meta, with its numbers read live. */
    public static String ruinLine(int meta) {
        // The key uses BlockRuinSC.nameOf(meta); meta 7 uses its own literal key instead.
        String k = "sc.manual.world.ruin." + BlockRuinSC.nameOf(meta);
        switch (meta) {
            case 0:  return Lang.tr(k, n(stat("com.sc.block.BlockRuinSC", "METAL_SCRAP_PCT", 30F)));
            case 1:  return Lang.tr(k, n(stat("com.sc.block.BlockRuinSC", "PANEL_FIRMWARE_PCT", 20F)));
            case 3:  return Lang.tr(k, n(stat("com.sc.block.BlockRuinSC", "HUSK_TRANSISTOR_PCT", 10F)));
            case 4:  return Lang.tr(k, n(stat("com.sc.block.BlockRuinSC", "PLATING_LEVEL", 3F)),
                                       n(stat("com.sc.block.BlockRuinSC", "PLATING_SCRAP_PCT", 50F)));
            case 5:  return Lang.tr(k, n(stat("com.sc.block.BlockRuinSC", "LAMP_LIGHT", 10F)));
            case 7:  return Lang.tr("sc.manual.world.ruin.burntCoil", Integer.valueOf(30), Integer.valueOf(20));
            default: return Lang.tr(k);
        }
    }

    // ---- weapons and armour ------------------------------------------------



    /**
     * How a trophy piece is restored: the armourer's restore offer when one lists the meta,
     * otherwise the station.
     */
    public static String restoreLine(int meta) {
        // The PE upgrade and singular trophies have fixed texts and never look up a deal.
        if (meta == 24) return Lang.tr("sc.manual.world.restore.line.pe1m", clotName(),
                BookContent.num(1_000_000L));
        if (TrophyTableSC.level(meta) == ArmorSuit.SINGULAR) {
            return Lang.tr("sc.manual.world.restore.line.singular", clotName(), BookContent.num(1_000_000L));
        }
        // Other metas use the armourer's restore offer that lists them; without one, the station
        // text with 10,000 is shown.
        TradeOfferSC o = restoreDeal(meta);
        if (o == null) {
            return meta == 24 ? null
                    : Lang.tr("sc.manual.world.restore.line.station", BookContent.num(10_000L));
        }
        return Lang.tr("sc.manual.world.restore.line", sides(o.in, 1, false), levelName(o.minLevel),
                stationPrice(o));
    }

    /** The armourer's restore offer whose first input covers this meta, or null. */
    static TradeOfferSC restoreDeal(int meta) {
        // Returns the first armourer restore offer whose first input lists the meta. Inputs
        // without metas give an empty array and never match.
        for (TradeOfferSC o : TradeTableSC.offers(NpcKindSC.ARMOURER)) {
            if (o.outKind != OUT_RESTORE || o.in == null || o.in.length == 0) continue;
            for (int m : metasOf(o.in[0])) if (m == meta) return o;
        }
        return null;
    }

    /** The offer's remaining inputs plus the station's EU cost. */
    private static String stationPrice(TradeOfferSC o) {
        // Inputs after the first, chips left out, then the station's fixed 10,000 EU. With no
        // other inputs it is just "10,000 EU".
        String parts = sides(o.in, 1, true);
        String eu = BookContent.num(10_000L) + " EU";
        return parts.isEmpty() ? eu : parts + " + " + eu;
    }

    /** The singular clot's display name, or its translated name when the item is missing. */
    static String clotName() {
        // The clot's name comes from its stack when registered, otherwise from a fixed key.
        return ModItems.singularClot != null
                ? new ItemStack(ModItems.singularClot).func_82833_r()
                : Lang.tr("item.siliconage.singularClot.name");
    }

    /** Who sells this stack and on what terms, or null when no offer sells it. */
    public static String sellerLine(ItemStack s) {
        // Names the seller kind, the total chips it asks for, the required level and the limit
        // text.
        TradeOfferSC o = dealFor(s);
        if (o == null) return null;
        return Lang.tr("sc.manual.world.trade.seller", Lang.tr(o.kind.langKey()),
                Integer.valueOf(chipsOf(o)), levelName(o.minLevel), limitText(o));
    }

    /**
     * The first offer whose output is this stack; a map offer matches any settlement map.
     */
    static TradeOfferSC dealFor(ItemStack s) {
        // Null stacks, and stacks whose item is null, match nothing.
        if (s == null || s.func_77973_b() == null) return null;
        for (TradeOfferSC o : TradeTableSC.all()) {
            boolean map = o.outKind == 2;
            // Map offers match any stack of the settlement map item; other offers must be item
            // deals whose output matches the stack.
            boolean hit = map ? s.func_77973_b() == SettlementItemsSC.settlementMap
                    : o.outKind == 0 && o.out != null && o.out.matches(s);
            if (hit) return o;
        }
        return null;
    }

    // ---- terrain -----------------------------------------------------------


    public static String rockLine(int meta) {
        // Out-of-range metas use the first rock name.
        return Lang.tr("sc.manual.world.block." + ROCK_NAMES[meta >= 0 && meta < ROCK_NAMES.length ? meta : 0]);
    }

    // ---- bosses ------------------------------------------------------------

    /**
     * The translated name of a mob.
     *
     * @param name the entity name without the namespace
     */
    public static String mobName(String name) {
        // Builds the entity name key in the SiliconAge namespace.
        return Lang.tr("entity.SiliconAge." + name + ".name");
    }

    // ---- maths -------------------------------------------------------------

    public static List<String> unresolved() {
        // Returns a sorted copy taken under the lock, so callers can keep it while stat() and
        // weight() go on adding.
        synchronized (UNRESOLVED) {
            return new ArrayList<String>(UNRESOLVED);
        }
    }

    /**
     * Reads a public static numeric field reflectively; when that fails the field is recorded
     * in UNRESOLVED and plan is returned.
     */
    static float stat(String cls, String field, float plan) {
        // Class.forName with true initialises the class, so reading a value can run that class's
        // static initialisers.
        try {
            java.lang.reflect.Field f = Class.forName(cls, true, BookWorldSC.class.getClassLoader())
                    .getField(field);
            Object v = f.get(null);
            // A field that is not a Number falls through to the plan value just like a missing
            // one.
            if (v instanceof Number) return ((Number) v).floatValue();
        } catch (Throwable ignored) { }
        synchronized (UNRESOLVED) {
            // Recorded as the simple class name and field: com.sc.mob.EntityLinemanSC with HP
            // gives "EntityLinemanSC.HP".
            UNRESOLVED.add(cls.substring(cls.lastIndexOf('.') + 1) + "." + field);
        }
        return plan;
    }

    /** A share as a percentage, rounded to one decimal place. */
    public static String pct(float share) {
        // Share to percent with one decimal: 0.025 × 1000 = 25, rounded and divided by 10 gives
        // 2.5.
        return BookContent.number(Math.round(share * 1000.0F) / 10.0F);
    }

    /** Lang names of the trophy metas: armour pieces, blades, weapons and the two pe1 entries. */
    private static String[] trophyKeys() {
        // 25 slots: metas 0-15 from armour pieces, 16-19 blades, 20-22 weapons, and fixed names
        // for 23 and 24. Values outside the array are skipped.
        String[] out = new String[25];
        String[] pieces = {"Helmet", "Chestplate", "Leggings", "Boots"};
        for (ArmorSuit s : ArmorSuit.values()) {
            for (int t = 0; t < 4; t++) {
                int m = TrophyTableSC.armorMeta(s, t);
                if (m >= 0 && m < out.length) {
                    out[m] = s.textureName + pieces[t];
                }
            }
        }
        for (BladeType b : BladeType.values()) {
            int m = TrophyTableSC.bladeMeta(b);
            if (m >= 0 && m < out.length) {
                // The blade name capitalises the enum name: NANO becomes "bladeNano".
                String suit = b.name().toLowerCase(Locale.ROOT);
                out[m] = "blade" + Character.toUpperCase(suit.charAt(0)) + suit.substring(1);
            }
        }
        for (WeaponType w : WeaponType.values()) {
            int m = TrophyTableSC.weaponMeta(w);
            if (m >= 0 && m < out.length) {
                out[m] = w.textureName;
            }
        }
        out[23] = "pe1";
        out[24] = "pe1m";
        return out;
    }

    static ItemStack rock(int meta) {
        // A null block gives null, and callers check for it.
        return SubstrateBlocksSC.rock == null ? null : new ItemStack(SubstrateBlocksSC.rock, 1, meta);
    }

    private static String rockName(int meta) {
        ItemStack s = rock(meta);
        // A fallback key with ROCK_NAMES[meta]; meta must be within the array.
        return s != null ? s.func_82833_r() : Lang.tr("tile.siliconage.substrateRock." + ROCK_NAMES[meta] + ".name");
    }

    private static ItemStack druse() {
        return SubstrateBlocksSC.druse == null ? null : new ItemStack(SubstrateBlocksSC.druse);
    }

    /** The substrate ore block when registered, otherwise the mod's own ore block. */
    private static ItemStack ore(OreEntry ore) {
        // The substrate ore block when registered, otherwise the mod's own ore block, at the ore's
        // meta.
        return new ItemStack(SubstrateBlocksSC.ore != null ? SubstrateBlocksSC.ore : ModBlocks.oreSC, 1, ore.meta());
    }

    static ItemStack egg(int poolId) {
        // The meta is the mob's pool id, as used throughout the pages.
        return MobItemsSC.spawnEgg == null ? null : new ItemStack(MobItemsSC.spawnEgg, 1, poolId);
    }

    static ItemStack trophy(int meta) {
        return MobItemsSC.trophy == null ? null : new ItemStack(MobItemsSC.trophy, 1, meta);
    }

    static ItemStack loot(int meta) {
        return MobItemsSC.combatLoot == null ? null : new ItemStack(MobItemsSC.combatLoot, 1, meta);
    }

    static String lootName(int meta) {
        ItemStack s = loot(meta);
        // The fallback key uses LOOT_NAMES[meta], which must be in range.
        return s != null ? s.func_82833_r() : Lang.tr("item.siliconage.combatLoot." + LOOT_NAMES[meta] + ".name");
    }

    static ItemStack nanoPiece(int armorType) {
        return new ItemStack(ModItems.ARMOR.get(ArmorSuit.NANO)[armorType]);
    }

    static ItemStack blade(BladeType t) {
        return new ItemStack(ModItems.BLADES.get(t));
    }

    private static ItemStack weapon(WeaponType t) {
        return new ItemStack(ModItems.WEAPONS.get(t));
    }

    static String suitName(ArmorSuit s) {
        return Lang.tr("sc.suit." + s.name().toLowerCase(Locale.ROOT));
    }

    /** Total armour points of the four pieces of a suit. */
    static int suitPoints(ArmorSuit s) {
        // Sums the material's values for slots 0 to 3.
        int p = 0;
        for (int t = 0; t < 4; t++) {
            p += s.material.func_78044_b(t);
        }
        return p;
    }

    /** Total armour points of the four iron pieces. */
    static int ironPoints() {
        // Sums the iron values for slots 0 to 3 from MobArmorMathSC.
        int p = 0;
        for (int t = 0; t < 4; t++) {
            p += MobArmorMathSC.ironPoints(t);
        }
        return p;
    }

    private static int empTicks(ArmorSuit s, EmpMode m) {
        // EMP duration with fixed arguments and the configured duration multiplier. The chest
        // variants on the shell and executioner pages differ only in the fifth argument.
        return EmpMathSC.durationTicks(s, m, false, 0, false, ConfigSC.empDurationMultiplier);
    }

    /** Seconds for the siphon to drain a full charge, or "-" when it drains nothing. */
    private static String siphonSeconds(ArmorSuit s) {
        // A rate of 2.5 per second drains 100 in 40 seconds. A rate of zero or less prints "-".
        double pctPerSecond = EmpMathSC.siphonPctPerSecond(s, false, 0, ConfigSC.empSiphonRateMultiplier);
        return pctPerSecond <= 0.0 ? "-" : String.valueOf(Math.round(100.0 / pctPerSecond));
    }

    static float trophyChance(float base) {
        // Applies the configured gear drop multiplier with fixed other arguments, so page chances
        // follow the config.
        return TrophyTableSC.chance(base, 0, false, false, SubstrateConfigSC.gearDropMultiplier, 1);
    }

    private static long eu(long base, float mul) {
        // Multiplies in double and truncates toward zero.
        return (long) ((double) base * mul);
    }

    private static String dimName(int id) {
        // The per-dimension key, falling back to the generic key with the id.
        return Lang.trOr("sc.wl.dim." + id, Lang.tr("sc.wl.dim.other", Integer.valueOf(id)));
    }

    /**
     * One decimal in float: 2.25 × 10 = 22.5 rounds to 23, giving 2.3.
     */
    static String n(float v) { return BookContent.number(Math.round(v * 10.0F) / 10.0F); }

    static String multiplier(float m) {
        // Two decimals: 1.125 × 100 = 112.5 rounds to 113, giving 1.13.
        return BookContent.number(Math.round(m * 100.0F) / 100.0F);
    }

    static String sec(int ticks) {
        // 20 ticks per second, so 30 ticks gives 1.5.
        return n(ticks / 20.0F);
    }

}

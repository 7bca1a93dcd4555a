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

/*
 * Builds the "world" chapter of the in-game manual.
 */
public final class BookWorldSC
{
    public static final String[] ROCK_NAMES =
            {"crystallite", "oxideViolet", "oxideBlue", "oxideGold", "oxideGreen", "copperTrace", "traceNode",
             "quartzTurf", "settlementBrick", "monocrystal"};

    public static final int BRICK = 8;

    public static final String[] LOOT_NAMES =
            {"shellFirmware", "nanoScrap", "stolenCargo", "quantumScrap", "exoScrap", "naniteDust", "shieldCore",
             "boiledLoop", "inductionThread", "plasmaCondensate", "singularScrap", "naturalWafer"};

    public static final int LOOT_FIRMWARE = 0;

    public static final int LOOT_NANO_SCRAP = 1;

    public static final int LOOT_STOLEN_CARGO = 2;

    public static final int LOOT_QUANTUM_SCRAP = 3;

    public static final int LOOT_EXO_SCRAP = 4;

    public static final int LOOT_NANITE_DUST = 5;

    public static final int LOOT_SHIELD_CORE = 6;

    public static final int LOOT_BOILED_LOOP = 7;

    public static final int LOOT_INDUCTION_THREAD = 8;

    public static final int LOOT_PLASMA_CONDENSATE = 9;

    public static final int LOOT_SINGULAR_SCRAP = 10;

    public static final int LOOT_NATURAL_WAFER = 11;

    public static final int RUIN_VAULT_PLATING = 4;

    public static final int RUIN_VAULT_LAMP = 5;

    public static final int RUIN_CAMP_TARP = 6;

    static final String[] RUIN_F4_NAMES = {"vaultPlating", "vaultLamp", "campTarp"};

    public static final int RUIN_BURNT_COIL = 7;

    static final String RUIN_F5_NAME = "burntCoil";

    public static final String[] TROPHY_KEYS = trophyKeys();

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

    static final int OUT_CHARGE = (int) stat(OFFER, "OUT_CHARGE", 3);

    static final int OUT_RESTORE = (int) stat(OFFER, "OUT_RESTORE", 4);

    private static final int NO_LIMIT = 1000;

    private static final int PRICE_EXAMPLE = 16;

    private static final Set<String> UNRESOLVED = new TreeSet<>();

    private BookWorldSC()
    {

    }

    static void add(List<BookEntry> out)
    {
        BookChapter c = BookChapter.WORLD;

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

        BookFinaleSC.add(out, c);

        BookEmbassySC.add(out, c);

    }

    public static final String[] F3_ARTICLES =
            {"world.mobemp", "world.renegades", "world.shells", "world.executioner", "world.noise", "world.elites",
             "world.ruins", "world.restore"};

    public static final String[] F4_ARTICLES =
            {"world.biomes4", "world.radiation", "world.resources4", "world.storm", "world.haze", "world.raids",
             "world.echo", "world.camps", "world.vaults", "world.overheated", "world.eclipse", "world.noise4",
             "world.scrapper", "world.fauna", "world.crumbs"};

    public static final String[] F5_ARTICLES =
            {"world.lithographers", "world.arena", "world.warden", "world.wardenLoot", "world.journals",
             "world.wrecks", "world.signal", "world.caravans", "world.cosmetics", "world.lithoModule",
             "world.navrecord", "world.progress", "world.sky"};

    public static final String[] F6_ARTICLES =
            {"world.embassies", "world.embassyCity", "world.flights", "world.flightsBack", "world.embassyTrade",
             "world.embassyRules"};

    static ItemStack icon()
    {

        ItemStack s = rock(0);

        return s != null ? s : new ItemStack(Items.field_151111_aL);

    }

    private static BookEntry substrate(BookChapter c)
    {
        BookEntry e = new BookEntry("world.substrate", c, icon(), Lang.tr("sc.manual.world.substrate.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.substrate.title")))
         .addAll(BookContent.paras("sc.manual.world.about"));

        if (!SubstrateSC.active()) e.add(BookEl.warn(Lang.tr("sc.manual.world.off")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.gethead"), BlockBridgeSC.stack(0, 1)));
        e.addAll(BookContent.paras("sc.manual.world.get", new Object[][] {{Lang.tr("sc.dim.substrate.name")}}));
        if (!ConfigSC.bridgeCrossDimension) e.add(BookEl.warn(Lang.tr("sc.manual.world.nocross")));

        // Jump price scales with both the global and the Substrate bridge multiplier.
        float mul = ConfigSC.bridgeCostMultiplier * SubstrateConfigSC.bridgeCostMultiplier;
        e.add(BookEl.head(Lang.tr("sc.manual.world.pricehead")));
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.jump"), "EU");
        t.row(null, Lang.tr("sc.manual.world.t.noanchor"), BookContent.num(eu(4_000_000_000L, mul)));
        t.row(BlockBridgeSC.stack(10, 1), Lang.tr("sc.manual.world.t.anchor"), BookContent.num(eu(2_000_000_000L, mul)));
        e.add(t);
        e.addAll(BookContent.paras("sc.manual.world.price",
                new Object[] {multiplier(SubstrateConfigSC.bridgeCostMultiplier),
                              multiplier(ConfigSC.bridgeCostMultiplier)},
                new Object[] {2}));

        e.add(BookEl.head(Lang.tr("sc.manual.world.ruleshead")));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.entry"),
                Lang.tr(SubstrateConfigSC.strictEntry ? "sc.manual.world.rule.entry.on" :
                            "sc.manual.world.rule.entry.off")));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.buffer"),
                Lang.tr("sc.manual.world.rule.buffer.desc", Lang.tr("potion.resistance"),
                        Lang.trOr("potion.potency.1", String.valueOf(2)), sec(200))));
        e.add(BookEl.item(new ItemStack(Items.field_151104_aV), Lang.tr("sc.manual.world.rule.bed"),
                Lang.tr("sc.manual.world.rule.bed.desc")));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.death"),
                Lang.tr("sc.manual.world.rule.death.desc", dimName(SubstrateSC.respawnDimension()))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.natives"),
                Lang.tr(SubstrateConfigSC.nativesCrossBridge ? "sc.manual.world.rule.natives.on" :
                            "sc.manual.world.rule.natives.off")));

        // On a live world show the ids in use; otherwise the configured ones.
        boolean on = SubstrateSC.active();
        e.add(BookEl.head(Lang.tr("sc.manual.world.mphead")));
        e.addAll(BookContent.paras("sc.manual.world.mp", null,
                new Object[] {on ? SubstrateSC.dimId() : SubstrateConfigSC.dimensionId(),
                              on ? SubstrateSC.plateaus().field_76756_M :
                                   SubstrateConfigSC.biomeIdPlateaus(),
                              on ? SubstrateSC.canyons().field_76756_M : SubstrateConfigSC.biomeIdCanyons()}));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.mp.f4", biomeId(2), biomeId(3), biomeId(4))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.storms"),
                Lang.tr(SubstrateConfigSC.empStorms ? "sc.manual.world.rule.storms.on" :
                            "sc.manual.world.rule.storms.off")));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.raids"),
                Lang.tr(SubstrateConfigSC.raids ? "sc.manual.world.rule.raids.on" :
                            "sc.manual.world.rule.raids.off")));
        e.add(BookEl.item(FinaleItemsSC.navRecord(1), Lang.tr("sc.manual.world.rule.signal"),
                Lang.tr(SubstrateConfigSC.requireSignal ? "sc.manual.world.rule.signal.on" :
                            "sc.manual.world.rule.signal.off")));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.rule.caravans"),
                Lang.tr(SubstrateConfigSC.caravans ? "sc.manual.world.rule.caravans.on" :
                            "sc.manual.world.rule.caravans.off")));
        e.add(BookEl.dim(Lang.tr(SubstrateConfigSC.customSky() ?
                              "sc.manual.world.rule.sky.on" :
                              "sc.manual.world.rule.sky.off")));

        e.add(BookEl.item(EmbassyItemsSC.finder(1), Lang.tr("sc.manual.world.rule.embassies"),
                Lang.tr(SubstrateConfigSC.embassies ? "sc.manual.world.rule.embassies.on" :
                            "sc.manual.world.rule.embassies.off")));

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
        ItemStack trace = rock(5);
        BookEntry e = new BookEntry("world.terrain", c, trace != null ? trace : icon(),
                Lang.tr("sc.manual.world.terrain.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.terrain.title")))
         .addAll(BookContent.paras("sc.manual.world.terrain", new Object[] {256, 9, 15, 30, 50},
                 new Object[] {64, 74, 2}));

        e.add(BookEl.head(Lang.tr("sc.manual.world.biomeshead")));
        e.add(BookEl.item(rock(7), Lang.tr("sc.dim.biome.plateaus"),
                Lang.tr("sc.manual.world.biome.plateaus", 64, 74)));
        e.add(BookEl.item(rock(1), Lang.tr("sc.dim.biome.canyons"),
                Lang.tr("sc.manual.world.biome.canyons", 24)));
        e.add(BookEl.item(rock(0), Lang.tr("sc.dim.biome.ridges"),
                Lang.tr("sc.manual.world.biome.ridges", 140)));
        e.add(BookEl.item(rock(3), Lang.tr("sc.dim.biome.oxide"),
                Lang.tr("sc.manual.world.biome.oxide", 64, 80)));
        e.add(BookEl.item(wild(SubstrateWildBlocksSC.glass, 0), Lang.tr("sc.dim.biome.rift"),
                Lang.tr("sc.manual.world.biome.rift", 1500)));
        e.add(BookEl.link("world.biomes4", Lang.tr("sc.manual.world.biomes4.title")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.layershead")));
        layer(e, new ItemStack(Blocks.field_150357_h), "0", "bedrock");
        layer(e, rock(0), "1-20", "base");
        layer(e, ore(OreEntry.TANTALITE), "20-40", "metal");
        layer(e, rock(0), "40-60", "crystallite");
        layer(e, rock(3), "60+", "oxide");

        e.add(BookEl.head(Lang.tr("sc.manual.world.blockshead")));
        for (int m = 0; m < 10 && m < ROCK_NAMES.length; m++)
            e.add(BookEl.item(rock(m), rockName(m), Lang.tr("sc.manual.world.block." + ROCK_NAMES[m])));
        ItemStack druse = druse();
        e.add(BookEl.item(druse, druse != null ? druse.func_82833_r() : Lang.tr("tile.siliconage.crystalDruse.name"),
                Lang.tr("sc.manual.world.block.druse")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.oreshead"), ore(OreEntry.TANTALITE)));
        e.addAll(BookContent.paras("sc.manual.world.ores"));

        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.ore"), "Y", Lang.tr("sc.manual.world.t.veins"));
        for (OreEntry ore : OreEntry.values())
        {
            float mul = SubstrateOreTableSC.veinMultiplier(ore);

            t.row(ore(ore), new ItemStack(ModBlocks.oreSC, 1, ore.meta()).func_82833_r(),
                    SubstrateOreTableSC.minY(ore) + "-" + SubstrateOreTableSC.maxY(ore),
                    Lang.tr("sc.manual.world.cell.veins", n(ConfigSC.settingsFor(ore).veinsPerChunk * mul),
                            multiplier(mul)));
        }
        e.add(t);

        if (SubstrateBlocksSC.rock != null) e.about(new ItemStack(SubstrateBlocksSC.rock, 1, 32767));
        if (SubstrateBlocksSC.ore != null) e.about(new ItemStack(SubstrateBlocksSC.ore, 1, 32767));
        e.about(druse);
        e.add(BookEl.link("world.substrate", Lang.tr("sc.manual.world.substrate.title")));
        return e;
    }

    private static void layer(BookEntry e, ItemStack icon, String ys, String key)
    {
        e.add(BookEl.item(icon, "Y " + ys + ": " + Lang.tr("sc.manual.world.layer." + key),
                Lang.tr("sc.manual.world.layer." + key + ".what")));
    }
}

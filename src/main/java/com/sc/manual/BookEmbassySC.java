/*
 * Builds the six manual entries about embassies and appends them to a caller's list. Each builder
 * creates a BookEntry with an icon that falls back to BookWorldSC.icon() when its item is absent,
 * then adds a title, translated paragraphs filled with format arguments, headings, item rows,
 * tables and links to other entries by id. Many of the numbers come from live lookups
 * (EmbassySiteSC.grid, SubstrateConfigSC, EmbassyRulesSC, TradeTableSC, ContractTableSC), so the
 * text follows current settings. The roster table counts come from rosterSpan, which samples
 * generated rosters. The lookup helpers at the end return null when a block is not set, and
 * callers pair such stacks with translated fallback names.
 */
package com.sc.manual;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.embassy.EmbassyItemsSC;
import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassyRulesSC;
import com.sc.embassy.EmbassySiteSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeRulesSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.util.ConfigSC;

import java.util.List;
import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.world.biome.BiomeGenBase;

/**
 * Manual entries about embassies: the finder, the city inside the dome, the flights
 * out and back, the embassy trade and the server rules for embassies.
 */
final class BookEmbassySC {

    /**
     * How many generated embassy rosters rosterSpan samples. A larger value can only widen the
     * printed min and max spans, and it costs one roster build per sample on each call.
     */
    private static final int ROSTER_SEEDS = 256;

    static final String EMB_PREFIX = "emb";

    private BookEmbassySC() {
    }

    /**
     * The order of these calls sets the order of the entries in the list. The ids passed to
     * BookEl.link elsewhere in this class match the first constructor argument of these entries.
     */
    static void add(List<BookEntry> out, BookChapter ch) {
        out.add(embassies(ch));
        out.add(embassyCity(ch));
        out.add(flights(ch));
        out.add(flightsBack(ch));
        out.add(embassyTrade(ch));
        out.add(embassyRules(ch));
    }

    // --- embassies -----------------------------------------------------------------

    private static BookEntry embassies(BookChapter ch) {
        // May be null when the finder item is not set. Below, this null check picks the icon and
        // the display name, and decides whether a crafting section is shown.
        ItemStack finder = EmbassyItemsSC.finder(1);
        BookEntry e = new BookEntry("world.embassies", ch,
                finder != null ? finder : BookWorldSC.icon(),
                Lang.tr("sc.manual.world.embassies.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.embassies.title")))
                .addAll(BookContent.paras("sc.manual.world.embassies"));

        // The warning only appears when embassies do not generate. The "offdim" text is chosen
        // when the embassies config switch is on, and the "off" text when that switch is off.
        if (!SettlementSC.embassiesGenerate())
            e.add(BookEl.warn(Lang.tr(SubstrateConfigSC.embassies
                    ? "sc.manual.world.embassies.offdim" : "sc.manual.world.embassies.off")));

        // where embassies generate
        int grid = EmbassySiteSC.grid();
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassies.wherehead")));
        e.addAll(BookContent.paras("sc.manual.world.embassies.where",
                new Object[]{grid, grid, SubstrateConfigSC.embassyChance, 16, grid / 4},
                new Object[]{grid / 2, SubstrateConfigSC.embassySpawnMin},
                new Object[]{SubstrateConfigSC.embassyRingMin, SubstrateConfigSC.embassyRingMax,
                        2500, 4000},
                new Object[]{40, 60, 25, 16, 64, 192, 128},
                new Object[]{Lang.tr("generator.default"), Lang.tr("generator.largeBiomes")}));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.embassies.old")));

        // finding one
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassies.findhead"), finder));
        // The name is taken from the stack when it exists, and from the item's translation key
        // otherwise, so the row renders either way.
        e.add(BookEl.item(finder, finder != null ? finder.func_82833_r()
                        : Lang.tr("item.siliconage.embassyFinder.name"),
                Lang.tr("sc.manual.world.embassies.finder", 6000,
                        BookWorldSC.sec(40))));
        // Recipes are looked up only for a real stack. With no finder item, the entry has no
        // crafting section.
        if (finder != null) BookContent.crafts(e, finder);
        e.add(BookEl.item(new ItemStack(Items.field_151121_aF),
                Lang.tr("sc.manual.world.embassies.hint"),
                Lang.tr("sc.manual.world.embassies.hint.desc", 6000)));
        SettlementSizeSC size = SettlementSizeSC.EMBASSY;
        // The dome radius range is read from the EMBASSY size, so this text follows any change to
        // radiusMin or radiusMax.
        e.add(BookEl.item(BookWorldSC.core(), Lang.tr("sc.manual.world.embassies.dome"),
                Lang.tr("sc.manual.world.embassies.dome.desc",
                        BookWorldSC.span(size.radiusMin, size.radiusMax))));
        e.add(BookEl.item(showcase2(7), Lang.tr("sc.manual.world.embassies.beam"),
                Lang.tr("sc.manual.world.embassies.beam.desc", 1024, 2048)));

        e.add(BookEl.link("world.embassyCity", Lang.tr("sc.manual.world.embassyCity.title")));
        e.add(BookEl.link("world.flights",     Lang.tr("sc.manual.world.flights.title")));
        e.add(BookEl.link("world.flightsBack", Lang.tr("sc.manual.world.flightsBack.title")));
        e.add(BookEl.link("world.embassyTrade",Lang.tr("sc.manual.world.embassyTrade.title")));
        e.add(BookEl.link("world.embassyRules",Lang.tr("sc.manual.world.embassyRules.title")));
        e.add(BookEl.link("world.lithographers", Lang.tr("sc.manual.world.lithographers.title")));
        e.add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")));
        // Marks the finder as a subject of this entry. The same null stack is passed through when
        // the item is absent.
        e.about(finder);
        return e;
    }

    // --- the city inside the dome --------------------------------------------------

    private static BookEntry embassyCity(BookChapter ch) {
        ItemStack core = BookWorldSC.core();
        BookEntry e = new BookEntry("world.embassyCity", ch,
                core != null ? core : BookWorldSC.icon(), Lang.tr("sc.manual.world.embassyCity.title"));
        SettlementSizeSC size = SettlementSizeSC.EMBASSY;
        // The last paragraph argument is computed by EmbassyLayoutSC.floorY for one fixed vanilla
        // biome, so the printed floor height follows the layout code instead of a constant.
        e.add(BookEl.title(Lang.tr("sc.manual.world.embassyCity.title")))
                .addAll(BookContent.paras("sc.manual.world.embassyCity",
                        new Object[]{BookWorldSC.span(size.radiusMin, size.radiusMax),
                                31, 8},
                        new Object[]{65, 72,
                                EmbassyLayoutSC.floorY(BiomeGenBase.field_76772_c.field_76748_D)}));
        // This warning checks only the config switch. The embassies entry above uses
        // SettlementSC.embassiesGenerate instead.
        if (!SubstrateConfigSC.embassies)
            e.add(BookEl.warn(Lang.tr("sc.manual.world.embassyCity.off")));

        // the parts
        int cap = 7;
        int square = 21;
        int vokzal = 25;
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyCity.quartershead")));
        part(e, core, "heart", cap, cap);
        part(e, showcase(12), "square", square, square, 4);
        part(e, showcase(0), "workshops", 11, 11);
        part(e, showcase2(4), "depots");
        part(e, new ItemStack(Blocks.field_150362_t), "greenhouse");
        part(e, BookWorldSC.rock(8), "cells");
        // The wall row has no icon and five numeric arguments for its description.
        part(e, null, "wall", 3, 8, 2, 12, 7);
        part(e, BookWorldSC.dock(1), "vokzal", vokzal, vokzal, 18);
        part(e, showcase2(8), "tanks");

        // the people
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyCity.rosterhead"), BookWorldSC.egg(2)));
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.who"),
                Lang.tr("sc.manual.world.t.count"), Lang.tr("sc.manual.world.t.where"));
        // The table is indexed by NpcKindSC ordinal. The loop below lists kinds in its own fixed
        // order, not in ordinal order.
        int[][] span = rosterSpan();
        for (NpcKindSC k : new NpcKindSC[]{NpcKindSC.ELDER, NpcKindSC.DISPATCHER,
                NpcKindSC.QUARTERMASTER, NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST,
                NpcKindSC.GAS_TECH, NpcKindSC.CARTOGRAPHER, NpcKindSC.SALVAGER,
                NpcKindSC.POWER_ENGINEER, NpcKindSC.SENTRY, NpcKindSC.SENIOR_WARDEN,
                NpcKindSC.CAPTAIN, NpcKindSC.COMMANDANT}) {
            int lo = span[k.ordinal()][0];
            int hi = span[k.ordinal()][1];
            // A kind whose maximum is 0 never appeared in any sampled roster, so it gets no row.
            if (hi <= 0) continue;
            t.row(BookWorldSC.kindIcon(k), Lang.tr(k.langKey(true)),
                    BookWorldSC.span(lo, hi),
                    Lang.tr("sc.manual.world.embassyCity.where." + k.key));
        }
        e.add(t);
        // Tuner range and guard count come from the EMBASSY size, with 2 added to guards() before
        // printing.
        e.add(BookEl.dim(Lang.tr("sc.manual.world.embassyCity.roster.note",
                BookWorldSC.span(size.tunersMin, size.tunersMax), size.guards() + 2,
                Lang.tr(NpcKindSC.ARMOURER.langKey()))));
        e.add(BookEl.item(BookWorldSC.kindIcon(NpcKindSC.ELDER),
                Lang.tr(NpcKindSC.ELDER.langKey(true)),
                Lang.tr("sc.manual.world.embassyCity.ambassador")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyCity.protecthead")));
        e.addAll(BookContent.paras("sc.manual.world.embassyCity.protect",
                new Object[]{24}, new Object[]{13}));

        e.add(BookEl.link("world.flights",        Lang.tr("sc.manual.world.flights.title")));
        e.add(BookEl.link("world.embassies",      Lang.tr("sc.manual.world.embassies.title")));
        e.add(BookEl.link("world.settlements",    Lang.tr("sc.manual.world.settlements.title")));
        e.add(BookEl.link("world.tuners",         Lang.tr("sc.manual.world.tuners.title")));
        e.add(BookEl.link("world.wardens",        Lang.tr("sc.manual.world.wardens.title")));
        e.about(showcase2(8));
        return e;
    }

    /**
     * Adds one item row for a city part, using the key prefix for both title and description. With
     * no extra arguments, the description is translated without formatting. Otherwise the
     * arguments fill its placeholders. The icon may be null.
     */
    private static void part(BookEntry e, ItemStack icon, String key, Object... args) {
        String k = "sc.manual.world.embassyCity.part." + key;
        e.add(BookEl.item(icon, Lang.tr(k),
                args.length == 0 ? Lang.tr(k + ".desc") : Lang.tr(k + ".desc", args)));
    }

    /**
     * @return {minimum, maximum} count of each kind across a fixed sample of embassy rosters.
     */
    static int[][] rosterSpan() {
        // One row per NpcKindSC value, holding minimum and maximum counts.
        int kinds = NpcKindSC.values().length;
        int[][] out = new int[kinds][2];
        // Minimums start at Integer.MAX_VALUE so the first sample always replaces them.
        // ROSTER_SEEDS is positive and every kind is compared each round, including zero counts,
        // so no MAX_VALUE survives.
        for (int[] o : out) o[0] = Integer.MAX_VALUE;
        // A fixed seed makes the sampled seeds, and so the printed spans, the same on every call.
        Random r = new Random(238789982L);
        SettlementSizeSC size = SettlementSizeSC.EMBASSY;
        for (int i = 0; i < ROSTER_SEEDS; i++) {
            long seed = r.nextLong();
            int[] n = new int[kinds];
            // Each sample builds a site at the origin with a radius drawn from the EMBASSY size
            // for that seed, then counts how many of each kind its roster holds.
            for (NpcKindSC k : EmbassyLayoutSC.roster(
                    new EmbassySiteSC.Site(0, 0, size.radius(seed), 65, seed, false)))
                n[k.ordinal()]++;
            // Folds this sample into the running min and max for every kind. For example, counts
            // of 2, 0 and 3 across three samples give a span of 0 to 3.
            for (int k = 0; k < kinds; k++) {
                out[k][0] = Math.min(out[k][0], n[k]);
                out[k][1] = Math.max(out[k][1], n[k]);
            }
        }
        return out;
    }

    // --- the trip out: the ring ----------------------------------------------------

    private static BookEntry flights(BookChapter ch) {
        ItemStack ring = ring();
        ItemStack coil = showcase2(7);
        ItemStack console = showcase2(9);
        // The icon falls back from the ring to the gravity coil to the generic icon.
        BookEntry e = new BookEntry("world.flights", ch,
                ring != null ? ring : (coil != null ? coil : BookWorldSC.icon()),
                Lang.tr("sc.manual.world.flights.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.flights.title")))
                .addAll(BookContent.paras("sc.manual.world.flights", null,
                        new Object[]{EmbassyRulesSC.flightsPerDay()}));
        // The paragraphs still render when the channel is closed; only a warning is added.
        if (!channelOpen())
            e.add(BookEl.warn(Lang.tr("sc.manual.world.flights.off")));

        // the rides you pay for
        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.rideshead"), console));
        // Outbound rides 0 to 3 share one price table. The return rides are shown in flightsBack.
        e.add(prices(new int[]{0, 1, 2, 3}));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.flights.prices.note",
                10)));
        ride(e, 0);
        ride(e, 1);
        ride(e, 2);
        // Ride 3 gets two extra description arguments: 30 and the day count for 48000 ticks.
        ride(e, 3, 30, BookWorldSC.days(48000L));

        // the departure window
        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.windowhead"), ring));
        e.addAll(BookContent.paras("sc.manual.world.flights.window",
                new Object[]{BookWorldSC.sec(200), BookWorldSC.sec(400), BookWorldSC.sec(1200), 4},
                new Object[]{13, 5, 5}));

        // round trip prices at level 4
        int out = table(1, 4);
        int home = table(4, 4);
        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.roundhead")));
        // Takes 90 percent of the summed fares, rounded up by adding 99 before the integer
        // division. For example, 41 and 30 give (71 * 90 + 99) / 100 = 64.
        e.addAll(BookContent.paras("sc.manual.world.flights.round",
                new Object[]{90, out, home,
                        ((out + home) * 90 + 99) / 100,
                        BookWorldSC.days(72000L)}));

        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.softhead"),
                SettlementItemsSC.capsules(1)));
        e.addAll(BookContent.paras("sc.manual.world.flights.soft",
                new Object[]{BookWorldSC.sec(100)}));

        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.guaranteehead")));
        e.addAll(BookContent.paras("sc.manual.world.flights.guarantee",
                new Object[]{BookWorldSC.levelName(4), BookWorldSC.levelName(2),
                        8, 150},
                new Object[]{1, BookWorldSC.days(72000L),
                        30}));
        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.ruleshead")));
        e.addAll(BookContent.paras("sc.manual.world.flights.rules",
                new Object[]{BookWorldSC.levelName(1)}));

        e.add(BookEl.item(ring, ring != null ? ring.func_82833_r()
                        : Lang.tr("tile.siliconage.embassyRing.name"),
                Lang.tr("sc.manual.world.flights.ring")));
        e.add(BookEl.item(coil, coil != null ? coil.func_82833_r()
                        : Lang.tr("tile.siliconage.showcase2.gravityCoil.name"),
                Lang.tr("sc.manual.world.flights.coil")));
        e.add(BookEl.item(console, console != null ? console.func_82833_r()
                        : Lang.tr("tile.siliconage.showcase2.dispatchConsole.name"),
                Lang.tr("sc.manual.world.flights.console")));

        e.add(BookEl.link("world.flightsBack",Lang.tr("sc.manual.world.flightsBack.title")));
        e.add(BookEl.link("world.embassyCity",Lang.tr("sc.manual.world.embassyCity.title")));
        e.add(BookEl.link("world.docks",      Lang.tr("sc.manual.world.docks.title")));
        e.add(BookEl.link("world.navrecord",  Lang.tr("sc.manual.world.navrecord.title")));
        // The entry is about all three stacks, any of which may be null.
        e.about(ring, coil, console);
        return e;
    }

    /**
     * Flights need the bridge enabled, allowed across dimensions, and the substrate active.
     */
    static boolean channelOpen() {
        // Short-circuit order means SubstrateSC.active() is only called when both bridge config
        // flags are on.
        return ConfigSC.bridgeEnabled && ConfigSC.bridgeCrossDimension && SubstrateSC.active();
    }

    /** @return the price of a ride at a player's level, or 0 if it is not offered there */
    static int table(int ride, int level) {
        // Validity is checked first, so base and levelOf are only called for a valid ride. Any
        // failed check returns 0, and callers treat 0 as not offered.
        if (!EmbassyRulesSC.valid(ride) || EmbassyRulesSC.base(ride) <= 0 || level < EmbassyRulesSC.levelOf(ride) || level <= 0)
            return 0;
        // The player-side price is computed from the ride's base price and the level, with 0 as
        // the third argument.
        return TradeRulesSC.playerSide(EmbassyRulesSC.base(ride), level, 0);
    }

    /** Price table for the given rides at levels 3 to 6, with their limits. */
    private static BookEl prices(int[] rides) {
        // Columns are fixed to levels 3 to 6, so rides whose levelOf is above 6 show only dashes.
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.ride"), BookWorldSC.levelName(3),
                BookWorldSC.levelName(4), BookWorldSC.levelName(5), BookWorldSC.levelName(6),
                Lang.tr("sc.manual.world.t.limit"));
        for (int ride : rides) {
            String[] cells = new String[6];
            cells[0] = Lang.tr(EmbassyRulesSC.rideKey(ride));
            for (int lv = 3; lv <= 6; lv++) {
                int p = table(ride, lv);
                // Level 3 lands in cell 1 and level 6 in cell 4. Ride 5 always shows the paid text
                // whatever table returns; other rides show a dash for a 0 price.
                cells[1 + lv - 3] = ride == 5 ? Lang.tr("sc.manual.world.cell.paid")
                        : (p > 0 ? String.valueOf(p) : "-");
            }
            cells[5] = limitOf(ride);
            // The row has no icon; only the six text cells are passed.
            t.row(null, cells);
        }
        return t;
    }

    private static String limitOf(int ride) {
        // Rides 0, 3, 5 and 6 have their own limit text. Every other ride number, including 1, 2
        // and 4, falls to the shared daily allowance from EmbassyRulesSC.flightsPerDay().
        switch (ride) {
            case 0:
                return Lang.tr("sc.manual.world.cell.onceplayer");
            case 3:
                return Lang.tr("sc.manual.world.cell.perdeath", BookWorldSC.days(48000L));
            case 5:
                return Lang.tr("sc.manual.world.cell.days", BookWorldSC.days(72000L));
            case 6:
                return Lang.tr("sc.manual.world.cell.day", 1);
            default:
                return Lang.tr("sc.manual.world.cell.shared", EmbassyRulesSC.flightsPerDay());
        }
    }

    private static void ride(BookEntry e, int ride, Object... args) {
        // RIDE_KEYS is indexed directly, so a ride number outside that array throws
        // ArrayIndexOutOfBoundsException. The title comes from rideKey, and the description key
        // comes from RIDE_KEYS.
        String k = "sc.manual.world.flights.ride." + EmbassyRulesSC.RIDE_KEYS[ride];
        e.add(BookEl.item(null, Lang.tr(EmbassyRulesSC.rideKey(ride)),
                args.length == 0 ? Lang.tr(k) : Lang.tr(k, args)));
    }

    // --- the way back --------------------------------------------------------------

    private static BookEntry flightsBack(BookChapter ch) {
        ItemStack beacon = BookWorldSC.dock(1);
        BookEntry e = new BookEntry("world.flightsBack", ch,
                beacon != null ? beacon : BookWorldSC.icon(),
                Lang.tr("sc.manual.world.flightsBack.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.flightsBack.title")))
                .addAll(BookContent.paras("sc.manual.world.flightsBack", null,
                        new Object[]{3, BookWorldSC.sec(400)}));
        if (!channelOpen())
            e.add(BookEl.warn(Lang.tr("sc.manual.world.flights.off")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.flightsBack.rideshead"), showcase2(9)));
        // Return rides 4, 5 and 6 use the same table layout and price note as the outbound table.
        e.add(prices(new int[]{4, 5, 6}));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.flights.prices.note",
                10)));
        // Each return ride gets a row with no icon. The row texts differ in their arguments: the
        // daily allowance, a day count and level name, or a level name and 1.
        e.add(BookEl.item(null, Lang.tr(EmbassyRulesSC.rideKey(4)),
                Lang.tr("sc.manual.world.flightsBack.ride.home", EmbassyRulesSC.flightsPerDay())));
        e.add(BookEl.item(null, Lang.tr(EmbassyRulesSC.rideKey(5)),
                Lang.tr("sc.manual.world.flightsBack.ride.back",
                        BookWorldSC.days(72000L), BookWorldSC.levelName(1))));
        e.add(BookEl.item(null, Lang.tr(EmbassyRulesSC.rideKey(6)),
                Lang.tr("sc.manual.world.flightsBack.ride.other", BookWorldSC.levelName(5), 1)));

        ItemStack capsule = SettlementItemsSC.capsules(1);
        e.add(BookEl.item(capsule, capsule != null ? capsule.func_82833_r()
                        : Lang.tr("item.siliconage.returnCapsule.name"),
                Lang.tr("sc.manual.world.flightsBack.capsule")));

        e.add(BookEl.link("world.flights",    Lang.tr("sc.manual.world.flights.title")));
        e.add(BookEl.link("world.docks",      Lang.tr("sc.manual.world.docks.title")));
        e.add(BookEl.link("world.embassies",  Lang.tr("sc.manual.world.embassies.title")));
        return e;
    }

    // --- embassy trade -------------------------------------------------------------

    private static BookEntry embassyTrade(BookChapter ch) {
        ItemStack chip = SettlementItemsSC.chips(1);
        BookEntry e = new BookEntry("world.embassyTrade", ch,
                chip != null ? chip : BookWorldSC.icon(),
                Lang.tr("sc.manual.world.embassyTrade.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.embassyTrade.title")))
                .addAll(BookContent.paras("sc.manual.world.embassyTrade"));

        // the cartographer's shop
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyTrade.shophead"),
                BookWorldSC.kindIcon(NpcKindSC.CARTOGRAPHER)));
        ItemStack capsule = SettlementItemsSC.capsules(1);
        // The map stack exists only when settlementMap is set, and is null otherwise.
        ItemStack map = SettlementItemsSC.settlementMap == null ? null
                : new ItemStack(SettlementItemsSC.settlementMap);
        // sellerLine may return null, and each use below checks for that.
        String capsuleSeller = BookWorldSC.sellerLine(capsule);
        String mapSeller = BookWorldSC.sellerLine(map);
        // When a seller line exists, it replaces the fixed capsule description.
        e.add(BookEl.item(capsule, capsule != null ? capsule.func_82833_r()
                        : Lang.tr("item.siliconage.returnCapsule.name"),
                capsuleSeller != null ? capsuleSeller
                        : Lang.tr("sc.manual.world.embassyTrade.capsule")));
        // Unlike the capsule, the map keeps its fixed text and appends the seller line after a
        // space only when there is one.
        e.add(BookEl.item(map, map != null ? map.func_82833_r()
                        : Lang.tr("item.siliconage.settlementMap.name"),
                Lang.tr("sc.manual.world.embassyTrade.map")
                        + (mapSeller == null ? "" : " " + mapSeller)));

        // the quartermaster's offers
        List<TradeOfferSC> qm = TradeTableSC.offers(NpcKindSC.QUARTERMASTER);
        e.add(BookEl.head(Lang.tr(NpcKindSC.QUARTERMASTER.langKey()),
                BookWorldSC.kindIcon(NpcKindSC.QUARTERMASTER)));
        // With no quartermaster offers, a short note replaces the table and the chip total is not
        // shown.
        if (qm.isEmpty()) {
            e.add(BookEl.dim(Lang.tr("sc.manual.world.trade.none")));
        } else {
            BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.give"), Lang.tr("sc.manual.world.t.get"),
                    Lang.tr("sc.manual.world.t.level"), Lang.tr("sc.manual.world.t.limit"));
            int chips = 0;
            for (TradeOfferSC o : qm) {
                t.row(BookWorldSC.offerIcon(o), BookWorldSC.sides(o.in), BookWorldSC.outText(o),
                        BookWorldSC.levelName(o.minLevel), BookWorldSC.limitText(o));
                // Sums chips from sell offers as output count times limit, leaving out any offer
                // whose limit is 1000000 or more. For example, a sell offer of 4 per trade with a
                // limit of 8 adds 32.
                chips += o.sell() && o.limit < 1000000 ? o.out.count * o.limit : 0;
            }
            e.add(t);
            e.add(BookEl.dim(Lang.tr("sc.manual.world.embassyTrade.qm", chips,
                    64, 1)));
        }

        // the ambassador's contracts
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyTrade.contractshead"),
                BookWorldSC.kindIcon(NpcKindSC.ELDER)));
        BookEl ct = BookEl.table(Lang.tr("sc.manual.world.t.contract"),
                Lang.tr("sc.manual.world.t.goal"), Lang.tr("sc.manual.world.t.reward"));
        int rows = 0;
        for (ContractTableSC.Contract k : ContractTableSC.embassyPool()) {
            rows++;
            // Contracts with goal 5 show a target of 1 instead of their stored target, and get the
            // over-ceiling note appended to their reward.
            boolean dispatch = k.goal == 5;
            ct.row(null, Lang.tr("sc.contract." + k.key),
                    dispatch ? "1" : String.valueOf(k.target),
                    Lang.tr("sc.manual.world.cell.reward", k.chips, k.reputation)
                            + (dispatch ? " " + Lang.tr("sc.manual.world.cell.overceiling") : ""));
        }
        // The contracts table is added only when the pool yields at least one row. The paragraphs
        // after it are added either way.
        if (rows > 0) e.add(ct);
        e.addAll(BookContent.paras("sc.manual.world.embassyTrade.contracts",
                new Object[]{BookWorldSC.levelName(ContractTableSC.takeLevel(true)),
                        3}, new Object[]{3}));

        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyTrade.ceilinghead")));
        e.addAll(BookContent.paras("sc.manual.world.embassyTrade.ceiling",
                new Object[]{599, BookWorldSC.levelName(4), BookWorldSC.levelName(5),
                        BookWorldSC.levelName(6)},
                new Object[]{20, 8}));

        e.add(BookEl.link("world.trade",        Lang.tr("sc.manual.world.trade.title")));
        e.add(BookEl.link("world.trust",        Lang.tr("sc.manual.world.trust.title")));
        e.add(BookEl.link("world.flights",      Lang.tr("sc.manual.world.flights.title")));
        e.add(BookEl.link("world.embassies",    Lang.tr("sc.manual.world.embassies.title")));
        return e;
    }

    // --- server rules --------------------------------------------------------------

    private static BookEntry embassyRules(BookChapter ch) {
        // The icon is a fixed vanilla item, so this entry needs no null fallback.
        BookEntry e = new BookEntry("world.embassyRules", ch, new ItemStack(Items.field_151111_aL),
                Lang.tr("sc.manual.world.embassyRules.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.embassyRules.title")))
                .addAll(BookContent.paras("sc.manual.world.embassyRules"));

        // the server-wide switches
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyRules.rulehead")));
        // Shows the current embassies switch by choosing between the on and off texts.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.embassyRules.embassies"),
                Lang.tr(SubstrateConfigSC.embassies ? "sc.manual.world.embassyRules.embassies.on"
                        : "sc.manual.world.embassyRules.embassies.off")));
        // The title shows the raw embassyGrid config value, while the description uses half of the
        // effective grid from EmbassySiteSC.grid().
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.embassyRules.grid", SubstrateConfigSC.embassyGrid),
                Lang.tr("sc.manual.world.embassyRules.grid.desc", EmbassySiteSC.grid() / 2)));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.embassyRules.chance", SubstrateConfigSC.embassyChance),
                Lang.tr("sc.manual.world.embassyRules.chance.desc")));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.embassyRules.spawnMin", SubstrateConfigSC.embassySpawnMin),
                Lang.tr("sc.manual.world.embassyRules.spawnMin.desc")));
        // The ring row shows the configured minimum and maximum, and its description uses the
        // constants 2500 and 4000.
        e.add(BookEl.item(null,
                Lang.tr("sc.manual.world.embassyRules.ring", SubstrateConfigSC.embassyRingMin, SubstrateConfigSC.embassyRingMax),
                Lang.tr("sc.manual.world.embassyRules.ring.desc", 2500, 4000)));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.embassyRules.note")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyRules.cmdhead")));
        e.addAll(BookContent.paras("sc.manual.world.embassyRules.cmd",
                new Object[]{4000, 16000}));
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyRules.modshead")));
        e.addAll(BookContent.paras("sc.manual.world.embassyRules.mods",
                new Object[]{BookWorldSC.sec(20),
                        32, BookWorldSC.minutes(24000)}));

        e.add(BookEl.link("world.embassies",     Lang.tr("sc.manual.world.embassies.title")));
        e.add(BookEl.link("world.substrate",     Lang.tr("sc.manual.world.substrate.title")));
        return e;
    }

    // --- lookups -------------------------------------------------------------------

    static ItemStack ring() {
        // Returns a fresh single stack of the ring block, or null when the block is not set.
        return EmbassyBlocksSC.ring == null ? null : new ItemStack(EmbassyBlocksSC.ring);
    }

    static ItemStack showcase2(int meta) {
        // Returns one showcase2 stack with the given metadata as its damage value, or null when
        // that block is not set. The metadata picks which showcase variant is shown.
        return SettlementBlocksSC.showcase2 == null ? null
                : new ItemStack(SettlementBlocksSC.showcase2, 1, meta);
    }

    /**
     * Same as showcase2, but for the first showcase block.
     */
    private static ItemStack showcase(int meta) {
        return SettlementBlocksSC.showcase == null ? null : new ItemStack(SettlementBlocksSC.showcase, 1, meta);
    }
}

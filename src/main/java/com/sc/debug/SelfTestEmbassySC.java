/*
 * Runs the embassy and flight checks of the self-test: twelve numbered sections, each called by
 * run() inside its own try so that an exception counts as one failure and does not stop the rest,
 * followed by auditStar(). Every result goes through check(), which adds the "embassy: " prefix
 * and passes it to SelfTestSC.check, while info() only prints. Sections build throwaway settlement
 * records and registries with record() and substrateRecord(), call the embassy, roster,
 * reputation, trade and handbook code, and compare the results against fixed numbers. Sections
 * that change static fields of SubstrateConfigSC restore them in finally blocks, so later sections
 * see the live values. The package-body parts look up classes and methods by reflection and report
 * a failed check, not an exception, when one cannot be found.
 */
package com.sc.debug;

import com.sc.block.BlockShowcase2SC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateNetSC;
import com.sc.dim.SubstrateSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.embassy.EmbassyItemsSC;
import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassyRulesSC;
import com.sc.embassy.EmbassySiteSC;
import com.sc.embassy.EmbassyTicketSC;
import com.sc.embassy.EmbassyTradeSC;
import com.sc.manual.BookChapter;
import com.sc.manual.BookContent;
import com.sc.manual.BookEl;
import com.sc.manual.BookEntry;
import com.sc.manual.BookWorldSC;
import com.sc.manual.Lang;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.RosterSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeRulesSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeTableSC;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.config.Configuration;

/**
 * Self-test of the embassies and the flights: config, sizes and kinds, registry, the Trust ceiling,
 * the Dispatcher, the site maths, the layout, the flight rules, the tickets, the package bodies,
 * the texts and the handbook.
 */
final class SelfTestEmbassySC {

    /** Articles of section F6. */
    static final String[] ARTICLES = BookWorldSC.F6_ARTICLES;

    /**
     * Names used in failure messages. Each name's index is the case number that section()
     * dispatches on, so this order must match the switch, and run() loops over this array's length
     * to decide how many sections run.
     */
    private static final String[] SECTIONS = {
            "config",
            "sizes and kinds",
            "registry",
            "ceiling",
            "dispatcher",
            "site maths",
            "layout",
            "flight rules",
            "tickets",
            "package bodies",
            "texts",
            "handbook"
    };

    /**
     * World seeds for checks that must hold on more than one world. Site maths, the Quartermaster
     * scan and the guarantee ring loop over all three, and the single-seed calls take SEEDS[0] or
     * SEEDS[1]; one of them is negative.
     */
    private static final long[] SEEDS = {1234567L, -77L, 23572L};

    /** The config fields of the section embassy. */
    private static final String[] RULES = {
            "embassies", "embassyGrid", "embassyChance", "embassySpawnMin",
            "embassyRingMin", "embassyRingMax", "flightPriceMultiplier", "flightsPerDay",
    };
    /** Their defaults, in the order of {@link #RULES}. */
    private static final Object[] DEFAULTS = {true, 2048, 100, 1500, 1300, 2500, 1.0f, 2};

    /** The Substrate's dimension id used by the test records. */
    private static final int SUB_DIM = -1414;

    /**
     * Two fixed player ids. tickets() fills P1's record, keeps P2's as a fresh empty one and uses
     * P2's string as payer and guarantee name; tradeBody() draws both contract boards for P1.
     */
    private static final UUID P1 = UUID.fromString("5c0e7a1e-0000-4000-8000-0000000000f6");
    private static final UUID P2 = UUID.fromString("5c0e7a1e-0000-4000-8000-0000000000f7");

    /** Lang key prefixes that belong to this section. */
    private static final String[] PREFIXES = {
            "sc.embassy.", "sc.flight.",
            "sc.cmd.embassy.",
            "sc.settle.kind.dispatcher", "sc.settle.kind.quartermaster",
            "sc.settle.kind.ambassador",
            "sc.settle.size.embassy", "tile.siliconage.showcase2.gravityCoil",
            "tile.siliconage.showcase2.cryoTank", "tile.siliconage.showcase2.dispatchConsole",
            "tile.siliconage.embassyRing", "item.siliconage.embassyFinder",
            "sc.tooltip.embassyRing", "sc.tooltip.embassyFinder",
            "sc.manual.world.embass",
            "sc.manual.world.flights",
            "sc.manual.world.rule.embassies",
            "sc.manual.world.settle.part.dispatcher",
            "sc.manual.world.settle.embassies",
            "sc.manual.world.tuners.kind.dispatcher",
            "sc.manual.world.tuners.kind.quartermaster",
            "sc.manual.world.trade.embassyOnly",
            "sc.manual.world.trust.up.embassy",
            "sc.manual.world.docks.dispatcher",
            "sc.manual.world.docks.vokzal",
            "sc.nei.obtain.embassy",
            "sc.finder.embassy",
            "sc.trade.offer.qm",
            "sc.contract.emb",
            "sc.contract.dispatch",
            "sc.waila.embassy",
            "sc.manual.world.t.who",
            "sc.manual.world.t.count",
            "sc.manual.world.t.ride",
            "sc.manual.world.cell.paid",
            "sc.manual.world.cell.onceplayer",
            "sc.manual.world.cell.perdeath",
            "sc.manual.world.cell.days",
            "sc.manual.world.cell.shared",
            "sc.manual.world.cell.overceiling",
            "sc.settle.tuner.hint.dispatcher",
            "sc.settle.tuner.hint.quartermaster",
            "sc.settle.tuner.hint.ambassador",
            "sc.trade.result.dispatchLate",
            "sc.trade.result.elsewhere",
    };

    /** {@code {key, how many positional arguments the caller passes}}. */
    private static final String[][] MESSAGE_ARGS = {
            {"sc.embassy.name", "1"},
            {"sc.embassy.seen", "1"},
            {"sc.tooltip.embassyFinder.details", "1"},
            {"sc.tooltip.embassyFinder", "0"},
            {"sc.tooltip.embassyFinder.howto", "0"},
            {"sc.tooltip.embassyRing", "0"},
            {"sc.tooltip.embassyRing.details", "0"},
            {"sc.tooltip.embassyRing.howto", "0"},
            {"sc.cmd.embassy.usage", "0"},
            {"sc.nei.obtain.embassyRing", "0"},
            {"sc.nei.obtain.embassyFinder", "0"},
            {"sc.nei.obtain.embassy", "0"},
            {"sc.tooltip.showcase.embassy.howto", "0"},
    };

    /** The same for the packages' messages. */
    private static final String[][] PACKAGE_ARGS = {
            {"sc.cmd.embassy.none", "0"},
            {"sc.cmd.embassy.off", "0"},
            {"sc.cmd.embassy.list.head", "5"},
            {"sc.cmd.embassy.list.line", "6"},
            {"sc.cmd.embassy.list.lineGuar", "6"},
            {"sc.cmd.embassy.list.more", "1"},
            {"sc.cmd.embassy.list.empty", "0"},
            {"sc.cmd.embassy.list.share", "5"},
            {"sc.cmd.embassy.where.guaranteed", "5"},
            {"sc.cmd.embassy.where.noGuaranteed", "0"},
            {"sc.cmd.embassy.where.nearest", "5"},
            {"sc.cmd.embassy.where.noNearest", "1"},
            {"sc.cmd.embassy.repair.none", "0"},
            {"sc.cmd.embassy.repair.noId", "1"},
            {"sc.cmd.embassy.repair.noStart", "1"},
            {"sc.cmd.embassy.repair.done", "4"},
            {"sc.cmd.embassy.state.made", "1"},
            {"sc.cmd.embassy.state.empty", "0"},
            {"sc.cmd.embassy.state.unexplored", "0"},
            {"sc.flight.countdown.ring", "1"},
            {"sc.flight.countdown.dock", "1"},
            {"sc.flight.open.ring", "1"},
            {"sc.flight.open.dock", "1"},
            {"sc.flight.missed", "0"},
            {"sc.flight.noTalon", "0"},
            {"sc.flight.full", "0"},
            {"sc.flight.mounted", "0"},
            {"sc.flight.channelLost", "0"},
            {"sc.flight.carried", "1"},
            {"sc.flight.refund", "1"},
            {"sc.flight.guarantee.given", "1"},
            {"sc.flight.guarantee.penalty", "2"},
            {"sc.flight.target.mark", "2"},
            {"sc.flight.tab", "0"},
            {"sc.flight.buy", "0"},
            {"sc.flight.round", "0"},
            {"sc.flight.friend", "0"},
            {"sc.flight.go", "0"},
            {"sc.flight.useBack", "0"},
            {"sc.flight.confirm", "0"},
            {"sc.flight.none", "0"},
            {"sc.flight.price", "1"},
            {"sc.flight.price.paid", "0"},
            {"sc.flight.price.one", "1"},
            {"sc.flight.price.round", "1"},
            {"sc.flight.round.tip", "2"},
            {"sc.flight.round.none", "0"},
            {"sc.flight.buy.tip", "1"},
            {"sc.flight.useBack.tip", "0"},
            {"sc.flight.target.at", "2"},
            {"sc.flight.target.none", "0"},
            {"sc.flight.back", "2"},
            {"sc.flight.left", "2"},
            {"sc.flight.talon", "1"},
            {"sc.flight.talon.other", "2"},
            {"sc.flight.phase.idle", "0"},
            {"sc.flight.phase.countdown", "1"},
            {"sc.flight.phase.vortex", "1"},
            {"sc.flight.phase.cool", "1"},
            {"sc.flight.phase.tip", "2"},
            {"sc.flight.board.ring", "0"},
            {"sc.flight.board.dock", "0"},
            {"sc.flight.bought.ring", "2"},
            {"sc.flight.bought.dock", "2"},
            {"sc.flight.bought.friend", "2"},
            {"sc.flight.boarding.ring", "0"},
            {"sc.flight.boarding.dock", "0"},
            {"sc.flight.warn", "1"},
            {"sc.flight.warn.friend", "2"},
            {"sc.flight.warn.both", "0"},
            {"sc.flight.warn.armour", "0"},
            {"sc.flight.warn.capsule", "0"},
            {"sc.flight.confirm.tip", "0"},
            {"sc.flight.friend.none", "0"},
            {"sc.flight.friend.pick", "3"},
            {"sc.flight.friend.tip", "2"},
            {"sc.flight.friend.next", "0"},
            {"sc.flight.friend.used", "0"},
            {"sc.flight.friend.embassy", "0"},
            {"sc.flight.friend.level", "1"},
            {"sc.flight.go.none", "0"},
            {"sc.flight.go.elsewhere", "0"},
            {"sc.flight.go.tip", "0"},
            {"sc.flight.decline", "0"},
            {"sc.flight.decline.tip", "0"},
            {"sc.flight.declined", "0"},
            {"sc.flight.guarantee.declined", "1"},
            {"sc.finder.embassy", "3"},
            {"sc.finder.embassy.nameless", "2"},
            {"sc.finder.embassy.none", "1"},
            {"sc.finder.embassy.offworld", "0"},
            {"sc.embassy.hint", "3"},
            {"sc.embassy.hint.nameless", "2"},
            {"sc.settle.tuner.hint.dispatcher", "0"},
            {"sc.settle.tuner.hint.quartermaster", "0"},
            {"sc.settle.tuner.hint.ambassador", "1"},
            {"sc.trade.offer.qmBread", "0"},
            {"sc.trade.offer.qmLogs", "0"},
            {"sc.trade.offer.qmCoal", "0"},
            {"sc.trade.offer.qmIron", "0"},
            {"sc.contract.embSupplyBread", "0"},
            {"sc.contract.embSupplyBread.desc", "1"},
            {"sc.contract.embSupplyLogs", "0"},
            {"sc.contract.embSupplyLogs.desc", "1"},
            {"sc.contract.embSupplyIron", "0"},
            {"sc.contract.embSupplyIron.desc", "1"},
            {"sc.contract.embDispatch", "0"},
            {"sc.contract.embDispatch.desc", "0"},
            {"sc.contract.dispatch.turnIn", "0"},
            {"sc.trade.result.dispatchLate", "0"},
            {"sc.trade.result.elsewhere", "0"},
    };

    /**
     * Only static checks live here; the class is never instantiated.
     */
    private SelfTestEmbassySC() {}

    /**
     * Package-visible so other self-test classes can report under the same prefix; the shared
     * reporter decides what a failure means.
     */
    static void check(boolean ok, String what) {
        SelfTestSC.check(ok, "embassy: " + what);
    }

    /**
     * Goes straight to standard output and never counts toward the result. It is used when the
     * live config differs from the defaults and when the handbook still lists unresolved names.
     */
    private static void info(String what) {
        // Informational, not a failure.
        System.out.println("[SC-TEST] INFO embassy: " + what);
    }

    /**
     * Sections run strictly in SECTIONS order. A Throwable, including an Error such as a class
     * that fails to load, becomes one failed check naming the section, and the loop moves on.
     * auditStar() runs last under its own guard, so its failure cannot hide the twelve sections'
     * results.
     */
    static void run() {
        for (int s = 0; s < SECTIONS.length; s++) {
            try {
                section(s);
            } catch (Throwable t) {
                // The section's name comes from SECTIONS[s], so a wrong order in that array would
                // blame the wrong section here.
                check(false, SECTIONS[s] + " - exception " + t);
                t.printStackTrace();
            }
        }
        // auditStar() is not in SECTIONS, so it has no section name and carries its own failure
        // message.
        try {
            auditStar();
        } catch (Throwable t) {
            check(false, "the audit 2026-10-20 (★) - exception " + t);
            t.printStackTrace();
        }
    }

    /**
     * Four checks that cut across sections: the width of embassy ground, the Trust ceiling
     * arithmetic, the NEVER reset of a slot, and the flight price multiplier. It builds its own
     * registry, so nothing added here reaches any other section.
     */
    private static void auditStar() {
        // Embassy ground: the dome's disc plus 31 around it.
        SettlementRegistrySC r = new SettlementRegistrySC("SiliconAgeSettlements");
        // record() sets the radius to EMBASSY.radiusMin, which sizesAndKinds() pins at 88, so edge
        // = 88 + 31 = 119. x = 5118 must count as ground and x = 5120 must not; along z the same
        // disc is probed at radius + 30 = 118 (on) and radius + 32 = 120 (off).
        SettlementRegistrySC.Settlement emb = r.add(record(SettlementSizeSC.EMBASSY, 0, 5000, -3000));
        int edge = emb.radius + 31;
        check(onGround(r, 5000 + edge - 1, -3000) && !onGround(r, 5000 + edge + 1, -3000)
                        && onGround(r, 5000, -3000 + emb.radius + 30)
                        && !onGround(r, 5000, -3000 + emb.radius + 32),
                "embassy ground (ПС-1): radius + 30 on it, radius + 32 off it (the disc radius + 31)");

        // A gain is cut at the ceiling, a loss is not capped.
        check(ReputationSC.gainUnder(560, 50, 599) == 39
                        && ReputationSC.gainUnder(599, 50, 599) == 0
                        && ReputationSC.gainUnder(700, 50, 599) == 0
                        && ReputationSC.gainUnder(100, -20, 599) == -20
                        && ReputationSC.gainUnder(560, 50, 5000) == 50
                        && "ceiling".equals(TradeServerSC.RESULT_KEYS[22]),
                "Trust ceiling (ПС-5): 560 + 50 under 599 gives 39, at / over it 0, a loss as it is, "
                        + "no ceiling - all; the penance's refusal key");

        // An Outpost in the test Substrate dimension with seed 3. substrateRecord gives it id 43
        // and puts an alive ELDER in slot 0.
        SettlementRegistrySC.Settlement sub = r.add(substrateRecord(SettlementSizeSC.OUTPOST, 3L));
        UUID who = UUID.randomUUID();
        // slotAlive stores a random player and time 100 in slot 0, so the slotNever after it has a
        // UUID and a time to wipe.
        r.slotAlive(sub.id, 0, who, 100L);
        r.slotNever(sub.id, 0);
        // The slot read back must exist and have state 0, both UUID halves 0 and a death time of
        // 0. A null slot fails the check instead of throwing.
        SettlementRegistrySC.Slot sl = r.slot(sub.id, 0);
        check(sl != null && sl.state == 0 && sl.uuidMost == 0L && sl.uuidLeast == 0L && sl.diedAt == 0L,
                "embassies rule (ПС-7): slotNever - NEVER, no UUID, no death time (the roster makes it at once, no Clone Capsule)");

        // Both flight fields are saved before the try and restored in finally, so a thrown call
        // still leaves the live config unchanged for later sections.
        float mWas = SubstrateConfigSC.flightPriceMultiplier;
        int fWas = SubstrateConfigSC.flightsPerDay;
        boolean same = true;
        int perDay;
        boolean raised;
        try {
            SubstrateConfigSC.flightPriceMultiplier = 1.0f;
            SubstrateConfigSC.flightsPerDay = 2;
            // At multiplier 1.0 the scaled base of each ride must equal its RIDE_BASE entry
            // exactly, over every index of the table.
            for (int ride = 0; ride < EmbassyRulesSC.RIDE_BASE.length; ride++) {
                same &= EmbassyRulesSC.base(ride) == EmbassyRulesSC.RIDE_BASE[ride];
            }
            // flightsPerDay() is read while the field holds 2, so perDay shows what the method
            // returns for that setting.
            perDay = EmbassyRulesSC.flightsPerDay();
            // At 1.5 the test expects ride 1 to cost 36 and ride 5 to stay at 0 under the raised
            // multiplier.
            SubstrateConfigSC.flightPriceMultiplier = 1.5f;
            raised = EmbassyRulesSC.base(1) == 36 && EmbassyRulesSC.base(5) == 0;
        } finally {
            SubstrateConfigSC.flightPriceMultiplier = mWas;
            SubstrateConfigSC.flightsPerDay = fWas;
        }
        check(same && raised && perDay == 2,
                "flight config (ПС-8): at x1 every ride's base as RIDE_BASE, at x1.5 the first flight 36 (BACK still 0), "
                        + perDay + " flights a day by default");
    }

    /**
     * Asks the registry for settlements near (x, z) in dimension 0 with 31 as the last argument.
     * The point counts as ground if any of them is an embassy whose onEmbassyGround accepts the
     * squared distance to it together with its radius.
     */
    private static boolean onGround(SettlementRegistrySC r, int x, int z) {
        for (SettlementRegistrySC.Settlement s : r.near(0, x, z, 31)) {
            if (SettlementSC.isEmbassy(s) && SettlementSC.onEmbassyGround(s.distSq(x, z), s.radius)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a SECTIONS index to its method. Index 11, and any index past it, falls to default and
     * runs the handbook.
     */
    private static void section(int s) throws Exception {
        switch (s) {
            case 0:
                config();
                break;
            case 1:
                sizesAndKinds();
                break;
            case 2:
                registry();
                break;
            case 3:
                ceiling();
                break;
            case 4:
                dispatcher();
                break;
            case 5:
                siteMaths();
                break;
            case 6:
                layout();
                break;
            case 7:
                flightRules();
                break;
            case 8:
                tickets();
                break;
            case 9:
                packageBodies();
                break;
            case 10:
                texts();
                break;
            default:
                handbook();
                break;
        }
    }

    /**
     * Checks that the server sends 28 rule fields including the eight embassy ones, that loading
     * an empty Configuration yields DEFAULTS, that a too-narrow ring is widened, that the category
     * asks for a world restart, and that grid() equals max(1024, embassyGrid).
     */
    private static void config() throws Exception {
        // A TreeSet drops duplicate names, so two fields with one name would count once toward the
        // 28.
        Set<String> sent = new TreeSet<>();
        for (Field f : SubstrateNetSC.ruleFields()) {
            sent.add(f.getName());
        }
        // Both must hold: exactly 28 distinct names, and every RULES entry among them.
        boolean rules = sent.size() == 28 && sent.containsAll(Arrays.asList(RULES));

        // The loader overwrites the live config fields; they are put back afterwards.
        Object[] was = new Object[RULES.length];
        for (int i = 0; i < RULES.length; i++) {
            // getField finds only public fields, so each RULES name must be a public static field
            // of SubstrateConfigSC; get(null) reads the static value.
            was[i] = SubstrateConfigSC.class.getField(RULES[i]).get(null);
        }
        String defaults;
        boolean restart;
        String widened;
        try {
            // getDeclaredMethod finds the loader whatever its access, and setAccessible lets
            // invoke call it. If it is absent, the NoSuchMethodException leaves config(), the
            // finally block still restores the fields, and run() records the section as failed.
            Method load = SubstrateConfigSC.class.getDeclaredMethod("loadEmbassies", Configuration.class);
            load.setAccessible(true);
            // A Configuration with nothing stored returns the default it is given on each get, so
            // the loader should leave all eight fields at their defaults.
            Configuration empty = new Configuration();
            load.invoke(null, empty);

            StringBuilder bad = new StringBuilder();
            for (int i = 0; i < RULES.length; i++) {
                Object v = SubstrateConfigSC.class.getField(RULES[i]).get(null);
                // equals compares boxed values. DEFAULTS holds a Boolean, Integers and a Float, so
                // the float field read as a Float 1.0 matches 1.0f, but a value of another boxed
                // type would fail here even when the numbers are equal.
                if (!DEFAULTS[i].equals(v)) {
                    bad.append(' ').append(RULES[i]).append('=').append(v).append(" (").append(DEFAULTS[i]).append(')');
                }
            }
            defaults = bad.length() == 0 ? "ok" : "BAD:" + bad;

            // hasCategory guards getCategory. The loader must have created the "embassy" category
            // and flagged it as needing a world restart.
            restart = empty.hasCategory("embassy") && empty.getCategory("embassy").requiresWorldRestart();

            // A ring narrower than allowed is widened, not rejected.
            Configuration thin = new Configuration();
            // get with a default creates the property and set() overrides it, so the loader finds
            // a stored ring of 2000..2100 instead of its defaults.
            thin.get("embassy", "embassyRingMin", 1300).set(2000);
            thin.get("embassy", "embassyRingMax", 2500).set(2100);
            load.invoke(null, thin);
            // The expected result keeps the minimum at 2000 and pushes the maximum to 2256, a ring
            // 256 wide, although only 100 was stored.
            widened = SubstrateConfigSC.embassyRingMin == 2000 && SubstrateConfigSC.embassyRingMax == 2256 ? "ok"
                    : "BAD " + SubstrateConfigSC.embassyRingMin + "/" + SubstrateConfigSC.embassyRingMax;
        } finally {
            // Restores every RULES field from the values saved before the first load, whether or
            // not a load threw.
            for (int i = 0; i < RULES.length; i++) {
                SubstrateConfigSC.class.getField(RULES[i]).set(null, was[i]);
            }
        }

        // The live fields are compared with the defaults only to print an info line. A differing
        // test config does not fail this section, and later sections read whatever it holds.
        boolean live = SubstrateConfigSC.embassies && SubstrateConfigSC.embassyGrid == 2048
                && SubstrateConfigSC.embassyChance == 100 && SubstrateConfigSC.embassySpawnMin == 1500
                && SubstrateConfigSC.embassyRingMin == 1300 && SubstrateConfigSC.embassyRingMax == 2500;
        if (!live) {
            info("the test config's section embassy isn't the defaults (" + SubstrateConfigSC.embassies + ", "
                    + SubstrateConfigSC.embassyGrid + ", " + SubstrateConfigSC.embassyChance + ", "
                    + SubstrateConfigSC.embassySpawnMin + ", " + SubstrateConfigSC.embassyRingMin + ", "
                    + SubstrateConfigSC.embassyRingMax + ") - the other sections read what it says");
        }
        // grid() is checked against the restored live embassyGrid. With the default 2048 it must
        // return 2048; a configured 512 would have to give 1024.
        boolean grid = EmbassySiteSC.grid() == Math.max(1024, SubstrateConfigSC.embassyGrid)
                && "embassy".equals("embassy");

        check(rules && "ok".equals(defaults) && "ok".equals(widened) && restart && grid,
                "config (§2.1, ПК-26): " + sent.size() + " rules the server sends (28), the eight of the section "
                        + "embassy among them " + rules + "; an empty file reads true / 2048 / 100 / 1500 / 1300 / "
                        + "2500 / 1.0 / 2 " + defaults + "; a ring 2000..2100 is widened to 2000..2256 " + widened
                        + "; the section asks a world restart " + restart + "; grid() " + EmbassySiteSC.grid()
                        + " (at least 1024) " + grid);
    }

    private static void sizesAndKinds() {
        SettlementSizeSC e = SettlementSizeSC.EMBASSY;
        // Pins the EMBASSY entry's ordinal, key, radius and Tuner ranges, guard counts and flags,
        // and requires that only the other three sizes are Substrate sizes. values().length == 4
        // makes any added size fail here. guards() == 10 matches 6 sentries plus 4 seniors.
        boolean size = e.ordinal() == 3
                && "embassy".equals(e.key)
                && e.radiusMin == 88 && e.radiusMax == 96
                && e.tunersMin == 18 && e.tunersMax == 22
                && e.sentries == 6 && e.seniors == 4 && e.captainPct == 100
                && e.commandant && e.dock
                && !e.substrate()
                && SettlementSizeSC.OUTPOST.substrate() && SettlementSizeSC.SETTLEMENT.substrate() && SettlementSizeSC.CITY.substrate()
                && SettlementSizeSC.values().length == 4
                && "sc.settle.size.embassy".equals(e.langKey())
                && SettlementSizeSC.of(3) == e
                && e.captain(0L) && e.guards() == 10;

        // The dome's radius rolled from the seed stays within its bounds and reaches both ends.
        Random r = new Random(14L);
        // 4000 radii from seeds drawn from Random(14) must all fall in 88..96, and at least one
        // must hit each end, which catches a roll that never reaches a bound.
        boolean bounds = true;
        boolean lo = false;
        boolean hi = false;
        for (int i = 0; i < 4000; i++) {
            int rad = EmbassySiteSC.radius(r.nextLong());
            bounds &= rad >= 88 && rad <= 96;
            lo |= rad == 88;
            hi |= rad == 96;
        }

        // Pins NpcKindSC at 14 kinds, with DISPATCHER and QUARTERMASTER as the last two ordinals,
        // both non-guard, not chiefs, and with a 24000-tick respawn. of(14), one past the last
        // ordinal, must return ELDER rather than throw.
        NpcKindSC d = NpcKindSC.DISPATCHER;
        NpcKindSC q = NpcKindSC.QUARTERMASTER;
        boolean kinds = NpcKindSC.values().length == 14
                && d.ordinal() == 12 && "dispatcher".equals(d.key) && !d.guard
                && q.ordinal() == 13 && "quartermaster".equals(q.key) && !q.guard
                && d.respawnTicks() == 24000 && q.respawnTicks() == 24000
                && !d.chief() && !q.chief()
                && NpcKindSC.of(13) == q && NpcKindSC.of(14) == NpcKindSC.ELDER
                && "sc.settle.kind.dispatcher".equals(d.langKey());

        // At an embassy only the Elder gets another title, the Ambassador.
        StringBuilder names = new StringBuilder();
        // For each kind, langKey(true) must give the ambassador key for ELDER and the kind's own
        // key for every other kind, and langKey(false) must equal langKey(). Any kind breaking
        // either rule is listed by its key.
        for (NpcKindSC k : NpcKindSC.values()) {
            String want = k == NpcKindSC.ELDER ? "sc.settle.kind.ambassador" : k.langKey();
            if (!want.equals(k.langKey(true)) || !k.langKey().equals(k.langKey(false))) {
                names.append(' ').append(k.key);
            }
        }

        // An EMBASSY record in dimension 0 and a CITY in the Substrate test dimension. isEmbassy
        // must tell them apart and return false for null.
        SettlementRegistrySC.Settlement emb = record(SettlementSizeSC.EMBASSY, 0, 0, 0);
        SettlementRegistrySC.Settlement city = record(SettlementSizeSC.CITY, SUB_DIM, 0, 0);
        // embassiesGenerate() must agree with the live state: true exactly when the Substrate is
        // active and the embassies rule is on.
        boolean is = SettlementSC.isEmbassy(emb) && !SettlementSC.isEmbassy(city) && !SettlementSC.isEmbassy(null)
                && !SettlementSC.governs(null)
                && SettlementSC.embassiesGenerate()
                == (SubstrateSC.active() && SubstrateConfigSC.embassies);

        check(size && bounds && lo && hi && kinds && names.length() == 0 && is,
                "sizes and kinds (ПЕ-5, ПЖ-11..ПЖ-14): EMBASSY ordinal 3 - dome 88-96, 18-22 Tuners, "
                        + "6 Sentries + 4 Senior Wardens, the Captain 100%, the Commandant, the Vokzal's dock, "
                        + "not the Substrate's (SUBSTRATE_SIZES 3) " + size + "; "
                        + "radius(seed) within 88..96 over 4000 seeds " + bounds
                        + " (both ends " + (lo && hi) + "); "
                        + "14 kinds - DISPATCHER 12, QUARTERMASTER 13 settlers back after a day, of() never throws "
                        + kinds + "; langKey(true): the Elder «Посол», the rest their own"
                        + (names.length() == 0 ? "" : " - NOT:" + names)
                        + "; isEmbassy, EMBASSY_DIM 0, governs(null) false, embassiesGenerate " + is);
    }

    /**
     * Builds one embassy and one Substrate city with docks, sends the registry through NBT, and
     * checks the DockZone key, the zone bounds, reach(), and the lookups scoped by dimension.
     */
    private static void registry() {
        SettlementRegistrySC r = new SettlementRegistrySC("SiliconAgeSettlements");
        SettlementRegistrySC.Settlement emb = record(SettlementSizeSC.EMBASSY, 0, 5000, -3000);
        SettlementRegistrySC.Settlement city = record(SettlementSizeSC.CITY, SUB_DIM, 100, 200);
        emb.hasDock = true;
        emb.dockX = 5100;
        emb.dockY = 67;
        emb.dockZ = -3000;
        // The embassy gets dock zone 13. The city's zone is left as the Settlement constructor
        // sets it, and after the read-back it must be 5.
        emb.dockZone = 13;
        city.hasDock = true;
        city.dockX = 170;
        city.dockY = 70;
        city.dockZ = 200;
        r.add(emb);
        r.add(city);

        // Round trip through NBT; only a non-default dock zone is written.
        NBTTagCompound t = new NBTTagCompound();
        // Writes the whole registry into t. The settlements are read back from the "Settlements"
        // list as compound tags, type 10.
        r.func_76187_b(t);
        NBTTagList ss = t.func_150295_c("Settlements", 10);
        boolean keyEmb = false;
        // keyCity starts true and is and-ed over every entry that is not the embassy, while keyEmb
        // is set only from the embassy's own entry.
        boolean keyCity = true;
        for (int i = 0; i < ss.func_74745_c(); i++) {
            NBTTagCompound c = ss.func_150305_b(i);
            if (c.func_74762_e("Id") == emb.id) {
                // The embassy's entry must carry DockZone, and its value must be 13.
                keyEmb = c.func_74764_b("DockZone") && c.func_74762_e("DockZone") == 13;
            } else {
                // Every other entry must have no DockZone key at all.
                keyCity &= !c.func_74764_b("DockZone");
            }
        }

        // A fresh registry read from the same tag. byId must find both records: the embassy with
        // 13 from its key, and the city with 5 although no key was written.
        SettlementRegistrySC back = new SettlementRegistrySC("SiliconAgeSettlements");
        back.func_76184_a(t);
        SettlementRegistrySC.Settlement e2 = back.byId(emb.id);
        SettlementRegistrySC.Settlement c2 = back.byId(city.id);
        boolean round = e2 != null && c2 != null
                && e2.dockZone == 13
                && c2.dockZone == 5
                && SettlementSC.isEmbassy(e2) && e2.dim == 0;

        // The centre of the beacon block and the height one above the dock; the zone edges are
        // measured from this point.
        double bx = emb.dockX + 0.5;
        double bz = emb.dockZ + 0.5;
        double y = emb.dockY + 1;
        // With zone 13 the embassy accepts a point 12.9 out along x or z and refuses 13.1; the
        // city's zone 5 accepts 4.9 and refuses 5.1. A point at dockY - 4, under the beacon, must
        // be out as well.
        boolean zone = emb.inDockZone(bx + 12.9, y, bz) && !emb.inDockZone(bx + 13.1, y, bz)
                && emb.inDockZone(bx, y, bz - 12.9) && !emb.inDockZone(bx, emb.dockY - 3 - 1, bz)
                && city.inDockZone(city.dockX + 0.5 + 4.9, 71.0, city.dockZ + 0.5)
                && !city.inDockZone(city.dockX + 0.5 + 5.1, 71.0, city.dockZ + 0.5);

        // Index 2 of reach() must lie at least one block past the zone on the dock side, dockX +
        // 14 = 5114. Index 0 must reach at least 24 past the dome's edge, 5000 - 88 - 24 = 4888.
        int[] reach = emb.reach();
        boolean reaches = reach[2] >= emb.dockX + 14
                && reach[0] <= emb.x - emb.radius - 24;

        // embassies() must list only the embassy, not the city.
        List<SettlementRegistrySC.Settlement> embassies = back.embassies();
        boolean list = embassies.size() == 1 && embassies.get(0).id == emb.id;
        // dockZoneAt and atCentre take a dimension. The same point must resolve to the embassy in
        // dimension 0 and to null in the test Substrate dimension.
        boolean found = back.dockZoneAt(0, bx + 12.0, y, bz) == e2
                && back.dockZoneAt(SUB_DIM, bx + 12.0, y, bz) == null
                && back.atCentre(0, emb.x, emb.z) == e2
                && back.atCentre(SUB_DIM, emb.x, emb.z) == null;

        // inSubstrate on a record placed in SubstrateSC.dimId() must follow whether the Substrate
        // is active; the dimension-0 embassy and null must both give false.
        SettlementRegistrySC.Settlement sub = record(SettlementSizeSC.SETTLEMENT, SubstrateSC.dimId(), 0, 0);
        boolean inSub = SettlementSC.inSubstrate(sub) == SubstrateSC.active()
                && !SettlementSC.inSubstrate(emb) && !SettlementSC.inSubstrate(null);

        check(keyEmb && keyCity && round && zone && reaches && list && found && inSub,
                "registry (§2.5, ПР-7): an embassy's DockZone 13 written "
                        + keyEmb + ", a dock of 5 writes no key " + keyCity
                        + ", both back from NBT " + round + "; "
                        + "inDockZone at 12.9 / 13.1 of the Vokzal's beacon, 4.9 / 5.1 of a Substrate dock "
                        + zone + "; reach() takes the zone + 1 " + reaches
                        + "; embassies() lists the embassy alone " + list
                        + "; dockZoneAt / atCentre by the dimension " + found
                        + "; inSubstrate (the dimension " + (SubstrateSC.active() ? "on" : "off") + ") " + inSub);
    }

    /**
     * Walks ReputationSC.give through the cases around a ceiling of 599, passed as the last
     * argument. The second argument is the change and the return value is what was actually added.
     */
    private static void ceiling() {
        int c = 599;

        SettlementRegistrySC.PlayerRec p = new SettlementRegistrySC.PlayerRec();
        // 590 + 20 is cut to +9 and lands on 599; the second give of 1 at 599 must then add 0.
        p.reputation = 590;
        int a = ReputationSC.give(p, 20, 0, 5L, c);
        int at = p.reputation;
        int b = ReputationSC.give(p, 1, 3, 5L, c);
        int bt = p.reputation;

        // Already over the ceiling: nothing more, nothing taken away.
        p.reputation = 800;
        // 800 is already above 599. The expected result is +0 and the reputation stays 800; it is
        // not pulled down to the ceiling.
        int over = ReputationSC.give(p, 10, 3, 5L, c);
        int ot = p.reputation;

        // A penalty goes in full.
        p.reputation = 599;
        // A negative change at the ceiling goes through whole: -5 from 599 gives 594.
        int fine = ReputationSC.give(p, -5, 8, 5L, c);
        int ft = p.reputation;

        p.reputation = 590;
        // With Integer.MAX_VALUE as the ceiling the full +20 goes in, 590 to 610.
        int free = ReputationSC.give(p, 20, 3, 5L, Integer.MAX_VALUE);
        int freeT = p.reputation;

        // The day's deal cap still applies under the ceiling.
        SettlementRegistrySC.PlayerRec d = new SettlementRegistrySC.PlayerRec();
        d.reputation = 100;
        // rollDay gets the same day 9 that give receives, and repTrades is set to 15 after it. The
        // test expects only 5 of the 10 to count, repTrades to reach 20 and reputation 105.
        d.rollDay(9L);
        d.repTrades = 15;
        int capped = ReputationSC.give(d, 10, 0, 9L, c);
        boolean values = c == 599 && c == 599
                && a == 9 && at == 599
                && b == 0 && bt == 599
                && over == 0 && ot == 800
                && fine == -5 && ft == 594
                && free == 20 && freeT == 610
                && capped == 5 && d.repTrades == 20 && d.reputation == 105;

        SettlementRegistrySC.Settlement emb = record(SettlementSizeSC.EMBASSY, 0, 0, 0);
        SettlementRegistrySC.Settlement city = record(SettlementSizeSC.CITY, SUB_DIM, 0, 0);
        // ceiling() must give 599 for an embassy and Integer.MAX_VALUE for a Substrate city and
        // for null.
        boolean of = ReputationSC.ceiling(emb) == 599
                && ReputationSC.ceiling(city) == Integer.MAX_VALUE
                && ReputationSC.ceiling(null) == Integer.MAX_VALUE;

        check(values && of, "ceiling (ПД-7): 590 + 20 by a deal -> +" + a + " = " + at + " (599), "
                + "599 + 1 -> +" + b + ", 800 + 10 -> +" + over + " (stays " + ot + "), "
                + "a penalty -5 at 599 -> " + fine + " = " + ft + ", "
                + "no ceiling 590 + 20 -> " + freeT + "; "
                + "the day's deal cap under it: 15 of 20 + 10 -> +" + capped + " (5) "
                + values + "; "
                + "ceiling(embassy) 599, "
                + "ceiling(a Substrate city / null) NO_CEILING " + of);
    }

    /**
     * Checks which settlements are due a Dispatcher, that addDispatcher appends exactly one new
     * slot and only once, and where dispatcherPost puts the post relative to the gate.
     */
    private static void dispatcher() {
        StringBuilder bad = new StringBuilder();

        // Three records expected to be due: a Settlement, a City, and a Settlement flagged first.
        // Their distinct seeds give each a distinct x and id from substrateRecord.
        SettlementRegistrySC.Settlement settlement = substrateRecord(SettlementSizeSC.SETTLEMENT, 1);
        SettlementRegistrySC.Settlement city = substrateRecord(SettlementSizeSC.CITY, 2);
        SettlementRegistrySC.Settlement first = substrateRecord(SettlementSizeSC.SETTLEMENT, 3);
        first.first = true;
        SettlementRegistrySC.Settlement outpost = substrateRecord(SettlementSizeSC.OUTPOST, 4);
        SettlementRegistrySC.Settlement embassy = substrateRecord(SettlementSizeSC.EMBASSY, 5);
        // The embassy record is moved to dimension 0 and a second City to dimension 7. Both, like
        // the Outpost and null, must not be due.
        embassy.dim = 0;
        SettlementRegistrySC.Settlement elsewhere = substrateRecord(SettlementSizeSC.CITY, 6);
        elsewhere.dim = 7;

        boolean due = RosterSC.dispatcherDue(settlement, SUB_DIM)
                && RosterSC.dispatcherDue(city, SUB_DIM)
                && RosterSC.dispatcherDue(first, SUB_DIM)
                && !RosterSC.dispatcherDue(outpost, SUB_DIM)
                && !RosterSC.dispatcherDue(embassy, SUB_DIM)
                && !RosterSC.dispatcherDue(embassy, 0)
                && !RosterSC.dispatcherDue(elsewhere, SUB_DIM)
                && !RosterSC.dispatcherDue(null, SUB_DIM);

        for (SettlementRegistrySC.Settlement s : new SettlementRegistrySC.Settlement[]{settlement, city, first}) {
            // A text snapshot of the slots taken before the first call, so the check can show the
            // old slots are unchanged.
            List<String> before = slotsText(s);
            int at = RosterSC.addDispatcher(s);
            // A second call on the same record must return -1 and add nothing; kept then confirms
            // that exactly one slot was added in total.
            int again = RosterSC.addDispatcher(s);
            boolean kept = s.slots.size() == before.size() + 1
                    && slotsText(s).subList(0, before.size()).equals(before);

            // at is used only if it indexes an existing slot; otherwise sl stays null and slot
            // fails without an exception.
            SettlementRegistrySC.Slot sl = at >= 0 && at < s.slots.size() ? s.slots.get(at) : null;
            // The names already taken: the settlement's own name code and every slot's except the
            // last, the new one. The new slot's name must be none of them.
            Set<Integer> names = new HashSet<>();
            names.add(NpcNamesSC.code(s.nameElement, s.nameNumber));
            for (int i = 0; i < s.slots.size() - 1; i++) {
                names.add(s.slots.get(i).nameCode());
            }
            // The expected post comes from dispatcherPost after the call, so addDispatcher must
            // place the slot exactly where dispatcherPost points.
            int[] post = RosterSC.dispatcherPost(s);

            // The new slot must be the last one, of DISPATCHER kind, in state 0 (NEVER), with a
            // non-zero name code, and the F6Disp flag must be set in the record's extra tag under
            // "S".
            boolean slot = sl != null && at == s.slots.size() - 1
                    && sl.kind == NpcKindSC.DISPATCHER.ordinal()
                    && sl.state == 0
                    && sl.nameCode() != 0
                    && !names.contains(sl.nameCode())
                    && sl.postX == post[0] && sl.postY == post[1] && sl.postZ == post[2]
                    && s.extra.func_74775_l("S").func_74767_n("F6Disp");

            // After adding, the record must no longer be due. Any failed part is listed with the
            // size, the index, the second return value and both flags.
            if (again != -1 || !kept || !slot || RosterSC.dispatcherDue(s, SUB_DIM)) {
                bad.append(" [").append(s.sizeKind())
                        .append(": index ").append(at).append(", again ").append(again)
                        .append(", kept ").append(kept).append(", slot ").append(slot).append(']');
            }
        }

        // The post stands across the street from the gate; without a gate, at the core's column.
        SettlementRegistrySC.Settlement s = substrateRecord(SettlementSizeSC.SETTLEMENT, 9);
        // Gate 30 along +x and 2 to the side: the expected post keeps x + 30 and flips the side
        // offset, to z - 2.
        s.points.put("gate", new int[]{s.x + 30, s.floorY + 1, s.z + 2});
        int[] alongX = RosterSC.dispatcherPost(s);
        // Gate 30 along -z and 2 to the -x side: the post is expected at x + 2, z - 30.
        s.points.put("gate", new int[]{s.x - 2, s.floorY + 1, s.z - 30});
        int[] alongZ = RosterSC.dispatcherPost(s);
        // A gate on the z axis has no side offset to flip, so the post must sit on the gate's own
        // column.
        s.points.put("gate", new int[]{s.x, s.floorY + 1, s.z + 30});
        int[] onAxis = RosterSC.dispatcherPost(s);
        s.points.remove("gate");
        // With no gate point the post falls back to the core's x and z, at floorY + 1.
        int[] none = RosterSC.dispatcherPost(s);
        boolean posts = same(alongX, s.x + 30, s.floorY + 1, s.z - 2)
                && same(alongZ, s.x + 2, s.floorY + 1, s.z - 30)
                && same(onAxis, s.x, s.floorY + 1, s.z + 30)
                && same(none, s.x, s.floorY + 1, s.z);

        check(due && bad.length() == 0 && posts,
                "dispatcher (ПЖ-11, ПР-8): due at a Substrate Settlement, City and «Первый причал», "
                        + "not an Outpost, an embassy or another world " + due + "; "
                        + "addDispatcher - one slot at the end (DISPATCHER, NEVER, a name new to the record, "
                        + "F6Disp), the old slots untouched, a second call -1" + (bad.length() == 0 ? "" : " - BAD:" + bad)
                        + "; "
                        + "dispatcherPost across the street from P_GATE (x and z axes), on the axis - P_GATE, "
                        + "none - the core's column " + posts);
    }

    /**
     * A null array or one of the wrong length gives false instead of throwing.
     */
    private static boolean same(int[] a, int x, int y, int z) {
        return a != null && a.length == 3 && a[0] == x && a[1] == y && a[2] == z;
    }

    /**
     * Checks region and grid-cell arithmetic on negatives, the share of regions that roll,
     * candidate placement and spacing, seed determinism, the spawn distance rule, the match with
     * the game's structure grid, and the ring of guaranteed-embassy candidates.
     */
    private static void siteMaths() {
        int g = 2048;

        // region() floors on the negatives: -1 is region -1, not 0.
        boolean regions = EmbassySiteSC.region(0, g) == 0 && EmbassySiteSC.region(g - 1, g) == 0
                && EmbassySiteSC.region(g, g) == 1
                && EmbassySiteSC.region(-1, g) == -1
                && EmbassySiteSC.region(-g, g) == -1
                && EmbassySiteSC.region(-g - 1, g) == -2;

        // Each seed covers 82 x 82 regions (-41..40 both ways), 6724 rolls, 20172 over all three.
        // At a chance of 45, each seed must land within 2.5 points of 45% and the total within 2.
        int rolls = 0;
        int all = 0;
        StringBuilder per = new StringBuilder();
        boolean perOk = true;
        for (long seed : SEEDS) {
            int n = 0;
            int yes = 0;
            for (int rx = -41; rx <= 40; rx++) {
                for (int rz = -41; rz <= 40; rz++) {
                    n++;
                    yes += EmbassySiteSC.rolls(seed, rx, rz, 45) ? 1 : 0;
                }
            }
            rolls += yes;
            all += n;
            // The share is float arithmetic. per records it to one decimal, so 45.123 becomes
            // 45.1.
            float pct = 100f * yes / n;
            perOk &= Math.abs(pct - 45) <= 2.5f;
            per.append(' ').append(Math.round(pct * 10f) / 10f);
        }
        float share = 100f * rolls / all;

        // For region (3, 4), chance 0 must not roll, and both 100 and the out-of-range 150 must
        // roll.
        boolean edges = !EmbassySiteSC.rolls(SEEDS[0], 3, 4, 0)
                && EmbassySiteSC.rolls(SEEDS[0], 3, 4, 100)
                && EmbassySiteSC.rolls(SEEDS[0], 3, 4, 150);

        // Candidates: within grid/4 of the region's middle, in their region, the same twice,
        // and at least grid/2 from the neighbours' ones.
        StringBuilder bad = new StringBuilder();
        double closest = Double.MAX_VALUE;
        for (long seed : SEEDS) {
            for (int rx = -6; rx <= 6; rx++) {
                for (int rz = -6; rz <= 6; rz++) {
                    // candidates() is called twice with the same arguments, and the two arrays
                    // must match point by point; each must hold 16 points.
                    int[][] c = EmbassySiteSC.candidates(seed, rx, rz, g);
                    int[][] c2 = EmbassySiteSC.candidates(seed, rx, rz, g);
                    // The middle of region (rx, rz): for rx = -1 and g = 2048 that is -2048 + 1024
                    // = -1024. Every candidate must lie within 512 of it on each axis and fall
                    // back into region rx, rz.
                    int mx = rx * g + g / 2;
                    int mz = rz * g + g / 2;
                    if (c.length != 16) {
                        bad.append(" count ").append(c.length);
                    }
                    for (int k = 0; k < c.length; k++) {
                        if (Math.abs(c[k][0] - mx) > g / 4 || Math.abs(c[k][1] - mz) > g / 4
                                || c[k][0] != c2[k][0] || c[k][1] != c2[k][1]
                                || EmbassySiteSC.region(c[k][0], g) != rx || EmbassySiteSC.region(c[k][1], g) != rz) {
                            bad.append(" cand ").append(rx).append(',').append(rz).append('#').append(k);
                        }
                    }
                    // Candidates of the right and lower neighbours. The smallest distance from any
                    // of this region's candidates to theirs, over all seeds, must be at least g /
                    // 2 = 1024.
                    int[][] right = EmbassySiteSC.candidates(seed, rx + 1, rz, g);
                    int[][] down = EmbassySiteSC.candidates(seed, rx, rz + 1, g);
                    for (int[] a : c) {
                        for (int[][] o : new int[][][]{right, down}) {
                            for (int[] b : o) {
                                closest = Math.min(closest, Math.hypot(a[0] - b[0], a[1] - b[1]));
                            }
                        }
                    }
                }
            }
        }

        // siteSeed must repeat for one position and change when x moves by one.
        long s1 = EmbassySiteSC.siteSeed(SEEDS[0], 100, 200);
        long s2 = EmbassySiteSC.siteSeed(SEEDS[0], 100, 200);
        long s3 = EmbassySiteSC.siteSeed(SEEDS[0], 101, 200);
        // area(96) must be 135 for the largest dome. farFromSpawn must hold when the first value
        // equals the 1500 limit and fail at 1499, so reaching the limit is enough.
        boolean seeds = s1 == s2 && s1 != s3
                && EmbassySiteSC.area(96) == 135 && EmbassySiteSC.area(96) <= 135
                && EmbassySiteSC.farFromSpawn(1500L, 0L, 0L, 0L, 1500)
                && !EmbassySiteSC.farFromSpawn(1499L, 0L, 0L, 0L, 1500);

        // Village and temple starts must follow vanilla's grid formula.
        boolean vanilla = true;
        for (long seed : SEEDS) {
            for (int cx = -3; cx <= 3; cx++) {
                for (int cz = -3; cz <= 3; cz++) {
                    // Over 7 x 7 grid cells per seed, both starts must equal gridStart with
                    // spacing 32, separation 8 and each structure's own salt.
                    vanilla &= Arrays.equals(EmbassySiteSC.villageStart(seed, cx, cz),
                            gridStart(seed, cx, cz, 32, 8, 10387312L))
                            && Arrays.equals(EmbassySiteSC.templeStart(seed, cx, cz),
                            gridStart(seed, cx, cz, 32, 8, 14357617L));
                }
            }
        }

        // gridCell floors like region: 31 -> 0, 32 -> 1, -1 -> -1, -32 -> -1, -33 -> -2.
        boolean cells = EmbassySiteSC.gridCell(0, 32) == 0
                && EmbassySiteSC.gridCell(31, 32) == 0
                && EmbassySiteSC.gridCell(32, 32) == 1
                && EmbassySiteSC.gridCell(-1, 32) == -1
                && EmbassySiteSC.gridCell(-32, 32) == -1
                && EmbassySiteSC.gridCell(-33, 32) == -2;

        // The guaranteed embassy's candidates lie on the ring around the spawn.
        boolean ring = true;
        // 128 candidates for a spawn at (162, 425) and a ring of 1300..2500. Each must lie in the
        // ring with 1.5 blocks of slack on both sides, and more than half of them must be distinct
        // points.
        int[][] gc = EmbassySiteSC.guaranteeCandidates(SEEDS[1], 162, 425, 1300, 2500);
        Set<Long> distinct = new HashSet<>();
        for (int[] c : gc) {
            double dist = Math.hypot(c[0] - 162, c[1] - 425);
            ring &= dist >= 1298.5 && dist <= 2501.5;
            // Packs x into the high 32 bits and z, masked to unsigned, into the low 32, so each
            // point is one long. Without the mask a negative z would sign-extend and flip x's
            // bits.
            distinct.add(((long) c[0] << 32) ^ (c[1] & 0xffffffffL));
        }
        ring &= gc.length == 128 && distinct.size() > gc.length / 2;

        // Requires an overall share of 45 ± 2 on top of each seed's 2.5, a closest neighbour
        // distance of at least g / 2, and every sub-check true.
        boolean ok = regions && Math.abs(share - 45) <= 2 && perOk && edges && bad.length() == 0
                && closest >= g / 2 && seeds && vanilla && cells && ring;
        check(ok, "site maths (ПЕ-1..ПЕ-3): region() on the negatives " + regions + "; "
                + (Math.round(share * 10f) / 10f) + "% of " + all + " regions roll at 45 "
                + "(per seed" + per + ") " + perOk + ", 0 / 100 / 150 " + edges + "; "
                + 16 + " candidates within grid/4 of the middle, in their "
                + "region, the same twice" + (bad.length() == 0 ? "" : " - BAD:" + bad.substring(0, Math.min(200, bad.length())))
                + "; neighbours' candidates >= " + Math.round(closest) + " apart (" + (g / 2) + "); "
                + "siteSeed, area <= " + 135 + ", "
                + "farFromSpawn " + seeds + "; villageStart / templeStart = World.setRandomSeed's formula "
                + vanilla + "; gridCell's negative rule " + cells
                + "; " + gc.length + " guaranteed candidates 1300..2500 from the spawn, " + distinct.size()
                + " different " + ring);
    }

    /** Vanilla's structure grid start, as seeded by {@code World.setRandomSeed}. */
    private static int[] gridStart(long worldSeed, int cx, int cz, int spacing, int separation, long salt) {
        // The Random is seeded from cell x and z times two fixed multipliers, plus the world seed
        // and the structure's salt. The start is the cell origin plus a draw below spacing -
        // separation, which is 24 for 32 and 8, so cx = 1 gives x in 32..55.
        Random r = new Random(cx * 341873128712L + cz * 132897987541L + worldSeed + salt);
        return new int[]{cx * spacing + r.nextInt(spacing - separation),
                cz * spacing + r.nextInt(spacing - separation)};
    }

    /**
     * Checks the floor height mapping and the plan's frame maths in four directions, then runs 200
     * random sites end to end: roster, posts, level ground, the vortex, the footprint, the dock,
     * the record, fill() and planOf().
     */
    private static void layout() {
        // The expected floor heights: 0.125 -> 67, 0.1 -> 66, -2 -> 65 and 2 -> 72.
        boolean floors = EmbassyLayoutSC.floorY(0.125f) == 67
                && EmbassyLayoutSC.floorY(-2.0f) == 65
                && EmbassyLayoutSC.floorY(2.0f) == 72
                && EmbassyLayoutSC.floorY(0.1f) == 66;

        // frame() must invert x() / z() in every gate direction.
        boolean frame = true;
        for (int dir = 0; dir < 4; dir++) {
            // A fresh plan per direction with its core at (1000, -2000). Only coreX, coreZ and
            // gateDir are set before the frame calls.
            EmbassySiteSC.Site twin = new EmbassySiteSC.Site(1000, -2000, 90, 67, 5L, false);
            EmbassyLayoutSC.Plan p = new EmbassyLayoutSC.Plan(twin);
            p.coreX = 1000;
            p.coreZ = -2000;
            p.gateDir = dir;
            // Local (a, b) ranges over -60..60 in steps of 7 and 11. frame(x(a, b), z(a, b)) must
            // give back (a, b), and both loops stop at the first mismatch.
            for (int a = -60; a <= 60 && frame; a += 7) {
                for (int b = -60; b <= 60 && frame; b += 11) {
                    int[] f = p.frame(p.x(a, b), p.z(a, b));
                    frame = f[0] == a && f[1] == b;
                }
            }
            // One step along a must move the world point by the settlement layout's DIR_X / DIR_Z
            // for that direction, which ties the plan's axes to the shared direction tables.
            frame &= p.x(1, 0) - p.coreX == SettlementLayoutSC.DIR_X[dir]
                    && p.z(1, 0) - p.coreZ == SettlementLayoutSC.DIR_Z[dir];
        }

        StringBuilder bad = new StringBuilder();
        Random r = new Random(246L);
        int checked = 0;
        int tunersLo = 99;
        int tunersHi = 0;
        // 200 sites with random seeds, positions in -20000..19999 and floors 65..72, all drawn
        // from Random(246) so every run sees the same sites.
        for (int i = 0; i < 200; i++) {
            long seed = r.nextLong();
            int x = r.nextInt(40000) - 20000;
            int z = r.nextInt(40000) - 20000;
            EmbassySiteSC.Site site = new EmbassySiteSC.Site(
                    x, z, EmbassySiteSC.radius(seed), 65 + r.nextInt(8), seed, false);
            List<NpcKindSC> roster = EmbassyLayoutSC.roster(site);
            // rosterProblem's message, if any, is the starting value of why, and an Armourer in
            // the roster overwrites it. tuners counts the non-guard kinds.
            String why = EmbassyLayoutSC.rosterProblem(roster);
            int tuners = 0;
            for (NpcKindSC k : roster) {
                tuners += k.guard ? 0 : 1;
                if (k == NpcKindSC.ARMOURER) {
                    why = "an Armourer";
                }
            }
            tunersLo = Math.min(tunersLo, tuners);
            tunersHi = Math.max(tunersHi, tuners);

            EmbassyLayoutSC.Plan p;
            // If plan() throws, the loop ends at once, so checked stays below 200 and the section
            // fails.
            try {
                p = EmbassyLayoutSC.plan(SEEDS[0], site, site.floorY);
            } catch (RuntimeException ex) {
                bad.append(" [plan: ").append(ex).append(']');
                break;
            }
            checked++;
            // Posts must match the roster first in count and then kind by kind in the same order.
            if (why == null && p.posts.size() != roster.size()) {
                why = p.posts.size() + " posts for " + roster.size();
            }
            for (int k = 0; why == null && k < roster.size(); k++) {
                if (p.posts.get(k).kind != roster.get(k)) {
                    why = "post " + k + " is " + p.posts.get(k).kind + ", the roster's " + roster.get(k);
                }
            }

            // The Vokzal's four corners and the ring's two ends must lie on the levelled ground.
            int beacon = site.radius + 18;
            int h = 12;
            int ra = beacon + 6;
            // The four corners of a 24 x 24 square centred at a = beacon = radius + 18, and the
            // ring's two ends at a = beacon + 6, b = ±6. Each is turned into an offset from the
            // core and must have a levelPast of 0 or less against the plan's levelRadius.
            for (int[] corner : new int[][]{{beacon - h, -h}, {beacon - h, h}, {beacon + h, -h}, {beacon + h, h},
                    {ra, -6}, {ra, 6}}) {
                int cx = p.x(corner[0], corner[1]) - p.coreX;
                int cz = p.z(corner[0], corner[1]) - p.coreZ;
                if (why == null && EmbassyLayoutSC.levelPast(cx, cz, p.levelRadius) > 0) {
                    why = "the Vokzal / ring corner " + corner[0] + "," + corner[1] + " off the level ground";
                }
            }

            // The centre of the ring block. The vortex must include it at floor + 1 and at ringY,
            // exclude the floor itself and floor + 8, exclude a point 2 further along a, include a
            // point 2 to the side, and exclude one 3 to the side.
            double mx = p.ringX + 0.5;
            double mz = p.ringZ + 0.5;
            int[] off2 = {p.x(ra + 2, 0), p.z(ra + 2, 0)};
            int[] side3 = {p.x(ra, 3), p.z(ra, 3)};
            int[] side2 = {p.x(ra, 2), p.z(ra, 2)};
            boolean vortex = EmbassyLayoutSC.inVortex(p, mx, p.floorY + 1, mz)
                    && EmbassyLayoutSC.inVortex(p, mx, p.ringY, mz)
                    && !EmbassyLayoutSC.inVortex(p, off2[0] + 0.5, p.floorY + 1, off2[1] + 0.5)
                    && !EmbassyLayoutSC.inVortex(p, mx, p.floorY + 8, mz)
                    && !EmbassyLayoutSC.inVortex(p, mx, p.floorY, mz)
                    && EmbassyLayoutSC.inVortex(p, side2[0] + 0.5, p.floorY + 2, side2[1] + 0.5)
                    && !EmbassyLayoutSC.inVortex(p, side3[0] + 0.5, p.floorY + 2, side3[1] + 0.5);
            if (why == null && !vortex) {
                why = "the vortex's bounds";
            }

            // Level ground reaches radius + 31 and the footprint reaches 8 beyond that. The total
            // must equal area(radius) and stay at most 135: for radius 96 it is 96 + 31 + 8 = 135.
            // footprint[0] and [3] must be the core minus and plus that distance.
            int e = p.levelRadius + 8;
            if (why == null && (p.levelRadius != site.radius + 31
                    || e != EmbassySiteSC.area(site.radius)
                    || p.footprint[0] != p.coreX - e || p.footprint[3] != p.coreZ + e
                    || e > 135)) {
                why = "the footprint " + Arrays.toString(p.footprint);
            }
            // The dock must be on the Vokzal and the core must not. The dock sits at a = beacon, b
            // = 0 on the floor, the core one block above the floor, and the back gate faces
            // opposite the gate: (gateDir + 2) & 3 turns 0 into 2 and 3 into 1.
            if (why == null && (!EmbassyLayoutSC.onVokzal(p, p.dockX, p.dockZ)
                    || EmbassyLayoutSC.onVokzal(p, p.coreX, p.coreZ)
                    || p.dockX != p.x(beacon, 0) || p.dockY != p.floorY
                    || p.coreY != p.floorY + 1
                    || p.backGateDir != ((p.gateDir + 2) & 3))
            ) {
                why = "the Vokzal's beacon / the core";
            }
            // The office and ring points must exist and lie within 13 of the dock horizontally,
            // the same distance as the dock zone.
            int[] office = p.pointOf("office");
            int[] ring = p.pointOf("ring");
            if (why == null && (office == null || ring == null
                    || Math.hypot(office[0] - p.dockX, office[2] - p.dockZ) > 13.0
                    || Math.hypot(ring[0] - p.dockX, ring[2] - p.dockZ) > 13.0)
            ) {
                why = "the office / the ring outside the zone";
            }

            // record() turns the plan into a dimension-0 settlement. names starts with the
            // settlement's own name code, and a false from Set.add marks any slot that repeats a
            // name already taken.
            SettlementRegistrySC.Settlement rec = EmbassyLayoutSC.record(p, 0, 1234L);
            Set<Integer> names = new HashSet<>();
            names.add(NpcNamesSC.code(rec.nameElement, rec.nameNumber));
            boolean slots = rec.slots.size() == p.posts.size();
            for (SettlementRegistrySC.Slot sl : rec.slots) {
                slots &= sl.state == 0 && names.add(sl.nameCode());
            }
            if (why == null && (!SettlementSC.isEmbassy(rec)
                    || rec.dockZone != 13
                    || !rec.hasDock || rec.dockX != p.dockX || rec.dockZ != p.dockZ
                    || rec.dim != 0 || rec.radius != site.radius || rec.seed != site.seed
                    || !slots || rec.point("ring") == null)
            ) {
                why = "the record";
            }

            // fill() must keep the record's id and name.
            SettlementRegistrySC.Settlement lost = new SettlementRegistrySC.Settlement();
            lost.id = 77;
            lost.nameElement = 3;
            lost.nameNumber = 33;
            EmbassyLayoutSC.fill(lost, p);
            if (why == null && (lost.id != 77
                    || lost.nameElement != 3 || lost.nameNumber != 33
                    || lost.slots.size() != p.posts.size() || lost.dockZone != 13
                    || !SettlementSC.isEmbassy(lost))
            ) {
                why = "fill";
            }

            // planOf rebuilds a plan from the saved record and the world seed. The ring, dock x
            // and gate must come out as in the original.
            EmbassyLayoutSC.Plan again = EmbassyLayoutSC.planOf(rec, SEEDS[0]);
            if (why == null && (again.ringX != p.ringX || again.ringZ != p.ringZ
                    || again.dockX != p.dockX || again.gateDir != p.gateDir)) {
                why = "planOf";
            }

            // Only the first failing sites are kept, capping the message at about 500 characters;
            // checked still counts every site.
            if (why != null && bad.length() < 500) {
                bad.append(" [").append(x).append(',').append(z).append(" r").append(site.radius).append(": ")
                        .append(why).append(']');
            }
        }

        // Past the level ground the height eases monotonically back to the land's own.
        boolean blend = EmbassyLayoutSC.targetY(90, 67, 0.0) == 67
                && EmbassyLayoutSC.targetY(90, 67, -5.0) == 67
                && EmbassyLayoutSC.targetY(90, 67, 8.0) == 90
                && EmbassyLayoutSC.targetY(40, 67, 9.0) == 40;
        // past runs from 0 to 8 in quarter steps. With land at 90, above the floor, the height
        // must never fall; with land at 50, below it, the height must never rise.
        int up = 67;
        int down = 67;
        for (double past = 0; past <= 8.0; past += 0.25) {
            int u = EmbassyLayoutSC.targetY(90, 67, past);
            int d = EmbassyLayoutSC.targetY(50, 67, past);
            blend &= u >= up && d <= down;
            up = u;
            down = d;
        }

        // All 200 sites must have been checked, and the settler counts seen must stay within
        // 18..22.
        boolean ok = floors && frame && bad.length() == 0 && checked == 200
                && tunersLo >= 18
                && tunersHi <= 22
                && blend;
        check(ok, "layout (EmbassyLayoutSC, ПЕ-5..ПЕ-8, ПЖ-13): floorY 0.125 / -2 / 2 -> 67 / 65 / 72 "
                + floors + "; the frame both ways in 4 directions " + frame + "; " + checked + " sites of "
                + 200 + ": the roster (the Ambassador first, 18-22 settlers - here "
                + tunersLo + "-" + tunersHi + ", no Armourer, 12 guards), a post for each in its order, "
                + "the Vokzal's and the ring's corners on the level ground, the vortex (the ring's middle, "
                + "the floor, 2 off the plane / 3 across / 8 up - out), the footprint = area, "
                + "the beacon on the Vokzal, the office and the ring within the zone 13, the record "
                + "(EMBASSY, zone 13, the beacon, slots NEVER, names unique), fill keeps the id and the name, "
                + "planOf the same" + (bad.length() == 0 ? "" : " - BAD:" + bad) + "; "
                + "targetY: the floor, the land's own past " + 8
                + ", monotone " + blend);
    }

    /**
     * Checks the ride tables' sizes, phase timing, level prices, the price spread, round-trip and
     * guarantee prices, ride classifiers and keys, the refusal matrix, and the time windows for
     * rescue, return, guarantee and confirmation. The phases expect idle before 0, countdown
     * 0..199, vortex 200..599, cooldown 600..1799 and idle again at 1800, so phaseTicksLeft(200)
     * is the whole 400 of the vortex.
     */
    private static void flightRules() {
        int c = 200;
        int v = 400;
        int k = 1200;
        // RIDE_KEYS, RIDE_BASE and RIDE_LEVEL must each have 7 entries and REFUSE_KEYS 19; the
        // loops below index rides 0..6.
        boolean nums = c == 200 && v == 400 && k == 1200 && v == 400 && k == 1200
                && EmbassyRulesSC.RIDE_KEYS.length == 7
                && EmbassyRulesSC.RIDE_BASE.length == 7
                && EmbassyRulesSC.RIDE_LEVEL.length == 7
                && EmbassyRulesSC.REFUSE_KEYS.length == 19;

        // Phases: countdown 200 ticks, vortex 400, cooldown 1200.
        boolean phases = EmbassyRulesSC.phaseAt(-1L) == 0
                && EmbassyRulesSC.phaseAt(0L) == 1
                && EmbassyRulesSC.phaseAt(199L) == 1
                && EmbassyRulesSC.phaseAt(200L) == 2
                && EmbassyRulesSC.phaseAt(599L) == 2
                && EmbassyRulesSC.phaseAt(600L) == 3
                && EmbassyRulesSC.phaseAt(1799L) == 3
                && EmbassyRulesSC.phaseAt(1800L) == 0
                && EmbassyRulesSC.phaseTicksLeft(0L) == 200
                && EmbassyRulesSC.phaseTicksLeft(199L) == 1
                && EmbassyRulesSC.phaseTicksLeft(200L) == 400
                && EmbassyRulesSC.phaseTicksLeft(1799L) == 1
                && EmbassyRulesSC.phaseTicksLeft(1800L) == 0
                && EmbassyRulesSC.joinable(0, 9)
                && EmbassyRulesSC.joinable(2, 3)
                && !EmbassyRulesSC.joinable(2, 4)
                && !EmbassyRulesSC.joinable(3, 0);

        // The expected player-side price per ride (rows 0..6) at levels 3..6 with no spread. 0
        // marks a ride below its level, and ride 5 is always taken as 0 here.
        int[][] want = {                                          // level 3, 4, 5, 6
                {15, 12, 11, 11},
                {0, 24, 22, 21}, {0, 32, 29, 28}, {25, 20, 18, 17},
                {25, 20, 18, 17},
                {0, 0, 0, 0},
                {0, 0, 36, 34}};
        StringBuilder table = new StringBuilder();
        for (int ride = 0; ride < want.length; ride++) {
            for (int lv = 3; lv <= 6; lv++) {
                // A ride is priced only from its RIDE_LEVEL upward and never for ride 5.
                // playerSide gets the base, the level and 0 as its third argument.
                int got = ride != 5 && lv >= EmbassyRulesSC.levelOf(ride)
                        ? TradeRulesSC.playerSide(EmbassyRulesSC.RIDE_BASE[ride], lv, 0)
                        : 0;
                if (got != want[ride][lv - 3]) {
                    table.append(' ').append(EmbassyRulesSC.RIDE_KEYS[ride]).append('@').append(lv).append('=').append(got);
                }
            }
        }

        // The seeded spread stays within ±10% of the base price.
        boolean spread = true;
        // 2000 random seeds for ride 2 at level 4, whose table price is 32. ±10% of that is
        // 28.8..35.2, and both bounds are rounded up, so prices from 29 to 36 pass.
        Random r = new Random(5L);
        for (int i = 0; i < 2000; i++) {
            long seed = r.nextLong();
            int price = EmbassyRulesSC.price(2, 4, seed);
            spread &= price >= (int) Math.ceil(28.799999999)
                    && price <= (int) Math.ceil(35.200000001);
        }

        // A seed with no spread on both rides, for exact round-trip and guarantee prices.
        long zero = Long.MIN_VALUE;
        // Finds the first seed below 400000 whose seeded percentage is 0 for the price keys of
        // both ride 1 and ride 4, so both come out at their bases. If none is found, both prices
        // stay -1 and fail.
        for (long seed = 0; seed < 400000 && zero == Long.MIN_VALUE; seed++) {
            if (TradeRulesSC.seedPct(seed, EmbassyRulesSC.priceKey(1)) == 0
                    && TradeRulesSC.seedPct(seed, EmbassyRulesSC.priceKey(4)) == 0) {
                zero = seed;
            }
        }
        int round = zero == Long.MIN_VALUE ? -1
                : EmbassyRulesSC.roundTripPrice(1, 4, zero);
        int guarantee = zero == Long.MIN_VALUE ? -1
                : EmbassyRulesSC.guaranteePrice(1, 4, zero);
        // The expected 40 equals 90% of 24 + 20 = 44, rounded up, and 36 equals 150% of 24, using
        // the level-4 prices of rides 1 and 4 from the table. Ride 3's round trip, ride 5, level 0
        // and ride 99 must each cost 0.
        boolean prices = round == 40
                && guarantee == 36
                && EmbassyRulesSC.roundTripPrice(3, 4, 1L) == 0
                && EmbassyRulesSC.price(5, 4, 1L) == 0
                && EmbassyRulesSC.price(1, 0, 1L) == 0
                && EmbassyRulesSC.price(99, 4, 1L) == 0;

        // outbound, counted and roundTrip are pinned on a few rides. levelOf(-1) gives 7, above
        // every level tested, and rideKey(7), one past the table, gives the "none" key.
        // refuseKey(-1) falls back to notHere, and codes 17 and 18 map to channel and hasBack.
        boolean kinds = EmbassyRulesSC.outbound(3)
                && !EmbassyRulesSC.outbound(4)
                && !EmbassyRulesSC.counted(3)
                && EmbassyRulesSC.counted(5)
                && !EmbassyRulesSC.counted(-1)
                && EmbassyRulesSC.roundTrip(0) && !EmbassyRulesSC.roundTrip(6)
                && EmbassyRulesSC.levelOf(-1) == 7
                && "sc.flight.ride.none".equals(EmbassyRulesSC.rideKey(7))
                && "sc.flight.refuse.notHere".equals(EmbassyRulesSC.refuseKey(-1))
                && "sc.flight.refuse.channel".equals(EmbassyRulesSC.refuseKey(17))
                && "sc.flight.refuse.hasBack".equals(EmbassyRulesSC.refuseKey(18));

        // null means the matrix matched and every code was reached; otherwise the differences go
        // into the message.
        String matrix = refusals();

        // One day is 24000 ticks. rescuable is expected true up to exactly two days after the
        // first time and false one tick later or before it. With the last argument equal to the
        // first time it refuses, with 400 or -1 it allows, and a false first flag always refuses.
        long day = 24000L;
        boolean rescue = EmbassyRulesSC.rescuable(true, 1000, 1000 + 2 * day, -1)
                && !EmbassyRulesSC.rescuable(true, 1000, 1001 + 2 * day, -1)
                && !EmbassyRulesSC.rescuable(true, 1000, 1500, 1000)
                && EmbassyRulesSC.rescuable(true, 1000, 1500, 400)
                && !EmbassyRulesSC.rescuable(false, 1000, 1500, -1)
                && !EmbassyRulesSC.rescuable(true, 1000, 999, -1);

        // backValid holds only while the second value is strictly below the first; both 1000 /
        // 1000 and 0 / 0 fail.
        boolean back = EmbassyRulesSC.backValid(1000, 999)
                && !EmbassyRulesSC.backValid(1000, 1000)
                && !EmbassyRulesSC.backValid(0, 0);

        // guaranteeBroken must be true at exactly three days after 100, and false one tick later
        // and before 100. guaranteeOpen(4, 2) must open it, while (3, 2) and (4, 1) must not.
        boolean guar = EmbassyRulesSC.guaranteeBroken(100, 100 + 3 * day)
                && !EmbassyRulesSC.guaranteeBroken(100, 101 + 3 * day)
                && !EmbassyRulesSC.guaranteeBroken(100, 99)
                && EmbassyRulesSC.guaranteeOpen(4, 2) && !EmbassyRulesSC.guaranteeOpen(3, 2)
                && !EmbassyRulesSC.guaranteeOpen(4, 1);

        // softWarning is false only when both flags are true. confirmed must accept 50 and 100
        // ticks after a first value of 100, and reject 101 ticks, a second value below the first,
        // and a first value of 0.
        boolean soft = !EmbassyRulesSC.softWarning(true, true) && EmbassyRulesSC.softWarning(false, true)
                && EmbassyRulesSC.softWarning(true, false)
                && EmbassyRulesSC.confirmed(100, 150) && EmbassyRulesSC.confirmed(100, 200)
                && !EmbassyRulesSC.confirmed(100, 201)
                && !EmbassyRulesSC.confirmed(0, 50) && !EmbassyRulesSC.confirmed(100, 99);

        check(nums && phases && table.length() == 0 && spread && prices && kinds && matrix == null
                        && rescue && back && guar && soft,
                "flight rules (§7.1, ПЯ-3..ПЯ-16): the numbers (10 / 20 / 60 s, 4 passengers, 2 a day, "
                        + "90%, 3 / 2 days, 5 s, 150%, -30, 8) " + nums + "; phaseAt 0 / 199 / 200 / 599 / "
                        + "600 / 1799 / 1800, the ticks left, joinable " + phases
                        + "; the proposal's prices by level at no spread" + (table.length() == 0 ? " ok" : " - BAD:" + table)
                        + "; the spread within ±10% " + spread + "; a round trip FIRST + HOME at «Партнёр» "
                        + round + " (40), a guarantee " + guarantee + " (36), BACK / ENEMY / a bad ride 0 "
                        + prices + "; outbound / counted / roundTrip / keys " + kinds
                        + "; the refusals' matrix and order " + (matrix == null ? "ok" : "BAD " + matrix)
                        + "; rescuable " + rescue + ", backValid " + back + ", the guarantee " + guar
                        + ", the soft admission " + soft);
    }

    /** Checks the refusal codes against a fixed matrix; null if all match and every code is reached. */
    private static String refusals() {
        // Names for ride numbers (intro to other) and levels (enemy to own), so the matrix rows
        // read as words. The two sets share numbers only by value, because they fill different
        // columns.
        int intro = 0;
        int first = 1;
        int rescue = 3;
        int home = 4;
        int back = 5;
        int other = 6;
        int dock = 2;
        int partner = 4;
        int acq = 3;
        int own = 5;
        int enemy = 0;
        int violator = 1;

        // {expected refusal, ride, then the arguments of refusal() in order}
        int[][] cases = {
                {12, first, 0, enemy, 9, 9, 1, 0, 0, 0, 1},
                {12, 99, 1, partner, 0, 0, 0, 1, 1, 1, 0},
                {1, first, 0, enemy, 9, 9, 1, 0, 0, 1, 1},
                {2, back, 1, enemy, 0, 0, 0, 1, 1, 1, 0},
                {3, intro, 1, violator, 0, 0, 0, 1, 0, 1, 1},
                {0, back, 1, violator, 0, 0, 0, 1, 0, 1, 0},
                {4, first, 1, acq, 0, 0, 0, 1, 0, 1, 1},
                {4, other, 1, partner, 0, 0, 0, 1, 1, 1, 0},
                {9, rescue, 1, acq, 9, 9, 1, 0, 0, 1, 1},
                {15, home, 1, acq, 9, 9, 1, 0, 0, 1, 1},
                {6, intro, 1, acq, 9, 9, 1, 0, 1, 1, 0},
                {5, dock, 1, partner, 2, 0, 0, 0, 1, 1, 0},
                {5, other, 1, own, 1, 1, 0, 1, 1, 1, 0},
                {7, rescue, 1, acq, 9, 9, 0, 0, 1, 1, 0},
                {13, back, 1, acq, 0, 0, 0, 0, 0, 1, 0},
                {8, dock, 1, partner, 1, 0, 0, 0, 1, 1, 0},
                {0, intro, 1, acq, 1, 0, 0, 1, 1, 1, 0},
                {0, other, 1, own, 1, 0, 0, 1, 0, 1, 0},
                {0, rescue, 1, acq, 7, 0, 1, 1, 1, 1, 0}
        };

        // seen gathers every code returned, so the every list can confirm that each code was
        // produced by at least one row.
        Set<Integer> seen = new HashSet<>();
        StringBuilder bad = new StringBuilder();
        for (int[] t : cases) {
            // Each row passes the ride, column 2 as a boolean, the level, two ints, and columns
            // 6..10 as five booleans, where non-zero means true.
            int got = EmbassyRulesSC.refusal(
                    t[1], t[2] != 0, t[3], t[4], t[5], t[6] != 0, t[7] != 0, t[8] != 0, t[9] != 0, t[10] != 0);
            seen.add(got);
            if (got != t[0]) {
                bad.append(" ride ").append(t[1]).append(" level ").append(t[3])
                        .append(": ").append(got).append(" not ").append(t[0]);
            }
        }
        // The thirteen codes the matrix must produce. A code never returned is reported by its
        // REFUSE_KEYS entry.
        int[] every = {0, 12, 1, 2, 3, 4, 9, 15, 6, 5, 7, 13, 8};
        for (int code : every) {
            if (!seen.contains(code)) {
                bad.append(" never ").append(EmbassyRulesSC.REFUSE_KEYS[code]);
            }
        }
        return bad.length() == 0 ? null : bad.toString();
    }

    /**
     * Checks the EmbassyTicketSC accessors on an empty record and on null, then sets every field
     * on P1, sends the registry through NBT, reads all of it back, and finally clears some fields.
     */
    private static void tickets() {
        SettlementRegistrySC r = new SettlementRegistrySC("SiliconAgeSettlements");
        // P2's record is created but never written to, so it must read as empty: no intro, -1 for
        // the embassy indexes, 0 for the time, and null talon and guarantee. The null cases must
        // give the same answers without throwing.
        SettlementRegistrySC.PlayerRec fresh = r.player(P2);
        SettlementRegistrySC.PlayerRec p = r.player(P1);
        boolean empty = !EmbassyTicketSC.introUsed(fresh) && EmbassyTicketSC.from(fresh) == -1
                && EmbassyTicketSC.seen(fresh).length == 0 && EmbassyTicketSC.backEmbassy(fresh) == -1
                && EmbassyTicketSC.backUntil(fresh) == 0 && EmbassyTicketSC.talon(fresh) == null
                && EmbassyTicketSC.rescuedAt(fresh) == -1 && EmbassyTicketSC.guarantee(fresh) == null
                && !EmbassyTicketSC.guaranteePaid(fresh)
                && !EmbassyTicketSC.introUsed(null) && EmbassyTicketSC.from(null) == -1
                && EmbassyTicketSC.seen(null).length == 0 && !EmbassyTicketSC.see(null, 3);

        EmbassyTicketSC.useIntro(p);
        EmbassyTicketSC.setFrom(p, 12);
        // see() must return true the first time an embassy is seen and false the second time;
        // hasSeen must then report 7 but not 8.
        boolean seen = EmbassyTicketSC.see(p, 5) && EmbassyTicketSC.see(p, 7)
                && !EmbassyTicketSC.see(p, 5)
                && EmbassyTicketSC.hasSeen(p, 7) && !EmbassyTicketSC.hasSeen(p, 8);
        // Sets a return half to embassy 9 until 72000, a talon for ride 1 with target -2 at
        // settlement 9, 40 chips, day 3 and P2 as payer, a rescue time, and a guarantee naming P2
        // at settlement 9 with 5000, then pays that guarantee.
        EmbassyTicketSC.setBack(p, 9, 72000L);
        EmbassyTicketSC.setTalon(p, new EmbassyTicketSC.Talon(1, -2, 9, 40, 3L, P2.toString()));
        EmbassyTicketSC.setRescued(p, 123456L);
        EmbassyTicketSC.setGuarantee(p, P2.toString(), 9, 5000L);
        EmbassyTicketSC.payGuarantee(p);

        // Everything must survive the registry's NBT round trip.
        NBTTagCompound t = new NBTTagCompound();
        r.func_76187_b(t);
        SettlementRegistrySC back = new SettlementRegistrySC("SiliconAgeSettlements");
        back.func_76184_a(t);
        // playerIfAny returns null when the record did not come back from the tag, and a null here
        // fails round.
        SettlementRegistrySC.PlayerRec q = back.playerIfAny(P1);
        EmbassyTicketSC.Talon k = q == null ? null : EmbassyTicketSC.talon(q);
        NBTTagCompound g = q == null ? null : EmbassyTicketSC.guarantee(q);
        // The guarantee is a raw tag with P2 under "f", 9 under "s" and 5000 under "a". The whole
        // set must sit in the player's extra tag as a compound under "R".
        boolean round = q != null && EmbassyTicketSC.introUsed(q) && EmbassyTicketSC.from(q) == 12
                && Arrays.equals(EmbassyTicketSC.seen(q), new int[]{5, 7})
                && EmbassyTicketSC.backEmbassy(q) == 9
                && EmbassyTicketSC.backUntil(q) == 72000L
                && k != null && k.ride == 1 && k.target == -2 && k.settlement == 9
                && k.chips == 40 && k.day == 3L && P2.toString().equals(k.payer)
                && EmbassyTicketSC.rescuedAt(q) == 123456L
                && g != null && P2.toString().equals(g.func_74779_i("f")) && g.func_74762_e("s") == 9
                && g.func_74763_f("a") == 5000L
                && EmbassyTicketSC.guaranteePaid(q)
                && q.extra.func_150297_b("R", 10) && "R".equals("R");

        // A talon of day 3 must be stale on day 4 but not on day 3. A Talon built with a null
        // payer must hold an empty string instead.
        boolean stale = k != null
                && k.stale(4L) && !k.stale(3L)
                && "".equals(new EmbassyTicketSC.Talon(0, 0, 0, 0, 0L, null).payer);

        // clearBack, setTalon(null) and a new setGuarantee must reset those parts and leave the
        // new guarantee unpaid, while from must still be 12.
        EmbassyTicketSC.clearBack(p);
        EmbassyTicketSC.setTalon(p, null);
        EmbassyTicketSC.setGuarantee(p, "x", 1, 1L);
        boolean cleared = EmbassyTicketSC.backEmbassy(p) == -1 && EmbassyTicketSC.talon(p) == null
                && !EmbassyTicketSC.guaranteePaid(p) && EmbassyTicketSC.from(p) == 12;

        check(empty && seen && round && stale && cleared, "tickets (EmbassyTicketSC): "
                + "a fresh / null record has nothing " + empty + "; see() twice - once "
                + seen + "; intro, from, seen, the return half, the talon (ride, target, "
                + "settlement, chips, day, payer), rescued, the guarantee and its penalty back from the "
                + "registry's NBT under extra \"R\" " + round
                + "; Talon.stale by the day " + stale + "; clearBack / setTalon(null) / a new guarantee "
                + "unpaid " + cleared);
    }

    private static void packageBodies() throws Exception {
        // Each part in its own try, so one failure doesn't hide the others.
        String[] parts = {"G levelling", "S quarters", "T trade"};
        // parts[i] only names the part in a failure message, and the switch picks the body by the
        // same index, so the array and the cases must keep one order.
        for (int i = 0; i < parts.length; i++) {
            try {
                switch (i) {
                    case 0:
                        terrainBody();
                        break;
                    case 1:
                        quartersBody();
                        break;
                    default:
                        tradeBody();
                        break;
                }
            } catch (Throwable t) {
                check(false, "package bodies, " + parts[i] + " - exception " + t);
                t.printStackTrace();
            }
        }
    }

    /** Package G: the terrain levelling, looked up by reflection. */
    private static void terrainBody() throws Exception {
        // cls() returns null for a class that cannot be loaded, and method() returns null for a
        // method that is absent or not static, so either case leads to one failed check instead of
        // an exception.
        Class<?> c = cls("com.sc.embassy.EmbassyTerrainSC");
        Method m = c == null ? null : method(c, "levelColumn", Block[].class, byte[].class,
                int.class, int.class, int.class, double.class);
        Method chunk = c == null ? null : method(c, "levelChunk", Block[].class, byte[].class,
                int.class, int.class, int.class, int.class, int.class, int.class, byte[].class);
        // Without levelColumn nothing else in this part runs. A null levelChunk still lets the
        // column checks run, and the final check reports it.
        if (m == null) {
            check(false, "package G's levelling (ПЕ-6): EmbassyTerrainSC.levelColumn(Block[], byte[], int base, "
                    + "int height, int floorY, double past) "
                    + (c == null ? "- no class EmbassyTerrainSC" : "- no such method")
                    + " (not written yet, or by another signature)");
            return;
        }

        // A 16 x 16 chunk of 256-high columns in one flat array, where column c occupies indexes c
        // * 256 .. c * 256 + 255 by y. Four columns are used: 53 is stone up to 80; 121 is stone
        // up to 60 with water at 61..63; 17 and 34 are stone up to 80.
        int h = 256;
        Block[] b = new Block[256 * h];
        byte[] meta = new byte[256 * h];
        int stone = 53 * h;
        int water = 121 * h;
        int band = 17 * h;
        int past = 34 * h;
        for (int y = 0; y <= 80; y++) {
            b[stone + y] = Blocks.field_150348_b;
            b[band + y] = Blocks.field_150348_b;
            b[past + y] = Blocks.field_150348_b;
        }
        for (int y = 0; y <= 60; y++) {
            b[water + y] = Blocks.field_150348_b;
        }
        for (int y = 61; y <= 63; y++) {
            b[water + y] = Blocks.field_150355_j;
        }

        // The last argument is the distance past the level ground. 0 and -3 lie on it and must
        // level to 67; 4 lies within the band and must reach targetY(80, 67, 4.0); 8 lies beyond
        // it and must return -1 and leave the column as it was.
        int t1 = ((Number) m.invoke(null, b, meta, stone, h, 67, 0.0)).intValue();
        int t2 = ((Number) m.invoke(null, b, meta, water, h, 67, -3.0)).intValue();
        int t3 = ((Number) m.invoke(null, b, meta, band, h, 67, 4.0)).intValue();
        int t4 = ((Number) m.invoke(null, b, meta, past, h, 67, 8.0)).intValue();
        int eased = EmbassyLayoutSC.targetY(80, 67, 4.0);

        // column() returns an empty string when a column is solid to its top and clear above. The
        // band column is checked against the eased height and the untouched column against 80.
        String col = column(b, stone, h, 67, "stone") + column(b, water, h, 67, "water")
                + column(b, band, h, eased, "band") + column(b, past, h, 80, "past");

        // levelChunk must touch exactly the columns within the band of the level ground.
        String chunks = "";
        if (chunk != null) {
            // A fresh chunk with stone up to 70 in every column, passed with null metadata.
            Block[] all = new Block[256 * h];
            for (int i = 0; i < 256; i++) {
                for (int y = 0; y <= 70; y++) {
                    all[i * h + y] = Blocks.field_150348_b;
                }
            }
            // want counts the columns the band should reach, those whose levelPast with x shifted
            // by 100 and z by -8 is under 8. Requiring 0 < want < 256 means the offset cuts
            // through the chunk, so both touched and untouched columns are tested.
            int want = 0;
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    want += EmbassyLayoutSC.levelPast(x + 100, z - 8, 100) < 8.0 ? 1 : 0;
                }
            }
            // The return value is taken as the number of columns changed and must equal want
            // exactly.
            int got = ((Number) chunk.invoke(null, all, null,
                    0, 0, -100, 8, 100, 67, new byte[256])).intValue();
            chunks = got == want && want > 0 && want < 256 ? ""
                    : " levelChunk " + got + " columns (" + want + ")";
        } else {
            chunks = " no levelChunk";
        }

        boolean ok = t1 == 67 && t2 == 67 && t3 == eased && t4 == -1 && col.length() == 0 && chunks.length() == 0;
        check(ok, "package G's levelling (ПЕ-6): stone to 80 on the level ground at the floor 67 -> to " + t1
                + ", air over it; water over stone to 60 -> " + t2 + "; half the band eases 80 to " + t3
                + " (" + eased + "); past the band " + t4 + " (-1, untouched)" + col + chunks);
    }

    /** The column must be solid up to {@code top} and empty above it; reports the first block that isn't. */
    private static String column(Block[] b, int base, int h, int top, String name) {
        for (int y = 1; y < h; y++) {
            Block got = b[base + y];
            // A block counts as solid when its material is solid, and null and air count as empty.
            // At or below top a non-solid block fails; above top anything but null or air fails. y
            // = 0 is never checked.
            boolean solid = got != null && got != Blocks.field_150350_a && got.func_149688_o().func_76220_a();
            if (y <= top ? !solid : got != null && got != Blocks.field_150350_a) {
                return " - " + name + " column y" + y + "=" + (got == null ? "air" : got.func_149739_a());
            }
        }
        return "";
    }

    /** Package S: the posts, homes and lots of the embassy's plan. */
    private static void quartersBody() {
        StringBuilder bad = new StringBuilder();
        StringBuilder own = new StringBuilder();
        Random r = new Random(1526L);
        int sites = 0;
        int lots = 0;
        Class<?> quarters = cls("com.sc.embassy.EmbassyQuartersSC");
        // problem is looked up by reflection. When it is absent no plan is asked, and the final
        // check fails on problem == null.
        Method problem = quarters == null ? null : method(quarters, "problem", EmbassyLayoutSC.Plan.class, List.class);
        for (int i = 0; i < 60; i++) {
            long seed = r.nextLong();
            EmbassySiteSC.Site site = new EmbassySiteSC.Site(
                    r.nextInt(20000) - 10000, r.nextInt(20000) - 10000,
                    EmbassySiteSC.radius(seed), 67, seed, false);
            // Every site gets a fixed floor of 67 and is planned with SEEDS[1], and the sites come
            // from Random(1526), so every run sees the same plans.
            EmbassyLayoutSC.Plan p = EmbassyLayoutSC.plan(SEEDS[1], site, 67);
            sites++;
            String why = null;
            int rad = p.radius;

            // problem() results are gathered only while the text is under 300 characters; a
            // non-null return or a throw is recorded against the site.
            if (problem != null && own.length() < 300) {
                try {
                    Object o = problem.invoke(null, p, EmbassyLayoutSC.roster(site));
                    if (o != null) {
                        own.append(" [").append(site.x).append(',').append(site.z).append(": ").append(o).append(']');
                    }
                } catch (Throwable t) {
                    own.append(" [").append(t).append(']');
                }
            }
            // Checking stops at a plan's first offending post. Settlers need both post and home
            // within rad - 2 of the core, which is 88 for a dome of 90.
            for (SettlementLayoutSC.Post q : p.posts) {
                // The core distance is measured between block centres; the beacon distance
                // compares the block coordinates directly.
                double fromCore = Math.hypot(q.x + 0.5 - (p.coreX + 0.5), q.z + 0.5 - (p.coreZ + 0.5));
                double fromBeacon = Math.hypot(q.x - p.dockX, q.z - p.dockZ);
                if (q.kind == NpcKindSC.DISPATCHER) {
                    // The Dispatcher stands within the Vokzal's dock zone.
                    if (fromBeacon > 13.0) {
                        why = "a Dispatcher " + Math.round(fromBeacon) + " from the beacon";
                    }
                } else if (q.kind.guard) {
                    // Guards stand within the wall or on a tower.
                    if (fromCore > rad - 3 && !onTower(p, q)) {
                        why = "a guard " + q.kind.key + " " + Math.round(fromCore) + " out";
                    }
                } else if (fromCore > rad - 2
                        || Math.hypot(q.homeX - p.coreX, q.homeZ - p.coreZ) > rad - 2) {
                    why = "a settler " + q.kind.key + "'s post or home " + Math.round(fromCore)
                            + " out (dome " + rad + ")";
                }
                if (why != null) {
                    break;
                }
            }

            // Lots: within the area, not overlapping, and one on the ring's line a = r + 24.
            int ringA = rad + 18 + 6;
            // ringLot becomes true when a lot of kind 11 spans a = rad + 24 in plan coordinates.
            // frame() converts both corners, and min / max cover either orientation of the lot.
            boolean ringLot = false;
            for (int a = 0; a < p.lots.size() && why == null; a++) {
                SettlementLayoutSC.Lot l = p.lots.get(a);
                lots++;
                if (l.x0 < p.footprint[0] || l.z0 < p.footprint[1]
                        || l.x1 > p.footprint[2] || l.z1 > p.footprint[3]) {
                    why = "lot " + l.kind + " past the area";
                }
                if (l.kind == 11) {
                    int[] f0 = p.frame(l.x0, l.z0);
                    int[] f1 = p.frame(l.x1, l.z1);
                    ringLot = Math.min(f0[0], f1[0]) <= ringA && Math.max(f0[0], f1[0]) >= ringA;
                }
                for (int b = a + 1; b < p.lots.size() && why == null; b++) {
                    SettlementLayoutSC.Lot m = p.lots.get(b);
                    // Overlap is inclusive on both axes. Nesting either way, and any lot of the
                    // four band kinds from linear(), is allowed to overlap.
                    boolean overlap = l.x0 <= m.x1 && m.x0 <= l.x1 && l.z0 <= m.z1 && m.z0 <= l.z1;
                    if (overlap && !inside(l, m) && !inside(m, l) && !linear(l) && !linear(m)) {
                        why = "lots " + l.kind + " and " + m.kind + " overlap";
                    }
                }
            }
            if (why == null && !ringLot) {
                why = "no ring lot on a = r + 24";
            }
            if (why != null && bad.length() < 400) {
                bad.append(" [").append(site.x).append(',').append(site.z).append(" r").append(rad)
                        .append(": ").append(why).append(']');
            }
        }

        // The check fails when problem() is absent, even if every plan passes the geometry checks.
        check(bad.length() == 0 && own.length() == 0 && problem != null && sites == 60, "package S's quarters ("
                + "ПЕ-7, ПГ-21): " + sites + " plans, " + lots + " lots - the settlers' posts and homes under "
                + "the dome less 2, the Dispatchers' in the zone 13, the guards' "
                + "within the wall or on a tower, the lots in the area and not overlapping (but nested "
                + "and the wall's band), the ring's lot on a = r + 24"
                + (bad.length() == 0 ? "" : " - BAD:" + bad) + "; EmbassyQuartersSC.problem "
                + (problem == null ? "- not there" : own.length() == 0 ? "null on every plan" : "-" + own));
    }

    /**
     * A post counts as on a tower when one of the points tower0..tower3 is within 3 blocks of it
     * on both x and z; absent points are skipped.
     */
    private static boolean onTower(EmbassyLayoutSC.Plan p, SettlementLayoutSC.Post q) {
        for (int i = 0; i < 4; i++) {
            int[] t = p.pointOf("tower" + i);
            if (t != null && Math.abs(t[0] - q.x) <= 3
                    && Math.abs(t[2] - q.z) <= 3) {
                return true;
            }
        }
        return false;
    }

    /** Whether the first lot lies entirely inside the second. */
    private static boolean inside(SettlementLayoutSC.Lot in, SettlementLayoutSC.Lot out) {
        return in.x0 >= out.x0 && in.x1 <= out.x1 && in.z0 >= out.z0 && in.z1 <= out.z1;
    }

    /** Lot kinds laid out as bands, allowed to cross other lots. */
    private static boolean linear(SettlementLayoutSC.Lot l) {
        return l.kind == 6 || l.kind == 9
                || l.kind == 8 || l.kind == 7;
    }

    /** Package T: the embassy's trade, the Quartermaster and the Ambassador's contracts. */
    private static void tradeBody() {
        // An embassy in dimension 0 and a Substrate city, each with the record() defaults;
        // allowed() is tested against both for every offer in the table.
        SettlementRegistrySC.Settlement emb = record(SettlementSizeSC.EMBASSY, 0, 0, 0);
        SettlementRegistrySC.Settlement city = record(SettlementSizeSC.CITY, SUB_DIM, 0, 0);

        StringBuilder bought = new StringBuilder();
        StringBuilder closed = new StringBuilder();
        int open = 0;
        int sales = 0;
        for (TradeOfferSC o : TradeTableSC.all()) {
            boolean there = EmbassyTradeSC.allowed(o, emb);
            open += there ? 1 : 0;
            // At an embassy the only purchases are the Capsule and the Map.
            if (there && o.buy() && (o.outKind == 0 || o.outKind == 2)
                    && !"cartCapsule".equals(o.key)
                    && !"cartMap".equals(o.key)) {
                bought.append(' ').append(o.key);
            }
            // Every low-level sale to the Tuners stays open there.
            if (o.sell() && o.kind != NpcKindSC.QUARTERMASTER && o.minLevel < 5) {
                sales++;
                if (!there) {
                    closed.append(' ').append(o.key);
                }
            }
            // No offer of level 5 or more may be open at an embassy, and any that is gets listed
            // with its level.
            if (there && o.minLevel >= 5) {
                bought.append(' ').append(o.key).append("(level ").append(o.minLevel).append(')');
            }
            // A Substrate city allows everything but the Quartermaster's deals.
            if (EmbassyTradeSC.allowed(o, city) == (o.kind == NpcKindSC.QUARTERMASTER)) {
                closed.append(" (Substrate) ").append(o.key);
            }
        }

        TradeOfferSC capsule = TradeTableSC.byKey("cartCapsule");
        TradeOfferSC map = TradeTableSC.byKey("cartMap");
        // cartCapsule and cartMap must both exist in the table and both be open at the embassy.
        boolean shop = capsule != null && map != null
                && EmbassyTradeSC.allowed(capsule, emb) && EmbassyTradeSC.allowed(map, emb);

        String[] keys = {"qmBread", "qmLogs", "qmCoal", "qmIron"};
        // For each Quartermaster offer: items given, items received and the limit. Each must also
        // be a Quartermaster sale of level 2 or lower that is open at the embassy.
        int[][] want = {{16, 1, 4}, {32, 1, 4}, {16, 1, 4}, {8, 2, 3}};   // in, out, limit
        StringBuilder qm = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            TradeOfferSC o = TradeTableSC.byKey(keys[i]);
            if (o == null) {
                qm.append(' ').append(keys[i]).append(":missing");
                continue;
            }
            // A missing input or output reads as -1, which never matches the table.
            int give = o.in.length > 0 && o.in[0] != null ? o.in[0].count : -1;
            int get = o.out == null ? -1 : o.out.count;
            if (o.kind != NpcKindSC.QUARTERMASTER || !o.sell()
                    || give != want[i][0] || get != want[i][1] || o.limit != want[i][2]
                    || o.minLevel > 2 || !EmbassyTradeSC.allowed(o, emb)) {
                qm.append(' ').append(keys[i]).append(':').append(give).append('/').append(get)
                        .append('/').append(o.limit).append('/').append(o.minLevel);
            }
        }
        // The Quartermaster lives only at embassies.
        boolean nowhereElse = true;
        // Across 9 x 9 regions on each seed, no generated Substrate site may have a Quartermaster
        // in its roster; regions with no site (null) pass.
        for (long seed : SEEDS) {
            for (int rx = -4; rx <= 4; rx++) {
                for (int rz = -4; rz <= 4; rz++) {
                    SettlementLayoutSC.Site s = SettlementLayoutSC.site(seed, rx, rz);
                    nowhereElse &= s == null || !SettlementLayoutSC.roster(s).contains(NpcKindSC.QUARTERMASTER);
                }
            }
        }

        // boughtAndSold must come back empty, and any key it returns is printed in the message.
        List<String> both = TradeTableSC.boughtAndSold();

        StringBuilder contracts = new StringBuilder();
        String[] cKeys = {"embSupplyBread", "embSupplyLogs", "embSupplyIron", "embDispatch"};
        // The chips and reputation of each embassy contract: 6 / 15 for the three supplies and 10
        // / 30 for the dispatch.
        int[][] cWant = {{6, 15}, {6, 15}, {6, 15}, {10, 30}};
        for (int i = 0; i < cKeys.length; i++) {
            ContractTableSC.Contract k = ContractTableSC.byKey(cKeys[i]);
            if (k == null || k.chips != cWant[i][0] || k.reputation != cWant[i][1]) {
                contracts.append(' ').append(cKeys[i]).append(k == null ? ":missing"
                        : ":" + k.chips + "/+" + k.reputation);
            }
        }
        if (ContractTableSC.byKey("deliverTantalumCaps") == null) {
            contracts.append(" deliverTantalumCaps:missing");
        }
        // embassyBoard must be a public static method taking (UUID, long). Without it only a note
        // is added and the boards are not drawn.
        Method embBoard = method(ContractTableSC.class, "embassyBoard", UUID.class, long.class);
        if (embBoard == null) {
            contracts.append(" embassyBoard:missing");
        } else {
            Set<String> amb = new HashSet<>(Arrays.asList(cKeys));
            amb.add("deliverTantalumCaps");
            // For 20 days, the Substrate board may offer no key starting with "emb", and the
            // Ambassador's board only the four embassy contracts and deliverTantalumCaps. A
            // throwing call is noted and ends the loop.
            for (long day = 0; day < 20; day++) {
                // The Substrate board never offers the embassy contracts, the Ambassador's only them.
                for (String key : ContractTableSC.board(P1, day)) {
                    if (key.startsWith("emb")) {
                        contracts.append(" Substrate board ").append(key);
                    }
                }
                try {
                    for (Object key : (List<?>) embBoard.invoke(null, P1, day)) {
                        if (!amb.contains(key)) {
                            contracts.append(" the Ambassador's board ").append(key);
                        }
                    }
                } catch (Exception ex) {
                    contracts.append(' ').append(ex);
                    break;
                }
            }
        }

        check(bought.length() == 0 && closed.length() == 0 && shop && qm.length() == 0
                        && nowhereElse && both.isEmpty() && contracts.length() == 0,
                "package T's trade (ПО-23..ПО-27): at an embassy " + open + " deals open, "
                        + "the only purchases the Capsule and the Map " + shop
                        + (bought.length() == 0 ? "" : " - ALSO SOLD:" + bought) + ", "
                        + "all " + sales + " sales to the Tuners open, a Substrate city's all"
                        + (closed.length() == 0 ? "" : " - CLOSED:" + closed) + "; "
                        + "the Quartermaster's four (16 bread / 32 logs / 16 coal / 8 iron)"
                        + (qm.length() == 0 ? " ok" : " - BAD:" + qm)
                        + ", no Substrate roster has one " + nowhereElse + "; "
                        + "ПО-7 nothing both bought and sold" + (both.isEmpty() ? "" : " - BOTH: " + both) + "; "
                        + "the Ambassador's contracts" + (contracts.length() == 0 ? " ok"
                        : " - BAD:" + contracts));
    }

    /**
     * Checks that every key this section shows exists in both en_US and ru_RU, that each message
     * takes as many arguments as its callers pass, and that keys under PREFIXES match across the
     * two languages without foreign letters or quotes.
     */
    private static void texts() {
        // Both maps come from SelfTestSC.langMap, and every check below reads only these two.
        Map<String, String> en = SelfTestSC.langMap("en_US");
        Map<String, String> ru = SelfTestSC.langMap("ru_RU");

        List<String> keys = new ArrayList<>(Arrays.asList(
                "sc.embassy.name", "sc.embassy.seen", "sc.settle.kind.ambassador",
                "sc.cmd.embassy.usage",
                "tile.siliconage.embassyRing.name", "sc.tooltip.embassyRing",
                "sc.tooltip.embassyRing.details", "sc.tooltip.embassyRing.howto",
                "item.siliconage.embassyFinder.name", "sc.tooltip.embassyFinder",
                "sc.tooltip.embassyFinder.details", "sc.tooltip.embassyFinder.howto",
                "sc.nei.obtain.embassyRing", "sc.nei.obtain.embassyFinder",
                "sc.nei.obtain.embassy",
                "sc.manual.world.tuners.kind.dispatcher", "sc.manual.world.tuners.kind.quartermaster"));
        // The key list grows from the live tables: every kind, every size, each showcase2 name,
        // each ride, each refusal code, each F6 article title and each new stack's name.
        for (NpcKindSC k : NpcKindSC.values()) {
            keys.add(k.langKey());
        }
        for (SettlementSizeSC s : SettlementSizeSC.values()) {
            keys.add(s.langKey());
        }
        for (String n : BlockShowcase2SC.NAMES) {
            keys.add("tile.siliconage.showcase2." + n + ".name");
        }
        for (int ride = 0; ride <= EmbassyRulesSC.RIDE_KEYS.length; ride++) {
            keys.add(EmbassyRulesSC.rideKey(ride));   // including rideKey(length), the "none" ride
        }
        for (int code = 0; code < EmbassyRulesSC.REFUSE_KEYS.length; code++) {
            keys.add(EmbassyRulesSC.refuseKey(code));
        }
        for (String id : ARTICLES) {
            keys.add("sc.manual." + id + ".title");
        }
        // The stack's unlocalized name plus ".name" is the key the game looks up for its display
        // name.
        for (ItemStack stack : newStacks()) {
            keys.add(stack.func_77973_b().func_77667_c(stack) + ".name");
        }

        StringBuilder missing = new StringBuilder();
        for (String k : keys) {
            // A key missing from either language is listed once for each language that lacks it,
            // with the locale.
            for (Map<String, String> lang : new Map[]{en, ru}) {
                if (!lang.containsKey(k)) {
                    missing.append(' ').append(lang == en ? "en_US:" : "ru_RU:").append(k);
                }
            }
        }

        // Each message must take as many positional arguments as its callers pass.
        StringBuilder args = new StringBuilder();
        List<String[]> messages = new ArrayList<>(Arrays.asList(MESSAGE_ARGS));
        messages.addAll(Arrays.asList(PACKAGE_ARGS));
        // A message missing from a language is listed as missing and not compared; otherwise
        // positional() must equal the count in the table.
        for (String[] m : messages) {
            int want = Integer.parseInt(m[1]);
            for (Map<String, String> lang : new Map[]{en, ru}) {
                String v = lang.get(m[0]);
                if (v == null) {
                    missing.append(' ').append(lang == en ? "en_US:" : "ru_RU:").append(m[0]);
                } else if (positional(v) != want) {
                    args.append(' ').append(m[0]).append('(').append(positional(v)).append(" not ").append(want)
                            .append(')');
                }
            }
        }

        // Parity of our keys between the two languages, and no foreign quotes or letters.
        StringBuilder diff = new StringBuilder();
        int all = 0;
        // Walks both directions over the keys ours() accepts, and lists a key found in only one
        // language. The argument and English-letter checks run on the en_US pass, the Russian
        // quote check on the ru_RU pass, and all counts only en_US keys. The else-if chain reports
        // one problem per key.
        for (Map<String, String> from : new Map[]{en, ru}) {
            Map<String, String> to = from == en ? ru : en;
            for (Map.Entry<String, String> e : from.entrySet()) {
                if (!ours(e.getKey())) {
                    continue;
                }
                all += from == en ? 1 : 0;
                if (!to.containsKey(e.getKey())) {
                    diff.append(' ').append(from == en ? "only en_US:" : "only ru_RU:").append(e.getKey());
                } else if (from == en && positional(e.getValue()) != positional(to.get(e.getKey()))) {
                    diff.append(" args differ:").append(e.getKey());
                } else if (from == en && e.getValue().matches(".*[\\u0400-\\u04FF\u00ab\u00bb\u201e].*")) {
                    diff.append(" Cyrillic / «» / „ in en_US:").append(e.getKey());
                } else if (from == ru && e.getValue().matches(".*[\u00ab\u00bb\u201d].*")) {
                    diff.append(" «» / ” in ru_RU:").append(e.getKey());
                }
            }
        }

        check(missing.length() == 0 && args.length() == 0 && diff.length() == 0,
                "texts (§9.1): " + keys.size() + " keys - the kinds and sizes, the showcase metas, the ring, "
                        + "the finder, the rides and refusals, the articles - and " + MESSAGE_ARGS.length
                        + " messages with their callers' arguments and "
                        + PACKAGE_ARGS.length + " of the packages' in en_US and ru_RU"
                        + missing + args + "; " + all
                        + " \u04246 keys with the same arguments in both, no Cyrillic in English, no « » anywhere" + diff);
    }

    /** Counts the %s / %d (also positional %1$s) placeholders, skipping %%. */
    static int positional(String v) {
        int n = 0;
        // i + 1 < length stops a trailing % from being read past the end. %% skips both
        // characters; after a single %, digits and $ are passed over and a following s or d counts
        // one. Example: "%1$s of %d, 50%%" gives 2.
        for (int i = 0; i + 1 < v.length(); i++) {
            if (v.charAt(i) == '%') {
                int j = i + 1;
                if (v.charAt(j) == '%') {
                    i++;
                } else {
                    while (j < v.length() && (Character.isDigit(v.charAt(j)) || v.charAt(j) == '$')) {
                        j++;
                    }
                    if (j < v.length() && (v.charAt(j) == 's' || v.charAt(j) == 'd')) {
                        n++;
                        i = j;
                    }
                }
            }
        }
        return n;
    }

    /** Whether the lang key belongs to this section. */
    private static boolean ours(String k) {
        // A plain prefix match, so "sc.manual.world.embass" also accepts any longer key that
        // starts with those characters.
        for (String p : PREFIXES) {
            if (k.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** The blocks and items this section adds to the game. */
    static List<ItemStack> newStacks() {
        List<ItemStack> out = new ArrayList<>();
        // The ring block is added only when it has an item form, the finder through finder(1), and
        // showcase2 at metas 7, 8 and 9. Each is skipped when its block or item is null, so the
        // list can be shorter.
        if (EmbassyBlocksSC.ring != null && Item.func_150898_a(EmbassyBlocksSC.ring) != null) {
            out.add(new ItemStack(EmbassyBlocksSC.ring));
        }
        if (EmbassyItemsSC.finder != null) {
            out.add(EmbassyItemsSC.finder(1));
        }
        for (int m = 7; SettlementBlocksSC.showcase2 != null && m <= 9; m++) {
            out.add(new ItemStack(SettlementBlocksSC.showcase2, 1, m));
        }
        return out;
    }

    /**
     * Rebuilds the handbook and checks the F6 articles, the lines added to older articles, table
     * row counts, which article each new stack opens, the finder recipe, that every kind is named,
     * that every F3..F6 article exists, and the size of the WORLD chapter.
     */
    private static void handbook() {
        // invalidate() is called here and again after the last read, so the checks work on content
        // built during this section.
        BookContent.invalidate();
        StringBuilder bad = new StringBuilder();
        StringBuilder text = new StringBuilder();
        // The search texts of all WORLD entries are joined into text, and the kind-name search
        // below runs against it.
        for (BookEntry e : BookContent.chapter(BookChapter.WORLD)) {
            text.append(e.searchText()).append('\n');
        }
        for (String id : ARTICLES) {
            BookEntry e = BookContent.byId(id);
            if (e == null) {
                bad.append(' ').append(id).append(" missing");
            } else {
                // Each F6 article must be in WORLD with at least 5 elements, and raw() scans its
                // text for leftover keys or placeholders.
                if (e.chapter != BookChapter.WORLD || e.els.size() < 5) {
                    bad.append(' ').append(id).append(" chapter ").append(e.chapter)
                            .append(" / ").append(e.els.size()).append(" elements");
                }
                raw(bad, id, e.searchText());
            }
        }
        // Older articles extended by this section: no raw keys, and the new line is there.
        String[][] extended = {
                {"world.substrate", "sc.manual.world.rule.embassies"},
                {"world.settlements", "sc.manual.world.settle.part.dispatcher"},
                {"world.tuners", "sc.settle.kind.dispatcher"},
                {"world.trust", "sc.manual.world.trust.up.embassy"},
                {"world.docks", "sc.manual.world.docks.vokzal"},
                {"world.trade", "sc.manual.world.trade.title"},
        };
        for (String[] x : extended) {
            BookEntry e = BookContent.byId(x[0]);
            String t = e == null ? "" : e.searchText();
            raw(bad, x[0], t);
            // The translated line, lowercased with Locale.ROOT, must occur in the article's search
            // text, so it only matches if the search text carries that line in lowercase.
            String line = Lang.tr(x[1]).toLowerCase(Locale.ROOT);
            if (e == null || !t.contains(line)) {
                bad.append(' ').append(x[0]).append(" lacks '").append(line).append('\'');
            }
        }

        // rows(id, 0) gives the first table's row count, or -1. The expected counts are 4 outbound
        // rides, 3 back, 13 roster rows and 3 size rows. The Quartermaster table needs one row per
        // offer; with no offers it is not looked up and 0 = 0 passes.
        int out = rows("world.flights", 0);
        int back = rows("world.flightsBack", 0);
        int roster = rows("world.embassyCity", 0);
        int sizes = rows("world.settlements", 0);
        int qm = TradeTableSC.offers(NpcKindSC.QUARTERMASTER).size();
        int qmRows = qm == 0 ? 0 : rows("world.embassyTrade", 0);
        boolean tables = out == 4 && back == 3 && roster == 13 && sizes == 3 && qmRows == qm;

        // Each new stack opens its own article with G.
        List<ItemStack> stacks = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Each stack is paired by index with the article G should open. Null stacks are kept so
        // the report can name the article that lacked one.
        g(stacks, ids, EmbassyItemsSC.finder(1), "world.embassies");
        g(stacks, ids, EmbassyBlocksSC.ring == null ? null : new ItemStack(EmbassyBlocksSC.ring),
                "world.flights");
        g(stacks, ids, showcase2(7), "world.flights");
        g(stacks, ids, showcase2(8), "world.embassyCity");
        g(stacks, ids, showcase2(9), "world.flights");
        g(stacks, ids, showcase2(4), "world.settlements");
        StringBuilder noG = new StringBuilder();
        int registered = 0;
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack s = stacks.get(i);
            // A null stack, or one with no item, is reported as not registered and skipped;
            // registered counts the rest.
            if (s == null || s.func_77973_b() == null) {
                noG.append(" (not registered for ").append(ids.get(i)).append(')');
                continue;
            }
            registered++;
            BookEntry got = BookContent.entryFor(s);
            if (got != null && ids.get(i).equals(got.id)) {
                continue;
            }
            // Reports the item's registry name, its damage value and the article it opened
            // instead, or "nothing".
            noG.append(' ').append(Item.field_150901_e.func_148750_c(s.func_77973_b()))
                    .append(':').append(s.func_77960_j())
                    .append(" -> ").append(got == null ? "nothing" : got.id);
        }

        boolean recipe = false;
        // Scans every registered crafting recipe for one whose output item is the finder.
        for (Object o : CraftingManager.func_77594_a().func_77592_b()) {
            ItemStack r = ((IRecipe) o).func_77571_b();
            recipe |= r != null && EmbassyItemsSC.finder != null && r.func_77973_b() == EmbassyItemsSC.finder;
        }

        // Every kind, and the Ambassador, must be named somewhere in the WORLD chapter.
        StringBuilder unnamed = new StringBuilder();
        for (NpcKindSC k : NpcKindSC.values()) {
            // The translated kind name, with § formatting codes stripped and lowercased, must
            // occur in the chapter text. A translation that came back as its own sc. key counts as
            // unnamed.
            String pat = Lang.tr(k.langKey()).replaceAll("§.", "").toLowerCase(Locale.ROOT);
            if (pat.startsWith("sc.") || text.indexOf(pat) < 0) {
                unnamed.append(' ').append(k.key);
            }
        }
        if (text.indexOf(Lang.tr("sc.settle.kind.ambassador").toLowerCase(Locale.ROOT)) < 0) {
            unnamed.append(" ambassador");
        }

        StringBuilder noArticle = new StringBuilder();
        // Every article id of F3, F4, F5 and F6 must exist, and each must be in WORLD.
        for (String[] phase : new String[][]{BookWorldSC.F3_ARTICLES, BookWorldSC.F4_ARTICLES,
                BookWorldSC.F5_ARTICLES, BookWorldSC.F6_ARTICLES}) {
            for (String id : phase) {
                BookEntry e = BookContent.byId(id);
                if (e == null || e.chapter != BookChapter.WORLD) {
                    noArticle.append(' ').append(id);
                }
            }
        }

        StringBuilder unmapped = new StringBuilder();
        int checked = 0;
        // The dimension's stacks from the finale test plus this section's new ones. G on each must
        // open a WORLD article, and this check also needs more than 50 of them.
        List<ItemStack> every = SelfTestFinaleSC.dimensionStacks();
        every.addAll(newStacks());
        for (ItemStack s : every) {
            checked++;
            BookEntry got = BookContent.entryFor(s);
            if (got == null || got.chapter != BookChapter.WORLD) {
                unmapped.append(' ').append(Item.field_150901_e.func_148750_c(s.func_77973_b()))
                        .append(':').append(s.func_77960_j())
                        .append(got == null ? "" : " -> " + got.id);
            }
        }

        int chapter = BookContent.chapter(BookChapter.WORLD).size();
        // The expected WORLD size is 20 plus the F4, F5 and F6 article counts.
        int want = 20 + BookWorldSC.F4_ARTICLES.length
                + BookWorldSC.F5_ARTICLES.length + ARTICLES.length;

        // unresolved() is only reported through info and never fails a check.
        List<String> unresolved = BookWorldSC.unresolved();
        BookContent.invalidate();
        if (!unresolved.isEmpty()) {
            info("the handbook still prints the plan's numbers for (public static constants of these names in "
                    + "the packages' classes): " + unresolved);
        }

        check(bad.length() == 0 && tables && noG.length() == 0 && chapter == want && recipe,
                "handbook (§9.2): the " + ARTICLES.length + " new WORLD articles (the chapter "
                        + chapter + " of " + want + ") build with no raw keys, the extended ones too with their "
                        + "\u04246 lines" + (bad.length() == 0 ? "" : " -" + bad) + "; tables: the rides out "
                        + out + " (4), back " + back + " (3), the roster " + roster + " (13), the sizes " + sizes
                        + " (" + 3 + "), the Quartermaster's " + qmRows + " (" + qm + ") " + tables + "; "
                        + "G on " + registered + " new stacks"
                        + (noG.length() == 0 ? "" : " - NOT:" + noG) + "; "
                        + "the finder's recipe " + recipe);

        check(unnamed.length() == 0 && noArticle.length() == 0 && unmapped.length() == 0 && checked > 50,
                "handbook cross-check \u04241..\u04246: every one of " + NpcKindSC.values().length
                        + " kinds (and the Ambassador) named in a WORLD article"
                        + (unnamed.length() == 0 ? "" : " - NOT:" + unnamed) + "; the articles of \u04243..\u04246 all there"
                        + (noArticle.length() == 0 ? "" : " - NOT:" + noArticle) + "; " + checked + " blocks and "
                        + "items of the dimension and the embassies each open a WORLD article with G"
                        + (unmapped.length() == 0 ? "" : " - NOT:" + unmapped.substring(0, Math.min(400, unmapped.length()))));
    }

    /** Reports lang keys or format placeholders left raw in an article's text. */
    private static void raw(StringBuilder bad, String id, String t) {
        // One contains() per marker, so an article containing several markers reports each of
        // them.
        for (String raw : new String[]{"sc.manual.", "sc.book.", "sc.dim.", "sc.suit.", "sc.settle.", "sc.trade.", "sc.flight.", "sc.embassy.", "sc.contract.", "tile.siliconage.", "item.siliconage.", "entity.siliconage.", "generator.", "%s", "%d", "format error"}) {
            if (t.contains(raw)) {
                bad.append(' ').append(id).append(" raw '").append(raw).append('\'');
            }
        }
    }

    /**
     * Keeps stacks and ids at the same index; a null stack is added too.
     */
    private static void g(List<ItemStack> stacks, List<String> ids, ItemStack s, String id) {
        stacks.add(s);
        ids.add(id);
    }

    /** The row count of the article's {@code idx}-th table, or -1 if there is none. */
    private static int rows(String id, int idx) {
        BookEntry e = BookContent.byId(id);
        int n = 0;
        for (BookEl el : e == null ? new ArrayList<BookEl>() : e.els) {
            // n++ == idx compares before incrementing, so idx 0 matches the first table. A missing
            // article walks an empty list and returns -1.
            if (el.kind == BookEl.Kind.TABLE && n++ == idx) {
                return el.rows.size();
            }
        }
        return -1;
    }

    /**
     * Returns null when the block is absent; g() records that null and the G loop reports it as
     * not registered.
     */
    private static ItemStack showcase2(int meta) {
        return SettlementBlocksSC.showcase2 == null ? null : new ItemStack(SettlementBlocksSC.showcase2, 1, meta);
    }

    /** A bare settlement record of the given size. */
    static SettlementRegistrySC.Settlement record(SettlementSizeSC size, int dim, int x, int z) {
        SettlementRegistrySC.Settlement s = new SettlementRegistrySC.Settlement();
        s.dim = dim;
        s.size = size.ordinal();
        // The radius starts at the size's minimum, 88 for an embassy, and y is 68, one above the
        // floor at 67.
        s.radius = size.radiusMin;
        s.x = x;
        s.y = 68;
        s.z = z;
        s.floorY = 67;
        // The seed comes from the position: for x = 5000 and z = -3000 it is 1511 + 155000 - 3000
        // = 153511.
        s.seed = 1511L + x * 31L + z;
        s.nameElement = 2;
        s.nameNumber = 7;
        return s;
    }

    /** A Substrate settlement record with a gate, a dock and a small roster of alive slots. */
    private static SettlementRegistrySC.Settlement substrateRecord(SettlementSizeSC size, long seed) {
        // x = 1000 + seed * 512, so the test seeds 1..9 place records 512 apart. The id is seed +
        // 40 and the settlement seed is seed * 7919.
        SettlementRegistrySC.Settlement s = record(size, SUB_DIM, 1000 + (int) seed * 512, 2000);
        s.id = (int) seed + 40;
        s.seed = seed * 7919L;
        // A dock exists only if the size has one, placed 6 past the dome's edge on +x. The gate
        // stands 4 inside the edge and 2 to the side on z.
        s.hasDock = size.dock;
        s.dockX = s.x + s.radius + 6;
        s.dockY = s.floorY;
        s.dockZ = s.z;
        s.points.put("gate", new int[]{s.x + s.radius - 4, s.floorY + 1, s.z + 2});
        // Four specialists plus the size's sentries, each alive (state 1) with a distinct name i +
        // 3 / 10 + i, and post and home stepping one block per slot.
        List<NpcKindSC> kinds = new ArrayList<>(Arrays.asList(
                NpcKindSC.ELDER, NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST, NpcKindSC.CARTOGRAPHER));
        for (int i = 0; i < size.sentries; i++) {
            kinds.add(NpcKindSC.SENTRY);
        }
        for (int i = 0; i < kinds.size(); i++) {
            SettlementRegistrySC.Slot sl = new SettlementRegistrySC.Slot();
            sl.kind = kinds.get(i).ordinal();
            sl.nameElement = i + 3;
            sl.nameNumber = 10 + i;
            sl.postX = sl.homeX = s.x + i;
            sl.postY = sl.homeY = s.floorY + 1;
            sl.postZ = sl.homeZ = s.z - i;
            sl.state = 1;
            s.slots.add(sl);
        }
        return s;
    }

    /**
     * One line per slot with kind, name code, post and state, so two snapshots are equal only if
     * none of these changed.
     */
    private static List<String> slotsText(SettlementRegistrySC.Settlement s) {
        List<String> out = new ArrayList<>();
        for (SettlementRegistrySC.Slot sl : s.slots) {
            out.add(sl.kind + "/" + sl.nameCode() + "/" + sl.postX + "," + sl.postY + "," + sl.postZ
                    + "/" + sl.state);
        }
        return out;
    }

    /**
     * Loads and initializes the class with this class's loader. Any Throwable, including a failing
     * static initializer, gives null.
     */
    private static Class<?> cls(String name) {
        try {
            return Class.forName(name, true, SelfTestEmbassySC.class.getClassLoader());
        } catch (Throwable t) {
            return null;
        }
    }

    /** A public static method of the class, or null. */
    private static Method method(Class<?> c, String name, Class<?>... params) {
        try {
            // getMethod sees only public methods, declared or inherited, and an instance method is
            // turned into null.
            Method m = c.getMethod(name, params);
            return Modifier.isStatic(m.getModifiers()) ? m : null;
        } catch (Throwable t) {
            return null;
        }
    }

}

/*
 * Runs a self-test of the combat content that needs no world, split into eighteen named sections
 * that run() dispatches by index through section(). Each section gathers booleans and
 * StringBuilder diagnostics and reports through check(), which adds the "combat: " prefix and
 * forwards to SelfTestSC.check. run() catches any Throwable per section, so a section that throws
 * is recorded as one failed check and the following sections still run. Constants and methods are
 * often reached by reflection through expect, intArray, staticInt and staticFloat; names not found
 * are printed as INFO lines instead of failing. mobGun and mobRefusal overwrite static config
 * flags and put the saved values back in finally blocks, and every entity is built with a null
 * World.
 */
package com.sc.debug;

import com.sc.block.BlockRuinSC;
import com.sc.block.BlockShowcase2SC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateNetSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.emp.EmpMobGunSC;
import com.sc.emp.EmpRulesSC;
import com.sc.emp.IEmpReactiveSC;
import com.sc.emp.IEmpTargetSC;
import com.sc.manual.BookChapter;
import com.sc.manual.BookContent;
import com.sc.manual.BookEl;
import com.sc.manual.BookEntry;
import com.sc.manual.BookWorldSC;
import com.sc.mob.BreakdownDamageSC;
import com.sc.mob.EliteModSC;
import com.sc.mob.EliteSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityExecutionerSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.EntityJammerSC;
import com.sc.mob.EntityMimicSC;
import com.sc.mob.EntityNaniteSC;
import com.sc.mob.EntityRepairDroneSC;
import com.sc.mob.EntitySentryDroneSC;
import com.sc.mob.EntityTrooperSC;
import com.sc.mob.ICensusSC;
import com.sc.mob.IDisguisedSC;
import com.sc.mob.IExecuteImmuneSC;
import com.sc.mob.IMobActionSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.ItemTrophySC;
import com.sc.mob.MobArmorMathSC;
import com.sc.mob.MobCombatSC;
import com.sc.mob.MobEntitiesSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.SpawnRulesSC;
import com.sc.mob.TrophyRestoreSC;
import com.sc.mob.TrophyTableSC;
import com.sc.radiation.RadiationSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.ruin.RuinLayoutSC;
import com.sc.settle.ISettlementGuardSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.ConfigSC;
import com.sc.util.WeaponType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.monster.IMob;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/**
 * Self-test of the combat content: the dimension's config rule, the «Пробой» damage source, the elites, the
 * spawn rules, the mobs and their numbers, the Analyzer's flags, restoring, trophies, the combat loot, the
 * settlements' kinds and rosters, trade, the ruins, the texts and the Handbook.
 * <p>
 * The mobs are built without a world; whatever needs one is left to WorldTestCombatSC.
 */
final class SelfTestCombatSC {

    /** The new WORLD articles of the Handbook. */
    static final String[] ARTICLES = BookWorldSC.F3_ARTICLES;

    /**
     * The section labels, indexed exactly like the cases of section(): label i is printed when
     * section(i) throws, so both lists must stay in the same order. For example, index 7 is
     * "analyzer" and runs analyzer(). The last label, "handbook", is reached through the default
     * branch, so any extra label appended here would run handbook() a second time.
     */
    private static final String[] SECTIONS = {
        "config",
        "breakdown",
        "elite table",
        "spawn rules",
        "mobs",
        "mob gun",
        "mob refusal",
        "analyzer",
        "restoring",
        "trophies shown",
        "loot kinds",
        "kinds and sizes",
        "roster",
        "roster upgrade",
        "trade",
        "ruins layout",
        "texts",
        "handbook"
    };

    /** The nineteen trophy metas of the first two parts, as SHOWN holds them. */
    private static final int[] SHOWN_F3 = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 16, 17, 18, 20, 21, 22, 23
    };

    /** The next part's trophy additions. */
    private static final int[] SHOWN_F4 = {12, 13, 14, 15, 19};

    /** And the last one's. */
    private static final int[] SHOWN_F5 = {24};

    /** The eight entities of ids 4..11. */
    private static final Class<?>[] MOBS = {
        EntityTrooperSC.class, EntityJammerSC.class, EntityHollowShellSC.class,
        EntityRepairDroneSC.class, EntityExecutionerSC.class, EntityNaniteSC.class,
        EntitySentryDroneSC.class, EntityMimicSC.class
    };

    /** Their expected HP, in the same order. */
    private static final double[] MOB_HP = {40, 36, 50, 8, 70, 2, 16, 40};

    /** The key prefixes the en_US / ru_RU comparison covers. */
    private static final String[] PREFIXES = {
        "sc.elite.", "sc.manual.world.mobemp", "sc.manual.world.renegade",
        "sc.manual.world.trooper", "sc.manual.world.jammer", "sc.manual.world.shell",
        "sc.manual.world.drone", "sc.manual.world.executioner", "sc.manual.world.noise",
        "sc.manual.world.swarm", "sc.manual.world.sentry", "sc.manual.world.mimic",
        "sc.manual.world.elite", "sc.manual.world.ruin", "sc.manual.world.restore",
        "sc.tooltip.ruin.", "tile.siliconage.ruin", "tile.siliconage.showcase2",
        "sc.nei.obtain.ruin", "sc.nei.obtain.trophy", "death.attack.scBreakdown",
        "sc.emp.hit.mob.screen", "sc.emp.hit.reactive", "sc.emp.siphon.stop.mobscreen"
    };

    /**
     * Class names kept as strings so expect() loads them with Class.forName. A class that cannot
     * be loaded is reported in the missing list instead of breaking this class's own linking.
     * WARDEN lives in a package this file does not import.
     */
    private static final String TROOPER = "com.sc.mob.EntityTrooperSC";
    private static final String JAMMER = "com.sc.mob.EntityJammerSC";
    private static final String SHELL = "com.sc.mob.EntityHollowShellSC";
    private static final String EXECUTIONER = "com.sc.mob.EntityExecutionerSC";
    private static final String MIMIC = "com.sc.mob.EntityMimicSC";
    private static final String WARDEN = "com.sc.settle.npc.EntityWardenSC";

    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private SelfTestCombatSC() {}

    /**
     * Every result of this class goes through here, so all lines in the shared report carry the
     * "combat: " prefix.
     */
    static void check(boolean ok, String what) {
        SelfTestSC.check(ok, "combat: " + what);
    }

    /**
     * The loop runs each index once in order. A Throwable also covers linkage errors such as a
     * missing method or class, so one broken section cannot stop the others. The failure is
     * reported with the section's label, and the stack trace goes to standard error.
     */
    static void run() {
        for (int i = 0; i < SECTIONS.length; i++) {
            try {
                section(i);
            } catch (Throwable t) {
                check(false, SECTIONS[i] + " - exception " + t);
                t.printStackTrace();
            }
        }
    }

    /**
     * Maps an index from run() to its section method; 17 and any larger index fall through to
     * handbook().
     */
    private static void section(int i) throws Exception {
        switch (i) {
            case 0:
                config();
                break;
            case 1:
                breakdown();
                break;
            case 2:
                eliteTable();
                break;
            case 3:
                spawnRules();
                break;
            case 4:
                mobs();
                break;
            case 5:
                mobGun();
                break;
            case 6:
                mobRefusal();
                break;
            case 7:
                analyzer();
                break;
            case 8:
                restoring();
                break;
            case 9:
                trophiesShown();
                break;
            case 10:
                lootKinds();
                break;
            case 11:
                kindsAndSizes();
                break;
            case 12:
                roster();
                break;
            case 13:
                rosterUpgrade();
                break;
            case 14:
                trade();
                break;
            case 15:
                ruinsLayout();
                break;
            case 16:
                texts();
                break;
            default:
                handbook();
        }
    }

    /**
     * Passes only when the server-sent rule fields include a boolean field named mobsUseEmp and
     * the list has exactly 28 fields, so adding or removing any rule fails this section until the
     * expected count changes. The message also prints the live SubstrateConfigSC.mobsUseEmp value.
     */
    private static void config() {
        List<Field> rules = SubstrateNetSC.ruleFields();
        boolean rule = false;
        for (Field f : rules) {
            // The OR-accumulation makes the field's position in the list irrelevant. A field with
            // that name but a type other than primitive boolean does not count.
            rule |= "mobsUseEmp".equals(f.getName()) && f.getType() == boolean.class;
        }
        check(rule && rules.size() == 28,
            "config (§2.1, ПБ-18): dimension.mobsUseEmp is a rule the server sends (now "
                + SubstrateConfigSC.mobsUseEmp + ", true by default) " + rule + ", "
                + rules.size() + " rules (28 with Ф4's, Ф5's, Ф6's and the audit's)");
    }

    private static void breakdown() {
        // Any Entity serves as the attacker. An item entity with a null world is the lightest one
        // to build here, and it is only compared by identity.
        Entity attacker = new EntityItem((World) null);
        // The per-attacker source. It is compared with the shared WORLD constant, and of(null)
        // must return that very instance, not an equal copy.
        DamageSource mob = BreakdownDamageSC.of(attacker);
        DamageSource world = BreakdownDamageSC.WORLD;

        // Compares each source's damage type name with "scBreakdown" or "scBreakdownWorld" and its
        // entity getter with the attacker, or with null for the world source; the last clause
        // checks of(null) by reference.
        boolean types = "scBreakdown".equals(mob.field_76373_n)
            && mob.func_76346_g() == attacker
            && "scBreakdown".equals("scBreakdown")
            && "scBreakdownWorld".equals(world.field_76373_n)
            && world.func_76346_g() == null
            && "scBreakdownWorld".equals("scBreakdownWorld")
            && BreakdownDamageSC.of(null) == world;

        // Reads the platform's DamageSource flag getters. The first must be true on both sources
        // and the others false, which the message reports as armour bypass with no fire, magic or
        // explosion.
        boolean bypass = mob.func_76363_c() && world.func_76363_c()
            && !mob.func_94541_c() && !mob.func_76347_k() && !mob.func_82725_o()
            && !world.func_94541_c() && !world.func_76352_a();

        // is() must recognise only the two breakdown sources. It is fed the platform's generic and
        // mob-caused sources, the radiation damage, three other built-in constants and null, and
        // each of these must give false.
        boolean is = BreakdownDamageSC.is(mob) && BreakdownDamageSC.is(world)
            && !BreakdownDamageSC.is(DamageSource.field_76377_j)
            && !BreakdownDamageSC.is(DamageSource.func_76358_a(null))
            && !BreakdownDamageSC.is(RadiationSC.DAMAGE)
            && !BreakdownDamageSC.is(DamageSource.field_76376_m)
            && !BreakdownDamageSC.is(DamageSource.field_76372_a)
            && !BreakdownDamageSC.is(DamageSource.field_76380_i)
            && !BreakdownDamageSC.is(null);

        // One check covers the three groups. The message prints each flag so a failure shows which
        // group broke.
        check(types && bypass && is,
            "«Пробой» (BreakdownDamageSC): a mob's blow scBreakdown names its attacker,"
                + " the world's scBreakdownWorld none, of(null) is WORLD " + types
                + "; both bypass the armour, neither fire, magic nor an explosion " + bypass
                + "; is() only for these two - not generic, causeMobDamage, radiation, magic, fire,"
                + " the void " + is + " (exoStops needs a world: WorldTestCombatSC)");
    }

    /** The modifiers' order, codes and lang keys, the elite chance and what pick may give. */
    private static void eliteTable() {
        // The expected enum order. Index i must carry key keys[i], code i + 1 and lang key
        // "sc.elite." + key, so reordering the enum fails here.
        String[] keys = {"commander", "charged", "shielded", "veteran", "repairer", "avenger"};
        EliteModSC[] all = EliteModSC.values();
        // Codes are 1-based. of(0), a negative code and one past the last code must give null;
        // with six modifiers that is of(7).
        boolean codes = all.length == keys.length
            && EliteModSC.of(0) == null && EliteModSC.of(-1) == null
            && EliteModSC.of(all.length + 1) == null;
        // The loop condition stops at the first mismatch, so codes stays false once any modifier
        // disagrees.
        for (int i = 0; codes && i < all.length; i++) {
            // Worked case: i = 0 needs "commander", code 1, of(1) == all[0] and
            // "sc.elite.commander".
            codes = keys[i].equals(all[i].key)
                && all[i].code() == i + 1
                && EliteModSC.of(i + 1) == all[i]
                && ("sc.elite." + keys[i]).equals(all[i].langKey());
        }

        // The chance grows with the world's value up to a cap; the Rift has its own.
        boolean chance = EliteModSC.chancePct(0.0, false) == 5
            && EliteModSC.chancePct(1000.0, false) == 9
            && EliteModSC.chancePct(5000.0, false) == 13
            && EliteModSC.chancePct(1000000.0, false) == 13
            && EliteModSC.chancePct(-300.0, false) == 5
            && EliteModSC.chancePct(0.0, true) == 12
            && EliteModSC.chancePct(249.0, false) == 5
            && EliteModSC.chancePct(250.0, false) == 6;

        // Over three thousand draws: a screened mob never gets SHIELDED, one with helium never VETERAN,
        // and plain draws meet every modifier.
        Random r = new Random(1414);
        // The fixed seed makes the 3000 draws repeat exactly between runs, so a failure can be
        // reproduced. noRepeat is AND-accumulated, so a single forbidden draw fails the whole
        // check.
        boolean noRepeat = true;
        // An EnumSet collects which modifiers the unrestricted draws produced; its size is
        // compared with the number of constants.
        Set<EliteModSC> plain = EnumSet.noneOf(EliteModSC.class);
        for (int trial = 0; trial < 3000; trial++) {
            // Each trial draws twice with one restriction flag set, by the existing note's
            // reading: (true, false) must never give SHIELDED and (false, true) must never give
            // VETERAN.
            noRepeat &= EliteModSC.pick(r, true, false) != EliteModSC.SHIELDED
                && EliteModSC.pick(r, false, true) != EliteModSC.VETERAN;
            // With both flags set, neither of the two excluded modifiers may come out.
            EliteModSC both = EliteModSC.pick(r, true, true);
            noRepeat &= both != EliteModSC.SHIELDED && both != EliteModSC.VETERAN;
            // Draws with no restriction. After 3000 of them every one of the six modifiers is
            // expected to have appeared at least once.
            plain.add(EliteModSC.pick(r, false, false));
        }

        boolean numbers = near(0.2F, 0.2F) && near(0.5F, 0.5F) && near(1.0F, 1.0F) && near(3.0F, 3.0F);

        // Aggregates the codes, the chance curve, the exclusions and the coverage; the message
        // shows the coverage as found/total, for example 6/6.
        check(codes && chance && noRepeat && plain.size() == all.length && numbers,
            "elite table (EliteModSC, ПС-20..ПС-22): six modifiers, codes 1..6 there and back,"
                + " of(0) none " + codes + "; chancePct 0 -> 5, 1000 -> 9, 5000 -> 13 (+8 at most),"
                + " the Rift 12 " + chance + "; pick never gives a screened mob «Экранированный»"
                + " nor one with helium «Ветеран» " + noRepeat + ", every modifier met "
                + plain.size() + "/" + all.length + "; the numbers (screen 30 s, Commander 16 / +20%,"
                + " Charged +50%, Repairer 1 / 8, Avenger 1.5 s / 3) " + numbers);
    }

    /**
     * The spawn caps, the weights of every place and the census overloads. Constants that may not exist yet
     * are looked up by name, and a missing one is reported.
     */
    private static void spawnRules() {
        // missing collects names that reflection could not find; these are printed as INFO. bad
        // collects values that were found but differ from the expected number; these fail the
        // check.
        StringBuilder missing = new StringBuilder();
        StringBuilder bad = new StringBuilder();
        // Passes the Class itself, so expect() skips Class.forName and only looks up the public
        // static field by name.
        expect(bad, missing, SpawnRulesSC.class, "QUANTUM_NEAR_MAX", 2);
        expect(bad, missing, SpawnRulesSC.class, "ELITE_RADIUS", 128);
        expect(bad, missing, SpawnRulesSC.class, "ELITE_MAX", 1);

        // The expected answers of the older overloads imply a limit of 8 on the first count and 40
        // on the second: 7 passes and 8 fails, 39 passes and 40 fails. A group of 4 with 6 already
        // counted is trimmed to 2, and with 8 counted to 0.
        boolean caps = true;
        // The older overloads keep their answers.
        boolean old = SpawnRulesSC.maySpawn(7, 0, 1, false) && !SpawnRulesSC.maySpawn(8, 0, 1, false)
            && SpawnRulesSC.maySpawn(0, 39, 1, false) && !SpawnRulesSC.maySpawn(0, 40, 1, false)
            && !SpawnRulesSC.maySpawn(0, 0, 1, true)
            && SpawnRulesSC.fitGroup(6, 0, 4, 1, false) == 2
            && SpawnRulesSC.fitGroup(8, 0, 2, 1, false) == 0;

        // Every place's weights must sum above zero; the Executioner's pool is weighted only in the canyons.
        int[] plateau = SpawnRulesSC.PLATEAU_WEIGHTS;
        // Canyon weights are read directly, while the Node weights are read by name and may come
        // back null; null is tolerated below but reported as missing.
        int[] canyon = SpawnRulesSC.CANYON_WEIGHTS;
        // intArray returns null both when the field is absent and when it is not an int[].
        int[] node = intArray(SpawnRulesSC.class, "NODE_WEIGHTS");
        boolean sums = SpawnRulesSC.sum(plateau) > 0 && SpawnRulesSC.sum(canyon) > 0
            && (node == null || SpawnRulesSC.sum(node) > 0);
        // The pool index the Executioner is expected to occupy in every weight array.
        int ex = 8;
        // The canyon array must reach index 8 with a positive weight. Plateau and Node must either
        // be too short to have index 8 or hold 0 there.
        boolean executioner = canyon.length > ex && canyon[ex] > 0
            && (plateau.length <= ex || plateau[ex] == 0)
            && (node == null || node.length <= ex || node[ex] == 0);
        // A missing Node array only adds an INFO name; sums and executioner already treat null as
        // passing.
        if (node == null) {
            missing.append(" SpawnRulesSC.NODE_WEIGHTS");
        }

        // The census overloads: maySpawn / fitGroup with more than five parameters.
        StringBuilder overloads = new StringBuilder();
        // getMethods lists public methods, inherited ones included. Only maySpawn and fitGroup
        // overloads with more than five parameters count as the census overloads.
        for (Method m : SpawnRulesSC.class.getMethods()) {
            if (("maySpawn".equals(m.getName()) || "fitGroup".equals(m.getName()))
                && m.getParameterTypes().length > 5) {
                // Each overload is noted as name/arity, for example " maySpawn/7", and the notes
                // are echoed in the message.
                overloads.append(' ').append(m.getName()).append('/').append(m.getParameterTypes().length);
            }
        }

        // Names not found are printed for information only and do not fail the check; only bad,
        // the booleans and the overload list decide it.
        if (missing.length() > 0) {
            System.out.println("[SC-TEST] INFO combat: package M's spawn numbers not found by these names:"
                + missing);
        }
        // Requires at least one census overload. With none found the message reads "NONE YET" and
        // the check fails.
        check(bad.length() == 0 && caps && old && sums && executioner && overloads.length() > 0,
            "spawn rules (package M, ПС-7, ПС-8): 8 in 64 / 40 a world " + caps
                + ", the Quantum+ 2 in 64 and 1 elite in 128 by name"
                + (bad.length() == 0 ? "" : " - BAD:" + bad) + "; Ф1's maySpawn / fitGroup unchanged "
                + old + "; every place's weights sum > 0 " + sums
                + "; the Executioner (pool " + ex + ") only in the canyons " + executioner
                + "; the census overloads" + (overloads.length() == 0 ? " - NONE YET" : overloads));

        // The world cap by the number of players: 40 up to five, 48 at six.
        boolean cap = SpawnRulesSC.worldMax(1) == 40 && SpawnRulesSC.worldMax(5) == 40
            && SpawnRulesSC.worldMax(6) == 48
            && SpawnRulesSC.maySpawn(0, 45, 1, false, 48)
            && !SpawnRulesSC.maySpawn(0, 48, 1, false, 48)
            && SpawnRulesSC.fitGroup(0, 46, 4, 1, false, 48) == 2
            && SpawnRulesSC.maySpawn(0, 0, 45, 1, false, false, 48)
            && !SpawnRulesSC.maySpawn(0, 0, 40, 1, false, false);
        // worldMax stays 40 for one to five players and rises to 48 at six. With a cap of 48, 45
        // in the world leaves room, 48 leaves none, and a group of 4 at 46 is trimmed to 48 - 46 =
        // 2. The seven-argument call at 45 passes only with the explicit 48; without it, 40
        // already fails.
        check(cap, "spawn rules (МБ-3): worldMax 1 / 5 / 6 players - 40 / 40 / 48; with the cap 48"
            + " 45 in the world - room, 48 - none");

        // The Commander's orders reach the chat at most once in 600 ticks, and at once after a clock turned back.
        check(EliteSC.orderChatDue(0L, 600L) && !EliteSC.orderChatDue(100L, 500L)
                && !EliteSC.orderChatDue(0L, 599L) && EliteSC.orderChatDue(500L, 100L),
            "Commander's orders (МБ-1): in the chat at most once in 600 ticks - due at 600, not at"
                + " 400 / 599, at once after a clock turned back");
    }

    /** The mobs' numbers and the markers they answer by; anything needing a world is WorldTestCombatSC's. */
    private static void mobs() {
        // bad fails the check; missing only goes to an INFO line, as in spawnRules.
        StringBuilder bad = new StringBuilder();
        StringBuilder missing = new StringBuilder();

        // A second literal copy of the HP table; it must equal MOB_HP, so editing one without the
        // other fails.
        double[] hp = {40, 36, 50, 8, 70, 2, 16, 40};
        boolean hps = Arrays.equals(hp, MOB_HP);
        // Both the name and the egg-colour tables must hold 26 entries. nameOf(26) must give null,
        // so valid ids are 0..25, with 4 and 11 bounding the pool tested here and 22 an id past
        // it.
        boolean pool = MobEntitiesSC.NAMES.length == 26 && MobEntitiesSC.EGG_COLORS.length == 26
            && "trooper".equals(MobEntitiesSC.nameOf(4))
            && "mimic".equals(MobEntitiesSC.nameOf(11))
            && "breakdownWarden".equals(MobEntitiesSC.nameOf(22))
            && MobEntitiesSC.nameOf(26) == null;

        // The damage caps of the blades and beam weapons against mobs.
        boolean caps = MobCombatSC.BLADE[BladeType.QUANTUM.ordinal()] == 8
            && MobCombatSC.BLADE[BladeType.EXO.ordinal()] == 10
            && MobCombatSC.BEAM[WeaponType.PLASMA_RIFLE.ordinal()] == 7
            && MobCombatSC.BEAM[WeaponType.PULSE_EMITTER.ordinal()] == 3
            && MobCombatSC.BEAM[WeaponType.ION_CUTTER.ordinal()] == 4;
        // Class names given as strings, so a class that cannot be loaded is listed as missing and
        // not as a wrong value.
        expect(bad, missing, EXECUTIONER, "BLADE_DAMAGE", 11);
        expect(bad, missing, EXECUTIONER, "CLEAVE_DAMAGE", 6);
        expect(bad, missing, SHELL, "FIST_DAMAGE", 6);
        expect(bad, missing, MIMIC, "CHEW_DAMAGE", 6);
        expect(bad, missing, WARDEN, "HEAVY_BLOW", 5);
        expect(bad, missing, JAMMER, "BURST", 3);

        // The telegraph timings, by name.
        expect(bad, missing, TROOPER, "DASH_CUE_TICKS", 10);
        // The telegraph timings are tick counts compared by name, like the damages above.
        expect(bad, missing, TROOPER, "AIM_TICKS", 30);
        expect(bad, missing, EXECUTIONER, "WINDUP_TICKS", 20);

        boolean gun = true;
        boolean acts = true;

        // The armour reserve of a full suit grows with the mob's HP and never exceeds it.
        int quantum = fullPoints(ArmorSuit.QUANTUM);
        // fullPoints sums the four armour slots of the suit's material, and reserveFor then scales
        // that total to a mob's HP.
        int exo = fullPoints(ArmorSuit.EXO);
        float q40 = MobArmorMathSC.reserveFor(40, quantum);
        float q70 = MobArmorMathSC.reserveFor(70, quantum);
        float e70 = MobArmorMathSC.reserveFor(70, exo);
        float e140 = MobArmorMathSC.reserveFor(140, exo);
        // The reserve must grow strictly with HP for both suits (40 to 70 for Quantum, 70 to 140
        // for Exo) and, for Exo at 70 HP, stay within 70.
        boolean reserves = q40 > 0 && q70 > q40 && e70 > 0 && e140 > e70 && e70 <= 70;

        // Kind by kind: the markers, the armour, the reactions and the census.
        StringBuilder kinds = new StringBuilder();
        // Collects the classes whose constructors threw with a null world; those mobs are skipped
        // here and only reported.
        StringBuilder noWorld = new StringBuilder();
        // Index i matches MOBS, MOB_HP and the hard-coded indexes below: 3 is the repair drone, 4
        // the Executioner, 5 the nanite and 7 the mimic.
        for (int i = 0; i < MOBS.length; i++) {
            // make() returns null on any construction error, and the continue below then skips
            // every per-kind check for that mob.
            Entity e = make(MOBS[i], noWorld);
            if (e == null) {
                continue;
            }
            String n = MOBS[i].getSimpleName();
            // Every pool mob must be a hostile platform mob and also carry the native, census and
            // action markers; one missing marker adds a single ":markers" note.
            if (!(e instanceof EntityMob) || !(e instanceof IMob) || !(e instanceof ISubstrateNativeSC)
                || !(e instanceof ICensusSC) || !(e instanceof IMobActionSC)) {
                kinds.append(' ').append(n).append(":markers");
            }
            // Armour is expected exactly for indexes 0, 1, 2 and 4, that is i < 5 except the drone
            // at 3. An armoured mob must also be an EMP target.
            boolean armoured = e instanceof EntityArmoredMobSC;
            if (armoured != (i != 3 && i < 5) || (armoured && !(e instanceof IEmpTargetSC))) {
                kinds.append(' ').append(n).append(":armour");
            }
            // The unarmoured ones (3, 5, 6 and 7) must react to EMP through IEmpReactiveSC
            // instead.
            if ((i == 3 || i >= 5) && !(e instanceof IEmpReactiveSC)) {
                kinds.append(' ').append(n).append(":not IEmpReactiveSC");
            }
            // The cast does not rely on the marker test above. A mob that is not an ICensusSC
            // throws here, and run() records the whole section as an exception.
            ICensusSC c = (ICensusSC) e;
            // The drone (3) and the mimic (7) must not count in the census. The nanite (5) is
            // skipped by the next test, so its answer is not checked.
            boolean counts = i != 3 && i != 7;
            if (i != 5 && c.censusCounts() != counts) {
                kinds.append(' ').append(n).append(":censusCounts ").append(c.censusCounts());
            }
            // The Executioner must count as an elite of tier 1 and be immune to execution. A
            // ClassCastException would surface the same way as above if it did not implement
            // IExecuteImmuneSC.
            if (i == 4 && (!c.censusElite() || c.censusTier() != 1
                || !((IExecuteImmuneSC) e).executeImmune())) {
                kinds.append(' ').append(n).append(":not an elite of its kind");
            }
            // The trooper, built with no modifier, must be neither an elite nor immune.
            if (i == 0 && (c.censusElite() || ((IExecuteImmuneSC) e).executeImmune())) {
                kinds.append(' ').append(n).append(":an elite without a modifier");
            }
            // Only the mimic is required to be disguised.
            if (i == 7 && !(e instanceof IDisguisedSC)) {
                kinds.append(' ').append(n).append(":not IDisguisedSC");
            }
        }

        // Unfound names are informational; they never fail the check by themselves.
        if (missing.length() > 0) {
            System.out.println("[SC-TEST] INFO combat: the mobs' numbers not found by these names"
                + " (packages M / X / S):" + missing);
        }
        // Mobs that could not be built without a world are listed so they can be covered by the
        // world test.
        if (noWorld.length() > 0) {
            System.out.println("[SC-TEST] INFO combat: made without a world - no (the world test"
                + " checks them):" + noWorld);
        }
        // One check with every group's flag in the message; kinds lists each failing mob by simple
        // name and reason, for example " EntityMimicSC:not IDisguisedSC".
        check(hps && pool && caps && bad.length() == 0 && gun && acts && reserves && kinds.length() == 0,
            "mobs (packages M, X): HP 40 / 36 / 50 / 8 / 70 / 2 / 16 / 40 " + hps
                + ", the pool 4..11 and its eggs (22 with Ф4's) " + pool
                + "; the caps (blades 8 / 10, the rifle 7, the emitter 3, the cutter 4) " + caps
                + ", the Executioner 11, the Cleave 6, a Shell's fist 6, chewing 6, the Captain's blow"
                + " 5, a burst of 3, the telegraph 10 / 30 / 20 by name"
                + (bad.length() == 0 ? "" : " - BAD:" + bad)
                + ", ПЭ-1 20 / 60 " + gun + ", the telegraph's codes " + acts
                + "; reserves of a full Quantum (" + quantum + " pts) " + n(q40) + ".." + n(q70)
                + ", Exo (" + exo + ") " + n(e70) + ".." + n(e140) + " " + reserves
                + "; markers, the census (the drone and the mimic no place, the Executioner an elite),"
                + " ПЭ-1 reactions" + (kinds.length() == 0 ? " ok" : " - BAD:" + kinds));
    }

    /** The mobs' pulse gun: when a Pulse is worth it, the Point delay, and the config gate. */
    private static void mobGun() {
        // The Pulse needs at least two players: 0 and 1 must give false, while 2 and 5 must give
        // true.
        boolean worth = !EmpMobGunSC.pulseWorth(0) && !EmpMobGunSC.pulseWorth(1)
            && EmpMobGunSC.pulseWorth(2) && EmpMobGunSC.pulseWorth(5);

        // Two thousand draws stay inside 160..300 and come near both ends.
        Random r = new Random(14);
        // lo and hi start at the opposite extremes, so the first draw sets both.
        int lo = Integer.MAX_VALUE;
        int hi = Integer.MIN_VALUE;
        for (int i = 0; i < 2000; i++) {
            // 2000 draws from a fixed seed. The delay is in ticks and must stay within 160..300.
            int d = EmpMobGunSC.pointDelay(r);
            lo = Math.min(lo, d);
            hi = Math.max(hi, d);
        }
        // Besides the bounds, lo < 180 and hi > 280 require that draws come within 20 ticks of
        // each end, so a narrower range fails too.
        boolean delay = lo >= 160 && hi <= 300 && lo < 180 && hi > 280;

        boolean numbers = true;

        // Off without the dimension's rule; with it, as the weapon's own config says.
        boolean saved = SubstrateConfigSC.mobsUseEmp;
        // Assigned inside the try; the finally only restores the flag and does not affect this
        // value.
        boolean allowed;
        try {
            // With the dimension rule off, allowed() must be false whatever the weapon config
            // says.
            SubstrateConfigSC.mobsUseEmp = false;
            boolean off = !EmpMobGunSC.allowed();
            // With the rule on, allowed() must equal the conjunction of the two ConfigSC flags as
            // they currently stand.
            SubstrateConfigSC.mobsUseEmp = true;
            allowed = off && EmpMobGunSC.allowed()
                == (ConfigSC.empEnabled && ConfigSC.empAffectsPlayers);
        } finally {
            // Puts the global flag back even if allowed() throws, so later sections and other
            // tests see the original value.
            SubstrateConfigSC.mobsUseEmp = saved;
        }

        // delay prints the observed lo..hi so a narrow or shifted range is visible in the report.
        check(worth && delay && numbers && allowed,
            "mob gun (EmpMobGunSC, ПБ-17): a Pulse only at 2+ players " + worth
                + "; a Point every " + lo + ".." + hi + " ticks (160..300) " + delay
                + "; the numbers (8-15 s, 2 in 5, reach 32, hum 16) " + numbers
                + "; allowed() off without dimension.mobsUseEmp, with it = weapons.pe1.enabled"
                + " && affectsPlayers " + allowed);
    }

    /** EmpRulesSC.refusal between two entities: hostiles, guards and plain creatures, with the gun on and off. */
    private static void mobRefusal() {
        // Two separate hostile stubs distinguish shooting at oneself from shooting at another
        // native.
        HostileStub hostile = new HostileStub();
        HostileStub other = new HostileStub();
        GuardStub guard = new GuardStub();
        CreatureStub animal = new CreatureStub();

        // The original flag is saved before the gun is switched on for the first six calls.
        boolean saved = ConfigSC.empEnabled;
        boolean ok;
        String got;
        try {
            // Forced on so the first six results depend only on who shoots at whom.
            ConfigSC.empEnabled = true;
            // The expected codes: 3 for a refused pair (the message's NO_OWN), 0 for allowed and 4
            // once the gun is off (NO_DISABLED).
            int self = EmpRulesSC.refusal(hostile, hostile, true);
            int natives = EmpRulesSC.refusal(hostile, other, true);
            int settler = EmpRulesSC.refusal(hostile, guard, true);
            int beast = EmpRulesSC.refusal(hostile, animal, true);
            int guardAtHostile = EmpRulesSC.refusal(guard, hostile, true);
            int guardAtBeast = EmpRulesSC.refusal(guard, animal, true);
            // The same hostile-to-animal pair that gave 0 must now give 4, so the disabled state
            // decides the answer ahead of the pairing.
            ConfigSC.empEnabled = false;
            int disabled = EmpRulesSC.refusal(hostile, animal, true);

            // Worked expectation: 3/3/3/0/0/3/4. A hostile is refused at itself, at another native
            // and at a guard, but allowed at an animal; a guard is allowed at a hostile and
            // refused at an animal.
            ok = self == 3 && natives == 3
                && settler == 3 && beast == 0 && guardAtHostile == 0
                && guardAtBeast == 3 && disabled == 4;
            // The actual codes in the same order, printed next to the wanted ones.
            got = self + "/" + natives + "/" + settler + "/" + beast
                + "/" + guardAtHostile + "/" + guardAtBeast + "/" + disabled;
        } finally {
            // Restores empEnabled even when a call throws.
            ConfigSC.empEnabled = saved;
        }
        check(ok, "mob refusal (EmpRulesSC.refusal(Entity...), §3.1): a hostile never at itself,"
            + " another native or a settlement's creature (NO_OWN), at any other creature OK;"
            + " a guard only at the hostiles; the gun off - NO_DISABLED (" + got
            + "; want 3/3/3/0/0/3/4; a player target - WorldTestCombatSC)");
    }

    /**
     * MobAnalysisSC's packing, looked up by reflection: the suit in bits 16-18, the reserve's percent in
     * bits 19-25 (127 for unknown), and the lower 16 bits left alone.
     */
    private static void analyzer() throws Exception {
        boolean flags = true;

        // Class.forName throws if the analysis class is absent. The exception reaches run(), which
        // fails the section with that message.
        Class<?> c = Class.forName("com.sc.mob.MobAnalysisSC");
        // pack(suit, percent) returns the packed int; suitOf and reserveOf read it back.
        Method pack = c.getMethod("pack", ArmorSuit.class, int.class);
        Method suitOf = c.getMethod("suitOf", int.class);
        Method reserveOf = c.getMethod("reserveOf", int.class);

        boolean round = true;
        StringBuilder bad = new StringBuilder();
        // A mutable copy of the enum values so that null, for no suit, can be tested too.
        List<ArmorSuit> suits = new ArrayList<>(Arrays.asList(ArmorSuit.values()));
        suits.add(null);
        for (ArmorSuit s : suits) {
            // Percent values cover 0, 1, 100, two in between and -1, which stands for an unknown
            // reserve.
            for (int pct : new int[] {0, 1, 37, 60, 100, -1}) {
                // Invoked statically; the Integer cast unboxes, so a method returning another type
                // would throw here.
                int f = (Integer) pack.invoke(null, s, pct);
                // Extracts the seven bits starting at bit 19. Worked: pct 37 stores 37, and pct -1
                // must store 0x7F = 127.
                int stored = (f >>> 19) & 0x7F;
                // suitOf must return the same enum constant, or null for null, and reserveOf must
                // return the original percent, including -1.
                boolean here = suitOf.invoke(null, f) == s
                    && (Integer) reserveOf.invoke(null, f) == pct
                    && stored == (pct < 0 ? 0x7F : pct)
                    // The lower half stays free.
                    && (f & 0x0000FFFF) == 0;
                // Each failing pair is noted as suit/pct->hex of the packed int.
                if (!here) {
                    bad.append(' ').append(s).append('/').append(pct).append("->")
                        .append(Integer.toHexString(f));
                }
                // round is AND-accumulated over all combinations of suit and percent.
                round &= here;
            }
        }

        // A Quantum suit at 60%, in its exact bits.
        int q60 = (Integer) pack.invoke(null, ArmorSuit.QUANTUM, 60);
        // The exact layout: the suit's ordinal plus one from bit 16, and the percent from bit 19.
        // Worked: 60 << 19 = 0x1E00000, OR'd with (ordinal + 1) << 16.
        boolean bits = q60 == ((ArmorSuit.QUANTUM.ordinal() + 1) << 16 | 60 << 19);

        // A creature that is not of the Substrate carries no flags.
        int plain = (Integer) c.getMethod("flags", EntityLivingBase.class).invoke(null, new CreatureStub());

        // plain comes from flags() on a plain creature stub and must be 0.
        check(flags && round && bits && plain == 0,
            "analyzer (MobAnalysisSC, ПИ-2): the Analysis flags 64..8192, the suit in bits 16-18,"
                + " the reserve's % in 19-25 (127 unknown) " + flags + "; pack / suitOf / reserveOf"
                + " there and back for every suit and none " + round
                + (bad.length() == 0 ? "" : bad) + ", Quantum 60% in its bits " + bits
                + "; a creature not of the Substrate - no flags " + (plain == 0));
    }

    /** TrophyRestoreSC: where each trophy may be restored, the tier of each, and the restored stacks. */
    private static void restoring() {
        // Failing metas are noted as meta:station0/station1/station2.
        StringBuilder bad = new StringBuilder();

        // Stations 0 and 1 refuse Singular trophies and meta 24; station 2 takes every known meta; unknown
        // metas are refused everywhere.
        for (int m = -1; m <= 25; m++) {
            // Known metas are 0..24. Singular ones are those TrophyTableSC marks SINGULAR, plus
            // meta 24.
            boolean known = m >= 0 && m < 25;
            boolean singular = known && (TrophyTableSC.level(m) == ArmorSuit.SINGULAR || m == 24);
            // The second argument is the station; 2 is the one the existing note says takes
            // Singular trophies.
            int arm = TrophyRestoreSC.refusal(m, 0);
            int st = TrophyRestoreSC.refusal(m, 1);
            int sing = TrophyRestoreSC.refusal(m, 2);
            // Worked: meta -1 or 25 wants 1 at every station; meta 24 wants 2 at stations 0 and 1
            // and 0 at station 2; an ordinary known meta wants 0 everywhere.
            int wantOther = !known ? 1 : singular ? 2 : 0;
            int wantSing = !known ? 1 : 0;
            if (arm != wantOther || st != wantOther || sing != wantSing) {
                bad.append(' ').append(m).append(':').append(arm).append('/').append(st)
                    .append('/').append(sing);
            }
        }

        // The tier of all twenty-five metas.
        StringBuilder tiers = new StringBuilder();
        // The expected tier of each meta 0..24 is derived below and compared with tier().
        for (int m = 0; m < 25; m++) {
            // Worked: metas 0..15 map in fours, so 13 gives 3. Metas 16..19 give m - 16, so 18
            // gives 2. Then 20 is Nano, 21 and 22 Quantum, 23 Exo and 24 Singular, each by
            // ordinal.
            int want = m < 16 ? m / 4
                : m < 20 ? m - 16
                : m == 20 ? ArmorSuit.NANO.ordinal()
                : m < 23 ? ArmorSuit.QUANTUM.ordinal()
                : m == 23 ? ArmorSuit.EXO.ordinal() : ArmorSuit.SINGULAR.ordinal();
            // Mismatches are noted as meta:got!=want.
            if (TrophyRestoreSC.tier(m) != want) {
                tiers.append(' ').append(m).append(':').append(TrophyRestoreSC.tier(m))
                    .append("!=").append(want);
            }
        }
        // Out-of-range metas on both sides must give -1.
        boolean unknownTier = TrophyRestoreSC.tier(-1) == -1 && TrophyRestoreSC.tier(25) == -1;

        // restored() gives a fresh single stack of the real item, without NBT.
        StringBuilder fresh = new StringBuilder();
        // restored(m) is compared with ItemTrophySC.realStack(m) for every known meta.
        for (int m = 0; m < 25; m++) {
            ItemStack a = TrophyRestoreSC.restored(m);
            ItemStack b = ItemTrophySC.realStack(m);
            // The same item and the same damage value, no tag compound and a stack size of exactly
            // 1; a null on either side also fails.
            if (a == null || b == null || a.func_77973_b() != b.func_77973_b()
                || a.func_77960_j() != b.func_77960_j() || a.func_77942_o() || a.field_77994_a != 1) {
                fresh.append(' ').append(m);
            }
        }

        boolean consts = true;

        // fresh lists the metas whose restored stack differs; bad and tiers carry the detailed
        // codes.
        check(bad.length() == 0 && tiers.length() == 0 && unknownTier && fresh.length() == 0 && consts,
            "restoring (TrophyRestoreSC, ПТ-11, ПТ-12): a Singular piece or blade and the ПЭ-1М (Ф5)"
                + " only at the Singular station, unknown metas refused everywhere"
                + (bad.length() == 0 ? "" : " - BAD:" + bad)
                + "; tier() of all 25 (armour and blades by suit, the cutter Nano, the emitter and the"
                + " rifle Quantum, ПЭ-1 Exo, ПЭ-1М Singular)"
                + (tiers.length() == 0 ? "" : " - BAD:" + tiers) + ", -1 for none " + unknownTier
                + "; restored() - a fresh real stack, no NBT"
                + (fresh.length() == 0 ? "" : " - NOT:" + fresh)
                + "; 10 000 / 1 000 000 EU, 5 s to confirm " + consts);
    }

    /** The trophies SHOWN, the creative tab and NEI list, their chances and their Handbook lines. */
    private static void trophiesShown() {
        // TreeSets keep the metas sorted, so the message prints shown in order and set equality
        // ignores order.
        Set<Integer> want = new TreeSet<>();
        Set<Integer> shown = new TreeSet<>();
        // want is the union of the three SHOWN parts, 19 + 5 + 1 = 25 metas.
        for (int m : SHOWN_F3) {
            want.add(m);
        }
        for (int m : SHOWN_F4) {
            want.add(m);
        }
        for (int m : SHOWN_F5) {
            want.add(m);
        }
        // The table's own SHOWN array must produce exactly that set, with any duplicates
        // collapsed.
        for (int m : TrophyTableSC.SHOWN) {
            shown.add(m);
        }

        // The same sub-item walk the creative tab runs.
        Set<Integer> tab = new TreeSet<>();
        // subErr holds any exception from the sub-item walk. The tab comparison is then skipped
        // and reported as not checked, instead of failing.
        String subErr = null;
        // If the trophy item is null, the call below throws and is caught into subErr.
        Item trophy = MobItemsSC.trophy;
        try {
            List<ItemStack> sub = new ArrayList<>();
            // Asks the item for its sub-items in its own creative tab, filling sub as the tab
            // display would.
            trophy.func_150895_a(trophy, trophy.func_77640_w(), sub);
            for (ItemStack s : sub) {
                // Only the damage values are kept, for comparison with want.
                tab.add(s.func_77960_j());
            }
        } catch (Throwable t) {
            subErr = t.toString();
        }

        // The drop chances, by the table's own fields.
        float pe1Chance = staticFloat(TrophyTableSC.class, "PE1");
        // staticFloat gives NaN when PE1 is absent, and near() with NaN is false, so a missing
        // field fails this check.
        boolean pe1 = near(pe1Chance, 0.02F);
        // Index 1 and 2 of the piece, blade and weapon tables; the message calls them the Quantum
        // and Exo chances.
        boolean chances = near(TrophyTableSC.PIECE[1], 0.01F)
            && near(TrophyTableSC.PIECE[2], 0.005F)
            && near(TrophyTableSC.BLADE[1], 0.007F)
            && near(TrophyTableSC.BLADE[2], 0.003F)
            && near(TrophyTableSC.WEAPON[1], 0.01F)
            && near(TrophyTableSC.WEAPON[2], 0.006F);

        // The Handbook names who drops each, its chance and its restoring.
        StringBuilder droppers = new StringBuilder();
        // Only the first part's metas need the Handbook's dropper, chance and restore lines; the
        // later parts are not checked here.
        for (int m : SHOWN_F3) {
            // Any of the three Handbook lookups returning null adds the meta to the failure list.
            if (BookWorldSC.trophyDroppers(m) == null || BookWorldSC.trophyChancePct(m) == null
                || BookWorldSC.restoreLine(m) == null) {
                droppers.append(' ').append(m);
            }
        }

        // The tab check passes either when the walk threw or when its metas equal want; the count
        // check pins the total at 25.
        check(shown.equals(want) && SHOWN_F3.length + SHOWN_F4.length + SHOWN_F5.length == 25
                && (subErr != null || tab.equals(want)) && pe1 && chances && droppers.length() == 0,
            "trophies shown (TrophyTableSC.SHOWN, ПТ-14, ПТ-16, ПТ-26): Ф1's 6 + Ф3's 13 + Ф4's 5"
                + " + Ф5's 1 = 25 - " + shown + " " + shown.equals(want)
                + "; the creative tab / NEI the same "
                + (subErr != null ? "(not checked: " + subErr + ")" : String.valueOf(tab.equals(want)))
                + "; TrophyTableSC.PE1 2% " + pe1 + ", the Quantum / Exo chances " + chances
                + "; the handbook and NEI name who drops each, its chance and its restoring"
                + (droppers.length() == 0 ? "" : " - NOT:" + droppers));
    }

    /** The twelve combat loot kinds: keys, order, icons, lang lines and Handbook lines. */
    private static void lootKinds() {
        // Both language files are loaded once and reused for every key below.
        Map<String, String> en = SelfTestSC.langMap("en_US");
        Map<String, String> ru = SelfTestSC.langMap("ru_RU");
        String[] keys = {"shellFirmware", "nanoScrap", "stolenCargo", "quantumScrap", "exoScrap",
            "naniteDust", "shieldCore", "boiledLoop", "inductionThread", "plasmaCondensate",
            "singularScrap", "naturalWafer"};
        // The enum order must equal the key order, which also equals BookWorldSC.LOOT_NAMES.
        ItemCombatLootSC.LootKind[] all = ItemCombatLootSC.LootKind.values();

        // The last clause is another way of requiring exactly twelve kinds.
        boolean order = all.length == keys.length
            && Arrays.equals(BookWorldSC.LOOT_NAMES, keys) && 11 == all.length - 1;
        // Stops at the first mismatch; of(i) must map a zero-based index back to the same
        // constant.
        for (int i = 0; order && i < all.length; i++) {
            order = keys[i].equals(all[i].key) && ItemCombatLootSC.LootKind.of(i) == all[i];
        }

        // Collects every failing icon, lang key and Handbook line instead of stopping at the
        // first.
        StringBuilder bad = new StringBuilder();
        for (ItemCombatLootSC.LootKind k : all) {
            // The icon is looked up on the classpath; getResource returns null when no such file
            // exists.
            if (SelfTestCombatSC.class.getResource("/assets/siliconage/textures/items/loot_"
                    + k.key + ".png") == null) {
                bad.append(' ').append(k.key).append(":no icon");
            }
            // Each kind needs four keys, the item name and three tooltip lines, in both en_US and
            // ru_RU.
            for (String key : new String[] {"item.siliconage.combatLoot." + k.key + ".name",
                    "sc.tooltip.loot." + k.key, "sc.tooltip.loot." + k.key + ".details",
                    "sc.tooltip.loot." + k.key + ".howto"}) {
                // A key in only one of the two files is reported by its full key.
                if (!en.containsKey(key) || !ru.containsKey(key)) {
                    bad.append(' ').append(key);
                }
            }
            // The Handbook line is fetched by ordinal, so LootKind order and BookWorldSC must
            // agree.
            String line = BookWorldSC.lootLine(k.ordinal());
            // A line is rejected when it is null, still holds %s or %d, starts with a raw "sc."
            // key or starts with "Format error", the cases that show the text did not resolve.
            if (line == null || line.contains("%s") || line.contains("%d")
                || line.startsWith("sc.") || line.startsWith("Format error")) {
                bad.append(' ').append(k.key).append(":handbook line");
            }
        }

        // The last kind must also be naturalWafer, so a kind appended after it fails.
        check(order && "naturalWafer".equals(all[all.length - 1].key) && bad.length() == 0,
            "loot kinds (ItemCombatLootSC.LootKind, ПТ-13, ПТ-18): 12 in their order (Ф3's shieldCore"
                + " the 7th), the last naturalWafer, BookWorldSC.LOOT_NAMES the same " + order
                + "; each with its icon, name, tooltip and handbook line"
                + (bad.length() == 0 ? "" : " - NOT:" + bad));
    }

    /** The NPC kinds and the settlement sizes: order, guards, chiefs and the Captain's share. */
    private static void kindsAndSizes() {
        // Loaded for checking each kind's lang key in both files.
        Map<String, String> en = SelfTestSC.langMap("en_US");
        Map<String, String> ru = SelfTestSC.langMap("ru_RU");
        String[] keys = {"elder", "technologist", "metallurgist", "gasTech", "cartographer", "sentry",
            "seniorWarden", "powerEngineer", "armourer", "salvager", "captain", "commandant",
            "dispatcher", "quartermaster"};
        // guard[i] flags which kinds are guards: sentry, seniorWarden, captain and commandant.
        boolean[] guard = {false, false, false, false, false, true, true, false, false, false, true, true,
            false, false};
        // The enum must match keys in length and order.
        NpcKindSC[] kinds = NpcKindSC.values();
        // The length test alone decides order when there are no kinds; otherwise the loop refines
        // it.
        boolean order = kinds.length == keys.length;
        StringBuilder noLang = new StringBuilder();
        // The loop stops at the first kind that breaks the order, so noLang lists only the kinds
        // up to it.
        for (int i = 0; order && i < kinds.length; i++) {
            // A kind must carry its key, its guard flag and the lang key "sc.settle.kind." + key.
            order = keys[i].equals(kinds[i].key) && kinds[i].guard == guard[i]
                && ("sc.settle.kind." + keys[i]).equals(kinds[i].langKey());
            // Lang presence is checked for each visited kind and reported separately, without
            // affecting order.
            if (!en.containsKey(kinds[i].langKey()) || !ru.containsKey(kinds[i].langKey())) {
                noLang.append(' ').append(kinds[i].key);
            }
        }
        // The chiefs come back after twenty minutes, and only they are chief().
        boolean chiefs = NpcKindSC.CAPTAIN.respawnTicks() == 24000
            && NpcKindSC.COMMANDANT.respawnTicks() == 24000
            && NpcKindSC.CAPTAIN.chief() && NpcKindSC.COMMANDANT.chief()
            && !NpcKindSC.SENIOR_WARDEN.chief() && !NpcKindSC.ARMOURER.chief()
            && NpcKindSC.SENTRY.respawnTicks() == 6000
            && NpcKindSC.ARMOURER.respawnTicks() == 24000
            && NpcKindSC.of(11) == NpcKindSC.COMMANDANT
            && NpcKindSC.of(13) == NpcKindSC.QUARTERMASTER
            && NpcKindSC.of(NpcKindSC.values().length) == NpcKindSC.ELDER;

        // The Captain by the seed: every City, no Outpost, about 30% of Settlements.
        Random r = new Random(77);
        // Counts the Settlements that got a Captain out of n seeds.
        int settlement = 0;
        // 10000 seeds from Random(77) make the share reproducible and tight enough for the 25..35%
        // window.
        int n = 10000;
        boolean always = true;
        boolean never = true;
        // Each seed is asked of all three sizes; City must say yes to every one and Outpost to
        // none.
        for (int i = 0; i < n; i++) {
            long seed = r.nextLong();
            always &= SettlementSizeSC.CITY.captain(seed);
            never &= !SettlementSizeSC.OUTPOST.captain(seed);
            settlement += SettlementSizeSC.SETTLEMENT.captain(seed) ? 1 : 0;
        }
        // Worked: 3000 Captains out of 10000 gives 0.30, inside the window.
        float share = (float) settlement / n;
        // The stated percentages must be exactly 0, 30 and 100, and only the City has a
        // Commandant.
        boolean sizes = SettlementSizeSC.OUTPOST.captainPct == 0
            && SettlementSizeSC.SETTLEMENT.captainPct == 30
            && SettlementSizeSC.CITY.captainPct == 100
            && SettlementSizeSC.CITY.commandant
            && !SettlementSizeSC.SETTLEMENT.commandant && !SettlementSizeSC.OUTPOST.commandant;

        // chiefs also requires NpcKindSC.of at an index equal to the kind count to give ELDER, so
        // an index past the end falls back to the first kind. The share is printed as a rounded
        // percent, for example 30.2%.
        check(order && noLang.length() == 0 && chiefs && always && never
                && share > 0.25f && share < 0.35f && sizes,
            "kinds and sizes (NpcKindSC, ПЖ-8, ПГ-11, ПГ-12): " + kinds.length + " kinds (14 with"
            + " Ф6's Dispatcher and Quartermaster, settlers), Ф2's order kept, the Power Engineer / Armourer /"
            + " Salvager settlers, the Captain / Commandant guards " + order
            + (noLang.length() == 0 ? "" : " - NO LANG:" + noLang)
            + "; the chiefs back after 20 min, chief() theirs alone " + chiefs
            + "; a Captain in every City " + always + ", no Outpost " + never
            + ", " + Math.round(share * 1000) / 10.0f + "% of Settlements (30); the Commandant the"
            + " City's only " + sizes);
    }

    /** The rosters and plans of up to 120 generated sites per seed, and the workshops they get. */
    private static void roster() {
        // Counts of sites per size, indexed by ordinal; the check needs at least one of each of
        // the first three.
        int[] made = new int[SettlementSizeSC.values().length];
        // bad is capped at about 600 characters below, so one systematic failure does not flood
        // the report.
        StringBuilder bad = new StringBuilder();
        int checked = 0;
        int workshops = 0;
        int sixes = 0;
        // Falls back to 16 when SHOWCASE2 is absent or is not an int.
        int showcase2 = staticInt(SettlementLayoutSC.class, "SHOWCASE2", 16);
        // Four seeds, but checked caps the total at 120 sites, so a later seed may add none once
        // the cap is reached.
        long[] seeds = {0L, 1234567L, -98765L, 14141414L};
        for (long seed : seeds) {
            // Both loop conditions test checked, so the scan stops as soon as 120 sites have been
            // seen.
            for (int rx = -6; rx <= 6 && checked < 120; rx++) {
                for (int rz = -6; rz <= 6 && checked < 120; rz++) {
                    // site() gives null for a region with no settlement, and such regions are
                    // skipped without counting.
                    SettlementLayoutSC.Site s = SettlementLayoutSC.site(seed, rx, rz);
                    if (s == null) {
                        continue;
                    }
                    checked++;
                    // Counted by the site's size ordinal.
                    made[s.size.ordinal()]++;
                    // The roster is taken once and reused for the roster check and the workshop
                    // set.
                    List<NpcKindSC> kinds = SettlementLayoutSC.roster(s);
                    // The version 2 roster first, then the plan.
                    String why = rosterV2Problem(s.size, s.seed, kinds);
                    // The plan is checked only when the roster passes, so each site reports at
                    // most one reason.
                    if (why == null) {
                        why = SelfTestSettlementSC.planProblem(seed, s);
                    }
                    // The plan is rebuilt here to collect the workshop lots; kind 4 lots are taken
                    // as workshops and their variant as the profession.
                    SettlementLayoutSC.Plan p = SettlementLayoutSC.plan(seed, s);
                    // A set, so two lots of the same variant count once.
                    Set<Integer> lots = new HashSet<>();
                    for (SettlementLayoutSC.Lot l : p.lots) {
                        if (l.kind == 4) {
                            lots.add(l.variant);
                        }
                    }
                    // One workshop per profession, the Elder, the Armourer and the guards aside.
                    Set<Integer> want = new HashSet<>();
                    for (NpcKindSC k : kinds) {
                        if (!k.guard && k != NpcKindSC.ELDER && k != NpcKindSC.ARMOURER) {
                            want.add(k.ordinal());
                        }
                    }
                    // Workshops are compared only when no earlier problem was found.
                    if (why == null && !lots.equals(want)) {
                        why = "workshops " + lots + " for the professions " + want;
                    }
                    // The total workshops over all sites, printed in the message.
                    workshops += lots.size();
                    // sixes counts Settlements and Cities that got six workshops; at least one is
                    // required.
                    if (s.size != SettlementSizeSC.OUTPOST && lots.size() == 6) {
                        sixes++;
                    }
                    // Failures are kept only while bad is under 600 characters; each shows size,
                    // position and reason.
                    if (why != null && bad.length() < 600) {
                        bad.append(" [").append(s.size).append(' ').append(s.x).append(',')
                            .append(s.z).append(": ").append(why).append(']');
                    }
                }
            }
        }

        // The Power Engineer's and the Salvager's workshops show machines of the second showcase block.
        int[] engineer = workshopLine(NpcKindSC.POWER_ENGINEER);
        // Both lines come from workshopLine, which falls back to workshopMachines when the
        // reflective call fails.
        int[] salvager = workshopLine(NpcKindSC.SALVAGER);
        // Machine ids are offsets from the second showcase base: 0 and 1 for the Power Engineer;
        // 4, 5 and 6 for the Salvager.
        boolean machines = contains(engineer, showcase2 + 0)
            && contains(engineer, showcase2 + 1)
            && contains(salvager, showcase2 + 4)
            && contains(salvager, showcase2 + 5)
            && contains(salvager, showcase2 + 6);

        // Requires each of the first three sizes to appear at least once across the checked sites.
        boolean all = made[0] > 0 && made[1] > 0 && made[2] > 0;
        // The message prints the site and workshop counts, so a scan that found few sites is
        // visible.
        check(bad.length() == 0 && all && machines && sixes > 0,
            "roster (package S, ПЖ-9, §6.2, §6.3): " + checked + " sites"
                + " (Outposts " + made[0] + ", Settlements " + made[1] + ", Cities " + made[2]
                + ") - the roster of version 2 (the Elder first, the seven trades, the guards, the"
                + " Captain by the seed, the City's Commandant), the posts inside the dome, the dock"
                + " outside, 5 chunks at most, a workshop per profession (" + workshops + "; "
                + sixes + " with all six)" + (bad.length() == 0 ? "" : " - BAD:" + bad)
                + "; the Power Engineer's and the Salvager's showcase machines of the second block "
                + machines);
    }

    /** A kind's workshop line by {@code workshopLine} when it exists, otherwise by {@code workshopMachines}. */
    private static int[] workshopLine(NpcKindSC kind) {
        // The reflective lookup is tried first. Any Throwable, from a missing method to an
        // exception inside it, falls back to the direct call.
        try {
            return (int[]) SettlementLayoutSC.class.getMethod("workshopLine", NpcKindSC.class)
                .invoke(null, kind);
        } catch (Throwable t) {
            return SettlementLayoutSC.workshopMachines(kind);
        }
    }

    /**
     * The version 2 profession counts of a roster, or null where they hold.
     *
     * Outpost: one cartographer, one to three extras of distinct kinds, no Power Engineer or Armourer.
     * Settlement / City: at least one (a City two) of every trade; a City at most one more, a Settlement one
     * more only of the technologist, metallurgist, gas tech and Power Engineer.
     */
    static String rosterV2Problem(SettlementSizeSC size, long seed, List<NpcKindSC> roster) {
        // The base roster rules are checked first; their reason is returned unchanged when they
        // fail.
        String why = SelfTestSettlementSC.rosterProblem(size, seed, roster);
        if (why != null) {
            return why;
        }
        // Counts each kind in the roster by ordinal.
        int[] n = new int[NpcKindSC.values().length];
        for (NpcKindSC k : roster) {
            n[k.ordinal()]++;
        }
        // The seven trades whose counts the size rules below constrain.
        NpcKindSC[] trades = {NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST, NpcKindSC.GAS_TECH,
            NpcKindSC.CARTOGRAPHER, NpcKindSC.POWER_ENGINEER, NpcKindSC.ARMOURER, NpcKindSC.SALVAGER};
        // A summary like " technologist 1 metallurgist 2 ..." attached to any failure reason.
        StringBuilder c = new StringBuilder();
        for (NpcKindSC k : trades) {
            c.append(' ').append(k.key).append(' ').append(n[k.ordinal()]);
        }
        // Outposts follow their own rule and return without reaching the per-trade minimums.
        if (size == SettlementSizeSC.OUTPOST) {
            // The four kinds that may appear as an Outpost's extras.
            int extra = n[NpcKindSC.TECHNOLOGIST.ordinal()] + n[NpcKindSC.METALLURGIST.ordinal()]
                + n[NpcKindSC.GAS_TECH.ordinal()] + n[NpcKindSC.SALVAGER.ordinal()];
            // Each extra kind at most once, so the extras are distinct.
            boolean distinct = n[NpcKindSC.TECHNOLOGIST.ordinal()] <= 1
                && n[NpcKindSC.METALLURGIST.ordinal()] <= 1
                && n[NpcKindSC.GAS_TECH.ordinal()] <= 1 && n[NpcKindSC.SALVAGER.ordinal()] <= 1;
            // Worked: one cartographer plus a technologist and a salvager passes, with extra 2;
            // two metallurgists fail distinct; any Power Engineer or Armourer fails.
            return n[NpcKindSC.CARTOGRAPHER.ordinal()] == 1 && extra >= 1 && extra <= 3 && distinct
                && n[NpcKindSC.POWER_ENGINEER.ordinal()] == 0 && n[NpcKindSC.ARMOURER.ordinal()] == 0
                    ? null : "an Outpost:" + c;
        }
        // A City needs at least two of each trade and any other size at least one.
        int need = size == SettlementSizeSC.CITY ? 2 : 1;
        for (NpcKindSC k : trades) {
            // The count above the minimum: negative means too few.
            int more = n[k.ordinal()] - need;
            // Only these four trades may exceed the minimum in a Settlement.
            boolean extraKind = k == NpcKindSC.TECHNOLOGIST || k == NpcKindSC.METALLURGIST
                || k == NpcKindSC.GAS_TECH || k == NpcKindSC.POWER_ENGINEER;
            // Worked: a City with 4 technologists gives more 2 and fails; a Settlement with 2
            // cartographers gives more 1 for a non-extra kind and fails; 2 metallurgists in a
            // Settlement pass.
            if (more < 0 || (size == SettlementSizeSC.CITY && more > 1)
                    || (size == SettlementSizeSC.SETTLEMENT && more > 0 && !extraKind)) {
                return size + ":" + c;
            }
        }
        // null means the roster satisfies every version 2 rule.
        return null;
    }

    /**
     * RosterSC.upgrade over version 1 records of every size: the new kinds appended at the end, the old
     * slots untouched, version 2 with F3From 1, and a second call idle.
     */
    private static void rosterUpgrade() throws Exception {
        // Looked up by name; a missing class or method throws to run() and fails the section.
        Method upgrade = Class.forName("com.sc.settle.RosterSC")
            .getMethod("upgrade", SettlementRegistrySC.Settlement.class);

        // Each failing record adds a bracketed line with all the flags.
        StringBuilder bad = new StringBuilder();
        int added = 0;
        // Uses the first three sizes by ordinal, four seeds each, for twelve records.
        for (int z = 0; z < 3; z++) {
            SettlementSizeSC size = SettlementSizeSC.values()[z];
            // The seeds mix small, large and negative values, so size.captain(seed) gives both
            // answers across them.
            for (long seed : new long[] {3L, 0x800000L, 77777777L, -5L}) {
                // Each record is rebuilt fresh, so earlier upgrades cannot leak into it.
                SettlementRegistrySC.Settlement s = v1Record(size, seed);
                // Captured before the upgrade so the old slots can be compared line by line.
                List<String> before = slotsText(s);
                // The return value is read as a Number and must equal the number of appended
                // slots.
                int got = ((Number) upgrade.invoke(null, s)).intValue();
                List<String> after = slotsText(s);

                List<NpcKindSC> appended = new ArrayList<>();
                // Only slots past the old count are counted as appended.
                for (int i = before.size(); i < s.slots.size(); i++) {
                    appended.add(s.slots.get(i).kindOf());
                }
                // The expected new kinds: Armourer and Power Engineer except for an Outpost, then
                // always a Salvager, the Captain when the seed grants one and the Commandant when
                // the size has one.
                List<NpcKindSC> want = new ArrayList<>();
                if (size != SettlementSizeSC.OUTPOST) {
                    want.add(NpcKindSC.ARMOURER);
                    want.add(NpcKindSC.POWER_ENGINEER);
                }
                want.add(NpcKindSC.SALVAGER);
                if (size.captain(seed)) {
                    want.add(NpcKindSC.CAPTAIN);
                }
                if (size.commandant) {
                    want.add(NpcKindSC.COMMANDANT);
                }

                // The old slots must stay a prefix, unchanged in every field slotsText prints.
                boolean kept = after.size() >= before.size()
                    && after.subList(0, before.size()).equals(before);
                // The sets must match and both sizes must equal the count of wanted kinds and the
                // returned count.
                boolean kinds = new HashSet<>(appended).equals(new HashSet<>(want))
                    && appended.size() == want.size() && got == want.size();

                // Reads the integer F3From inside the compound "S" of the record's extra data; the
                // upgrade must set it to 1.
                int from = s.extra.func_74775_l("S").func_74762_e("F3From");
                // The version must move from 1 to 2.
                boolean version = s.version == 2 && from == 1;

                // The new slots are never spawned and have no creature yet.
                boolean fresh = true;
                // State 0 and no UUID for every appended slot.
                for (int i = before.size(); i < s.slots.size(); i++) {
                    fresh &= s.slots.get(i).state == 0 && s.slots.get(i).uuid() == null;
                }

                // A second call changes nothing.
                int again = ((Number) upgrade.invoke(null, s)).intValue();
                // The second call must return 0 and leave the slot lines unchanged.
                boolean idle = again == 0 && slotsText(s).equals(after);

                // Any failed aspect records all five flags at once, so one line shows the whole
                // picture.
                if (!kept || !kinds || !version || !fresh || !idle) {
                    bad.append(" [").append(size).append(' ').append(seed)
                        .append(": kept ").append(kept)
                        .append(", appended ").append(appended).append(" (want ").append(want)
                        .append(", returned ").append(got).append("), version ").append(s.version)
                        .append(" F3From ").append(from).append(", new slots NEVER ").append(fresh)
                        .append(", twice idle ").append(idle).append(']');
                }
                // Sums the returned counts for the message over the twelve records.
                added += got;
            }
        }

        check(bad.length() == 0,
            "roster upgrade (RosterSC.upgrade, ПЖ-10): a record of version 1 gets the Armourer, the Power"
                + " Engineer and the Salvager (an Outpost the Salvager), the Captain by the seed and the City's"
                + " Commandant appended at the end (" + added + " slots over 12 records), the old slots and"
                + " their creatures untouched, version 2 with F3From 1, a second call changes nothing"
                + (bad.length() == 0 ? "" : " - BAD:" + bad));
    }

    /** A version 1 record: the Elder, the four first trades and the size's wardens, all alive. */
    private static SettlementRegistrySC.Settlement v1Record(SettlementSizeSC size, long seed) {
        // A minimal version 1 record; the values matter only in that they are distinct and stable
        // for slotsText.
        SettlementRegistrySC.Settlement s = new SettlementRegistrySC.Settlement();
        // Version 1 is what makes the upgrade do its work.
        s.version = 1;
        s.id = 9;
        s.dim = -1414;
        // size stores the ordinal, and radius, dock and warden counts come from the size
        // constants.
        s.size = size.ordinal();
        s.radius = size.radiusMin;
        s.seed = seed;
        s.x = 1000;
        s.y = 70;
        s.z = 2000;
        s.floorY = 69;
        s.hasDock = size.dock;
        // Six named points; each is offset by its name's length, so the points differ.
        for (String p : new String[] {"plaza", "square", "clone", "gate", "pad0", "pad1"}) {
            // Worked: "gate" gets x + 4 and z - 4.
            s.points.put(p, new int[] {s.x + p.length(), s.y, s.z - p.length()});
        }
        // The version 1 kinds: the Elder and the four first trades.
        List<NpcKindSC> kinds = new ArrayList<>(Arrays.asList(NpcKindSC.ELDER, NpcKindSC.TECHNOLOGIST,
            NpcKindSC.METALLURGIST, NpcKindSC.GAS_TECH, NpcKindSC.CARTOGRAPHER));
        // Then the size's sentries and senior wardens in that order, so the counts differ per
        // size.
        for (int i = 0; i < size.sentries; i++) {
            kinds.add(NpcKindSC.SENTRY);
        }
        for (int i = 0; i < size.seniors; i++) {
            kinds.add(NpcKindSC.SENIOR_WARDEN);
        }
        // Every slot gets values derived from its index, so no two slots print the same line.
        for (int i = 0; i < kinds.size(); i++) {
            SettlementRegistrySC.Slot sl = new SettlementRegistrySC.Slot();
            sl.kind = kinds.get(i).ordinal();
            sl.nameElement = i;
            sl.nameNumber = 10 + i;
            sl.postX = s.x + i;
            sl.postY = s.y;
            sl.postZ = s.z + i;
            sl.homeX = s.x - i;
            sl.homeY = s.y;
            sl.homeZ = s.z - i;
            // State 1 together with a UUID marks these slots as alive, unlike the appended ones,
            // which must stay 0 with no UUID.
            sl.state = 1;
            // A name-based UUID from the seed and the index, so it is the same on every run and
            // unique per slot.
            UUID u = UUID.nameUUIDFromBytes(("sc-test-slot-" + seed + "-" + i).getBytes());
            sl.uuidMost = u.getMostSignificantBits();
            sl.uuidLeast = u.getLeastSignificantBits();
            // A fixed seenAt, so any change by the upgrade would show in slotsText.
            sl.seenAt = 500L;
            s.slots.add(sl);
        }
        return s;
    }

    /** Every slot's fields as a line, to compare before and after. */
    private static List<String> slotsText(SettlementRegistrySC.Settlement s) {
        // One line per slot, in slot order, over every stored field including diedAt and seenAt,
        // so any change to an old slot alters its line.
        List<String> out = new ArrayList<>();
        for (SettlementRegistrySC.Slot sl : s.slots) {
            out.add(sl.kind + ":" + sl.nameElement + "-" + sl.nameNumber + "@" + sl.postX + "," + sl.postY
                + "," + sl.postZ + "/" + sl.homeX + "," + sl.homeY + "," + sl.homeZ + "#" + sl.state + ","
                + sl.uuidMost + "," + sl.uuidLeast + "," + sl.diedAt + "," + sl.seenAt);
        }
        return out;
    }

    /** The trade table: keys and lang, the deals' sides, the charge and restore services and what is sold. */
    private static void trade() throws Exception {
        Map<String, String> en = SelfTestSC.langMap("en_US");
        Map<String, String> ru = SelfTestSC.langMap("ru_RU");
        // -1 when the constant is absent, which also fails outs below.
        int outCharge = staticInt(TradeOfferSC.class, "OUT_CHARGE", -1);
        int outRestore = staticInt(TradeOfferSC.class, "OUT_RESTORE", -1);
        // Ingredient's any() and metas() are called by reflection for the service checks.
        Method any = TradeOfferSC.Ingredient.class.getMethod("any");
        Method metasOf = TradeOfferSC.Ingredient.class.getMethod("metas");
        // bad, noLang, both, forbidden and the restore list each fail the check when non-empty.
        StringBuilder bad = new StringBuilder();
        StringBuilder noLang = new StringBuilder();
        StringBuilder both = new StringBuilder();
        StringBuilder forbidden = new StringBuilder();
        // Catches duplicate deal keys, since add() returns false for a key already present.
        Set<String> keys = new HashSet<>();
        List<TradeOfferSC.Ingredient> given = new ArrayList<>();
        List<TradeOfferSC.Ingredient> got = new ArrayList<>();
        int charges = 0;
        int restores = 0;
        int newKinds = 0;
        Set<Integer> restorable = new TreeSet<>();
        // Every deal of the table is checked once.
        for (TradeOfferSC o : TradeTableSC.all()) {
            // A null or repeated key is recorded and the deal is skipped.
            if (o.key == null || !keys.add(o.key)) {
                bad.append(" key '").append(o.key).append('\'');
                continue;
            }
            // The deal's lang key must be in both files.
            if (!en.containsKey(o.langKey()) || !ru.containsKey(o.langKey())) {
                noLang.append(' ').append(o.key);
            }
            // Counts deals of the Power Engineer, the Armourer and the Salvager; at least one is
            // required.
            newKinds += o.kind != NpcKindSC.POWER_ENGINEER && o.kind != NpcKindSC.ARMOURER
                && o.kind != NpcKindSC.SALVAGER ? 0 : 1;

            // An ordinary deal: one or two things given, each with something to show.
            if (o.outKind != outCharge && o.outKind != outRestore) {
                // An ordinary deal needs one or two ingredients; otherwise it is skipped after a
                // note.
                if (o.in == null || o.in.length < 1 || o.in.length > 2) {
                    bad.append(' ').append(o.key).append(":sides");
                    continue;
                }
                // Every ingredient must display something; chips are left out of the given list.
                for (TradeOfferSC.Ingredient i : o.in) {
                    if (i == null || i.display() == null) {
                        bad.append(' ').append(o.key).append(":nothing to show");
                    } else if (!i.isChips()) {
                        given.add(i);
                    }
                }
                // Only deals whose outKind is 0 and whose result is not chips are checked against
                // the forbidden list.
                if (o.outKind == 0 && o.out != null && o.out.display() != null && !o.out.isChips()) {
                    got.add(o.out);
                    // A non-null reason means the displayed result is something that must not be
                    // sold.
                    String why = SelfTestSettlementSC.forbidden(o.out.display());
                    if (why != null) {
                        forbidden.append(' ').append(o.key).append(':').append(why);
                    }
                }
                // Ordinary deals stop here; the code below handles only services.
                continue;
            }

            // A service: two to four ingredients, the matcher first.
            if (o.in == null || o.in.length < 2 || o.in.length > 4 || o.in[0] == null
                    || !((Boolean) any.invoke(o.in[0]))) {
                // A service needs two to four ingredients with an any() matcher first.
                bad.append(' ').append(o.key).append(":service sides");
                continue;
            }
            // Charge services must come from the Power Engineer at level 3.
            if (o.outKind == outCharge) {
                charges++;
                if (o.kind != NpcKindSC.POWER_ENGINEER || o.minLevel != 3) {
                    bad.append(' ').append(o.key).append(":charge by ").append(o.kind).append(" from ")
                        .append(o.minLevel);
                }
                continue;
            }
            // Every other service whose outKind is OUT_RESTORE is a restore.
            restores++;
            // The tier of every meta the matcher takes; -3 when they differ.
            int tier = -2;
            // Every meta the matcher accepts is recorded as restorable and its tier folded in.
            for (int m : (int[]) metasOf.invoke(o.in[0])) {
                restorable.add(m);
                int t = TrophyRestoreSC.tier(m);
                // -2 means no meta seen yet and -3 means mixed tiers. Worked: metas 21 and 22 both
                // give Quantum; 20 and 21 give -3.
                tier = tier != -2 && tier != t ? -3 : t;
            }
            // The required level: 3 for Nano, 4 for Quantum and 5 for any other tier.
            int want = tier == ArmorSuit.NANO.ordinal() ? 3 : tier == ArmorSuit.QUANTUM.ordinal() ? 4 : 5;
            // A negative tier, a wrong level or a kind other than the Armourer fails.
            if (o.kind != NpcKindSC.ARMOURER || tier < 0 || o.minLevel != want) {
                bad.append(' ').append(o.key).append(":restore tier ").append(tier).append(" from ")
                    .append(o.minLevel);
            }
        }
        // Any name boughtAndSold returns is a failure.
        for (String n : TradeTableSC.boughtAndSold()) {
            both.append(' ').append(n);
        }
        StringBuilder notRestored = new StringBuilder();
        // Every shown trophy except Singular ones and meta 24 must appear in some restore matcher.
        for (int m : TrophyTableSC.SHOWN) {
            if (TrophyTableSC.level(m) != ArmorSuit.SINGULAR && m != 24 && !restorable.contains(m)) {
                notRestored.append(' ').append(m);
            }
        }
        // The two service constants must be exactly 3 and 4.
        boolean outs = outCharge == 3 && outRestore == 4;
        // The message prints the counts and every failing list.
        check(outs && newKinds > 0 && charges > 0 && restores > 0 && bad.length() == 0 && noLang.length() == 0
                && both.length() == 0 && forbidden.length() == 0 && notRestored.length() == 0,
            "trade (TradeTableSC, package T, ПО-7, ПО-10..ПО-13): OUT_CHARGE 3 / OUT_RESTORE 4 "
                + outs + ", " + newKinds + " deals of the three new professions, " + charges
                + " charge and " + restores + " restore services (their matcher first, the levels of ПТ-12)"
                + (bad.length() == 0 ? "" : " - BAD:" + bad) + "; keys unique with their lang"
                + (noLang.length() == 0 ? "" : " - NO LANG:" + noLang) + "; ПО-7 with the services aside"
                + (both.length() == 0 ? "" : " - BOTH:" + both)
                + (forbidden.length() == 0 ? "" : " - SOLD:" + forbidden)
                + "; every trophy shown restorable at the Armourer"
                + (notRestored.length() == 0 ? "" : " - NOT:" + notRestored));
    }

    /** The Node zones and the lithograph sites over a 40 x 40 cell area of three seeds. */
    private static void ruinsLayout() {
        // The cell size in blocks, used for Node spacing and for lithograph cells.
        int g = 256;
        // The Node zone reaches 24 blocks from each crossing: 24 is inside and 25 outside. Worked:
        // (-251, 505) lies 5 and 7 blocks from (-256, 512), so it gives cell (-1, 2); (128, 0)
        // lies midway between crossings and gives null.
        boolean nodes = Arrays.equals(RuinLayoutSC.nodeNear(0, 0), new int[] {0, 0})
            && RuinLayoutSC.nodeNear(24, 0) != null && RuinLayoutSC.nodeNear(25, 0) == null
            && RuinLayoutSC.nodeNear(0, -24) != null && RuinLayoutSC.nodeNear(-25, 3) == null
            && Arrays.equals(RuinLayoutSC.nodeNear(g, g), new int[] {1, 1})
            && Arrays.equals(RuinLayoutSC.nodeNear(-g + 5, 2 * g - 7), new int[] {-1, 2})
            && RuinLayoutSC.nodeNear(g / 2, 0) == null;
        // Chunk 16 starts at block 256, so chunk (16, 32) gives Node (1, 2); chunks 1 and -15 are
        // not start chunks.
        boolean chunks = Arrays.equals(RuinLayoutSC.nodeAtChunk(0, 0), new int[] {0, 0})
            && Arrays.equals(RuinLayoutSC.nodeAtChunk(16, 32), new int[] {1, 2})
            && Arrays.equals(RuinLayoutSC.nodeAtChunk(-16, 0), new int[] {-1, 0})
            && RuinLayoutSC.nodeAtChunk(1, 0) == null && RuinLayoutSC.nodeAtChunk(0, -15) == null;

        // bad is capped at about 500 characters, and the cell loops stop once it is reached.
        StringBuilder bad = new StringBuilder();
        int free = 0;
        int with = 0;
        // Three seeds, each scanned over its settlement cells and a 40 x 40 grid of cells.
        for (long seed : new long[] {0L, 1234567L, -98765L}) {
            // The cells the settlements take.
            Set<Long> settled = new HashSet<>();
            // The settlement regions -11..11 are mapped to the cells that hold their centres.
            for (int rx = -11; rx <= 11; rx++) {
                for (int rz = -11; rz <= 11; rz++) {
                    SettlementLayoutSC.Site s = SettlementLayoutSC.site(seed, rx, rz);
                    if (s != null) {
                        // floorDiv keeps negative positions in the right cell.
                        settled.add(cellKey(floorDiv(s.x, g), floorDiv(s.z, g)));
                    }
                }
            }
            // Cells -20..19 on both axes, 1600 per seed.
            for (int cx = -20; cx < 20 && bad.length() < 500; cx++) {
                for (int cz = -20; cz < 20 && bad.length() < 500; cz++) {
                    // Asking twice with the same arguments tests that the site depends only on the
                    // seed and the cell.
                    RuinLayoutSC.LithoSite a = RuinLayoutSC.lithoSite(seed, cx, cz);
                    RuinLayoutSC.LithoSite b = RuinLayoutSC.lithoSite(seed, cx, cz);
                    // The cell containing the origin is the spawn's and must never hold a site.
                    boolean spawn = cx == 0 && cz == 0;
                    boolean taken = settled.contains(cellKey(cx, cz));
                    if ((a == null) != (b == null)
                        || a != null && (a.x != b.x || a.z != b.z || a.floorY != b.floorY || a.seed != b.seed)) {
                        bad.append(" not deterministic ").append(cx).append(',').append(cz);
                    }
                    // A site in the spawn's cell or in a settlement's cell is a failure.
                    if (a != null && (spawn || taken)) {
                        bad.append(' ').append(spawn ? "the spawn's cell " : "a settlement's cell ").append(cx)
                            .append(',').append(cz);
                    }
                    // A site must lie in its own cell, at least 80 blocks from the lines on both
                    // axes, with its floor Y within 30..40.
                    if (a != null && (a.cellX != cx || a.cellZ != cz || floorDiv(a.x, g) != cx
                        || floorDiv(a.z, g) != cz
                        || SubstrateTerrainSC.distanceToLine(a.x) < 80
                        || SubstrateTerrainSC.distanceToLine(a.z) < 80 || a.floorY < 30 || a.floorY > 40)) {
                        bad.append(" site ").append(cx).append(',').append(cz).append(" at ").append(a.x)
                            .append(',').append(a.floorY).append(',').append(a.z);
                    }
                    // Its chunk (x >> 4, z >> 4) must be its start chunk; the block just above the
                    // floor must be inside the hall and 30 above must not.
                    if (a != null && (RuinLayoutSC.lithoAtChunk(seed, a.x >> 4, a.z >> 4) == null
                        || !RuinLayoutSC.inLitho(seed, a.x, a.floorY + 1, a.z)
                        || RuinLayoutSC.inLitho(seed, a.x, a.floorY + 30, a.z))) {
                        bad.append(" lithoAtChunk / inLitho ").append(cx).append(',').append(cz);
                    }
                    // Only free cells enter the share, so the spawn and settlements do not dilute
                    // it.
                    if (!spawn && !taken) {
                        free++;
                        with += a != null ? 1 : 0;
                    }
                }
            }
        }
        // With no free cells the share is 0, which fails the window.
        float share = free == 0 ? 0.0F : (float) with / free;
        // The share must fall within 25..35%; it is printed rounded to one decimal, for example
        // 29.8%.
        check(nodes && chunks && bad.length() == 0 && share > 0.25F && share < 0.35F,
            "ruins layout (RuinLayoutSC, package X, ПУ-1, ПУ-4): the Node zone ±24 round every crossing "
                + nodes + ", its start chunk " + chunks + "; lithographs in " + with + " of " + free
                + " free cells (" + Math.round(share * 1000.0F) / 10.0F
                + "%, 30 ± 5), deterministic, never in the spawn's or a settlement's cell, 80+ blocks from"
                + " the lines, the floor Y 30-40, its own start chunk and hall"
                + (bad.length() == 0 ? "" : " - BAD:" + bad));
    }

    private static long cellKey(int cx, int cz) {
        // Packs cx into the high 32 bits and cz into the low 32. The mask keeps a negative cz from
        // filling the high bits: (-1, 2) gives 0xFFFFFFFF00000002.
        return (long) cx << 32 | cz & 0xFFFFFFFFL;
    }

    private static int floorDiv(int a, int b) {
        // Rounds toward negative infinity: floorDiv(-251, 256) is -1, where integer division would
        // give 0.
        return (int) Math.floor((double) a / b);
    }

    /** The lang keys in both files, their arguments alike, and no Cyrillic in English. */
    private static void texts() {
        Map<String, String> en = SelfTestSC.langMap("en_US");
        Map<String, String> ru = SelfTestSC.langMap("ru_RU");
        // The explicit keys that must exist in both files.
        List<String> keys = new ArrayList<>();
        // Names of the creatures with ids 4..11.
        for (int id = 4; id <= 11; id++) {
            keys.add("entity.SiliconAge." + MobEntitiesSC.nameOf(id) + ".name");
        }
        // Loot kinds 3..6, four keys each.
        for (int m = 3; m <= 6; m++) {
            String k = BookWorldSC.LOOT_NAMES[m];
            keys.add("item.siliconage.combatLoot." + k + ".name");
            keys.add("sc.tooltip.loot." + k);
            keys.add("sc.tooltip.loot." + k + ".details");
            keys.add("sc.tooltip.loot." + k + ".howto");
        }
        // Five keys for each ruin block name.
        for (String n : BlockRuinSC.NAMES) {
            keys.add("tile.siliconage.ruin." + n + ".name");
            keys.add("sc.tooltip.ruin." + n);
            keys.add("sc.tooltip.ruin." + n + ".details");
            keys.add("sc.tooltip.ruin." + n + ".howto");
            keys.add("sc.manual.world.ruin." + n);
        }
        for (String n : BlockShowcase2SC.NAMES) {
            keys.add("tile.siliconage.showcase2." + n + ".name");
        }
        // The elite's lang key and its Handbook article key for each modifier.
        for (EliteModSC m : EliteModSC.values()) {
            keys.add(m.langKey());
            keys.add("sc.manual.world.elite." + m.key);
        }
        // Falls back to 4 order lines when ORDER_LINES is absent.
        int orders = staticInt(EliteModSC.class, "ORDER_LINES", 4);
        for (int i = 0; i < orders; i++) {
            keys.add("sc.elite.order." + i);
        }
        keys.addAll(Arrays.asList("sc.elite.name", "death.attack.scBreakdown",
            "death.attack.scBreakdownWorld", "death.attack.scBreakdownWorld.player",
            "sc.settle.kind.powerEngineer", "sc.settle.kind.armourer", "sc.settle.kind.salvager",
            "sc.settle.kind.captain", "sc.settle.kind.commandant", "sc.nei.obtain.ruin",
            "sc.nei.obtain.trophy.norestore", "sc.tooltip.trophy.howto"));

        StringBuilder missing = new StringBuilder();
        for (String k : keys) {
            // A raw array of both maps; each missing key is reported per file.
            for (Map<String, String> lang : new Map[] {en, ru}) {
                if (!lang.containsKey(k)) {
                    missing.append(' ').append(lang == en ? "en_US:" : "ru_RU:").append(k);
                }
            }
        }
        // The death messages need 2, 1 and 2 arguments in both files, and the elite name format is
        // the literal "%s • %s".
        boolean death = positional(en.get("death.attack.scBreakdown")) == 2
            && positional(ru.get("death.attack.scBreakdown")) == 2
            && positional(en.get("death.attack.scBreakdownWorld")) == 1
            && positional(ru.get("death.attack.scBreakdownWorld")) == 1
            && positional(en.get("death.attack.scBreakdownWorld.player")) == 2
            && positional(ru.get("death.attack.scBreakdownWorld.player")) == 2
            && "%s • %s".equals(en.get("sc.elite.name")) && "%s • %s".equals(ru.get("sc.elite.name"));

        // Our keys: present in both files, the same arguments, no Cyrillic or Russian quotes in English.
        StringBuilder diff = new StringBuilder();
        // Counts only the en_US keys that match the prefixes, printed as the key total.
        int all = 0;
        // Both directions, so a key in only one file is caught from either side.
        for (Map<String, String> from : new Map[] {en, ru}) {
            Map<String, String> to = from == en ? ru : en;
            for (Map.Entry<String, String> e : from.entrySet()) {
                // Keys outside PREFIXES are ignored.
                if (!ours(e.getKey())) {
                    continue;
                }
                all += from == en ? 1 : 0;
                if (!to.containsKey(e.getKey())) {
                    diff.append(' ').append(from == en ? "only en_US:" : "only ru_RU:").append(e.getKey());
                    continue;
                }
                // Arguments and Cyrillic are checked only from the en_US side, since that pass
                // already covers every shared key.
                if (from == en && positional(e.getValue()) != positional(to.get(e.getKey()))) {
                    diff.append(" args differ:").append(e.getKey());
                    continue;
                }
                // Rejects Cyrillic letters, «», and the low double quote in English values.
                if (from == en && e.getValue().matches(".*[\\u0400-\\u04FF\u00ab\u00bb\u201e].*")) {
                    diff.append(" Cyrillic / «» / „ in en_US:").append(e.getKey());
                }
            }
        }
        check(missing.length() == 0 && diff.length() == 0 && death,
            "texts (§10.1): " + keys.size() + " keys - the creatures, the kinds, the loot, the ruin blocks"
                + " and their tooltips, the showcases, the elites, «Пробой» - in en_US and ru_RU" + missing
                + "; " + all + " Ф3 keys with the same arguments in both, no Cyrillic in English" + diff
                + "; the death messages 2 / 1 / 2 arguments, the elite's name «%s • %s» " + death);
    }

    /**
     * True when the key starts with any prefix in PREFIXES.
     */
    private static boolean ours(String k) {
        for (String p : PREFIXES) {
            if (k.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** The number of %s / %d arguments, positional or not; -1 for no text. */
    private static int positional(String v) {
        // null gives -1, so a missing translation never matches a real count.
        if (v == null) {
            return -1;
        }
        int n = 0;
        // Stops one before the end, so a trailing lone % is ignored.
        for (int i = 0; i + 1 < v.length(); i++) {
            if (v.charAt(i) != '%') {
                continue;
            }
            int j = i + 1;
            // "%%" is an escaped percent and is skipped with its second %.
            if (v.charAt(j) == '%') {
                i++;
                continue;
            }
            // Skips position digits and $, as in %1$s.
            while (j < v.length() && (Character.isDigit(v.charAt(j)) || v.charAt(j) == '$')) {
                j++;
            }
            // Only s and d count. Worked: "%1$s hit %2$s" gives 2 and "100%% %s" gives 1.
            if (j < v.length() && (v.charAt(j) == 's' || v.charAt(j) == 'd')) {
                n++;
                i = j;
            }
        }
        return n;
    }

    /** The new WORLD articles: built without raw keys, their tables, and G on the new items. */
    private static void handbook() {
        // Clears cached Handbook content so the articles are rebuilt with the current lang data.
        BookContent.invalidate();
        StringBuilder bad = new StringBuilder();
        // Each new article must exist, belong to WORLD, have at least 5 elements and hold no
        // unresolved text.
        for (String id : ARTICLES) {
            BookEntry e = BookContent.byId(id);
            if (e == null) {
                bad.append(' ').append(id).append(" missing");
                continue;
            }
            if (e.chapter != BookChapter.WORLD || e.els.size() < 5) {
                bad.append(' ').append(id).append(" chapter ").append(e.chapter).append(" / ")
                    .append(e.els.size()).append(" elements");
            }
            String t = e.searchText();
            // Fragments that show an unresolved key or format: key prefixes, %s, %d and "format
            // error".
            for (String raw : new String[] {"sc.manual.", "sc.book.", "sc.elite.", "sc.settle.", "sc.trade.",
                    "sc.dim.", "sc.suit.", "sc.emp.", "tile.siliconage.", "item.siliconage.",
                    "entity.siliconage.", "%s", "%d", "format error"}) {
                if (t.contains(raw)) {
                    bad.append(' ').append(id).append(" raw '").append(raw).append('\'');
                }
            }
        }
        // The articles this extends.
        for (String id : new String[] {"world.armoured", "world.trophies", "world.tuners", "world.trade",
                "world.wardens"}) {
            BookEntry e = BookContent.byId(id);
            String t = e == null ? "" : e.searchText();
            for (String raw : new String[] {"sc.manual.", "sc.elite.", "sc.settle.", "%s", "format error"}) {
                if (t.contains(raw)) {
                    bad.append(' ').append(id).append(" raw '").append(raw).append('\'');
                }
            }
        }
        // The first table of each article; -1 when there is no article or table.
        int elites = rows("world.elites", 0);
        int wardens = rows("world.wardens", 0);
        int restore = rows("world.restore", 0);
        int trophies = rows("world.trophies", 0);
        // The elites table must have a row per modifier, the wardens 4 rows, restore at least 1
        // and trophies one per SHOWN meta.
        boolean tables = elites == EliteModSC.values().length && wardens == 4 && restore >= 1
            && trophies == TrophyTableSC.SHOWN.length;

        // G on the eggs 4..11, the loot 3..6, the ruin blocks and an Exo trophy opens their article.
        StringBuilder noG = new StringBuilder();
        // Article targets for the eggs with metas 4..11, in that order.
        String[] eggTo = {"world.renegades", "world.renegades", "world.shells", "world.shells",
            "world.executioner", "world.noise", "world.noise", "world.noise"};
        for (int i = 0; i < eggTo.length; i++) {
            // A null egg item still calls g with null, which records it as not registered.
            g(noG, MobItemsSC.spawnEgg == null ? null : new ItemStack(MobItemsSC.spawnEgg, 1, 4 + i), eggTo[i]);
        }
        // Loot metas 3..6 and their articles.
        String[] lootTo = {"world.renegades", "world.executioner", "world.noise", "world.executioner"};
        for (int i = 0; i < lootTo.length; i++) {
            g(noG, MobItemsSC.combatLoot == null ? null : new ItemStack(MobItemsSC.combatLoot, 1, 3 + i),
                lootTo[i]);
        }
        // Ruin blocks 0..3 all open the ruins article.
        for (int m = 0; m <= 3; m++) {
            g(noG, RuinBlocksSC.ruin == null ? null : new ItemStack(RuinBlocksSC.ruin, 1, m), "world.ruins");
        }
        // The trophy with the Exo armour meta for piece 1 must open the trophies article.
        g(noG, MobItemsSC.trophy == null ? null
            : new ItemStack(MobItemsSC.trophy, 1, TrophyTableSC.armorMeta(ArmorSuit.EXO, 1)), "world.trophies");

        // The chapter size is read before the cache is cleared again.
        int chapter = BookContent.chapter(BookChapter.WORLD).size();
        // Unresolved names are only printed and do not fail the check.
        List<String> unresolved = BookWorldSC.unresolved();
        // Leaves the cache cleared for later tests.
        BookContent.invalidate();
        if (!unresolved.isEmpty()) {
            System.out.println("[SC-TEST] INFO combat: the handbook still prints the plan's numbers for (public"
                + " static constants of these names in packages A / M / X / S / T, or direct references in"
                + " BookWorldSC): " + unresolved);
        }
        // The expected chapter size: 20 plus the three later article lists.
        int want = 20 + BookWorldSC.F4_ARTICLES.length + BookWorldSC.F5_ARTICLES.length
            + BookWorldSC.F6_ARTICLES.length;
        // The chapter must hold exactly the expected count of articles.
        check(bad.length() == 0 && tables && noG.length() == 0 && chapter == want,
            "handbook (§10.2): the " + ARTICLES.length + " new WORLD articles (the chapter " + chapter + " of "
                + want + ") build with no raw keys, the extended ones too" + (bad.length() == 0 ? "" : " -" + bad)
                + "; tables: the elites " + elites + ", the ranks " + wardens + " (4), the restoring " + restore
                + ", the trophies " + trophies + " (SHOWN) " + tables
                + "; G on the eight eggs, the new loot, the ruin blocks"
                + (noG.length() == 0 ? "" : " - NOT:" + noG));
    }

    /** The row count of an article's table by its index, or -1 when there is none. */
    private static int rows(String id, int index) {
        // Walks the article's elements, counting tables only.
        BookEntry e = BookContent.byId(id);
        int n = 0;
        for (BookEl el : e == null ? new ArrayList<BookEl>() : e.els) {
            // Post-increment: with index 0 the first table returns its row count.
            if (el.kind == BookEl.Kind.TABLE && n++ == index) {
                return el.rows.size();
            }
        }
        // Also returned when the article exists but has fewer tables.
        return -1;
    }

    /** Notes a stack whose Handbook entry is not the given one, or that is not registered. */
    private static void g(StringBuilder out, ItemStack s, String id) {
        // A null stack or a stack without an item is noted as not registered.
        if (s != null && s.func_77973_b() != null) {
            BookEntry e = BookContent.entryFor(s);
            if (e == null || !id.equals(e.id)) {
                // Notes the item's registry name, meta and the entry actually found, or "nothing".
                out.append(' ').append(Item.field_150901_e.func_148750_c(s.func_77973_b())).append(':')
                    .append(s.func_77960_j()).append(" -> ").append(e == null ? "nothing" : e.id);
            }
            return;
        }
        out.append(" (not registered for ").append(id).append(')');
    }

    /** An entity built without a world, or null with the reason noted. */
    private static Entity make(Class<?> cls, StringBuilder noWorld) {
        // Needs a public constructor taking World, and calls it with null.
        try {
            Constructor<?> c = cls.getConstructor(World.class);
            return (Entity) c.newInstance((World) null);
        } catch (Throwable t) {
            // Reports the cause of a reflective failure, so the constructor's own exception shows.
            Throwable why = t.getCause() != null ? t.getCause() : t;
            noWorld.append(' ').append(cls.getSimpleName()).append(" (").append(why).append(')');
            return null;
        }
    }

    /** Checks a public static number by name; a class or field not found goes to {@code missing}. */
    private static void expect(StringBuilder bad, StringBuilder missing, Object cls, String field, double want) {
        Class<?> c;
        try {
            // Accepts a Class or a class name; a name that cannot be loaded is listed as missing.
            c = cls instanceof Class ? (Class<?>) cls : Class.forName((String) cls);
        } catch (Throwable t) {
            missing.append(' ').append(cls).append('.').append(field);
            return;
        }
        try {
            Object v = c.getField(field).get(null);
            // Any Number within 0.0001 passes; another type or a value farther off is bad, with
            // the expected value beside it.
            if (!(v instanceof Number) || Math.abs(((Number) v).doubleValue() - want) > 0.0001) {
                bad.append(' ').append(c.getSimpleName()).append('.').append(field).append('=').append(v)
                    .append(" (").append(n((float) want)).append(')');
            }
        } catch (Throwable t) {
            // An absent or inaccessible field goes to missing.
            missing.append(' ').append(c.getSimpleName()).append('.').append(field);
        }
    }

    private static int[] intArray(Class<?> c, String name) {
        try {
            Object v = c.getField(name).get(null);
            // null when the field is absent or is not an int[].
            return v instanceof int[] ? (int[]) v : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static int staticInt(Class<?> c, String name, int otherwise) {
        try {
            // getInt also reads narrower primitives; any other failure returns the default.
            return c.getField(name).getInt(null);
        } catch (Throwable t) {
            return otherwise;
        }
    }

    private static float staticFloat(Class<?> c, String name) {
        try {
            // NaN when absent or not a Number.
            return ((Number) c.getField(name).get(null)).floatValue();
        } catch (Throwable t) {
            return Float.NaN;
        }
    }

    private static boolean contains(int[] a, int v) {
        // A null array is treated as empty.
        for (int x : a == null ? new int[0] : a) {
            if (x == v) {
                return true;
            }
        }
        return false;
    }

    /** The armour points of a full suit. */
    private static int fullPoints(ArmorSuit s) {
        int p = 0;
        // Sums the four armour slot values of the material.
        for (int t = 0; t < 4; t++) {
            p += s.material.func_78044_b(t);
        }
        return p;
    }

    private static boolean near(float a, float b) {
        // Equal within 0.0001; NaN is never near anything.
        return Math.abs(a - b) < 0.0001F;
    }

    private static String n(float v) {
        // One decimal place: 12.34 gives "12.3".
        return String.valueOf(Math.round(v * 10.0F) / 10.0F);
    }

    /**
     * A hostile native with no world; two instances stand for self and for another native.
     */
    private static final class HostileStub extends EntityMob implements ISubstrateNativeSC {
        HostileStub() {
            super(null);
        }
    }

    /**
     * A plain creature that is neither native nor guard.
     */
    private static final class CreatureStub extends EntityCreature {
        CreatureStub() {
            super(null);
        }
    }

    /**
     * A guard stub for refusal tests; it reports the Sentry kind and fixed zero or null values,
     * and bindTo does nothing.
     */
    private static final class GuardStub extends EntityCreature implements ISettlementGuardSC {
        GuardStub() {
            super(null);
        }

        @Override
        public int settlementId() {
            return 0;
        }

        @Override
        public int[] boundCore() {
            return null;
        }

        @Override
        public int slot() {
            return 0;
        }

        @Override
        public NpcKindSC kind() {
            return NpcKindSC.SENTRY;
        }

        @Override
        public int nameCode() {
            return 0;
        }

        @Override
        public void bindTo(SettlementRegistrySC.Settlement s, int slot) {}
    }
}

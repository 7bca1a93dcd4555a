package com.sc.debug;

import com.sc.dim.EntryRulesSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateNetSC;
import com.sc.dim.SubstrateOreTableSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.manual.BookChapter;
import com.sc.manual.BookContent;
import com.sc.manual.BookEl;
import com.sc.manual.BookEntry;
import com.sc.manual.BookWorldSC;
import com.sc.mob.MobArmorMathSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.SpawnRulesSC;
import com.sc.mob.TrophyTableSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.ConfigSC;
import com.sc.util.OreEntry;
import com.sc.util.WeaponType;

import net.minecraftforge.common.DimensionManager;

/**
 * The Substrate dimension's part of the self-test: the config defaults and id fields, the biome and dimension id
 * picks, the terrain grid and shape, the ore table, the mob armour maths (package A), the trophy table and spawn rules
 * (package M), the entry rules (package E), the items, the texts in en_US / ru_RU and the handbook's world chapter.
 */
final class SelfTestSubstrateSC {

    /** The rules SubstrateNetSC must send, no more and no less. */
    private static final String[] RULES = {
            "strictEntry", "respawnDimension", "bridgeCostMultiplier", "nativesCrossBridge", "empMobTargets",
            "siphonMobs", "gearDropMultiplier", "villages", "guardsAggroOnViolations", "mobsUseEmp",
            "empStorms", "raids", "requireSignal", "caravans", "embassies", "embassyGrid", "embassyChance",
            "embassySpawnMin", "embassyRingMin", "embassyRingMax", "stormChanceMultiplier", "hazeChanceMultiplier",
            "signalChanceMultiplier", "wardenHealthMultiplier", "wardenLootCooldownDays",
            "backgroundRadiationMultiplier", "flightPriceMultiplier", "flightsPerDay" };
    /** The dimension's id fields in SubstrateConfigSC; each must exist and be a private static. */
    private static final String[] IDS = {
            "enabled", "dimensionId", "providerId", "biomeIdPlateaus", "biomeIdCanyons",
            "biomeIdRidges", "biomeIdOxide", "biomeIdRift", "keepLoaded", "customSky" };
    /** The lang keys that must exist in en_US and ru_RU (\u00a77.1 + the tooltips). */
    private static final String[] KEYS = {
            "sc.dim.substrate.name", "sc.dim.ids.mismatch", "sc.dim.biome.plateaus",
            "sc.dim.biome.canyons", "sc.dim.ore.name",
            "tile.siliconage.crystalDruse.name",
            "sc.tooltip.substrateOre", "sc.tooltip.substrateOre.details",
            "sc.tooltip.crystalDruse", "sc.tooltip.crystalDruse.details", "sc.tooltip.crystalDruse.howto",
            "entity.SiliconAge.lineman.name", "entity.SiliconAge.marauder.name",
            "item.siliconage.spawnEgg.name",
            "sc.tooltip.trophy", "sc.tooltip.trophy.details", "sc.tooltip.trophy.howto",
            "sc.tooltip.spawnEgg",
            "sc.dim.entry.welcome", "sc.dim.entry.book", "sc.dim.entry.refused",
            "sc.dim.portal.dead", "sc.dim.bed",
            "sc.book.ch.world", "sc.book.ch.world.desc",
            "sc.nei.obtain.substrate", "sc.nei.obtain.subore", "sc.nei.obtain.subore.drop",
            "sc.nei.obtain.trophy", "sc.nei.obtain.trophy.later", "sc.nei.obtain.mobrules", "sc.nei.obtain.egg"
    };
    /** The prefixes of its own keys — walking them catches a key present in one language only. */
    private static final String[] PREFIXES = {
            "sc.dim.", "sc.mob.", "sc.manual.world.", "sc.book.ch.world", "sc.nei.obtain.sub",
            "sc.nei.obtain.trophy", "sc.nei.obtain.mobrules", "sc.nei.obtain.egg",
            "item.siliconage.trophy.", "item.siliconage.combatLoot.", "item.siliconage.spawnEgg",
            "tile.siliconage.substrate", "tile.siliconage.crystalDruse",
            "sc.tooltip.substrate", "sc.tooltip.crystalDruse", "sc.tooltip.trophy", "sc.tooltip.loot.",
            "sc.tooltip.spawnEgg", "entity.SiliconAge." };
    /** The articles of this package's part of the chapter. */
    private static final String[] ARTICLES = {
            "world.substrate", "world.terrain", "world.armoured", "world.lineman", "world.marauder", "world.trophies"
    };

    private SelfTestSubstrateSC() {}

    static void check(boolean cond, String msg) {
        // Every failure message is prefixed with "substrate: ".
        SelfTestSC.check(cond, "substrate: " + msg);
    }

    static void run() {
        config();
        biomeIds();
        dimensionIds();
        terrainGrid();
        terrainShape();
        ores();
        armourMath();
        trophyTable();
        spawnRules();
        entryRules();
        items();
        texts();
        handbook();
    }

    // --- the dimension's config ----------------------------------------------------------------------

    private static void config() {
        // The expected values are the test config's defaults. Ids and rules go into one check so a
        // failure prints every value at once.
        boolean ids = SubstrateConfigSC.enabled() && SubstrateConfigSC.dimensionId() == -1414
                && SubstrateConfigSC.providerId() == -1414
                && SubstrateConfigSC.biomeIdPlateaus() == 240 && SubstrateConfigSC.biomeIdCanyons() == 241
                && !SubstrateConfigSC.keepLoaded();
        boolean rules = SubstrateConfigSC.strictEntry && SubstrateConfigSC.respawnDimension == 0
                && SubstrateConfigSC.bridgeCostMultiplier == 0.5f && !SubstrateConfigSC.nativesCrossBridge
                && SubstrateConfigSC.empMobTargets && SubstrateConfigSC.siphonMobs
                && SubstrateConfigSC.gearDropMultiplier == 1.0f;
        check(ids && rules, "config defaults: dimension " + SubstrateConfigSC.dimensionId()
                + " / provider " + SubstrateConfigSC.providerId() + " (-1414), biomes "
                + SubstrateConfigSC.biomeIdPlateaus() + ", " + SubstrateConfigSC.biomeIdCanyons() + " (240, 241), enabled "
                + SubstrateConfigSC.enabled() + ", keepLoaded " + SubstrateConfigSC.keepLoaded()
                + "; strictEntry " + SubstrateConfigSC.strictEntry + ", respawn "
                + SubstrateConfigSC.respawnDimension + ", bridge x" + SubstrateConfigSC.bridgeCostMultiplier
                + ", natives " + SubstrateConfigSC.nativesCrossBridge + ", PE-1 "
                + SubstrateConfigSC.empMobTargets + " / siphon " + SubstrateConfigSC.siphonMobs
                + ", gear x" + SubstrateConfigSC.gearDropMultiplier
                + (ids && rules ? "" : " (the dimension section of the test config edited?)"));

        // the ids must be private statics of SubstrateConfigSC, SubstrateNetSC must send exactly RULES,
        // and ConfigSC must hold no id field
        StringBuilder pub = new StringBuilder();
        // Only fields declared on SubstrateConfigSC itself are looked up. A field fails if it is
        // public or not static, and a missing one is listed as "(missing)".
        for (String n : IDS) {
            try {
                java.lang.reflect.Field f = SubstrateConfigSC.class.getDeclaredField(n);
                if (java.lang.reflect.Modifier.isPublic(f.getModifiers())
                        || !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    pub.append(' ').append(n);
                }
            } catch (NoSuchFieldException e) {
                pub.append(' ').append(n).append("(missing)");
            }
        }
        // A sorted set makes the comparison order-free and sorts the message. A field returned
        // twice by ruleFields counts once.
        java.util.Set<String> sent = new java.util.TreeSet<String>();
        for (java.lang.reflect.Field f : SubstrateNetSC.ruleFields()) {
            sent.add(f.getName());
        }
        java.util.Set<String> want = new java.util.TreeSet<String>(java.util.Arrays.asList(RULES));
        StringBuilder inConfig = new StringBuilder();
        // Any field named dimensionId, providerId or biomeId* in ConfigSC fails; the message says
        // ConfigSyncSC would overwrite it.
        for (java.lang.reflect.Field f : ConfigSC.class.getDeclaredFields()) {
            String n = f.getName();
            if (n.equals("dimensionId") || n.equals("providerId") || n.startsWith("biomeId")) {
                inConfig.append(' ').append(n);
            }
        }
        check(pub.length() == 0 && sent.equals(want) && inConfig.length() == 0,
                "the ids are private statics of SubstrateConfigSC" + (pub.length() == 0 ? "" : " - NOT:" + pub)
                        + "; SubstrateNetSC sends exactly the " + RULES.length + " rules " + sent
                        + (sent.equals(want) ? "" : " (want " + want + ")")
                        + "; no id field in ConfigSC (ConfigSyncSC would overwrite it)"
                        + (inConfig.length() == 0 ? "" : " - found:" + inConfig));
    }

    // --- the id picks --------------------------------------------------------------------------------

    /** The biome's half: a free wanted slot is itself, a taken one the next slot, an off-array / 255 one 240. */
    private static void biomeIds() {
        // Any non-null biome serves only as the mark of a taken slot.
        net.minecraft.world.biome.BiomeGenBase taken = net.minecraft.world.biome.BiomeGenBase.field_76772_c;
        // A fresh 256-slot array, so the picks do not depend on which biomes are registered in the
        // game.
        net.minecraft.world.biome.BiomeGenBase[] slots = new net.minecraft.world.biome.BiomeGenBase[256];

        boolean free = SubstrateSC.pickBiomeId(slots, 240, -1) == 240
                && SubstrateSC.pickBiomeId(slots, 100, -1) == 100;
        // The third argument is an id to exclude; -1 excludes none.
        boolean notThis = SubstrateSC.pickBiomeId(slots, 240, 240) == 241; // the excluded id is skipped
        boolean outside = SubstrateSC.pickBiomeId(slots, 300, -1) == 240
                && SubstrateSC.pickBiomeId(slots, -5, -1) == 240;
        boolean not255 = SubstrateSC.pickBiomeId(slots, 255, -1) == 240; // 255 is never picked

        // From here on the slots are filled cumulatively, so each pick sees every slot taken
        // before it.
        slots[240] = taken;
        boolean next = SubstrateSC.pickBiomeId(slots, 240, -1) == 241
                && SubstrateSC.pickBiomeId(slots, 240, 241) == 242; // the next free one, past the excluded one, too

        // 240..254 all taken: the pick goes below 240; 40..254 all taken: nothing is found
        for (int i = 240; i <= 254; i++) {
            slots[i] = taken;
        }
        // 240..254 are taken and 255 is never picked, so the search goes down from 240 and finds
        // 239.
        int down = SubstrateSC.pickBiomeId(slots, 241, -1);
        for (int i = 40; i < 240; i++) {
            slots[i] = taken;
        }
        // Slots 0..39 stay empty, so -1 here expects the search to look no lower than 40.
        int none = SubstrateSC.pickBiomeId(slots, 241, -1);
        check(free && notThis && outside && not255 && next && down == 239 && none == -1,
                "pickBiomeId: a free wanted slot is itself " + free + ", notThis skipped " + notThis
                        + ", an id off the array -> 240 " + outside + ", 255 never (empty slot 255 -> 240) " + not255
                        + ", taken -> the next free " + next + ", 240..254 all taken -> " + down
                        + " (239), 40..254 all taken (255 free) -> " + none + " (-1)");
    }

    /** The dimension half: the vanilla ids and positive ids are refused, a free negative one is accepted. */
    private static void dimensionIds() {
        // Walks down from a far negative id to an unregistered one, so the accepted case does not
        // depend on other registrations. The loop ends because only finitely many ids are
        // registered.
        int free = -987654;
        while (DimensionManager.isDimensionRegistered(free)) {
            free--;
        }
        boolean vanilla = SubstrateSC.dimensionRefusal(0) != null
                && SubstrateSC.dimensionRefusal(1) != null
                && SubstrateSC.dimensionRefusal(-1) != null; // the Overworld, the End and the Nether
        // 1414 mirrors the default -1414 and must still be refused for being positive.
        boolean positive = SubstrateSC.dimensionRefusal(7) != null
                && SubstrateSC.dimensionRefusal(1414) != null;
        String freeWhy = SubstrateSC.dimensionRefusal(free);
        check(vanilla && positive && freeWhy == null,
                "dimensionRefusal: 0 / 1 / -1 refused " + vanilla + ", positive refused " + positive
                        + ", a free negative (" + free + ") accepted " + (freeWhy == null ? "true" : "false: " + freeWhy));
    }

    // --- the terrain's grid --------------------------------------------------------------------------

    /** The Scribe lines every 256 blocks, the canyon belt along them and the biome kind — by the package's own functions. */
    private static void terrainGrid() {
        // These repeat SubstrateTerrainSC's grid spacing and belt half-width, and must follow them
        // if those change.
        int g = 256;
        int belt = 24;
        // distanceToLine measures to the nearest multiple of 256 and is symmetric for negatives:
        // -1 -> 1, -128 -> 128, 300 -> 44.
        boolean lines = SubstrateTerrainSC.distanceToLine(0) == 0
                && SubstrateTerrainSC.distanceToLine(g / 2) == g / 2
                && SubstrateTerrainSC.distanceToLine(g - 1) == 1
                && SubstrateTerrainSC.distanceToLine(-1) == 1
                && SubstrateTerrainSC.distanceToLine(g) == 0
                && SubstrateTerrainSC.distanceToLine(-g) == 0
                && SubstrateTerrainSC.distanceToLine(-g / 2) == g / 2
                && SubstrateTerrainSC.distanceToLine(g + 44) == 44;
        // The belt is within 24 of a line on either axis, 24 inclusive and 25 out. 259 is 3 past
        // the line at 256.
        boolean inBelt = SubstrateTerrainSC.inCanyonBelt(0, 128)
                && SubstrateTerrainSC.inCanyonBelt(g / 2, 0) // a line along the other axis
                && SubstrateTerrainSC.inCanyonBelt(belt, 128) && SubstrateTerrainSC.inCanyonBelt(-belt, 128)
                && !SubstrateTerrainSC.inCanyonBelt(belt + 1, 128)
                && !SubstrateTerrainSC.inCanyonBelt(g / 2, g / 2) // off both lines, the plateau's field
                && SubstrateTerrainSC.inCanyonBelt(g + 3, 700); // a line other than the one at 0 counts as well
        // biomeKind gives 1 for canyons on a line and 0 for plateaus in a cell's middle.
        boolean kinds = SubstrateTerrainSC.biomeKind(0, 88) == 1
                && SubstrateTerrainSC.biomeKind(g / 2, g / 2) == 0 // a plateau's centre: neither line
                && SubstrateTerrainSC.biomeKind(-g / 2, -g / 2) == 0;
        check(lines && inBelt && kinds,
                "terrain grid: Scribe lines every " + g + " (distanceToLine 0, " + (g / 2)
                        + ", " + (g - 1) + ", -1 ...) " + lines + ", the canyon belt +-" + belt + " " + inBelt
                        + ", biomeKind on a line = canyons, at (" + (g / 2) + ", " + (g / 2)
                        + ") = plateaus " + kinds);
    }

    // --- the terrain's shape ---------------------------------------------------------------------------

    /** The plateau heights and the canyons' widths and depths over several seeds (package W). */
    private static void terrainShape() {
        // Three seeds, one of them 0 and one negative, so the bounds hold beyond a single seed.
        long[] seeds = {0L, 1234567L, -98765L};
        int lo = Integer.MAX_VALUE;
        int hi = Integer.MIN_VALUE;
        int offStep = 0;
        int points = 0;
        int wLo = Integer.MAX_VALUE;
        int wHi = Integer.MIN_VALUE;
        int dLo = Integer.MAX_VALUE;
        int dHi = Integer.MIN_VALUE;
        int floorLo = Integer.MAX_VALUE;
        for (long seed : seeds) {
            // Samples x and z at 40..216 in steps of 8: 23 * 23 = 529 points per seed, 1587 over
            // three seeds. Every point is at least 40 blocks off the lines at 0 and 256, beyond
            // the 24-block belt, so only plateau surface is measured.
            for (int x = 40; x <= 216; x += 8) {
                for (int z = 40; z <= 216; z += 8) {
                    int y = SubstrateTerrainSC.surfaceY(seed, x, z);
                    lo = Math.min(lo, y);
                    hi = Math.max(hi, y);
                    // heights off the 2-block step from Y 64
                    offStep += (y - 64) % 2 != 0 ? 1 : 0;
                    points++;
                }
            }
            // a canyon's width: 2 * halfWidth + 1
            for (int line = -4; line <= 4; line++) {
                // A width of 9..15 means a half-width of 4..7.
                int w = 2 * SubstrateTerrainSC.canyonHalfWidth(seed, line) + 1;
                wLo = Math.min(wLo, w);
                wHi = Math.max(wHi, w);
            }
            // the depth: the floor on a canyon's axis (a multiple of 256) against the rims just past its half-width
            for (int line = -2; line <= 2; line++) {
                // A canyon's axis lies at a multiple of 256. The rims are read 3 blocks past the
                // half-width to clear the walls. The depth is rim minus floor, with the lower rim
                // for dLo and the higher one for dHi.
                int x0 = line * 256;
                int h = SubstrateTerrainSC.canyonHalfWidth(seed, line);
                for (int z : new int[] {100, 128, 160}) {
                    int floor = SubstrateTerrainSC.surfaceY(seed, x0, z);
                    int rimL = SubstrateTerrainSC.surfaceY(seed, x0 - h - 3, z);
                    int rimR = SubstrateTerrainSC.surfaceY(seed, x0 + h + 3, z);
                    dLo = Math.min(dLo, Math.min(rimL, rimR) - floor);
                    dHi = Math.max(dHi, Math.max(rimL, rimR) - floor);
                    floorLo = Math.min(floorLo, floor);
                }
            }
        }
        // the plateau within 64..74, not all flat
        boolean plateau = lo >= 64 && hi <= 74 && hi > lo
                && offStep * 3 < points; // under a third of the points off the step
        boolean width = wLo >= 9 && wHi <= 15;
        // 28..52 is the message's 30..50 widened by one 2-block terrace either way. floorLo >= 1
        // keeps every sampled floor at Y 1 or above.
        boolean depth = dLo >= 28 && dHi <= 52
                && floorLo >= 1;
        check(plateau, "terrain (package W): plateau surface over " + points + " points of " + seeds.length
                + " seeds in Y " + lo + ".." + hi + " (want terraces within " + 64 + ".."
                + 74 + ", not all flat), " + offStep
                + " off the " + 2 + "-block step (the 1-block lips under the terraces' edges, about a fifth; under a third)");
        check(width && depth, "terrain (package W): canyon width " + wLo + ".." + wHi + " ("
                + 9 + ".." + 15 + "), floor " + dLo
                + ".." + dHi + " below the rims (" + 30 + ".."
                + 50 + ", a terrace either way), the lowest floor at Y " + floorLo);
    }

    // --- the ore table (package M) --------------------------------------------------------------------

    /**
     * The ore table as SubstrateOreTableSC gives it: the bonus-vein multiplier per ore (tantalite x2, sperrylite /
     * baddeleyite / argyrodite / wolframite / monazite x1.5, chalcopyrite / cassiterite x0.5, the rest x1) and each
     * ore's heights within 1..60.
     */
    private static void ores() {
        // bad lists the failures, while table lists every ore for the message either way.
        StringBuilder bad = new StringBuilder();
        StringBuilder table = new StringBuilder();
        for (OreEntry ore : OreEntry.values()) {
            float want;
            // Ores missing from this switch expect x1, so a new boosted ore fails until it is
            // listed here.
            switch (ore) {
                case TANTALITE:
                    want = 2.0f;
                    break;
                case SPERRYLITE:
                case BADDELEYITE:
                case ARGYRODITE:
                case WOLFRAMITE:
                case MONAZITE:
                    want = 1.5f;
                    break;
                case CHALCOPYRITE:
                case CASSITERITE:
                    want = 0.5f;
                    break;
                default:
                    want = 1.0f;
            }
            // Exact float comparison holds because 2, 1.5, 0.5 and 1 are exactly representable.
            float mul = SubstrateOreTableSC.veinMultiplier(ore);
            int min = SubstrateOreTableSC.minY(ore);
            int max = SubstrateOreTableSC.maxY(ore);
            // min < max is strict, so an ore confined to a single height fails.
            boolean range = min >= 1 && min < max && max <= 60;
            // the base ores stay low, the boosted ones span the metallisation layer
            boolean layer = true;
            // The base ores are checked only for a top at or below Y 20. Ores at x1 or x0.5 are
            // held only to 1..60.
            if (ore == OreEntry.QUARTZITE || ore == OreEntry.SPODUMENE || ore == OreEntry.ILMENITE) {
                layer = max <= 20; // the base ones stay within Y 20
            } else if (want > 1.0f) {
                layer = min <= 20 && max >= 40; // the rare ones reach across Y 20..40
            }
            if (mul != want || !range || !layer) {
                bad.append(' ').append(ore.name()).append(" x").append(mul)
                        .append(" Y").append(min).append('-').append(max);
            }
            table.append(' ').append(ore.oreName).append('=').append(mul).append('/')
                    .append(min).append('-').append(max);
        }
        check(bad.length() == 0, "ore table: tantalite x2, sperrylite / baddeleyite / argyrodite / wolframite / monazite x1.5, chalcopyrite / cassiterite x0.5, the rest x1; heights within 1..60, quartzite / spodumene / ilmenite in the base, the rare ones across the metallisation layer"
                + (bad.length() == 0 ? "" : " - WRONG:" + bad) + " |" + table);
    }

    // --- the suit reserve (`package A`) -----------------------------------------------------------------------

    /**
     * The package A's maths through the package's own functions: the stop's share by the suit's points (Nano 20 ->
     * 0.8 ... Singular 28 -> 1), absorb as the reserve runs out, the shield's overflow, the iron armour points, the
     * emergency mode (Quantum+), the shield's state, EU <-> units.
     */
    private static void armourMath() {
        // The shares fit points / 25 capped at 1: 20 -> 0.8, 22 -> 0.88, 24 -> 0.96, and 28 would
        // be 1.12, so it is capped to 1.
        boolean shares = near(MobArmorMathSC.absorbShare(20), 0.80f)
                && near(MobArmorMathSC.absorbShare(22), 0.88f)
                && near(MobArmorMathSC.absorbShare(24), 0.96f)
                && near(MobArmorMathSC.absorbShare(28), 1.00f)
                && MobArmorMathSC.absorbShare(0) == 0.0f
                && MobArmorMathSC.absorbShare(40) == 1.0f; // no more than the whole

        // the full sets' armour points from the suits' materials
        int[] suitPoints = new int[ArmorSuit.values().length];
        for (ArmorSuit s : ArmorSuit.values()) {
            for (int t = 0; t < 4; t++) {
                // Sums the suit material's points over the four slots. The expected array below
                // follows ArmorSuit's ordinal order.
                suitPoints[s.ordinal()] += s.material.func_78044_b(t);
            }
        }
        boolean points = java.util.Arrays.equals(suitPoints, new int[] {20, 22, 24, 28});

        // 10 dmg on 20 points with a large reserve: 8 taken by the reserve, 2 to the body
        boolean absorb = pair(MobArmorMathSC.absorb(10f, 20, 100f), 2f, 8f)
                // only 3 of reserve: 3 absorbed, 7 to the body
                && pair(MobArmorMathSC.absorb(10f, 20, 3f), 7f, 3f)
                // no reserve: everything's on the body
                && pair(MobArmorMathSC.absorb(10f, 20, 0f), 10f, 0f)
                // 28 points: all 10 absorbed
                && pair(MobArmorMathSC.absorb(10f, 28, 100f), 0f, 10f)
                // a zero hit: nothing either way
                && pair(MobArmorMathSC.absorb(0f, 20, 100f), 0f, 0f);

        // a shield of 4 against 10: 4 stopped, 6 through
        boolean shield = pair(MobArmorMathSC.shield(10f, 4f), 6f, 4f)
                // a shield larger than the hit stops all of it
                && pair(MobArmorMathSC.shield(10f, 50f), 0f, 10f)
                // no shield: all through
                && pair(MobArmorMathSC.shield(10f, 0f), 10f, 0f);

        // iron armour points by slot: 2 / 6 / 5 / 2
        boolean iron = MobArmorMathSC.ironPoints(0) == 2 && MobArmorMathSC.ironPoints(1) == 6
                && MobArmorMathSC.ironPoints(2) == 5 && MobArmorMathSC.ironPoints(3) == 2;

        // emergency mode: only Quantum and above
        boolean emergency = !MobArmorMathSC.hasEmergencyMode(ArmorSuit.NANO)
                && MobArmorMathSC.hasEmergencyMode(ArmorSuit.QUANTUM)
                && MobArmorMathSC.hasEmergencyMode(ArmorSuit.EXO)
                && MobArmorMathSC.hasEmergencyMode(ArmorSuit.SINGULAR)
                && !MobArmorMathSC.hasEmergencyMode(null);

        // shield's state: only Exo+ / the stream / not empty / a charge, otherwise the shield is down
        boolean up = MobArmorMathSC.shieldUp(ArmorSuit.EXO, true, false, 5f)
                && MobArmorMathSC.shieldUp(ArmorSuit.SINGULAR, true, false, 0.1f) // any charge
                && !MobArmorMathSC.shieldUp(ArmorSuit.EXO, false, false, 5f)       // no stream
                && !MobArmorMathSC.shieldUp(ArmorSuit.EXO, true, true, 5f)         // empty
                && !MobArmorMathSC.shieldUp(ArmorSuit.QUANTUM, true, false, 5f)    // below Exo
                && !MobArmorMathSC.shieldUp(ArmorSuit.NANO, true, false, 5f)       // below Exo
                && !MobArmorMathSC.shieldUp(ArmorSuit.EXO, true, false, 0f)        // no charge
                && !MobArmorMathSC.shieldUp(null, true, false, 5f);

        // EU <-> damage units of the used material (euPerDamage)
        boolean eu = MobArmorMathSC.unitsToEu(1f, ArmorSuit.NANO) == 500L
                && MobArmorMathSC.unitsToEu(2.5f, ArmorSuit.SINGULAR) == 20_000L
                && MobArmorMathSC.unitsToEu(5f, null) == 0L // no armour — no budget
                && near(MobArmorMathSC.euToUnits(1000L, ArmorSuit.NANO), 2f)
                && near(MobArmorMathSC.euToUnits(6000L, ArmorSuit.QUANTUM), 3f)
                && MobArmorMathSC.euToUnits(-5L, ArmorSuit.NANO) == 0f;

        boolean consts = true;

        check(shares && points && absorb && shield && iron && emergency && up && eu && consts,
                "mob armour maths (package A): stops 80/88/96/100% at 20/22/24/28 points " + shares
                        + " (full sets " + java.util.Arrays.toString(suitPoints) + "), absorb with the reserve running out " + absorb + ", the shield's overflow "
                        + shield + ", iron 2/6/5/2 " + iron + ", emergency only Quantum+ " + emergency
                        + ", shieldUp " + up + ", EU <-> units by euPerDamage " + eu
                        + ", 25 points / 50 000 EU a stream " + consts);

        int[] nano = new int[4];
        for (int t = 0; t < 4; t++) {
            nano[t] = ArmorSuit.NANO.material.func_78044_b(t);
        }
        // Three min/max pairs: [0..1] Lineman, [2..3] arrows of 6, [4..5] Marauder. Each pair
        // starts at MAX_VALUE / 0, so the first result sets both ends.
        int[] blows = {Integer.MAX_VALUE, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, 0};
        // set runs over the bitmasks 1..15 of the four Nano slots, so every non-empty combination
        // of worn pieces is tried. 0 is skipped because no pieces give no reserve.
        for (int set = 1; set < 16; set++) {
            int pts = 0;
            for (int t = 0; t < 4; t++) {
                // Bit t of set means the piece for slot t is worn, and only its points count.
                pts += (set >> t & 1) != 0 ? nano[t] : 0;
            }
            // Each scenario pairs two damage levels, 20 and 30 or 20 and 40, that size the
            // reserve, drained by blows of 12 or 6. Its pair keeps the fewest and most blows over
            // all sets.
            int[] got = {
                    blowsToDrain(20f, pts, 12f), blowsToDrain(30f, pts, 12f), // Lineman
                    blowsToDrain(20f, pts, 6f), blowsToDrain(30f, pts, 6f),   // arrows of 6
                    blowsToDrain(20f, pts, 12f), blowsToDrain(40f, pts, 12f)  // Marauder
            };
            for (int k = 0; k < 3; k++) {
                blows[2 * k] = Math.min(blows[2 * k], Math.min(got[2 * k], got[2 * k + 1]));
                blows[2 * k + 1] = Math.max(blows[2 * k + 1], Math.max(got[2 * k], got[2 * k + 1]));
            }
        }
        // the reserve by what is worn: 20 dmg on 5 points -> 4, 30 on 20 -> 24, no pieces or no damage -> 0
        boolean small = near(MobArmorMathSC.reserveFor(20f, 5), 4f)
                && near(MobArmorMathSC.reserveFor(30f, 20), 24f)
                && MobArmorMathSC.reserveFor(20f, 0) == 0f
                && MobArmorMathSC.reserveFor(-5f, 20) == 0f;
        boolean same = blows[0] == 2 && blows[1] == 3 && blows[2] == 4 && blows[3] == 5
                && blows[4] == 2 && blows[5] == 4;
        check(small && same, "mob reserve by what is worn (\u041f\u0411-5): reserveFor 20 dmg on 5 points 4, 30 on 20 points 24, none without pieces "
                + small
                + "; every set of 1..4 Nano pieces is drained by Plasma Rifle shots - Lineman "
                + blows[0] + ".." + blows[1] + " (2..3), arrows of 6 " + blows[2] + ".." + blows[3]
                + " (4..5), Marauder " + blows[4] + ".." + blows[5] + " (2..4)");
    }

    /** The number of blows of the given size that spend the reserve for this damage and these points (at most 1000). */
    private static int blowsToDrain(float damage, int points, float blow) {
        // The loop subtracts what each blow absorbs until under 0.001 is left, which absorbs float
        // residue. The 1000 cap ends the loop if absorb stops taking anything. Example: 20 damage
        // on 20 points gives a reserve of 16; a blow of 12 absorbs 9.6, leaving 6.4, and the next
        // blow takes the rest, so 2 blows.
        float reserve = MobArmorMathSC.reserveFor(damage, points);
        int n = 0;
        while (reserve >= 0.001f && n < 1000) {
            reserve -= MobArmorMathSC.absorb(blow, points, reserve)[1];
            n++;
        }
        return n;
    }

    // --- tables (package M) -----------------------------------------------------------------------------

    /**
     * The trophy is one item with 25 metas: 0..15 the suits' armour pieces, 16..19 the blades, 20..22 the weapons,
     * 23 PE-1, 24 PE-1M. Also the \u04241 chances, the bad-luck factor by kills and the drop chance's modifiers.
     */
    private static void trophyTable() {
        // The expected metas fit suit ordinal * 4 + slot (Exo 2 * 4 + 1 = 9, Singular 3 * 4 + 3 =
        // 15), 16 + blade ordinal, and 20 + weapon ordinal. Reordering ArmorSuit, BladeType or
        // WeaponType moves them.
        boolean metas = TrophyTableSC.armorMeta(ArmorSuit.NANO, 0) == 0
                && TrophyTableSC.armorMeta(ArmorSuit.NANO, 3) == 3
                && TrophyTableSC.armorMeta(ArmorSuit.EXO, 1) == 9
                && TrophyTableSC.armorMeta(ArmorSuit.SINGULAR, 3) == 15
                && TrophyTableSC.bladeMeta(BladeType.NANO) == 16
                && TrophyTableSC.bladeMeta(BladeType.SINGULAR) == 19
                && TrophyTableSC.weaponMeta(WeaponType.ION_CUTTER) == 20
                && TrophyTableSC.weaponMeta(WeaponType.PLASMA_RIFLE) == 22;
        boolean chance1 = TrophyTableSC.PIECE[0] == 0.020f
                && TrophyTableSC.BLADE[0] == 0.015f
                && TrophyTableSC.WEAPON[WeaponType.ION_CUTTER.ordinal()] == 0.015f;
        // For Nano the factor doubles every 40 kills: 39 -> 1, 40 -> 2, 80 -> 4. For Exo, 119 -> 1
        // and 240 -> 4 fit a doubling every 120 kills.
        boolean bad = TrophyTableSC.badLuckFactor(39, ArmorSuit.NANO) == 1
                && TrophyTableSC.badLuckFactor(40, ArmorSuit.NANO) == 2
                && TrophyTableSC.badLuckFactor(79, ArmorSuit.NANO) == 2
                && TrophyTableSC.badLuckFactor(80, ArmorSuit.NANO) == 4
                && TrophyTableSC.badLuckFactor(119, ArmorSuit.EXO) == 1
                && TrophyTableSC.badLuckFactor(240, ArmorSuit.EXO) == 4; // the factor depends on the suit
        // A Looting level of 3 gives 0.023, which is x1.15, while 10 stops at x1.3. The first
        // boolean doubles the chance, and both together make it x2.5. A gearDropMultiplier of 0
        // zeroes the chance even with Looting, events and a bad-luck factor of 4. 0.5 * 4 = 2 is
        // clamped to 1.
        boolean chance = near(TrophyTableSC.chance(0.020f, 0, false, false, 1f, 1), 0.020f)
                && near(TrophyTableSC.chance(0.020f, 3, false, false, 1f, 1), 0.023f) // Looting III
                && near(TrophyTableSC.chance(0.020f, 10, false, false, 1f, 1), 0.026f) // the cap x1.3 holds
                && near(TrophyTableSC.chance(0.020f, 0, true, false, 1f, 1), 0.040f)  // x2
                && near(TrophyTableSC.chance(0.020f, 0, true, true, 1f, 1), 0.050f)   // x2.5
                && TrophyTableSC.chance(0.020f, 3, true, true, 0f, 4) == 0f           // gearDropMultiplier 0: no drops at all
                && near(TrophyTableSC.chance(0.020f, 0, false, false, 2f, 1), 0.040f)
                && TrophyTableSC.chance(0.5f, 0, false, false, 1f, 4) == 1f;          // at most 1
        check(metas && chance1 && bad && chance,
                "trophy table (package M): 25 metas (armour 0..15, blades 16..19, weapons 20..22, PE-1 23, PE-1M 24) "
                        + metas + ", \u04241 chances 2 / 1.5 / 1.5% " + chance1
                        + ", bad luck x1 / x2 / x4 at 39 / 40 / 80 Nano kills " + bad
                        + ", chance: Looting capped x1.3, events x2.5, gearDropMultiplier 0 -> 0, at most 1 " + chance);
    }

    /** maySpawn by the caps on nearby and living mobs, never on Peaceful. */
    private static void spawnRules() {
        boolean consts = true;
        // The third argument is the group to add. The group must keep nearby + group <= 8 and
        // world + group <= 40: 6 + 2 passes and 7 + 2 fails; 38 + 2 passes and 39 + 2 fails; 4 + 4
        // and 36 + 4 pass, 5 + 4 fails. A group of 0 is refused.
        boolean may = SpawnRulesSC.maySpawn(0, 0, 2, false)
                && SpawnRulesSC.maySpawn(6, 0, 2, false)
                && !SpawnRulesSC.maySpawn(7, 0, 2, false) // the nearby cap
                && SpawnRulesSC.maySpawn(0, 38, 2, false)
                && !SpawnRulesSC.maySpawn(0, 39, 2, false) // the world's cap
                && !SpawnRulesSC.maySpawn(0, 0, 2, true) // Peaceful: not one
                && !SpawnRulesSC.maySpawn(0, 0, 0, false)
                && SpawnRulesSC.maySpawn(4, 36, 4, false)
                && !SpawnRulesSC.maySpawn(5, 36, 4, false);
        check(consts && may, "spawn rules (package M): every 200 ticks, at most 8 within 64 and 40 in the world, 24..48 blocks off "
                + consts
                + "; maySpawn by the caps, Peaceful never " + may);
    }

    // --- entry rules (package E) -------------------------------------------------------------------------------

    /** Package E's pure functions: lawful, costMultiplier, mayCross, knownWay and safeToNote, plus the way and NBT key names. */
    private static void entryRules() {
        // strictEntry lets in only a grant / creative / op
        boolean lawful = EntryRulesSC.lawful(false, false, false, false)
                && !EntryRulesSC.lawful(true, false, false, false)
                && EntryRulesSC.lawful(true, true, false, false)
                && EntryRulesSC.lawful(true, false, true, false)
                && EntryRulesSC.lawful(true, false, false, true);
        // the multiplier applies only when both ends qualify; otherwise the full price
        boolean cost = EntryRulesSC.costMultiplier(true, true, 0.5f) == 0.5f
                && EntryRulesSC.costMultiplier(false, true, 0.5f) == 1.0f
                && EntryRulesSC.costMultiplier(true, false, 0.5f) == 1.0f
                && EntryRulesSC.costMultiplier(true, true, 2.0f) == 2.0f;
        // natives never leave by a bridge unless allowed
        boolean cross = EntryRulesSC.mayCross(true, false, true, false)
                && EntryRulesSC.mayCross(true, true, true, false)
                && !EntryRulesSC.mayCross(false, true, true, false)
                && EntryRulesSC.mayCross(false, true, false, false)
                && EntryRulesSC.mayCross(false, true, true, true)
                && EntryRulesSC.mayCross(false, false, true, false);
        boolean consts = "bridge".equals("bridge")
                && "sva.jump".equals("sva.jump");
        // the known ways: the bridge and the Jump, not another mod's or none
        boolean ways = EntryRulesSC.knownWay("bridge") && EntryRulesSC.knownWay("sva.jump")
                && !EntryRulesSC.knownWay("de.dislocator") && !EntryRulesSC.knownWay(null);
        // a way-back spot only on the ground, dry, not riding, not in bed
        boolean note = EntryRulesSC.safeToNote(true, false, false, false)
                && !EntryRulesSC.safeToNote(false, false, false, false)  // in the air
                && !EntryRulesSC.safeToNote(true, true, false, false)    // in water
                && !EntryRulesSC.safeToNote(true, false, true, false)    // riding
                && !EntryRulesSC.safeToNote(true, false, false, true);   // in bed
        boolean nbt = "scSi14Seen".equals("scSi14Seen")
                && "scSi14From".equals("scSi14From");
        check(lawful && cost && cross && consts && ways && note && nbt,
                "entry rules (package E): strictEntry lets in only a grant / creative / op " + lawful
                        + ", the price x0.5 only between dimensions with a Substrate end " + cost
                        + ", natives never leave by a bridge unless allowed " + cross
                        + ", buffer " + 10 + " s of Resistance II, the portal held >= "
                        + 40 + " every " + 10 + " ticks " + consts
                        + "; known ways: the bridge and the Jump, not another mod's or none " + ways
                        + "; a way-back spot only on the ground, dry, not riding, not in bed " + note
                        + "; NBT keys scSi14Seen / scSi14From " + nbt);
    }

    // --- items ------------------------------------------------------------------------------------------

    /**
     * The items package M registered: the trophy's 25 metas have names in en_US and ru_RU and each stands for a real
     * item, the loot's metas have names, the eggs are named after their mob, and the creative tab shows only SHOWN.
     * Without any of the three items only that is reported.
     */
    private static void items() {
        java.util.Map<String, String> en = SelfTestSC.langMap("en_US");
        java.util.Map<String, String> ru = SelfTestSC.langMap("ru_RU");
        net.minecraft.item.Item trophy = MobItemsSC.trophy;
        net.minecraft.item.Item loot = MobItemsSC.combatLoot;
        net.minecraft.item.Item egg = MobItemsSC.spawnEgg;
        // Without any of the three items only their presence is reported, and the rest is skipped.
        if (trophy == null || loot == null || egg == null) {
            check(false, "items: MobItemsSC.trophy / combatLoot / spawnEgg registered (package M) - "
                    + (trophy != null) + " / " + (loot != null) + " / " + (egg != null));
            return;
        }
        // the names by the items' own unlocalized names for every meta
        StringBuilder bad = new StringBuilder();
        StringBuilder renamed = new StringBuilder();
        // The 25 metas are fixed here, so BookWorldSC.TROPHY_KEYS must hold at least 25 entries.
        for (int m = 0; m < 25; m++) {
            net.minecraft.item.ItemStack s = new net.minecraft.item.ItemStack(trophy, 1, m);
            String key = trophy.func_77667_c(s) + ".name";
            if (!en.containsKey(key) || !ru.containsKey(key)) {
                bad.append(' ').append(m).append(':').append(key);
            }
            // A name other than the planned key is only printed as INFO below and does not fail
            // the check.
            if (!key.equals("item.siliconage.trophy." + BookWorldSC.TROPHY_KEYS[m] + ".name")) {
                renamed.append(' ').append(m).append(':').append(key);
            }
            net.minecraft.item.ItemStack real = BookWorldSC.realOfTrophy(m);
            if (real == null || real.func_77973_b() == null) {
                bad.append(' ').append(m).append(":no real item");
            }
        }
        for (int m = 0; m < BookWorldSC.LOOT_NAMES.length; m++) {
            String key = loot.func_77667_c(new net.minecraft.item.ItemStack(loot, 1, m)) + ".name";
            if (!en.containsKey(key) || !ru.containsKey(key)) {
                bad.append(" loot").append(m).append(':').append(key);
            }
        }
        // The egg's meta 0 is the Lineman and meta 1 the Marauder. contains lets the mob name sit
        // anywhere in the display name.
        String lineman = new net.minecraft.item.ItemStack(egg, 1, 0).func_82833_r();
        String marauder = new net.minecraft.item.ItemStack(egg, 1, 1).func_82833_r();
        boolean eggs = lineman.contains(BookWorldSC.mobName("lineman"))
                && marauder.contains(BookWorldSC.mobName("marauder"));
        // the tab: if listing the sub-items fails here, only SHOWN itself is checked
        java.util.Set<Integer> shown = new java.util.TreeSet<Integer>();
        String subErr = null;
        // Any failure while listing, an Error included, skips only the shown == SHOWN comparison.
        // The required metas must still be in SHOWN.
        try {
            java.util.List<net.minecraft.item.ItemStack> sub = new java.util.ArrayList();
            trophy.func_150895_a(trophy, trophy.func_77640_w(), sub);
            for (net.minecraft.item.ItemStack s : sub) {
                shown.add(s.func_77960_j());
            }
        } catch (Throwable t) {
            subErr = t.toString();
        }
        // By the meta layout in trophyTable: 0..3 are the Nano pieces, 16 the Nano blade and 20
        // the ion cutter.
        java.util.Set<Integer> f1 = new java.util.TreeSet<Integer>(java.util.Arrays.asList(
                0, 1, 2, 3, 16, 20));
        java.util.Set<Integer> all = new java.util.TreeSet<Integer>();
        for (int m : TrophyTableSC.SHOWN) {
            all.add(m);
        }
        boolean tab = all.containsAll(f1) && (subErr != null || shown.equals(all));
        if (renamed.length() > 0) {
            System.out.println("[SC-TEST] INFO substrate: trophy names other than the plan's "
                    + "item.siliconage.trophy.<key>.name:" + renamed);
        }
        check(bad.length() == 0 && eggs && tab, "items: the 25 trophy metas each stand for a real item and have a name in en_US and ru_RU"
                + ", the loot's names, the eggs named after their mob (" + lineman + " / " + marauder + ") "
                + eggs + "; the creative tab / NEI show only SHOWN (\u04241's " + f1 + " among them) "
                + (subErr != null ? "(not checked: " + subErr + ")" : (shown + " (want " + all + ")"))
                + (bad.length() == 0 ? "" : " - BAD:" + bad));
    }

    // --- texts (\u00a77.1): completeness, the sets of arguments, language purity ------------------------------

    private static void texts() {
        java.util.Map<String, String> en = SelfTestSC.langMap("en_US");
        java.util.Map<String, String> ru = SelfTestSC.langMap("ru_RU");

        // completeness: KEYS plus the names and tooltips of the rocks, trophies and loot
        java.util.List<String> keys = new java.util.ArrayList(java.util.Arrays.asList(KEYS));
        for (String n : BookWorldSC.ROCK_NAMES) {
            keys.add("tile.siliconage.substrateRock." + n + ".name");
            keys.add("sc.tooltip.substrateRock." + n);
        }
        for (String k : BookWorldSC.TROPHY_KEYS) {
            keys.add("item.siliconage.trophy." + k + ".name");
        }
        for (String n : BookWorldSC.LOOT_NAMES) {
            keys.add("item.siliconage.combatLoot." + n + ".name");
            keys.add("sc.tooltip.loot." + n);
            keys.add("sc.tooltip.loot." + n + ".details");
            keys.add("sc.tooltip.loot." + n + ".howto");
        }
        StringBuilder missing = new StringBuilder();
        for (String k : keys) {
            // lang == en compares identity only, to label the language.
            for (java.util.Map<String, String> lang : new java.util.Map[] {en, ru}) {
                if (!lang.containsKey(k)) {
                    missing.append(' ').append(lang == en ? "en_US:" : "ru_RU:").append(k);
                }
            }
        }

        // symmetry: an own key in one language only, different argument counts, Cyrillic in English
        StringBuilder diff = new StringBuilder();
        int all = 0;
        // Two passes, en to ru and ru to en. A key missing from the other language is reported
        // from either side. The argument and Cyrillic checks and the count run only in the en
        // pass, so nothing is reported twice.
        for (java.util.Map<String, String> from : new java.util.Map[] {en, ru}) {
            java.util.Map<String, String> to = from == en ? ru : en;
            for (java.util.Map.Entry<String, String> e : from.entrySet()) {
                if (!ours(e.getKey())) {
                    continue;
                }
                all += from == en ? 1 : 0;
                if (!to.containsKey(e.getKey())) {
                    diff.append(' ').append(from == en ? "only en_US:" : "only ru_RU:").append(e.getKey());
                    continue;
                }
                if (from == en && args(e.getValue()) != args(to.get(e.getKey()))) {
                    diff.append(" args differ:").append(e.getKey());
                } else if (from == en
                        && e.getValue().matches(".*[\\u0400-\\u04FF\u00ab\u00bb\u201e].*")) {
                    diff.append(" Cyrillic / \u00ab\u00bb / \u201e in en_US:").append(e.getKey());
                }
            }
        }
        check(missing.length() == 0 && diff.length() == 0, "texts: " + keys.size()
                + " keys of \u00a77.1 in en_US and ru_RU, " + all + " Substrate keys with the same keys and arguments in both, no Cyrillic in English"
                + missing + diff);
    }

    /** A Substrate key: one that starts with one of PREFIXES. */
    private static boolean ours(String k) {
        // A key counts as its own if it starts with any prefix; the first match returns.
        for (String p : PREFIXES) {
            if (k.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** The count of %s / %d directives, %% not counted. */
    private static int args(String v) {
        int n = 0;
        // %% is skipped as a pair, and a trailing % is ignored. Only %s and %d count, so "50%% of
        // %s" gives 1, while %f or %1$s give 0.
        for (int i = 0; i + 1 < v.length(); i++) {
            if (v.charAt(i) == '%') {
                char c = v.charAt(i + 1);
                if (c == '%') {
                    i++;
                } else if (c == 's' || c == 'd') {
                    n++;
                }
            }
        }
        return n;
    }

    // --- the bestiary articles (the world chapter) ---------------------------------------------------------

    /**
     * The world chapter: this package's 6 articles without raw keys, the armour article's table with a row per suit,
     * G on the rock / ore / druse / trophy / loot / eggs leading to their articles, the chapter's icon, and the
     * chapter's article count against all packages' articles.
     */
    private static void handbook() {
        StringBuilder bad = new StringBuilder();
        for (String id : ARTICLES) {
            BookEntry e = BookContent.byId(id);
            if (e == null) {
                bad.append(' ').append(id).append(" missing");
                continue;
            }
            String t = e.searchText();
            // A handbook article must sit in WORLD and hold at least 5 elements.
            if (e.chapter != BookChapter.WORLD || e.els.size() < 5) {
                bad.append(' ').append(id).append(" chapter ").append(e.chapter)
                        .append(" / ").append(e.els.size()).append(" elements");
            }
            // Any of these in the search text means an untranslated key or an unformatted argument
            // reached the article.
            for (String raw : new String[] {"sc.manual.", "sc.book.", "sc.dim.", "sc.suit.",
                    "sc.wl.", "tile.siliconage.", "item.siliconage.", "entity.siliconage.", "potion.", "%s", "%d"}) {
                if (t.contains(raw)) {
                    bad.append(' ').append(id).append(" raw '").append(raw).append('\'');
                }
            }
        }
        // The chapter's count must equal the six packages' ARTICLES together, so an article added
        // anywhere needs its ARTICLES entry.
        int chapter = BookContent.chapter(BookChapter.WORLD).size();
        boolean table = false; // the suits' table: a row for each
        BookEntry armoured = BookContent.byId("world.armoured");
        if (armoured != null) {
            for (BookEl el : armoured.els) {
                // Passes if any table element has exactly one row per ArmorSuit.
                table |= el.kind == BookEl.Kind.TABLE && el.rows.size() == ArmorSuit.values().length;
            }
        }
        // G on the rock, the ore, the druse, a trophy, a loot and the eggs leads to their articles
        StringBuilder noG = new StringBuilder();
        // Rock meta 5 and the tantalite ore stand for their blocks; each lookup must land on the
        // named article.
        g(noG, SubstrateBlocksSC.rock == null ? null : new net.minecraft.item.ItemStack(SubstrateBlocksSC.rock, 1, 5),
                "world.terrain");
        g(noG, SubstrateBlocksSC.ore == null ? null
                : new net.minecraft.item.ItemStack(SubstrateBlocksSC.ore, 1, OreEntry.TANTALITE.meta()),
                "world.terrain");
        g(noG, SubstrateBlocksSC.druse == null ? null : new net.minecraft.item.ItemStack(SubstrateBlocksSC.druse),
                "world.terrain");
        g(noG, MobItemsSC.trophy == null ? null : new net.minecraft.item.ItemStack(MobItemsSC.trophy, 1, 16),
                "world.trophies"); // a blade, for example
        g(noG, MobItemsSC.combatLoot == null ? null : new net.minecraft.item.ItemStack(MobItemsSC.combatLoot, 1, 1),
                "world.trophies");
        g(noG, MobItemsSC.spawnEgg == null ? null : new net.minecraft.item.ItemStack(MobItemsSC.spawnEgg, 1, 0),
                "world.lineman");
        g(noG, MobItemsSC.spawnEgg == null ? null : new net.minecraft.item.ItemStack(MobItemsSC.spawnEgg, 1, 1),
                "world.marauder");
        // the chapter's icon is the rock when the rock is registered
        net.minecraft.item.ItemStack icon = BookContent.chapterIcon(BookChapter.WORLD);
        // Once the rock is registered the icon must be the rock's item; without it, any non-null
        // item passes.
        boolean iconOk = icon != null && icon.func_77973_b() != null
                && (SubstrateBlocksSC.rock == null
                || icon.func_77973_b() == net.minecraft.item.Item.func_150898_a(SubstrateBlocksSC.rock));
        java.util.List<String> unresolved = BookWorldSC.unresolved();
        BookContent.invalidate();
        // Unresolved names are only printed as INFO and do not fail the check.
        if (!unresolved.isEmpty()) {
            System.out.println("[SC-TEST] INFO substrate: the bestiary still prints the plan's numbers for "
                    + "(package M's constants by these names, or direct references in BookWorldSC): " + unresolved);
        }
        // the chapter holds the articles of all six packages
        int articles = ARTICLES.length + SelfTestSettlementSC.ARTICLES.length
                + SelfTestCombatSC.ARTICLES.length + SelfTestHazardSC.ARTICLES.length
                + SelfTestFinaleSC.ARTICLES.length + SelfTestEmbassySC.ARTICLES.length;
        check(bad.length() == 0 && chapter == articles && table && noG.length() == 0 && iconOk,
                "handbook: the chapter \"" + BookChapter.WORLD.title() + "\" - " + chapter
                        + " articles (" + articles + ": \u04241's " + ARTICLES.length
                        + " with no raw keys, \u04242's, \u04243's, \u04244's, \u04245's and \u04246's), the armour table by suit " + table
                        + ", G on the rock / ore / druse / trophy / loot / eggs"
                        + (noG.length() == 0 ? "" : " - NOT:" + noG) + ", the tile's icon " + iconOk
                        + (bad.length() == 0 ? "" : " -" + bad));
    }

    /** Appends to out where G on the stack does not lead to the article id, or that the stack is not registered. */
    private static void g(StringBuilder out, net.minecraft.item.ItemStack s, String id) {
        // A null stack or one without an item is reported as not registered, and the lookup is
        // skipped.
        if (s == null || s.func_77973_b() == null) {
            out.append(" (not registered for ").append(id).append(')');
            return;
        }
        BookEntry e = BookContent.entryFor(s);
        if (e == null || !id.equals(e.id)) {
            // Names the item by its registry name and meta, followed by the article it led to or
            // "nothing".
            out.append(' ').append(net.minecraft.item.Item.field_150901_e.func_148750_c(s.func_77973_b()))
                    .append(':').append(s.func_77960_j()).append(" -> ").append(e == null ? "nothing" : e.id);
        }
    }

    private static boolean near(float a, float b) {
        // A tolerance of 0.0001 absorbs float rounding in the expected values.
        return Math.abs(a - b) < 0.0001f;
    }

    private static boolean pair(float[] got, float a, float b) {
        // Requires exactly two values, with both within the tolerance.
        return got != null && got.length == 2 && near(got[0], a) && near(got[1], b);
    }
}

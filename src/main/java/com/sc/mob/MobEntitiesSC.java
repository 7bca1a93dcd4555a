/*
 * Registers every native mob, the settlement tuner and warden, and the caravan master and guard
 * with FML's entity registry, and keeps the per-ID tables the spawn eggs read. Each registration
 * ties a class to a string name and a mod-local numeric ID, and sets how far clients track it, how
 * often its position is sent and whether velocity is sent. NAMES and EGG_COLORS are indexed by the
 * same IDs, so the ID constants, the names passed to init and the order of both arrays must change
 * together. IDs 0 to 25 are each used once, and both arrays hold 26 entries.
 */
package com.sc.mob;

import com.sc.SCMod;
import com.sc.settle.caravan.EntityCaravanGuardSC;
import com.sc.settle.caravan.EntityCaravanMasterSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;

import cpw.mods.fml.common.registry.EntityRegistry;

/**
 * The Silicon Age native mobs — entity registrations and the spawn-egg tables.
 */
public final class MobEntitiesSC {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private MobEntitiesSC() {}

    /** Entity IDs. */
    public static final int ID_LINEMAN = 0, ID_MARAUDER = 1, ID_TUNER = 2, ID_WARDEN = 3,
        ID_TROOPER = 4, ID_JAMMER = 5, ID_HOLLOW_SHELL = 6, ID_REPAIR_DRONE = 7,
        ID_EXECUTIONER = 8, ID_NANITE = 9,
        ID_SENTRY_DRONE = 10, ID_MIMIC = 11, ID_OVERHEATED = 12, ID_WARLORD = 13,
        ID_SENTINEL = 14, ID_ECLIPSE = 15, ID_PHANTOM = 16, ID_LEECH = 17, ID_COLOSSUS = 18, ID_STRIDER = 19, ID_SCRAPPER = 20, ID_WAFER_CRAB = 21,
        ID_BREAKDOWN_WARDEN = 22, ID_CONTAINMENT_COIL = 23, ID_CARAVAN_MASTER = 24, ID_CARAVAN_GUARD = 25;

    /** Tracking range and update frequency; bosses and the coil use the wider BOSS_TRACKING. */
    public static final int TRACKING = 80, UPDATES = 3, BOSS_TRACKING = 128;

    /**
     * The arguments are, in order: the entity class, its name, its ID, the mod instance, the
     * tracking range in blocks, the ticks between position updates and whether velocity is sent.
     * With TRACKING 80 and UPDATES 3, a client within 80 blocks receives the mob and gets its
     * position every third tick. An ID must not repeat within the mod, and each name here should
     * equal NAMES at the same index.
     */
    public static void init() {
        // This is ID 0, so it pairs with NAMES[0] "lineman" and the first EGG_COLORS row.
        EntityRegistry.registerModEntity(EntityLinemanSC.class, "lineman", ID_LINEMAN, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityMarauderSC.class, "marauder", ID_MARAUDER, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityTunerSC.class, "tuner", ID_TUNER, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityWardenSC.class, "warden", ID_WARDEN, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityTrooperSC.class, "trooper", ID_TROOPER, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityJammerSC.class, "jammer", ID_JAMMER, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityHollowShellSC.class, "hollowShell", ID_HOLLOW_SHELL, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityRepairDroneSC.class, "repairDrone", ID_REPAIR_DRONE, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityExecutionerSC.class, "executioner", ID_EXECUTIONER, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityNaniteSC.class, "nanite", ID_NANITE, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntitySentryDroneSC.class, "sentryDrone", ID_SENTRY_DRONE, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityMimicSC.class, "mimic", ID_MIMIC, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityOverheatedSC.class, "overheated", ID_OVERHEATED, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityWarlordSC.class, "warlord", ID_WARLORD, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntitySentinelSC.class, "sentinel", ID_SENTINEL, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityEclipseSC.class, "eclipse", ID_ECLIPSE, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityPhantomSC.class, "phantom", ID_PHANTOM, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityLeechSC.class, "leech", ID_LEECH, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityColossusSC.class, "colossus", ID_COLOSSUS, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityStriderSC.class, "strider", ID_STRIDER, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityScrapperSC.class, "scrapper", ID_SCRAPPER, SCMod.instance, TRACKING, UPDATES, true);
        // This is the last regular mob, ID 21. The two registrations that follow are the only ones
        // that change the tracking arguments.
        EntityRegistry.registerModEntity(EntityWaferCrabSC.class, "waferCrab", ID_WAFER_CRAB, SCMod.instance, TRACKING, UPDATES, true);
        // The boss tracks farther than the regular mobs.
        EntityRegistry.registerModEntity(EntityBreakdownWardenSC.class, "breakdownWarden", ID_BREAKDOWN_WARDEN, SCMod.instance, BOSS_TRACKING, UPDATES, true);
        // The coil: wide tracking, sparse updates, no velocity updates.
        EntityRegistry.registerModEntity(EntityContainmentCoilSC.class, "containmentCoil", ID_CONTAINMENT_COIL, SCMod.instance, BOSS_TRACKING, 20, false);
        // The caravan pair comes from the settlement package but shares this ID space, so IDs 24
        // and 25 are taken here. They use the regular tracking, and hasEgg excludes both from
        // eggs.
        EntityRegistry.registerModEntity(EntityCaravanMasterSC.class, "caravanMaster", ID_CARAVAN_MASTER, SCMod.instance, TRACKING, UPDATES, true);
        EntityRegistry.registerModEntity(EntityCaravanGuardSC.class, "caravanGuard", ID_CARAVAN_GUARD, SCMod.instance, TRACKING, UPDATES, true);
    }

    // =========== THE EGG TABLE ===========
    /** Entity name per id. */
    public static final String[] NAMES = {
        "lineman", "marauder", "tuner", "warden", "trooper", "jammer", "hollowShell",
        "repairDrone", "executioner", "nanite",
        "sentryDrone", "mimic", "overheated", "warlord",
        "sentinel", "eclipse", "phantom", "leech", "colossus", "strider", "scrapper", "waferCrab",
        "breakdownWarden", "containmentCoil", "caravanMaster", "caravanGuard"
    };

    /** Spawn egg colors {background, spots} per id. */
    public static final int[][] EGG_COLORS = {
        {0x8a9ba8, 0xffe040}, {0x5a4a3a, 0xff9a30}, {0x6fa8a2, 0x7cff9a}, {0x4a5560, 0x3cd2c8},
        {0x3a2026, 0xff4040}, {0x2a3348, 0x4a7cff}, {0xb8c4cc, 0xffffff}, {0x8c8c7a, 0xffe040},
        {0x4a4f5a, 0x40e0ff}, {0x30343a, 0x50ff70},
        {0x6a5a4a, 0xff9a30}, {0x777777, 0xb060ff}, {0xc84020, 0xf0f0f0}, {0x7a1020, 0xffc040},
        {0x101018, 0x8040ff}, {0x0a0a0e, 0xff2040}, {0x9ac8e8, 0xe8f4ff}, {0x202020, 0xd08040},
        {0xe0e0e8, 0x9a9aa8}, {0x4a4f5a, 0x60b0ff}, {0x7a5a3a, 0xffe040}, {0x3fa8a0, 0xc080ff},
        {0x0c0a14, 0xe0c8ff}, {0xb87333, 0x60c0ff}, {0x6fa8a2, 0xffc040}, {0x4a5560, 0x3cd2c8}
    };

    /**
     * Returns null for a negative ID or one at or above NAMES.length, so callers must check the
     * result; for example nameOf(26) is null. It still names IDs that have no egg, so nameOf(23)
     * gives "containmentCoil".
     */
    public static String nameOf(int id) { return id >= 0 && id < NAMES.length ? NAMES[id] : null; }

    /** The containment coil and the caravans have no spawn egg. */
    public static boolean hasEgg(int id) { return id >= 0 && id < NAMES.length && id != 23 && id != 24 && id != 25; }
}

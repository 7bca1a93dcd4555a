/*
 * Reads the Substrate dimension's settings and the Tuners' Embassy settings from a Forge
 * Configuration into static fields that the rest of the mod reads. load must run first: it keeps
 * the configuration, sets each category's comment and restart flag, and reads every "dimension"
 * key before handing over to loadEmbassies for the "embassy" keys. Ids, the enabled switch,
 * keepLoaded and customSky are private behind accessors, while the gameplay values are public
 * fields read directly. Every float goes through num, and writeBiomeId later writes through the
 * stored configuration to update a biome id on disk and in memory.
 */
package com.sc.dim;

import net.minecraftforge.common.config.Configuration;

/**
 * Settings of the Substrate dimension (category "dimension") and of the
 * Tuners' Embassies (category "embassy").
 */
public final class SubstrateConfigSC {

    /**
     * Category name for every dimension key, and the category writeBiomeId writes into, so it must
     * match the one load reads from.
     */
    public static final String CATEGORY = "dimension";

    /**
     * These initial values equal the defaults passed in load, so accessors called before load
     * still return the same numbers a fresh config file would give.
     */
    private static boolean enabled = true;
    /**
     * load bounds this to -100000..100000 through getInt, and it is only re-read by another load
     * call.
     */
    private static int dimensionId = -1414;
    private static int providerId = -1414;
    /**
     * The five biome ids are each bounded to 40..254 in load, and writeBiomeId is the only code
     * here that changes them after load.
     */
    private static int biomeIdPlateaus = 240;
    private static int biomeIdCanyons = 241;
    private static int biomeIdRidges = 242;
    private static int biomeIdOxide = 243;
    private static int biomeIdRift = 244;
    private static boolean keepLoaded = false;
    private static boolean customSky = false;

    /**
     * Null until load runs; writeBiomeId returns false while it is null, because it has nowhere to
     * write.
     */
    private static Configuration config;

    /** Only the Space Bridge (and the Vehicles ship's Jump) lets players in;
     *  anything else sends them back. */
    public static boolean strictEntry = true;
    /** Dying in the Substrate respawns in this dimension (0 = the Overworld). */
    public static int respawnDimension = 0;

    // Space Bridge links into/out of the Substrate.
    public static float bridgeCostMultiplier = 0.5f;
    /**
     * Read in load with a default of false, so creatures stay on their own side of a bridge unless
     * the file turns this on.
     */
    public static boolean nativesCrossBridge = false;

    // PE-1 interplay.
    public static boolean empMobTargets = true;
    public static boolean siphonMobs = true;
    /**
     * load allows 0 to 10, so 0 removes every trophy chance and 2 doubles each one.
     */
    public static float gearDropMultiplier = 1.0f;

    // Settlements.
    public static boolean villages = true;
    /**
     * Defaults to false, so by default violations bring only warnings and reputation, as the key's
     * own comment in load says.
     */
    public static boolean guardsAggroOnViolations = false;

    // The Substrate's mobs with the PE-1, and EMP storms as the dimension's own weather.
    /** The world uses the PE-1: Jammers carry one, Commandants fire it. */
    public static boolean mobsUseEmp = true;
    /**
     * Read independently of stormChanceMultiplier; either empStorms off or a multiplier of 0 stops
     * storms, as the key comments say.
     */
    public static boolean empStorms = true;

    // Renegade raids.
    public static boolean raids = true;

    // The Signal and the daily chances.
    /** The Substrate shows in a Space Bridge's list (and a bridge opens an end
     *  there) only for players who have used a Navigation Record. */
    public static boolean requireSignal = false;
    /**
     * The upper bounds load allows (5, 4 and 6) against the stated daily bases of 20%, 25% and 15%
     * give at most 100%, 100% and 90% before any capping.
     */
    public static float stormChanceMultiplier = 1.0f;
    public static float hazeChanceMultiplier = 1.0f;
    public static float signalChanceMultiplier = 1.0f;

    // Warden difficulty and loot.
    public static float wardenHealthMultiplier = 1.0f;
    /** Game days before the Warden rewards the same player again (0 = every win). */
    public static int wardenLootCooldownDays = 3;

    // The Substrate's own radiation (on top of radiation.multiplier, 0 = none):
    // Oxide Fields, Rift, the cracked RTGs, the pillar.
    public static float backgroundRadiationMultiplier = 1.0f;

    // Caravans.
    public static boolean caravans = true;

    // Embassies: rare big cities of the Tuners in the Overworld with the Great Ring.
    public static boolean embassies = true;
    /** One embassy at most per region of this size, blocks. */
    public static int embassyGrid = 2048;
    /** The chance, %, that a region has an embassy (then the land must suit it). */
    public static int embassyChance = 100;
    /** No embassy closer than this to the world's spawn, blocks. */
    public static int embassySpawnMin = 1500;
    /** The guaranteed first embassy stands within this ring, blocks. */
    public static int embassyRingMin = 1300;
    /**
     * loadEmbassies lifts this to embassyRingMin + 256 when it is lower, so the ring is always at
     * least 256 blocks wide after load.
     */
    public static int embassyRingMax = 2500;
    /** Flight price in Credit Chips, times this (rounded up; the return half
     *  stays paid with its ticket). */
    public static float flightPriceMultiplier = 1.0f;
    /** Flights a player may take a game day, over every embassy and dock. */
    public static int flightsPerDay = 2;
    /**
     * A compile-time constant, so its place below the other fields does not matter to load, which
     * reads it before any embassy key.
     */
    public static final String CATEGORY_EMBASSY = "embassy";

    /**
     * Only static members, so no instance is ever needed or made.
     */
    private SubstrateConfigSC() { }

    /**
     * Forge's getters create a missing key with its default and its comment, so the first load
     * fills in a complete file. Integer and float values outside the given min and max are clamped
     * to the nearer bound. Call this once at start-up with the mod's configuration; it does not
     * save the file itself.
     */
    public static void load(Configuration configuration) {
        // Stored before reading so that writeBiomeId, called later, can write moved biome ids back
        // into the same configuration object.
        config = configuration;
        configuration.setCategoryComment(CATEGORY,
                "Si-14 Substrate, the Space Bridge's own dimension. Ids are read"
                        + " at start: change them only before anyone has been there"
                        + " (the world folder, maps and every saved chunk keep them);"
                        + " a server and its clients need the same ids. / Подложка (Si-14)"
                        + " - своё измерение Космического моста. Id читаются при запуске:"
                        + " менять только до первого входа (их помнят папка мира, карты"
                        + " и каждый сохранённый чанк); у сервера и клиентов id должны"
                        + " совпадать.");
        // Marks the category in Forge's config screen as needing a game restart; it does not stop
        // writeBiomeId from changing a biome id during the run.
        configuration.setCategoryRequiresMcRestart(CATEGORY, true);
        // Defaults to true; the accessor enabled() reports the value read here.
        enabled = configuration.getBoolean("enabled", CATEGORY, true,
                "The dimension exists (off: no world, no biomes; its blocks and items stay registered)"
                        + " / Измерение есть (выкл.: ни мира, ни биомов; блоки и предметы остаются)");
        // Any value outside -100000..100000 is clamped to the nearer bound by getInt.
        dimensionId = configuration.getInt("dimensionId", CATEGORY, -1414, -100000, 100000,
                "Dimension id - negative only (positive ids are handed out to Galacticraft stations"
                        + " and AE2 cells); change only before the first visit / Id измерения -"
                        + " только отрицательный (положительные раздаются станциям Galacticraft и"
                        + " ячейкам AE2); менять только до первого входа");
        providerId = configuration.getInt("providerId", CATEGORY, -1414, -100000, 100000,
                "World provider type id (as Galacticraft, ExtraUtilities and Thaumcraft do: the"
                        + " same as the dimension id) / Id типа провайдера мира (как у GC, ExU, TC -"
                        + " равен id измерения)");
        // Bounded to 40..254 like the other four biome ids; writeBiomeId is the path that stores a
        // different id here and in the field.
        biomeIdPlateaus = configuration.getInt("biomeIdPlateaus", CATEGORY, 240, 40, 254,
                "Biome id of the Silicon Plateaus; a taken id moves to the next free one and is"
                        + " written here / Id биома „Кремниевые плато“; занятый сдвигается на"
                        + " следующий свободный и записывается сюда");
        biomeIdCanyons = configuration.getInt("biomeIdCanyons", CATEGORY, 241, 40, 254,
                "Biome id of the Scribe Canyons (the same rule) / Id биома „Скрайб-каньоны“ (то же правило)");
        biomeIdRidges = configuration.getInt("biomeIdRidges", CATEGORY, 242, 40, 254,
                "Biome id of the Quartzite Ridges (the same rule) / Id биома „Кварцитовые гряды“ (то же правило)");
        biomeIdOxide = configuration.getInt("biomeIdOxide", CATEGORY, 243, 40, 254,
                "Biome id of the Oxide Fields (the same rule) / Id биома „Окисные поля“ (то же правило)");
        biomeIdRift = configuration.getInt("biomeIdRift", CATEGORY, 244, 40, 254,
                "Biome id of the Rift (the same rule) / Id биома „Разлом“ (то же правило)");
        keepLoaded = configuration.getBoolean("keepLoaded", CATEGORY, false,
                "Keep the world loaded with nobody there (chunk loaders keep their chunks anyway)"
                        + " / Держать мир загруженным без игроков (загрузчики чанков держат свои"
                        + " чанки в любом случае)");
        customSky = configuration.getBoolean("customSky", CATEGORY, false,
                "This client draws the Substrate's own sky - stars as a circuit grid, a dim ring"
                        + " on the horizon (each client's own choice; off by itself while"
                        + " ShadersModCore is installed) / Этот клиент рисует своё небо Подложки"
                        + " - звёзды сеткой микросхемы, тусклое кольцо у горизонта (у каждого"
                        + " клиента своё; само выключается при ShadersModCore)");
        // Defaults to true, so unless a player turns it off, entry is limited as the field's
        // comment states.
        strictEntry = configuration.getBoolean("strictEntry", CATEGORY, true,
                "Only the Space Bridge (and the Vehicles ship's Jump) lets players in; anything"
                        + " else sends them back; the nether portal doesn't work there"
                        + " / Войти можно только Космическим мостом (и „Прыжком“ корабля"
                        + " Vehicles); остальное отправляет назад; адский портал там не работает");
        // Any int in -100000..100000 is accepted; the key's comment says an unknown id falls back
        // to the Overworld.
        respawnDimension = configuration.getInt("respawnDimension", CATEGORY, 0, -100000, 100000,
                "Dying in the Substrate, players wake up in this dimension (an unknown id: the"
                        + " Overworld) / Погибнув в Подложке, игрок возрождается в этом измерении"
                        + " (неизвестное - Верхний мир)");
        // The 0.1 lower bound keeps the bridge cost from ever reaching zero; at 0.5 and a cost of
        // 1000 EU the trip takes 500 EU, before bridge.costMultiplier is applied.
        bridgeCostMultiplier = num(configuration, "bridgeCostMultiplier", CATEGORY, 0.5f, 0.1f, 10f,
                "The Space Bridge's EU and gases to or from the Substrate, times this (on top of"
                        + " bridge.costMultiplier) / Множитель EU и газов Космического моста в"
                        + " Подложку и из неё (поверх bridge.costMultiplier)");
        nativesCrossBridge = configuration.getBoolean("nativesCrossBridge", CATEGORY, false,
                "The Substrate's creatures may pass a bridge out of it (with the Mass Compensator)"
                        + " / Существа Подложки проходят через мост (с Компенсатором массы)");
        empMobTargets = configuration.getBoolean("empMobTargets", CATEGORY, true,
                "PE-1 Point and Pulse suppress the armour of the Substrate's mobs (off: they only"
                        + " slow them, as before) / ПЭ-1 „Точка“ и „Импульс“ подавляют броню мобов"
                        + " Подложки (выкл.: только замедляют, как раньше)");
        siphonMobs = configuration.getBoolean("siphonMobs", CATEGORY, true,
                "PE-1 Siphon drains the armour of the Substrate's mobs / ПЭ-1 „Сифон“ выкачивает"
                        + " броню мобов Подложки");
        // Unlike the cost multipliers, this one may go down to 0.
        gearDropMultiplier = num(configuration, "gearDropMultiplier", CATEGORY, 1.0f, 0f, 10f,
                "Every trophy chance (pieces of armour and weapons off the Substrate's mobs), times"
                        + " this / Множитель шансов трофеев (части брони и оружие с мобов Подложки)");
        villages = configuration.getBoolean("villages", CATEGORY, true,
                "Settlements of the Tuners generate in land not explored yet (off: no new ones;"
                        + " those already made stay) / Поселения Наладчиков появляются в ещё не"
                        + " открытых землях (выкл.: новых нет; уже созданные остаются)");
        guardsAggroOnViolations = configuration.getBoolean("guardsAggroOnViolations", CATEGORY, false,
                "A settlement's guards attack a player after a third violation within 60 s"
                        + " (off: warnings and reputation only; hitting a settler or a guard always"
                        + " makes them attack) / Стражи поселения нападают после третьего нарушения"
                        + " за 60 с (выкл.: только предупреждения и репутация; удар по жителю или"
                        + " стражу - нападение всегда)");
        mobsUseEmp = configuration.getBoolean("mobsUseEmp", CATEGORY, true,
                "The Substrate's mobs use the PE-1: one Jammer in 50 carries one, a City's Commandant"
                        + " fires it at hostiles (off: no mob ever holds a PE-1) / Мобы Подложки"
                        + " применяют ПЭ-1: он есть у 1 из 50 Глушителей, Комендант города"
                        + " стреляет им по враждебным (выкл.: ПЭ-1 ни у одного моба)");
        empStorms = configuration.getBoolean("empStorms", CATEGORY, true,
                "EMP storms, the Substrate's own weather: on 20% of the game days for 3-5 minutes;"
                        + " every 20-40 s a pulse suppresses a piece of armour of players and mobs"
                        + " under the open sky (off: no storm begins) / ЭМИ-бури, своя погода"
                        + " Подложки: в 20% игровых суток на 3-5 минут; каждые 20-40 с импульс"
                        + " подавляет часть брони у игроков и мобов под открытым небом (выкл.:"
                        + " бурь нет)");
        raids = configuration.getBoolean("raids", CATEGORY, true,
                "The Renegades raid a settlement at night when a player it knows (\"Acquaintance\""
                        + " or better) is near: 10% a night, at most once in 5 days, three waves"
                        + " (off: no raids) / Отступники ночью нападают на поселение, если рядом"
                        + " игрок с „Доверием“ от „Знакомого“: 10% за ночь, не чаще раза в 5 дней,"
                        + " три волны (выкл.: налётов нет)");
        requireSignal = configuration.getBoolean("requireSignal", CATEGORY, false,
                "The Substrate shows in a Space Bridge's list (and a bridge opens an end there) only"
                        + " for a player who has used a \"Si-14 Navigation Record\" (off: for everyone)"
                        + " / Подложка видна в списке Космического моста (и мост открывает туда конец)"
                        + " только игроку, который применил „Навигационную запись Si-14“ (выкл.: всем)");
        caravans = configuration.getBoolean("caravans", CATEGORY, true,
                "Every 2 game days a caravan - a trader and two guards - comes to a settlement a"
                        + " player is near; 40% are ambushed on the way; beating the ambush off gives"
                        + " reputation and a rare deal (off: no caravans) / Раз в 2 игровых дня к"
                        + " поселению, у которого есть игрок, идёт караван - торговец и два стража;"
                        + " 40% попадают в засаду; отбитая засада - „Доверие“ и редкая сделка (выкл.:"
                        + " караванов нет)");
        // Range 0..5; at 5 the stated 20% daily chance becomes 100%, and at 0.5 it becomes 10%.
        stormChanceMultiplier = num(configuration, "stormChanceMultiplier", CATEGORY, 1.0f, 0f, 5f,
                "The EMP storm's chance a game day (20%), times this, at most 100% (0: no storms,"
                        + " as empStorms off) / Множитель шанса ЭМИ-бури за игровые сутки (20%), не"
                        + " больше 100% (0 - бурь нет, как empStorms выкл.)");
        // Range 0..4; at 4 the stated 25% daily chance reaches exactly 100%.
        hazeChanceMultiplier = num(configuration, "hazeChanceMultiplier", CATEGORY, 1.0f, 0f, 4f,
                "The Silica Haze's chance a game day (25%), times this, at most 100% (0: no haze)"
                        + " / Множитель шанса Кремнезёмной мглы за игровые сутки (25%), не больше 100%"
                        + " (0 - мглы нет)");
        // Range 0..6; at 6 the stated 15% daily chance gives 90%.
        signalChanceMultiplier = num(configuration, "signalChanceMultiplier", CATEGORY, 1.0f, 0f, 6f,
                "The Signal's chance a game day (15%), times this, at most 100% (0: no Signal)"
                        + " / Множитель шанса Сигнала за игровые сутки (15%), не больше 100% (0 -"
                        + " Сигнала нет)");
        // Minimum 0.1 keeps the Warden's health positive; at 2.0 the stated base of 600 becomes
        // 1200 for one player.
        wardenHealthMultiplier = num(configuration, "wardenHealthMultiplier", CATEGORY, 1.0f, 0.1f, 10f,
                "The Breakdown Warden's health (600, +60% a player in the arena), times this"
                        + " / Множитель здоровья Смотрителя Пробоя (600, +60% за каждого игрока на"
                        + " арене)");
        // Range 0..30 days; 0 means no cooldown between rewards.
        wardenLootCooldownDays = configuration.getInt("wardenLootCooldownDays", CATEGORY, 3, 0, 30,
                "Game days before the Warden gives a player its loot again (0: every win)"
                        + " / Игровых суток до того, как Смотритель снова даёт игроку добычу"
                        + " (0 - за каждую победу)");
        // The lower bound is 0 here, unlike the bridge cost, so this radiation can be switched off
        // entirely.
        backgroundRadiationMultiplier = num(configuration, "backgroundRadiationMultiplier", CATEGORY,
                1.0f, 0f, 10f,
                "The Substrate's own radiation (the Oxide Fields, the Rift, the cracked RTGs, the"
                        + " pillar), times this (on top of radiation.multiplier; 0: none) / Множитель"
                        + " собственной радиации Подложки (Окисные поля, Разлом, треснувшие РИТЭГи,"
                        + " столп; поверх radiation.multiplier; 0 - нет)");
        // Runs last, so one load call reads both categories and the embassy keys always see the
        // configuration already stored.
        loadEmbassies(configuration);
    }

    private static void loadEmbassies(Configuration configuration) {
        configuration.setCategoryComment(CATEGORY_EMBASSY,
                "The Tuners' Embassies: rare big cities of the Tuners in the Overworld with the"
                        + " Great Ring - flights to the Substrate and back for Credit Chips. The"
                        + " placement numbers change only land not generated yet. / Посольства"
                        + " Наладчиков: редкие большие города Наладчиков в Верхнем мире с Большим"
                        + " кольцом - рейсы в Подложку и обратно за Кредит-чипы. Числа размещения"
                        + " меняют только ещё не созданную землю.");
        // The embassy category is flagged for a world restart only, unlike the dimension category,
        // which needs a full game restart.
        configuration.setCategoryRequiresWorldRestart(CATEGORY_EMBASSY, true);
        embassies = configuration.getBoolean("embassies", CATEGORY_EMBASSY, true,
                "Embassies generate in the Overworld (only in land not explored yet) and work:"
                        + " protection, settlers, flights (off: no new ones; those made stand empty)"
                        + " / Посольства появляются в Верхнем мире (только в ещё не открытой земле)"
                        + " и работают: защита, жители, рейсы (выкл.: новых нет; созданные стоят пустыми)");
        // Range 1024..16384; the key's comment says two embassies then stand at least half a
        // region apart, at least 512 blocks at the minimum.
        embassyGrid = configuration.getInt("embassyGrid", CATEGORY_EMBASSY, 2048, 1024, 16384,
                "One embassy at most to a region of this size, blocks (two embassies are at least"
                        + " half of it apart) / Не больше одного посольства на регион такого размера,"
                        + " блоки (два посольства - не ближе половины его)");
        // Range 0..100 percent; the land check described in the key's comment applies only after
        // the region passes this roll.
        embassyChance = configuration.getInt("embassyChance", CATEGORY_EMBASSY, 100, 0, 100,
                "The chance, %, that a region has an embassy (then the land must suit it: flat, dry"
                        + " and open - plains, savanna, desert) / Шанс посольства в регионе, %"
                        + " (затем земля должна подойти: ровная, сухая, открытая - равнины, саванна,"
                        + " пустыня)");
        // Range 0 to 1000000 blocks; the key's comment exempts the guaranteed first embassy, which
        // uses the ring values below instead.
        embassySpawnMin = configuration.getInt("embassySpawnMin", CATEGORY_EMBASSY, 1500, 0, 1000000,
                "No embassy closer than this to the world's spawn, blocks (the guaranteed first one"
                        + " aside) / Посольства не ближе этого к точке появления мира, блоки (кроме"
                        + " гарантированного первого)");
        // Lower bound 256; with the default 1300 the ring's outer edge must be at least 1556.
        embassyRingMin = configuration.getInt("embassyRingMin", CATEGORY_EMBASSY, 1300, 256, 1000000,
                "The guaranteed first embassy stands at least this far from the world's spawn,"
                        + " blocks / Гарантированное первое посольство - не ближе этого к точке"
                        + " появления мира, блоки");
        // Read with its own bounds of 512..1000000, which do not depend on embassyRingMin, so the
        // next line keeps the two consistent.
        embassyRingMax = configuration.getInt("embassyRingMax", CATEGORY_EMBASSY, 2500, 512, 1000000,
                "...and at most this far, blocks (at least embassyRingMin + 256)"
                        + " / ...и не дальше этого, блоки (не меньше embassyRingMin + 256)");
        // Example: ringMin 1300 and ringMax 1400 gives 1400 < 1556, so ringMax becomes 1556. The
        // raised value is only kept in memory, because nothing here sets it in the configuration
        // or saves it. With ringMin at its 1000000 maximum this gives 1000256, above ringMax's own
        // bound, without overflowing an int.
        if (embassyRingMax < embassyRingMin + 256) embassyRingMax = embassyRingMin + 256;
        // The 0.1 minimum keeps flights from becoming free; per the key's comment a price of 5
        // chips at 0.5 gives 2.5, rounded up to 3.
        flightPriceMultiplier = num(configuration, "flightPriceMultiplier", CATEGORY_EMBASSY,
                1.0f, 0.1f, 10f,
                "Every flight's price in Credit Chips, times this (rounded up; the return half"
                        + " stays paid with its ticket) / Множитель цены каждого рейса в"
                        + " Кредит-чипах (с округлением вверх; обратная половина по-прежнему"
                        + " оплачена билетом)");
        // Range 1..20, so every player can always take at least one flight a game day.
        flightsPerDay = configuration.getInt("flightsPerDay", CATEGORY_EMBASSY, 2, 1, 20,
                "Flights a game day a player may take, there and back together, over every embassy"
                        + " and dock (the rescue flight never counts) / Рейсов за игровые сутки на"
                        + " игрока - туда и обратно вместе, по всем посольствам и причалам"
                        + " (Спасательный не считается)");
    }

    /** Reads a float, falling back to the default when the value is NaN or infinite. */
    private static float num(Configuration configuration, String key, String category,
                             float def, float min, float max, String comment) {
        // getFloat clamps to min and max by comparison, but a NaN read from the file fails every
        // comparison and would pass through unclamped.
        float v = configuration.getFloat(key, category, def, min, max, comment);
        // A NaN or infinite reading becomes the default rather than reaching gameplay maths, where
        // NaN would spread into every product.
        return (Float.isNaN(v) || Float.isInfinite(v)) ? def : v;
    }

    /**
     * These accessors return whatever load last read; only the five biome ids can change after
     * load, through writeBiomeId.
     */
    public static boolean enabled() { return enabled; }
    public static int dimensionId() { return dimensionId; }
    public static int providerId() { return providerId; }
    public static int biomeIdPlateaus() { return biomeIdPlateaus; }
    public static int biomeIdCanyons() { return biomeIdCanyons; }
    public static int biomeIdRidges() { return biomeIdRidges; }
    public static int biomeIdOxide() { return biomeIdOxide; }
    public static int biomeIdRift() { return biomeIdRift; }
    public static boolean keepLoaded() { return keepLoaded; }
    public static boolean customSky() { return customSky; }

    /** Writes a moved biome id to the config file and keeps it for this run.
     *  Returns false when there is no config or the write fails. */
    static boolean writeBiomeId(String key, int id) {
        // Without a stored configuration there is nowhere to write, so the caller gets false and
        // every field stays as it is.
        if (config == null) {
            return false;
        }
        try {
            // Forge's get creates the key with id as its default if it is missing, then set
            // overwrites it, so an existing value is replaced too. If save throws, the in-memory
            // configuration already holds the new id, but the field below keeps its old one.
            config.get(CATEGORY, key, id).set(id);
            config.save();
            // The field is updated only after save returns. A key that matches none of the five
            // names is still written to the file, changes no field, and the call still returns
            // true.
            if ("biomeIdPlateaus".equals(key)) {
                biomeIdPlateaus = id;
            } else if ("biomeIdCanyons".equals(key)) {
                biomeIdCanyons = id;
            } else if ("biomeIdRidges".equals(key)) {
                biomeIdRidges = id;
            } else if ("biomeIdOxide".equals(key)) {
                biomeIdOxide = id;
            } else if ("biomeIdRift".equals(key)) {
                biomeIdRift = id;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

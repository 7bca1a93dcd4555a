package com.sc.manual;
import com.sc.dim.BiomeSubstrateSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateRadiationSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.energy.GeneratorType;
import com.sc.hazard.StormRulesSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.mob.EliteModSC;
import com.sc.mob.TrophyTableSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.util.ArmorSuit;
import com.sc.util.OreEntry;
import com.sc.util.SiliconMaterial;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

/** Entries of the world chapter. */
public final class BookWorldSC {

    /** Output kind of the armourer's restoration offers, read from
     *  TradeOfferSC with 4 as the fallback. */
    static final int OUT_RESTORE =
            (int) stat("com.sc.settle.trade.TradeOfferSC", "OUT_RESTORE", 4);

    private static BookEntry restore(BookChapter c) {
        ItemStack tro = com.sc.manual.BookWorldSC.trophy(TrophyTableSC.armorMeta(ArmorSuit.QUANTUM, 1));
        BookEntry e = new BookEntry("world.restore", c,
                tro != null ? tro : com.sc.manual.BookWorldSC.quantumPiece(1),
                Lang.tr("sc.manual.world.restore.title"));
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
        int n = 0;
        for (TradeOfferSC o : TradeTableSC.offers(NpcKindSC.ARMOURER)) {
            if (o.outKind != OUT_RESTORE
                    || o.in == null || o.in.length == 0 || o.in[0] == null) continue;
            String want = com.sc.manual.BookWorldSC.matcherText(o.in[0]);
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
        t.row(sing,
              Lang.tr("sc.manual.world.restore.singular"),
              "-", "-",
              Lang.tr("sc.manual.world.restore.singular.price", clotName(), BookContent.num(1000000L)));
        t.row(com.sc.manual.BookWorldSC.trophy(24),
              Lang.tr("sc.manual.world.restore.pe1m"),
              "-", "-",
              Lang.tr("sc.manual.world.restore.pe1m.price", clotName(), BookContent.num(1000000L)));
        e.add(t);
        if (n == 0) {
            e.add(BookEl.dim(Lang.tr("sc.manual.world.restore.none")));
        }
        e.add(BookEl.dim(Lang.tr("sc.manual.world.restore.note")));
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
        ItemStack glass = com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.glass, 0);
        BookEntry e = new BookEntry("world.biomes4", c,
                glass != null ? glass : com.sc.manual.BookWorldSC.icon(), Lang.tr("sc.manual.world.biomes4.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.biomes4.title")))
         .addAll(BookContent.paras("sc.manual.world.biomes4",
                 new Object[]{256, 256, 40},
                 new Object[]{8, 1500, 30, 25}));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.biomes4.old")));

        String relief = Lang.tr("sc.manual.world.biomes4.relief");
        String riches = Lang.tr("sc.manual.world.biomes4.riches");
        String danger = Lang.tr("sc.manual.world.biomes4.danger");
        String who    = Lang.tr("sc.manual.world.biomes4.who");
        ItemStack meter = new ItemStack(com.sc.init.ModItems.dosimeter);

        e.add(BookEl.head(Lang.tr("sc.dim.biome.ridges"), com.sc.manual.BookWorldSC.rock(7)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.rock(0), relief,
                Lang.tr("sc.manual.world.biomes4.ridges.relief", 140, 32)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.ore(OreEntry.TANTALITE), riches,
                Lang.tr("sc.manual.world.biomes4.ridges.riches", com.sc.manual.BookWorldSC.multiplier(1.5f))));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(18), who, Lang.tr("sc.manual.world.biomes4.ridges.who")));

        e.add(BookEl.head(Lang.tr("sc.dim.biome.oxide"), com.sc.manual.BookWorldSC.rock(3)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.rock(1), relief,
                Lang.tr("sc.manual.world.biomes4.oxide.relief", 64, 80)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.vent, 0), riches,
                Lang.tr("sc.manual.world.biomes4.oxide.riches", 3, 8)));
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
        e.add(BookEl.item(meter, danger,
                Lang.tr("sc.manual.world.biomes4.rift.danger",
                n(SubstrateRadiationSC.backgroundLevel(4)))));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(15), who,
                Lang.tr("sc.manual.world.biomes4.rift.who", EliteModSC.chancePct(0.0, true))));

        e.add(BookEl.dim(Lang.tr("sc.manual.world.mp.f4",
                com.sc.manual.BookWorldSC.biomeId(2), com.sc.manual.BookWorldSC.biomeId(3), com.sc.manual.BookWorldSC.biomeId(4))));
        e.add(BookEl.link("world.radiation", Lang.tr("sc.manual.world.radiation.title")));
        e.add(BookEl.link("world.resources4", Lang.tr("sc.manual.world.resources4.title")));
        e.add(BookEl.link("world.terrain",    Lang.tr("sc.manual.world.terrain.title")));
        e.add(BookEl.link("world.eclipse",    com.sc.manual.BookWorldSC.mobName("eclipse")));
        if (SubstrateWildBlocksSC.glass != null) e.about(new ItemStack(SubstrateWildBlocksSC.glass, 1, 32767));
        return e;
    }

    /**
     * Radiation: background level per biome, the sources that add to it and
     * the gear that protects against it. Source levels are rendered from
     * SubstrateRadiationSC.
     */
    private static BookEntry radiation(BookChapter c) {
        ItemStack meter = new ItemStack(com.sc.init.ModItems.dosimeter);
        BookEntry e = new BookEntry("world.radiation", c, meter, Lang.tr("sc.manual.world.radiation.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.radiation.title")))
         .addAll(BookContent.paras("sc.manual.world.radiation", null,
                 new Object[]{n(3f)}));

        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.biome"), Lang.tr("sc.manual.world.t.background"));
        for (int k = 0; k < 5; k++) {
            float lv = SubstrateRadiationSC.backgroundLevel(k);
            t.row(com.sc.manual.BookWorldSC.biomeIcon(k), Lang.tr("sc.dim.biome." + BiomeSubstrateSC.KEYS[k]),
                    lv > 0 ? n(lv) : Lang.tr("sc.manual.world.cell.none"));
        }
        e.add(t);

        e.add(BookEl.head(Lang.tr("sc.manual.world.radiation.sourceshead")));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.vent, 3),
                com.sc.manual.BookWorldSC.wildName(SubstrateWildBlocksSC.vent, 3),
                Lang.tr("sc.manual.world.radiation.rtg",
                n(SubstrateRadiationSC.rtgLevel()), 12,
                n(SubstrateRadiationSC.backgroundLevel(3) + SubstrateRadiationSC.rtgLevel()))));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.glass, 1),
                Lang.tr("sc.manual.world.biomes4.pillar"),
                Lang.tr("sc.manual.world.radiation.pillar",
                n(SubstrateRadiationSC.pillarLevel()), 32,
                n(SubstrateRadiationSC.backgroundLevel(4) + SubstrateRadiationSC.pillarLevel()))));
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
        for (int m = 0; m < SubstrateWildBlocksSC.VENT_NAMES.length; m++) {
            e.add(BookEl.item(com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.vent, m), com.sc.manual.BookWorldSC.wildName(SubstrateWildBlocksSC.vent, m),
                    com.sc.manual.BookWorldSC.wildLine(SubstrateWildBlocksSC.vent, m)));
        }
        e.add(BookEl.dim(Lang.tr("sc.manual.world.resources4.vents.note")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.resources4.geodehead"), com.sc.manual.BookWorldSC.rock(9)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.rock(9), com.sc.manual.BookWorldSC.rockName(9),
                Lang.tr("sc.manual.world.resources4.geode", 5, 18, 12, 3, 4)));
        e.add(BookEl.item(ModItems.siliconMaterial.stackOf(SiliconMaterial.METALLURGICAL_SI), Lang.tr("sc.manual.world.t.loot"),
                Lang.tr("sc.manual.world.resources4.geode.drop",
                n(1f),
                n(stat("com.sc.block.BlockSubstrateRockSC", "MONO_DROP_MAX", 3)))));

        e.add(BookEl.head(Lang.tr("sc.manual.world.resources4.florahead"),
                com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.flora, 0)));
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

        if (SubstrateWildBlocksSC.vent  != null) e.about(new ItemStack(SubstrateWildBlocksSC.vent, 1, 32767));
        if (SubstrateWildBlocksSC.flora != null) e.about(new ItemStack(SubstrateWildBlocksSC.flora, 1, 32767));
        e.about(com.sc.manual.BookWorldSC.rock(9));
        return e;
    }

    /**
     * The one-line description of a wild block, keyed by its variant name.
     */
    public static String wildLine(Block b, int meta) {
        String[] names = SubstrateWildBlocksSC.namesOf(b);
        String name = names.length == 0 ? "singularGlass"
                : names[meta >= 0 && meta < names.length ? meta : 0];
        String k = "sc.manual.world.wild." + name;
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
        BookEntry e = new BookEntry("world.storm", c,
                new ItemStack(com.sc.init.ModItems.empGun), Lang.tr("sc.manual.world.storm.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.storm.title")))
         .addAll(BookContent.paras("sc.manual.world.storm",
                 new Object[]{StormRulesSC.chancePct(), com.sc.manual.BookWorldSC.minutes(3600),
                 com.sc.manual.BookWorldSC.minutes(6000), sec(600)},
                 new Object[]{sec(400),
                 sec(800), sec(60),
                 sec(80),
                 2, sec(200)}));
        if (!SubstrateConfigSC.empStorms) {
            e.add(BookEl.warn(Lang.tr("sc.manual.world.storm.off")));
        }

        e.add(BookEl.head(Lang.tr("sc.manual.world.storm.coverhead")));
        e.add(BookEl.item(new ItemStack(Blocks.field_150417_aV), Lang.tr("sc.manual.world.storm.roof"),
                Lang.tr("sc.manual.world.storm.roof.desc", 3, 48)));
        e.add(BookEl.item(new ItemStack(com.sc.init.ModBlocks.fieldGeneratorSC), Lang.tr("sc.manual.world.storm.field"),
                Lang.tr("sc.manual.world.storm.field.desc", BookContent.num(15000L))));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.core(), Lang.tr("sc.manual.world.storm.dome"),
                Lang.tr("sc.manual.world.storm.dome.desc")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.storm.whohead")));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(4), Lang.tr("sc.manual.world.storm.mobs"),
                Lang.tr("sc.manual.world.storm.mobs.desc", 128)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(6), com.sc.manual.BookWorldSC.mobName("hollowShell"),
                Lang.tr("sc.manual.world.storm.shell", sec(60))));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(2), Lang.tr("sc.manual.world.storm.spared"),
                Lang.tr("sc.manual.world.storm.spared.desc")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.storm.changeshead")));
        e.add(BookEl.item(ModBlocks.generatorStack(GeneratorType.SOLAR_SI, 1),
                Lang.tr("sc.manual.world.storm.solar"), Lang.tr("sc.manual.world.storm.solar.desc")));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(9), com.sc.manual.BookWorldSC.mobName("nanite"),
                Lang.tr("sc.manual.world.storm.swarm", 3)));
        e.add(BookEl.item(com.sc.manual.BookWorldSC.egg(19), com.sc.manual.BookWorldSC.mobName("strider"),
                Lang.tr("sc.manual.world.storm.strider")));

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
        ItemStack sand = ModItems.siliconMaterial.stackOf(SiliconMaterial.SILICA_SAND);
        BookEntry e = new BookEntry("world.haze", c, sand, Lang.tr("sc.manual.world.haze.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.haze.title")))
         .addAll(BookContent.paras("sc.manual.world.haze",
                 new Object[]{StormRulesSC.hazeChancePct(), com.sc.manual.BookWorldSC.minutes(2400),
                 com.sc.manual.BookWorldSC.minutes(3600),
                 24}, new Object[]{24}));
        if (!SubstrateConfigSC.empStorms) e.add(BookEl.warn(Lang.tr("sc.manual.world.haze.off")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.emissionhead"),
                com.sc.manual.BookWorldSC.wild(SubstrateWildBlocksSC.glass, 1)));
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

}

package com.sc.manual;

import com.sc.block.BlockBridgeSC;
import com.sc.block.BlockDockSC;
import com.sc.block.BlockRuinSC;
import com.sc.dim.BiomeSubstrateSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.init.ModItems;
import com.sc.lore.JournalSC;
import com.sc.mob.SpawnRulesSC;
import com.sc.mob.TrophyTableSC;
import com.sc.ruin.CampBlocksSC;
import com.sc.ruin.ItemRelicSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.WeaponType;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

/**
 * World-book entries: creatures, the loot they drop, and the lookups the world pages share.
 *
 * <p>Numbers read from mob classes and spawn tables go through {@code stat} and
 * {@link #weight}, which fall back to the given plan value when the live one is missing.
 */
public final class BookWorldSC {

    /** Spawn-table lookups that could not be read and fell back to their plan value. */
    private static final Set<String> UNRESOLVED=new TreeSet<>();

    // ---------------- fauna --------------

    /** Scrapper page: stats, bag, EMP stun, habitat and the bridge mark. */
    private static BookEntry scrapper(BookChapter ch) {
        final String SC_C="com.sc.mob.EntityScrapperSC";
        final String nm  =mobName("scrapper");
        final ItemStack eg=egg(20);
        final BookEntry e=new BookEntry("world.scrapper", ch,
            eg!=null ? eg : new ItemStack(Blocks.field_150486_ae),
            Lang.tr("sc.manual.world.scrapper.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.scrapper.title")))
         .addAll(BookContent.paras("sc.manual.world.scrapper", new Object[]{ nm },
            new Object[]{ sec(1200), Integer.valueOf(16), Integer.valueOf(24), Integer.valueOf(32) }));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"), Lang.tr("sc.manual.world.mob.hp",
            n(60.0F), n(30.0F))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.armour"),
            Lang.tr("sc.manual.world.scrapper.armour", n(stat(SC_C,"NATURAL_ARMOUR",10F)),
                n(stat(SC_C,"BACK_MUL",2F)))));
        e.add(BookEl.item(new ItemStack(Blocks.field_150486_ae), Lang.tr("sc.manual.world.t.bag"),
            Lang.tr("sc.manual.world.scrapper.bag", n(stat(SC_C,"COLLECT_RADIUS",6F)), Integer.valueOf(27))));
        e.add(BookEl.item(new ItemStack(ModItems.empGun), Lang.tr("sc.emp.mode.point"),
            Lang.tr("sc.manual.world.scrapper.emp", sec((int)stat(SC_C,"STUN_TICKS",80F)))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.loot"),
            Lang.tr("sc.manual.world.scrapper.loot", Integer.valueOf(2),
                Integer.valueOf(6))));
        e.add(BookEl.item(rock(7), Lang.tr("sc.manual.world.t.where"),
            Lang.tr("sc.manual.world.scrapper.where",
                Integer.valueOf(weight("PLATEAU_WEIGHTS", 20, 3)),
                Integer.valueOf(weight("CANYON_WEIGHTS",  20, 3)),
                Integer.valueOf(weight("OXIDE_WEIGHTS",   20, 4)))));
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
        final String nm=mobName("waferCrab");
        final ItemStack egg=egg(21);
        final BookEntry e=new BookEntry("world.fauna", ch, egg!=null ? egg : icon(), nm);
        e.add(BookEl.title(nm)).addAll(BookContent.paras("sc.manual.world.fauna"));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"), Lang.tr("sc.manual.world.mob.hp",
            n(8.0F), n(4.0F))));
        e.add(BookEl.item(rock(7), Lang.tr("sc.manual.world.t.where"),
            Lang.tr("sc.manual.world.fauna.where", group(21, 1, 3),
                n(stat("com.sc.mob.SpawnRulesSC","PEACEFUL_NEAR_MAX",4F)), n(stat("com.sc.mob.SpawnRulesSC","PEACEFUL_WORLD_MAX",12F)))));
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
        final ItemStack sealed= RelicItemsSC.relic(2, 1);
        final ItemStack crumb = new ItemStack(ModItems.singularCrumb);
        final BookEntry e=new BookEntry("world.crumbs", ch, sealed!=null ? sealed : crumb,
            Lang.tr("sc.manual.world.crumbs.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.crumbs.title"))).addAll(BookContent.paras("sc.manual.world.crumbs", new Object[]{ Integer.valueOf(3) }, null));
        // Where crumbs come from.
        e.add(BookEl.head(Lang.tr("sc.manual.world.crumbs.sourceshead"), sealed));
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
        e.add(BookEl.item(kindIcon(NpcKindSC.ELDER),Lang.tr(NpcKindSC.ELDER.langKey()),
            (deal!=null ? deal+" " : "")+Lang.tr("sc.manual.world.crumbs.elder")));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.crumbs.emission", n(2.0F))));
        e.add(BookEl.item(new ItemStack(Blocks.field_150461_bJ),
            Lang.tr("sc.manual.world.signal.title"), Lang.tr("sc.manual.world.crumbs.signal")));
        e.add(BookEl.item(egg(22),mobName("breakdownWarden"),
            Lang.tr("sc.manual.world.crumbs.warden", Integer.valueOf(4),
                Integer.valueOf(8))));
        e.add(BookEl.head(Lang.tr("sc.manual.world.crumbs.openhead"), crumb));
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
        final ItemStack s = meta<0 ? stolenField() : campBlock(meta);
        if(s!=null) return s.func_82833_r();
        return Lang.tr("tile.siliconage.camp."+(meta<0 ? CampBlocksSC.FIELD_NAMES[0]
            : CampBlocksSC.CAMP_NAMES[Math.min(CampBlocksSC.CAMP_NAMES.length-1, meta)])+".name");
    }

    /** Localised name of a relic item - by reference when present, by lang key otherwise. */
    static String relicName(int meta) {
        final ItemStack s=RelicItemsSC.relic(meta, 1);
        return s!=null ? s.func_82833_r() : Lang.tr("item.siliconage.relic."+ItemRelicSC.nameOf(meta)+".name");
    }

    /** Icon block for a biome-substrate kind. */
    private static ItemStack biomeIcon(int kind) {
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
        final BiomeSubstrateSC real = SubstrateSC.active() ? SubstrateSC.biome(kind) : null;
        if (real!=null && real.kind==kind) return real.field_76756_M;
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

    static ItemStack quantumPiece(int armorType) { return new ItemStack(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[armorType]); }

    private static ItemStack exoPiece(int armorType) { return new ItemStack(ModItems.ARMOR.get(ArmorSuit.EXO)[armorType]); }

    /** Table value for a 1-based tier, clamped to the last entry; 0 below tier 1 or for an empty table. */
    private static int defensePct(int[] table, int tier) {
        return tier>=1 && table.length!=0 ? table[Math.min(table.length, tier)-1] : 0;
    }

    /** Reads {@code SpawnRulesSC.<field>[id]} reflectively; records the miss and returns the plan value otherwise. */
    static int weight(String field, int id, int plan) {
        try {
            final Object v=SpawnRulesSC.class.getField(field).get(null);
            if (v instanceof int[] && id>=0 && id<((int[])v).length) return ((int[])v)[id];
        } catch (Throwable e) {
            // missing or unreadable field: fall through to the plan value
        }
        synchronized (UNRESOLVED) {
            UNRESOLVED.add("SpawnRulesSC."+field+"["+id+"]");
        }
        return plan;
    }

    // ---------------- settlement -----------------------------------------------------------

    static ItemStack core() { return SettlementBlocksSC.core==null ? null : new ItemStack(SettlementBlocksSC.core); }

    private static ItemStack showcase(int meta) { return SettlementBlocksSC.showcase==null ? null : new ItemStack(SettlementBlocksSC.showcase, 1, meta); }

    static ItemStack dock(int meta) { return SettlementBlocksSC.dock==null ? null : new ItemStack(SettlementBlocksSC.dock, 1, meta); }

    /** Localised name of a dock block - by reference when present, by lang key otherwise. */
    private static String dockName(int meta) {
        final ItemStack s=dock(meta);
        return s!=null ? s.func_82833_r() : Lang.tr("tile.siliconage.dock."+BlockDockSC.nameOf(meta)+".name");
    }

    /** Icon for a settlement NPC kind. */
    static ItemStack kindIcon(NpcKindSC k) {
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

    static ItemStack showcase2(int meta) { return SettlementBlocksSC.showcase2==null ? null : new ItemStack(SettlementBlocksSC.showcase2, 1, meta); }

    // ---------------- formatting -----------------------------------------------------------

    static String span(int lo, int hi) { return lo==hi ? String.valueOf(lo) : lo+"-"+hi; }

    /** In-game time of day as "h:mm"; tick 0 is 6:00. */
    static String clock(int tick) {
        final int t=(tick%24000+24000)%24000;
        return String.format(Locale.ROOT, "%d:%02d", Integer.valueOf((6+t/1000)%24),
            Integer.valueOf(t%1000*60/1000));
    }

    static String days(long ticks) { return n(ticks/24000.0F); }

    static String minutes(int ticks) { return n(ticks/1200.0F); }

    // ---------------- trophies -----------------------------------------------------------

    /** Names of the mobs that drop the trophy with this meta, or null when none do. */
    public static String trophyDroppers(int meta) {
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
            return mobName("sentinel")+", "+mobName("eclipse")+(warden ? ", "+mobName("breakdownWarden") : "");
        }
        if (meta==24) return mobName("breakdownWarden");
        return null;
    }

    /** Drop chance of the trophy with this meta, formatted, or null for an unknown meta. */
    public static String trophyChancePct(int meta) {
        if (meta==23) return pct(trophyChance(stat("com.sc.mob.TrophyTableSC", "PE1", 0.02F)));
        if (meta==24) return wardenTrophyPct(0.02F);
        if (meta>=0 && meta<16) return pct(trophyChance(TrophyTableSC.PIECE[Math.min(TrophyTableSC.PIECE.length-1, meta/4)]));
        if (meta>=16 && meta<20) return pct(trophyChance(TrophyTableSC.BLADE[Math.min(TrophyTableSC.BLADE.length-1, meta-16)]));
        if (meta>=20 && meta<20+TrophyTableSC.WEAPON.length) return pct(trophyChance(TrophyTableSC.WEAPON[meta-20]));
        return null;
    }

    static String wardenTrophyPct(float share) {
        return pct(Math.max(0.0F, share*SubstrateConfigSC.gearDropMultiplier));
    }

    // ---------------- journals -----------------------------------------------------------

    public static String journalSource(int source) {
        if (source==3) return mobName("sentinel");
        if (source==6) return mobName("breakdownWarden");
        return Lang.tr("sc.manual.world.journals.src."+source);
    }

    public static String journalChance(int source) {
        return source==6 ? Lang.tr("sc.manual.world.journals.firstkill") : pct(JournalSC.chance(source))+"%";
    }

    /** Every source whose pool holds this journal number, with its chance, separated by "; ". */
    public static String journalWhere(int number) {
        final StringBuilder sb=new StringBuilder();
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
        final int[] pool=source>=0 && source<JournalSC.POOLS.length ? JournalSC.POOLS[source] : new int[0];
        for (int i=0; i<pool.length; i++) {
            sb.append(i==0 ? "" : ", ").append(Lang.tr("sc.manual.world.journals.no", Integer.valueOf(pool[i])));
        }
        return sb.toString();
    }

    /** The real item a trophy meta stands for: armour 0-15, blades 16-19, weapons 20-22, EMP guns 23-24. */
    public static ItemStack realOfTrophy(int meta) {
        final ArmorSuit[] suits=ArmorSuit.values();
        if (meta>=0 && meta<16 && meta/4<suits.length) return new ItemStack(ModItems.ARMOR.get(suits[meta/4])[meta%4]);
        final BladeType[] blades=BladeType.values();
        if (meta>=16 && meta-16<blades.length && meta<20) return blade(blades[meta-16]);
        final WeaponType[] weapons=WeaponType.values();
        if (meta>=20 && meta-20<weapons.length && meta<23) return weapon(weapons[meta-20]);
        if (meta!=23 && meta!=24) return null;
        return new ItemStack(ModItems.empGun, 1, meta==24 ? 1 : 0);
    }
}

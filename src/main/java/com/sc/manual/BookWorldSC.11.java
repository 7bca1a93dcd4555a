package com.sc.manual;

import com.sc.block.BlockRuinSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.mob.MobArmorMathSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.TrophyTableSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.ConfigSC;
import com.sc.util.OreEntry;
import com.sc.util.WeaponType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.item.ItemStack;

/**
 * Live values for the world pages of the manual, read from the mod's own classes and config
 * at runtime.
 */
public final class BookWorldSC {

    // ---- loot ------------------------------------------------------------

    /** Names of the combat loot metas, in meta order. */
    public static final String[] LOOT_NAMES = new String[]{
            "shellFirmware", "nanoScrap", "stolenCargo", "quantumScrap", "exoScrap", "naniteDust",
            "shieldCore", "boiledLoop", "inductionThread", "plasmaCondensate", "singularScrap",
            "naturalWafer"};

    /**
     * One line per combat loot meta, with the drop chances and counts read live; the later
     * parts also name who buys them.
     */
    public static String lootLine(int meta) {
        if (meta == 1) return Lang.tr("sc.manual.world.loot.nanoScrap",
                pct(stat("com.sc.mob.MobDropsSC", "SCRAP_CHANCE", 0.40F)));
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
        return Lang.tr("sc.manual.world.loot.shellFirmware");
    }

    /**
     * The first offer that buys this loot for chips, as a suffix for the loot line;
     * empty when no offer buys it.
     */
    static String buyerSuffix(int meta) {
        ItemStack s = loot(meta);
        if (s == null) return "";
        for (TradeOfferSC o : TradeTableSC.all()) {
            if (o.outKind != 0) continue;
            // Only offers that pay out chips.
            if (o.out == null || !o.out.isChips()) continue;
            // The first input has to be this loot, not chips.
            if (o.in == null || o.in.length == 0 || o.in[0] == null) continue;
            if (o.in[0].isChips()) continue;
            if (!o.in[0].matches(s)) continue;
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

    /** Fields that stat() could not read, by class simple name and field name. */
    private static final Set<String> UNRESOLVED = new TreeSet<String>();

    /** TradeOfferSC.OUT_RESTORE, read reflectively; 4 when it cannot be read. */
    static final int OUT_RESTORE = (int) stat("com.sc.settle.trade.TradeOfferSC", "OUT_RESTORE", 4F);

    /**
     * How a trophy piece is restored: the armourer's restore offer when one lists the meta,
     * otherwise the station.
     */
    public static String restoreLine(int meta) {
        if (meta == 24) return Lang.tr("sc.manual.world.restore.line.pe1m", clotName(),
                BookContent.num(1_000_000L));
        if (TrophyTableSC.level(meta) == ArmorSuit.SINGULAR) {
            return Lang.tr("sc.manual.world.restore.line.singular", clotName(), BookContent.num(1_000_000L));
        }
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
        for (TradeOfferSC o : TradeTableSC.offers(NpcKindSC.ARMOURER)) {
            if (o.outKind != OUT_RESTORE || o.in == null || o.in.length == 0) continue;
            for (int m : metasOf(o.in[0])) if (m == meta) return o;
        }
        return null;
    }

    /** The offer's remaining inputs plus the station's EU cost. */
    private static String stationPrice(TradeOfferSC o) {
        String parts = sides(o.in, 1, true);
        String eu = BookContent.num(10_000L) + " EU";
        return parts.isEmpty() ? eu : parts + " + " + eu;
    }

    /** The singular clot's display name, or its translated name when the item is missing. */
    static String clotName() {
        return ModItems.singularClot != null
                ? new ItemStack(ModItems.singularClot).func_82833_r()
                : Lang.tr("item.siliconage.singularClot.name");
    }

    /** Who sells this stack and on what terms, or null when no offer sells it. */
    public static String sellerLine(ItemStack s) {
        TradeOfferSC o = dealFor(s);
        if (o == null) return null;
        return Lang.tr("sc.manual.world.trade.seller", Lang.tr(o.kind.langKey()),
                Integer.valueOf(chipsOf(o)), levelName(o.minLevel), limitText(o));
    }

    /**
     * The first offer whose output is this stack; a map offer matches any settlement map.
     */
    static TradeOfferSC dealFor(ItemStack s) {
        if (s == null || s.func_77973_b() == null) return null;
        for (TradeOfferSC o : TradeTableSC.all()) {
            boolean map = o.outKind == 2;
            boolean hit = map ? s.func_77973_b() == SettlementItemsSC.settlementMap
                    : o.outKind == 0 && o.out != null && o.out.matches(s);
            if (hit) return o;
        }
        return null;
    }

    // ---- terrain -----------------------------------------------------------

    public static final String[] ROCK_NAMES = new String[]{
            "crystallite", "oxideViolet", "oxideBlue", "oxideGold", "oxideGreen",
            "copperTrace", "traceNode", "quartzTurf", "settlementBrick", "monocrystal"};

    public static String rockLine(int meta) {
        return Lang.tr("sc.manual.world.block." + ROCK_NAMES[meta >= 0 && meta < ROCK_NAMES.length ? meta : 0]);
    }

    // ---- bosses ------------------------------------------------------------

    /**
     * The translated name of a mob.
     *
     * @param name the entity name without the namespace
     */
    public static String mobName(String name) {
        return Lang.tr("entity.SiliconAge." + name + ".name");
    }

    // ---- maths -------------------------------------------------------------

    public static List<String> unresolved() {
        synchronized (UNRESOLVED) {
            return new ArrayList<String>(UNRESOLVED);
        }
    }

    /**
     * Reads a public static numeric field reflectively; when that fails the field is recorded
     * in UNRESOLVED and plan is returned.
     */
    static float stat(String cls, String field, float plan) {
        try {
            java.lang.reflect.Field f = Class.forName(cls, true, BookWorldSC.class.getClassLoader())
                    .getField(field);
            Object v = f.get(null);
            if (v instanceof Number) return ((Number) v).floatValue();
        } catch (Throwable ignored) { }
        synchronized (UNRESOLVED) {
            UNRESOLVED.add(cls.substring(cls.lastIndexOf('.') + 1) + "." + field);
        }
        return plan;
    }

    /** A share as a percentage, rounded to one decimal place. */
    public static String pct(float share) {
        return BookContent.number(Math.round(share * 1000.0F) / 10.0F);
    }

    /** Lang names of the trophy metas: armour pieces, blades, weapons and the two pe1 entries. */
    private static String[] trophyKeys() {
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
        return SubstrateBlocksSC.rock == null ? null : new ItemStack(SubstrateBlocksSC.rock, 1, meta);
    }

    private static String rockName(int meta) {
        ItemStack s = rock(meta);
        return s != null ? s.func_82833_r() : Lang.tr("tile.siliconage.substrateRock." + ROCK_NAMES[meta] + ".name");
    }

    private static ItemStack druse() {
        return SubstrateBlocksSC.druse == null ? null : new ItemStack(SubstrateBlocksSC.druse);
    }

    /** The substrate ore block when registered, otherwise the mod's own ore block. */
    private static ItemStack ore(OreEntry ore) {
        return new ItemStack(SubstrateBlocksSC.ore != null ? SubstrateBlocksSC.ore : ModBlocks.oreSC, 1, ore.meta());
    }

    static ItemStack egg(int poolId) {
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
        int p = 0;
        for (int t = 0; t < 4; t++) {
            p += s.material.func_78044_b(t);
        }
        return p;
    }

    /** Total armour points of the four iron pieces. */
    static int ironPoints() {
        int p = 0;
        for (int t = 0; t < 4; t++) {
            p += MobArmorMathSC.ironPoints(t);
        }
        return p;
    }

    private static int empTicks(ArmorSuit s, EmpMode m) {
        return EmpMathSC.durationTicks(s, m, false, 0, false, ConfigSC.empDurationMultiplier);
    }

    /** Seconds for the siphon to drain a full charge, or "-" when it drains nothing. */
    private static String siphonSeconds(ArmorSuit s) {
        double pctPerSecond = EmpMathSC.siphonPctPerSecond(s, false, 0, ConfigSC.empSiphonRateMultiplier);
        return pctPerSecond <= 0.0 ? "-" : String.valueOf(Math.round(100.0 / pctPerSecond));
    }

    static float trophyChance(float base) {
        return TrophyTableSC.chance(base, 0, false, false, SubstrateConfigSC.gearDropMultiplier, 1);
    }

    private static long eu(long base, float mul) {
        return (long) ((double) base * mul);
    }

    private static String dimName(int id) {
        return Lang.trOr("sc.wl.dim." + id, Lang.tr("sc.wl.dim.other", Integer.valueOf(id)));
    }

    static String n(float v) { return BookContent.number(Math.round(v * 10.0F) / 10.0F); }

    static String multiplier(float m) {
        return BookContent.number(Math.round(m * 100.0F) / 100.0F);
    }

    static String sec(int ticks) {
        return n(ticks / 20.0F);
    }

}

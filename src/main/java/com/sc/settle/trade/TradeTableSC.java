/*
 * Defines every NPC trade offer as one fixed table and serves it to callers filtered by caste, by
 * key, or by matching a Salvager input. The table is built the first time it is asked for and only
 * published when every item it names resolves. Until then, callers get an empty list and the next
 * call tries again. The private builders turn stacks into ingredients, with the stack as a
 * one-item sample and the quantity held apart. The same table feeds two checks: boughtAndSold
 * lists items that appear on both sides of trades, and forbiddenOut marks outputs that no trader
 * may hand out.
 */
package com.sc.settle.trade;

import com.sc.emp.EmpModule;
import com.sc.emp.ItemEmpGunSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.item.ItemBladeSC;
import com.sc.item.ItemWeaponSC;
import com.sc.mob.ItemCombatLootSC.LootKind;
import com.sc.mob.MobItemsSC;
import com.sc.mob.TrophyRestoreSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.trade.TradeOfferSC.Ingredient;
import com.sc.util.ArmorSuit;
import com.sc.util.ChipType;
import com.sc.util.Material;
import com.sc.util.SiliconMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

// The trade tables of every NPC kind, built lazily once the required items
// are registered. A table that references an item that doesn't exist is
// dropped WHOLE: no offers are published at all.
public final class TradeTableSC {
    // Technologist — the wafer/material chain.
    public static final String TECH_WAFERS = "techWafers";
    /**
     * Each key is the stable identifier byKey searches for, so keys must stay unique; a duplicate
     * would hide the later offer, because byKey returns the first match in table order.
     */
    public static final String TECH_TRANSISTORS = "techTransistors";
    public static final String TECH_MEMORY = "techMemoryChips";
    public static final String TECH_GAAS = "techGaAs";
    public static final String TECH_CONTROLLERS = "techControllers";
    // Metallurgist — alloy feedstock from the ingot line.
    public static final String MET_GERMANIUM = "metGermanium";
    public static final String MET_NIOBIUM = "metNiobium";
    public static final String MET_TANTALUM = "metTantalum";
    public static final String MET_HAFNIUM = "metHafnium";
    // Gas technician — SC gases.
    public static final String GAS_PTFE = "gasPtfe";
    public static final String GAS_HELIUM = "gasHelium";
    public static final String GAS_DEUTERIUM = "gasDeuterium";
    // Cartographer — glass, capsules, the map.
    public static final String CART_LENSES = "cartLenses";
    public static final String CART_CAPSULE = "cartCapsule";
    public static final String CART_MAP = "cartMap"; // special: no item output
    // Elder.
    public static final String ELDER_PENANCE = "elderPenance";
    public static final String ELDER_CARGO = "elderCargo";
    public static final String ELDER_CRUMB = "elderCrumb";
    // F3 — Power Engineer + Armourer.
    public static final String PE_PARTS = "peParts";
    public static final String PE_CELL = "peCellHV";
    /** Counter key shared by the three charge offers. */
    public static final String PE_CHARGE_COUNTER = "peCharge";
    public static final String PE_HE_LOOP = "peHeLoop";
    public static final String PE_CHARGE_NANO = "peChargeNano";
    public static final String PE_CHARGE_QUANTUM = "peChargeQuantum";
    public static final String PE_CHARGE_EXO = "peChargeExo";
    public static final String ARM_DEFENSE = "armDefenseChip";
    public static final String ARM_CAPACITY = "armModCapacity";
    public static final String ARM_COOLING = "armModCooling";
    public static final String ARM_FOCUS = "armModFocus";
    public static final String ARM_RESTORE_NANO = "armRestoreNano";
    public static final String ARM_RESTORE_QUANTUM = "armRestoreQuantum";
    public static final String ARM_RESTORE_EXO = "armRestoreExo";
    public static final String ARM_RESTORE_ARMS_NANO = "armRestoreArmsNano";
    public static final String ARM_RESTORE_ARMS_QUANTUM = "armRestoreArmsQuantum";
    public static final String ARM_RESTORE_ARMS_EXO = "armRestoreArmsExo";
    public static final String ARM_RESTORE_PE1 = "armRestorePe1";
    // Salvager — combat loot bought for chips.
    public static final String SAL_FIRMWARE = "salFirmware";
    public static final String SAL_NANO_SCRAP = "salNanoScrap";
    public static final String SAL_QUANTUM_SCRAP = "salQuantumScrap";
    public static final String SAL_EXO_SCRAP = "salExoScrap";
    public static final String SAL_NANITE = "salNaniteDust";
    public static final String SAL_TROPHY = "salNanoTrophy";
    public static final String SAL_INDUCTION = "salInductionThread";
    public static final String SAL_PLASMA = "salPlasmaCondensate";
    public static final String GAS_BOILED_LOOP = "gasBoiledLoop";
    public static final String TECH_NATURAL_WAFERS = "techNaturalWafer";
    public static final String SAL_SINGULAR_SCRAP = "salSingularScrap";
    // F5 — finale goods.
    public static final String CART_FINDER = "cartRuinFinder";
    public static final String CART_ARENA_COORDINATOR = "cartArenaCoordinator";
    public static final String ELDER_LITHO_MODULE = "elderLithoModule";
    public static final String ELDER_TUNER_SCHEME = "elderTunerScheme";
    public static final String ARM_MOD_WIDE = "armModWide";
    // F6 — the quartermaster's basic goods.
    public static final String QM_BREAD = "qmBread";
    public static final String QM_LOGS = "qmLogs";
    public static final String QM_COAL = "qmCoal";
    public static final String QM_IRON = "qmIron";
    /** Credit-chips per charge offer: nano, quantum, exo. */
    public static final int[] CHARGE_CHIPS = { 2, 4, 8 };

    /**
     * Published once by build() and never changed afterwards; volatile lets all() read it without
     * locking and still see the fully built list.
     */
    private static volatile List<TradeOfferSC> all;

    private TradeTableSC() {}

    /**
     * All buildable offers for a caste.
     */
    public static List<TradeOfferSC> offers(NpcKindSC kind) {
        // Returns a new mutable list on each call, so callers may change it freely. Before the
        // table can be built, the result is empty for every kind.
        List<TradeOfferSC> out = new ArrayList<TradeOfferSC>();
        for (TradeOfferSC o : all()) {
            if (o.kind == kind) out.add(o);
        }
        return out;
    }

    /**
     * Fast path with no lock once the table is published. Otherwise it falls into the synchronized
     * build(), which may still return an empty, uncached list.
     */
    public static List<TradeOfferSC> all() {
        List<TradeOfferSC> l = all;
        return l != null ? l : build();
    }

    /**
     * By stable key.
     */
    public static TradeOfferSC byKey(String key) {
        // Linear scan in table order. Returns null both for an unknown key and while the table is
        // still unbuilt.
        for (TradeOfferSC o : all()) {
            if (o.key.equals(key)) return o;
        }
        return null;
    }

    /**
     * Double-checked: a second thread that waited on the lock finds all already set and returns it
     * instead of building a duplicate table.
     */
    private static synchronized List<TradeOfferSC> build() {
        if (all != null) return all;
        // Too early — whatever registries are missing may still fill in.
        if (SettlementItemsSC.creditChip == null || ModItems.siliconMaterial == null
                || ModItems.ingot == null) return Collections.emptyList();
        List<TradeOfferSC> l = new ArrayList<TradeOfferSC>();
        // Relationship levels passed as the minimum level of each offer; buildF5 adds a sixth
        // level (honoured) above own.
        int anyone = 1, stranger = 2, acq = 3, partner = 4, own = 5;
        NpcKindSC k;

        // --- Technologist: silicon ladder ---------------------------------
        k = NpcKindSC.TECHNOLOGIST;
        // sale(): the player hands over the goods and receives chips. Here 16 wafers pay 3 chips,
        // at relationship level 1, with a limit of 8.
        l.add(sale(TECH_WAFERS, k, item(silicon(SiliconMaterial.SI_WAFER), 16), 3, anyone, 8));
        l.add(sale(TECH_TRANSISTORS, k, item(silicon(SiliconMaterial.TRANSISTOR), 8), 2, anyone, 8));
        l.add(sale(TECH_NATURAL_WAFERS, k, item(MobItemsSC.loot(LootKind.NATURAL_WAFER, 1), 4), 2, anyone, 8));
        l.add(sale(TECH_MEMORY, k, item(silicon(SiliconMaterial.MEMORY_CHIP), 3), 3, acq, 6));
        // A purchase can take several inputs: 6 chips plus one ordinary wafer buy one GaAs wafer.
        l.add(purchase(TECH_GAAS, k, new Ingredient[] { Ingredient.chips(6), item(silicon(SiliconMaterial.SI_WAFER), 1) },
                item(silicon(SiliconMaterial.GAAS_WAFER), 1), acq, 4));
        l.add(purchase(TECH_CONTROLLERS, k, chipsIn(12),
                item(silicon(SiliconMaterial.CONTROLLER), 2), partner, 2));

        // --- Metallurgist: alloy feedstock off the ingot line --------------
        k = NpcKindSC.METALLURGIST;
        l.add(sale(MET_GERMANIUM, k, Ingredient.ore("ingotGermanium", 6), 2, anyone, 6));
        l.add(sale(MET_NIOBIUM, k, Ingredient.ore("ingotNiobium", 4), 2, anyone, 6));
        // ModItems.ingot is dereferenced with no null check; the guard at the top of build() is
        // what makes this safe to call.
        l.add(purchase(MET_TANTALUM, k, chipsIn(6),
                item(ModItems.ingot.stackOf(Material.TANTALUM), 3), partner, 6));
        l.add(purchase(MET_HAFNIUM, k, chipsIn(10),
                item(ModItems.ingot.stackOf(Material.HAFNIUM), 2), own, 4));

        // --- Gas technician: casing polymer and cryogens -------------------
        k = NpcKindSC.GAS_TECH;
        l.add(sale(GAS_BOILED_LOOP, k,
                item(MobItemsSC.loot(LootKind.BOILED_LOOP, 1), 1), 3, anyone, 6));
        l.add(sale(GAS_PTFE, k, item(component("ptfeSheet"), 6), 2, anyone, 6));
        l.add(purchase(GAS_HELIUM, k, chipsIn(8),
                item(stack(ModItems.liquidHeCell)), acq, 4));
        l.add(purchase(GAS_DEUTERIUM, k, chipsIn(14),
                item(stack(ModItems.deuteriumCell)), partner, 2));

        // --- Cartographer: glass, and everything the map needs ------------
        k = NpcKindSC.CARTOGRAPHER;
        l.add(sale(CART_LENSES, k, item(component("lens"), 6), 1, anyone, 6));
        l.add(purchase(CART_CAPSULE, k, chipsIn(8),
                item(SettlementItemsSC.capsules(1)), stranger, 2));
        // No item output.
        l.add(new TradeOfferSC(CART_MAP, k, chipsIn(3), null, 2, 0, acq, 4, false, 1));
        l.add(purchase(CART_FINDER, k,
                new Ingredient[] { Ingredient.chips(10), item(component("focusLens"), 1) },
                item(stack(RelicItemsSC.ruinFinder)), partner, 1));

        // --- Elder ---------------------------------------------------------
        k = NpcKindSC.ELDER;
        // The Elder offers pass a null output. complete() accepts that only when outKind is
        // nonzero, so these entries depend on the constructor argument that sale() and purchase()
        // leave at 0.
        l.add(new TradeOfferSC(ELDER_PENANCE, k, chipsIn(16), null, 1, 50, 1, 1, true, 1));
        l.add(new TradeOfferSC(ELDER_CARGO, k,
                new Ingredient[] { item(MobItemsSC.loot(LootKind.STOLEN_CARGO, 1)) },
                null, 1, 15, 1, 8, false, 1));
        l.add(new TradeOfferSC(ELDER_CRUMB, k, chipsIn(64),
                item(stack(ModItems.singularCrumb)), 0, 0, 6, 1, true, 7));

        // --- F3: Power Engineer and Armourer ------------------------------
        buildF3(l, anyone, acq, partner, own);

        // --- F5: finale goods ----------------------------------------------
        buildF5(l, acq, own);

        // --- F6: quartermaster ---------------------------------------------
        buildF6(l, anyone);

        // Never ship a half-table: a missing item empties every table.
        for (TradeOfferSC o : l) {
            // One unresolved ingredient or output anywhere returns an empty list without caching
            // it. Every caste then sees no offers until a later call succeeds.
            if (!complete(o)) return Collections.emptyList();
        }
        // Wrapped read-only so no caller can alter the shared published table.
        all = Collections.unmodifiableList(l);
        return all;
    }

    /**
     * Adds the Power Engineer, Armourer and Salvager tables, appended after the core castes. That
     * order decides which offer byKey and salvagerSale find first.
     */
    private static void buildF3(List<TradeOfferSC> l, int anyone, int acq, int partner, int own) {
        NpcKindSC k;
        k = NpcKindSC.POWER_ENGINEER;
        // Reverse of a sale: capacitors and resistors go in and a single chip comes out, built
        // directly because sale() only takes one ingredient.
        l.add(new TradeOfferSC(PE_PARTS, k, new Ingredient[] { item(component("capacitor"), 4),
                item(component("resistor"), 2) }, Ingredient.chips(1), 0, 0, anyone, 8, false, 1));
        l.add(purchase(PE_CELL, k, chipsIn(9),
                item(component("energyCellHV"), 1), partner, 3));
        l.add(new TradeOfferSC(PE_HE_LOOP, k, new Ingredient[] { Ingredient.chips(20),
                item(component("nb3SnCoil"), 1) }, item(component("heLoopModule"), 1), 0, 0, own, 1, true, 7));
        // One per suit, each priced on its own.
        String[] charges = { PE_CHARGE_NANO, PE_CHARGE_QUANTUM, PE_CHARGE_EXO };
        ArmorSuit[] suits = { ArmorSuit.NANO, ArmorSuit.QUANTUM, ArmorSuit.EXO };
        // The three arrays are indexed in step, so index 1 pairs PE_CHARGE_QUANTUM with
        // ArmorSuit.QUANTUM and CHARGE_CHIPS[1] = 4 chips. All three pass PE_CHARGE_COUNTER so
        // they share one counter.
        for (int i = 0; i < charges.length; i++) {
            l.add(new TradeOfferSC(charges[i], k, new Ingredient[] {
                    Ingredient.piece(suits[i]), Ingredient.chips(CHARGE_CHIPS[i]) }, null,
                    3, 0, acq, 4, false, 1, PE_CHARGE_COUNTER));
        }
        k = NpcKindSC.ARMOURER;
        // armorChip is checked inline; when it is null, item(null, 1) yields an empty ingredient
        // that complete() rejects later.
        l.add(new TradeOfferSC(ARM_DEFENSE, k, new Ingredient[] { Ingredient.chips(12),
                item(silicon(SiliconMaterial.CONTROLLER), 2) },
                item(ModItems.armorChip == null ? null
                        : ModItems.armorChip.stackOf(ChipType.DEFENSE, 1), 1), 0, 0, partner, 1, true, 1));
        l.add(new TradeOfferSC(ARM_CAPACITY, k, new Ingredient[] { Ingredient.chips(16),
                item(component("tantalumCapacitor"), 4) }, item(module(EmpModule.CAPACITY), 1), 0, 0, partner, 1,
                true, 1));
        l.add(new TradeOfferSC(ARM_COOLING, k, new Ingredient[] { Ingredient.chips(16),
                item(silicon(SiliconMaterial.TRANSISTOR), 2) }, item(module(EmpModule.COOLING), 1), 0, 0, partner, 1,
                true, 1));
        l.add(new TradeOfferSC(ARM_FOCUS, k, new Ingredient[] { Ingredient.chips(24),
                item(component("focusLens"), 2) }, item(module(EmpModule.FOCUS), 1), 0, 0, own, 1, true, 7));
        // One per tier: pieces, then arms, then the single PE restore.
        String[] pieces = { ARM_RESTORE_NANO, ARM_RESTORE_QUANTUM, ARM_RESTORE_EXO };
        String[] arms = { ARM_RESTORE_ARMS_NANO, ARM_RESTORE_ARMS_QUANTUM, ARM_RESTORE_ARMS_EXO };
        // Group 0 (pieces) and group 1 (arms) each get one restore per tier t = 0..2. Group 2 only
        // gets the EXO tier, passed by ordinal.
        for (int t = 0; t < pieces.length; t++) l.add(restore(pieces[t], 0, t));
        for (int t = 0; t < arms.length; t++) l.add(restore(arms[t], 1, t));
        l.add(restore(ARM_RESTORE_PE1, 2, ArmorSuit.EXO.ordinal()));
        k = NpcKindSC.SALVAGER;
        // Salvager sales are also what salvagerSale searches, so each input here decides which
        // loose stack the Salvager will buy.
        l.add(sale(SAL_FIRMWARE, k, item(MobItemsSC.loot(LootKind.SHELL_FIRMWARE, 1), 3), 1, anyone, 16));
        l.add(sale(SAL_NANO_SCRAP, k, item(MobItemsSC.loot(LootKind.NANO_SCRAP, 1), 8), 2, anyone, 8));
        l.add(sale(SAL_QUANTUM_SCRAP, k, item(MobItemsSC.loot(LootKind.QUANTUM_SCRAP, 1), 6), 3, anyone, 8));
        l.add(sale(SAL_EXO_SCRAP, k, item(MobItemsSC.loot(LootKind.EXO_SCRAP, 1), 4), 5, anyone, 8));
        l.add(sale(SAL_SINGULAR_SCRAP, k, item(MobItemsSC.loot(LootKind.SINGULAR_SCRAP, 1), 2), 8, anyone, 8));
        l.add(sale(SAL_NANITE, k, item(MobItemsSC.loot(LootKind.NANITE_DUST, 1), 16), 1, anyone, 8));
        // Takes trophies of group 0 at the NANO tier, the same meta set the nano piece restore
        // consumes.
        l.add(sale(SAL_TROPHY, k, Ingredient.trophies(TrophyRestoreSC.metas(0, ArmorSuit.NANO.ordinal())), 6, anyone, 4));
        l.add(sale(SAL_INDUCTION, k, item(MobItemsSC.loot(LootKind.INDUCTION_THREAD, 1), 4), 2, anyone, 8));
        l.add(sale(SAL_PLASMA, k, item(MobItemsSC.loot(LootKind.PLASMA_CONDENSATE, 1), 2), 3, anyone, 8));
    }

    private static void buildF5(List<TradeOfferSC> l, int acq, int own) {
        NpcKindSC k;
        // Level 6 sits one above own (5), so these offers need the highest relationship in the
        // table.
        final int honoured = 6;

        // One crumb sample serves both offers below. item() normalises it to size one and carries
        // the wanted quantity (1 or 3) separately.
        ItemStack crumb = stack(ModItems.singularCrumb);
        k = NpcKindSC.CARTOGRAPHER;
        l.add(purchase(CART_ARENA_COORDINATOR, k,
                new Ingredient[] { Ingredient.chips(16), item(crumb, 1) },
                item(FinaleItemsSC.arenaCoordinator(1)), honoured, 1));

        k = NpcKindSC.ELDER;
        // The very large limit used here and by the restore offers acts as an effectively
        // unlimited trade count.
        l.add(new TradeOfferSC(ELDER_LITHO_MODULE, k, new Ingredient[] {
                item(RelicItemsSC.relic(4, 1), 1), Ingredient.chips(48) },
                item(FinaleItemsSC.lithoModule(1)), 0, 0, own, 1000000, false, 1));

        l.add(purchase(ELDER_TUNER_SCHEME, k,
                new Ingredient[] { item(crumb, 3), Ingredient.chips(32) },
                item(FinaleItemsSC.paintScheme(1, 1)), honoured, 1));

        k = NpcKindSC.ARMOURER;
        l.add(purchase(ARM_MOD_WIDE, k,
                new Ingredient[] { Ingredient.chips(24), item(silicon(SiliconMaterial.CONTROLLER), 2) },
                item(module(EmpModule.WIDE), 1), acq, 1));
    }

    private static void buildF6(List<TradeOfferSC> l, int anyone) {
        NpcKindSC k = NpcKindSC.QUARTERMASTER;
        // Built from a vanilla item constant; 16 of it sell for 1 chip.
        l.add(sale(QM_BREAD, k, item(new ItemStack(Items.field_151025_P), 16), 1, anyone, 4));
        l.add(sale(QM_LOGS, k, Ingredient.ore("logWood", 32), 1, anyone, 4));
        l.add(sale(QM_COAL, k, item(new ItemStack(Items.field_151044_h, 1, 0), 16), 1, anyone, 4));
        l.add(sale(QM_IRON, k, Ingredient.ore("ingotIron", 8), 2, anyone, 3));
    }

    /**
     * Assembles one Armourer restore: the inputs are the trophy set, then the chip price, then the
     * tier's extra parts in the order TrophyRestoreSC gives them.
     */
    private static TradeOfferSC restore(String key, int group, int tier) {
        Ingredient[] parts = TrophyRestoreSC.parts(group, tier);
        // With no parts defined, an empty part stands in; complete() rejects it.
        if (parts == null) parts = new Ingredient[] { Ingredient.of(null, 1) };
        // Two fixed slots come first, so a tier with three parts gives an array of 5.
        Ingredient[] in = new Ingredient[2 + parts.length];
        in[0] = Ingredient.trophies(TrophyRestoreSC.metas(group, tier));
        // The price is clamped to at least 1, so a table value of 0 still costs one chip.
        in[1] = Ingredient.chips(Math.max(1, TrophyRestoreSC.armourerChips(group, tier)));
        System.arraycopy(parts, 0, in, 2, parts.length);
        // The relationship level is taken per group and tier from TrophyRestoreSC rather than from
        // the named level constants.
        return new TradeOfferSC(key, NpcKindSC.ARMOURER, in, null, 4, 0,
                TrophyRestoreSC.armourerLevel(group, tier), 1000000, false, 1);
    }

    /** True when every ingredient and the item output resolve to real items. */
    private static boolean complete(TradeOfferSC o) {
        // Rejects a null ingredient, a plain ingredient with neither a stack nor an ore name, a
        // stack whose item is null, and an any-of ingredient with no choices left.
        for (Ingredient i : o.in) {
            if (i == null || (!i.any() && (i.stack == null && i.ore == null
                    || i.stack != null && i.stack.func_77973_b() == null)) || (i.any() && i.choices().isEmpty())) return false;
        }
        // A nonzero outKind needs no item output, as CART_MAP does; otherwise the output must hold
        // a stack with a real item.
        return o.outKind != 0
                || (o.out != null && o.out.stack != null && o.out.stack.func_77973_b() != null);
    }

    // =====================================================================
    // Builders
    // =====================================================================

    private static TradeOfferSC sale(String key, NpcKindSC kind, Ingredient goods, int chips, int level, int limit) {
        // Fixes the offer to exactly one input and a chip output, with the remaining constructor
        // arguments left at their defaults.
        return new TradeOfferSC(key, kind, new Ingredient[] { goods }, Ingredient.chips(chips), 0, 0, level, limit,
                false, 1);
    }

    /**
     * Same defaults as sale(), but with caller-chosen inputs and output.
     */
    private static TradeOfferSC purchase(String key, NpcKindSC kind, Ingredient[] in, Ingredient out, int level, int limit) {
        return new TradeOfferSC(key, kind, in, out, 0, 0, level, limit, false, 1);
    }

    /**
     * Wraps a bare chip price as the single input of a purchase.
     */
    private static Ingredient[] chipsIn(int n) {
        return new Ingredient[] { Ingredient.chips(n) };
    }

    private static Ingredient item(ItemStack s) {
        // Takes the quantity from the stack's own size; a null stack gets count 1 and becomes an
        // empty ingredient that complete() rejects.
        return item(s, s == null ? 1 : s.field_77994_a);
    }

    private static Ingredient item(ItemStack s, int count) {
        // Normalise the description: `count` is the quantity, the stack is a sample.
        ItemStack one = s == null ? null : s.func_77946_l();
        if (one != null) one.field_77994_a = 1;
        return Ingredient.of(one, count);
    }

    private static ItemStack silicon(SiliconMaterial m) {
        // No null check; callers rely on the siliconMaterial guard at the top of build().
        return ModItems.siliconMaterial.stackOf(m);
    }

    private static ItemStack component(String name) {
        // A component name that does not resolve yields null, which complete() turns into an empty
        // table.
        Item i = ModItems.component(name);
        return i == null ? null : new ItemStack(i);
    }

    private static ItemStack stack(Item i) {
        return i == null ? null : new ItemStack(i);
    }

    private static ItemStack module(EmpModule m) {
        // A null module registry gives a null stack, so every module offer fails complete()
        // together.
        return ModItems.empModule == null ? null : ModItems.empModule.stackOf(m);
    }

    // =====================================================================
    // Salvager — buys your common junk
    // =====================================================================

    /**
     * The Salvager offer that pays for a stack, or null.
     */
    public static TradeOfferSC salvagerSale(ItemStack s) {
        // A null stack or a stack with no item never matches.
        if (s == null || s.func_77973_b() == null) return null;
        // Filters through offers(), so the result is null until the table is built.
        for (TradeOfferSC o : offers(NpcKindSC.SALVAGER)) {
            // Only single-input sell offers count. The first match in table order wins, so an
            // input that two offers both match resolves to the earlier one.
            if (o.sell() && o.in.length == 1 && o.in[0] != null && o.in[0].matches(s)) return o;
        }
        return null;
    }

    // =====================================================================
    // Invariants
    // =====================================================================

    /**
     * Display names of items that one offer takes in and another hands out.
     * Service offers are skipped.
     */
    public static List<String> boughtAndSold() {
        // Collects non-chip inputs of every non-buy offer and non-chip item outputs, skipping
        // service offers entirely.
        List<Ingredient> bought = new ArrayList<Ingredient>(), sold = new ArrayList<Ingredient>();
        for (TradeOfferSC o : all()) {
            if (o.service()) continue;
            if (!o.buy()) {
                for (Ingredient i : o.in) if (i != null && !i.isChips()) bought.add(i);
            }
            // Only offers with outKind 0 have an item output to compare.
            if (o.outKind == 0 && o.out != null && !o.out.isChips()) sold.add(o.out);
        }
        List<String> both = new ArrayList<String>();
        // Checks every bought ingredient against every sold one, and every choice of the bought
        // side. One item can therefore appear several times in the result, once per matching
        // bought, sold and choice combination.
        for (Ingredient b : bought) {
            for (Ingredient o : sold) {
                ItemStack os = o.display();
                for (ItemStack bs : b.choices()) {
                    // Match either way round.
                    if (bs != null && os != null && (b.matches(os) || o.matches(bs))) {
                        // Records the display name of the bought choice, not of the sold item.
                        both.add(bs.func_82833_r());
                    }
                }
            }
        }
        return both;
    }

    /**
     * Never SOLD: progression outputs that must be obtained in the world,
     * not from a trader.
     */
    public static boolean forbiddenOut(ItemStack s) {
        // Null stacks and itemless stacks are never forbidden.
        if (s == null || s.func_77973_b() == null) return false;
        Item i = s.func_77973_b();
        // Any armour, blade, weapon or EMP gun is forbidden by class, alongside a fixed set of
        // named items compared by identity.
        if (i instanceof ItemArmor
                || i instanceof ItemBladeSC
                || i instanceof ItemWeaponSC
                || i instanceof ItemEmpGunSC
                || i == ModItems.singularClot
                || i == ModItems.bridgeRemote || i == ModItems.coordinator
                || i == ModItems.bridgeLinkModule
                || i == ModItems.component("fusionCore")) {
            return true;
        }
        // Items that place one of the listed blocks are also forbidden; items with no block fall
        // through to false.
        Block b = Block.func_149634_a(i);
        return b != null && (b == ModBlocks.bridge || b == ModBlocks.generatorSC
                || b == ModBlocks.generatorSC2 || b == ModBlocks.tokamakCoil
                || b == ModBlocks.gravityCoil || b == ModBlocks.gravStabiliser);
    }
}

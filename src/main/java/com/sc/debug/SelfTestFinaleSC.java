package com.sc.debug;

import com.sc.arena.ArenaBlocksSC;
import com.sc.block.BlockDockSC;
import com.sc.block.BlockSettlementDecorSC;
import com.sc.block.BlockShowcaseSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.manual.BookWorldSC;
import com.sc.mob.MobItemsSC;
import com.sc.ruin.CampBlocksSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.util.OreEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** The finale's part the other packs count on: its handbook articles and the dimension's stacks. */
final class SelfTestFinaleSC {

    /** The WORLD articles of Ф5. */
    static final String[] ARTICLES = BookWorldSC.F5_ARTICLES;

    private SelfTestFinaleSC() {}

    /** A new list of every registered block and item stack of the dimension, each of which G must open in a WORLD article. */
    static List<ItemStack> dimensionStacks() {
        // The add helpers drop every block or item that is not registered, so the list is shorter
        // rather than holding empty stacks.
        List<ItemStack> out = new ArrayList<>();
        // the rock, the ore, the druse
        for (int m = 0; m < SubstrateBlocksSC.ROCK_NAMES.length; m++) add(out, SubstrateBlocksSC.rock, m);
        add(out, SubstrateBlocksSC.ore, OreEntry.TANTALITE.meta());
        add(out, SubstrateBlocksSC.druse, 0);
        // the settlement's blocks and items
        add(out, SettlementBlocksSC.core, 0);
        for (int m = 0; m < BlockShowcaseSC.NAMES.length; m++) add(out, SettlementBlocksSC.showcase, m);
        // showcase2 takes metas 0 to 6, a fixed count rather than one read from a names array.
        for (int m = 0; m < 7; m++) add(out, SettlementBlocksSC.showcase2, m);
        for (int m = 0; m < BlockDockSC.NAMES.length; m++) add(out, SettlementBlocksSC.dock, m);
        for (int m = 0; m < BlockSettlementDecorSC.NAMES.length; m++) add(out, SettlementBlocksSC.decor, m);
        add(out, SettlementBlocksSC.glass, 0);
        for (Item i : new Item[] {SettlementItemsSC.creditChip, SettlementItemsSC.returnCapsule,
            SettlementItemsSC.settlementMap}) {
            if (i != null) out.add(new ItemStack(i));
        }
        // the eggs, the loot, a trophy, the ruins
        for (int m = 0; m <= 22; m++) add(out, MobItemsSC.spawnEgg, m);
        for (int m = 0; m < BookWorldSC.LOOT_NAMES.length; m++) add(out, MobItemsSC.combatLoot, m);
        add(out, MobItemsSC.trophy, 16);
        // Inclusive bound: every ruin meta up to and including the burnt coil.
        for (int m = 0; m <= BookWorldSC.RUIN_BURNT_COIL; m++) add(out, RuinBlocksSC.ruin, m);
        // the wild blocks, the camps, the relics
        for (int m = 0; m < SubstrateWildBlocksSC.GLASS_NAMES.length; m++) add(out, SubstrateWildBlocksSC.glass, m);
        for (int m = 0; m < SubstrateWildBlocksSC.FLORA_NAMES.length; m++) add(out, SubstrateWildBlocksSC.flora, m);
        for (int m = 0; m < SubstrateWildBlocksSC.VENT_NAMES.length; m++) add(out, SubstrateWildBlocksSC.vent, m);
        add(out, CampBlocksSC.stolenField, 0);
        for (int m = 0; m < CampBlocksSC.CAMP_NAMES.length; m++) add(out, CampBlocksSC.camp, m);
        // Relic kinds 0 to 4, one of each.
        for (int m = 0; m <= 4; m++) add(out, RelicItemsSC.relic(m, 1));
        if (RelicItemsSC.ruinFinder != null) out.add(new ItemStack(RelicItemsSC.ruinFinder));
        // the arena, the coordinator, the journals, the module, the record, the paint schemes
        for (int m = 0; m < ArenaBlocksSC.NAMES.length; m++) add(out, ArenaBlocksSC.stack(m, 1));
        add(out, FinaleItemsSC.arenaCoordinator(1));
        // Journals are numbered from 1 to JOURNALS inclusive.
        for (int n = 1; n <= FinaleItemsSC.JOURNALS; n++) add(out, FinaleItemsSC.journal(n));
        add(out, FinaleItemsSC.lithoModule(1));
        add(out, FinaleItemsSC.navRecord(1));
        add(out, FinaleItemsSC.paintScheme(0, 1));
        add(out, FinaleItemsSC.paintScheme(1, 1));
        return out;
    }

    private static void add(List<ItemStack> out, Block b, int meta) {
        // A block with no item form cannot become a stack, so it is left out.
        if (b != null && Item.func_150898_a(b) != null) out.add(new ItemStack(b, 1, meta));
    }

    private static void add(List<ItemStack> out, Item i, int meta) {
        if (i != null) out.add(new ItemStack(i, 1, meta));
    }

    private static void add(List<ItemStack> out, ItemStack s) {
        // A factory result may be null or hold no item when its item was not registered, and such
        // results are skipped.
        if (s != null && s.func_77973_b() != null) out.add(s);
    }
}

package com.sc.finale;

import com.sc.arena.ItemArenaCoordinatorSC;
import com.sc.lore.JournalSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** The finale's items: the twelve Journals, the Arena Coordinator, the paint schemes, the module, the record. */
public final class FinaleItemsSC {
    /** Journals there are, numbered 1..JOURNALS. */
    public static final int JOURNALS = 12;
    public static Item journal, arenaCoordinator, paintScheme, lithoModule, navRecord;

    private FinaleItemsSC() {}

    /** Creates and registers the items (preInit, after ModItems). */
    public static void init() {
        String[] numbers = new String[JOURNALS];
        for (int i = 0; i < numbers.length; i++) numbers[i] = String.valueOf(JournalSC.numberOf(i));
        journal = new ItemFinaleSC("journal", numbers);
        GameRegistry.registerItem(journal, "journalSC");
        arenaCoordinator = new ItemArenaCoordinatorSC();
        GameRegistry.registerItem(arenaCoordinator, "arenaCoordinator");
        paintScheme = new ItemFinaleSC("paintScheme", FinaleRulesSC.PAINT_NAMES);
        GameRegistry.registerItem(paintScheme, "paintScheme");
        lithoModule = new ItemFinaleSC("lithoModule", null);
        GameRegistry.registerItem(lithoModule, "lithoModule");
        navRecord = new ItemFinaleSC("navRecord", null);
        GameRegistry.registerItem(navRecord, "navRecord");
    }

    /** Journal number n (1..12), or null for 0 (a roll that gave none) or before init. */
    public static ItemStack journal(int n) {
        return journal == null || n < 1 || n > JOURNALS ? null
                : new ItemStack(journal, 1, JournalSC.metaOf(n));
    }

    public static ItemStack arenaCoordinator(int n) {
        return arenaCoordinator == null ? null : new ItemStack(arenaCoordinator, n);
    }

    public static ItemStack lithoModule(int n) {
        return lithoModule == null ? null : new ItemStack(lithoModule, n);
    }

    public static ItemStack navRecord(int n) {
        return navRecord == null ? null : new ItemStack(navRecord, n);
    }

    /** Paint scheme meta (0 = L, 1 = M), n of them. */
    public static ItemStack paintScheme(int meta, int n) {
        return paintScheme == null ? null : new ItemStack(paintScheme, n, meta);
    }
}

/*
 * Holds the relic and ruin-finder item singletons, which stay null until init creates and
 * registers them, and builds relic stacks on request.
 */
package com.sc.ruin;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Silicon-Age relic items: the relic and the ruin finder.
 */
public final class RelicItemsSC {

    public static Item relic;
    public static Item ruinFinder;

    private RelicItemsSC() {}

    public static void init() {
        relic = new ItemRelicSC();
        GameRegistry.registerItem(relic, "relicSC");

        ruinFinder = new ItemRuinFinderSC();
        GameRegistry.registerItem(ruinFinder, "ruinFinder");
    }

    public static ItemStack relic(int meta, int n) {
        // Returns null until init has run; n is the stack size and meta the damage value.
        return relic == null ? null : new ItemStack(relic, n, meta);
    }
}

package com.sc.embassy;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Registers the embassy items: the {@link ItemEmbassyFinderSC} finder.
 */
public final class EmbassyItemsSC {

    public static Item finder;

    private EmbassyItemsSC() {
    }

    public static void init() {
        finder = new ItemEmbassyFinderSC();
        GameRegistry.registerItem(finder, "embassyFinder");
    }

    /** A stack of {@code n} finders, or null before the item is registered. */
    public static ItemStack finder(int n) {
        // Callers must handle null if they call this before init().
        return finder == null ? null : new ItemStack(finder, n, 0);
    }
}

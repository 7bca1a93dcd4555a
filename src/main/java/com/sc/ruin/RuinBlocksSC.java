/*
 * Keeps the single ruin block, registered by init together with its own item class, and makes
 * stacks of it.
 */
package com.sc.ruin;

import com.sc.block.BlockRuinSC;
import com.sc.block.ItemBlockRuinSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

/**
 * Silicon-Age ruin blocks.
 */
public final class RuinBlocksSC {

    /** Null until init() runs; {@link #stack} then returns null. */
    public static Block ruin;

    private RuinBlocksSC() {}

    public static void init() {
        ruin = new BlockRuinSC();
        // The item class given here is used for the block's item form.
        GameRegistry.registerBlock(ruin, ItemBlockRuinSC.class, "ruinSC");
    }

    public static ItemStack stack(int meta, int n) {
        return ruin == null ? null : new ItemStack(ruin, n, meta);
    }
}

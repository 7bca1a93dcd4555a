/*
 * Builds the embassy ring block and registers it with the game registry, together with its item
 * block class and the ring's tile entity class.
 */
package com.sc.embassy;

import com.sc.block.BlockEmbassyRingSC;
import com.sc.block.ItemBlockEmbassyRingSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;

/**
 * Registers the embassy blocks: the {@link BlockEmbassyRingSC} ring and its tile entity.
 */
public final class EmbassyBlocksSC {

    /**
     * Holds the ring block created by init; stays null until init runs.
     */
    public static Block ring;

    private EmbassyBlocksSC() {
    }

    public static void init() {
        ring = new BlockEmbassyRingSC();
        GameRegistry.registerBlock(ring, ItemBlockEmbassyRingSC.class, "embassyRingSC");
        GameRegistry.registerTileEntity(
            TileEntityEmbassyRingSC.class, "SiliconAge.embassyRing");
    }
}

package com.sc.settle;

import com.sc.block.BlockDockSC;
import com.sc.block.BlockSettlementCoreSC;
import com.sc.block.BlockSettlementDecorSC;
import com.sc.block.BlockShowcase2SC;
import com.sc.block.BlockShowcaseSC;
import com.sc.block.ItemBlockDockSC;
import com.sc.block.ItemBlockSettlementCoreSC;
import com.sc.block.ItemBlockSettlementDecorSC;
import com.sc.block.ItemBlockShowcase2SC;
import com.sc.block.ItemBlockShowcaseSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.tileentity.TileEntityShowcaseSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;

/**
 * The settle sub-game's blocks: the settlement core, the showcases, the dock, the decorative trim
 * and its glass.
 */
public final class SettlementBlocksSC {

    public static Block core;
    public static Block showcase;
    public static Block dock;
    public static Block decor;
    /** The glass variant of the settlement trim ({@link BlockSettlementDecorSC.Glass}). */
    public static Block glass;

    private SettlementBlocksSC() {}

    /**
     * The registry names and tile entity ids identify these blocks in saved worlds, so renaming
     * them loses placed blocks. Run this before the stack helpers, trim or unbreakable are used.
     */
    public static void init() {

        core = new BlockSettlementCoreSC();
        GameRegistry.registerBlock(core, ItemBlockSettlementCoreSC.class, "settlementCore");
        GameRegistry.registerTileEntity(TileEntitySettlementCoreSC.class, "SiliconAge.settlementCore");

        showcase = new BlockShowcaseSC();
        GameRegistry.registerBlock(showcase, ItemBlockShowcaseSC.class, "showcaseSC");
        GameRegistry.registerTileEntity(TileEntityShowcaseSC.class, "SiliconAge.showcase");

        dock = new BlockDockSC();
        GameRegistry.registerBlock(dock, ItemBlockDockSC.class, "dockSC");

        decor = new BlockSettlementDecorSC();
        GameRegistry.registerBlock(decor, ItemBlockSettlementDecorSC.class, "settlementDecor");

        glass = new BlockSettlementDecorSC.Glass();
        // The glass uses the same item block class as the trim.
        GameRegistry.registerBlock(glass, ItemBlockSettlementDecorSC.class, "settlementGlass");


        showcase2 = new BlockShowcase2SC();
        GameRegistry.registerBlock(showcase2, ItemBlockShowcase2SC.class, "showcase2SC");
    }

    /**
     * A single stack of one variant of the second showcase block.
     */
    public static net.minecraft.item.ItemStack showcase2Stack(final int meta) {
        return new net.minecraft.item.ItemStack(showcase2, 1, meta);
    }

    // The second showcase block.
    public static Block showcase2;

    /** A single showcase of one variant. */
    public static net.minecraft.item.ItemStack showcaseStack(final int meta) {
        return new net.minecraft.item.ItemStack(showcase, 1, meta);
    }

    /** The settlement trim block for a material (meta 0 if the material has none), or null before init. */
    public static net.minecraft.item.ItemStack trim(final com.sc.util.Material tier) {
        // A negative meta means the material has no trim of its own; for example, -1 falls back to
        // meta 0.
        final int meta = BlockSettlementDecorSC.metaOf(tier);
        return decor == null ? null
                : new net.minecraft.item.ItemStack(decor, 1, meta >= 0 ? meta : 0);
    }

    /** Whether {@code b} is one of the settle sub-game's own blocks. */
    public static boolean unbreakable(final net.minecraft.block.Block b) {
        // Before init every field is null, so any non-null block gives false.
        return b != null && (b == core || b == showcase || b == dock || b == decor || b == glass
                || b == showcase2);
    }
}

/*
 * Registers the mod's blocks and tile entities in one guarded init call. It runs ModFluids.init
 * first, then creates each block and registers it with its item-block class through reg, then
 * registers the tile classes under "SiliconAge."-prefixed ids. Machines and generators are each
 * split over two blocks built with offsets 0 and 16. generatorStack and generatorTypeOf convert
 * between a GeneratorType ordinal and a block-and-meta pair. Every static field here stays null,
 * and both helpers return null, until init has run.
 */
package com.sc.init;

import com.sc.block.BlockArmorStationSC;
import com.sc.block.BlockBridgeSC;
import com.sc.block.BlockChargePadSC;
import com.sc.block.BlockConduitSC;
import com.sc.block.BlockEnergyStorageSC;
import com.sc.block.BlockFieldGeneratorSC;
import com.sc.block.BlockGeneratorSC;
import com.sc.block.BlockGravStabiliserSC;
import com.sc.block.BlockGravityCoilSC;
import com.sc.block.BlockLeadSC;
import com.sc.block.BlockLightSC;
import com.sc.block.BlockMachineSC;
import com.sc.block.BlockMetalSC;
import com.sc.block.BlockOreSC;
import com.sc.block.BlockShowerSC;
import com.sc.block.BlockSingularStationSC;
import com.sc.block.BlockTankSC;
import com.sc.block.BlockTokamakCoilSC;
import com.sc.block.BlockTransformerSC;
import com.sc.block.ItemBlockPipeSC;
import com.sc.block.ItemBlockTokamakCoilSC;
import com.sc.block.ItemBlockTransformerSC;
import com.sc.block.ItemBlockTubeSC;
import com.sc.conduit.ConduitKind;
import com.sc.energy.GeneratorType;
import com.sc.tileentity.TileEntityArmorStationSC;
import com.sc.tileentity.TileEntityBridgeCapacitorSC;
import com.sc.tileentity.TileEntityCableSC;
import com.sc.tileentity.TileEntityConduitBundleSC;
import com.sc.tileentity.TileEntityEnergyConverterRfSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.tileentity.TileEntityGeneratorSC;
import com.sc.tileentity.TileEntityGravStabiliserSC;
import com.sc.tileentity.TileEntitySingularStationSC;
import com.sc.tileentity.TileEntityTankSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** The mod's own blocks and their tile entities; {@link #init()} registers them in preInit (after ModFluids). */
public final class ModBlocks {
    public static Block oreSC, metalBlock, tankSC, bridge, armorStation, singularStation, chargePadSC, shower;
    public static Block energyStorageSC, transformerSC, fieldGeneratorSC, tokamakCoil, leadBlock, leadGlass;
    public static Block gravityCoil, gravStabiliser, cableSC, pipeSC, tubeSC, lightSC;
    /** Machine and generator types 0-15 are on the first block, the rest on the second. */
    public static BlockMachineSC machineSC, machineSC2;
    public static BlockGeneratorSC generatorSC, generatorSC2;

    private ModBlocks() {}

    public static void init() {
        // oreSC is the first block assigned, so once it is set init returns at once and nothing is
        // registered twice.
        if (oreSC != null) return;
        ModFluids.init();
        oreSC = reg(new BlockOreSC(), ItemBlockMetaSC.class, "oreSC");
        metalBlock = reg(new BlockMetalSC(), ItemBlockMetaSC.class, "metalBlock");
        // The second block's offset of 16 makes its meta 0 stand for type 16, matching the split
        // in the field comment above.
        machineSC = reg(new BlockMachineSC(0), ItemBlockMetaSC.class, "machineSC");
        machineSC2 = reg(new BlockMachineSC(16), ItemBlockMetaSC.class, "machineSC2");
        generatorSC = reg(new BlockGeneratorSC(0), ItemBlockMetaSC.class, "generatorSC");
        generatorSC2 = reg(new BlockGeneratorSC(16), ItemBlockMetaSC.class, "generatorSC2");
        // Blocks with no subtypes use the plain ItemBlock, while ItemBlockMetaSC and the custom
        // item blocks name each meta.
        tankSC = reg(new BlockTankSC(), ItemBlock.class, "tankSC");
        bridge = reg(new BlockBridgeSC(), ItemBlockMetaSC.class, "bridge");
        armorStation = reg(new BlockArmorStationSC(), ItemBlock.class, "armorStation");
        singularStation = reg(new BlockSingularStationSC(), ItemBlock.class, "singularStation");
        chargePadSC = reg(new BlockChargePadSC(), ItemBlockMetaSC.class, "chargePadSC");
        shower = reg(new BlockShowerSC(), ItemBlock.class, "shower");
        energyStorageSC = reg(new BlockEnergyStorageSC(), ItemBlockMetaSC.class, "energyStorageSC");
        transformerSC = reg(new BlockTransformerSC(), ItemBlockTransformerSC.class, "transformerSC");
        fieldGeneratorSC = reg(new BlockFieldGeneratorSC(), ItemBlock.class, "fieldGeneratorSC");
        tokamakCoil = reg(new BlockTokamakCoilSC(), ItemBlockTokamakCoilSC.class, "tokamakCoil");
        leadBlock = reg(new BlockLeadSC.Solid(), ItemBlock.class, "leadBlock");
        leadGlass = reg(new BlockLeadSC.Glass(), ItemBlock.class, "leadGlass");
        gravityCoil = reg(new BlockGravityCoilSC(), ItemBlock.class, "gravityCoil");
        gravStabiliser = reg(new BlockGravStabiliserSC(), ItemBlock.class, "gravStabiliser");
        // The three conduits share one block class and differ only in the ConduitKind passed in.
        cableSC = reg(new BlockConduitSC(ConduitKind.CABLE), ItemBlockMetaSC.class, "cableSC");
        pipeSC = reg(new BlockConduitSC(ConduitKind.PIPE), ItemBlockPipeSC.class, "pipeSC");
        tubeSC = reg(new BlockConduitSC(ConduitKind.TUBE), ItemBlockTubeSC.class, "tubeSC");
        lightSC = reg(new BlockLightSC(), ItemBlock.class, "lightSC");

        // These ids are what saved tiles are found by when a world loads, so changing one leaves
        // tiles saved under the old id unmatched.
        te(TileEntityFieldGeneratorSC.class, "fieldGenerator");
        te(TileEntityGeneratorSC.class, "generator");
        te(TileEntityTankSC.class, "tank");
        te(TileEntityArmorStationSC.class, "armorStation");
        te(TileEntitySingularStationSC.class, "singularStation");
        te(TileEntityGravStabiliserSC.class, "gravStabiliser");
        te(TileEntityBridgeCapacitorSC.class, "bridgeCapacitor");
        te(TileEntityConduitBundleSC.class, "conduitBundle");
        te(TileEntityCableSC.class, "cable");
        te(TileEntityEnergyConverterRfSC.class, "energyConverterRf");
    }

    /** A stack of generators of that type. */
    public static ItemStack generatorStack(GeneratorType t, int count) {
        // Ordinals below 16 pick the first block, whose meta is the ordinal minus its offset.
        // DUAL_FLUID, ordinal 7, gives meta 7 there; all eight current types fit on the first
        // block.
        BlockGeneratorSC b = t.ordinal() < 16 ? generatorSC : generatorSC2;
        return b == null ? null : new ItemStack(b, count, t.ordinal() - b.getTypeOffset());
    }

    /** The generator type of a generator stack, or null for anything else. */
    public static GeneratorType generatorTypeOf(ItemStack s) {
        // Any stack gives null before init.
        if (s == null || generatorSC == null) return null;
        Item i = s.func_77973_b();
        // The first generator block's meta is the ordinal itself, the second adds 16, and any
        // other item gives -1. Meta 2 on the second block gives 18, which is past the eight types,
        // so the result is null.
        int type = i == Item.func_150898_a(generatorSC) ? s.func_77960_j()
                : i == Item.func_150898_a(generatorSC2) ? 16 + s.func_77960_j() : -1;
        GeneratorType[] all = GeneratorType.values();
        return type >= 0 && type < all.length ? all[type] : null;
    }

    /**
     * Returning the block with its own type lets each field be assigned in one line and keeps
     * machineSC typed as BlockMachineSC.
     */
    private static <T extends Block> T reg(T block, Class<? extends ItemBlock> item, String name) {
        GameRegistry.registerBlock(block, item, name);
        return block;
    }

    private static void te(Class<? extends net.minecraft.tileentity.TileEntity> c, String name) {
        // Every tile id carries the "SiliconAge." prefix.
        GameRegistry.registerTileEntity(c, "SiliconAge." + name);
    }
}

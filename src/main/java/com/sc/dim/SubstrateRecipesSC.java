package com.sc.dim;

import com.sc.init.ModItems;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.ItemStack;

/**
 * Smelting for the Si-14 Substrate: the substrate rock smelts into silica sand.
 */
public final class SubstrateRecipesSC {

    private SubstrateRecipesSC() {}

    /** xp per smelted rock. */
    public static final float CRYSTALLITE_XP = 0.1F;

    public static void init() {
        // substrate rock (meta 0) smelts into silica sand
        GameRegistry.addSmelting(new ItemStack(SubstrateBlocksSC.rock, 1, 0),
                ModItems.siliconMaterial.stackOf(SiliconMaterial.SILICA_SAND), CRYSTALLITE_XP);

        // The ore dictionary entries are registered once, along with the smelting.
        SubstrateBlocksSC.registerOreDict();
    }
}

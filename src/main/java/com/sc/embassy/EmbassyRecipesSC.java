package com.sc.embassy;

import com.sc.init.ModItems;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

/**
 * The Embassy's crafting: the finder recipe.
 */
public final class EmbassyRecipesSC {
    private EmbassyRecipesSC() {}

    /** Register the finder's shapeless recipe, if the finder and the silicon parts exist. */
    public static void init() {
        ItemStack finder = EmbassyItemsSC.finder(1);
        // With the finder or the silicon material absent, no recipe is added.
        if (finder == null || ModItems.siliconMaterial == null) return;
        ItemStack transistor = ModItems.siliconMaterial.stackOf(SiliconMaterial.TRANSISTOR);
        // Shapeless: one compass, two transistors and one wafer, in any arrangement.
        GameRegistry.addShapelessRecipe(finder, new Object[] {
                new ItemStack(Items.field_151111_aL),  // compass
                transistor, transistor,
                ModItems.siliconMaterial.stackOf(SiliconMaterial.SI_WAFER)
        });
    }
}

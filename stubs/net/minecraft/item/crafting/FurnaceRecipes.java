// Stand-in for net.minecraft.item.crafting.FurnaceRecipes (Minecraft 1.7.10 / Forge): the smelting table, filled through GameRegistry.addSmelting.
package net.minecraft.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;

public class FurnaceRecipes {
    private static final FurnaceRecipes instance = new FurnaceRecipes();
    /**
     * Starts empty, unlike Minecraft, whose table already holds the vanilla smelting recipes.
     */
    private final Map<ItemStack, ItemStack> smeltingList = new LinkedHashMap<ItemStack, ItemStack>();
    private final Map<ItemStack, Float> experienceList = new LinkedHashMap<ItemStack, Float>();

    public static FurnaceRecipes func_77602_a() { return instance; }

    public void func_151394_a(ItemStack in, ItemStack out, float xp) { smeltingList.put(in, out); experienceList.put(out, xp); }

    public ItemStack func_151395_a(ItemStack in) {
        for (Map.Entry<ItemStack, ItemStack> e : smeltingList.entrySet()) {
            ItemStack k = e.getKey();
            if (in != null && k.func_77973_b() == in.func_77973_b() && (k.func_77960_j() == 32767 || k.func_77960_j() == in.func_77960_j())) return e.getValue();
        }
        return null;
    }

    public Map<ItemStack, ItemStack> func_77599_b() { return smeltingList; }
}

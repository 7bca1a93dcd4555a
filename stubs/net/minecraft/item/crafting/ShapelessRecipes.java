// Stand-in for net.minecraft.item.crafting.ShapelessRecipes (Minecraft 1.7.10 / Forge): an output from a bag of input stacks.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ShapelessRecipes implements IRecipe {
    private final ItemStack recipeOutput;
    public final List field_77579_b;

    public ShapelessRecipes(ItemStack out, List inputs) { recipeOutput = out; field_77579_b = inputs; }

    public ItemStack func_77571_b() { return recipeOutput; }

    public boolean func_77569_a(InventoryCrafting inv, World w) {
        List<Object> left = new ArrayList<Object>(field_77579_b);
        for (int i = 0; i < inv.func_70302_i_(); i++) {
            ItemStack s = inv.func_70301_a(i);
            if (s == null) continue;
            boolean found = false;
            for (Object o : left) {
                ItemStack r = (ItemStack) o;
                if (s.func_77973_b() == r.func_77973_b() && (r.func_77960_j() == 32767 || s.func_77960_j() == r.func_77960_j())) { left.remove(o); found = true; break; }
            }
            if (!found) return false;
        }
        return left.isEmpty();
    }

    public ItemStack func_77572_b(InventoryCrafting inv) { return recipeOutput.func_77946_l(); }
    public int func_77570_a() { return field_77579_b.size(); }
}

// Stand-in for net.minecraft.item.crafting.ShapedRecipes (Minecraft 1.7.10 / Forge): an output from a width x height grid of inputs.
package net.minecraft.item.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ShapedRecipes implements IRecipe {
    public final int field_77576_b, field_77577_c;
    public final ItemStack[] field_77574_d;
    private final ItemStack recipeOutput;

    public ShapedRecipes(int w, int h, ItemStack[] items, ItemStack out) { field_77576_b = w; field_77577_c = h; field_77574_d = items; recipeOutput = out; }

    public ItemStack func_77571_b() { return recipeOutput; }

    public boolean func_77569_a(InventoryCrafting inv, World w) {
        // Only the pattern as given is tried; Minecraft also tries it mirrored left to right.
        for (int x = 0; x <= 3 - field_77576_b; x++) for (int y = 0; y <= 3 - field_77577_c; y++) if (at(inv, x, y)) return true;
        return false;
    }

    private boolean at(InventoryCrafting inv, int ox, int oy) {
        for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) {
            int i = x - ox, j = y - oy;
            ItemStack want = i >= 0 && j >= 0 && i < field_77576_b && j < field_77577_c ? field_77574_d[i + j * field_77576_b] : null;
            ItemStack have = inv.func_70463_b(x, y);
            if (want == null && have == null) continue;
            if (want == null || have == null || want.func_77973_b() != have.func_77973_b()) return false;
            if (want.func_77960_j() != 32767 && want.func_77960_j() != have.func_77960_j()) return false;
        }
        return true;
    }

    public ItemStack func_77572_b(InventoryCrafting inv) { return recipeOutput.func_77946_l(); }
    public int func_77570_a() { return field_77576_b * field_77577_c; }
}

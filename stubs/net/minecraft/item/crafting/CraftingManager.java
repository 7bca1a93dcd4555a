// Stand-in for net.minecraft.item.crafting.CraftingManager (Minecraft 1.7.10 / Forge): the recipe list, filled through GameRegistry.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class CraftingManager {
    private static final CraftingManager instance = new CraftingManager();
    private final List recipes = new ArrayList();

    public static CraftingManager func_77594_a() { return instance; }
    public List func_77592_b() { return recipes; }

    /** Shaped: rows of characters, then character/ingredient pairs. */
    public ShapedRecipes func_92103_a(ItemStack out, Object... in) {
        String s = "";
        int i = 0, w = 0, h = 0;
        if (in[i] instanceof String[]) {
            for (String row : (String[]) in[i++]) { h++; w = row.length(); s += row; }
        } else {
            while (in[i] instanceof String) { String row = (String) in[i++]; h++; w = row.length(); s += row; }
        }
        Map<Character, ItemStack> map = new HashMap<Character, ItemStack>();
        for (; i < in.length; i += 2) map.put((Character) in[i], stack(in[i + 1]));
        ItemStack[] grid = new ItemStack[w * h];
        for (int k = 0; k < w * h; k++) { ItemStack x = map.get(s.charAt(k)); grid[k] = x == null ? null : x.func_77946_l(); }
        ShapedRecipes r = new ShapedRecipes(w, h, grid, out);
        recipes.add(r);
        return r;
    }

    public void func_77596_b(ItemStack out, Object... in) {
        List<ItemStack> l = new ArrayList<ItemStack>();
        for (Object o : in) l.add(stack(o));
        recipes.add(new ShapelessRecipes(out, l));
    }

    private static ItemStack stack(Object o) {
        if (o instanceof ItemStack) return ((ItemStack) o).func_77946_l();
        // Minecraft gives a bare Item damage 0, and a Block damage 0 in shapeless recipes; here
        // both use the 32767 wildcard.
        if (o instanceof Item) return new ItemStack((Item) o, 1, 32767);
        if (o instanceof Block) return new ItemStack((Block) o, 1, 32767);
        throw new RuntimeException("Invalid recipe ingredient " + o);
    }

    public ItemStack func_82787_a(InventoryCrafting inv, World w) {
        // Minecraft's lookup also merges two of the same repairable item; only listed recipes
        // match here.
        for (Object o : recipes) if (((IRecipe) o).func_77569_a(inv, w)) return ((IRecipe) o).func_77572_b(inv);
        return null;
    }
}

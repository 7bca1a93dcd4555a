// Stand-in for net.minecraft.inventory.InventoryCrafting (Minecraft 1.7.10 / Forge): a width x height crafting grid.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public class InventoryCrafting extends InventoryBasic {
    private final int inventoryWidth;

    public InventoryCrafting(Container owner, int w, int h) { super("container.crafting", false, w * h); inventoryWidth = w; }

    public ItemStack func_70463_b(int x, int y) {
        return x >= 0 && x < inventoryWidth ? func_70301_a(x + y * inventoryWidth) : null;
    }
}

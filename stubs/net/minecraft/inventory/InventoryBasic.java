// Stand-in for net.minecraft.inventory.InventoryBasic (Minecraft 1.7.10 / Forge): a plain array inventory.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class InventoryBasic implements IInventory {
    private final String name;
    private final boolean custom;
    private final ItemStack[] stacks;

    public InventoryBasic(String name, boolean custom, int size) { this.name = name; this.custom = custom; stacks = new ItemStack[size]; }

    public int func_70302_i_() { return stacks.length; }
    public ItemStack func_70301_a(int i) { return i >= 0 && i < stacks.length ? stacks[i] : null; }
    public ItemStack func_70298_a(int i, int n) {
        if (stacks[i] == null) return null;
        if (stacks[i].field_77994_a <= n) { ItemStack s = stacks[i]; stacks[i] = null; func_70296_d(); return s; }
        ItemStack s = stacks[i].func_77979_a(n);
        if (stacks[i].field_77994_a == 0) stacks[i] = null;
        func_70296_d();
        return s;
    }
    public ItemStack func_70304_b(int i) { ItemStack s = stacks[i]; stacks[i] = null; return s; }
    public void func_70299_a(int i, ItemStack s) { stacks[i] = s; if (s != null && s.field_77994_a > func_70297_j_()) s.field_77994_a = func_70297_j_(); func_70296_d(); }
    public String func_145825_b() { return name; }
    public boolean func_145818_k_() { return custom; }
    public int func_70297_j_() { return 64; }
    /**
     * Vanilla notifies each registered change listener here; this stub keeps no listeners and does
     * nothing.
     */
    public void func_70296_d() { }
    public boolean func_70300_a(EntityPlayer p) { return true; }
    public void func_70295_k_() { }
    public void func_70305_f() { }
    public boolean func_94041_b(int i, ItemStack s) { return true; }
}

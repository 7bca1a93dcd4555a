// Stand-in for net.minecraft.inventory.Slot (Minecraft 1.7.10 / Forge): one slot of an inventory inside a container.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class Slot {
    private final int slotIndex;
    public final IInventory field_75224_c;
    public int field_75222_d;
    public int field_75223_e, field_75221_f;

    public Slot(IInventory inv, int index, int x, int y) { field_75224_c = inv; slotIndex = index; field_75223_e = x; field_75221_f = y; }

    public ItemStack func_75211_c() { return field_75224_c.func_70301_a(slotIndex); }
    public boolean func_75216_d() { return func_75211_c() != null; }
    public void func_75215_d(ItemStack s) { field_75224_c.func_70299_a(slotIndex, s); func_75218_e(); }
    public void func_75218_e() { field_75224_c.func_70296_d(); }
    public int func_75219_a() { return field_75224_c.func_70297_j_(); }
    public ItemStack func_75209_a(int n) { return field_75224_c.func_70298_a(slotIndex, n); }
    public boolean func_75214_a(ItemStack s) { return true; }
    public boolean func_82869_a(EntityPlayer p) { return true; }
    public void func_82870_a(EntityPlayer p, ItemStack s) { func_75218_e(); }
    public int getSlotIndex() { return slotIndex; }
}

// Stand-in for net.minecraft.tileentity.TileEntityChest (Minecraft 1.7.10 / Forge): a 27-slot chest inventory saved as Items.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class TileEntityChest extends TileEntity implements IInventory {
    private ItemStack[] field_145985_p = new ItemStack[36];
    private String field_145981_s;

    public int func_70302_i_() { return 27; }
    public ItemStack func_70301_a(int i) { return field_145985_p[i]; }

    public ItemStack func_70298_a(int i, int n) {
        ItemStack s = field_145985_p[i];
        if (s == null) return null;
        if (s.field_77994_a <= n) {
            field_145985_p[i] = null;
            func_70296_d();
            return s;
        }
        ItemStack part = s.func_77979_a(n);
        func_70296_d();
        return part;
    }

    public ItemStack func_70304_b(int i) {
        ItemStack s = field_145985_p[i];
        field_145985_p[i] = null;
        return s;
    }

    public void func_70299_a(int i, ItemStack s) {
        field_145985_p[i] = s;
        if (s != null && s.field_77994_a > func_70297_j_()) s.field_77994_a = func_70297_j_();
        func_70296_d();
    }

    public String func_145825_b() { return func_145818_k_() ? field_145981_s : "container.chest"; }
    public boolean func_145818_k_() { return field_145981_s != null && !field_145981_s.isEmpty(); }
    public void func_145976_a(String name) { field_145981_s = name; }
    public int func_70297_j_() { return 64; }
    public boolean func_70300_a(EntityPlayer p) { return p.func_70092_e(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5) <= 64D; }
    /**
     * Opening and closing do nothing here. Minecraft counts the players using the chest and sends
     * a block event for its lid.
     */
    public void func_70295_k_() {}
    public void func_70305_f() {}
    public boolean func_94041_b(int i, ItemStack s) { return true; }

    @Override
    public void func_145839_a(NBTTagCompound t) {
        super.func_145839_a(t);
        NBTTagList l = t.func_150295_c("Items", 10);
        field_145985_p = new ItemStack[36];
        if (t.func_74764_b("CustomName")) field_145981_s = t.func_74779_i("CustomName");
        for (int i = 0; i < l.func_74745_c(); i++) {
            NBTTagCompound s = l.func_150305_b(i);
            int slot = s.func_74771_c("Slot") & 255;
            if (slot < 27) field_145985_p[slot] = ItemStack.func_77949_a(s);
        }
    }

    @Override
    public void func_145841_b(NBTTagCompound t) {
        super.func_145841_b(t);
        NBTTagList l = new NBTTagList();
        for (int i = 0; i < 27; i++)
            if (field_145985_p[i] != null) {
                NBTTagCompound s = new NBTTagCompound();
                s.func_74774_a("Slot", (byte) i);
                field_145985_p[i].func_77955_b(s);
                l.func_74742_a(s);
            }
        t.func_74782_a("Items", l);
        if (func_145818_k_()) t.func_74778_a("CustomName", field_145981_s);
    }

    /**
     * This never ticks here, while Minecraft's chest ticks to find neighbouring chests and animate
     * its lid.
     */
    @Override
    public boolean canUpdate() { return false; }
}

// Stand-in for net.minecraft.entity.player.InventoryPlayer (Minecraft 1.7.10 / Forge): 36 main slots (0-8 the hotbar), 4 armour slots, the selected slot.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class InventoryPlayer implements IInventory {
    public ItemStack[] field_70462_a = new ItemStack[36];
    public ItemStack[] field_70460_b = new ItemStack[4];
    public int field_70461_c;
    public EntityPlayer field_70458_d;
    public boolean field_70459_e;
    private ItemStack itemStack;

    public void func_70437_b(ItemStack s) { itemStack = s; }
    public ItemStack func_70445_o() { return itemStack; }

    public InventoryPlayer(EntityPlayer p) { field_70458_d = p; }

    public ItemStack func_70448_g() { return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a[field_70461_c] : null; }
    public static int func_70451_h() { return 9; }

    public int func_70447_i() {
        for (int i = 0; i < field_70462_a.length; i++) if (field_70462_a[i] == null) return i;
        return -1;
    }

    private int storeStack(ItemStack s) {
        for (int i = 0; i < field_70462_a.length; i++) {
            ItemStack t = field_70462_a[i];
            if (t != null && t.func_77973_b() == s.func_77973_b() && t.func_77985_e() && t.field_77994_a < t.func_77976_d()
                    && t.field_77994_a < func_70297_j_() && (!t.func_77981_g() || t.func_77960_j() == s.func_77960_j()) && ItemStack.func_77970_a(t, s)) {
                int n = Math.min(s.field_77994_a, Math.min(t.func_77976_d(), func_70297_j_()) - t.field_77994_a);
                t.field_77994_a += n;
                return s.field_77994_a - n;
            }
        }
        int free = func_70447_i();
        if (free < 0) return s.field_77994_a;
        // Minecraft fills an empty slot only up to the item's maximum stack size and leaves the
        // rest for the next pass; here a copy of the whole stack goes in at once.
        field_70462_a[free] = s.func_77946_l();
        return 0;
    }

    /** Adds the stack (taking from its size); true when all of it fitted. */
    public boolean func_70441_a(ItemStack s) {
        // Minecraft returns true when any part fitted, and in creative mode it sets the size to 0
        // for what does not fit; this stub returns true only when all of it fits and has no
        // creative case.
        if (s == null || s.field_77994_a == 0 || s.func_77973_b() == null) return false;
        if (s.func_77951_h()) {
            int free = func_70447_i();
            if (free < 0) return false;
            field_70462_a[free] = s.func_77946_l();
            s.field_77994_a = 0;
            return true;
        }
        int left;
        do { left = s.field_77994_a; s.field_77994_a = storeStack(s); } while (s.field_77994_a > 0 && s.field_77994_a < left);
        return s.field_77994_a == 0;
    }

    /** Each tick: items' onUpdate for the main slots and Forge's onArmorTick for worn pieces. */
    public void func_70429_k() {
        for (int i = 0; i < field_70462_a.length; i++)
            if (field_70462_a[i] != null) field_70462_a[i].func_77945_a(field_70458_d.field_70170_p, field_70458_d, i, field_70461_c == i);
        for (ItemStack s : field_70460_b) if (s != null) s.func_77973_b().onArmorTick(field_70458_d.field_70170_p, field_70458_d, s);
    }

    public int func_70430_l() {
        int n = 0;
        for (ItemStack s : field_70460_b) if (s != null && s.func_77973_b() instanceof ItemArmor) n += ((ItemArmor) s.func_77973_b()).field_77879_b;
        return n;
    }

    public void func_70436_m() {
        for (int i = 0; i < field_70462_a.length; i++) if (field_70462_a[i] != null) { field_70458_d.func_146097_a(field_70462_a[i], true, false); field_70462_a[i] = null; }
        for (int i = 0; i < field_70460_b.length; i++) if (field_70460_b[i] != null) { field_70458_d.func_146097_a(field_70460_b[i], true, false); field_70460_b[i] = null; }
    }

    public void func_70455_b(InventoryPlayer o) {
        for (int i = 0; i < 36; i++) field_70462_a[i] = ItemStack.func_77944_b(o.field_70462_a[i]);
        for (int i = 0; i < 4; i++) field_70460_b[i] = ItemStack.func_77944_b(o.field_70460_b[i]);
        field_70461_c = o.field_70461_c;
    }

    private ItemStack[] arr(int slot) { return slot >= field_70462_a.length ? field_70460_b : field_70462_a; }
    private int idx(int slot) { return slot >= field_70462_a.length ? slot - field_70462_a.length : slot; }

    public int func_70302_i_() { return 40; }
    /**
     * Minecraft throws for a slot outside 0 to 39; this stub returns null.
     */
    public ItemStack func_70301_a(int slot) { return slot < 0 || slot >= 40 ? null : arr(slot)[idx(slot)]; }
    public ItemStack func_70298_a(int slot, int n) {
        ItemStack[] a = arr(slot); int i = idx(slot);
        if (a[i] == null) return null;
        if (a[i].field_77994_a <= n) { ItemStack s = a[i]; a[i] = null; return s; }
        ItemStack s = a[i].func_77979_a(n);
        if (a[i].field_77994_a == 0) a[i] = null;
        return s;
    }
    public ItemStack func_70304_b(int slot) { ItemStack[] a = arr(slot); ItemStack s = a[idx(slot)]; a[idx(slot)] = null; return s; }
    public void func_70299_a(int slot, ItemStack s) { arr(slot)[idx(slot)] = s; }
    public String func_145825_b() { return "container.inventory"; }
    public boolean func_145818_k_() { return false; }
    public int func_70297_j_() { return 64; }
    public void func_70296_d() { field_70459_e = true; }
    public boolean func_70300_a(EntityPlayer p) { return !field_70458_d.field_70128_L && p.func_70068_e(field_70458_d) <= 64.0D; }
    public void func_70295_k_() { }
    public void func_70305_f() { }
    public boolean func_94041_b(int slot, ItemStack s) { return true; }

    public boolean func_146028_b(net.minecraft.item.Item item) {
        for (ItemStack s : field_70462_a) if (s != null && s.func_77973_b() == item) return true;
        return false;
    }

    public NBTTagList func_70442_a(NBTTagList list) {
        for (int i = 0; i < field_70462_a.length; i++) if (field_70462_a[i] != null) {
            NBTTagCompound t = new NBTTagCompound(); t.func_74774_a("Slot", (byte) i); field_70462_a[i].func_77955_b(t); list.func_74742_a(t);
        }
        for (int i = 0; i < field_70460_b.length; i++) if (field_70460_b[i] != null) {
            NBTTagCompound t = new NBTTagCompound(); t.func_74774_a("Slot", (byte) (i + 100)); field_70460_b[i].func_77955_b(t); list.func_74742_a(t);
        }
        return list;
    }

    public void func_70443_b(NBTTagList list) {
        field_70462_a = new ItemStack[36];
        field_70460_b = new ItemStack[4];
        for (int k = 0; k < list.func_74745_c(); k++) {
            NBTTagCompound t = list.func_150305_b(k);
            int slot = t.func_74771_c("Slot") & 255;
            ItemStack s = ItemStack.func_77949_a(t);
            if (s == null) continue;
            if (slot < 36) field_70462_a[slot] = s;
            else if (slot >= 100 && slot < 104) field_70460_b[slot - 100] = s;
        }
    }
}

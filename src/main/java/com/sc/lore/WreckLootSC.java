package com.sc.lore;

import com.sc.init.ModItems;
import com.sc.util.SiliconMaterial;

import java.util.List;
import java.util.Random;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/** Loot helpers of the wrecks and the signal's cache. */
public final class WreckLootSC {
    private WreckLootSC() {}

    /** Adds the stack unless it is null. */
    public static void add(List<ItemStack> out, ItemStack s) {
        if (s != null) out.add(s);
    }

    /** {@code count} of a silicon material, or null without the item. */
    public static ItemStack silicon(SiliconMaterial m, int count) {
        ItemStack s = ModItems.siliconMaterial == null ? null : ModItems.siliconMaterial.stackOf(m);
        if (s != null) s.field_77994_a = count;
        return s;
    }

    /** Puts the stacks into random empty slots; what finds no slot is left out. */
    public static void fill(IInventory inv, List<ItemStack> items, Random rand) {
        int size = inv.func_70302_i_();
        for (ItemStack s : items) {
            int slot = -1;
            for (int t = 0; t < size && slot < 0; t++) {
                int k = rand.nextInt(size);
                if (inv.func_70301_a(k) == null) slot = k;
            }
            for (int k = 0; k < size && slot < 0; k++) if (inv.func_70301_a(k) == null) slot = k;
            if (slot < 0) return;
            inv.func_70299_a(slot, s);
        }
    }
}

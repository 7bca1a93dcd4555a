/*
 * Keeps each battery stack's energy as an integer in its NBT, capped by a capacity picked from the
 * stack's meta. charge works through the two getters, so a non-battery stack or a full one takes
 * 0.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** Battery cells, one meta per tier (0 LV, 1 MV, 2 HV); the charge is kept in the stack's NBT. */
public class ItemBatterySC extends Item {

    public static final String CHARGE = "ChargeSC";
    /** EU capacity per meta. */
    public static final int[] CAPACITY = { 100000, 1000000, 10000000 };
    private static final String[] NAMES = { "lv", "mv", "hv" };

    public ItemBatterySC() {
        func_77655_b("siliconage.battery");
        func_111206_d("siliconage:battery");
        func_77637_a(ModCreativeTab.TAB);
        func_77627_a(true);
        func_77625_d(1);
    }

    @Override
    public String func_77667_c(ItemStack s) {
        // Meta is clamped to 0..2, so a meta of 7 reads as HV and -1 as LV instead of indexing
        // past the array.
        return super.func_77658_a() + "." + NAMES[Math.max(0, Math.min(2, s.func_77960_j()))];
    }

    public static boolean isBattery(ItemStack s) {
        return s != null && s.func_77973_b() instanceof ItemBatterySC;
    }

    public static int chargeOf(ItemStack s) {
        return isBattery(s) && s.func_77942_o() ? Math.max(0, s.func_77978_p().func_74762_e(CHARGE)) : 0;
    }

    public static int capacityOf(ItemStack s) {
        return isBattery(s) ? CAPACITY[Math.max(0, Math.min(2, s.func_77960_j()))] : 0;
    }

    /** Adds up to {@code eu}; returns the amount taken. */
    public static int charge(ItemStack s, int eu) {
        // Example: an MV cell at 999,000 offered 5,000 takes min(5,000, 1,000,000 - 999,000) =
        // 1,000; a negative offer takes 0.
        int move = Math.max(0, Math.min(eu, capacityOf(s) - chargeOf(s)));
        if (move > 0) {
            // The tag is created only once something is stored, so an uncharged stack carries no
            // NBT.
            if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
            s.func_77978_p().func_74768_a(CHARGE, chargeOf(s) + move);
        }
        return move;
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void func_77624_a(ItemStack s, EntityPlayer p, List list, boolean adv) {
        list.add(chargeOf(s) + " / " + capacityOf(s) + " EU");
    }
}

/*
 * Exposes the EMP gun's stored charge to IC2 through its electric-item interface. charge and use
 * write the charge through ItemEmpGunSC's static accessors, and getCharge, canUse and the tooltip
 * read it. discharge always returns 0, so nothing can draw energy back out of the gun.
 */
package com.sc.item;

import com.sc.emp.ItemEmpGunSC;

import ic2.api.item.IElectricItemManager;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

/** IC2's view of the EMP gun's charge: charging and reading go to the gun's own "ChargeSC" pool;
 *  the gun never gives energy back to IC2. */
public class ArmorElectricManagerSC implements IElectricItemManager {

    public double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate) {
        // The cast requires the stack to hold an ItemEmpGunSC; any other item throws.
        ItemEmpGunSC gun = (ItemEmpGunSC) stack.func_77973_b();
        // A source whose tier is below the gun's own tier delivers nothing.
        if (tier < gun.getTier(stack)) return 0;
        if (!ignoreTransferLimit) amount = Math.min(amount, gun.getTransferLimit(stack));
        int room = ItemEmpGunSC.capacityOf(stack) - ItemEmpGunSC.chargeOf(stack);
        // The offer is floored and clamped to the free room: room 500 and amount 120.7 take 120,
        // while a negative amount takes 0.
        int take = (int) Math.max(0, Math.min(room, Math.floor(amount)));
        // With simulate set, the amount is only reported and the stack is left unchanged.
        if (!simulate && take > 0) ItemEmpGunSC.setCharge(stack, ItemEmpGunSC.chargeOf(stack) + take);
        return take;
    }

    public double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean externally,
            boolean simulate) {
        return 0;
    }

    public double getCharge(ItemStack stack) {
        return ItemEmpGunSC.chargeOf(stack);
    }

    public boolean canUse(ItemStack stack, double amount) {
        return ItemEmpGunSC.chargeOf(stack) >= amount;
    }

    public boolean use(ItemStack stack, double amount, EntityLivingBase entity) {
        if (!canUse(stack, amount)) return false;
        // Fractional costs round up, so with 3 EU stored a use of 2.3 is allowed and removes 3.
        ItemEmpGunSC.setCharge(stack, ItemEmpGunSC.chargeOf(stack) - (int) Math.ceil(amount));
        return true;
    }

    public void chargeFromArmor(ItemStack stack, EntityLivingBase entity) {}

    public String getToolTip(ItemStack stack) {
        return ItemEmpGunSC.chargeOf(stack) + " / " + ItemEmpGunSC.capacityOf(stack) + " EU";
    }
}

package com.sc.settle;

import com.sc.settle.trade.ItemCreditChipSC;
import com.sc.settle.travel.ItemReturnCapsuleSC;
import com.sc.settle.travel.ItemSettlementMapSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * The settle sub-game's items: the credit chip, the return capsule and the settlement map.
 */
public final class SettlementItemsSC {

    /** The settlement currency. */
    public static Item creditChip;
    public static Item returnCapsule;
    public static Item settlementMap;

    private SettlementItemsSC() {}

    /**
     * These registry names identify the items in saved worlds. Run this before chips or capsules,
     * which return null until then.
     */
    public static void init() {
        creditChip = new ItemCreditChipSC();
        GameRegistry.registerItem(creditChip, "creditChip");
        returnCapsule = new ItemReturnCapsuleSC();
        GameRegistry.registerItem(returnCapsule, "returnCapsule");
        settlementMap = new ItemSettlementMapSC();
        GameRegistry.registerItem(settlementMap, "settlementMap");
    }

    /** A stack of {@code n} credit chips, or null before init. */
    public static ItemStack chips(final int n) {
        // n is used as the stack size exactly as given.
        return creditChip == null ? null : new ItemStack(creditChip, n);
    }

    /** A stack of {@code n} return capsules, or null before init. */
    public static ItemStack capsules(final int n) {
        return returnCapsule == null ? null : new ItemStack(returnCapsule, n);
    }
}

package com.sc.compat;

import cofh.api.energy.IEnergyContainerItem;
import cofh.api.energy.IEnergyReceiver;

import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Isolation boundary for every CoFH RF call the pack makes, following {@code MekOpsSC}'s precedent.
 *
 * <p>For {@code IEnergyContainerItem} the interface is the contract: a non-instance is not chargeable.
 * Pure and idempotent like {@code MekOpsSC}: no state, no accounting, every call re-derived.
 */
public final class RfOpsSC {

    private RfOpsSC() {}

    // --- Push ---

    /** {@code true} if {@code te} answers {@code IEnergyReceiver.canConnectEnergy(side)}. */
    public static boolean takes(TileEntity te, ForgeDirection side) {
        return te instanceof IEnergyReceiver
                && ((IEnergyReceiver) te).canConnectEnergy(side);
    }

    /**
     * Offer up to {@code rf} across one face. Returns the RF consumed (clamped non-negative, so the
     * receiver's report never becomes a gain).
     */
    public static int give(TileEntity te, ForgeDirection side, int rf) {
        // Zero or negative offers return 0 without calling the receiver.
        if (!takes(te, side) || rf <= 0) return 0;
        // Passing false commits the transfer. Only the lower bound is clamped, so a report of -10
        // becomes 0 while larger reports pass through unchanged.
        return Math.max(0, ((IEnergyReceiver) te).receiveEnergy(side, rf, false));
    }

    // --- Item charging ---

    /** {@code true} if {@code stack} is an RF container item. */
    public static boolean isItem(ItemStack stack) {
        // A null stack is never chargeable. Otherwise the stack's item, not the stack, must
        // implement the interface.
        return stack != null && stack.func_77973_b() instanceof IEnergyContainerItem;
    }

    /**
     * Hand up to {@code rf} to the item's own RF port. With {@code simulate} set nothing is stored.
     * Returns the accepted amount, clamped non-negative.
     */
    public static int charge(ItemStack stack, int rf, boolean simulate) {
        if (!isItem(stack) || rf <= 0) return 0;
        // The simulate flag is passed straight to the item, so with it set the result is what the
        // item would accept.
        return Math.max(0, ((IEnergyContainerItem) stack.func_77973_b()).receiveEnergy(stack, rf, simulate));
    }
}

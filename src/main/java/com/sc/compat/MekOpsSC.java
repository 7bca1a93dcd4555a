package com.sc.compat;

import mekanism.api.energy.IStrictEnergyAcceptor;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Isolation boundary for every {@link IStrictEnergyAcceptor} call in the pack. Callers only see plain
 * booleans and amounts; transfers only go through Mekanism's own {@code canReceiveEnergy} gate.
 *
 * <p>Pure and idempotent: no state, no accounting.
 */
public final class MekOpsSC {

    private MekOpsSC() {}

    /** {@code true} if {@code te} is a Mekanism acceptor that accepts energy on {@code side}. */
    public static boolean takes(TileEntity te, ForgeDirection side) {
        // A null tile fails instanceof and reads as not accepting.
        return te instanceof IStrictEnergyAcceptor
                && ((IStrictEnergyAcceptor) te).canReceiveEnergy(side);
    }

    /**
     * Offer up to {@code joules} across one face via {@code transferEnergyToAcceptor}. Returns the
     * consumed portion, clamped to {@code [0, joules]} so a misbehaving acceptor can never report a
     * negative take or more than was offered.
     */
    public static double give(TileEntity te, ForgeDirection side, double joules) {
        // A non-positive offer returns 0 before the acceptor is called, so the clamp below only
        // ever sees a positive offer.
        if (!takes(te, side) || joules <= 0) return 0;
        double used = ((IStrictEnergyAcceptor) te).transferEnergyToAcceptor(side, joules);
        // Offering 100 to an acceptor that reports 120 gives 100; a report of -5 gives 0.
        return Math.max(0, Math.min(joules, used));
    }
}

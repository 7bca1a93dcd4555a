package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;

import net.minecraftforge.common.util.ForgeDirection;

/**
 * Energy converter: an EU store that other mods' units can fill and drain. The RF member of the
 * family ({@link #speaksRf()}) trades at {@link #RF_PER_EU} RF to the EU through these methods.
 */
public class TileEntityEnergyConverterSC extends TileEntityEnergyBase {

    public static final int RF_PER_EU = 4;

    public TileEntityEnergyConverterSC() {
        super(Tier.HV, 100000);
    }

    /** Whether this converter speaks Redstone Flux. */
    public boolean speaksRf() { return false; }

    @Override public boolean isEnergySource() { return true; }

    public int receiveEnergy(ForgeDirection from, int rf, boolean simulate) {
        if (!speaksRf()) return 0;
        int eu = Math.min(rf / RF_PER_EU, getMaxEnergyStored() - getEnergyStored());
        if (!simulate) addEnergy(eu);
        return eu * RF_PER_EU;
    }

    public int extractEnergy(ForgeDirection from, int rf, boolean simulate) {
        if (!speaksRf()) return 0;
        int eu = Math.min(rf / RF_PER_EU, getEnergyStored());
        if (!simulate) extractEnergy(eu);
        return eu * RF_PER_EU;
    }

    public int getEnergyStored(ForgeDirection from) { return speaksRf() ? getEnergyStored() * RF_PER_EU : 0; }

    public int getMaxEnergyStored(ForgeDirection from) { return speaksRf() ? getMaxEnergyStored() * RF_PER_EU : 0; }
}

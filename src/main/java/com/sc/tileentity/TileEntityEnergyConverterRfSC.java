package com.sc.tileentity;

import cofh.api.energy.IEnergyHandler;

/** The RF direction of the converter family. */
public class TileEntityEnergyConverterRfSC extends TileEntityEnergyConverterSC
    implements IEnergyHandler
{
    /**
     * Always true; this marks the RF member of the converter family.
     */
    @Override public boolean speaksRf() { return true; }
}

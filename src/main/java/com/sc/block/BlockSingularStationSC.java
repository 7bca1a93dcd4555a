package com.sc.block;

import com.sc.tileentity.TileEntitySingularStationSC;

import net.minecraft.tileentity.TileEntity;

/** The Singular station: an Armour Station that also restores Singular trophies. */
public class BlockSingularStationSC extends BlockArmorStationSC {

    public BlockSingularStationSC() { super("singularStation"); }

    @Override protected TileEntity tile(int meta) { return new TileEntitySingularStationSC(); }
}

package com.sc.tileentity;

import net.minecraft.tileentity.TileEntity;

/** A single energy cable; it keeps no state of its own and does not tick. */
public class TileEntityCableSC extends TileEntity {

    @Override
    public boolean canUpdate() { return false; }
}

package com.sc.tileentity;

import net.minecraft.tileentity.TileEntity;

/** A single energy cable; it carries no state of its own in this tree. */
public class TileEntityCableSC extends TileEntity {

    @Override
    public boolean canUpdate() { return false; }
}

/*
 * A block built on BlockMetaSC and registered as "tankSC" that gives tiles to its placed blocks.
 */
package com.sc.block;

import com.sc.tileentity.TileEntityTankSC;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;

/** The fluid tank block. */
public class BlockTankSC extends BlockMetaSC {

    public BlockTankSC() { super(Material.field_151573_f, "tankSC"); }

    /**
     * The meta is ignored, so each placed tank gets its own new tile entity.
     */
    @Override protected TileEntity tile(int meta) { return new TileEntityTankSC(); }
}

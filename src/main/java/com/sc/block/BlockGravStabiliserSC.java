/*
 * Defines the gravity stabiliser block, whose light is read from its tile at each position: 10
 * while the tile reports glowing, otherwise 0, also when no stabiliser tile is there.
 */
package com.sc.block;

import com.sc.tileentity.TileEntityGravStabiliserSC;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.IBlockAccess;

/** The gravity stabiliser beside a Singular station; it glows while the station works. */
public class BlockGravStabiliserSC extends BlockMetaSC {

    public BlockGravStabiliserSC() { super(Material.field_151573_f, "gravStabiliser"); }

    @Override protected TileEntity tile(int meta) { return new TileEntityGravStabiliserSC(); }

    @Override
    public int getLightValue(IBlockAccess w, int x, int y, int z) {
        TileEntity te = w.func_147438_o(x, y, z);
        return te instanceof TileEntityGravStabiliserSC && ((TileEntityGravStabiliserSC) te).glowing() ? 10 : 0;
    }
}

/*
 * Defines the field generator block: placing it records the placing player's name on its tile.
 * Breaking it is refused to players whom a private field keeps out, and removal unlinks the
 * position through TileEntityFieldGeneratorSC before the tile is dropped.
 */
package com.sc.block;

import com.sc.tileentity.TileEntityFieldGeneratorSC;

import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** The field generator; the player placing it becomes the field's owner, and it unlinks as it goes. */
public class BlockFieldGeneratorSC extends BlockMetaSC {

    public BlockFieldGeneratorSC() { super(Material.field_151573_f, "fieldGeneratorSC"); }

    @Override protected TileEntity tile(int meta) { return new TileEntityFieldGeneratorSC(); }

    @Override
    public void func_149689_a(World w, int x, int y, int z, EntityLivingBase by, ItemStack s) {
        TileEntity te = w.func_147438_o(x, y, z);
        // Only a player placer is recorded; other placers leave the tile without one.
        if (te instanceof TileEntityFieldGeneratorSC && by instanceof EntityPlayer)
            ((TileEntityFieldGeneratorSC) te).setPlacer(by.func_70005_c_());
    }

    @Override
    public boolean removedByPlayer(World w, EntityPlayer p, int x, int y, int z, boolean willHarvest) {
        // The block is marked for update so the client, which already removed it locally, gets it
        // back; returning false keeps it in the world.
        if (!w.field_72995_K && TileEntityFieldGeneratorSC.privateRefusing(w, p, x + 0.5, y + 0.5, z + 0.5) != null) {
            w.func_147471_g(x, y, z);
            return false;
        }
        return super.removedByPlayer(w, p, x, y, z, willHarvest);
    }

    @Override
    public void func_149749_a(World w, int x, int y, int z, net.minecraft.block.Block b, int meta) {
        // Unlinking runs before super, which removes the tile entity, so the tile is still at this
        // position when unlink looks for it.
        TileEntityFieldGeneratorSC.unlink(w, x, y, z);
        super.func_149749_a(w, x, y, z, b, meta);
    }
}

/*
 * A conduit's item: a click on a bundle tile that lacks this kind adds the kind to that bundle
 * instead of placing a block, and otherwise the normal ItemBlock placement runs; each subclass
 * supplies its kind.
 */
package com.sc.block;

import com.sc.conduit.ConduitKind;
import com.sc.tileentity.TileEntityConduitBundleSC;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** A conduit's item: used on a bundle that lacks its kind it joins that bundle, else it places its block. */
public abstract class ItemBlockConduitSC extends ItemBlock {

    public ItemBlockConduitSC(Block block) {
        super(block);
    }

    protected abstract ConduitKind kind();

    @Override
    public boolean func_77648_a(ItemStack s, EntityPlayer p, World w, int x, int y, int z, int side,
            float hx, float hy, float hz) {
        TileEntity te = w.func_147438_o(x, y, z);
        if (te instanceof TileEntityConduitBundleSC && !((TileEntityConduitBundleSC) te).has(kind())) {
            // The bundle changes only on the server, and the stack shrinks by one only when add
            // succeeds and the checked player capability flag is unset.
            if (!w.field_72995_K && ((TileEntityConduitBundleSC) te).add(kind()) && !p.field_71075_bZ.field_75098_d)
                s.field_77994_a--;
            // Returning true on both sides marks the click as handled, so no block gets placed.
            return true;
        }
        return super.func_77648_a(s, p, w, x, y, z, side, hx, hy, hz);
    }
}

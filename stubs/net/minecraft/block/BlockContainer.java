// Stand-in for net.minecraft.block.BlockContainer (Minecraft 1.7.10 / Forge): a block with a tile entity, removed with the block.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * Unlike Minecraft's, this constructor does not mark the block as a block container.
 */
public abstract class BlockContainer extends Block implements ITileEntityProvider {
    protected BlockContainer(Material m) {
        super(m);
    }

    @Override
    public void func_149726_b(World w, int x, int y, int z) {
        super.func_149726_b(w, x, y, z);
    }

    @Override
    public void func_149749_a(World w, int x, int y, int z, Block b, int meta) {
        super.func_149749_a(w, x, y, z, b, meta);
        w.func_147475_p(x, y, z);
    }

    @Override
    public boolean func_149696_a(World w, int x, int y, int z, int id, int param) {
        TileEntity te = w.func_147438_o(x, y, z);
        return te != null && te.func_145842_c(id, param);
    }
}

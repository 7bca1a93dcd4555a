// Stand-in for net.minecraft.block.ITileEntityProvider (Minecraft 1.7.10 / Forge): a block that makes a tile entity.
package net.minecraft.block;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public interface ITileEntityProvider {
    TileEntity func_149915_a(World w, int meta);
}

// Stand-in for net.minecraft.world.IBlockAccess (Minecraft 1.7.10 / Forge): read access to blocks.
package net.minecraft.world;

import net.minecraft.block.Block;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraftforge.common.util.ForgeDirection;

public interface IBlockAccess {
    Block func_147439_a(int x, int y, int z);
    TileEntity func_147438_o(int x, int y, int z);
    int func_72805_g(int x, int y, int z);
    boolean func_147437_c(int x, int y, int z);
    BiomeGenBase func_72807_a(int x, int z);
    int func_72800_K();
    boolean isSideSolid(int x, int y, int z, ForgeDirection side, boolean _default);

    /**
     * Always full sky light with block light min; Minecraft's worlds read stored light.
     */
    default int func_72802_i(int x, int y, int z, int min) { return 15 << 20 | min << 4; }
    default int func_72879_k(int x, int y, int z, int side) { return 0; }
    default boolean func_72806_N() { return false; }
}

// Stand-in for net.minecraft.block.BlockGlass (Minecraft 1.7.10 / Forge): glass: see-through, drops nothing.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.Material;

public class BlockGlass extends BlockBreakable {
    public BlockGlass(Material m, boolean drawSame) {
        super("glass", m, drawSame);
    }

    @Override
    public int func_149745_a(Random r) { return 0; }

    @Override
    public boolean func_149686_d() { return false; }

    @Override
    protected boolean func_149700_E() { return true; }
}

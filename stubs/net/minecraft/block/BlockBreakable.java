// Stand-in for net.minecraft.block.BlockBreakable (Minecraft 1.7.10 / Forge): a see-through full block.
package net.minecraft.block;

import net.minecraft.block.material.Material;

/**
 * The drawSame flag is stored but, unlike Minecraft, never read.
 */
public class BlockBreakable extends Block {
    private final boolean field_149996_a;

    protected BlockBreakable(String texture, Material m, boolean drawSame) {
        super(m);
        field_149996_a = drawSame;
        func_149658_d(texture);
    }

    @Override
    public boolean func_149662_c() { return false; }
}

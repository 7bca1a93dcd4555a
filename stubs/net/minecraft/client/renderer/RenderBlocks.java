// Stand-in for net.minecraft.client.renderer.RenderBlocks (Minecraft 1.7.10): block drawing; draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.block.Block;

public class RenderBlocks {
    public boolean field_147844_c = true;

    /** overrideBlockBounds / unlockBlockBounds */
    public void func_147770_b(double x0, double y0, double z0, double x1, double y1, double z1) {}
    public void func_147762_c() {}

    /** renderBlockAsItem */
    public void func_147800_a(Block block, int meta, float brightness) {}
}

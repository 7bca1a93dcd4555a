// Stand-in for net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer (Minecraft 1.7.10): a tile entity renderer; run by the stand-in frame, draws nothing.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

public abstract class TileEntitySpecialRenderer {
    protected TileEntityRendererDispatcher field_147501_a;

    /** renderTileEntityAt */
    public abstract void func_147500_a(TileEntity te, double x, double y, double z, float partial);

    /** bindTexture */
    protected void func_147499_a(ResourceLocation tex) { Minecraft.func_71410_x().func_110434_K().func_110577_a(tex); }

    /** setTileEntityRenderer */
    public void func_147497_a(TileEntityRendererDispatcher d) { field_147501_a = d; }

    /** getFontRenderer */
    public FontRenderer func_147498_b() { return Minecraft.func_71410_x().field_71466_p; }
}

// Stand-in for net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer (Minecraft 1.7.10): a tile entity renderer; run by the stand-in frame, draws nothing.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;

public abstract class TileEntitySpecialRenderer {
    protected TileEntityRendererDispatcher field_147501_a;

    /** renderTileEntityAt */
    public abstract void func_147500_a(TileEntity te, double x, double y, double z, float partial);

    /** setTileEntityRenderer */
    public void func_147497_a(TileEntityRendererDispatcher d) { field_147501_a = d; }
}

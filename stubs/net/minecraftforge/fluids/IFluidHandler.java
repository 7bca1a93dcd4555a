// Stand-in for net.minecraftforge.fluids.IFluidHandler (Minecraft 1.7.10 / Forge): a tile entity that takes or gives fluid by side.
package net.minecraftforge.fluids;

import net.minecraftforge.common.util.ForgeDirection;

public interface IFluidHandler {
    int fill(ForgeDirection from, FluidStack s, boolean doFill);
    FluidStack drain(ForgeDirection from, FluidStack s, boolean doDrain);
    FluidStack drain(ForgeDirection from, int max, boolean doDrain);
    boolean canFill(ForgeDirection from, Fluid f);
    boolean canDrain(ForgeDirection from, Fluid f);
    FluidTankInfo[] getTankInfo(ForgeDirection from);
}

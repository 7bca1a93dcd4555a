// Stand-in for net.minecraftforge.fluids.IFluidTank (Minecraft 1.7.10 / Forge): a single fluid tank.
package net.minecraftforge.fluids;

public interface IFluidTank {
    FluidStack getFluid();
    int getFluidAmount();
    int getCapacity();
    FluidTankInfo getInfo();
    int fill(FluidStack s, boolean doFill);
    FluidStack drain(int max, boolean doDrain);
}

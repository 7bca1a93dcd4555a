// Stand-in for net.minecraftforge.fluids.FluidTankInfo (Minecraft 1.7.10 / Forge): a tank's contents and capacity.
package net.minecraftforge.fluids;

public final class FluidTankInfo {
    public final FluidStack fluid;
    public final int capacity;

    public FluidTankInfo(FluidStack fluid, int capacity) {
        this.fluid = fluid;
        this.capacity = capacity;
    }

    public FluidTankInfo(IFluidTank t) { this(t.getFluid(), t.getCapacity()); }
}

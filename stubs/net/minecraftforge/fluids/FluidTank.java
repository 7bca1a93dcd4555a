// Stand-in for net.minecraftforge.fluids.FluidTank (Minecraft 1.7.10 / Forge): a capacity-limited tank of one fluid, saved to NBT.
package net.minecraftforge.fluids;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

public class FluidTank implements IFluidTank {
    protected FluidStack fluid;
    protected int capacity;
    /**
     * Nothing assigns tile here, and fill and drain post no events; Forge's FluidTank posts
     * FluidEvent filling and draining events when a tile entity is set.
     */
    protected TileEntity tile;

    public FluidTank(int capacity) { this(null, capacity); }

    public FluidTank(FluidStack s, int capacity) {
        fluid = s;
        this.capacity = capacity;
    }

    public FluidTank(Fluid f, int amount, int capacity) { this(new FluidStack(f, amount), capacity); }

    public FluidTank readFromNBT(NBTTagCompound t) {
        fluid = t.func_74764_b("Empty") ? null : FluidStack.loadFluidStackFromNBT(t);
        return this;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound t) {
        if (fluid != null) fluid.writeToNBT(t);
        else t.func_74778_a("Empty", "");
        return t;
    }

    public void setFluid(FluidStack s) { fluid = s; }
    public void setCapacity(int c) { capacity = c; }
    @Override public FluidStack getFluid() { return fluid; }
    @Override public int getFluidAmount() { return fluid == null ? 0 : fluid.amount; }
    @Override public int getCapacity() { return capacity; }
    @Override public FluidTankInfo getInfo() { return new FluidTankInfo(this); }

    @Override
    public int fill(FluidStack s, boolean doFill) {
        if (s == null || s.amount <= 0) return 0;
        if (fluid != null && !fluid.isFluidEqual(s)) return 0;
        int n = Math.min(capacity - getFluidAmount(), s.amount);
        if (doFill && n > 0) {
            if (fluid == null) fluid = new FluidStack(s, n);
            else fluid.amount += n;
        }
        return n;
    }

    @Override
    public FluidStack drain(int max, boolean doDrain) {
        if (fluid == null || max <= 0) return null;
        int n = Math.min(max, fluid.amount);
        FluidStack out = new FluidStack(fluid, n);
        if (doDrain) {
            fluid.amount -= n;
            if (fluid.amount <= 0) fluid = null;
        }
        return out;
    }
}

/*
 * Holds one fluid in a Forge FluidTank of 16000 mB and offers it through IFluidHandler the same
 * way on every face, ignoring direction. Fills and drains go straight to the tank, and the tank's
 * contents are saved and loaded under the "Tank" NBT key.
 */
package com.sc.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTank;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

/** A fluid tank of {@link #CAPACITY} mB, filled and drained from any face. */
public class TileEntityTankSC extends TileEntity implements IFluidHandler {

    public static final int CAPACITY = 16000;

    private final FluidTank tank = new FluidTank(CAPACITY);

    public FluidTank getTank() { return tank; }

    @Override
    public boolean canUpdate() { return false; }

    public int fill(ForgeDirection from, FluidStack resource, boolean doFill) {
        int n = tank.fill(resource, doFill);
        // Only a real fill that moved fluid calls func_70296_d; simulated fills (doFill false) and
        // rejected ones returning 0 do not.
        if (doFill && n > 0) func_70296_d();
        return n;
    }

    public FluidStack drain(ForgeDirection from, FluidStack resource, boolean doDrain) {
        // A null request, or one for a different fluid than the tank holds, drains nothing; a
        // matching one drains by its amount.
        if (resource == null || !resource.isFluidEqual(tank.getFluid())) return null;
        return drain(from, resource.amount, doDrain);
    }

    public FluidStack drain(ForgeDirection from, int max, boolean doDrain) {
        // Draining 1000 mB from 300 stored yields 300.
        FluidStack out = tank.drain(max, doDrain);
        if (doDrain && out != null) func_70296_d();
        return out;
    }

    public boolean canFill(ForgeDirection from, Fluid fluid) { return true; }

    public boolean canDrain(ForgeDirection from, Fluid fluid) { return true; }

    public FluidTankInfo[] getTankInfo(ForgeDirection from) { return new FluidTankInfo[] { tank.getInfo() }; }

    @Override
    public void func_145839_a(NBTTagCompound n) {
        super.func_145839_a(n);
        // Reads back the compound written under "Tank" below.
        tank.readFromNBT(n.func_74775_l("Tank"));
    }

    @Override
    public void func_145841_b(NBTTagCompound n) {
        super.func_145841_b(n);
        n.func_74782_a("Tank", tank.writeToNBT(new NBTTagCompound()));
    }
}

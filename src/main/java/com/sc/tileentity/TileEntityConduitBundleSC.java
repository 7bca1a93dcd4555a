/*
 * Keeps the block's conduit kinds as bits of one int. With a pipe present it also keeps a 1000 mB
 * tank that outside handlers fill. Each server tick it pushes the tank's fluid into adjacent fluid
 * handlers that are not bundles, one side after another until the tank is empty.
 */
package com.sc.tileentity;

import com.sc.conduit.ConduitKind;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTank;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

/**
 * One block of conduits: any mix of a cable, a pipe and a tube. With a pipe it takes fluid into a
 * small buffer and passes it on each tick to the fluid handlers beside it that are not bundles.
 */
public class TileEntityConduitBundleSC extends TileEntity implements IFluidHandler {

    public static final int BUFFER = 1000;

    /**
     * One bit per kind ordinal; ordinal 2, for example, is bit 4. The value is saved as "Kinds",
     * so reordering the kinds changes what saved blocks hold.
     */
    private int kinds;
    private final FluidTank buffer = new FluidTank(BUFFER);

    public TileEntityConduitBundleSC() {}

    public TileEntityConduitBundleSC(ConduitKind first) { add(first); }

    public boolean has(ConduitKind k) { return (kinds & 1 << k.ordinal()) != 0; }

    /** Adds a conduit kind; false when it was there already. */
    public boolean add(ConduitKind k) {
        if (has(k)) return false;
        kinds |= 1 << k.ordinal();
        // Marks the tile dirty so the new kind is saved.
        func_70296_d();
        return true;
    }

    @Override
    public boolean canUpdate() { return true; }

    @Override
    public void func_145845_h() {
        // Runs on the server only and returns at once when the tank is empty.
        if (field_145850_b == null || field_145850_b.field_72995_K || buffer.getFluidAmount() <= 0) return;
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            // Checked on every side, because an earlier fill can drain the tank to nothing and
            // leave its fluid null.
            if (buffer.getFluid() == null) return;
            TileEntity te = field_145850_b.func_147438_o(field_145851_c + d.offsetX, field_145848_d + d.offsetY,
                field_145849_e + d.offsetZ);
            // Other bundles are skipped, so fluid is never handed from bundle to bundle by this
            // tick.
            if (!(te instanceof IFluidHandler) || te instanceof TileEntityConduitBundleSC) continue;
            // Offers a copy of the whole buffer through the neighbour's facing side, then drains
            // exactly what it accepted.
            int n = ((IFluidHandler) te).fill(d.getOpposite(), buffer.getFluid().copy(), true);
            if (n > 0) buffer.drain(n, true);
        }
    }

    public int fill(ForgeDirection from, FluidStack resource, boolean doFill) {
        // Without a pipe, filling takes nothing.
        return has(ConduitKind.PIPE) ? buffer.fill(resource, doFill) : 0;
    }

    public FluidStack drain(ForgeDirection from, FluidStack resource, boolean doDrain) {
        // A typed drain needs the same fluid as the buffer; the amount-only drain below takes
        // whatever is held.
        return resource != null && resource.isFluidEqual(buffer.getFluid()) ? buffer.drain(resource.amount, doDrain) : null;
    }

    public FluidStack drain(ForgeDirection from, int max, boolean doDrain) { return buffer.drain(max, doDrain); }

    public boolean canFill(ForgeDirection from, Fluid fluid) { return has(ConduitKind.PIPE); }

    public boolean canDrain(ForgeDirection from, Fluid fluid) { return has(ConduitKind.PIPE); }

    public FluidTankInfo[] getTankInfo(ForgeDirection from) { return new FluidTankInfo[] { buffer.getInfo() }; }

    @Override
    public void func_145839_a(NBTTagCompound n) {
        super.func_145839_a(n);
        // The kind bits and the tank contents are read back from the keys the save below writes.
        kinds = n.func_74762_e("Kinds");
        buffer.readFromNBT(n.func_74775_l("Buffer"));
    }

    @Override
    public void func_145841_b(NBTTagCompound n) {
        super.func_145841_b(n);
        n.func_74768_a("Kinds", kinds);
        n.func_74782_a("Buffer", buffer.writeToNBT(new NBTTagCompound()));
    }
}

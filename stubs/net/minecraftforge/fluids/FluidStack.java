// Stand-in for net.minecraftforge.fluids.FluidStack (Minecraft 1.7.10 / Forge): an amount (mB) of a fluid.
package net.minecraftforge.fluids;

import net.minecraft.nbt.NBTTagCompound;

public class FluidStack {
    public int fluidID;
    public int amount;
    public NBTTagCompound tag;
    private final Fluid fluid;

    public FluidStack(Fluid f, int amount) {
        fluid = f;
        // A null fluid gives an id of -1 here, while Forge's constructor reads the id straight
        // from the fluid, so a null fluid fails there.
        fluidID = f == null ? -1 : f.getID();
        this.amount = amount;
    }

    public FluidStack(Fluid f, int amount, NBTTagCompound tag) {
        this(f, amount);
        if (tag != null) this.tag = (NBTTagCompound) tag.func_74737_b();
    }

    public FluidStack(FluidStack s, int amount) { this(s.fluid, amount, s.tag); }

    public Fluid getFluid() { return fluid; }
    public String getLocalizedName() { return fluid.getLocalizedName(this); }
    public String getUnlocalizedName() { return fluid.getUnlocalizedName(); }
    public FluidStack copy() { return new FluidStack(fluid, amount, tag); }
    public boolean isFluidEqual(FluidStack o) { return o != null && o.fluid == fluid && java.util.Objects.equals(tag, o.tag); }
    public boolean containsFluid(FluidStack o) { return isFluidEqual(o) && amount >= o.amount; }

    public static FluidStack loadFluidStackFromNBT(NBTTagCompound t) {
        if (t == null) return null;
        Fluid f = FluidRegistry.getFluid(t.func_74779_i("FluidName"));
        if (f == null) return null;
        FluidStack s = new FluidStack(f, t.func_74762_e("Amount"));
        if (t.func_74764_b("Tag")) s.tag = t.func_74775_l("Tag");
        return s;
    }

    public NBTTagCompound writeToNBT(NBTTagCompound t) {
        t.func_74778_a("FluidName", fluid.getName());
        t.func_74768_a("Amount", amount);
        if (tag != null) t.func_74782_a("Tag", tag);
        return t;
    }
}

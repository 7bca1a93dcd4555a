// Stand-in for net.minecraftforge.fluids.Fluid (Minecraft 1.7.10 / Forge): a named fluid kind.
package net.minecraftforge.fluids;

import net.minecraft.block.Block;
import net.minecraft.util.IIcon;

public class Fluid {
    protected final String fluidName;
    protected String unlocalizedName;
    protected int luminosity, density = 1000, temperature = 295, viscosity = 1000;
    protected boolean isGaseous;
    protected Block block;
    protected IIcon stillIcon, flowingIcon;

    public Fluid(String name) {
        fluidName = name.toLowerCase(java.util.Locale.ENGLISH);
        unlocalizedName = name;
    }

    public final String getName() { return fluidName; }
    public final int getID() { return FluidRegistry.getFluidID(fluidName); }
    public Fluid setUnlocalizedName(String n) { unlocalizedName = n; return this; }
    public String getUnlocalizedName() { return "fluid." + unlocalizedName; }
    public String getLocalizedName(FluidStack s) { return net.minecraft.util.StatCollector.func_74838_a(getUnlocalizedName()); }
    /**
     * This stub always replaces the block, while Forge keeps the first block set and only logs a
     * warning when a different block is set later.
     */
    public Fluid setBlock(Block b) { block = b; return this; }
    public Block getBlock() { return block; }
    public Fluid setLuminosity(int l) { luminosity = l; return this; }
    public Fluid setDensity(int d) { density = d; return this; }
    public Fluid setTemperature(int t) { temperature = t; return this; }
    public Fluid setViscosity(int v) { viscosity = v; return this; }
    public Fluid setGaseous(boolean g) { isGaseous = g; return this; }
    public int getLuminosity() { return luminosity; }
    public int getDensity() { return density; }
    public int getTemperature() { return temperature; }
    public int getViscosity() { return viscosity; }
    public boolean isGaseous() { return isGaseous; }
    public int getColor() { return 0xFFFFFF; }
    public Fluid setIcons(IIcon still, IIcon flowing) { stillIcon = still; flowingIcon = flowing; return this; }
    public Fluid setIcons(IIcon icon) { return setIcons(icon, icon); }
    public IIcon getIcon() { return stillIcon; }
    public IIcon getStillIcon() { return stillIcon; }
    public IIcon getFlowingIcon() { return flowingIcon; }
}

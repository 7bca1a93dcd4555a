package com.sc.init;

import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;

/** The mod's fluids. */
public final class ModFluids {
    /** Liquid helium: vents fill tanks with it, suits cool with it. */
    public static Fluid liquidHelium;

    private ModFluids() {}

    /** Registers the fluids (preInit, before the blocks that hold them). */
    public static void init() {
        // A second call returns early, so the fluid is registered only once.
        if (liquidHelium != null) return;
        FluidRegistry.registerFluid(new Fluid("liquidhelium"));
        // The fluid is read back from the registry, so if a fluid of this name was registered
        // first, that one is used.
        liquidHelium = FluidRegistry.getFluid("liquidhelium");
    }
}

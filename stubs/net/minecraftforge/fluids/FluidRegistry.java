// Stand-in for net.minecraftforge.fluids.FluidRegistry (Minecraft 1.7.10 / Forge): fluids by name and id.
package net.minecraftforge.fluids;

import java.util.*;

public class FluidRegistry {
    private static final Map<String, Fluid> fluids = new LinkedHashMap<>();
    private static final Map<String, Integer> ids = new HashMap<>();
    /**
     * WATER and LAVA get no block here, so getBlock gives null for both; Forge sets the vanilla
     * water and lava blocks on them.
     */
    public static final Fluid WATER = new Fluid("water");
    public static final Fluid LAVA = new Fluid("lava").setLuminosity(15).setDensity(3000).setViscosity(6000).setTemperature(1300);

    static {
        registerFluid(WATER);
        registerFluid(LAVA);
    }

    public static boolean registerFluid(Fluid f) {
        if (fluids.containsKey(f.getName())) return false;
        fluids.put(f.getName(), f);
        ids.put(f.getName(), ids.size() + 1);
        return true;
    }

    public static boolean isFluidRegistered(String name) { return fluids.containsKey(name); }
    public static boolean isFluidRegistered(Fluid f) { return f != null && fluids.containsKey(f.getName()); }
    public static Fluid getFluid(String name) { return fluids.get(name); }
    public static Fluid getFluid(int id) {
        for (Map.Entry<String, Integer> e : ids.entrySet()) if (e.getValue() == id) return fluids.get(e.getKey());
        return null;
    }
    public static int getFluidID(String name) { return ids.getOrDefault(name, -1); }
    public static String getFluidName(int id) { Fluid f = getFluid(id); return f == null ? null : f.getName(); }
    public static FluidStack getFluidStack(String name, int amount) { Fluid f = getFluid(name); return f == null ? null : new FluidStack(f, amount); }
    public static Map<String, Fluid> getRegisteredFluids() { return Collections.unmodifiableMap(fluids); }
}

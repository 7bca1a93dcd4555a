// Stand-in for net.minecraft.world.WorldProviderSurface (Minecraft 1.7.10 / Forge): the Overworld (dimension 0).
package net.minecraft.world;

public class WorldProviderSurface extends WorldProvider {
    @Override
    public String func_80007_l() { return "Overworld"; }
}

// Stand-in for net.minecraft.block.material.MaterialLiquid (Minecraft 1.7.10 / Forge): water and lava.
package net.minecraft.block.material;

/**
 * Unlike Minecraft, pistons' push mobility is not set here.
 */
public class MaterialLiquid extends Material {
    public MaterialLiquid(MapColor c) {
        super(c);
        func_76231_i();
    }

    @Override public boolean func_76224_d() { return true; }
    @Override public boolean func_76230_c() { return false; }
    @Override public boolean func_76220_a() { return false; }
}

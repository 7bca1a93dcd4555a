// Stand-in for net.minecraft.block.material.MaterialTransparent (Minecraft 1.7.10 / Forge): not solid, no movement blocking, replaceable (air).
package net.minecraft.block.material;

public class MaterialTransparent extends Material {
    public MaterialTransparent(MapColor c) {
        super(c);
        func_76231_i();
    }

    @Override public boolean func_76220_a() { return false; }
    @Override public boolean func_76228_b() { return false; }
    @Override public boolean func_76230_c() { return false; }
}

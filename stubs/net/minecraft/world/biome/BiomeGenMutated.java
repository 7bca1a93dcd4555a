// Stand-in for net.minecraft.world.biome.BiomeGenMutated (Minecraft 1.7.10 / Forge): the "M" variant of a biome (id + 128).
package net.minecraft.world.biome;

public class BiomeGenMutated extends BiomeGenBase {
    protected BiomeGenBase field_150611_aD;

    public BiomeGenMutated(int id, BiomeGenBase base) {
        super(id);
        field_150611_aD = base;
        func_76735_a(base.field_76791_y + " M");
        field_76748_D = base.field_76748_D;
        field_76749_E = base.field_76749_E;
        field_76752_A = base.field_76752_A;
        field_76753_B = base.field_76753_B;
    }
}

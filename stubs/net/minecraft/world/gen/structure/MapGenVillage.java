// Stand-in for net.minecraft.world.gen.structure.MapGenVillage (Minecraft 1.7.10 / Forge): the village biome list; the stand-in Overworld builds no villages.
package net.minecraft.world.gen.structure;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.biome.BiomeGenBase;

public class MapGenVillage extends MapGenStructure {
    public static List<BiomeGenBase> field_75055_e = Arrays.asList(BiomeGenBase.field_76772_c, BiomeGenBase.field_76769_d, BiomeGenBase.field_150588_X);

    @Override
    public String func_143025_a() { return "Village"; }

    @Override
    protected boolean func_75047_a(int cx, int cz) { return false; }

    @Override
    protected StructureStart func_75049_b(int cx, int cz) { return null; }
}

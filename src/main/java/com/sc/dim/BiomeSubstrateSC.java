package com.sc.dim;

import net.minecraft.world.biome.BiomeGenBase;
import net.minecraftforge.common.BiomeDictionary;

/**
 * One of the Substrate's five biomes, by kind: 0 plateaus, 1 canyons, 2 ridges, 3 oxide fields,
 * 4 the Rift. No rain and no creatures from the biome lists (the spawn director places them).
 */
public class BiomeSubstrateSC extends BiomeGenBase {
    /** English names, for logs. */
    public static final String[] NAMES = { "Silicon Plateaus", "Silicon Canyons", "Ridges", "Oxide Fields", "Rift" };
    /** Lang suffixes: {@code sc.dim.biome.<key>}. */
    public static final String[] KEYS = { "plateaus", "canyons", "ridges", "oxide", "rift" };

    /** The kind, an index into {@link #NAMES}. */
    public final int kind;

    public BiomeSubstrateSC(int id, int kind) {
        super(id);
        this.kind = kind;
        func_76735_a(NAMES[kind]);
        func_76745_m();
        field_76761_J.clear();
        field_76762_K.clear();
        field_76755_L.clear();
        field_82914_M.clear();
    }

    /** The dictionary types: a dry wasteland, nothing that invites other mods' plants, animals or water. */
    public static BiomeDictionary.Type[] dictionaryTypes(int kind) {
        return new BiomeDictionary.Type[] { BiomeDictionary.Type.WASTELAND, BiomeDictionary.Type.DRY };
    }
}

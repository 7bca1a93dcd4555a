// Stand-in for net.minecraftforge.common.BiomeDictionary (Minecraft 1.7.10 / Forge): biome type tags; the vanilla biomes come tagged.
package net.minecraftforge.common;

import java.util.*;
import net.minecraft.world.biome.BiomeGenBase;

/**
 * Keeps biome-to-type and type-to-biome maps, with a few vanilla biomes tagged at class load.
 */
public class BiomeDictionary {
    public enum Type {
        HOT, COLD, SPARSE, DENSE, WET, DRY, SAVANNA, CONIFEROUS, JUNGLE, SPOOKY, DEAD, LUSH, NETHER, END, MUSHROOM, MAGICAL,
        OCEAN, RIVER, WATER, MESA, FOREST, PLAINS, MOUNTAIN, HILLS, SWAMP, SANDY, SNOWY, WASTELAND, BEACH, DESERT, FROZEN
    }

    private static final Map<Integer, Set<Type>> byBiome = new HashMap<>();
    private static final Map<Type, Set<BiomeGenBase>> byType = new EnumMap<>(Type.class);

    static {
        registerBiomeType(BiomeGenBase.field_76771_b, Type.OCEAN, Type.WATER);
        registerBiomeType(BiomeGenBase.field_76772_c, Type.PLAINS);
        registerBiomeType(BiomeGenBase.field_76769_d, Type.HOT, Type.DRY, Type.SANDY, Type.DESERT);
        registerBiomeType(BiomeGenBase.field_76770_e, Type.MOUNTAIN, Type.HILLS);
        registerBiomeType(BiomeGenBase.field_76767_f, Type.FOREST);
        registerBiomeType(BiomeGenBase.field_76768_g, Type.COLD, Type.CONIFEROUS, Type.FOREST);
        registerBiomeType(BiomeGenBase.field_76780_h, Type.WET, Type.SWAMP);
        registerBiomeType(BiomeGenBase.field_76781_i, Type.RIVER, Type.WATER);
        registerBiomeType(BiomeGenBase.field_76787_r, Type.BEACH);
        registerBiomeType(BiomeGenBase.field_76786_s, Type.HOT, Type.DRY, Type.SANDY, Type.HILLS);
        registerBiomeType(BiomeGenBase.field_76782_w, Type.HOT, Type.WET, Type.DENSE, Type.JUNGLE);
        registerBiomeType(BiomeGenBase.field_76792_x, Type.HOT, Type.WET, Type.DENSE, Type.JUNGLE, Type.HILLS);
        registerBiomeType(BiomeGenBase.field_150585_R, Type.SPOOKY, Type.DENSE, Type.FOREST);
        registerBiomeType(BiomeGenBase.field_150588_X, Type.HOT, Type.SAVANNA, Type.PLAINS, Type.SPARSE);
    }

    public static boolean registerBiomeType(BiomeGenBase b, Type... types) {
        if (b == null) return false;
        Set<Type> s = byBiome.computeIfAbsent(b.field_76756_M, k -> EnumSet.noneOf(Type.class));
        for (Type t : types) {
            s.add(t);
            byType.computeIfAbsent(t, k -> new LinkedHashSet<>()).add(b);
        }
        return true;
    }

    public static BiomeGenBase[] getBiomesForType(Type t) { return byType.getOrDefault(t, Set.of()).toArray(new BiomeGenBase[0]); }
    /**
     * An unregistered biome gives no types here; Forge's version first tags it through
     * makeBestGuess.
     */
    public static Type[] getTypesForBiome(BiomeGenBase b) { return byBiome.getOrDefault(b.field_76756_M, Set.of()).toArray(new Type[0]); }
    public static boolean isBiomeOfType(BiomeGenBase b, Type t) { return b != null && byBiome.getOrDefault(b.field_76756_M, Set.of()).contains(t); }
    public static boolean areBiomesEquivalent(BiomeGenBase a, BiomeGenBase b) {
        for (Type t : getTypesForBiome(a)) if (isBiomeOfType(b, t)) return true;
        return false;
    }
    public static boolean isBiomeRegistered(BiomeGenBase b) { return byBiome.containsKey(b.field_76756_M); }
    public static boolean isBiomeRegistered(int id) { return byBiome.containsKey(id); }
    /**
     * Empty in this stub; in Forge it tags the vanilla biomes.
     */
    public static void registerAllBiomes() {}
    /**
     * Always adds PLAINS here; Forge guesses the types from the biome's properties.
     */
    public static void makeBestGuess(BiomeGenBase b) { registerBiomeType(b, Type.PLAINS); }
}

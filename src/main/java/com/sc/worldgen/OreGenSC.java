package com.sc.worldgen;

import com.sc.dim.SubstrateOreGenSC;
import com.sc.init.ModBlocks;
import com.sc.util.OreEntry;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.feature.WorldGenMinable;

/** One vein of the mod's ore: vanilla's WorldGenMinable, or a short random walk below its workable size. */
public final class OreGenSC {
    private OreGenSC() {}

    /**
     * Places a vein of {@code size} around (x + 8, y, z + 8), replacing {@code target} (stone when null).
     * Below {@link SubstrateOreGenSC#SMALL_VEIN} WorldGenMinable places next to nothing, so a walk of
     * 1..size blocks is used.
     */
    public static void vein(World w, Random rand, OreEntry ore, int size, Block target, int x, int y, int z) {
        Block block = ModBlocks.oreSC;
        Block into = target == null ? Blocks.field_150348_b : target;
        if (block == null || size <= 0) return;
        if (size < SubstrateOreGenSC.SMALL_VEIN) {
            SubstrateOreGenSC.smallVein(w, rand, block, ore.meta(), size, into, x, y, z);
        } else {
            new WorldGenMinable(block, ore.meta(), size, into).func_76484_a(w, rand, x, y, z);
        }
    }
}

package com.sc.dim;

import com.sc.util.ConfigSC;
import com.sc.util.OreEntry;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.world.World;
import net.minecraft.world.gen.feature.WorldGenMinable;

/**
 * Ore generator for the Si-14 Substrate: the per-ore settings scaled by SubstrateOreTableSC, plus an extra
 * vein draw in chunks that touch the ridges.
 */
public final class SubstrateOreGenSC {

    private SubstrateOreGenSC() {}

    // salt of the ridges' extra vein stream, kept apart from the regular draw
    private static final long RIDGE_SALT = 0x81D6E0BEL;

    public static final int SMALL_VEIN = 4;

    static void generate(World world, Random rand, int x0, int z0) {
        if (SubstrateBlocksSC.ore == null || SubstrateBlocksSC.rock == null) return;

        // The regular draw runs first on the chunk's random, so its veins don't depend on whether
        // the chunk has ridges.
        veins(world, rand, x0, z0, false);

        // ridges get an extra draw from their own seeded stream, so the regular draw stays unchanged
        if (ridgesIn(world, x0 + 8, z0 + 8)) {
            veins(world, new Random(SubstrateTerrainSC.mix(world.func_72905_C() ^ RIDGE_SALT, x0, z0)),
                    x0, z0, true);
        }
    }

    /** the chunk touches a ridge - sampled at the corners and the middle */
    private static boolean ridgesIn(World world, int wx0, int wz0) {
        int[] o = { 0, 15, 8 };
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Kind 2 is the ridges.
                if (SubstrateCellsSC.biomeKind(world, wx0 + o[i], wz0 + o[j]) == 2) return true;
            }
        }
        return false;
    }

    /**
     * The vein draw for one chunk. With extra set, only the ridges' extra share is drawn and placed on ridge
     * cells only; the biome kind comes from SubstrateCellsSC.
     */
    private static void veins(World world, Random rand, int x0, int z0, boolean extra) {
        long seed = world.func_72905_C();

        for (OreEntry ore : OreEntry.values()) {
            ConfigSC.OreGenSettings s = ConfigSC.settingsFor(ore);
            float want = s.veinsPerChunk
                    * (extra ? SubstrateOreTableSC.ridgeExtra(ore) : SubstrateOreTableSC.veinMultiplier(ore));
            int veins = (int) want;
            // The fractional part becomes a chance: want 2.5 gives 2 veins, plus a third half of
            // the time.
            if (rand.nextFloat() < (want - veins)) veins++;
            if (veins <= 0 || s.veinSize <= 0) continue;

            // Null selects the random-walk smallVein for sizes below SMALL_VEIN.
            WorldGenMinable gen = (s.veinSize < SMALL_VEIN) ? null
                    : new WorldGenMinable(SubstrateBlocksSC.ore, ore.meta(), s.veinSize, SubstrateBlocksSC.rock);
            float deep = SubstrateOreTableSC.deepShare(ore);

            for (int i = 0; i < veins; i++) {
                boolean deepVein = deep > 0F && rand.nextFloat() < deep;
                int lo = deepVein ? SubstrateOreTableSC.DEEP_MIN_Y : SubstrateOreTableSC.minY(ore);
                int hi = deepVein ? SubstrateOreTableSC.DEEP_MAX_Y : SubstrateOreTableSC.maxY(ore);
                // An empty band is skipped, since nextInt throws on a bound of zero or less.
                if (hi <= lo) continue;
                int x = x0 + rand.nextInt(16);
                // y falls in [lo, hi): a band of 20-40 gives 20-39.
                int y = lo + rand.nextInt(hi - lo);
                int z = z0 + rand.nextInt(16);

                int kind = SubstrateCellsSC.biomeKind(world, x + 8, z + 8);
                if (extra && kind != 2) continue;  // the extra draw is for ridges only
                if (kind == 4) {
                    // rift: veins only inside an island over the void, at a height within the island
                    int[] is = SubstrateWildTerrainSC.islandAt(seed, x + 8, z + 8);
                    if (is == null || !SubstrateWildTerrainSC.riftVoid(seed, x + 8, z + 8)
                            || is[1] - is[0] < 2) continue;
                    // y falls strictly inside the island: is = {40, 50} gives 41-49.
                    y = is[0] + 1 + rand.nextInt(Math.max(1, is[1] - is[0] - 1));
                }

                if (gen != null) gen.func_76484_a(world, rand, x, y, z);
                else smallVein(world, rand, SubstrateBlocksSC.ore, ore.meta(), s.veinSize, SubstrateBlocksSC.rock,
                        x, y, z);
            }
        }
    }

    /** a small vein as a random walk, for vein sizes below SMALL_VEIN */
    public static void smallVein(World world, Random rand, Block ore, int meta, int size, Block target,
                                 int x, int y, int z) {
        int n = 1 + rand.nextInt(Math.max(1, size));
        int px = x + 8, py = y, pz = z + 8;
        for (int i = 0; i < n; i++) {
            // Blocks are placed only for y 1-254. Each step moves one block along one axis, so at
            // most n blocks change.
            if (py > 0 && py < 255 && world.func_147439_a(px, py, pz).isReplaceableOreGen(world, px, py, pz, target)) {
                // Flag 2 sends the change to clients without a neighbour update.
                world.func_147465_d(px, py, pz, ore, meta, 2);
            }
            int d = rand.nextInt(6);
            px += (d == 0 ? 1 : d == 1 ? -1 : 0);
            py += (d == 2 ? 1 : d == 3 ? -1 : 0);
            pz += (d == 4 ? 1 : d == 5 ? -1 : 0);
        }
    }
}

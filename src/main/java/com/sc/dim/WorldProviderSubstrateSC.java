/*
 * Wires the Substrate into the world. Chunks come from a new ChunkProviderSubstrateSC, and biomes
 * come from a Biomes manager that maps each column's SubstrateCellsSC kind through
 * SubstrateSC.biome. Respawns are routed through SubstrateSC. On the client, the sky renderer is
 * built lazily on first request.
 */
package com.sc.dim;

import com.sc.dim.client.SubstrateSkyFactorySC;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.client.IRenderHandler;

/**
 * The Si-14 Substrate's provider: its terrain from {@link ChunkProviderSubstrateSC}, its biomes from the
 * cell kinds, no respawn inside it (respawns go to {@link SubstrateSC#respawnDimension()}) and, when
 * {@code customSky} is on and no shader mod is loaded, its own sky.
 */
public class WorldProviderSubstrateSC extends WorldProvider implements INamedDimensionSC {

    @Override
    protected void func_76572_b() {
        // Biomes keeps the provider's world so that each lookup reads the cells from it.
        field_76578_c = new Biomes(field_76579_a);
    }

    @Override
    public IChunkProvider func_76555_c() {
        // Every call builds a fresh chunk provider over the same world.
        return new ChunkProviderSubstrateSC(field_76579_a);
    }

    @Override
    public String func_80007_l() {
        return "Si-14 Substrate";
    }

    @Override
    public String nameKey() {
        return "sc.dim.substrate.name";
    }

    @Override
    public boolean func_76567_e() {
        return false;
    }

    @Override
    public boolean func_76569_d() {
        return true;
    }

    @Override
    public int getRespawnDimension(EntityPlayerMP player) {
        return SubstrateSC.respawnDimension();
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IRenderHandler getSkyRenderer() {
        // The renderer is built at most once: after setSkyRenderer, super returns non-null and
        // later calls skip this. With customSky off or ShadersModCore loaded, it stays null and
        // the default sky is used.
        if (super.getSkyRenderer() == null && SubstrateConfigSC.customSky() && !Loader.isModLoaded("ShadersModCore")) {
            setSkyRenderer(SubstrateSkyFactorySC.create());
        }
        return super.getSkyRenderer();
    }

    /** The biome of a column: the biome of its cell kind. */
    static BiomeGenBase biomeAt(World w, int x, int z) {
        return SubstrateSC.biome(SubstrateCellsSC.biomeKind(w, x, z));
    }

    /** Biomes by cell kind instead of vanilla's layers. */
    static final class Biomes extends WorldChunkManager {
        private final World world;

        Biomes(World world) {
            this.world = world;
        }

        @Override
        public BiomeGenBase func_76935_a(int x, int z) {
            return biomeAt(world, x, z);
        }

        /** Biomes at the generator's quarter resolution. */
        @Override
        public BiomeGenBase[] func_76937_a(BiomeGenBase[] out, int x, int z, int w, int h) {
            // The caller's array is reused when it is large enough; entries past w * h are left as
            // they were.
            if (out == null || out.length < w * h) out = new BiomeGenBase[w * h];
            for (int j = 0; j < h; j++) {
                // Quarter resolution: each cell samples the block at four times its coordinate, so
                // x = 10 and i = 2 read block column 48. The results are stored row-major at i + j
                // * w.
                for (int i = 0; i < w; i++) out[i + j * w] = biomeAt(world, (x + i) * 4, (z + j) * 4);
            }
            return out;
        }

        @Override
        public BiomeGenBase[] func_76933_b(BiomeGenBase[] out, int x, int z, int w, int h) {
            // The cache flag is passed on, but func_76931_a does not use it.
            return func_76931_a(out, x, z, w, h, true);
        }

        @Override
        public BiomeGenBase[] func_76931_a(BiomeGenBase[] out, int x, int z, int w, int h, boolean cache) {
            if (out == null || out.length < w * h) out = new BiomeGenBase[w * h];
            for (int j = 0; j < h; j++) {
                // Full resolution: one block column per entry, in the same row-major order.
                for (int i = 0; i < w; i++) out[i + j * w] = biomeAt(world, x + i, z + j);
            }
            return out;
        }

        @Override
        public boolean func_76940_a(int x, int z, int r, List allowed) {
            // With the step max(1, r), only offsets -r, 0 and r are checked, a 3x3 grid over
            // corners, edge midpoints and centre. With r = 0 the loop runs once, on the point
            // itself.
            for (int dx = -r; dx <= r; dx += Math.max(1, r)) {
                for (int dz = -r; dz <= r; dz += Math.max(1, r)) {
                    if (!allowed.contains(biomeAt(world, x + dx, z + dz))) return false;
                }
            }
            return true;
        }

        @Override
        public ChunkPosition func_150795_a(int x, int z, int r, List allowed, Random rand) {
            // No position is offered for any query.
            return null;
        }
    }
}

package com.sc.ruin;

import java.io.File;
import java.util.List;

import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * A ruin's structure start, plus checks whether any chunk of an area has
 * ever been loaded or saved.
 */
public class StructureRuinStartSC extends StructureStart {

    /** No-arg constructor, used when loading from NBT. */
    public StructureRuinStartSC() {
        // Empty bounds at the origin, until the saved data is read into them.
        field_75074_b = new StructureBoundingBox(0, 0, 0, 0, 0, 0);
    }

    public StructureRuinStartSC(int cx, int cz) {
        // The bounds are a single point at the chunk's minimum corner: chunk 3, -2 gives block 48,
        // -32.
        super(cx, cz);
        // anchor only: the chunk's corner
        field_75074_b = new StructureBoundingBox(cx << 4, 0, cz << 4, cx << 4, 0, cz << 4);
    }

    /** Starts from ready-made pieces and fits the bounds to them. */
    public StructureRuinStartSC(int cx, int cz, List<StructureComponent> parts) {
        super(cx, cz);
        // The bounds are refit from the pieces, so the pieces must be added before this call.
        field_75075_a.addAll(parts);
        func_75072_c();
    }

    /** Valid only with at least one piece. */
    @Override
    public boolean func_75069_d() {
        return !field_75075_a.isEmpty();
    }

    /**
     * Has any chunk of this box been in the game? True if one is loaded now
     * or, for an anvil world, saved on disk.
     */
    public static boolean explored(World w, int x0, int z0, int x1, int z1) {
        IChunkProvider cp = w.func_72863_F();
        ChunkProviderServer server = cp instanceof ChunkProviderServer ? (ChunkProviderServer) cp : null;
        IChunkLoader loader = server == null ? null : server.field_73247_e;
        // Arithmetic shift rounds down, so block -1 falls in chunk -1 and not chunk 0.
        for (int x = x0 >> 4; x <= x1 >> 4; ++x) {
            for (int z = z0 >> 4; z <= z1 >> 4; ++z) {
                // && binds tighter than ||, so either a chunk loaded now or a chunk saved in an
                // anvil region file counts.
                if (server != null && server.func_73149_a(x, z)
                        || loader instanceof AnvilChunkLoader && ((AnvilChunkLoader) loader).chunkExists(w, x, z)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * As {@link #explored}, but the chunk loader is only asked where the
     * region file already exists, so no region file is created.
     */
    public static boolean exploredNoCreate(World w, int x0, int z0, int x1, int z1) {
        IChunkProvider cp = w.func_72863_F();
        ChunkProviderServer server = cp instanceof ChunkProviderServer ? (ChunkProviderServer) cp : null;
        IChunkLoader loader = server == null ? null : server.field_73247_e;
        File dir = loader instanceof AnvilChunkLoader
                ? new File(((AnvilChunkLoader) loader).field_75825_d, "region") : null;
        for (int x = x0 >> 4; x <= x1 >> 4; ++x) {
            for (int z = z0 >> 4; z <= z1 >> 4; ++z) {
                if (server != null && server.func_73149_a(x, z)) {
                    return true;
                }
                // Each region file holds 32 by 32 chunks: chunk 33 lies in r.1, and chunk -1 in
                // r.-1.
                if (dir != null && new File(dir, "r." + (x >> 5) + "." + (z >> 5) + ".mca").isFile()
                        && ((AnvilChunkLoader) loader).chunkExists(w, x, z)) {
                    return true;
                }
            }
        }
        return false;
    }
}

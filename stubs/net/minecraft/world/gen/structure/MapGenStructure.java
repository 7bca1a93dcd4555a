// Stand-in for net.minecraft.world.gen.structure.MapGenStructure (Minecraft 1.7.10 / Forge): decides starts per chunk, builds them chunk by chunk, keeps them in the world's saved data.
package net.minecraft.world.gen.structure;

import java.util.*;
import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;
import net.minecraft.world.gen.MapGenBase;

/**
 * Records at most one start per chunk key as chunks are generated, then builds the pieces of each
 * start inside a chunk's populate window, persisting starts through MapGenStructureData.
 */
public abstract class MapGenStructure extends MapGenBase {
    private MapGenStructureData field_143029_e;
    protected Map<Long, StructureStart> field_75053_d = new HashMap<>();

    public abstract String func_143025_a();

    protected abstract boolean func_75047_a(int cx, int cz);

    protected abstract StructureStart func_75049_b(int cx, int cz);

    @Override
    protected final void func_151538_a(World w, int i, int j, int cx, int cz, Block[] blocks) {
        func_143027_a(w);
        long k = ChunkCoordIntPair.func_77272_a(i, j);
        if (field_75053_d.containsKey(k)) return;
        field_75038_b.nextInt();
        if (func_75047_a(i, j)) {
            StructureStart s = func_75049_b(i, j);
            field_75053_d.put(k, s);
            func_143026_a(i, j, s);
        }
    }

    /** Builds the parts of every start that reach into this chunk's populate window. */
    public boolean func_75051_a(World w, Random r, int cx, int cz) {
        func_143027_a(w);
        int x = (cx << 4) + 8, z = (cz << 4) + 8;
        boolean any = false;
        for (StructureStart s : new ArrayList<>(field_75053_d.values())) {
            if (s.func_75069_d() && s.func_75071_a().func_78885_a(x, z, x + 15, z + 15)) {
                s.func_75068_a(w, r, new StructureBoundingBox(x, z, x + 15, z + 15));
                any = true;
                func_143026_a(s.func_143019_e(), s.func_143018_f(), s);
            }
        }
        return any;
    }

    public boolean func_75048_a(int x, int y, int z) {
        func_143027_a(field_75039_c);
        return func_143028_c(x, y, z) != null;
    }

    protected StructureStart func_143028_c(int x, int y, int z) {
        for (StructureStart s : field_75053_d.values())
            if (s.func_75069_d() && s.func_75071_a().func_78890_b(x, y, z))
                for (StructureComponent c : s.func_75073_b()) if (c.func_74874_b().func_78890_b(x, y, z)) return s;
        return null;
    }

    public boolean func_142038_b(int x, int y, int z) {
        func_143027_a(field_75039_c);
        for (StructureStart s : field_75053_d.values()) if (s.func_75069_d() && s.func_75071_a().func_78890_b(x, y, z)) return true;
        return false;
    }

    /**
     * Always null in this stub, whereas the game's version searches the known starts for the
     * nearest structure position.
     */
    public ChunkPosition func_151545_a(World w, int x, int y, int z) { return null; }

    /** Loads the saved starts from the world's per-world storage, once. */
    private void func_143027_a(World w) {
        if (field_143029_e != null || w == null) return;
        field_143029_e = (MapGenStructureData) w.perWorldStorage.func_75742_a(MapGenStructureData.class, func_143025_a());
        if (field_143029_e == null) {
            field_143029_e = new MapGenStructureData(func_143025_a());
            w.perWorldStorage.func_75745_a(func_143025_a(), field_143029_e);
            return;
        }
        NBTTagCompound all = field_143029_e.func_143041_a();
        for (Object key : all.func_150296_c()) {
            NBTTagCompound t = all.func_74775_l((String) key);
            if (!t.func_74764_b("ChunkX") || !t.func_74764_b("ChunkZ")) continue;
            StructureStart s = MapGenStructureIO.func_143035_a(t, w);
            if (s != null) field_75053_d.put(ChunkCoordIntPair.func_77272_a(t.func_74762_e("ChunkX"), t.func_74762_e("ChunkZ")), s);
        }
    }

    private void func_143026_a(int cx, int cz, StructureStart s) {
        if (MapGenStructureIO.func_143033_a(s) == null) return;
        field_143029_e.func_143043_a(s.func_143021_a(cx, cz), cx, cz);
        field_143029_e.func_76185_a();
    }
}

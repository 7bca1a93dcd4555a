// Stand-in for net.minecraft.world.gen.structure.StructureComponent (Minecraft 1.7.10 / Forge): a structure piece with its box, facing and coordinate helpers.
package net.minecraft.world.gen.structure;

import java.util.List;
import java.util.Random;
import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;

/**
 * Places blocks through a bounding box and facing, mapping piece-local coordinates to world ones
 * and writing only inside the given box.
 */
public abstract class StructureComponent {
    protected StructureBoundingBox field_74887_e;
    protected int field_74885_f;
    protected int field_74886_g;

    public StructureComponent() {}

    protected StructureComponent(int type) {
        field_74886_g = type;
        field_74885_f = -1;
    }

    public NBTTagCompound func_143010_b() {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("id", MapGenStructureIO.func_143036_a(this));
        if (field_74887_e != null) t.func_74783_a("BB", field_74887_e.toIntsStandIn());
        t.func_74768_a("O", field_74885_f);
        t.func_74768_a("GD", field_74886_g);
        func_143012_a(t);
        return t;
    }

    protected abstract void func_143012_a(NBTTagCompound t);

    public void func_143009_a(World w, NBTTagCompound t) {
        if (t.func_74764_b("BB")) field_74887_e = new StructureBoundingBox(t.func_74759_k("BB"));
        field_74885_f = t.func_74762_e("O");
        field_74886_g = t.func_74762_e("GD");
        func_143011_b(t);
    }

    protected abstract void func_143011_b(NBTTagCompound t);

    public void func_74861_a(StructureComponent first, List list, Random r) {}

    public abstract boolean func_74875_a(World w, Random r, StructureBoundingBox box);

    public StructureBoundingBox func_74874_b() { return field_74887_e; }
    public int func_74877_c() { return field_74886_g; }

    public static StructureComponent func_74883_a(List<StructureComponent> list, StructureBoundingBox box) {
        for (StructureComponent c : list) if (c.func_74874_b() != null && c.func_74874_b().func_78884_a(box)) return c;
        return null;
    }

    public ChunkPosition func_151553_a() {
        return new ChunkPosition(field_74887_e.func_78881_e(), field_74887_e.func_78891_f(), field_74887_e.func_78892_e());
    }

    protected int func_74865_a(int x, int z) {
        return switch (field_74885_f) {
            case 0, 2 -> field_74887_e.field_78897_a + x;
            case 1 -> field_74887_e.field_78893_d - z;
            case 3 -> field_74887_e.field_78897_a + z;
            default -> x;
        };
    }

    protected int func_74862_a(int y) { return field_74885_f == -1 ? y : y + field_74887_e.field_78895_b; }

    protected int func_74873_b(int x, int z) {
        return switch (field_74885_f) {
            case 0 -> field_74887_e.field_78896_c + z;
            case 1, 3 -> field_74887_e.field_78896_c + x;
            case 2 -> field_74887_e.field_78892_f - z;
            default -> z;
        };
    }

    /**
     * Returns the metadata unchanged in this stub; the game's version rotates it for
     * facing-dependent blocks such as stairs, doors, ladders and torches.
     */
    protected int func_151555_a(Block b, int meta) { return meta; }

    protected void func_151550_a(World w, Block b, int meta, int x, int y, int z, StructureBoundingBox box) {
        int wx = func_74865_a(x, z), wy = func_74862_a(y), wz = func_74873_b(x, z);
        if (box.func_78890_b(wx, wy, wz)) w.func_147465_d(wx, wy, wz, b, meta, 2);
    }

    protected Block func_151548_a(World w, int x, int y, int z, StructureBoundingBox box) {
        int wx = func_74865_a(x, z), wy = func_74862_a(y), wz = func_74873_b(x, z);
        return box.func_78890_b(wx, wy, wz) ? w.func_147439_a(wx, wy, wz) : Blocks.field_150350_a;
    }

    protected void func_74878_a(World w, StructureBoundingBox box, int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int y = y0; y <= y1; y++)
            for (int x = x0; x <= x1; x++)
                for (int z = z0; z <= z1; z++) func_151550_a(w, Blocks.field_150350_a, 0, x, y, z, box);
    }

    protected void func_151549_a(World w, StructureBoundingBox box, int x0, int y0, int z0, int x1, int y1, int z1, Block edge, Block inside, boolean keepAir) {
        func_151556_a(w, box, x0, y0, z0, x1, y1, z1, edge, 0, inside, 0, keepAir);
    }

    protected void func_151556_a(World w, StructureBoundingBox box, int x0, int y0, int z0, int x1, int y1, int z1,
                                 Block edge, int edgeMeta, Block inside, int insideMeta, boolean keepAir) {
        for (int y = y0; y <= y1; y++)
            for (int x = x0; x <= x1; x++)
                for (int z = z0; z <= z1; z++) {
                    if (keepAir && func_151548_a(w, x, y, z, box).func_149688_o() == net.minecraft.block.material.Material.field_151579_a) continue;
                    boolean rim = y == y0 || y == y1 || x == x0 || x == x1 || z == z0 || z == z1;
                    func_151550_a(w, rim ? edge : inside, rim ? edgeMeta : insideMeta, x, y, z, box);
                }
    }

    protected void func_74871_b(World w, int x, int y, int z, StructureBoundingBox box) {
        int wx = func_74865_a(x, z), wz = func_74873_b(x, z);
        // Checks the box at every step and goes up to 255; the game's version checks the box only
        // at the start and stops below 255.
        for (int wy = func_74862_a(y); wy < 256 && box.func_78890_b(wx, wy, wz) && !w.func_147437_c(wx, wy, wz); wy++)
            w.func_147465_d(wx, wy, wz, Blocks.field_150350_a, 0, 2);
    }

    protected void func_151554_b(World w, Block b, int meta, int x, int y, int z, StructureBoundingBox box) {
        int wx = func_74865_a(x, z), wz = func_74873_b(x, z);
        // Checks the box at every step, so filling stops at the box bottom; the game's version
        // checks only the start and fills down past it.
        for (int wy = func_74862_a(y); wy > 1 && box.func_78890_b(wx, wy, wz)
                && (w.func_147437_c(wx, wy, wz) || w.func_147439_a(wx, wy, wz).func_149688_o().func_76224_d()); wy--)
            w.func_147465_d(wx, wy, wz, b, meta, 2);
    }
}

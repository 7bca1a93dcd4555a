// Stand-in for net.minecraft.world.gen.structure.StructureStart (Minecraft 1.7.10 / Forge): a structure's pieces and box, built chunk by chunk, saved to NBT.
package net.minecraft.world.gen.structure;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

public abstract class StructureStart {
    protected LinkedList<StructureComponent> field_75075_a = new LinkedList<>();
    protected StructureBoundingBox field_75074_b;
    private int field_143024_c, field_143023_d;

    public StructureStart() {}

    public StructureStart(int cx, int cz) {
        field_143024_c = cx;
        field_143023_d = cz;
    }

    public StructureBoundingBox func_75071_a() { return field_75074_b; }
    public LinkedList<StructureComponent> func_75073_b() { return field_75075_a; }

    /** Builds the pieces that meet the box; a piece whose addComponentParts says false is dropped. */
    public void func_75068_a(World w, Random r, StructureBoundingBox box) {
        Iterator<StructureComponent> it = field_75075_a.iterator();
        while (it.hasNext()) {
            StructureComponent c = it.next();
            if (c.func_74874_b().func_78884_a(box) && !c.func_74875_a(w, r, box)) it.remove();
        }
    }

    protected void func_75072_c() {
        field_75074_b = StructureBoundingBox.func_78887_a();
        for (StructureComponent c : field_75075_a) field_75074_b.func_78888_b(c.func_74874_b());
    }

    public NBTTagCompound func_143021_a(int cx, int cz) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74778_a("id", MapGenStructureIO.func_143033_a(this));
        t.func_74768_a("ChunkX", cx);
        t.func_74768_a("ChunkZ", cz);
        // A null box is left out here, whereas Minecraft always writes BB.
        if (field_75074_b != null) t.func_74783_a("BB", field_75074_b.toIntsStandIn());
        NBTTagList l = new NBTTagList();
        for (StructureComponent c : field_75075_a) l.func_74742_a(c.func_143010_b());
        t.func_74782_a("Children", l);
        func_143022_a(t);
        return t;
    }

    public void func_143022_a(NBTTagCompound t) {}

    public void func_143020_a(World w, NBTTagCompound t) {
        field_143024_c = t.func_74762_e("ChunkX");
        field_143023_d = t.func_74762_e("ChunkZ");
        if (t.func_74764_b("BB")) field_75074_b = new StructureBoundingBox(t.func_74759_k("BB"));
        NBTTagList l = t.func_150295_c("Children", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            StructureComponent c = MapGenStructureIO.func_143032_b(l.func_150305_b(i), w);
            if (c != null) field_75075_a.add(c);
        }
        func_143017_b(t);
    }

    public void func_143017_b(NBTTagCompound t) {}

    protected void func_75067_a(World w, Random r, int min) {
        int h = 63 - min, y = field_75074_b.func_78882_c() + 1;
        if (y < h) y += r.nextInt(h - y);
        int dy = y - field_75074_b.field_78894_e;
        field_75074_b.func_78886_a(0, dy, 0);
        for (StructureComponent c : field_75075_a) c.func_74874_b().func_78886_a(0, dy, 0);
    }

    public boolean func_75069_d() { return true; }
    public int func_143019_e() { return field_143024_c; }
    public int func_143018_f() { return field_143023_d; }
}

// Stand-in for net.minecraft.world.gen.structure.MapGenStructureData (Minecraft 1.7.10 / Forge): a structure map's starts saved as world data.
package net.minecraft.world.gen.structure;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

public class MapGenStructureData extends WorldSavedData {
    private NBTTagCompound field_143044_a = new NBTTagCompound();

    public MapGenStructureData(String name) {
        super(name);
    }

    @Override
    public void func_76184_a(NBTTagCompound t) { field_143044_a = t.func_74775_l("Features"); }

    @Override
    public void func_76187_b(NBTTagCompound t) { t.func_74782_a("Features", field_143044_a); }

    public void func_143043_a(NBTTagCompound start, int cx, int cz) { field_143044_a.func_74782_a("[" + cx + "," + cz + "]", start); }

    public NBTTagCompound func_143041_a() { return field_143044_a; }
}

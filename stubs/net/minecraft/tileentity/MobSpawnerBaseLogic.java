// Stand-in for net.minecraft.tileentity.MobSpawnerBaseLogic (Minecraft 1.7.10 / Forge): the spawner's mob name; it spawns nothing on the stand-in.
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;

public abstract class MobSpawnerBaseLogic {
    private String field_98288_a = "Pig";

    public String func_98276_e() { return field_98288_a; }
    public void func_98272_a(String name) { field_98288_a = name; }
    public void func_98278_g() {}
    public void func_98270_a(NBTTagCompound t) { if (t.func_74764_b("EntityId")) field_98288_a = t.func_74779_i("EntityId"); }
    public void func_98280_b(NBTTagCompound t) { t.func_74778_a("EntityId", field_98288_a); }
}

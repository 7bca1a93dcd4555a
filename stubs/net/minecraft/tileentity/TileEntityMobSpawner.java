// Stand-in for net.minecraft.tileentity.TileEntityMobSpawner (Minecraft 1.7.10 / Forge): a spawner that keeps its mob name.
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;

public class TileEntityMobSpawner extends TileEntity {
    private final MobSpawnerBaseLogic field_145882_a = new MobSpawnerBaseLogic() { };

    public MobSpawnerBaseLogic func_145881_a() { return field_145882_a; }

    @Override
    public void func_145839_a(NBTTagCompound t) {
        super.func_145839_a(t);
        field_145882_a.func_98270_a(t);
    }

    @Override
    public void func_145841_b(NBTTagCompound t) {
        super.func_145841_b(t);
        field_145882_a.func_98280_b(t);
    }

    /**
     * Ticks the logic, whose update is empty here; Minecraft's spawner spawns mobs.
     */
    @Override
    public void func_145845_h() { field_145882_a.func_98278_g(); }
}

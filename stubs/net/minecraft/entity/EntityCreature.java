// Stand-in for net.minecraft.entity.EntityCreature (Minecraft 1.7.10 / Forge): a mob with a home area.
package net.minecraft.entity;

import net.minecraft.util.ChunkCoordinates;
import net.minecraft.world.World;

public abstract class EntityCreature extends EntityLiving {
    private ChunkCoordinates homePosition = new ChunkCoordinates(0, 0, 0);
    private float maximumHomeDistance = -1.0F;

    public EntityCreature(World world) { super(world); }

    public float func_70783_a(int x, int y, int z) { return 0.0F; }

    @Override
    public boolean func_70601_bi() {
        return super.func_70601_bi() && func_70783_a((int) Math.floor(field_70165_t), (int) Math.floor(field_70121_D.field_72338_b), (int) Math.floor(field_70161_v)) >= 0.0F;
    }

    public boolean func_110173_bK() { return func_110176_b((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u), (int) Math.floor(field_70161_v)); }
    public boolean func_110176_b(int x, int y, int z) {
        return maximumHomeDistance == -1.0F || homePosition.func_71569_e(x, y, z) < maximumHomeDistance * maximumHomeDistance;
    }
    public void func_110171_b(int x, int y, int z, int dist) { homePosition = new ChunkCoordinates(x, y, z); maximumHomeDistance = dist; }
    public ChunkCoordinates func_110172_bL() { return homePosition; }
    public float func_110174_bM() { return maximumHomeDistance; }
    public void func_110177_bN() { maximumHomeDistance = -1.0F; }
    public boolean func_110175_bO() { return maximumHomeDistance != -1.0F; }
}

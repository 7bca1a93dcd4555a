// Stand-in for net.minecraft.entity.ai.EntityAIMoveTowardsRestriction (Minecraft 1.7.10 / Forge): walks back toward the home area when outside it.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.Vec3;

public class EntityAIMoveTowardsRestriction extends EntityAIBase {
    private final EntityCreature theEntity;
    private double movePosX, movePosY, movePosZ;
    private final double movementSpeed;

    public EntityAIMoveTowardsRestriction(EntityCreature c, double speed) { theEntity = c; movementSpeed = speed; func_75248_a(1); }

    @Override
    public boolean func_75250_a() {
        if (theEntity.func_110173_bK()) return false;
        ChunkCoordinates cc = theEntity.func_110172_bL();
        Vec3 v = RandomPositionGenerator.func_75464_a(theEntity, 16, 7, Vec3.func_72443_a(cc.field_71574_a, cc.field_71572_b, cc.field_71573_c));
        if (v == null) return false;
        movePosX = v.field_72450_a; movePosY = v.field_72448_b; movePosZ = v.field_72449_c;
        return true;
    }

    @Override
    public boolean func_75253_b() { return !theEntity.func_70661_as().func_75500_f(); }

    @Override
    public void func_75249_e() { theEntity.func_70661_as().func_75492_a(movePosX, movePosY, movePosZ, movementSpeed); }
}

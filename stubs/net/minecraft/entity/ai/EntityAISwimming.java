// Stand-in for net.minecraft.entity.ai.EntityAISwimming (Minecraft 1.7.10 / Forge): keeps the mob afloat in water and lava.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

public class EntityAISwimming extends EntityAIBase {
    private final EntityLiving theEntity;

    public EntityAISwimming(EntityLiving e) { theEntity = e; func_75248_a(4); e.func_70661_as().func_75495_e(true); }

    @Override
    public boolean func_75250_a() { return theEntity.func_70090_H() || theEntity.func_70058_J(); }

    @Override
    public void func_75246_d() { if (theEntity.func_70681_au().nextFloat() < 0.8F) theEntity.func_70683_ar().func_75660_a(); }
}

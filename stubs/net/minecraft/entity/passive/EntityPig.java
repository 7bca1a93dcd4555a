// Stand-in for net.minecraft.entity.passive.EntityPig (Minecraft 1.7.10 / Forge): a plain animal that wanders.
package net.minecraft.entity.passive;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.world.World;

public class EntityPig extends EntityAnimal {
    public EntityPig(World world) {
        super(world);
        func_70105_a(0.9F, 0.9F);
        // Minecraft's pig also panics, breeds and follows carrots; this one only swims and
        // wanders.
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(6, new EntityAIWander(this, 1.0D));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(10.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.25D);
    }

    @Override
    protected boolean func_70650_aV() { return true; }
}

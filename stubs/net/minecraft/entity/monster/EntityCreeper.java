// Stand-in for net.minecraft.entity.monster.EntityCreeper (Minecraft 1.7.10 / Forge): a plain monster; powered flag in the DataWatcher.
package net.minecraft.entity.monster;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;

public class EntityCreeper extends EntityMob {
    /**
     * Unlike Minecraft's creeper, this constructor adds no AI tasks and there is no fuse logic.
     */
    public EntityCreeper(World world) { super(world); }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(16, Byte.valueOf((byte) -1));
        field_70180_af.func_75682_a(17, Byte.valueOf((byte) 0));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.25D);
    }

    public boolean func_70830_n() { return field_70180_af.func_75683_a(17) == 1; }
}

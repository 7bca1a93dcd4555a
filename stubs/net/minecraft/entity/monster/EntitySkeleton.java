// Stand-in for net.minecraft.entity.monster.EntitySkeleton (Minecraft 1.7.10 / Forge): a plain monster (no bow AI on the stand-in).
package net.minecraft.entity.monster;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntitySkeleton extends EntityMob {
    public EntitySkeleton(World world) {
        super(world);
        field_70714_bg.func_75776_a(4, new EntityAIAttackOnCollide(this, EntityPlayer.class, 1.2D, false));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 1.0D));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.25D);
    }

    @Override
    protected boolean func_70650_aV() { return true; }
    /**
     * Always 0 here, so never a wither skeleton; Minecraft reads the type from the data watcher.
     */
    public int func_82202_m() { return 0; }
}

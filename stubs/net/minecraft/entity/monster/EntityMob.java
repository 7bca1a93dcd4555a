// Stand-in for net.minecraft.entity.monster.EntityMob (Minecraft 1.7.10 / Forge): a hostile creature: attack damage, melee hit, gone on peaceful.
package net.minecraft.entity.monster;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;

public abstract class EntityMob extends EntityCreature implements IMob {
    public EntityMob(World world) { super(world); field_70728_aV = 5; }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (!field_70170_p.field_72995_K && field_70170_p.field_73013_u == EnumDifficulty.PEACEFUL) func_70106_y();
    }

    @Override
    protected boolean func_70692_ba() { return true; }

    @Override
    public boolean func_70652_k(Entity target) {
        float dmg = (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        int knock = 0;
        if (target instanceof EntityLivingBase) {
            dmg += EnchantmentHelper.func_77512_a(this, (EntityLivingBase) target);
            knock += EnchantmentHelper.func_77507_b(this, (EntityLivingBase) target);
        }
        boolean hit = target.func_70097_a(DamageSource.func_76358_a(this), dmg);
        if (hit) {
            if (knock > 0) {
                target.func_70024_g(-MathHelper.func_76126_a(field_70177_z * (float) Math.PI / 180.0F) * knock * 0.5F, 0.1D,
                        MathHelper.func_76134_b(field_70177_z * (float) Math.PI / 180.0F) * knock * 0.5F);
                field_70159_w *= 0.6D; field_70179_y *= 0.6D;
            }
            // Minecraft also sets the target on fire for fire aspect here; this stub does not.
            if (target instanceof EntityLivingBase) EnchantmentHelper.func_151384_a((EntityLivingBase) target, this);
        }
        return hit;
    }

    /**
     * Fixed at 0.5, where Minecraft subtracts the block's light brightness so that darker spots
     * weigh more.
     */
    @Override
    public float func_70783_a(int x, int y, int z) { return 0.5F; }

    @Override
    protected String func_70621_aR() { return "game.hostile.hurt"; }
    @Override
    protected String func_70673_aS() { return "game.hostile.die"; }
}

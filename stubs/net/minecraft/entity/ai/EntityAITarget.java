// Stand-in for net.minecraft.entity.ai.EntityAITarget (Minecraft 1.7.10 / Forge): base of the targeting tasks: suitability, range, losing sight.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityOwnable;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;

public abstract class EntityAITarget extends EntityAIBase {
    protected EntityCreature field_75299_d;
    protected boolean field_75297_f;
    /**
     * Stored but never read here; Minecraft uses this flag in the suitability check to reject
     * targets it cannot easily reach by path.
     */
    private final boolean nearbyOnly;
    private int unseenTicks;

    public EntityAITarget(EntityCreature owner, boolean checkSight) { this(owner, checkSight, false); }

    public EntityAITarget(EntityCreature owner, boolean checkSight, boolean nearbyOnly) {
        field_75299_d = owner; field_75297_f = checkSight; this.nearbyOnly = nearbyOnly;
    }

    /**
     * Minecraft also stops here when owner and target share a team; this stub has no team check.
     */
    @Override
    public boolean func_75253_b() {
        EntityLivingBase t = field_75299_d.func_70638_az();
        if (t == null || !t.func_70089_S()) return false;
        double d = func_111175_f();
        if (field_75299_d.func_70068_e(t) > d * d) return false;
        if (field_75297_f) {
            if (field_75299_d.func_70635_at().func_75522_a(t)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        return !(t instanceof EntityPlayer) || !((EntityPlayer) t).field_71075_bZ.field_75102_a;
    }

    protected double func_111175_f() {
        IAttributeInstance i = field_75299_d.func_110148_a(SharedMonsterAttributes.field_111265_b);
        return i == null ? 16.0D : i.func_111126_e();
    }

    @Override
    public void func_75249_e() { unseenTicks = 0; }

    @Override
    public void func_75251_c() { field_75299_d.func_70624_b(null); }

    protected boolean func_75296_a(EntityLivingBase t, boolean includeInvincibles) {
        if (t == null || t == field_75299_d || !t.func_70089_S() || !field_75299_d.func_70686_a(t.getClass())) return false;
        if (field_75299_d.func_142014_c(t)) return false;
        if (field_75299_d instanceof IEntityOwnable && ((IEntityOwnable) field_75299_d).func_152113_b() != null
                && !((IEntityOwnable) field_75299_d).func_152113_b().isEmpty()) {
            IEntityOwnable me = (IEntityOwnable) field_75299_d;
            if (t instanceof IEntityOwnable && me.func_152113_b().equals(((IEntityOwnable) t).func_152113_b())) return false;
            if (t == me.func_70902_q()) return false;
        } else if (t instanceof EntityPlayer && !includeInvincibles && ((EntityPlayer) t).field_71075_bZ.field_75102_a) return false;
        if (!field_75299_d.func_110176_b(MathHelper.func_76128_c(t.field_70165_t), MathHelper.func_76128_c(t.field_70163_u), MathHelper.func_76128_c(t.field_70161_v))) return false;
        return !field_75297_f || field_75299_d.func_70635_at().func_75522_a(t);
    }
}

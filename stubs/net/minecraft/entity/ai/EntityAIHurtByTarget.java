// Stand-in for net.minecraft.entity.ai.EntityAIHurtByTarget (Minecraft 1.7.10 / Forge): targets whoever last hurt the mob, optionally calling its kind for help.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;

public class EntityAIHurtByTarget extends EntityAITarget {
    private final boolean callHelp;
    private int lastRevengeTimer;

    public EntityAIHurtByTarget(EntityCreature owner, boolean callHelp) {
        super(owner, false);
        this.callHelp = callHelp;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        return field_75299_d.func_142015_aE() != lastRevengeTimer && func_75296_a(field_75299_d.func_70643_av(), false);
    }

    @Override
    public void func_75249_e() {
        field_75299_d.func_70624_b(field_75299_d.func_70643_av());
        lastRevengeTimer = field_75299_d.func_142015_aE();
        if (callHelp) {
            double d = func_111175_f();
            // Minecraft grows a one-block box at the owner's position by these amounts; this stub
            // grows the owner's bounding box instead.
            for (Object o : field_75299_d.field_70170_p.func_72872_a(field_75299_d.getClass(), field_75299_d.field_70121_D.func_72314_b(d, 10.0D, d))) {
                EntityCreature c = (EntityCreature) o;
                if (c != field_75299_d && c.func_70638_az() == null && !c.func_142014_c(field_75299_d.func_70643_av())) c.func_70624_b(field_75299_d.func_70643_av());
            }
        }
        super.func_75249_e();
    }
}

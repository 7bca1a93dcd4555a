// Stand-in for net.minecraft.entity.ai.EntityAINearestAttackableTarget (Minecraft 1.7.10 / Forge): targets the nearest suitable entity of a class.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.command.IEntitySelector;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;

public class EntityAINearestAttackableTarget extends EntityAITarget {
    private final Class<?> targetClass;
    private final int targetChance;
    private final IEntitySelector selector;
    private EntityLivingBase targetEntity;

    public EntityAINearestAttackableTarget(EntityCreature owner, Class<?> c, int chance, boolean sight) { this(owner, c, chance, sight, false); }

    public EntityAINearestAttackableTarget(EntityCreature owner, Class<?> c, int chance, boolean sight, boolean nearbyOnly) { this(owner, c, chance, sight, nearbyOnly, null); }

    public EntityAINearestAttackableTarget(EntityCreature owner, Class<?> c, int chance, boolean sight, boolean nearbyOnly, IEntitySelector sel) {
        super(owner, sight, nearbyOnly);
        targetClass = c; targetChance = chance; selector = sel;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (targetChance > 0 && field_75299_d.func_70681_au().nextInt(targetChance) != 0) return false;
        double d = func_111175_f();
        List<EntityLivingBase> found = new ArrayList<EntityLivingBase>();
        for (Object o : field_75299_d.field_70170_p.func_72872_a(targetClass, field_75299_d.field_70121_D.func_72314_b(d, 4.0D, d))) {
            if (!(o instanceof EntityLivingBase)) continue;
            EntityLivingBase e = (EntityLivingBase) o;
            if ((selector == null || selector.func_82704_a(e)) && func_75296_a(e, false)) found.add(e);
        }
        if (found.isEmpty()) return false;
        final Entity me = field_75299_d;
        Collections.sort(found, new Comparator<EntityLivingBase>() {
            public int compare(EntityLivingBase a, EntityLivingBase b) { return Double.compare(me.func_70068_e(a), me.func_70068_e(b)); }
        });
        targetEntity = found.get(0);
        return true;
    }

    @Override
    public void func_75249_e() {
        field_75299_d.func_70624_b(targetEntity);
        super.func_75249_e();
    }
}

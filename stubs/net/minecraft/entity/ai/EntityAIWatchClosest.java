// Stand-in for net.minecraft.entity.ai.EntityAIWatchClosest (Minecraft 1.7.10 / Forge): looks at the nearest entity of a class for a while.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;

public class EntityAIWatchClosest extends EntityAIBase {
    private final EntityLiving theWatcher;
    protected Entity field_75334_a;
    private final float maxDistance, chance;
    private int lookTime;
    private final Class<?> watchedClass;

    public EntityAIWatchClosest(EntityLiving e, Class<?> c, float maxDistance) { this(e, c, maxDistance, 0.02F); }

    public EntityAIWatchClosest(EntityLiving e, Class<?> c, float maxDistance, float chance) {
        theWatcher = e; watchedClass = c; this.maxDistance = maxDistance; this.chance = chance;
        func_75248_a(2);
    }

    @Override
    public boolean func_75250_a() {
        if (theWatcher.func_70681_au().nextFloat() >= chance) return false;
        if (theWatcher.func_70638_az() != null) field_75334_a = theWatcher.func_70638_az();
        if (watchedClass == EntityPlayer.class) field_75334_a = theWatcher.field_70170_p.func_72890_a(theWatcher, maxDistance);
        else {
            field_75334_a = null;
            double best = Double.MAX_VALUE;
            for (Object o : theWatcher.field_70170_p.func_72872_a(watchedClass, theWatcher.field_70121_D.func_72314_b(maxDistance, 3.0D, maxDistance))) {
                Entity e = (Entity) o;
                if (e != theWatcher && theWatcher.func_70068_e(e) < best) { best = theWatcher.func_70068_e(e); field_75334_a = e; }
            }
        }
        return field_75334_a != null;
    }

    @Override
    public boolean func_75253_b() {
        return field_75334_a.func_70089_S() && theWatcher.func_70068_e(field_75334_a) <= maxDistance * maxDistance && lookTime > 0;
    }

    @Override
    public void func_75249_e() { lookTime = 40 + theWatcher.func_70681_au().nextInt(40); }

    @Override
    public void func_75251_c() { field_75334_a = null; }

    @Override
    public void func_75246_d() {
        theWatcher.func_70671_ap().func_75650_a(field_75334_a.field_70165_t, field_75334_a.field_70163_u + field_75334_a.func_70047_e(), field_75334_a.field_70161_v, 10.0F, theWatcher.func_70646_bf());
        lookTime--;
    }
}

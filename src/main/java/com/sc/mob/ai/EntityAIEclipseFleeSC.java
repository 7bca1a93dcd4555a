/*
 * Moves the Eclipse mob away from a player while fleeing() holds. Starting clears the attack
 * target and zeroes repath, and afterwards a new destination is chosen every REPATH_TICKS updates.
 * Each repath finds a player with func_72856_b(mob, 24) and asks RandomPositionGenerator for a
 * spot away from that player's coordinates, then walks there at speed 1.4. Ending clears
 * navigation.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityEclipseSC;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.Vec3;

/** Retreat for Eclipse while it is fleeing. */
public class EntityAIEclipseFleeSC extends EntityAIBase
{
    private static final int REPATH_TICKS = 20;

    private final EntityEclipseSC mob;

    private int repath;

    public EntityAIEclipseFleeSC(EntityEclipseSC mob)
    {
        this.mob = mob;
        func_75248_a(0x3);
    }

    @Override
    public boolean func_75250_a()
    {
        return mob.fleeing();
    }

    @Override
    public void func_75249_e()
    {
        repath = 0;
        mob.func_70624_b(null);
    }

    @Override
    public boolean func_75253_b()
    {
        return mob.fleeing() && mob.func_70089_S();
    }

    @Override
    public void func_75251_c()
    {
        mob.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d()
    {
        // With repath at 0 after the start, the decrement gives -1, so the first update repaths at
        // once; after that, 19 updates return early between repaths.
        if (--repath > 0) return;
        repath = REPATH_TICKS;

        EntityPlayer p = mob.field_70170_p.func_72856_b(mob, 24);
        // With no player found the mob stops instead of keeping an old path.
        if (p == null) {
            mob.func_70661_as().func_75499_g();
            return;
        }
        Vec3 away = RandomPositionGenerator.
            func_75461_b(mob, 16, 7,
                         Vec3.func_72443_a(p.field_70165_t,
                                           p.field_70163_u, p.field_70161_v));
        // A null spot keeps the previous path until the next repath.
        if (away != null) {
            mob.func_70661_as().func_75492_a(away.field_72450_a,
                                             away.field_72448_b, away.field_72449_c, 1.4);
        }
    }
}

// Stand-in for net.minecraft.entity.ai.EntityJumpHelper (Minecraft 1.7.10 / Forge): makes the mob jump on the next tick.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

public class EntityJumpHelper {
    private final EntityLiving entity;
    private boolean jump;

    public EntityJumpHelper(EntityLiving e) { entity = e; }

    public void func_75660_a() { jump = true; }
    public void func_75661_b() { entity.func_70637_d(jump); jump = false; }
}

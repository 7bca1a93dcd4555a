// Stand-in for net.minecraftforge.event.entity.living.LivingSpawnEvent (Minecraft 1.7.10 / Forge): spawn checks (result) and special spawns (cancel).
package net.minecraftforge.event.entity.living;

import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.HasResult;
import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class LivingSpawnEvent extends LivingEvent {
    public final World world;
    public final float x, y, z;

    public LivingSpawnEvent(EntityLiving e, World world, float x, float y, float z) { super(e); this.world = world; this.x = x; this.y = y; this.z = z; }

    @HasResult
    public static class CheckSpawn extends LivingSpawnEvent {
        public CheckSpawn(EntityLiving e, World world, float x, float y, float z) { super(e, world, x, y, z); }
    }

    @Cancelable
    public static class SpecialSpawn extends LivingSpawnEvent {
        public SpecialSpawn(EntityLiving e, World world, float x, float y, float z) { super(e, world, x, y, z); }
    }

    @HasResult
    public static class AllowDespawn extends LivingSpawnEvent {
        public AllowDespawn(EntityLiving e) { super(e, e.field_70170_p, (float) e.field_70165_t, (float) e.field_70163_u, (float) e.field_70161_v); }
    }
}

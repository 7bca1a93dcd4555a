// Stand-in for net.minecraftforge.event.ForgeEventFactory (Minecraft 1.7.10 / Forge): fires the spawn events on Forge's bus.
package net.minecraftforge.event;

import cpw.mods.fml.common.eventhandler.Event.Result;
import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;

public class ForgeEventFactory {
    public static Result canEntitySpawn(EntityLiving e, World w, float x, float y, float z) {
        LivingSpawnEvent.CheckSpawn ev = new LivingSpawnEvent.CheckSpawn(e, w, x, y, z);
        MinecraftForge.EVENT_BUS.post(ev);
        return ev.getResult();
    }

    public static boolean doSpecialSpawn(EntityLiving e, World w, float x, float y, float z) {
        return MinecraftForge.EVENT_BUS.post(new LivingSpawnEvent.SpecialSpawn(e, w, x, y, z));
    }

    public static Result canEntityDespawn(EntityLiving e) {
        LivingSpawnEvent.AllowDespawn ev = new LivingSpawnEvent.AllowDespawn(e);
        MinecraftForge.EVENT_BUS.post(ev);
        return ev.getResult();
    }
}

// Stand-in for net.minecraft.entity.monster.IMob (Minecraft 1.7.10 / Forge): marker for hostile mobs.
package net.minecraft.entity.monster;

public interface IMob {
}

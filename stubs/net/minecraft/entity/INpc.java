// Stand-in for net.minecraft.entity.INpc (Minecraft 1.7.10 / Forge): marker for villager-like NPCs.
package net.minecraft.entity;

public interface INpc {
}

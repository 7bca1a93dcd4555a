// Stand-in for net.minecraft.entity.IEntityLivingData (Minecraft 1.7.10 / Forge): data passed along a spawn group.
package net.minecraft.entity;

public interface IEntityLivingData {
}

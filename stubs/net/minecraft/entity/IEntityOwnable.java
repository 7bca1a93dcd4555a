// Stand-in for net.minecraft.entity.IEntityOwnable (Minecraft 1.7.10 / Forge): an entity with an owner (tamed animals).
package net.minecraft.entity;

public interface IEntityOwnable {
    String func_152113_b();
    Entity func_70902_q();
}

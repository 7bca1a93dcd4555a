// Stand-in for net.minecraft.world.IWorldAccess (Minecraft 1.7.10 / Forge): a listener told of block changes, sounds and entities.
package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

public interface IWorldAccess {
    void func_147586_a(int x, int y, int z);
    void func_147588_b(int x, int y, int z);
    void func_147585_a(int x0, int y0, int z0, int x1, int y1, int z1);
    void func_72704_a(String sound, double x, double y, double z, float volume, float pitch);
    void func_85102_a(EntityPlayer p, String sound, double x, double y, double z, float volume, float pitch);
    void func_72708_a(String name, double x, double y, double z, double vx, double vy, double vz);
    void func_72703_a(Entity e);
    void func_72709_b(Entity e);
    void func_72702_a(String record, int x, int y, int z);
    void func_82746_a(int id, int x, int y, int z, int data);
    void func_72706_a(EntityPlayer p, int id, int x, int y, int z, int data);
    void func_147587_b(int id, int x, int y, int z, int progress);
    void func_147584_b();
}

// Stand-in for net.minecraftforge.common.util.FakePlayer (Minecraft 1.7.10 / Forge): a server player with no client: invulnerable, no ticks, no GUIs, no chat shown.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Unlike Forge's FakePlayer, this stub leaves the stat-adding and client-settings methods as the
 * extended player class has them, where Forge makes both do nothing.
 */
public class FakePlayer extends EntityPlayerMP {
    public FakePlayer(WorldServer world, GameProfile name) {
        super(MinecraftServer.func_71276_C(), world, name, new ItemInWorldManager(world));
    }

    @Override public boolean func_70003_b(int i, String s) { return false; }
    @Override public ChunkCoordinates func_82114_b() { return new ChunkCoordinates(0, 0, 0); }
    @Override public void func_146105_b(IChatComponent c) { }
    @Override public void openGui(Object mod, int id, World world, int x, int y, int z) { }
    @Override public boolean func_85032_ar() { return true; }
    @Override public boolean func_96122_a(EntityPlayer player) { return false; }
    @Override public void func_70645_a(DamageSource source) { }
    @Override public void func_70071_h_() { }
    @Override public void func_71027_c(int dim) { }
}

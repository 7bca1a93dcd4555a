// Stand-in for net.minecraft.server.management.PlayerManager (Minecraft 1.7.10 / Forge): which players watch which chunks; the stand-in keeps only the player list.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;

public class PlayerManager {
    private final WorldServer theWorldServer;
    private final List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();

    public PlayerManager(WorldServer w) { theWorldServer = w; }

    public WorldServer func_72688_a() { return theWorldServer; }
    public void func_72683_a(EntityPlayerMP p) { if (!players.contains(p)) players.add(p); p.field_71131_d = p.field_70165_t; p.field_71132_e = p.field_70161_v; }
    public void func_72695_c(EntityPlayerMP p) { players.remove(p); }
    public void func_72685_d(EntityPlayerMP p) { p.field_71131_d = p.field_70165_t; p.field_71132_e = p.field_70161_v; }
    public void func_72693_b() { }
}

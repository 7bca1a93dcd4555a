// Stand-in for net.minecraft.server.management.ServerConfigurationManager (Minecraft 1.7.10 / Forge): the player list: login/logout (saved player data), respawn, dimension transfer, ops, chat to all.
package net.minecraft.server.management;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.Teleporter;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.UsernameCache;

public class ServerConfigurationManager {
    private final MinecraftServer mcServer;
    public final List field_72404_b = new ArrayList();
    private final Set<String> ops = new HashSet<String>();

    { for (String n : System.getProperty("standin.ops", "").split(",")) if (!n.trim().isEmpty()) ops.add(n.trim().toLowerCase()); }
    protected int field_72405_c = 8;
    private int viewDistance = 10;
    /** The integrated client's connection: given each player that logs in before PlayerLoggedInEvent fires (--client). */
    public java.util.function.Consumer<EntityPlayerMP> connectStandIn;

    public ServerConfigurationManager(MinecraftServer server) { mcServer = server; }

    public MinecraftServer func_72365_p() { return mcServer; }
    public int func_72395_o() { return viewDistance; }
    public int func_72352_l() { return field_72405_c; }
    public int func_72394_k() { return field_72404_b.size(); }

    /** Logs a player in: loads its saved data, spawns it in its world and its view square, fires FML's PlayerLoggedInEvent. */
    public EntityPlayerMP loginStandIn(String name) {
        EntityPlayerMP old = func_152612_a(name);
        if (old != null) return old;
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)), name);
        NBTTagCompound saved = read(profile);
        int dim = saved != null ? saved.func_74762_e("Dimension") : 0;
        WorldServer w = mcServer.func_71218_a(dim);
        if (w == null) w = mcServer.func_71218_a(0);
        EntityPlayerMP p = new EntityPlayerMP(mcServer, w, profile, new ItemInWorldManager(w));
        if (saved != null) p.func_70020_e(saved);
        p.field_71093_bK = w.field_73011_w.field_76574_g;
        p.func_70029_a(w);
        p.field_71134_c.func_73080_a(w);
        new NetHandlerPlayServer(mcServer, new NetworkManager(false), p);
        UsernameCache.setUsername(p.func_110124_au(), name);
        if (saved == null) up(w, p);
        field_72404_b.add(p);
        w.func_72838_d(p);
        w.func_73040_p().func_72683_a(p);
        if (connectStandIn != null) connectStandIn.accept(p);
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    private static void up(WorldServer w, EntityPlayerMP p) {
        for (int n = 0; n < 256 && !w.func_72945_a(p, p.field_70121_D).isEmpty(); n++) p.func_70107_b(p.field_70165_t, p.field_70163_u + 1.0D, p.field_70161_v);
    }

    /** Logs a player out: FML's PlayerLoggedOutEvent, its data saved, removed from its world and the list. */
    public void logoutStandIn(EntityPlayerMP p) {
        if (p == null || !field_72404_b.contains(p)) return;
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedOutEvent(p));
        write(p);
        p.field_70170_p.func_72900_e(p);
        p.func_71121_q().func_73040_p().func_72695_c(p);
        field_72404_b.remove(p);
    }

    public void func_72392_r() { for (Object o : new ArrayList<Object>(field_72404_b)) logoutStandIn((EntityPlayerMP) o); }
    public void func_72389_g() { for (Object o : field_72404_b) write((EntityPlayerMP) o); }

    private static File file(GameProfile g) {
        return new File(new File(DimensionManager.getCurrentSaveRootDirectory(), "playerdata"), EntityPlayer.func_146094_a(g) + ".dat");
    }

    private NBTTagCompound read(GameProfile g) {
        File f = file(g);
        try {
            return f.exists() ? CompressedStreamTools.func_74797_a(f) : null;
        } catch (Exception e) {
            System.out.println("[WARN] Failed to load player data for " + g.getName() + ": " + e);
            return null;
        }
    }

    private void write(EntityPlayerMP p) {
        try {
            NBTTagCompound tag = new NBTTagCompound();
            p.func_70109_d(tag);
            File f = file(p.func_146103_bH());
            f.getParentFile().mkdirs();
            CompressedStreamTools.func_74795_b(tag, f);
        } catch (Exception e) {
            System.out.println("[WARN] Failed to save player data for " + p.func_70005_c_() + ": " + e);
        }
    }

    public EntityPlayerMP func_152612_a(String name) {
        for (Object o : field_72404_b) if (((EntityPlayerMP) o).func_70005_c_().equalsIgnoreCase(name)) return (EntityPlayerMP) o;
        return null;
    }

    public EntityPlayerMP func_72361_f(String name) { return func_152612_a(name); }

    public String[] func_72369_d() {
        String[] r = new String[field_72404_b.size()];
        for (int i = 0; i < r.length; i++) r[i] = ((EntityPlayerMP) field_72404_b.get(i)).func_70005_c_();
        return r;
    }

    /**
     * Ops are matched by lowercased name from the standin.ops system property, which is read when
     * the object is built; Minecraft checks its ops list by profile.
     */
    public boolean func_152596_g(GameProfile g) { return g != null && ops.contains(g.getName().toLowerCase()); }
    public void func_152605_a(GameProfile g) { ops.add(g.getName().toLowerCase()); }
    public void func_152610_b(GameProfile g) { ops.remove(g.getName().toLowerCase()); }

    /** Chat to every player (and the server log). */
    public void func_148539_a(IChatComponent c) {
        System.out.println("[CHAT] " + c.func_150260_c());
        for (Object o : field_72404_b) ((EntityPlayerMP) o).func_145747_a(c);
    }

    /**
     * Sends nothing in this stub, unlike Minecraft, which sends the packet to every player on the
     * list.
     */
    public void func_148540_a(net.minecraft.network.Packet p) { }

    /** Respawns a dead player as a new entity at its bed or the world spawn; FML's PlayerRespawnEvent. */
    public EntityPlayerMP func_72368_a(EntityPlayerMP old, int dim, boolean conqueredEnd) {
        WorldServer w = mcServer.func_71218_a(dim);
        if (w == null) w = mcServer.func_71218_a(0);
        field_72404_b.remove(old);
        old.field_70170_p.func_72973_f(old);
        old.func_71121_q().func_73040_p().func_72695_c(old);
        EntityPlayerMP p = new EntityPlayerMP(mcServer, w, old.func_146103_bH(), new ItemInWorldManager(w));
        p.field_71135_a = old.field_71135_a;
        if (p.field_71135_a != null) p.field_71135_a.field_147369_b = p;
        p.func_71049_a(old, conqueredEnd);
        p.field_71093_bK = w.field_73011_w.field_76574_g;
        p.func_145769_d(old.func_145782_y());
        // This uses the saved bed point without checking that a bed is still there. Minecraft
        // verifies the bed and falls back to the world spawn when it is gone.
        ChunkCoordinates bed = old.func_70997_bJ();
        ChunkCoordinates at = bed != null ? bed : w.func_72861_E();
        p.func_70012_b(at.field_71574_a + 0.5D, at.field_71572_b + (bed != null ? 0.1D : 1.0D), at.field_71573_c + 0.5D, 0.0F, 0.0F);
        w.func_73040_p().func_72683_a(p);
        up(w, p);
        w.func_72838_d(p);
        field_72404_b.add(p);
        p.func_70606_j(p.func_110143_aJ());
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerRespawnEvent(p));
        return p;
    }

    public void func_72356_a(EntityPlayerMP p, int dim) { transferPlayerToDimension(p, dim, new Teleporter(mcServer.func_71218_a(dim))); }

    /** Moves a player into another dimension, placed by the teleporter; FML's PlayerChangedDimensionEvent. */
    public void transferPlayerToDimension(EntityPlayerMP p, int dim, Teleporter teleporter) {
        // No respawn, position, time or inventory packets reach the client here. Minecraft's
        // version sends them around these steps.
        int from = p.field_71093_bK;
        WorldServer wFrom = mcServer.func_71218_a(from), wTo = mcServer.func_71218_a(dim);
        p.field_71093_bK = dim;
        wFrom.func_72973_f(p);
        p.field_70128_L = false;
        wFrom.func_73040_p().func_72695_c(p);
        transferEntityToWorld(p, from, wFrom, wTo, teleporter);
        wTo.func_73040_p().func_72683_a(p);
        p.field_71134_c.func_73080_a(wTo);
        FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerChangedDimensionEvent(p, from, dim));
    }

    public void func_82448_a(Entity e, int fromDim, WorldServer from, WorldServer to) {
        transferEntityToWorld(e, fromDim, from, to, new Teleporter(to));
    }

    /** Scales x, z by the worlds' movement factors; a living entity is placed by the teleporter, then spawned where it stands. */
    public void transferEntityToWorld(Entity e, int fromDim, WorldServer from, WorldServer to, Teleporter teleporter) {
        // There is no branch for the End here, only scaling by movement factor. Minecraft handles
        // the End apart, placing an entity entering it at its entrance platform.
        double f = from.field_73011_w.getMovementFactor() / to.field_73011_w.getMovementFactor();
        double x = e.field_70165_t * f, z = e.field_70161_v * f;
        x = Math.max(-29999872, Math.min(29999872, x));
        z = Math.max(-29999872, Math.min(29999872, z));
        e.func_70012_b(x, e.field_70163_u, z, e.field_70177_z, e.field_70125_A);
        e.func_70029_a(to);
        if (e.func_70089_S()) {
            teleporter.func_77185_a(e, x, e.field_70163_u, z, e.field_70177_z);
            to.func_72838_d(e);
        }
    }
}

// Stand-in for net.minecraft.network.NetHandlerPlayServer (Minecraft 1.7.10 / Forge): a player's server connection; sending is a no-op.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class NetHandlerPlayServer {
    public final NetworkManager field_147371_a;
    private final MinecraftServer serverController;
    public EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(MinecraftServer server, NetworkManager net, EntityPlayerMP player) {
        serverController = server;
        field_147371_a = net;
        field_147369_b = player;
        player.field_71135_a = this;
    }

    public void func_147359_a(Packet p) { }

    /** Moves the player to the given place (as the client would after the position packet): its view square and its chunk follow. */
    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        field_147369_b.func_70080_a(x, y, z, yaw, pitch);
        field_147369_b.field_70159_w = field_147369_b.field_70181_x = field_147369_b.field_70179_y = 0.0D;
        field_147369_b.func_71121_q().func_73040_p().func_72685_d(field_147369_b);
        field_147369_b.func_71121_q().moveToChunkStandIn(field_147369_b);
    }

    public void func_147360_c(String reason) { serverController.func_71203_ab().logoutStandIn(field_147369_b); }

    public NetworkManager func_147362_b() { return field_147371_a; }
}

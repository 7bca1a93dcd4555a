// Stand-in for net.minecraft.client.multiplayer.WorldClient (Minecraft 1.7.10): the integrated client's world, a remote-side view over the server world's chunks, entities and time.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World {
    /** The server world this view shows. */
    public final World serverStandIn;

    public WorldClient(World server) {
        super(server);
        serverStandIn = server;
    }

    /** tick: the server world ticks the shared state; the view does nothing. */
    @Override
    public void func_72835_b() {}
}

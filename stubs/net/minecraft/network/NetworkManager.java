// Stand-in for net.minecraft.network.NetworkManager (Minecraft 1.7.10 / Forge): a connection end; in-process on the stand-in, so it carries nothing.
package net.minecraft.network;

public class NetworkManager {
    private final boolean isClientSide;

    public NetworkManager(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean func_150731_c() { return !isClientSide; }
    public void func_150725_a(Packet p, Object... listeners) { }
}

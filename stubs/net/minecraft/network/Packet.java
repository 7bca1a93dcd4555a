// Stand-in for net.minecraft.network.Packet (Minecraft 1.7.10 / Forge): a packet; the stand-in never sends vanilla packets over a wire.
package net.minecraft.network;

public abstract class Packet {
}

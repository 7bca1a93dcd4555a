// Stand-in for net.minecraft.network.play.server.S35PacketUpdateTileEntity (Minecraft 1.7.10 / Forge): a tile entity's description (position, kind, NBT).
package net.minecraft.network.play.server;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.Packet;

/**
 * Only holds the values; Minecraft's packet also serialises itself and is handled client-side.
 */
public class S35PacketUpdateTileEntity extends Packet {
    private final int x, y, z, type;
    private final NBTTagCompound tag;

    public S35PacketUpdateTileEntity(int x, int y, int z, int type, NBTTagCompound tag) { this.x = x; this.y = y; this.z = z; this.type = type; this.tag = tag; }

    public int func_148856_c() { return x; }
    public int func_148855_d() { return y; }
    public int func_148854_e() { return z; }
    public int func_148853_f() { return type; }
    public NBTTagCompound func_148857_g() { return tag; }
}

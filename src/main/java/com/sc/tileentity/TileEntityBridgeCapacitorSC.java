/*
 * Holds a bridge capacitor's stored charge and its controller link, saving both to NBT but sending
 * only the link to clients. setEnergy clamps the charge and marks the chunk dirty on the server.
 * link marks the tile dirty and resends it to clients whenever link.set returns true. Since
 * canUpdate is false, the tile never ticks, so charge changes only through setEnergy or loading.
 */
package com.sc.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;

/**
 * A bridge capacitor block: stores charge (no generation) and links to a bridge controller.
 */
public class TileEntityBridgeCapacitorSC extends TileEntity implements IBridgePartSC {

    private long energy;
    private final BridgeLinkSC link = new BridgeLinkSC();

    @Override
    public boolean canUpdate() {
        return false;
    }

    public long getEnergy() {
        return energy;
    }

    /** Sets the stored charge, clamped to 0..500,000,000 EU. */
    public void setEnergy(long eu) {
        long clamped = Math.max(0, Math.min(500_000_000L, eu));
        // An unchanged value skips the save flag: calling setEnergy(600,000,000) on a full store
        // clamps to 500,000,000 and does nothing.
        if (clamped != energy) {
            energy = clamped;
            // Flag the chunk as changed so the charge is saved.
            if (field_145850_b != null && !field_145850_b.field_72995_K) {
                field_145850_b.func_147476_b(field_145851_c, field_145848_d, field_145849_e, this);
            }
        }
    }

    @Override
    public int[] controllerPos() {
        return link.get();
    }

    @Override
    public void link(int[] pos) {
        if (link.set(pos) && field_145850_b != null) {
            func_70296_d();
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        }
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        // Clamped the same way as setEnergy, so an out-of-range saved value loads as 0 or the cap.
        energy = Math.max(0, Math.min(500_000_000L, nbt.func_74763_f("BridgeEU")));
        link.read(nbt);
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        nbt.func_74772_a("BridgeEU", energy);
        link.write(nbt);
    }

    @Override
    public Packet func_145844_m() {
        NBTTagCompound nbt = new NBTTagCompound();
        // Energy is left out, so clients only ever learn the link.
        link.write(nbt);
        return new S35PacketUpdateTileEntity(field_145851_c, field_145848_d, field_145849_e, 0, nbt);
    }

    @Override
    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity pkt) {
        link.read(pkt.func_148857_g());
    }
}

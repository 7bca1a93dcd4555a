package com.sc;

import com.sc.inventory.ContainerTradeSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.tileentity.TileEntityGeneratorSC;
import cpw.mods.fml.common.network.IGuiHandler;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * The server side's proxy, and the GUI handler: id 21 is the tuner's trade screen (x = the tuner's entity id),
 * id 22 a generator's screen (x, y, z = the generator).
 */
public class CommonProxySC implements IGuiHandler {
    public static final int GUI_TRADE = 21;

    /** Client parts (renderers, keys, HUD); none on a dedicated server. */
    public void init() {
    }

    /** True only on a client that plays on another machine's server. */
    public boolean playsOnRemoteServer() {
        return false;
    }

    /** Settlement messages for the client (trade screen); a server has none. */
    public void settleMessage(int kind, NBTTagCompound data) {
    }

    /** Hazard messages for the client (storms, raids); a server has none. */
    public void hazardMessage(int kind, NBTTagCompound data) {
    }

    /** Embassy messages for the client (ring beacons and effects); a server has none. */
    public void embassyMessage(int kind, NBTTagCompound data) {
    }

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        if (id == GUI_TRADE && world.func_73045_a(x) instanceof EntityTunerSC tuner) {
            return new ContainerTradeSC(player, tuner);
        }
        if (id == TileEntityGeneratorSC.GUI_ID && world.func_147438_o(x, y, z) instanceof TileEntityGeneratorSC g) {
            return new TileEntityGeneratorSC.Container(g);
        }
        return null;
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        return null;
    }
}

/*
 * Client-side proxy. init registers each client part, and the three message hooks hand server data
 * straight to the matching client handler. getClientGuiElement builds the screen for the same GUI
 * ids for which the parent's getServerGuiElement builds the container, so both sides resolve an id
 * from the same x, y, z.
 */
package com.sc.client;

import com.sc.CommonProxySC;
import com.sc.embassy.EmbassyNetSC;
import com.sc.embassy.client.RingClientSC;
import com.sc.emp.client.EmpClientSC;
import com.sc.hazard.client.StormClientSC;
import com.sc.lore.client.SignalClientSC;
import com.sc.mob.client.BossClientSC;
import com.sc.mob.client.MobArmorClientSC;
import com.sc.mob.client.MobClientSC;
import com.sc.mob.client.NoiseClientSC;
import com.sc.ruin.client.RuinClientSC;
import com.sc.settle.client.CaravanClientSC;
import com.sc.settle.client.GuiTradeSC;
import com.sc.settle.client.SettlementBlocksClientSC;
import com.sc.settle.client.SettlementClientSC;
import com.sc.settle.client.TradeClientSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.tileentity.TileEntityGeneratorSC;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** The client's proxy: registers renderers, keys and HUD, and hands the server's messages to the client parts. */
public class ClientProxySC extends CommonProxySC {
    @Override
    public void init() {
        // Runs only with this proxy; the server's init is empty, so client parts are registered
        // nowhere else.
        EmpClientSC.register();
        StormClientSC.register();
        RingClientSC.register();
        MobClientSC.register();
        NoiseClientSC.register();
        BossClientSC.register();
        MobArmorClientSC.register();
        SettlementClientSC.register();
        CaravanClientSC.register();
        SettlementBlocksClientSC.register();
        RuinClientSC.register();
        SignalClientSC.register();
    }

    @Override
    public boolean playsOnRemoteServer() {
        // func_71356_B reports a local integrated server, so its negation means the world is
        // hosted on another machine.
        return !Minecraft.func_71410_x().func_71356_B();
    }

    @Override
    public void settleMessage(int kind, NBTTagCompound data) {
        TradeClientSC.onMessage(kind, data);
    }

    @Override
    public void hazardMessage(int kind, NBTTagCompound data) {
        StormClientSC.onMessage(kind, data);
    }

    @Override
    public void embassyMessage(int kind, NBTTagCompound data) {
        // Only FLIGHT_FX goes to the effects handler; every other kind, unknown ones included, is
        // read as beam data.
        if (kind == EmbassyNetSC.FLIGHT_FX) RingClientSC.onFx(data);
        else RingClientSC.onBeams(data);
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        // Here x carries the tuner's entity id, not a block coordinate; a missing or different
        // entity falls through to null.
        if (id == GUI_TRADE && world.func_73045_a(x) instanceof EntityTunerSC tuner) {
            return new GuiTradeSC(player, tuner);
        }
        // For the generator, x, y, z are block coordinates; with no generator tile there, no
        // screen opens.
        if (id == TileEntityGeneratorSC.GUI_ID && world.func_147438_o(x, y, z) instanceof TileEntityGeneratorSC g) {
            return new TileEntityGeneratorSC.Screen(g);
        }
        return null;
    }
}

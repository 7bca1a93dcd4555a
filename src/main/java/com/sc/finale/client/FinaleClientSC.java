/*
 * Routes each finale message on the client by its numeric id to the matching handler, passing the
 * same tag along.
 */
package com.sc.finale.client;

import com.sc.lore.client.SignalClientSC;
import com.sc.mob.client.BossClientSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.nbt.NBTTagCompound;

/** Client-side dispatch of finale messages: signal state and boss FX. */
@SideOnly(Side.CLIENT)
public final class FinaleClientSC {
    private FinaleClientSC() {}

    public static void onMessage(int id, NBTTagCompound tag) {
        switch (id) {
            case 1 -> SignalClientSC.onState(tag);
            case 2 -> BossClientSC.onFx(tag);
            // Any id other than 1 or 2 is dropped silently, so a new message type gets no handling
            // until it has a case here.
            default -> {}
        }
    }
}

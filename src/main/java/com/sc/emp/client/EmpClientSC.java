package com.sc.emp.client;

import com.sc.emp.EmpNetSC;
import com.sc.emp.EmpSC;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

/**
 * Client-side hub for the EMP gun: registers the renderer, HUD, effects and key binds,
 * and clears client state on disconnect.
 */
public final class EmpClientSC {

    public static final EmpClientSC INSTANCE = new EmpClientSC();

    private EmpClientSC() {
    }

    /**
     * Puts this instance on the FML bus, which carries the disconnect event below, then registers
     * the renderer, HUD, effects and key binds.
     */
    public static void register() {
        FMLCommonHandler.instance().bus().register(INSTANCE);
        RenderEmpGunSC.register();
        EmpHudSC.register();
        EmpFxSC.register();
        EmpKeysSC.register();
    }

    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Don't carry client-side EMP state into the next world.
        EmpSC.clientClear();
        EmpNetSC.FX.clear();
        // Drop the relayed aim so the HUD does not show it after rejoining.
        EmpNetSC.lastAim = null;
    }
}

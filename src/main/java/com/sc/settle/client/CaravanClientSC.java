/*
 * Binds the caravan master entity to its renderer on the client; the static register method is the
 * only entry point, since the constructor is private.
 */
package com.sc.settle.client;

import com.sc.settle.caravan.EntityCaravanMasterSC;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/**
 * Client-side wiring of the caravan renderer.
 */
@SideOnly(Side.CLIENT)
public final class CaravanClientSC {

    private CaravanClientSC() {
    }

    /** Registers the caravan-master renderer. */
    public static void register() {
        // One renderer instance is created here and serves every caravan master.
        RenderingRegistry.registerEntityRenderingHandler(EntityCaravanMasterSC.class,
                new RenderCaravanMasterSC());
    }
}

package com.sc.settle.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/**
 * Client-side wiring for the settlement blocks.
 */
@SideOnly(Side.CLIENT)
public final class SettlementBlocksClientSC {

    /**
     * Static holder only; the private constructor keeps it from being instantiated.
     */
    private SettlementBlocksClientSC() {
    }

    /** Currently registers nothing. */
    public static void register() {
    }
}

package com.sc.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/** Shared blink of the gas and heat warnings on the HUD and screens. */
@SideOnly(Side.CLIENT)
public final class GasUiSC {

    private GasUiSC() {}

    /** True in the dark half of the blink: 250 ms on, 250 ms off. */
    public static boolean blinkOff() {
        return System.currentTimeMillis() / 250L % 2L == 1L;
    }
}

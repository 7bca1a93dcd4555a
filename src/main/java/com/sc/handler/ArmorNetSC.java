package com.sc.handler;

import com.sc.emp.EmpNetSC;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

/** The armour channel. Its discriminators 0-6 belong to the larger mod's suit packets (not in this tree);
 *  the EMP gun's 7-10 are registered by {@link EmpNetSC#register}. */
public final class ArmorNetSC {

    public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("SiliconAgeArmor");

    private ArmorNetSC() {}

    /** Registers the channel's messages; once, at start-up on both sides. */
    public static void init() {
        EmpNetSC.register(CHANNEL);
    }
}

package com.sc.handler;

import com.sc.emp.EmpNetSC;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;

/** The armour channel: the EMP gun's messages, discriminators 7-10, registered by {@link EmpNetSC#register};
 *  0-6 are left free for the suit's packets. */
public final class ArmorNetSC {

    public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("SiliconAgeArmor");

    private ArmorNetSC() {}

    /** Registers the channel's messages; once, at start-up on both sides. */
    public static void init() {
        EmpNetSC.register(CHANNEL);
    }
}

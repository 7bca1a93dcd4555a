package com.sc.util;

import net.minecraft.world.World;

/** Plays the mod's sounds (names without the "siliconage:" domain, e.g. "emp.shot"). */
public final class SoundsSC {
    private SoundsSC() {}

    public static void play(World w, double x, double y, double z, String name, float volume, float pitch) {
        if (w != null && name != null) w.func_72908_a(x, y, z, "siliconage:" + name, volume, pitch);
    }
}

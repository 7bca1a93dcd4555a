// Stand-in for net.minecraftforge.common.util.FakePlayerFactory (Minecraft 1.7.10 / Forge): one cached FakePlayer per profile.
package net.minecraftforge.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.WorldServer;

public class FakePlayerFactory {
    private static final GameProfile MINECRAFT = new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");
    private static final Map<GameProfile, FakePlayer> fakePlayers = new HashMap<GameProfile, FakePlayer>();

    public static FakePlayer getMinecraft(WorldServer world) { return get(world, MINECRAFT); }

    public static FakePlayer get(WorldServer world, GameProfile username) {
        FakePlayer p = fakePlayers.get(username);
        if (p == null) { p = new FakePlayer(world, username); fakePlayers.put(username, p); }
        return p;
    }

    public static void unloadWorld(WorldServer world) {
        fakePlayers.values().removeIf(p -> p.field_70170_p == world);
    }
}

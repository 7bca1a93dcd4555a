// Stand-in for net.minecraftforge.common.UsernameCache (Minecraft 1.7.10 / Forge): last known names by player UUID, filled at login.
package net.minecraftforge.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Names live in memory only; Forge also saves them to a JSON file.
 */
public final class UsernameCache {
    private static final Map<UUID, String> map = new HashMap<UUID, String>();

    public static void setUsername(UUID uuid, String name) { map.put(uuid, name); }
    public static boolean removeUsername(UUID uuid) { return map.remove(uuid) != null; }
    public static String getLastKnownUsername(UUID uuid) { return map.get(uuid); }
    public static boolean containsUUID(UUID uuid) { return map.containsKey(uuid); }
    public static Map<UUID, String> getMap() { return Collections.unmodifiableMap(new HashMap<UUID, String>(map)); }
}

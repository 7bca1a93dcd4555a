// Stand-in for cpw.mods.fml.common.Loader (Minecraft 1.7.10 / Forge): the launched mod is loaded; other mods only when named in -Dstandin.mods.
package cpw.mods.fml.common;

import java.util.Arrays;

public class Loader {
    public static boolean isModLoaded(String modid) {
        if (modid.equals(cpw.mods.fml.common.registry.GameRegistry.modIdStandIn)) return true;
        String more = System.getProperty("standin.mods", "");
        return Arrays.stream(more.split(",")).map(String::trim).anyMatch(modid::equals);
    }
}

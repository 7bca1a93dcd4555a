// Stand-in for cpw.mods.fml.common.event.FMLPreInitializationEvent (Minecraft 1.7.10 / Forge): preInit, with the config directory and the mod's suggested config file.
package cpw.mods.fml.common.event;

import java.io.File;
import java.util.logging.Logger;

public class FMLPreInitializationEvent extends FMLEvent {
    private final File configDir;
    private final String modId;

    public FMLPreInitializationEvent(File configDir, String modId) {
        this.configDir = configDir;
        this.modId = modId;
    }

    public File getModConfigurationDirectory() {
        return configDir;
    }

    public File getSuggestedConfigurationFile() {
        return new File(configDir, modId + ".cfg");
    }

    public Logger getModLog() {
        return Logger.getLogger(modId);
    }
}

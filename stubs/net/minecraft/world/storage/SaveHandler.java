// Stand-in for net.minecraft.world.storage.SaveHandler (Minecraft 1.7.10 / Forge): the world folder; chunk loaders per dimension folder.
package net.minecraft.world.storage;

import java.io.File;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.IChunkLoader;

public class SaveHandler implements ISaveHandler {
    private final File dir;

    public SaveHandler(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public File func_75765_b() { return dir; }

    /**
     * Returns an Anvil loader, where the game's base SaveHandler throws and AnvilSaveHandler does
     * this.
     */
    public IChunkLoader func_75763_a(WorldProvider provider) {
        String sub = provider.getSaveFolder();
        return new AnvilChunkLoader(sub == null ? dir : new File(dir, sub));
    }

    public File func_75758_b(String name) { return new File(new File(dir, "data"), name + ".dat"); }

    public String func_75760_g() { return dir.getName(); }
}

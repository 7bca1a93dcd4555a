// Stand-in for net.minecraft.world.storage.IThreadedFileIO (Minecraft 1.7.10 / Forge): a writer the file-IO queue drains.
package net.minecraft.world.storage;

public interface IThreadedFileIO {
    boolean func_75814_c();
}

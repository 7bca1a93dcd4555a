// Stand-in for net.minecraft.client.audio.ITickableSound (Minecraft 1.7.10): a sound updated each tick until done.
package net.minecraft.client.audio;

public interface ITickableSound extends ISound {
    /** isDonePlaying */
    boolean func_147667_k();
}

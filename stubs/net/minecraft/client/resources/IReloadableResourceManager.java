// Stand-in for net.minecraft.client.resources.IReloadableResourceManager (Minecraft 1.7.10): takes reload listeners.
package net.minecraft.client.resources;

public interface IReloadableResourceManager extends IResourceManager {
    /** registerReloadListener */
    void func_110542_a(IResourceManagerReloadListener listener);
}

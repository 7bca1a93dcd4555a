// Stand-in for net.minecraft.client.resources.IResourceManager (Minecraft 1.7.10): the client's resources (the classpath's assets).
package net.minecraft.client.resources;

public interface IResourceManager {
}

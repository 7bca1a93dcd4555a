// Stand-in for net.minecraft.client.resources.IResourceManager (Minecraft 1.7.10): the client's resources (the classpath's assets).
package net.minecraft.client.resources;

import java.util.Set;

public interface IResourceManager {
    /** getResourceDomains */
    Set<String> func_135055_a();
}

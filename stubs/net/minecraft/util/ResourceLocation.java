// Stand-in for net.minecraft.util.ResourceLocation (Minecraft 1.7.10 / Forge): a domain:path resource name.
package net.minecraft.util;

public class ResourceLocation {
    private final String resourceDomain;
    private final String resourcePath;

    /**
     * A null path is accepted here; Minecraft's constructor throws a NullPointerException for it.
     */
    public ResourceLocation(String domain, String path) {
        resourceDomain = domain == null || domain.isEmpty() ? "minecraft" : domain.toLowerCase();
        resourcePath = path;
    }

    public ResourceLocation(String location) {
        this(location.contains(":") ? location.substring(0, location.indexOf(':')) : "minecraft",
                location.contains(":") ? location.substring(location.indexOf(':') + 1) : location);
    }

    public String func_110623_a() {
        return resourcePath;
    }

    public String func_110624_b() {
        return resourceDomain;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.resourceDomain.equals(resourceDomain) && r.resourcePath.equals(resourcePath);
    }

    @Override
    public int hashCode() {
        return 31 * resourceDomain.hashCode() + resourcePath.hashCode();
    }

    @Override
    public String toString() {
        return resourceDomain + ":" + resourcePath;
    }
}

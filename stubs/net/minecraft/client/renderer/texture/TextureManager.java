// Stand-in for net.minecraft.client.renderer.texture.TextureManager (Minecraft 1.7.10): remembers textures by location; binding does nothing but note the last one.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> textures = new HashMap<>();
    /** The last texture bound, for tests. */
    public ResourceLocation lastBoundStandIn;

    /** bindTexture */
    public void func_110577_a(ResourceLocation loc) { lastBoundStandIn = loc; }

    /** loadTexture */
    public boolean func_110579_a(ResourceLocation loc, ITextureObject tex) {
        textures.put(loc, tex);
        return true;
    }

    /** getTexture */
    public ITextureObject func_110581_b(ResourceLocation loc) { return textures.get(loc); }

    /** deleteTexture */
    public void func_147645_c(ResourceLocation loc) { textures.remove(loc); }
}

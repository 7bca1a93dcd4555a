// Stand-in for net.minecraft.client.renderer.texture.TextureManager (Minecraft 1.7.10): binding does nothing but note the last texture.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    /** The last texture bound, for tests. */
    public ResourceLocation lastBoundStandIn;

    /** bindTexture */
    public void func_110577_a(ResourceLocation loc) { lastBoundStandIn = loc; }
}

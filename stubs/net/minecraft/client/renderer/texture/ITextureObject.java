// Stand-in for net.minecraft.client.renderer.texture.ITextureObject (Minecraft 1.7.10): a texture with a GL id.
package net.minecraft.client.renderer.texture;

import net.minecraft.client.resources.IResourceManager;

public interface ITextureObject {
    void func_110551_a(IResourceManager manager);
    int func_110552_b();
}

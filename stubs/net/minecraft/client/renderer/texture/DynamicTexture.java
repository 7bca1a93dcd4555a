// Stand-in for net.minecraft.client.renderer.texture.DynamicTexture (Minecraft 1.7.10): an ARGB pixel array the code fills; uploading does nothing.
package net.minecraft.client.renderer.texture;

public class DynamicTexture extends AbstractTexture {
    private final int[] data;
    private final int width, height;

    public DynamicTexture(int width, int height) {
        this.width = width;
        this.height = height;
        data = new int[width * height];
    }

    /** updateDynamicTexture */
    public void func_110564_a() { func_110552_b(); }

    /** getTextureData */
    public int[] func_110565_c() { return data; }
}

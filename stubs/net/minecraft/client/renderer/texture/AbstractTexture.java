// Stand-in for net.minecraft.client.renderer.texture.AbstractTexture (Minecraft 1.7.10): a texture id handed out from a counter.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    private static int nextId = 1;
    protected int field_110553_a = -1;

    /** getGlTextureId */
    public int func_110552_b() {
        if (field_110553_a == -1) field_110553_a = nextId++;
        return field_110553_a;
    }

    /** deleteGlTexture */
    public void func_147631_c() { field_110553_a = -1; }
}

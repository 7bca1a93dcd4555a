// Stand-in for net.minecraft.client.renderer.texture.TextureAtlasSprite (Minecraft 1.7.10): a named 16x16 icon covering the whole (empty) atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.IIcon;

public class TextureAtlasSprite implements IIcon {
    private final String name;

    public TextureAtlasSprite(String name) { this.name = name; }

    public int func_94211_a() { return 16; }
    public int func_94216_b() { return 16; }
    /**
     * Fixed at the whole 0–1 range here, while Minecraft's sprite gives its own place in the
     * stitched atlas.
     */
    public float func_94209_e() { return 0F; }
    public float func_94212_f() { return 1F; }
    public float func_94214_a(double u) { return (float) (u / 16.0); }
    public float func_94206_g() { return 0F; }
    public float func_94210_h() { return 1F; }
    public float func_94207_b(double v) { return (float) (v / 16.0); }
    public String func_94215_i() { return name; }
}

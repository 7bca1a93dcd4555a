// Stand-in for net.minecraft.client.renderer.RenderHelper (Minecraft 1.7.10): lighting switches; no-ops.
package net.minecraft.client.renderer;

public class RenderHelper {
    /** disableStandardItemLighting / enableStandardItemLighting / enableGUIStandardItemLighting */
    public static void func_74518_a() {}
    public static void func_74519_b() {}
    public static void func_74520_c() {}
}

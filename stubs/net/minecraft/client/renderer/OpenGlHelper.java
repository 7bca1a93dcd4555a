// Stand-in for net.minecraft.client.renderer.OpenGlHelper (Minecraft 1.7.10): texture units and blend/lightmap calls; no-ops that remember the lightmap coordinates.
package net.minecraft.client.renderer;

public class OpenGlHelper {
    public static int field_77476_b = 33985;
    /** lastBrightnessX / lastBrightnessY */
    public static float lastBrightnessX, lastBrightnessY;

    /** setLightmapTextureCoords */
    public static void func_77475_a(int unit, float x, float y) {
        if (unit == field_77476_b) {
            lastBrightnessX = x;
            lastBrightnessY = y;
        }
    }

    /** glBlendFunc (separate) */
    public static void func_148821_a(int src, int dst, int srcAlpha, int dstAlpha) {}
}

// Stand-in for net.minecraft.client.renderer.Tessellator (Minecraft 1.7.10): accepts vertices and counts them; draws nothing.
package net.minecraft.client.renderer;

public class Tessellator {
    public static final Tessellator field_78398_a = new Tessellator();
    private int vertices;
    private boolean drawing;

    /** startDrawingQuads / startDrawing */
    public void func_78382_b() { func_78371_b(7); }
    public void func_78371_b(int mode) {
        drawing = true;
        vertices = 0;
    }

    /** draw: the vertex count. */
    public int func_78381_a() {
        drawing = false;
        return vertices;
    }

    /** addVertex / addVertexWithUV */
    public void func_78377_a(double x, double y, double z) { vertices++; }
    public void func_78374_a(double x, double y, double z, double u, double v) { vertices++; }

    /** setColorRGBA_F / setColorRGBA_I */
    public void func_78369_a(float r, float g, float b, float a) {}
    public void func_78384_a(int rgb, int alpha) {}
}

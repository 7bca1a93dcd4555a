// Stand-in for net.minecraft.client.gui.Gui (Minecraft 1.7.10): the drawing helpers; they draw nothing.
package net.minecraft.client.gui;

public class Gui {
    protected float field_73735_i;

    /** drawRect */
    public static void func_73734_a(int x0, int y0, int x1, int y1, int colour) {}

    /** drawCenteredString */
    public void func_73732_a(FontRenderer font, String text, int x, int y, int colour) {
        font.func_78261_a(text, x - font.func_78256_a(text) / 2, y, colour);
    }

    /** drawTexturedModalRect */
    public void func_73729_b(int x, int y, int u, int v, int w, int h) {}
}

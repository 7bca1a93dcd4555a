// Stand-in for net.minecraft.client.gui.ScaledResolution (Minecraft 1.7.10): the GUI size at the automatic GUI scale.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int width, height;

    public ScaledResolution(Minecraft mc, int displayWidth, int displayHeight) {
        // This stub ignores the GUI scale option, unlike vanilla.
        int s = 1;
        while (displayWidth / (s + 1) >= 320 && displayHeight / (s + 1) >= 240) s++;
        width = (displayWidth + s - 1) / s;
        height = (displayHeight + s - 1) / s;
    }

    /** getScaledWidth / getScaledHeight */
    public int func_78326_a() { return width; }
    public int func_78328_b() { return height; }
}

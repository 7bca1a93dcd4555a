package com.sc.inventory;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.Gui;

/** The holographic look of the mod's screens: a dark panel with a lit frame, and a slow glint across it. */
@SideOnly(Side.CLIENT)
public final class GuiHoloSC {

    private static final int FILL = 0xC0081018, EDGE = 0x8040A0C8, GLINT = 0x1880E0FF;

    private GuiHoloSC() {}

    /** A panel at screen x,y of w by h. */
    public static void screen(int x, int y, int w, int h) {
        Gui.func_73734_a(x, y, x + w, y + h, FILL);
        Gui.func_73734_a(x, y, x + w, y + 1, EDGE);
        Gui.func_73734_a(x, y + h - 1, x + w, y + h, EDGE);
        Gui.func_73734_a(x, y, x + 1, y + h, EDGE);
        Gui.func_73734_a(x + w - 1, y, x + w, y + h, EDGE);
    }

    /** A faint band sweeping down the panel every four seconds. */
    public static void glint(int x, int y, int w, int h) {
        if (h <= 4) return;
        int at = y + (int) (System.currentTimeMillis() / 20L % (h - 3));
        Gui.func_73734_a(x + 1, at, x + w - 1, at + 3, GLINT);
    }
}

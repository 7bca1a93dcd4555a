// Stand-in for net.minecraft.client.gui.GuiIngame (Minecraft 1.7.10): the in-game HUD; the action-bar line is kept and printed on stdout.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiIngame extends Gui {
    protected final Minecraft field_73839_d;
    /** The last action-bar line (setRecordPlaying), for tests. */
    public String field_73838_g = "";
    public int field_73845_h;

    public GuiIngame(Minecraft mc) { field_73839_d = mc; }

    /** setRecordPlaying: shows a line above the hotbar for a few seconds. */
    public void func_110326_a(String text, boolean rainbow) {
        field_73838_g = text;
        field_73845_h = 60;
        System.out.println("[hud] " + text);
    }
}

// Stand-in for net.minecraft.client.gui.GuiButton (Minecraft 1.7.10): a button's id, label, bounds and state; clicks hit-test for real, drawing does nothing.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.util.ResourceLocation;

public class GuiButton extends Gui {
    public int field_146120_f = 200, field_146121_g = 20;
    public int field_146128_h, field_146129_i;
    public String field_146126_j;
    public int field_146127_k;
    public boolean field_146124_l = true, field_146125_m = true;
    protected boolean field_146123_n;

    public GuiButton(int id, int x, int y, String label) { this(id, x, y, 200, 20, label); }

    public GuiButton(int id, int x, int y, int w, int h, String label) {
        field_146127_k = id;
        field_146128_h = x;
        field_146129_i = y;
        field_146120_f = w;
        field_146121_g = h;
        field_146126_j = label;
    }

    /** getHoverState */
    protected int func_146114_a(boolean hovered) { return !field_146124_l ? 0 : hovered ? 2 : 1; }

    /** drawButton: only works out the hover flag. */
    public void func_146112_a(Minecraft mc, int mx, int my) {
        if (!field_146125_m) return;
        field_146123_n = inside(mx, my);
        func_146119_b(mc, mx, my);
    }

    /** mouseDragged */
    protected void func_146119_b(Minecraft mc, int mx, int my) {}

    /** mouseReleased */
    public void func_146118_a(int mx, int my) {}

    /** mousePressed: enabled, visible and under the mouse. */
    public boolean func_146116_c(Minecraft mc, int mx, int my) {
        return field_146124_l && field_146125_m && inside(mx, my);
    }

    /** func_146115_a: hovered at the last draw. */
    public boolean func_146115_a() { return field_146123_n; }

    /** playPressSound */
    public void func_146113_a(SoundHandler sounds) {
        sounds.func_147682_a(PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
    }

    public int func_146117_b() { return field_146120_f; }

    private boolean inside(int mx, int my) {
        return mx >= field_146128_h && my >= field_146129_i
                && mx < field_146128_h + field_146120_f && my < field_146129_i + field_146121_g;
    }
}

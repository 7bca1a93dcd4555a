// Stand-in for net.minecraft.client.gui.GuiButton (Minecraft 1.7.10): a button's id, label, bounds and state; clicks hit-test for real, drawing does nothing.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.util.ResourceLocation;

/**
 * Unlike Minecraft's button, drawButton here draws nothing and keeps no hovered state, while the
 * click hit-test and press sound match Minecraft's.
 */
public class GuiButton extends Gui {
    public int field_146120_f = 200, field_146121_g = 20;
    public int field_146128_h, field_146129_i;
    public String field_146126_j;
    public int field_146127_k;
    public boolean field_146124_l = true, field_146125_m = true;

    public GuiButton(int id, int x, int y, String label) { this(id, x, y, 200, 20, label); }

    public GuiButton(int id, int x, int y, int w, int h, String label) {
        field_146127_k = id;
        field_146128_h = x;
        field_146129_i = y;
        field_146120_f = w;
        field_146121_g = h;
        field_146126_j = label;
    }

    /** drawButton */
    public void func_146112_a(Minecraft mc, int mx, int my) {}

    /** mousePressed: enabled, visible and under the mouse. */
    public boolean func_146116_c(Minecraft mc, int mx, int my) {
        return field_146124_l && field_146125_m && inside(mx, my);
    }

    /** playPressSound */
    public void func_146113_a(SoundHandler sounds) {
        sounds.func_147682_a(PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
    }

    private boolean inside(int mx, int my) {
        return mx >= field_146128_h && my >= field_146129_i
                && mx < field_146128_h + field_146120_f && my < field_146129_i + field_146121_g;
    }
}

package com.sc.inventory;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;

/**
 * Text that fits its cell: too long a line is cut with an ellipsis and its full text becomes a
 * hover tip. Tips are collected per frame ({@link #beginFrame}, {@link #hover}) and read back at
 * the mouse ({@link #hoverAt}); the buttons and tabs fit their labels the same way.
 */
@SideOnly(Side.CLIENT)
public final class TextFitSC {

    private static final String ELLIPSIS = "\u2026";
    private static final List<int[]> AREAS = new ArrayList<int[]>();
    private static final List<List<String>> TIPS = new ArrayList<List<String>>();

    private TextFitSC() {}

    /** Forgets the last frame's tips. */
    public static void beginFrame() {
        AREAS.clear();
        TIPS.clear();
    }

    /** A tip over a screen rectangle for this frame. */
    public static void hover(int x, int y, int w, int h, List<String> tip) {
        if (tip == null || tip.isEmpty()) return;
        AREAS.add(new int[] { x, y, w, h });
        TIPS.add(tip);
    }

    public static void hover(int x, int y, int w, int h, String tip) {
        if (tip != null && !tip.isEmpty()) hover(x, y, w, h, new ArrayList<String>(Arrays.asList(tip)));
    }

    /** The tip under the mouse (the last one registered wins), or null. */
    public static List<String> hoverAt(int mx, int my) {
        for (int i = AREAS.size() - 1; i >= 0; i--) {
            int[] a = AREAS.get(i);
            if (mx >= a[0] && my >= a[1] && mx < a[0] + a[2] && my < a[1] + a[3]) return TIPS.get(i);
        }
        return null;
    }

    /** The text cut to {@code maxW} pixels, with an ellipsis when cut. */
    public static String fit(FontRenderer font, String text, int maxW) {
        if (text == null) return "";
        if (font.func_78256_a(text) <= maxW) return text;
        return font.func_78269_a(text, Math.max(0, maxW - font.func_78256_a(ELLIPSIS))) + ELLIPSIS;
    }

    /** Draws fitted text at x,y (gui-local; the screen origin is ox,oy for the tip); returns the width drawn. */
    public static int draw(FontRenderer font, String text, int x, int y, int maxW, int colour, boolean shadow,
            int ox, int oy) {
        String s = fit(font, text, maxW);
        if (!s.equals(text)) hover(ox + x, oy + y, maxW, font.field_78288_b, text);
        font.func_85187_a(s, x, y, colour, shadow);
        return font.func_78256_a(s);
    }

    public static int draw(FontRenderer font, String text, int x, int y, int maxW, int colour, int ox, int oy) {
        return draw(font, text, x, y, maxW, colour, false, ox, oy);
    }

    /** A button whose label is fitted to its width; the full label is its tip when cut. */
    public static class Button extends GuiButton {
        public Button(int id, int x, int y, int w, int h, String label) {
            super(id, x, y, w, h, label);
        }

        @Override
        public void func_146112_a(Minecraft mc, int mx, int my) {
            String full = field_146126_j;
            field_146126_j = fit(mc.field_71466_p, full, field_146120_f - 6);
            if (field_146125_m && !field_146126_j.equals(full))
                hover(field_146128_h, field_146129_i, field_146120_f, field_146121_g, full);
            super.func_146112_a(mc, mx, my);
            field_146126_j = full;
        }
    }

    /** A tab button with an item icon, a fitted label and a tip. */
    public static class Tab extends Button {
        private final ItemStack icon;
        private final String tip;
        private static final RenderItem ITEMS = new RenderItem();

        public Tab(int id, int x, int y, int w, int h, ItemStack icon, String label, String tip) {
            super(id, x, y, w, h, label);
            this.icon = icon;
            this.tip = tip;
        }

        @Override
        public void func_146112_a(Minecraft mc, int mx, int my) {
            super.func_146112_a(mc, mx, my);
            if (!field_146125_m) return;
            if (icon != null) ITEMS.func_82406_b(mc.field_71466_p, mc.func_110434_K(), icon, field_146128_h + 2,
                field_146129_i + (field_146121_g - 16) / 2);
            hover(field_146128_h, field_146129_i, field_146120_f, field_146121_g, tip);
        }
    }
}

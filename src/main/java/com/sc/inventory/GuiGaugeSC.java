package com.sc.inventory;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;

/** Gauge and tooltip helpers of the mod's screens. */
@SideOnly(Side.CLIENT)
public final class GuiGaugeSC {

    private GuiGaugeSC() {}

    /** A tooltip's lines wrapped to at most half the screen (at least 120 pixels); the colour codes carry on. */
    public static List<String> wrapTooltip(FontRenderer font, List<String> lines, int screenWidth) {
        int w = Math.max(120, screenWidth / 2);
        List<String> out = new ArrayList<String>();
        for (String l : lines) {
            if (l == null || font.func_78256_a(l) <= w) { out.add(l == null ? "" : l); continue; }
            String colour = l.length() > 1 && l.charAt(0) == '\u00a7' ? l.substring(0, 2) : "";
            boolean first = true;
            for (String part : font.func_78271_c(l, w)) {
                out.add(first || part.startsWith("\u00a7") ? part : colour + part);
                first = false;
            }
        }
        return out;
    }
}

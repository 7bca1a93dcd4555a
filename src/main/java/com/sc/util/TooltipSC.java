package com.sc.util;

import com.sc.manual.Lang;

import java.util.List;

import org.lwjgl.input.Keyboard;

/** Tooltip pages (plain, Shift = details, Ctrl = how-to) and word wrapping of long lines. */
public final class TooltipSC {
    /** Characters a wrapped tooltip line holds at most. */
    public static final int WIDTH = 40;

    private TooltipSC() {}

    /** 0 plain, 1 while Shift is held, 2 while Ctrl is held. */
    public static int page() {
        if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(157)) return 2;
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT) ? 1 : 0;
    }

    /** Adds the text word-wrapped, each line starting with the colour code; "\n" breaks a line. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void wrap(List list, String text, String colour) {
        if (text == null) return;
        String c = colour == null ? "" : colour;
        for (String para : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                if (line.length() > 0 && line.length() + 1 + word.length() > WIDTH) {
                    list.add(c + line);
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            list.add(c + line);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void hintShift(List list) {
        list.add("\u00a78" + Lang.tr("sc.tooltip.hint.shift"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void hintCtrl(List list) {
        list.add("\u00a78" + Lang.tr("sc.tooltip.hint.ctrl"));
    }

    /** The Shift page shows the details (if any), the Ctrl page the how-to; the hints point to them. */
    public static void more(List list, String details, String howto) {
        int page = page();
        if (page == 2 && howto != null) {
            wrap(list, howto, "\u00a77");
        } else if (page >= 1 && details != null) {
            wrap(list, details, "\u00a77");
            if (howto != null) hintCtrl(list);
        } else if (details != null) {
            hintShift(list);
        } else if (howto != null) {
            hintCtrl(list);
        }
    }
}

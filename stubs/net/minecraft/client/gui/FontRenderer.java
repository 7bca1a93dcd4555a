// Stand-in for net.minecraft.client.gui.FontRenderer (Minecraft 1.7.10): measures (6 px a character, formatting codes 0), wraps and trims text; draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
    /** FONT_HEIGHT */
    public int field_78288_b = 9;
    /** The strings drawn since the current stand-in frame began, for tests and the console. */
    public final List<String> drawnStandIn = new ArrayList<>();

    /** getStringWidth */
    public int func_78256_a(String s) {
        if (s == null) return 0;
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\u00a7' && i + 1 < s.length()) i++;
            else w += 6;
        }
        return w;
    }

    /** drawString: returns the end x. */
    public int func_78276_b(String s, int x, int y, int colour) { return func_85187_a(s, x, y, colour, false); }

    public int func_85187_a(String s, int x, int y, int colour, boolean shadow) {
        drawnStandIn.add(s);
        return x + func_78256_a(s) + (shadow ? 1 : 0);
    }

    /** drawStringWithShadow */
    public int func_78261_a(String s, int x, int y, int colour) { return func_85187_a(s, x, y, colour, true); }

    /** trimStringToWidth */
    public String func_78269_a(String s, int width) { return func_78262_a(s, width, false); }

    /** trimStringToWidth, from the end when reverse; formatting codes kept and not counted. */
    public String func_78262_a(String s, int width, boolean reverse) {
        StringBuilder b = new StringBuilder();
        int w = 0;
        for (int n = 0; n < s.length(); n++) {
            int i = reverse ? s.length() - 1 - n : n;
            char c = s.charAt(i);
            if (!reverse && c == '\u00a7' && i + 1 < s.length()) {
                b.append(c).append(s.charAt(i + 1));
                n++;
            } else if (reverse && i > 0 && s.charAt(i - 1) == '\u00a7') {
                b.insert(0, s.charAt(i - 1)).insert(1, c);
                n++;
            } else {
                if (w + 6 > width) break;
                w += 6;
                if (reverse) b.insert(0, c); else b.append(c);
            }
        }
        return b.toString();
    }

    /** listFormattedStringToWidth: word-wrapped lines (long words split), colour codes carried to the next line. */
    public List<String> func_78271_c(String s, int width) {
        List<String> out = new ArrayList<>();
        for (String para : s.split("\n", -1)) {
            String fmt = "", line = "";
            for (String word : para.split(" ", -1)) {
                String cand = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && func_78256_a(cand) > width) {
                    out.add(fmt + line);
                    fmt = formats(fmt + line);
                    cand = word;
                }
                while (func_78256_a(cand) > width && cand.length() > 1) {
                    String head = func_78269_a(cand, width);
                    if (head.isEmpty()) head = cand.substring(0, 1);
                    out.add(fmt + head);
                    fmt = formats(fmt + head);
                    cand = cand.substring(head.length());
                }
                line = cand;
            }
            out.add(fmt + line);
        }
        return out;
    }

    /** The colour/style codes in force at the end of s (like getFormatFromString). */
    private static String formats(String s) {
        StringBuilder f = new StringBuilder();
        for (int i = s.indexOf('\u00a7'); i >= 0 && i + 1 < s.length(); i = s.indexOf('\u00a7', i + 1)) {
            char c = Character.toLowerCase(s.charAt(i + 1));
            if ("0123456789abcdefr".indexOf(c) >= 0) f.setLength(0);
            if (c != 'r') f.append('\u00a7').append(c);
        }
        return f.toString();
    }
}

// Stand-in for net.minecraft.client.gui.GuiTextField (Minecraft 1.7.10): a one-line text box that really edits (typing at the end, backspace, max length, focus); draws nothing.
package net.minecraft.client.gui;

public class GuiTextField extends Gui {
    public int field_146209_f, field_146210_g;
    public final int field_146218_h, field_146219_i;
    private final FontRenderer font;
    private String text = "";
    private int maxLength = 32, cursorCounter;
    private boolean focused;

    public GuiTextField(FontRenderer font, int x, int y, int w, int h) {
        this.font = font;
        field_146209_f = x;
        field_146210_g = y;
        field_146218_h = w;
        field_146219_i = h;
    }

    /** updateCursorCounter */
    public void func_146178_a() { cursorCounter++; }

    /** setText */
    public void func_146180_a(String s) {
        text = s == null ? "" : s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    /** getText */
    public String func_146179_b() { return text; }

    /** setMaxStringLength */
    public void func_146203_f(int max) {
        maxLength = max;
        if (text.length() > max) text = text.substring(0, max);
    }

    /** writeText: appends what fits. */
    public void func_146191_b(String s) {
        StringBuilder b = new StringBuilder(text);
        for (char c : s.toCharArray()) if (c >= ' ' && c != '\u00a7' && c != 127 && b.length() < maxLength) b.append(c);
        text = b.toString();
    }

    /** textboxKeyTyped: backspace (14) deletes the last character, printable characters are appended. */
    public boolean func_146201_a(char c, int key) {
        if (!focused) return false;
        if (key == 14) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
            return true;
        }
        if (c >= ' ' && c != '\u00a7' && c != 127) {
            func_146191_b(Character.toString(c));
            return true;
        }
        return false;
    }

    /** mouseClicked: focuses the box when clicked inside it. */
    public void func_146192_a(int mx, int my, int button) {
        func_146195_b(mx >= field_146209_f && mx < field_146209_f + field_146218_h
                && my >= field_146210_g && my < field_146210_g + field_146219_i);
    }

    /** drawTextBox */
    public void func_146194_f() {}

    /** setFocused */
    public void func_146195_b(boolean f) { focused = f; }
}

// Stand-in for net.minecraft.client.gui.GuiScreen (Minecraft 1.7.10): a screen with its buttons; the console drives clicks, keys and the wheel through the static stand-in helpers; drawing does nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {
    protected static RenderItem field_146296_j = new RenderItem();
    public Minecraft field_146297_k;
    public int field_146294_l, field_146295_m;
    protected List field_146292_n = new ArrayList();
    protected FontRenderer field_146289_q;

    /** setWorldAndResolution: takes the client and size, clears the buttons and builds the screen. */
    public void func_146280_a(Minecraft mc, int w, int h) {
        field_146297_k = mc;
        field_146289_q = mc.field_71466_p;
        field_146294_l = w;
        field_146295_m = h;
        field_146292_n.clear();
        func_73866_w_();
    }

    /** initGui */
    public void func_73866_w_() {}

    /** drawScreen: updates the buttons' hover state. */
    public void func_73863_a(int mx, int my, float partial) {
        for (Object o : field_146292_n) ((GuiButton) o).func_146112_a(field_146297_k, mx, my);
    }

    /** keyTyped: Escape closes the screen. */
    protected void func_73869_a(char c, int key) {
        if (key == 1) {
            // Vanilla also calls setIngameFocus after closing, which grabs the mouse again; this
            // stub only closes the screen.
            field_146297_k.func_147108_a(null);
        }
    }

    /** mouseClicked: a left click on a button plays its sound and performs it. */
    protected void func_73864_a(int mx, int my, int button) {
        if (button != 0) return;
        for (Object o : new ArrayList<Object>(field_146292_n)) {
            GuiButton b = (GuiButton) o;
            if (b.func_146116_c(field_146297_k, mx, my)) {
                // Vanilla records the clicked button as selectedButton for the later release; this
                // stub records nothing.
                b.func_146113_a(field_146297_k.func_147118_V());
                func_146284_a(b);
            }
        }
    }

    /** actionPerformed */
    protected void func_146284_a(GuiButton button) {}

    /** handleMouseInput: a pressed button event becomes mouseClicked. */
    public void func_146274_d() {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        // This stub drops release and drag events; vanilla passes them to mouseMovedOrUp and
        // mouseClickMove.
        if (Mouse.getEventButtonState()) func_73864_a(x, y, Mouse.getEventButton());
    }

    /** updateScreen */
    public void func_73876_c() {}

    /** onGuiClosed */
    public void func_146281_b() {}

    /** doesGuiPauseGame */
    public boolean func_73868_f() { return true; }

    /** drawDefaultBackground */
    public void func_146276_q_() {}

    /** renderToolTip / drawHoveringText */
    protected void func_146285_a(ItemStack stack, int x, int y) {}
    protected void func_146283_a(List lines, int x, int y) { drawHoveringText(lines, x, y, field_146289_q); }

    /** drawHoveringText with a font (Forge): the lines are "drawn" through the font. */
    protected void drawHoveringText(List lines, int x, int y, FontRenderer font) {
        for (Object l : lines) font.func_78261_a((String) l, x + 12, y - 12, -1);
    }

    /** isShiftKeyDown */
    public static boolean func_146272_n() { return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT); }

    /** The buttons, for the console and tests. */
    public List<GuiButton> buttonsStandIn() {
        List<GuiButton> out = new ArrayList<>();
        for (Object o : field_146292_n) out.add((GuiButton) o);
        return out;
    }

    private static GuiScreen current() { return Minecraft.func_71410_x().field_71462_r; }

    /** Console: clicks the enabled, visible button with this id on the open screen (actionPerformed); false if none. */
    public static boolean clickButtonStandIn(int id) {
        GuiScreen s = current();
        if (s == null) return false;
        for (GuiButton b : s.buttonsStandIn()) {
            if (b.field_146127_k == id && b.field_146124_l && b.field_146125_m) {
                s.func_146284_a(b);
                return true;
            }
        }
        return false;
    }

    /** Console: a mouse click at screen coordinates (mouseClicked). */
    public static boolean clickStandIn(int x, int y, int button) {
        GuiScreen s = current();
        if (s == null) return false;
        Mouse.setEventStandIn(0, button, x * s.field_146297_k.field_71443_c / Math.max(1, s.field_146294_l),
                (s.field_146295_m - y - 1) * s.field_146297_k.field_71440_d / Math.max(1, s.field_146295_m));
        s.func_73864_a(x, y, button);
        Mouse.setEventStandIn(0, -1, 0, 0);
        return true;
    }

    /** Console: one mouse-wheel notch or more (positive = up) through handleMouseInput. */
    public static boolean scrollStandIn(int wheel) {
        GuiScreen s = current();
        if (s == null) return false;
        Mouse.setEventStandIn(wheel, -1, 0, 0);
        s.func_146274_d();
        Mouse.setEventStandIn(0, -1, 0, 0);
        return true;
    }

    /** Console: a typed key (keyTyped); key is an LWJGL key code, e.g. 1 Escape, 28 Enter, 14 Backspace. */
    public static boolean typeKeyStandIn(char c, int key) {
        GuiScreen s = current();
        if (s == null) return false;
        Keyboard.setKeyDownStandIn(key, true);
        s.func_73869_a(c, key);
        Keyboard.setKeyDownStandIn(key, false);
        return true;
    }
}

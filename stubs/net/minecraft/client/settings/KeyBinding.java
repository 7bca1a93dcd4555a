// Stand-in for net.minecraft.client.settings.KeyBinding (Minecraft 1.7.10): a named key; the console presses one by description (pressStandIn), isPressed consumes the press.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<>();
    private final String description, category;
    private final int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        this.category = category;
        // Vanilla also maps each key code to its binding; this stub keeps only the list.
        ALL.add(this);
    }

    /** isPressed: true once per press. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    /** getIsKeyPressed: held down right now. */
    public boolean func_151470_d() { return pressed; }

    /** getKeyDescription / getKeyCategory / getKeyCode */
    public String func_151464_g() { return description; }
    public String func_151466_e() { return category; }
    public int func_151463_i() { return keyCode; }

    /** Console: presses (and holds until the end of the next client tick) the binding with this description; false if none, or
     *  while a screen is open (keys then go to the screen, as in game). */
    public static boolean pressStandIn(String description) {
        if (net.minecraft.client.Minecraft.func_71410_x().field_71462_r != null) return false;
        boolean found = false;
        for (KeyBinding k : ALL) {
            if (k.description.equals(description)) {
                k.pressTime++;
                k.pressed = true;
                found = true;
            }
        }
        return found;
    }

    /** Releases every held binding (after a client tick). */
    public static void releaseAllStandIn() {
        for (KeyBinding k : ALL) k.pressed = false;
    }

    /** Every binding made so far. */
    public static List<KeyBinding> allStandIn() { return ALL; }
}

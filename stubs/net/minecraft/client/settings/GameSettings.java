// Stand-in for net.minecraft.client.settings.GameSettings (Minecraft 1.7.10): the options the mod reads, at their defaults, and the vanilla key bindings.
package net.minecraft.client.settings;

import org.lwjgl.input.Keyboard;

public class GameSettings {
    public boolean field_74319_N, field_74330_P, field_74337_g;
    public int field_74362_aa;
    public KeyBinding field_151445_Q = new KeyBinding("key.inventory", 18, "key.categories.inventory");
    public KeyBinding field_74311_E = new KeyBinding("key.sneak", Keyboard.KEY_LSHIFT, "key.categories.movement");
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    public KeyBinding[] field_74324_K = { field_151445_Q, field_74311_E, field_74312_F, field_74313_G };

    /** getKeyDisplayString: "Button n" for mouse codes (negative), else the key's name. */
    public static String func_74298_c(int key) {
        // Vanilla translates this label through key.mouseButton instead of a fixed English word.
        return key < 0 ? "Button " + (key + 101) : Keyboard.getKeyName(key);
    }
}

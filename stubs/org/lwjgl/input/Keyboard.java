// Stand-in for org.lwjgl.input.Keyboard (LWJGL 2): key codes; a key is down only while the console holds it (setKeyDownStandIn).
package org.lwjgl.input;

import java.util.HashSet;
import java.util.Set;

public final class Keyboard {
    public static final int KEY_NONE = 0, KEY_LCONTROL = 29, KEY_LSHIFT = 42, KEY_RSHIFT = 54;
    /** Key names by code (US layout), as getKeyName gives them. */
    private static final String[] NAMES = new String[256];
    static {
        String row = "ESCAPE 1 2 3 4 5 6 7 8 9 0 MINUS EQUALS BACK TAB Q W E R T Y U I O P LBRACKET RBRACKET RETURN LCONTROL"
                + " A S D F G H J K L SEMICOLON APOSTROPHE GRAVE LSHIFT BACKSLASH Z X C V B N M COMMA PERIOD SLASH RSHIFT"
                + " MULTIPLY LMENU SPACE CAPITAL F1 F2 F3 F4 F5 F6 F7 F8 F9 F10";
        String[] n = row.split(" ");
        for (int i = 0; i < n.length; i++) NAMES[i + 1] = n[i];
        NAMES[0] = "NONE";
        NAMES[156] = "NUMPADENTER";
        NAMES[157] = "RCONTROL";
    }
    private static final Set<Integer> down = new HashSet<>();
    private static boolean repeat;

    private Keyboard() {}

    public static String getKeyName(int key) { return key >= 0 && key < NAMES.length ? NAMES[key] : null; }
    public static boolean isKeyDown(int key) { return down.contains(key); }
    public static void enableRepeatEvents(boolean enable) { repeat = enable; }

    /** Console input: holds or releases a key. */
    public static void setKeyDownStandIn(int key, boolean isDown) {
        if (isDown) down.add(key); else down.remove(key);
    }
}

// Stand-in for org.lwjgl.input.Keyboard (LWJGL 2): key codes; a key is down only while the console holds it (setKeyDownStandIn).
package org.lwjgl.input;

import java.util.HashSet;
import java.util.Set;

public final class Keyboard {
    public static final int KEY_NONE = 0, KEY_ESCAPE = 1, KEY_RETURN = 28, KEY_LSHIFT = 42, KEY_RSHIFT = 54,
            KEY_LCONTROL = 29, KEY_NUMPADENTER = 156;
    private static final Set<Integer> down = new HashSet<>();
    private static boolean repeat;
    private static int eventKey;
    private static char eventChar;

    private Keyboard() {}

    public static boolean isKeyDown(int key) { return down.contains(key); }
    public static void enableRepeatEvents(boolean enable) { repeat = enable; }
    public static boolean areRepeatEventsEnabled() { return repeat; }
    public static int getEventKey() { return eventKey; }
    public static char getEventCharacter() { return eventChar; }
    public static boolean getEventKeyState() { return down.contains(eventKey); }

    /** Console input: holds or releases a key and makes it the current key event. */
    public static void setKeyDownStandIn(int key, char c, boolean isDown) {
        eventKey = key;
        eventChar = c;
        if (isDown) down.add(key); else down.remove(key);
    }
}

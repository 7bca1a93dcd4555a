// Stand-in for org.lwjgl.input.Mouse (LWJGL 2): the current mouse event, set by the stand-in screen helpers.
package org.lwjgl.input;

public final class Mouse {
    private static int eventDWheel, eventButton = -1, x, y;

    private Mouse() {}

    public static int getEventDWheel() { return eventDWheel; }
    public static int getEventButton() { return eventButton; }
    public static boolean getEventButtonState() { return eventButton >= 0; }
    public static int getEventX() { return x; }
    public static int getEventY() { return y; }

    /** Sets the mouse event the next handleMouseInput reads (wheel delta, button or -1, position). */
    public static void setEventStandIn(int wheel, int button, int mx, int my) {
        eventDWheel = wheel;
        eventButton = button;
        x = mx;
        y = my;
    }
}

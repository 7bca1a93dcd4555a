// Stand-in for net.minecraftforge.client.event.MouseEvent (Forge 1.7.10): a mouse event in game (no screen open), read from the current Mouse event; cancelling it stops the vanilla reaction.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;
import org.lwjgl.input.Mouse;

@Cancelable
public class MouseEvent extends Event {
    public final int x, y, dx, dy, dwheel, button;
    public final boolean buttonstate;
    public final long nanoseconds;

    public MouseEvent() {
        x = Mouse.getEventX();
        y = Mouse.getEventY();
        dx = 0;
        dy = 0;
        dwheel = Mouse.getEventDWheel();
        button = Mouse.getEventButton();
        buttonstate = Mouse.getEventButtonState();
        nanoseconds = System.nanoTime();
    }
}

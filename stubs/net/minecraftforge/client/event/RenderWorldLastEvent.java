// Stand-in for net.minecraftforge.client.event.RenderWorldLastEvent (Forge 1.7.10): fired once per stand-in frame after the world.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;

public class RenderWorldLastEvent extends Event {
    /**
     * Unlike Forge's event, this one carries no RenderGlobal context.
     */
    public final float partialTicks;

    public RenderWorldLastEvent(float partialTicks) { this.partialTicks = partialTicks; }
}

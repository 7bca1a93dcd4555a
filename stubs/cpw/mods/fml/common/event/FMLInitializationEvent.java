// Stand-in for cpw.mods.fml.common.event.FMLInitializationEvent (Minecraft 1.7.10 / Forge): a lifecycle phase.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent extends FMLEvent {
}

// Stand-in for net.minecraftforge.event.world.WorldEvent (Minecraft 1.7.10 / Forge): world load, unload and save.
package net.minecraftforge.event.world;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.world.World;

public class WorldEvent extends Event {
    public final World world;

    public WorldEvent(World world) { this.world = world; }

    public static class Load extends WorldEvent { public Load(World w) { super(w); } }
    public static class Unload extends WorldEvent { public Unload(World w) { super(w); } }
    public static class Save extends WorldEvent { public Save(World w) { super(w); } }
}

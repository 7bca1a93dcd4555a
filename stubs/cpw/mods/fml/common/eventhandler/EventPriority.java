// Stand-in for cpw.mods.fml.common.eventhandler.EventPriority (Minecraft 1.7.10 / Forge): listener order, HIGHEST first.
package cpw.mods.fml.common.eventhandler;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }

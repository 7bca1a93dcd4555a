// Stand-in for net.minecraftforge.client.IRenderHandler (Forge 1.7.10): a sky/cloud/weather renderer a WorldProvider can hold.
package net.minecraftforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;

public abstract class IRenderHandler {
    public abstract void render(float partialTicks, WorldClient world, Minecraft mc);
}

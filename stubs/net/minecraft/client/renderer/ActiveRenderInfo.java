// Stand-in for net.minecraft.client.renderer.ActiveRenderInfo (Minecraft 1.7.10): the camera's rotation terms, fixed for a camera looking north.
package net.minecraft.client.renderer;

public class ActiveRenderInfo {
    public static float field_74588_d = 1.0F, field_74586_f = 0.0F, field_74587_g = 0.0F, field_74589_e = 1.0F, field_74596_h = 0.0F;
}

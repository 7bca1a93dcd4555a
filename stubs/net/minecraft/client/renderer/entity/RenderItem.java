// Stand-in for net.minecraft.client.renderer.entity.RenderItem (Minecraft 1.7.10): item drawing in the world and in GUIs; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

public class RenderItem extends Render {
    public float field_77023_b;

    public void func_76986_a(Entity e, double x, double y, double z, float yaw, float partial) {}

    protected ResourceLocation func_110775_a(Entity e) { return null; }

    /** renderItemAndEffectIntoGUI */
    public void func_82406_b(FontRenderer font, TextureManager tex, ItemStack stack, int x, int y) {}
}

// Stand-in for net.minecraft.client.renderer.ItemRenderer (Minecraft 1.7.10): held-item drawing; no-op.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public class ItemRenderer {
    public ItemRenderer(Minecraft mc) {}

    /** renderItem */
    public void func_78443_a(EntityLivingBase e, ItemStack stack, int pass) {}
}

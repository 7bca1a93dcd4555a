/*
 * Adds a tank and a valve to the biped model. Both are passed to field_78115_e.func_78792_a, so
 * the class needs no render or pose override of its own.
 */
package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;

/** Biped body plus a tank and a valve on the back. */
@SideOnly(Side.CLIENT)
public class ModelExecutionerSC extends ModelBiped {
    final ModelRenderer tank, valve;

    public ModelExecutionerSC() {
        super(0, 0, 64, 32);
        this.field_78114_d.field_78806_j = false;
        tank = new ModelRenderer(this, 32, 0);
        // This matches the 64 by 32 passed to super.
        tank.func_78787_b(64, 32);
        tank.func_78789_a(-2, 1.5f, 3.2f, 4, 7, 3);
        field_78115_e.func_78792_a(tank);
        valve = new ModelRenderer(this, 48, 0);
        valve.func_78787_b(64, 32);
        valve.func_78789_a(-1, -0.5f, 3.7f, 2, 2, 2);
        field_78115_e.func_78792_a(valve);
    }
}

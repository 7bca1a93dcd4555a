/*
 * Poses and draws a small drone. Belly, antenna, nozzle and four arms hang from the hull, and each
 * arm carries one rotor. func_78088_a sets the pose and then renders only the hull, so everything
 * else is reached through the chain. Each frame sets the hull's bob and tilt and each rotor's spin
 * from age alone.
 */
package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/** Tiny hovering worker: a boxy hull, four rotor arms, a tool nozzle, and an antenna. */
@SideOnly(Side.CLIENT)
public class ModelRepairDroneSC extends ModelBase {
    final ModelRenderer hull, belly, antenna, nozzle;
    final ModelRenderer[] arms = new ModelRenderer[4], rotors = new ModelRenderer[4];

    public ModelRepairDroneSC() {
        field_78090_t = 64;
        field_78089_u = 32;
        hull = new ModelRenderer(this, 0, 0);
        hull.func_78789_a(-3, -3, -3, 6, 3, 6);
        hull.func_78793_a(0, 18, 0);

        belly = new ModelRenderer(this, 0, 9);
        belly.func_78789_a(-2, 0, -2, 4, 1, 4);
        hull.func_78792_a(belly);

        antenna = new ModelRenderer(this, 24, 0);
        antenna.func_78789_a(1, -6, 1, 1, 3, 1);
        hull.func_78792_a(antenna);

        nozzle = new ModelRenderer(this, 28, 0);
        nozzle.func_78789_a(-1, -2, -4.2f, 2, 2, 1);
        hull.func_78792_a(nozzle);

        // The arm and rotor arrays and this loop all use a fixed count of 4.
        for (int i = 0; i < 4; i++) {
            ModelRenderer arm = new ModelRenderer(this, 0, 14);
            arm.func_78789_a(0, -0.5f, -0.5f, 4, 1, 1);
            // For i = 0 to 3 this gives π/4, 3π/4, 5π/4 and 7π/4, which sets the four arms in an
            // X.
            arm.field_78796_g = (float) (Math.PI / 4 + i * Math.PI / 2);
            arm.func_78793_a(0, -2, 0);
            hull.func_78792_a(arm);
            arms[i] = arm;
            ModelRenderer rotor = new ModelRenderer(this, 16, 14);
            rotor.func_78789_a(-2, -0.5f, -0.5f, 4, 1, 1);
            // The arm box runs from 0 to 4 in x, so x 4 puts the rotor's pivot at the arm's far
            // end. The rotor box is centred on that pivot, from -2 to 2.
            rotor.func_78793_a(4, -1, 0);
            arm.func_78792_a(rotor);
            rotors[i] = rotor;
        }
    }

    @Override
    public void func_78088_a(Entity e, float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale) {
        func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, e);
        hull.func_78785_a(scale);
    }

    @Override
    public void func_78087_a(float swing, float speed, float age, float yaw, float pitch, float scale, Entity e) {
        // The hull bobs between 17.4 and 18.6, and its pitch sways within 0.06.
        hull.field_78797_d = 18f + MathHelper.func_76126_a(age * 0.15f) * 0.6f;
        hull.field_78795_f = MathHelper.func_76126_a(age * 0.07f) * 0.06f;
        for (int i = 0; i < 4; i++) {
            rotors[i].field_78796_g = age * 1.9f + i; // each rotor phase-offset by its index
        }
    }
}

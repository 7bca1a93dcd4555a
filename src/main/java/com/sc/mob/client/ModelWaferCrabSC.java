/*
 * Builds and animates a client-side crab model whose parts all hang from one body part. The angle
 * pass bobs the body and tilts the back plate on the same stride sine, swings six single-segment
 * legs, and nips the claws on a timer driven by age alone. The render method sets these angles,
 * then draws the body tree with the plate switched off for that one call.
 */
package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/**
 * Wafer crab: a flat body with a wafer plate on its back, eye stalks, two small nipping claws
 * and six scuttling legs.
 */
@SideOnly(Side.CLIENT)
public class ModelWaferCrabSC extends ModelBase
{
    /**
     * Pivot height of the body; the angle pass bobs it by up to 0.3 times the limb amount around
     * this value.
     */
    private static final float BODY_Y = 20.5F;
    /**
     * Z positions of the leg pairs from front to back, indexed by i % 3.
     */
    private static final float[] LEG_Z = { -2F, 0.5F, 3F };

    final ModelRenderer body, wafer, clawL, clawR;
    final ModelRenderer[] legs = new ModelRenderer[6];

    public ModelWaferCrabSC()
    {
        field_78090_t = 64; field_78089_u = 32;

        body = new ModelRenderer(this, 0, 0);
        body.func_78789_a(-4F, -2F, -3F, 8, 3, 7);
        body.func_78793_a(0F, BODY_Y, 0F);

        wafer = new ModelRenderer(this, 0, 10);
        wafer.func_78789_a(-5F, -1F, -5F, 10, 1, 10);
        wafer.func_78793_a(0F, -2F, 0.5F);
        body.func_78792_a(wafer);

        ModelRenderer eyes = new ModelRenderer(this, 50, 0);
        eyes.func_78789_a(-2F, -4F, -3F, 1, 2, 1);
        eyes.func_78789_a(1F, -4F, -3F, 1, 2, 1);
        body.func_78792_a(eyes);

        clawR = new ModelRenderer(this, 40, 0);
        clawR.func_78789_a(-1F, -1F, -3F, 2, 2, 3);
        clawR.func_78793_a(-3F, 0F, -3F);
        body.func_78792_a(clawR);
        clawL = new ModelRenderer(this, 40, 0);
        // Only the left claw is mirrored; it shares the right claw's texture position and box
        // shape.
        clawL.field_78809_i = true;
        clawL.func_78789_a(-1F, -1F, -3F, 2, 2, 3);
        clawL.func_78793_a(3F, 0F, -3F);
        body.func_78792_a(clawL);

        // Indices 0-2 are right legs reaching toward -x from pivot x -4, and 3-5 are left legs
        // reaching toward +x from x 4, at the body's side faces.
        for (int i = 0; i < 6; i++)
        {
            boolean right = i < 3;
            ModelRenderer leg = new ModelRenderer(this, 30, 0);
            leg.field_78809_i = !right;
            leg.func_78789_a(right ? -4F : 0F, -0.5F, -0.5F, 4, 1, 1);
            leg.func_78793_a(right ? -4F : 4F, 0.5F, LEG_Z[i % 3]);
            body.func_78792_a(leg);
            legs[i] = leg;
        }
    }

    @Override
    public void func_78088_a(Entity e, float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale)
    {
        this.func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, e);
        // the body is drawn without the wafer
        wafer.field_78806_j = false;
        body.func_78785_a(scale);
        // The plate is turned back on right after drawing, so its flag is false only during this
        // call.
        wafer.field_78806_j = true;
    }

    public void func_78087_a(float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale, Entity e)
    {
        // Body bob and plate tilt share sin(limbSwing * 1.2), so the plate rocks in time with the
        // bob; both are zero when the limb amount is 0.
        body.field_78797_d = BODY_Y + MathHelper.func_76126_a(limbSwing * 1.2F) * 0.3F * limbAmount;
        wafer.field_78795_f = MathHelper.func_76126_a(limbSwing * 1.2F) * 0.06F * limbAmount;
        wafer.field_78808_h = MathHelper.func_76134_b(age * 0.07F) * 0.03F;

        for (int i = 0; i < 6; i++)
        {
            boolean right = i < 3;
            float side = right ? -1F : 1F;
            // Phase uses i % 2 on both sides, so right legs get 0, π, 0 and left legs π, 0, π, and
            // the two legs at each z are half a cycle apart.
            float phase = limbSwing * 1.5F + ((i % 2 == 0) ? 0F : (float) Math.PI);
            // Legs rest at a 0.55 roll toward their own side and lift by up to 0.4 more on the
            // upper half of the sine.
            legs[i].field_78808_h = side * (0.55F + Math.max(0F, MathHelper.func_76126_a(phase)) * 0.4F * limbAmount);
            // Yaw fans the front and back legs by ±0.5 and adds a fore-and-aft swing of up to 0.4.
            // For example, the left back leg, i = 5, gets (2 - 1) * 0.5 * -1 = -0.5 before the
            // swing.
            legs[i].field_78796_g = (i % 3 - 1) * 0.5F * -side + MathHelper.func_76134_b(phase) * 0.4F * limbAmount;
        }

        // The nip depends only on age, so the claws keep moving while the crab stands still; the
        // opposite signs keep the two claws symmetric.
        float nip = MathHelper.func_76126_a(age * 0.2F) * 0.1F;
        clawR.field_78796_g = 0.3F + nip;
        clawL.field_78796_g = -0.3F - nip;
    }
}

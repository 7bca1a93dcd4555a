/*
 * Poses and draws a hovering figure. The constructor builds one tree rooted at body: head, arms,
 * the first tail section and both coils hang from body, and each further tail section hangs from
 * the one before it. func_78088_a sets the pose, then renders only body, and the rest is reached
 * through that chain. Every pose value is computed from age alone, so no state builds up between
 * frames.
 */
package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/** Floating body: a torso with head, two arms, a tail of three tapering sections and
 *  two counter-spinning coil frames, all bobbing slowly. */
@SideOnly(Side.CLIENT)
public class ModelPhantomSC extends ModelBase {
    final ModelRenderer body, head, armL, armR, tail1, tail2, tail3, coilA, coilB;

    public ModelPhantomSC() {
        field_78090_t = 64;
        field_78089_u = 64;
        body = new ModelRenderer(this, 24, 0);
        body.func_78789_a(-4, 0, -2, 8, 9, 4);
        // The body box is 9 tall. That is why tail1 is placed at y 9.
        body.func_78793_a(0, 3, 0);

        head = new ModelRenderer(this, 0, 0);
        head.func_78789_a(-3, -6, -3, 6, 6, 6);
        body.func_78792_a(head);

        armR = new ModelRenderer(this, 48, 0);
        armR.func_78789_a(-1, 0, -1, 2, 9, 2);
        armR.func_78793_a(-5, 1, 0);
        body.func_78792_a(armR);
        armL = new ModelRenderer(this, 48, 0);
        armL.field_78809_i = true; // mirrored texture on the left arm
        armL.func_78789_a(-1, 0, -1, 2, 9, 2);
        armL.func_78793_a(5, 1, 0);
        body.func_78792_a(armL);

        tail1 = new ModelRenderer(this, 0, 13);
        tail1.func_78789_a(-3, 0, -1.5f, 6, 4, 3);
        tail1.func_78793_a(0, 9, 0);
        body.func_78792_a(tail1);
        tail2 = new ModelRenderer(this, 18, 13);
        tail2.func_78789_a(-2, 0, -1.0f, 4, 4, 2);
        // Each tail box is 4 tall, so a y offset of 4 starts each section where its parent ends.
        tail2.func_78793_a(0, 4, 0);
        tail1.func_78792_a(tail2);
        tail3 = new ModelRenderer(this, 30, 13);
        tail3.func_78789_a(-1, 0, -0.5f, 2, 4, 1);
        tail3.func_78793_a(0, 4, 0);
        tail2.func_78792_a(tail3);

        coilA = coil(4f);
        coilB = coil(7.5f);
        body.func_78792_a(coilA);
        body.func_78792_a(coilB);
    }

    /**
     * The front and back bars span x from -5 to 5 at z -5 and z 4. The side bars fill z from -4 to
     * 4, so no corner is covered twice.
     */
    private ModelRenderer coil(float y) {
        // Square frame of four bars around the body at height y.
        ModelRenderer c = new ModelRenderer(this, 0, 24);
        c.func_78793_a(0, y, 0);
        // func_78784_a is called before each bar so that the long bars use texture origin (0, 24)
        // and the side bars use (0, 28).
        c.func_78784_a(0, 24).func_78789_a(-5, -0.5f, -5, 10, 1, 1);
        c.func_78784_a(0, 24).func_78789_a(-5, -0.5f, 4, 10, 1, 1);
        c.func_78784_a(0, 28).func_78789_a(-5, -0.5f, -4, 1, 1, 8);
        c.func_78784_a(0, 28).func_78789_a(4, -0.5f, -4, 1, 1, 8);
        return c;
    }

    @Override
    public void func_78088_a(Entity e, float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale) {
        func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, e);
        // The children are posed by func_78087_a but are not drawn here directly.
        body.func_78785_a(scale);
    }

    @Override
    public void func_78087_a(float swing, float speed, float age, float yaw, float pitch, float scale, Entity e) {
        // The body bobs between y 1.8 and 4.2 around its constructor height of 3.
        body.field_78797_d = 3 + MathHelper.func_76126_a(age * 0.08f) * 1.2f;
        body.field_78795_f = 0.12f + MathHelper.func_76126_a(age * 0.05f) * 0.05f;
        head.field_78795_f = -0.12f;
        armR.field_78795_f = -0.35f + MathHelper.func_76126_a(age * 0.11f) * 0.25f;
        // The phase is 1.6 ahead of the right arm, so the arms swing out of step. The roll on the
        // next two lines mirrors the sign between the sides.
        armL.field_78795_f = -0.35f + MathHelper.func_76126_a(age * 0.11f + 1.6f) * 0.25f;
        armR.field_78808_h = 0.25f + MathHelper.func_76126_a(age * 0.07f) * 0.1f;
        armL.field_78808_h = -0.25f - MathHelper.func_76126_a(age * 0.07f) * 0.1f;
        tail1.field_78795_f = 0.2f + MathHelper.func_76126_a(age * 0.13f) * 0.2f;
        // Each tail section lags 0.8 more in phase and swings wider than the one above (0.2, 0.25,
        // 0.3), so the sway passes down the tail.
        tail2.field_78795_f = 0.15f + MathHelper.func_76126_a(age * 0.13f - 0.8f) * 0.25f;
        tail3.field_78795_f = 0.1f + MathHelper.func_76126_a(age * 0.13f - 1.6f) * 0.3f;
        tail1.field_78808_h = MathHelper.func_76126_a(age * 0.09f) * 0.15f;
        // The coils spin in opposite directions at different rates, 0.12 and -0.09 per unit of
        // age.
        coilA.field_78796_g = age * 0.12f;
        coilB.field_78796_g = -age * 0.09f;
    }
}

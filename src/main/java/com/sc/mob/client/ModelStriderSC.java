/*
 * Builds and animates a client-side tripod model in which every part descends from the hub, so
 * drawing the hub draws all of it. Each leg hangs from an empty anchor that only carries a yaw of
 * 0, 120 or 240 degrees, so a single thigh offset of -4 on z places the three legs evenly around
 * the centre. The angle pass tilts the hub with age and stride and lifts each leg on its own phase
 * of the walk cycle. It never reads the entity, so any two instances given equal inputs take the
 * same pose.
 */
package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/**
 * Strider: a hub with a core on top, two prongs with balls at their tips, and three long
 * two-part legs hung from anchors spaced evenly around the hub.
 */
@SideOnly(Side.CLIENT)
public class ModelStriderSC extends ModelBase
{
    /** prong x offset and tip height. */
    public static final float PRONG_X = 3F, PRONG_TIP_Y = -9.5F;

    /**
     * Resting pitch of each thigh, and of each shin relative to its thigh; at rest the shin ends
     * up at -0.9 + 1.365 = 0.465 radians relative to its anchor.
     */
    private static final float THIGH_OUT = -0.9F, SHIN_IN = 1.365F;

    final ModelRenderer hub, core, prongL, prongR, ballL, ballR;
    final ModelRenderer[] roots = new ModelRenderer[3];
    final ModelRenderer[] thighs = new ModelRenderer[3];
    final ModelRenderer[] shins = new ModelRenderer[3];

    public ModelStriderSC()
    {
        field_78090_t = 64; field_78089_u = 32;

        hub = new ModelRenderer(this, 0, 0);
        hub.func_78789_a(-5F, -3F, -5F, 10, 5, 10);
        hub.func_78793_a(0F, 0F, 0F);

        core = new ModelRenderer(this, 0, 16);
        core.func_78789_a(-2F, -3F, -2F, 4, 3, 4);
        core.func_78793_a(0F, -3F, 0F);
        hub.func_78792_a(core);

        // Each prong is pivoted at the hub's top face, y -3, with its box reaching 6 units up.
        prongR = prong(-PRONG_X);
        prongL = prong(PRONG_X);
        hub.func_78792_a(prongR);
        hub.func_78792_a(prongL);
        ballR = ball(prongR);
        ballL = ball(prongL);

        for (int i = 0; i < 3; i++)
        {
            ModelRenderer root = new ModelRenderer(this, 0, 0); // empty anchor, rotated only
            root.func_78793_a(0F, 1F, 0F);
            // i * 2π / 3 gives yaws of 0, 2.09 and 4.19 radians.
            root.field_78796_g = (float) (i * 2.0 * Math.PI / 3.0);
            hub.func_78792_a(root);
            ModelRenderer thigh = new ModelRenderer(this, 40, 0);
            thigh.func_78789_a(-1F, 0F, -1F, 2, 14, 2);
            // The thigh pivot is 4 units out along the anchor's rotated -z. The shin pivot at y 14
            // matches the thigh box length, which puts the knee at the thigh's end.
            thigh.func_78793_a(0F, 0F, -4F);
            root.func_78792_a(thigh);
            ModelRenderer shin = new ModelRenderer(this, 48, 0);
            shin.func_78789_a(-0.5F, 0F, -0.5F, 1, 16, 1);
            shin.func_78793_a(0F, 14F, 0F);
            thigh.func_78792_a(shin);
            roots[i] = root;
            thighs[i] = thigh;
            shins[i] = shin;
        }
    }

    private ModelRenderer prong(float x)
    {
        ModelRenderer p = new ModelRenderer(this, 52, 0);
        p.func_78789_a(-0.5F, -6F, -0.5F, 1, 6, 1);
        p.func_78793_a(x, -3F, 0F);
        return p;
    }

    private ModelRenderer ball(ModelRenderer prong)
    {
        ModelRenderer b = new ModelRenderer(this, 56, 0);
        // The ball has no pivot set, so it turns with the prong about the prong's pivot. Its box
        // centre at y -6.5 puts it at -3 - 6.5 = -9.5 in hub space, the value of PRONG_TIP_Y.
        b.func_78789_a(-1F, -7.5F, -1F, 2, 2, 2);
        prong.func_78792_a(b);
        return b;
    }

    @Override
    public void func_78088_a(Entity e, float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale)
    {
        // Sets the pose first, then renders only the hub, which draws every attached part.
        this.func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, e);
        hub.func_78785_a(scale);
    }

    public void func_78087_a(float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale, Entity e)
    {
        // Pitch combines a slow 0.03 idle wobble with a stride term of up to 0.05 times the limb
        // amount; roll is idle only.
        hub.field_78795_f = MathHelper.func_76126_a(age * 0.06F) * 0.03F + MathHelper.func_76134_b(limbSwing * 0.3F) * 0.05F * limbAmount;
        hub.field_78808_h = MathHelper.func_76134_b(age * 0.05F) * 0.03F;

        for (int i = 0; i < 3; i++)
        {
            // The 2.1 phase step is close to a third of a 2π cycle, so the three legs lift one
            // after another.
            float step = MathHelper.func_76134_b(limbSwing * 0.4F + i * 2.1F) * limbAmount;
            float lift = Math.max(0F, step);
            // Only the positive half of the cosine lifts. With limb amount 1 at full lift, the
            // thigh goes from -0.9 to -1.2 and the shin from 1.365 to 1.865.
            thighs[i].field_78795_f = THIGH_OUT - lift * 0.3F;
            shins[i].field_78795_f = SHIN_IN + lift * 0.5F;
        }
    }
}

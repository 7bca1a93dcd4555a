/*
 * Builds and animates a client-side model whose parts all hang under one body part, so drawing the
 * body draws the whole tree. The constructor lays out the boxes and keeps references to the parts
 * that move. Each frame, the render method first runs the angle pass, which reads the entity's
 * action code and bag stack count, and then draws. The angle pass sets the same angles, positions
 * and pile visibility on every call, so no pose carries over from the entity rendered before.
 */
package com.sc.mob.client;

import com.sc.mob.EntityScrapperSC;
import com.sc.mob.IMobActionSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/**
 * Scrapper: a six-legged body carrying a hopper whose loot pile rises with the number of bag
 * stacks, two claws with pincers that snap with the swing, and eye stalks. When stunned the body
 * sinks, the legs go limp and the claws drop.
 */
@SideOnly(Side.CLIENT)
public class ModelScrapperSC extends ModelBase
{
    /**
     * Resting pivot height of the body; the angle pass adds an idle bob or a 3-unit sink on top of
     * it.
     */
    private static final float BODY_Y = 13f;
    /**
     * Front-to-back z positions of the three leg pairs, indexed by i % 3, so right leg i and left
     * leg i + 3 share a z.
     */
    private static final float[] LEG_Z = { -4f, 0.5f, 5f };

    final ModelRenderer body, hopper, pile, eyes, clawL, clawR, pincerL, pincerR;
    final ModelRenderer[] legs = new ModelRenderer[6];
    final ModelRenderer[] shins = new ModelRenderer[6];

    public ModelScrapperSC()
    {
        field_78090_t = 64; field_78089_u = 64;

        body = new ModelRenderer(this, 0, 0);
        body.func_78789_a(-8F, -4F, -7F, 16, 7, 14);
        body.func_78793_a(0F, BODY_Y, 0F);

        hopper = new ModelRenderer(this, 0, 21);
        hopper.func_78789_a(-5F, -6F, -4F, 10, 6, 9);
        hopper.func_78793_a(0F, -4F, 2F);
        // Hopper and pile are nested, so the pile's y offset is relative to the hopper, which
        // itself rides on the body.
        body.func_78792_a(hopper);

        pile = new ModelRenderer(this, 0, 36);
        pile.func_78789_a(-4F, -1F, -3F, 8, 1, 7);
        pile.func_78793_a(0F, -1F, 0.5F);
        hopper.func_78792_a(pile);

        ModelRenderer antenna = new ModelRenderer(this, 58, 21);
        antenna.func_78789_a(-3.5F, -7F, -6.5F, 1, 3, 1);
        antenna.func_78789_a(2.5F, -7F, -6.5F, 1, 3, 1);
        body.func_78792_a(antenna);

        eyes = new ModelRenderer(this, 54, 29);
        eyes.func_78789_a(-4F, -9F, -7F, 2, 2, 2);
        eyes.func_78789_a(2F, -9F, -7F, 2, 2, 2);
        body.func_78792_a(eyes);

        clawR = claw(-6F);
        clawL = claw(6F);
        pincerR = pincer(clawR);
        pincerL = pincer(clawL);

        // Indices 0-2 are the right legs and 3-5 the left; right boxes extend toward -x from their
        // pivot and left ones toward +x, with the texture mirrored on the left.
        for (int i = 0; i < 6; i++)
        {
            boolean right = i < 3;
            ModelRenderer glaive = new ModelRenderer(this, 38, 21);
            glaive.field_78809_i = !right;
            glaive.func_78789_a(right ? -8F : 0F, -1F, -1F, 8, 2, 2);
            glaive.func_78793_a(right ? -7F : 7F, 1F, LEG_Z[i % 3]);
            body.func_78792_a(glaive);
            ModelRenderer shin = new ModelRenderer(this, 38, 25);
            shin.field_78809_i = !right;
            shin.func_78789_a(right ? -6F : 0F, -1F, -1F, 6, 2, 2);
            // The shin pivot sits 8 units out, at the far end of the 8-long thigh box, so the shin
            // turns at the knee.
            shin.func_78793_a(right ? -8F : 8F, 0F, 0F);
            glaive.func_78792_a(shin);
            legs[i] = glaive;
            shins[i] = shin;
        }
    }

    /**
     * Adds a claw at the body's front, with its box reaching 6 units ahead of its pivot.
     */
    private ModelRenderer claw(float x)
    {
        ModelRenderer c = new ModelRenderer(this, 38, 29);
        c.func_78789_a(-1F, -1F, -6F, 2, 2, 6);
        c.func_78793_a(x, 0F, -6F);
        body.func_78792_a(c);
        return c;
    }

    /**
     * The pincer pivot is 6 units ahead of the claw pivot, at the claw's tip, so the pincer turns
     * about the end of the claw.
     */
    private ModelRenderer pincer(ModelRenderer claw)
    {
        ModelRenderer p = new ModelRenderer(this, 30, 37);
        p.func_78789_a(-1.5F, -1.5F, -4F, 3, 3, 4);
        p.func_78793_a(0F, 0F, -6F);
        claw.func_78792_a(p);
        return p;
    }

    @Override
    public void func_78088_a(Entity e, float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale)
    {
        // Angles must be set before drawing, and only the body is rendered because every other
        // part is its descendant.
        this.func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, e);
        body.func_78785_a(scale);
    }

    public void func_78087_a(float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale, Entity e)
    {
        // Action code 20 is treated as the stunned pose, and an entity without the action
        // interface is never stunned; a non-scrapper entity shows zero stacks.
        boolean stunned = e instanceof IMobActionSC && ((IMobActionSC) e).mobAction() == 20;
        int stacks = e instanceof EntityScrapperSC ? ((EntityScrapperSC) e).bagStacks() : 0;
        // Fill is the stack count over 27, capped at 1. For example, 9 stacks give 0.33 and put
        // the pile at y -2.33, while 27 or more give y -5. With no stacks the pile is hidden.
        float fill = Math.min(1.0F, stacks / 27.0F);

        pile.field_78806_j = stacks > 0;
        pile.field_78797_d = -1F - 4F * fill;
        // When stunned, 3 is added to y, which in model space lowers the body; otherwise the body
        // bobs by 0.2 with age.
        body.field_78797_d = BODY_Y + (stunned ? 3F : MathHelper.func_76126_a(age * 0.1F) * 0.2F);
        body.field_78795_f = 0F;

        for (int i = 0; i < 6; i++)
        {
            boolean right = i < 3;
            float side = right ? -1F : 1F;
            // Right legs take phase offsets 0, π, 0 by i % 2, and left legs use (i + 1) % 2,
            // giving 0, π, 0 for i = 3, 4, 5. Each left leg therefore moves with the right leg at
            // the same z, and the middle pair runs half a cycle off from the front and back pairs.
            float phase = limbSwing * 0.9F + (((i + (right ? 0 : 1)) % 2 == 0) ? 0F : (float) Math.PI);
            // Only the upper half of the sine lifts the leg, scaled by half the limb amount;
            // stunned legs never lift.
            float lift = stunned ? 0F : Math.max(0F, MathHelper.func_76126_a(phase)) * 0.5F * limbAmount;
            legs[i].field_78808_h = side * (stunned ? 0.05F : 0.45F + lift);
            // The first term fans the legs, with the front and back pairs turned opposite ways and
            // the middle pair at 0. For example, the right front leg gets (0 - 1) * 0.45 * 1 =
            // -0.45. The cosine term swings the legs fore and aft.
            legs[i].field_78796_g = (i % 3 - 1) * 0.45F * -side + (stunned ? 0F : MathHelper.func_76134_b(phase) * 0.35F * limbAmount);
            shins[i].field_78808_h = side * (stunned ? 0.3F : 0.9F);
        }

        // Swing progress is capped at 1 and mapped through sin(x * π), which gives 0 at rest, 1 at
        // mid-swing (0.5) and 0 again when the swing ends.
        float snap = MathHelper.func_76126_a(Math.min(1.0F, field_78095_p) * (float) Math.PI);
        // Stunned claws hang at a fixed 0.6 pitch; otherwise they sway slightly, and their pitch
        // shifts by up to -0.5 at the snap peak.
        clawR.field_78795_f = clawL.field_78795_f = stunned ? 0.6F
            : -0.15F + MathHelper.func_76126_a(age * 0.07F) * 0.05F - snap * 0.5F;
        // The yaws ignore the stunned flag. At full snap the claw yaws move from ±0.25 to ∓0.05
        // and the pincer yaws from ∓0.3 to ±0.1, in mirror image.
        clawR.field_78796_g = 0.25F - snap * 0.3F;
        clawL.field_78796_g = -0.25F + snap * 0.3F;
        pincerR.field_78796_g = -0.3F + snap * 0.4F;
        pincerL.field_78796_g = 0.3F - snap * 0.4F;
    }
}

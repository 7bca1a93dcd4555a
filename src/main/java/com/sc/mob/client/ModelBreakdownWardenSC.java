/*
 * Builds and poses an armored biped on a 128 by 64 texture. The constructor assembles root parts
 * with attached children, and rendering first calls the pose method and then draws each root,
 * which carries its children along. Each frame the pose method rebuilds a base pose from the walk
 * swing and a breathing wave and adds the right-arm attack swing. It then lets the entity's action
 * code override limbs and body lean. Only after that does it move head and arm pivots to follow
 * the lean and sway each cable using its stored phase.
 */
package com.sc.mob.client;

import com.sc.mob.IMobActionSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/** Breakdown Warden: armored body with a chest core, a heat sink on the back, shoulder
 *  pads, upper arms with hands, lower arms with claws, two plated legs, and a ring of
 *  cables (with plugs) hanging from the hips. */
@SideOnly(Side.CLIENT)
public class ModelBreakdownWardenSC extends ModelBase {

    /** Number of cables hanging from the hip ring. */
    public static final int CABLES = 10;

    /**
     * Child parts (visor, core, sink, pads, hands, feet, plugs) are drawn only through their
     * parent, so a new part must either be attached to a parent or be given its own render call.
     */
    final ModelRenderer head, visor, body, core, sink, padR, padL;
    final ModelRenderer armUR, armUL, handUR, handUL, armLR, armLL, hips;
    final ModelRenderer legR, legL, footR, footL;
    final ModelRenderer[] cables = new ModelRenderer[CABLES];
    /**
     * Per-cable offset into the sway waves, set once as i times 1.7, so cable 3 starts at 5.1 and
     * neighbouring cables are out of step.
     */
    private final float[] cablePhase = new float[CABLES];

    public ModelBreakdownWardenSC() {
        field_78090_t = 128;
        field_78089_u = 64;

        body = new ModelRenderer(this, 0, 12);
        body.func_78789_a(-7F, 0F, -4F, 14, 12, 8);
        // The pivot sits 2 units above the model origin, so the breathing pitch tilts the body and
        // all its children about this point.
        body.func_78793_a(0F, -2F, 0F);
        core = new ModelRenderer(this, 44, 12); // chest core panel
        core.func_78789_a(-2F, 3F, -5F, 4, 4, 1);
        body.func_78792_a(core);
        sink = new ModelRenderer(this, 0, 44); // heat sink block on the back
        sink.func_78789_a(-3F, 1F, 4F, 6, 8, 3);
        body.func_78792_a(sink);
        padR = new ModelRenderer(this, 56, 0);
        padR.func_78789_a(-11F, -1F, -3F, 5, 3, 6);
        body.func_78792_a(padR);
        padL = new ModelRenderer(this, 56, 0);
        padL.field_78809_i = true;
        padL.func_78789_a(6F, -1F, -3F, 5, 3, 6);
        body.func_78792_a(padL);

        head = new ModelRenderer(this, 0, 0);
        head.func_78789_a(-3F, -6F, -3F, 6, 6, 6);
        // The rest pivot (0, -2, -0.5) is what the lean-follow step recomputes each frame when
        // body lean is zero.
        head.func_78793_a(0F, -2F, -0.5F);
        visor = new ModelRenderer(this, 24, 0);
        visor.func_78789_a(-2F, -4F, -3.4F, 4, 1, 1);
        head.func_78792_a(visor);

        // upper arms with hands; lower arms with claws are separate parts
        armUR = new ModelRenderer(this, 80, 0);
        armUR.func_78789_a(-2F, -1F, -1.5F, 3, 12, 3);
        armUR.func_78793_a(-9F, 0F, 0F);
        handUR = new ModelRenderer(this, 92, 0);
        handUR.func_78789_a(-2.5F, 10F, -2F, 4, 3, 4);
        armUR.func_78792_a(handUR);
        armUL = new ModelRenderer(this, 80, 0);
        armUL.field_78809_i = true;
        armUL.func_78789_a(-1F, -1F, -1.5F, 3, 12, 3);
        armUL.func_78793_a(9F, 0F, 0F);
        handUL = new ModelRenderer(this, 92, 0);
        handUL.field_78809_i = true;
        handUL.func_78789_a(-1.5F, 10F, -2F, 4, 3, 4);
        armUL.func_78792_a(handUL);
        // Lower arms are separate roots rather than children of the upper arms, so they pivot at
        // (±7, 5, 0) and bend on their own angles.
        armLR = lowerArm(-7F, false);
        armLL = lowerArm(7F, true);

        // hips + legs with feet
        hips = new ModelRenderer(this, 0, 32);
        hips.func_78789_a(-5F, 0F, -3F, 10, 3, 6);
        hips.func_78793_a(0F, 10F, 0F);
        legR = new ModelRenderer(this, 32, 32);
        legR.func_78789_a(-2F, 0F, -2F, 4, 11, 4);
        legR.func_78793_a(-2.5F, 13F, 0F);
        footR = new ModelRenderer(this, 48, 32);
        footR.func_78789_a(-2.5F, 9F, -3F, 5, 2, 5);
        legR.func_78792_a(footR);
        legL = new ModelRenderer(this, 32, 32);
        legL.field_78809_i = true;
        legL.func_78789_a(-2F, 0F, -2F, 4, 11, 4);
        legL.func_78793_a(2.5F, 13F, 0F);
        footL = new ModelRenderer(this, 48, 32);
        footL.field_78809_i = true;
        footL.func_78789_a(-2.5F, 9F, -3F, 5, 2, 5);
        legL.func_78792_a(footL);

        // cable bundle: 9-long segments with a plug, hanging off the hip ring
        for (int i = 0; i < CABLES; i++) {
            // Spaces the cables evenly at 36 degrees with a 0.2 rad offset; cable 0 has a = 0.2
            // and sits at about x 5.49, z 0.72.
            double a = 2 * Math.PI * i / CABLES + 0.2;
            ModelRenderer c = new ModelRenderer(this, 68, 32);
            c.func_78789_a(-0.5F, 0F, -0.5F, 1, 9, 1);
            ModelRenderer plug = new ModelRenderer(this, 72, 32);
            plug.func_78789_a(-1F, 9F, -1F, 2, 1, 2);
            c.func_78792_a(plug);
            // The ellipse is 5.6 wide by 3.6 deep around the hips at height 12; cables 5 to 9 come
            // out with negative z, on the front side.
            c.func_78793_a((float) (Math.cos(a) * 5.6), 12F, (float) (Math.sin(a) * 3.6));
            cables[i] = c;
            cablePhase[i] = i * 1.7F;
        }
    }

    /**
     * Builds one lower arm with a paddle on its end; the mirror flag is set on both boxes so the
     * left copy uses the flipped texture.
     */
    private ModelRenderer lowerArm(float x, boolean mirror) {
        ModelRenderer lower = new ModelRenderer(this, 80, 16);
        lower.field_78809_i = mirror;
        lower.func_78789_a(-1F, -1F, -1F, 2, 10, 2);
        lower.func_78793_a(x, 5F, 0F);
        ModelRenderer paddle = new ModelRenderer(this, 88, 16);
        paddle.field_78809_i = mirror;
        paddle.func_78789_a(-1.5F, 8.5F, -1.5F, 3, 2, 3);
        lower.func_78792_a(paddle);
        return lower;
    }

    @Override
    public void func_78088_a(Entity e, float limbSwing, float limbAmount, float age, float yaw,
                       float pitch, float scale) {
        // Posing must come before drawing, since every angle is recomputed from this frame's
        // arguments.
        func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, e);
        body.func_78785_a(scale);
        head.func_78785_a(scale);
        armUR.func_78785_a(scale);
        armUL.func_78785_a(scale);
        armLR.func_78785_a(scale);
        armLL.func_78785_a(scale);
        hips.func_78785_a(scale);
        legR.func_78785_a(scale);
        legL.func_78785_a(scale);
        for (ModelRenderer c : cables) c.func_78785_a(scale);
    }

    public void func_78087_a(float limbSwing, float limbAmount, float age, float yaw,
                                  float pitch, float scale, Entity e) {
        // Entities without the action interface get 0, which matches no case and keeps the base
        // pose.
        int act = e instanceof IMobActionSC ? ((IMobActionSC) e).mobAction() : 0;
        // At full limbAmount the legs reach ±1.1 rad, and the upper arms take a 0.4 share of that
        // in opposition.
        float swing = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.1F * limbAmount;
        float breathe = MathHelper.func_76126_a(age * 0.06F) * 0.04F;

        // Dividing by 180/π converts the degree inputs to radians.
        head.field_78796_g = yaw / (180F / (float) Math.PI);
        head.field_78795_f = pitch / (180F / (float) Math.PI);
        legR.field_78795_f = swing;
        legL.field_78795_f = -swing;
        body.field_78795_f = breathe;
        // reset every frame, since the poses below override these
        armUR.field_78795_f = -swing * 0.4F + breathe;
        armUL.field_78795_f = swing * 0.4F + breathe;
        armUR.field_78808_h = 0.22F;
        armUL.field_78808_h = -0.22F;
        // Yaw is zeroed because the attack swing and cases 4 and 5 set it, and the model keeps
        // field values between frames.
        armUL.field_78796_g = armUR.field_78796_g = 0F;
        armLR.field_78795_f = -0.45F + swing * 0.3F - breathe;
        armLL.field_78795_f = -0.45F - swing * 0.3F - breathe;
        armLR.field_78808_h = 0.32F;
        armLL.field_78808_h = -0.32F;

        // swing at target on the right arm
        if (field_78095_p > 0F) {
            // s = sin(sqrt(p)·π) peaks at p = 0.25, where the upper-arm pitch drops by 1.7 plus
            // sin(0.25π)·0.5 ≈ 0.35, about 2.05 rad in total.
            float s = MathHelper.func_76126_a(MathHelper.func_76129_c(field_78095_p) * (float) Math.PI);
            armUR.field_78795_f -= s * 1.7F + MathHelper.func_76126_a(field_78095_p * (float) Math.PI) * 0.5F;
            armUR.field_78796_g = -0.35F * s;
        }

        // A fast ±0.06 rad tremor shared by several poses.
        float shake = MathHelper.func_76126_a(age * 1.9F) * 0.06F;
        // Runs after the attack swing, so cases that set the right upper arm's pitch (24, 25, 12,
        // 22, 23) replace it, while 4 and 5 touch only the left arm and keep it.
        switch (act) {
            case 4:
            case 5:
                // left arm follows the head
                armUL.field_78795_f = -1.45F + head.field_78795_f;
                armUL.field_78796_g = head.field_78796_g * 0.6F;
                armUL.field_78808_h = 0F;
                break;
            case 24:
                // Both arms are held nearly overhead and trembling, the lower arms splay to ±1.2
                // rad roll, and the body leans back.
                armUR.field_78795_f = armUL.field_78795_f = -2.8F + shake;
                armUR.field_78808_h = 0.35F;
                armUL.field_78808_h = -0.35F;
                armLR.field_78808_h = 1.2F + shake;
                armLL.field_78808_h = -1.2F - shake;
                body.field_78795_f = -0.12F + shake * 0.5F;
                break;
            case 25:
                armUR.field_78795_f = armUL.field_78795_f = -2.9F;
                armUR.field_78808_h = 0.5F;
                armUL.field_78808_h = -0.5F;
                break;
            case 12:
                armUR.field_78795_f = armUL.field_78795_f = -0.9F;
                armLR.field_78795_f = armLL.field_78795_f = -0.7F;
                armUR.field_78808_h = armLR.field_78808_h = 0.1F;
                armUL.field_78808_h = armLL.field_78808_h = -0.1F;
                body.field_78795_f = 0.25F;
                break;
            case 22:
                // Arms are thrown out sideways with ±1.4 roll while the lower arms straighten.
                armUR.field_78795_f = -0.3F;
                armUL.field_78795_f = -0.3F;
                armLR.field_78795_f = 0F;
                armLL.field_78795_f = 0F;
                armUR.field_78808_h = 1.4F + shake;
                armUL.field_78808_h = -1.4F - shake;
                armLR.field_78808_h = 1.0F - shake;
                armLL.field_78808_h = -1.0F + shake;
                body.field_78795_f = -0.16F;
                break;
            case 23:
                armUR.field_78795_f = armUL.field_78795_f = 0.1F + shake;
                armLR.field_78795_f = armLL.field_78795_f = 0.2F - shake;
                armUR.field_78808_h = 0.08F;
                armUL.field_78808_h = -0.08F;
                body.field_78795_f = 0.35F + shake * 0.5F;
                break;
            default:
                break;
        }

        // head and arms follow the body's lean
        head.field_78798_e = -0.5F - body.field_78795_f * 6F;
        head.field_78797_d = -2F + Math.abs(body.field_78795_f) * 1.5F;

        armUR.field_78798_e = armUL.field_78798_e = -body.field_78795_f * 4F;
        armLR.field_78798_e = armLL.field_78798_e = -body.field_78795_f * 9F; // elbows trail on leans

        for (int i = 0; i < cables.length; i++) {
            float ph = cablePhase[i];
            // Each cable wobbles ±0.06 rad on its own phase; front cables (z < 0) swing with the
            // walk and back ones against it, at a quarter of its amplitude.
            cables[i].field_78795_f = MathHelper.func_76126_a(age * 0.08F + ph) * 0.06F
                    + swing * 0.25F * (cables[i].field_78798_e < 0 ? 1 : -1);
            // Roll adds -0.03 per unit of x, so cable 0 at x ≈ 5.49 hangs about -0.16 rad off
            // vertical before the wobble.
            cables[i].field_78808_h = MathHelper.func_76134_b(age * 0.07F + ph) * 0.06F
                    - cables[i].field_78800_c * 0.03F;
        }
    }
}

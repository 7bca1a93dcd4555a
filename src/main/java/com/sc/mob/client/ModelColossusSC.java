/*
 * Builds and poses a heavy biped on a 128 by 64 texture. The body is a root carrying the head, the
 * eye boxes and three spikes, so they tilt with its forward lean. Arms and legs are separate
 * roots, and the crystal is a child of the right arm. Rendering calls the pose method first, which
 * resets a walking, breathing base pose each frame and then applies overrides for action codes 15
 * and 16.
 */
package com.sc.mob.client;

import com.sc.mob.IMobActionSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

@SideOnly(Side.CLIENT)
public class ModelColossusSC extends ModelBase {

    final ModelRenderer body, head, eyes, armL, armR, fistL, fistR;
    final ModelRenderer crystal; // crystal below the right fist (visible only in action 16)
    final ModelRenderer legL, legR, spikeL, spikeR, spikeBack;

    public ModelColossusSC() {
        field_78090_t = 128;
        field_78089_u = 64;

        body = new ModelRenderer(this, 0, 0);
        body.func_78789_a(-8F, 0F, -5F, 16, 14, 10);
        body.field_78797_d = -2F;

        head = new ModelRenderer(this, 52, 0);
        head.func_78789_a(-4F, -6F, -4F, 8, 6, 7);
        // The head pivot lies at the body's front top, so the body's idle lean of about 0.18 rad
        // carries the head with it.
        head.field_78797_d = 1F;
        head.field_78798_e = -3F;
        body.func_78792_a(head);

        eyes = new ModelRenderer(this, 122, 0);
        // Two boxes in one part, both 0.3 in front of the head's front face at -4.
        eyes.func_78789_a(-3F, -4F, -4.3F, 2, 1, 1);
        eyes.func_78789_a(1F, -4F, -4.3F, 2, 1, 1);
        head.func_78792_a(eyes);

        spikeL = spike(82, 0, 4, 8, 6F, 0F, 1F, 0.35F);
        spikeR = spike(82, 0, 4, 8, -6F, 0F, 1F, -0.35F);
        spikeBack = new ModelRenderer(this, 98, 0);
        spikeBack.func_78789_a(-1.5F, -10F, -1.5F, 3, 10, 3);
        spikeBack.field_78797_d = 1F;
        spikeBack.field_78798_e = 4F;
        spikeBack.field_78795_f = -0.45F;
        body.func_78792_a(spikeL);
        body.func_78792_a(spikeR);
        body.func_78792_a(spikeBack);

        armR = new ModelRenderer(this, 24, 24);
        armR.func_78789_a(-3F, -2F, -3F, 6, 18, 6);
        // The arms pivot at (±11, 0, 0), outside the 16-wide body.
        armR.field_78800_c = -11F;
        fistR = new ModelRenderer(this, 0, 48);
        fistR.func_78789_a(-3.5F, 16F, -3.5F, 7, 5, 7);
        armR.func_78792_a(fistR);
        crystal = new ModelRenderer(this, 110, 0);
        crystal.func_78789_a(-1.5F, 19F, -1.5F, 3, 5, 3);
        armR.func_78792_a(crystal);

        armL = new ModelRenderer(this, 24, 24);
        armL.field_78809_i = true;
        armL.func_78789_a(-3F, -2F, -3F, 6, 18, 6);
        armL.field_78800_c = 11F;
        fistL = new ModelRenderer(this, 0, 48);
        fistL.field_78809_i = true;
        fistL.func_78789_a(-3.5F, 16F, -3.5F, 7, 5, 7);
        armL.func_78792_a(fistL);

        legR = new ModelRenderer(this, 0, 24);
        legR.func_78789_a(-3F, 0F, -3F, 6, 12, 6);
        legR.func_78793_a(-4.5F, 12F, 0F);
        legL = new ModelRenderer(this, 0, 24);
        legL.field_78809_i = true;
        legL.func_78789_a(-3F, 0F, -3F, 6, 12, 6);
        legL.func_78793_a(4.5F, 12F, 0F);
    }

    /**
     * The box runs from -h to 0, so the spike rises upward from its pivot; side sets the outward
     * roll, and every spike made here tips back by 0.15 rad.
     */
    private ModelRenderer spike(int u, int v, int w, int h, float x, float y, float z, float side) {
        ModelRenderer s = new ModelRenderer(this, u, v);
        s.func_78789_a(-w / 2F, -h, -w / 2F, w, h, w);
        s.field_78800_c = x;
        s.field_78797_d = y;
        s.field_78798_e = z;
        s.field_78808_h = side;
        s.field_78795_f = -0.15F;
        return s;
    }

    @Override
    public void func_78088_a(Entity e, float limbSwing, float limbAmount, float age, float yaw,
                       float pitch, float scale) {
        // Only roots are drawn here; children are rendered along with their parents.
        func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, e);
        body.func_78785_a(scale);
        armL.func_78785_a(scale);
        armR.func_78785_a(scale);
        legL.func_78785_a(scale);
        legR.func_78785_a(scale);
    }

    public void func_78087_a(float limbSwing, float limbAmount, float age, float yaw,
                                  float pitch, float scale, Entity e) {
        int act = e instanceof IMobActionSC ? ((IMobActionSC) e).mobAction() : 0;
        // A slower, shorter stride: legs reach ±0.7 rad at full limbAmount, and the arms move half
        // that in opposition.
        float swing = MathHelper.func_76134_b(limbSwing * 0.45F) * 0.7F * limbAmount;
        legR.field_78795_f = swing;
        legL.field_78795_f = -swing;
        // Converts degrees to radians and halves the result, so a 60 degree look turns the head
        // only about 0.52 rad.
        head.field_78796_g = yaw / (180F / (float) Math.PI) * 0.5F;
        head.field_78795_f = pitch / (180F / (float) Math.PI) * 0.5F;
        float breathe = MathHelper.func_76126_a(age * 0.05F) * 0.03F;
        // The idle lean is a constant 0.18 rad forward plus a ±0.03 breathing wave.
        body.field_78795_f = 0.18F + breathe;
        armR.field_78795_f = -swing * 0.5F + breathe;
        armL.field_78795_f = swing * 0.5F + breathe;
        armR.field_78808_h = 0.08F;
        armL.field_78808_h = -0.08F;
        // Visibility persists between calls, so it is cleared every frame; otherwise the crystal
        // would stay shown after action 16 ends.
        crystal.field_78806_j = false; // the crystal is only shown in action 16
        if (act == 15) { // both arms raised overhead
            // Adds a ±0.05 rad bob to the -2.9 rad raise; the arm rolls flip sign from idle, and
            // the body leans back instead of forward.
            float raise = MathHelper.func_76126_a(age * 1.3F) * 0.05F;
            armR.field_78795_f = armL.field_78795_f = -2.9F + raise;
            armR.field_78808_h = -0.25F;
            armL.field_78808_h = 0.25F;
            body.field_78795_f = -0.1F;
        } else if (act == 16) { // right arm raised, crystal shown
            // Only the arms and the crystal change here; the legs, head and body keep their base
            // pose.
            armR.field_78795_f = -2.6F;
            armR.field_78808_h = 0.2F;
            armL.field_78795_f = -0.6F;
            crystal.field_78806_j = true;
        }
    }
}

/*
 * Poses and draws the coil. func_78088_a first calls func_78087_a to set the ring and cap angles
 * from the entity's coilState(), then calls func_78785_a on every part. The parts are not chained
 * to one another, so each one is drawn separately. The same renderer objects are reused on every
 * frame, so each pose call rewrites every field it may have changed before.
 */
package com.sc.mob.client;

import com.sc.mob.EntityContainmentCoilSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/** A coil on a post: base plate, post, core, cap, and three crown rings. In state 0 the
 *  rings spin and bob; in state 2 the top rings and the cap tilt over. */
@SideOnly(Side.CLIENT)
public class ModelContainmentCoilSC extends ModelBase {
    /**
     * Each index matches rings[]. Ring i rests at RING_Y[i], and each frame adds its bob or its
     * state-2 shift to that base.
     */
    private static final float[] RING_Y = {10f, 7f, 4f}; // ring heights, bottom -> top

    final ModelRenderer base, post, core, cap;
    final ModelRenderer[] rings = new ModelRenderer[RING_Y.length];

    public ModelContainmentCoilSC() {
        field_78090_t = 64;
        field_78089_u = 32;
        base = new ModelRenderer(this, 0, 0);
        base.func_78789_a(-5, 22, -5, 10, 2, 10);
        post = new ModelRenderer(this, 40, 0);
        post.func_78789_a(-2, 12, -2, 4, 10, 4);
        core = new ModelRenderer(this, 32, 12);
        core.func_78789_a(-1, 2, -1, 2, 10, 2);
        cap = new ModelRenderer(this, 40, 14);
        cap.func_78789_a(-2, 0, -2, 4, 2, 4);
        cap.func_78793_a(0, 0, 0);
        for (int i = 0; i < rings.length; i++) {
            ModelRenderer ring = new ModelRenderer(this, 0, 12);
            ring.func_78789_a(-4, -0.5f, -4, 8, 1, 8);
            ring.func_78793_a(0, RING_Y[i], 0);
            rings[i] = ring;
        }
    }

    @Override
    public void func_78088_a(Entity e, float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale) {
        func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, e);
        base.func_78785_a(scale);
        post.func_78785_a(scale);
        core.func_78785_a(scale);
        cap.func_78785_a(scale);
        for (ModelRenderer r : rings) r.func_78785_a(scale);
    }

    @Override
    public void func_78087_a(float swing, float speed, float age, float yaw, float pitch, float scale, Entity e) {
        // Any entity that is not an EntityContainmentCoilSC, null included, is posed as state 0.
        int state = e instanceof EntityContainmentCoilSC
                ? ((EntityContainmentCoilSC) e).coilState() : 0;
        boolean busy = state == 0;
        for (int i = 0; i < rings.length; i++) {
            // When busy, ring i turns at 0.05 + 0.02i per unit of age, and the direction
            // alternates: 0.05, -0.07 and 0.09 for i = 0, 1 and 2. In any other state the rings
            // hold fixed yaws of 0, 0.4 and 0.8.
            rings[i].field_78796_g = busy ? age * (0.05f + 0.02f * i) * (i % 2 == 0 ? 1f : -1f) : i * 0.4f;
            // These are cleared on every call because state 2 sets them on rings 1 and 2. Without
            // the reset, that tilt would remain after the state changes.
            rings[i].field_78795_f = rings[i].field_78808_h = 0f;
            rings[i].field_78797_d = RING_Y[i] + (busy ? MathHelper.func_76126_a(age * 0.1f + i * 2f) * 0.25f : 0f);
        }
        cap.field_78795_f = cap.field_78808_h = 0f;
        // This runs after the loop, so it overrides the still pose. Ring 2 ends at 4 + 1.5 = 5.5.
        if (state == 2) {
            rings[2].field_78795_f = 0.45f;   // crown pitches over
            rings[2].field_78797_d = RING_Y[2] + 1.5f;
            rings[1].field_78808_h = -0.2f;   // mid ring rolls the other way
            cap.field_78808_h = 0.35f;        // cap slumps
        }
    }
}

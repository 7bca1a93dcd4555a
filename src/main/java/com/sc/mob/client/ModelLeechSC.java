package com.sc.mob.client;

import com.sc.mob.EntityLeechSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/** Segmented leech: a pronged head followed by {@link #SEGMENTS} body segments. Each
 *  segment sits one segment length behind the one ahead, with a trailing sine offset so the
 *  body undulates. Purely procedural — the segments are positioned, not child-chained,
 *  so they can curl into a spiral. */
@SideOnly(Side.CLIENT)
public class ModelLeechSC extends ModelBase {
    public static final int SEGMENTS = 8;
    /**
     * Used both as spacing here and implied by the 5-long segment box. Changing one without the
     * other opens gaps or overlaps.
     */
    private static final float SEG = 5f;               // segment length == segment spacing
    private static final float COIL_R = 6.5f;          // coil helix radius
    private static final float COIL_RISE = 1.4f;       // per-segment rise when coiled
    /**
     * With 6 segments per turn, each segment steps 60 degrees around the helix.
     */
    private static final float COIL_TURN = 6f;         // segments per full turn when coiled
    private static final float GROUND = 22.5f;         // body height when travelling

    final ModelRenderer head, prongs;
    final ModelRenderer[] segs = new ModelRenderer[SEGMENTS];

    public ModelLeechSC() {
        field_78090_t = 64;
        field_78089_u = 32;
        head = new ModelRenderer(this, 0, 10);
        head.func_78789_a(-2, -2, -3, 4, 4, 5);
        prongs = new ModelRenderer(this, 20, 10);
        prongs.func_78789_a(-1.5f, -1, -5, 1, 1, 2);
        prongs.func_78789_a(0.5f, -1, -5, 1, 1, 2);
        head.func_78792_a(prongs);
        for (int i = 0; i < SEGMENTS; i++) {
            ModelRenderer s = new ModelRenderer(this, 0, 0);
            s.func_78789_a(-1.5f, -1.5f, -2.5f, 3, 3, 5);
            segs[i] = s;
        }
    }

    @Override
    public void func_78088_a(Entity e, float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale) {
        func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, e);
        head.func_78785_a(scale);
        for (ModelRenderer s : segs) s.func_78785_a(scale);
    }

    @Override
    public void func_78087_a(float swing, float speed, float age, float yaw, float pitch, float scale, Entity e) {
        boolean coiled = e instanceof EntityLeechSC && ((EntityLeechSC) e).coiled();
        if (coiled) {
            // Rising helix: the segments wind upward with the head on top.
            float spin = age * 0.08f;
            for (int i = 0; i < SEGMENTS; i++) {
                float ang = spin + (float) (i * 2.0 * Math.PI / COIL_TURN);
                // Reversed indexing puts segs[SEGMENTS - 1] at i = 0, the lowest point of the
                // helix.
                ModelRenderer s = segs[SEGMENTS - 1 - i]; // tail at the bottom of the helix
                s.field_78800_c = MathHelper.func_76134_b(ang) * COIL_R;
                // Smaller y is higher. Segment i = 7 sits at 22.5 - 9.8 = 12.7, and the head's
                // 11.3 equals 22.5 - 8 * 1.4, one more helix step.
                s.field_78797_d = GROUND - i * COIL_RISE;
                s.field_78798_e = MathHelper.func_76126_a(ang) * COIL_R;
                s.field_78796_g = -ang;
                s.field_78795_f = 0.15f;
                s.field_78808_h = 0f;
            }
            // The head takes angle step i = SEGMENTS, continuing the spiral past the last segment.
            float hang = spin + (float) (SEGMENTS * 2.0 * Math.PI / COIL_TURN);
            head.field_78800_c = MathHelper.func_76134_b(hang) * COIL_R;
            head.field_78797_d = 11.3f;
            head.field_78798_e = MathHelper.func_76126_a(hang) * COIL_R;
            head.field_78796_g = (float) (-hang - Math.PI / 2);
            head.field_78795_f = -0.3f;
            return;
        }
        // speed is clamped at 1, so the wave rate stays between 0.25 and 0.85.
        float speed2 = 0.25f + Math.min(1f, speed) * 0.6f;
        float ph = age * speed2;
        // The head sits at z -20, and segments follow at -15, -10, up to 20.
        float z = -20f;
        head.field_78800_c = 0;
        head.field_78797_d = 22f + MathHelper.func_76126_a(age * 0.1f) * 0.3f;
        head.field_78798_e = z;
        head.field_78796_g = MathHelper.func_76126_a(ph) * 0.15f;
        head.field_78795_f = 0;
        // Starts at the head's x of 0, so the first segment's yaw aims back at the head.
        float prevX = 0;
        for (int i = 0; i < SEGMENTS; i++) {
            // k runs from 1/8 to 1, so sway grows from 0.275 at the first segment to 2.2 at the
            // tail.
            float k = (i + 1f) / SEGMENTS; // waves grow toward the tail
            float x = MathHelper.func_76126_a(ph - (i + 1) * 0.8f) * 2.2f * k;
            ModelRenderer s = segs[i];
            s.field_78800_c = x;
            s.field_78797_d = GROUND;
            s.field_78798_e = z + (i + 1) * SEG;
            // Yaw follows the sideways step over one segment length, so each segment points at the
            // one ahead of it.
            s.field_78796_g = (float) Math.atan2(x - prevX, SEG);
            s.field_78795_f = 0;
            s.field_78808_h = 0;
            prevX = x;
        }
    }
}

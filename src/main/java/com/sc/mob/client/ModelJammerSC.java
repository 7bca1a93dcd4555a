/*
 * Builds a biped with two horn stalks and two tip pieces. Left and right get mirrored x offsets
 * (±3.5) and splay angles (±0.18).
 */
package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;

/** Biped body with twin aerial horns: thin stalks ending in a tip. */
@SideOnly(Side.CLIENT)
public class ModelJammerSC extends ModelBiped {
    final ModelRenderer hornLeft, hornRight, tipLeft, tipRight;

    public ModelJammerSC() {
        super(0, 0, 64, 32);
        this.field_78114_d.field_78806_j = false;
        hornRight = horn(-3.5f, -0.18f);
        hornLeft = horn(3.5f, 0.18f);
        hornLeft.field_78809_i = true; // mirrored texture on the left horn
        tipRight = tip(-3.5f, -0.18f);
        tipLeft = tip(3.5f, 0.18f);
    }

    /**
     * The horn's y span runs from -7 to 0 about a pivot at (x, -7, 1). The horn is attached
     * through field_78116_c.func_78792_a.
     */
    private ModelRenderer horn(float x, float splay) {
        ModelRenderer h = new ModelRenderer(this, 56, 16);
        h.func_78787_b(64, 32);
        h.func_78789_a(-0.5f, -7, -0.5f, 1, 7, 1);
        h.func_78793_a(x, -7, 1);
        h.field_78808_h = splay;
        field_78116_c.func_78792_a(h);
        return h;
    }

    /**
     * The tip uses the same pivot and splay as its horn. Its y span of -8.5 to -6.5 overlaps the
     * top 0.5 of the horn's span, so with equal rotation the tip sits on the end of the stalk.
     */
    private ModelRenderer tip(float x, float splay) {
        ModelRenderer t = new ModelRenderer(this, 56, 24);
        t.func_78787_b(64, 32);
        t.func_78789_a(-1, -8.5f, -1, 2, 2, 2);
        t.func_78793_a(x, -7, 1);
        t.field_78808_h = splay;
        return t;
    }
}

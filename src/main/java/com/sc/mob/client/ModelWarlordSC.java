package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/**
 * Warlord: a biped without the headwear layer, with a crest blade along the top of the head and
 * a cape hanging from the back of the body.
 */
@SideOnly(Side.CLIENT)
public class ModelWarlordSC extends ModelBiped
{
    final ModelRenderer crest, cape;

    public ModelWarlordSC()
    {
        super(0F, 0F, 64, 32);
        this.field_78114_d.field_78806_j = false; // hide the headwear layer

        crest = new ModelRenderer(this, 32, 0);
        // Keeps the part's UVs on the same 64×32 sheet that was passed to super.
        crest.func_78787_b(64, 32);
        crest.func_78789_a(-0.5F, -12F, -3F, 1, 3, 6);
        // As a child of the head, the crest turns and pitches with it.
        this.field_78116_c.func_78792_a(crest);

        cape = new ModelRenderer(this, 46, 0);
        cape.func_78787_b(64, 32);
        cape.func_78789_a(-4F, 0F, 0F, 8, 12, 1);
        cape.func_78793_a(0F, 0.5F, 3.2F);
        // The cape hangs from the body at z 3.2, just behind the body's back face, and follows the
        // body's rotation.
        this.field_78115_e.func_78792_a(cape);
    }

    @Override
    public void func_78087_a(float limbSwing, float limbAmount, float age, float yaw, float pitch, float scale, Entity e)
    {
        // The biped pose is set first. The cape uses 0.6662, the biped leg stride frequency, and
        // abs() makes it only ever swing backward.
        super.func_78087_a(limbSwing, limbAmount, age, yaw, pitch, scale, e);

        // cape: swings back with the stride and sways slightly over time.
        cape.field_78795_f = 0.06F + Math.abs(MathHelper.func_76134_b(limbSwing * 0.6662F)) * 0.6F * limbAmount
            + 0.02F * MathHelper.func_76126_a(age * 0.08F);
    }
}

// Stand-in for net.minecraft.client.model.ModelBiped (Minecraft 1.7.10): the six-part humanoid; poses head, arms and legs from the walk and look angles; draws nothing.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

/**
 * Poses only part of Minecraft's biped: the arms and legs swing by ±cos(swing·0.6662)·amount (legs
 * ×1.4), and the head follows yaw and pitch in radians. Unlike Minecraft, age gives no idle arm
 * sway, the held-item flag sets no arm pose, sneaking only tilts the body, and riding bends only
 * the legs.
 */
public class ModelBiped extends ModelBase {
    public ModelRenderer field_78116_c, field_78114_d, field_78115_e, field_78112_f, field_78113_g, field_78123_h,
            field_78124_i, field_78121_j, field_78122_k;
    public int field_78119_l, field_78120_m;
    public boolean field_78117_n, field_78118_o;

    public ModelBiped() { this(0.0F); }

    public ModelBiped(float inflate) { this(inflate, 0.0F, 64, 32); }

    public ModelBiped(float inflate, float yOffset, int texW, int texH) {
        field_78090_t = texW;
        field_78089_u = texH;
        field_78122_k = part(0, 0, -5.0F, 0.0F, -1.0F, 10, 16, 1, inflate, 0, 0);
        field_78121_j = part(24, 0, -3.0F, -6.0F, -1.0F, 6, 6, 1, inflate, 0, 0);
        field_78116_c = part(0, 0, -4.0F, -8.0F, -4.0F, 8, 8, 8, inflate, 0, yOffset);
        field_78114_d = part(32, 0, -4.0F, -8.0F, -4.0F, 8, 8, 8, inflate + 0.5F, 0, yOffset);
        field_78115_e = part(16, 16, -4.0F, 0.0F, -2.0F, 8, 12, 4, inflate, 0, yOffset);
        field_78112_f = part(40, 16, -3.0F, -2.0F, -2.0F, 4, 12, 4, inflate, -5.0F, 2.0F + yOffset);
        field_78113_g = part(40, 16, -1.0F, -2.0F, -2.0F, 4, 12, 4, inflate, 5.0F, 2.0F + yOffset);
        field_78113_g.field_78809_i = true;
        field_78123_h = part(0, 16, -2.0F, 0.0F, -2.0F, 4, 12, 4, inflate, -1.9F, 12.0F + yOffset);
        field_78124_i = part(0, 16, -2.0F, 0.0F, -2.0F, 4, 12, 4, inflate, 1.9F, 12.0F + yOffset);
        field_78124_i.field_78809_i = true;
    }

    private ModelRenderer part(int u, int v, float x, float y, float z, int w, int h, int d, float inflate, float px, float py) {
        ModelRenderer r = new ModelRenderer(this, u, v);
        r.func_78790_a(x, y, z, w, h, d, inflate);
        r.func_78793_a(px, py, 0.0F);
        return r;
    }

    @Override
    public void func_78088_a(Entity e, float swing, float amount, float age, float yaw, float pitch, float scale) {
        func_78087_a(swing, amount, age, yaw, pitch, scale, e);
        for (ModelRenderer r : new ModelRenderer[] { field_78116_c, field_78115_e, field_78112_f, field_78113_g,
                field_78123_h, field_78124_i, field_78114_d }) r.func_78785_a(scale);
    }

    /** setRotationAngles: head follows the look, arms and legs swing with the walk (a plain pose; nothing is drawn). */
    @Override
    public void func_78087_a(float swing, float amount, float age, float yaw, float pitch, float scale, Entity e) {
        field_78116_c.field_78796_g = field_78114_d.field_78796_g = yaw / (180F / (float) Math.PI);
        field_78116_c.field_78795_f = field_78114_d.field_78795_f = pitch / (180F / (float) Math.PI);
        float a = MathHelper.func_76134_b(swing * 0.6662F) * amount;
        field_78112_f.field_78795_f = -a;
        field_78113_g.field_78795_f = a;
        field_78123_h.field_78795_f = a * 1.4F;
        field_78124_i.field_78795_f = -a * 1.4F;
        field_78115_e.field_78795_f = field_78117_n ? 0.5F : 0.0F;
        if (field_78093_q) field_78123_h.field_78795_f = field_78124_i.field_78795_f = -((float) Math.PI * 2F / 5F);
    }
}

// Stand-in for net.minecraft.client.model.ModelRenderer (Minecraft 1.7.10): a model part with its boxes, pivot, angles and children; rendering walks the tree and draws nothing.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

public class ModelRenderer {
    public float field_78801_a = 64.0F, field_78799_b = 32.0F;
    public float field_78800_c, field_78797_d, field_78798_e;
    public float field_78795_f, field_78796_g, field_78808_h;
    public boolean field_78809_i, field_78806_j = true, field_78807_k;
    public List field_78804_l = new ArrayList();
    public List field_78805_m;
    public final String field_78802_n;
    private int texU, texV;

    public ModelRenderer(ModelBase model, String name) {
        field_78802_n = name;
        field_78801_a = model.field_78090_t;
        field_78799_b = model.field_78089_u;
        model.field_78092_r.add(this);
    }

    public ModelRenderer(ModelBase model) { this(model, (String) null); }

    public ModelRenderer(ModelBase model, int u, int v) {
        this(model);
        func_78784_a(u, v);
    }

    /** addChild */
    public void func_78792_a(ModelRenderer child) {
        if (field_78805_m == null) field_78805_m = new ArrayList();
        field_78805_m.add(child);
    }

    /** setTextureOffset */
    public ModelRenderer func_78784_a(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    /** addBox: the box's corner and size (and inflation), kept as {x, y, z, w, h, d, inflate, u, v}. */
    public ModelRenderer func_78789_a(float x, float y, float z, int w, int h, int d) {
        func_78790_a(x, y, z, w, h, d, 0.0F);
        return this;
    }

    public void func_78790_a(float x, float y, float z, int w, int h, int d, float inflate) {
        field_78804_l.add(new float[] { x, y, z, w, h, d, inflate, texU, texV });
    }

    /** setRotationPoint */
    public void func_78793_a(float x, float y, float z) {
        field_78800_c = x;
        field_78797_d = y;
        field_78798_e = z;
    }

    /** render: the part and its children when shown. */
    public void func_78785_a(float scale) {
        if (!field_78806_j || field_78807_k || field_78805_m == null) return;
        for (Object c : field_78805_m) ((ModelRenderer) c).func_78785_a(scale);
    }

    /** postRender: GL transforms only. */
    public void func_78794_c(float scale) {}

    /** setTextureSize */
    public ModelRenderer func_78787_b(int w, int h) {
        field_78801_a = w;
        field_78799_b = h;
        return this;
    }
}

// Stand-in for net.minecraft.client.model.ModelBase (Minecraft 1.7.10): a model's parts and texture size; rendering draws nothing.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.Entity;

public abstract class ModelBase {
    public float field_78095_p;
    public boolean field_78093_q, field_78091_s = true;
    public List field_78092_r = new ArrayList();
    public int field_78090_t = 64, field_78089_u = 32;

    /** render */
    public void func_78088_a(Entity e, float swing, float amount, float age, float yaw, float pitch, float scale) {}

    /** setRotationAngles */
    public void func_78087_a(float swing, float amount, float age, float yaw, float pitch, float scale, Entity e) {}
}

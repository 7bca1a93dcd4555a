// Stand-in for net.minecraft.client.audio.PositionedSound (Minecraft 1.7.10): a sound's plain values.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/**
 * Unlike Minecraft's class, this one has no repeat-delay field or getter.
 */
public abstract class PositionedSound implements ISound {
    protected final ResourceLocation field_147664_a;
    protected float field_147662_b = 1.0F, field_147663_c = 1.0F, field_147660_d, field_147661_e, field_147658_f;
    protected boolean field_147659_g;
    protected ISound.AttenuationType field_147666_i = ISound.AttenuationType.LINEAR;

    protected PositionedSound(ResourceLocation location) { field_147664_a = location; }

    public ResourceLocation func_147650_b() { return field_147664_a; }
    public boolean func_147657_c() { return field_147659_g; }
    public float func_147653_e() { return field_147662_b; }
    public float func_147655_f() { return field_147663_c; }
    public float func_147649_g() { return field_147660_d; }
    public float func_147654_h() { return field_147661_e; }
    public float func_147651_i() { return field_147658_f; }
    public ISound.AttenuationType func_147656_j() { return field_147666_i; }
}

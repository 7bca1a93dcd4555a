// Stand-in for net.minecraft.client.audio.ISound (Minecraft 1.7.10): a sound to play.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

/**
 * Lacks Minecraft's repeat-delay getter (func_147652_d).
 */
public interface ISound {
    ResourceLocation func_147650_b();
    boolean func_147657_c();
    float func_147653_e();
    float func_147655_f();
    float func_147649_g();
    float func_147654_h();
    float func_147651_i();
    AttenuationType func_147656_j();

    enum AttenuationType { NONE, LINEAR }
}

// Stand-in for net.minecraft.entity.boss.IBossDisplayData (Minecraft 1.7.10 / Forge): a boss with a health bar.
package net.minecraft.entity.boss;

public interface IBossDisplayData {
    float func_110138_aP();
    float func_110143_aJ();
    net.minecraft.util.IChatComponent func_145748_c_();
}

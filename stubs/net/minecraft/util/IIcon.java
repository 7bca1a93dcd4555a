// Stand-in for net.minecraft.util.IIcon (Minecraft 1.7.10 / Forge): a texture icon; the stand-in draws nothing.
package net.minecraft.util;

public interface IIcon {
    default int func_94211_a() { return 16; }
    default int func_94216_b() { return 16; }
    default float func_94209_e() { return 0F; }
    default float func_94212_f() { return 1F; }
    default float func_94214_a(double u) { return (float) (u / 16D); }
    default float func_94206_g() { return 0F; }
    default float func_94210_h() { return 1F; }
    default float func_94207_b(double v) { return (float) (v / 16D); }
    default String func_94215_i() { return "missingno"; }
}

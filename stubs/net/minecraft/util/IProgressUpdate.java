// Stand-in for net.minecraft.util.IProgressUpdate (Minecraft 1.7.10 / Forge): a save-progress listener; nothing listens here.
package net.minecraft.util;

public interface IProgressUpdate {
    default void func_73720_a(String s) {}
    default void func_73718_a(int pct) {}
}

// Stand-in for net.minecraft.client.renderer.GLAllocation (Minecraft 1.7.10): hands out display-list ids; nothing is allocated.
package net.minecraft.client.renderer;

public class GLAllocation {
    private static int next = 1;

    /** generateDisplayLists */
    public static synchronized int func_74526_a(int count) {
        int base = next;
        next += count;
        return base;
    }

    /** deleteDisplayLists */
    public static synchronized void func_74523_b(int base) {}
}

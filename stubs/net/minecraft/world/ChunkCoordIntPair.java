// Stand-in for net.minecraft.world.ChunkCoordIntPair (Minecraft 1.7.10 / Forge): a chunk's x/z.
package net.minecraft.world;

public class ChunkCoordIntPair {
    public final int field_77276_a, field_77275_b;

    public ChunkCoordIntPair(int x, int z) {
        field_77276_a = x; field_77275_b = z;
    }

    public static long func_77272_a(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }

    public int func_77273_a() { return (field_77276_a << 4) + 8; }
    public int func_77274_b() { return (field_77275_b << 4) + 8; }

    @Override
    public int hashCode() {
        int i = 1664525 * field_77276_a + 1013904223, j = 1664525 * (field_77275_b ^ -559038737) + 1013904223;
        return i ^ j;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkCoordIntPair c && c.field_77276_a == field_77276_a && c.field_77275_b == field_77275_b;
    }

    @Override
    public String toString() {
        return "[" + field_77276_a + ", " + field_77275_b + "]";
    }
}

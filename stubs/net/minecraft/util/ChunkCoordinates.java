// Stand-in for net.minecraft.util.ChunkCoordinates (Minecraft 1.7.10 / Forge): a block position.
package net.minecraft.util;

public class ChunkCoordinates implements Comparable<ChunkCoordinates> {
    public int field_71574_a, field_71572_b, field_71573_c;

    public ChunkCoordinates() {}

    public ChunkCoordinates(int x, int y, int z) {
        field_71574_a = x; field_71572_b = y; field_71573_c = z;
    }

    public ChunkCoordinates(ChunkCoordinates c) {
        this(c.field_71574_a, c.field_71572_b, c.field_71573_c);
    }

    public void func_71571_b(int x, int y, int z) {
        field_71574_a = x; field_71572_b = y; field_71573_c = z;
    }

    public float func_71569_e(int x, int y, int z) {
        float dx = field_71574_a - x, dy = field_71572_b - y, dz = field_71573_c - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float func_82371_e(ChunkCoordinates c) {
        return func_71569_e(c.field_71574_a, c.field_71572_b, c.field_71573_c);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkCoordinates c && c.field_71574_a == field_71574_a && c.field_71572_b == field_71572_b && c.field_71573_c == field_71573_c;
    }

    @Override
    public int hashCode() {
        return field_71574_a + field_71573_c << 8 + field_71572_b << 16;
    }

    @Override
    public int compareTo(ChunkCoordinates c) {
        return field_71572_b != c.field_71572_b ? field_71572_b - c.field_71572_b
                : field_71573_c != c.field_71573_c ? field_71573_c - c.field_71573_c : field_71574_a - c.field_71574_a;
    }

    @Override
    public String toString() {
        return "Pos{x=" + field_71574_a + ", y=" + field_71572_b + ", z=" + field_71573_c + '}';
    }
}

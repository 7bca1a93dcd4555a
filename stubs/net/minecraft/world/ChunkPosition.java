// Stand-in for net.minecraft.world.ChunkPosition (Minecraft 1.7.10 / Forge): a block position (explosions, tile-entity map keys).
package net.minecraft.world;

public class ChunkPosition {
    public final int field_151329_a, field_151327_b, field_151328_c;

    public ChunkPosition(int x, int y, int z) {
        field_151329_a = x; field_151327_b = y; field_151328_c = z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPosition c && c.field_151329_a == field_151329_a && c.field_151327_b == field_151327_b && c.field_151328_c == field_151328_c;
    }

    @Override
    public int hashCode() {
        return field_151329_a * 8976890 + field_151327_b * 981131 + field_151328_c;
    }
}

// Stand-in for net.minecraft.world.EnumSkyBlock (Minecraft 1.7.10 / Forge): the two light kinds.
package net.minecraft.world;

public enum EnumSkyBlock {
    Sky(15), Block(0);

    public final int field_77198_c;

    EnumSkyBlock(int def) {
        field_77198_c = def;
    }
}

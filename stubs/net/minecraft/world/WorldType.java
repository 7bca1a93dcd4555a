// Stand-in for net.minecraft.world.WorldType (Minecraft 1.7.10 / Forge): the world types the code compares against.
package net.minecraft.world;

public class WorldType {
    public static final WorldType[] field_77139_a = new WorldType[16];
    public static final WorldType field_77137_b = new WorldType(0, "default");
    public static final WorldType field_77138_c = new WorldType(1, "flat");
    public static final WorldType field_77135_d = new WorldType(2, "largeBiomes");
    public static final WorldType field_151360_e = new WorldType(3, "amplified");

    private final int id;
    private final String name;

    public WorldType(int id, String name) {
        this.id = id;
        this.name = name;
        field_77139_a[id] = this;
    }

    public String func_77127_a() { return name; }
    public int func_82747_f() { return id; }

    /**
     * Returns null for "default_1_1" here; the real class registers that type at id 8.
     */
    public static WorldType func_77130_a(String name) {
        for (WorldType t : field_77139_a) if (t != null && t.name.equalsIgnoreCase(name)) return t;
        return null;
    }
}

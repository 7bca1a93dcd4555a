// Stand-in for net.minecraft.world.storage.WorldInfo (Minecraft 1.7.10 / Forge): seed, spawn, times, type and gamerules, saved in level.dat.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.GameRules;
import net.minecraft.world.WorldType;

/**
 * Holds seed, times, spawn, generator type, flags and gamerules, read from and written to one NBT
 * compound under matching keys.
 */
public class WorldInfo {
    private long seed, totalTime, worldTime;
    private int spawnX, spawnY = 64, spawnZ;
    private String name = "world";
    private WorldType type = WorldType.field_77137_b;
    private boolean initialized, mapFeatures = true, raining, thundering;
    private GameRules rules = new GameRules();

    public WorldInfo(long seed, String name) {
        this.seed = seed;
        this.name = name;
    }

    public WorldInfo(NBTTagCompound t) {
        seed = t.func_74763_f("RandomSeed");
        totalTime = t.func_74763_f("Time");
        // A missing DayTime reads as 0 here, whereas the game's class falls back to the total
        // time.
        worldTime = t.func_74763_f("DayTime");
        spawnX = t.func_74762_e("SpawnX"); spawnY = t.func_74762_e("SpawnY"); spawnZ = t.func_74762_e("SpawnZ");
        name = t.func_74779_i("LevelName");
        WorldType wt = WorldType.func_77130_a(t.func_74779_i("generatorName"));
        if (wt != null) type = wt;
        // A missing initialized key reads as false here, whereas the game's class treats it as
        // true.
        initialized = t.func_74767_n("initialized");
        mapFeatures = !t.func_74764_b("MapFeatures") || t.func_74767_n("MapFeatures");
        raining = t.func_74767_n("raining");
        thundering = t.func_74767_n("thundering");
        if (t.func_74764_b("GameRules")) rules.func_82768_a(t.func_74775_l("GameRules"));
    }

    public NBTTagCompound func_76066_a() {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74772_a("RandomSeed", seed);
        t.func_74772_a("Time", totalTime);
        t.func_74772_a("DayTime", worldTime);
        t.func_74768_a("SpawnX", spawnX); t.func_74768_a("SpawnY", spawnY); t.func_74768_a("SpawnZ", spawnZ);
        t.func_74778_a("LevelName", name);
        t.func_74778_a("generatorName", type.func_77127_a());
        t.func_74757_a("initialized", initialized);
        t.func_74757_a("MapFeatures", mapFeatures);
        t.func_74757_a("raining", raining);
        t.func_74757_a("thundering", thundering);
        t.func_74782_a("GameRules", rules.func_82770_a());
        return t;
    }

    public long func_76063_b() { return seed; }
    public int func_76079_c() { return spawnX; }
    public int func_76075_d() { return spawnY; }
    public int func_76074_e() { return spawnZ; }
    public long func_82573_f() { return totalTime; }
    public long func_76073_f() { return worldTime; }
    public void func_82572_b(long t) { totalTime = t; }
    public void func_76068_b(long t) { worldTime = t; }
    public void func_76081_a(int x, int y, int z) { spawnX = x; spawnY = y; spawnZ = z; }
    public String func_76065_j() { return name; }
    public WorldType func_76067_t() { return type; }
    public void func_76085_a(WorldType t) { type = t; }
    public boolean func_76070_v() { return initialized; }
    public void func_76091_d(boolean b) { initialized = b; }
    public boolean func_76089_r() { return mapFeatures; }
    public boolean func_76059_o() { return raining; }
    public void func_76084_b(boolean b) { raining = b; }
    public boolean func_76061_m() { return thundering; }
    public void func_76069_a(boolean b) { thundering = b; }
    public GameRules func_82574_x() { return rules; }
}

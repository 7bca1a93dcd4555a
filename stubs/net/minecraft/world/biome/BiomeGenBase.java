// Stand-in for net.minecraft.world.biome.BiomeGenBase (Minecraft 1.7.10 / Forge): biomes by id with their heights, surface blocks and spawn lists.
package net.minecraft.world.biome;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.block.Block;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;

public class BiomeGenBase {
    private static final BiomeGenBase[] field_150597_n = new BiomeGenBase[256];

    public static final Height field_150596_a = new Height(0.1F, 0.2F);
    public static final Height field_150594_b = new Height(-0.5F, 0F);
    public static final Height field_150595_c = new Height(-1F, 0.1F);
    public static final Height field_150592_d = new Height(-1.8F, 0.1F);
    public static final Height field_150593_e = new Height(0.125F, 0.05F);
    public static final Height field_150590_f = new Height(0.2F, 0.2F);
    public static final Height field_150591_g = new Height(0.45F, 0.3F);
    public static final Height field_150589_j = new Height(1F, 0.5F);

    /**
     * Only these ids are registered here; every other vanilla biome id is null in the list,
     * whereas the real class registers them all.
     */
    public static final BiomeGenBase field_76771_b = new BiomeGenBase(0).func_76735_a("Ocean").func_150570_a(field_150595_c).func_76732_a(0.5F, 0.5F);
    public static final BiomeGenBase field_76772_c = new BiomeGenBase(1).func_76735_a("Plains").func_150570_a(field_150593_e).func_76732_a(0.8F, 0.4F);
    /**
     * Desert, DesertHills and Savanna keep rain enabled here, so func_76736_e is true for them;
     * the real ones call func_76745_m.
     */
    public static final BiomeGenBase field_76769_d = new BiomeGenBase(2).func_76735_a("Desert").func_150570_a(field_150593_e).func_76732_a(2F, 0F).sand();
    public static final BiomeGenBase field_76770_e = new BiomeGenBase(3).func_76735_a("Extreme Hills").func_150570_a(field_150589_j).func_76732_a(0.2F, 0.3F);
    public static final BiomeGenBase field_76767_f = new BiomeGenBase(4).func_76735_a("Forest").func_150570_a(field_150596_a).func_76732_a(0.7F, 0.8F);
    public static final BiomeGenBase field_76768_g = new BiomeGenBase(5).func_76735_a("Taiga").func_150570_a(field_150590_f).func_76732_a(0.25F, 0.8F);
    public static final BiomeGenBase field_76780_h = new BiomeGenBase(6).func_76735_a("Swampland").func_150570_a(new Height(-0.2F, 0.1F)).func_76732_a(0.8F, 0.9F);
    public static final BiomeGenBase field_76781_i = new BiomeGenBase(7).func_76735_a("River").func_150570_a(field_150594_b);
    public static final BiomeGenBase field_76787_r = new BiomeGenBase(16).func_76735_a("Beach").func_150570_a(new Height(0F, 0.025F)).sand();
    public static final BiomeGenBase field_76786_s = new BiomeGenBase(17).func_76735_a("DesertHills").func_150570_a(field_150591_g).func_76732_a(2F, 0F).sand();
    public static final BiomeGenBase field_76782_w = new BiomeGenBase(21).func_76735_a("Jungle").func_150570_a(field_150596_a).func_76732_a(0.95F, 0.9F);
    public static final BiomeGenBase field_76792_x = new BiomeGenBase(22).func_76735_a("JungleHills").func_150570_a(field_150591_g).func_76732_a(0.95F, 0.9F);
    public static final BiomeGenBase field_150585_R = new BiomeGenBase(29).func_76735_a("Roofed Forest").func_150570_a(field_150596_a).func_76732_a(0.7F, 0.8F);
    public static final BiomeGenBase field_150588_X = new BiomeGenBase(35).func_76735_a("Savanna").func_150570_a(field_150593_e).func_76732_a(1.2F, 0F);

    public String field_76791_y;
    public int field_76790_z = 5169201;
    public Block field_76752_A = Blocks.field_150349_c;
    public int field_150604_aj;
    public Block field_76753_B = Blocks.field_150346_d;
    public float field_76748_D = field_150593_e.field_150777_a, field_76749_E = field_150593_e.field_150776_b;
    public float field_76750_F = 0.5F, field_76751_G = 0.5F;
    public final int field_76756_M;
    /**
     * The spawn lists start empty here; the real constructor fills them with the default animals,
     * monsters, squid and bats.
     */
    protected List<SpawnListEntry> field_76761_J = new ArrayList<>(), field_76762_K = new ArrayList<>(), field_76755_L = new ArrayList<>(), field_82914_M = new ArrayList<>();
    private boolean enableRain = true, enableSnow;

    public static class Height {
        public float field_150777_a, field_150776_b;

        public Height(float root, float variation) {
            field_150777_a = root;
            field_150776_b = variation;
        }
    }

    public static class SpawnListEntry {
        public Class<?> field_76300_b;
        public int field_76292_a, field_76301_c, field_76299_d;

        public SpawnListEntry(Class<?> c, int weight, int min, int max) {
            field_76300_b = c; field_76292_a = weight; field_76301_c = min; field_76299_d = max;
        }
    }

    public BiomeGenBase(int id) { this(id, true); }

    public BiomeGenBase(int id, boolean register) {
        field_76756_M = id;
        if (register) field_150597_n[id] = this;
    }

    private BiomeGenBase sand() {
        field_76752_A = Blocks.field_150354_m;
        field_76753_B = Blocks.field_150354_m;
        return this;
    }

    public static BiomeGenBase[] func_150565_n() { return field_150597_n; }

    public static BiomeGenBase func_150568_d(int id) {
        // A negative id gives null here; the real method logs a warning and returns Ocean.
        return id >= 0 && id < field_150597_n.length ? field_150597_n[id] : null;
    }

    public BiomeGenBase func_76735_a(String n) { field_76791_y = n; return this; }
    public BiomeGenBase func_76739_b(int c) { field_76790_z = c; return this; }
    public BiomeGenBase func_150557_a(int c, boolean b) { return func_76739_b(c); }
    public BiomeGenBase func_76733_a(int c) { return this; }
    public final BiomeGenBase func_150570_a(Height h) { field_76748_D = h.field_150777_a; field_76749_E = h.field_150776_b; return this; }
    public BiomeGenBase func_76732_a(float t, float r) { field_76750_F = t; field_76751_G = r; return this; }
    public BiomeGenBase func_76745_m() { enableRain = false; return this; }
    public BiomeGenBase func_76742_b() { enableSnow = true; return this; }
    public boolean func_76738_d() { return enableSnow; }
    public boolean func_76736_e() { return !enableSnow && enableRain; }
    public boolean func_76744_g() { return func_76727_i() > 0.85F; }
    public float func_76727_i() { return field_76751_G; }
    /**
     * Fixed temperature here; the real method lowers it with height above 64.
     */
    public final float func_150564_a(int x, int y, int z) { return field_76750_F; }
    public float func_76741_f() { return 0.1F; }
    public int func_76737_k() { return (int) (field_76751_G * 65536F); }

    public List func_76747_a(EnumCreatureType type) {
        return switch (type.name().toLowerCase()) {
            case "monster" -> field_76761_J;
            case "creature" -> field_76762_K;
            case "watercreature" -> field_76755_L;
            case "ambient" -> field_82914_M;
            default -> new ArrayList<>();
        };
    }

    /**
     * Empty here; the real method runs the biome decorator.
     */
    public void func_76728_a(World w, Random r, int x, int z) {}

    public BiomeGenBase.TempCategory func_150561_m() {
        return field_76750_F < 0.2F ? TempCategory.COLD : field_76750_F < 1F ? TempCategory.MEDIUM : TempCategory.WARM;
    }

    public enum TempCategory { OCEAN, COLD, MEDIUM, WARM }

    @Override
    public String toString() { return field_76791_y + "(" + field_76756_M + ")"; }
}

// Stand-in for net.minecraft.init.Items (Minecraft 1.7.10 / Forge): the vanilla items the mod uses, registered under "minecraft:<name>".
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemBed;
import net.minecraft.item.ItemBucket;
import net.minecraft.item.ItemFireball;
import net.minecraft.item.ItemFlintAndSteel;

public class Items {
    /**
     * Vanilla items have fixed ids from 256 up; here ids count up from 31000 in the order the add
     * calls run, so numeric ids differ from Minecraft's.
     */
    private static int nextId = 31000;

    static {
        add("iron_axe", new Item().func_77656_e(250).func_77625_d(1));
        add("flint_and_steel", new ItemFlintAndSteel());
        add("arrow", new Item());
        // Vanilla coal has subtypes for charcoal; this plain Item has none.
        add("coal", new Item());
        add("diamond", new Item());
        add("iron_ingot", new Item(), "ingotIron");
        add("gold_ingot", new Item());
        add("iron_sword", new Item().func_77656_e(250).func_77625_d(1));
        add("iron_pickaxe", new Item() {
            @Override public int getHarvestLevel(net.minecraft.item.ItemStack s, String tool) { return "pickaxe".equals(tool) ? 2 : -1; }
        }.func_77656_e(250).func_77625_d(1));
        add("stick", new Item());
        add("string", new Item());
        add("bread", new Item());
        add("bucket", new ItemBucket(null).func_77625_d(16));
        add("water_bucket", new ItemBucket(null), "bucketWater");
        add("lava_bucket", new ItemBucket(null), "bucketLava");
        add("redstone", new Item());
        add("paper", new Item());
        add("book", new Item());
        add("compass", new Item());
        add("clock", new Item());
        add("glowstone_dust", new Item(), "yellowDust");
        add("shears", new Item().func_77656_e(238).func_77625_d(1));
        add("bed", new ItemBed());
        add("ender_pearl", new Item().func_77625_d(16));
        add("ender_eye", new Item());
        add("fire_charge", new ItemFireball());
        add("skull", new Item().func_77627_a(true));
        add("map", new Item());
        Item.func_150898_a(Blocks.field_150343_Z);   // obsidian's block item (a portal frame's)
        get("iron_sword").weaponDamageStandIn = 6.0F;
        get("iron_axe").weaponDamageStandIn = 5.0F;
        get("iron_pickaxe").weaponDamageStandIn = 4.0F;
    }

    public static final Item field_151036_c = get("iron_axe");
    public static final Item field_151033_d = get("flint_and_steel");
    public static final Item field_151032_g = get("arrow");
    public static final Item field_151044_h = get("coal");
    public static final Item field_151045_i = get("diamond");
    public static final Item field_151042_j = get("iron_ingot");
    public static final Item field_151043_k = get("gold_ingot");
    public static final Item field_151040_l = get("iron_sword");
    public static final Item field_151035_b = get("iron_pickaxe");
    public static final Item field_151055_y = get("stick");
    public static final Item field_151007_F = get("string");
    public static final Item field_151025_P = get("bread");
    public static final Item field_151133_ar = get("bucket");
    public static final Item field_151131_as = get("water_bucket");
    public static final Item field_151129_at = get("lava_bucket");
    public static final Item field_151137_ax = get("redstone");
    public static final Item field_151121_aF = get("paper");
    public static final Item field_151122_aG = get("book");
    public static final Item field_151111_aL = get("compass");
    public static final Item field_151113_aN = get("clock");
    public static final Item field_151114_aO = get("glowstone_dust");
    public static final Item field_151097_aZ = get("shears");
    public static final Item field_151104_aV = get("bed");
    public static final Item field_151079_bi = get("ender_pearl");
    public static final Item field_151061_bv = get("ender_eye");
    public static final Item field_151059_bz = get("fire_charge");
    public static final Item field_151144_bL = get("skull");
    public static final Item field_151148_bJ = get("map");

    /**
     * Vanilla unlocalized names often differ from registry names (item.hatchetIron,
     * item.swordIron, item.flintAndSteel); this overload uses the registry name, so those lang
     * keys differ.
     */
    private static void add(String name, Item item) { add(name, item, name); }

    /** Registers the item as "minecraft:<name>"; its unlocalized name is Minecraft's where that differs (item.ingotIron). */
    private static void add(String name, Item item, String unlocalized) { Item.field_150901_e.func_148756_a(nextId++, "minecraft:" + name, item.func_77655_b(unlocalized)); }

    private static Item get(String name) { return (Item) Item.field_150901_e.func_82594_a("minecraft:" + name); }
}

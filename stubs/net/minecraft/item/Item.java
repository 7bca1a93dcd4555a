// Stand-in for net.minecraft.item.Item (Minecraft 1.7.10 / Forge): an item kind in the registry, with its use hooks and the Forge extras the mod overrides.
package net.minecraft.item;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IIcon;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class Item {
    public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();
    private static int nextId = 4096;
    protected static java.util.Random field_77697_d = new java.util.Random();
    protected int field_77777_bU = 64;
    private int maxDamage;
    protected boolean field_77787_bX;
    protected boolean field_77789_bW;
    private CreativeTabs tabToDisplayOn;
    private String unlocalizedName;
    protected IIcon field_77791_bV;
    protected String field_111218_cA;
    private Item containerItem;
    /** Extra melee damage of a weapon (the stand-in's swords). */
    public float weaponDamageStandIn;

    public Item() { }

    public static int nextIdStandIn() { return nextId++; }

    public static int func_150891_b(Item item) { return item == null ? 0 : field_150901_e.func_148757_b(item); }
    public static Item func_150899_d(int id) { return (Item) field_150901_e.func_148754_a(id); }

    public static Item func_150898_a(Block block) {
        if (block == null) return null;
        String name = Block.field_149771_c.func_148750_c(block);
        if (name == null) return null;
        Item item = (Item) field_150901_e.func_82594_a(name);
        // Vanilla only looks up the block's item in the registry; this stub also creates and
        // registers an ItemBlock under the block's id when none exists, for any registered block
        // but air.
        if (item == null && !"minecraft:air".equals(name)) {
            item = new ItemBlock(block);
            field_150901_e.func_148756_a(Block.field_149771_c.func_148757_b(block), name, item);
        }
        return item;
    }

    public Item func_77625_d(int max) { field_77777_bU = max; return this; }
    public Item func_77656_e(int max) { maxDamage = max; return this; }
    public Item func_77627_a(boolean b) { field_77787_bX = b; return this; }
    public Item func_77664_n() { field_77789_bW = true; return this; }
    public Item func_77655_b(String name) { unlocalizedName = name; return this; }
    public Item func_77637_a(CreativeTabs tab) { tabToDisplayOn = tab; return this; }
    public Item func_111206_d(String tex) { field_111218_cA = tex; return this; }
    public Item func_77642_a(Item c) { containerItem = c; return this; }

    public int func_77639_j() { return field_77777_bU; }
    public int func_77612_l() { return maxDamage; }
    public boolean func_77614_k() { return field_77787_bX; }
    public boolean func_77645_m() { return maxDamage > 0 && !field_77787_bX; }
    public boolean func_77662_d() { return field_77789_bW; }
    /**
     * Vanilla's getShareTag returns true; this stub returns false.
     */
    public boolean func_77629_n_() { return false; }
    public CreativeTabs func_77640_w() { return tabToDisplayOn; }
    public int func_77647_b(int damage) { return 0; }
    public Item func_77668_q() { return containerItem; }
    public boolean func_77634_r() { return containerItem != null; }

    public String func_77658_a() { return "item." + unlocalizedName; }
    public String func_77667_c(ItemStack s) { return "item." + unlocalizedName; }
    public String func_77653_i(ItemStack s) { return StatCollector.func_74838_a(func_77667_c(s) + ".name").trim(); }
    public EnumRarity func_77613_e(ItemStack s) { return s.func_77948_v() ? EnumRarity.rare : EnumRarity.common; }
    public boolean func_77636_d(ItemStack s) { return s.func_77948_v(); }

    public ItemStack func_77659_a(ItemStack s, World w, EntityPlayer p) { return s; }
    public ItemStack func_77654_b(ItemStack s, World w, EntityPlayer p) { return s; }
    public boolean func_77648_a(ItemStack s, EntityPlayer p, World w, int x, int y, int z, int side, float hx, float hy, float hz) { return false; }
    public void func_77615_a(ItemStack s, World w, EntityPlayer p, int timeLeft) { }
    public void func_77663_a(ItemStack s, World w, Entity e, int slot, boolean held) { }
    public void func_77622_d(ItemStack s, World w, EntityPlayer p) { }
    public int func_77626_a(ItemStack s) { return 0; }
    public EnumAction func_77661_b(ItemStack s) { return EnumAction.none; }
    public boolean func_111207_a(ItemStack s, EntityPlayer p, EntityLivingBase target) { return false; }
    public boolean func_77644_a(ItemStack s, EntityLivingBase target, EntityLivingBase by) { return false; }
    public boolean func_150894_a(ItemStack s, World w, Block b, int x, int y, int z, EntityLivingBase by) { return false; }
    public float func_150893_a(ItemStack s, Block b) { return 1.0F; }
    public boolean func_150897_b(Block b) { return false; }
    public void func_77624_a(ItemStack s, EntityPlayer p, List list, boolean advanced) { }
    public void func_150895_a(Item item, CreativeTabs tab, List list) { list.add(new ItemStack(item, 1, 0)); }

    // ---- icons (drawn by nobody on the stand-in)
    public void func_94581_a(IIconRegister reg) { field_77791_bV = reg.func_94245_a(func_111208_A()); }
    protected String func_111208_A() { return field_111218_cA == null ? "MISSING_ICON_ITEM_" + unlocalizedName : field_111218_cA; }
    public IIcon func_77617_a(int damage) { return field_77791_bV; }
    public IIcon func_77650_f(ItemStack s) { return func_77617_a(s.func_77960_j()); }
    public IIcon func_77618_c(int damage, int pass) { return func_77617_a(damage); }
    public boolean func_77623_v() { return false; }
    public int func_82790_a(ItemStack s, int pass) { return 16777215; }

    // ---- Forge extras
    public boolean onItemUseFirst(ItemStack s, EntityPlayer p, World w, int x, int y, int z, int side, float hx, float hy, float hz) { return false; }
    public void onUsingTick(ItemStack s, EntityPlayer p, int count) { }
    public boolean onBlockStartBreak(ItemStack s, int x, int y, int z, EntityPlayer p) { return false; }
    public boolean onLeftClickEntity(ItemStack s, EntityPlayer p, Entity target) { return false; }
    public boolean onDroppedByPlayer(ItemStack s, EntityPlayer p) { return true; }
    public boolean onEntityItemUpdate(net.minecraft.entity.item.EntityItem e) { return false; }
    public int getItemStackLimit(ItemStack s) { return func_77639_j(); }
    public int getEntityLifespan(ItemStack s, World w) { return 6000; }
    public boolean doesSneakBypassUse(World w, int x, int y, int z, EntityPlayer p) { return false; }
    public boolean showDurabilityBar(ItemStack s) { return s.func_77951_h(); }
    public double getDurabilityForDisplay(ItemStack s) { return (double) s.func_77960_j() / (double) s.func_77958_k(); }
    public int getDamage(ItemStack s) { return s.itemDamage; }
    public void setDamage(ItemStack s, int d) { s.itemDamage = Math.max(0, d); }
    public int getMaxDamage(ItemStack s) { return func_77612_l(); }
    public boolean isDamaged(ItemStack s) { return s.itemDamage > 0; }
    /**
     * Forge reads the level from the tool classes set with setHarvestLevel; this stub has no such
     * map and always returns -1 unless overridden.
     */
    public int getHarvestLevel(ItemStack s, String toolClass) { return -1; }
    public int getRenderPasses(int meta) { return func_77623_v() ? 2 : 1; }
    public IIcon getIcon(ItemStack s, int pass) { return func_77618_c(s.func_77960_j(), pass); }
    public String getArmorTexture(ItemStack s, Entity e, int slot, String type) { return null; }
    public boolean isValidArmor(ItemStack s, int armorType, Entity e) { return false; }
    public void onArmorTick(World w, EntityPlayer p, ItemStack s) { }
    public ItemStack getContainerItem(ItemStack s) { return containerItem == null ? null : new ItemStack(containerItem); }
    public boolean hasContainerItem(ItemStack s) { return func_77634_r(); }
    public boolean hasCustomEntity(ItemStack s) { return false; }
    public Entity createEntity(World w, Entity location, ItemStack s) { return null; }
    public boolean isBookEnchantable(ItemStack s, ItemStack book) { return true; }
    public boolean isRepairable() { return func_77645_m(); }

    @Override
    public String toString() { return "Item[" + field_150901_e.func_148750_c(this) + "]"; }
}

// Stand-in for net.minecraft.block.Block (Minecraft 1.7.10 / Forge): a block kind with the members blocks override and call; the id/name registry.
package net.minecraft.block;

import java.util.*;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.*;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class Block {
    public static final RegistryNamespaced field_149771_c = new RegistryNamespaced();
    private static int nextId = 256;

    public static final SoundType field_149769_e = new SoundType("stone", 1F, 1F);
    public static final SoundType field_149766_f = new SoundType("wood", 1F, 1F);
    public static final SoundType field_149767_g = new SoundType("gravel", 1F, 1F);
    public static final SoundType field_149779_h = new SoundType("grass", 1F, 1F);
    public static final SoundType field_149777_j = new SoundType("stone", 1F, 1.5F);
    public static final SoundType field_149778_k = new SoundType("stone", 1F, 1F);
    public static final SoundType field_149775_l = new SoundType("cloth", 1F, 1F);
    public static final SoundType field_149776_m = new SoundType("sand", 1F, 1F);

    protected boolean field_149787_q, field_149785_s, field_149789_z = true;
    protected int field_149786_r, field_149784_t;
    protected float field_149782_v, field_149781_w;
    protected boolean field_149790_y;
    protected double field_149759_B, field_149760_C, field_149754_D, field_149755_E = 1, field_149756_F = 1, field_149757_G = 1;
    public SoundType field_149762_H = field_149769_e;
    public float field_149763_I = 1F, field_149765_K = 0.6F;
    protected final Material field_149764_J;
    protected IIcon field_149761_L;
    protected String field_149768_d;
    private String field_149770_b = "";
    private CreativeTabs creativeTab;
    private final String[] harvestTool = new String[16];
    private final int[] harvestLevel = new int[16];

    public static class SoundType {
        public final String field_150501_a;
        public final float field_150499_b, field_150500_c;

        public SoundType(String name, float volume, float pitch) {
            field_150501_a = name; field_150499_b = volume; field_150500_c = pitch;
        }

        public float func_150497_c() { return field_150499_b; }
        public float func_150494_d() { return field_150500_c; }
        public String func_150495_a() { return "dig." + field_150501_a; }
        public String func_150498_e() { return "step." + field_150501_a; }
        public String func_150496_b() { return func_150495_a(); }
    }

    protected Block(Material m) {
        field_149764_J = m;
        field_149787_q = func_149662_c();
        field_149786_r = func_149662_c() ? 255 : 0;
        Arrays.fill(harvestLevel, -1);
    }

    // ---- registry

    /** Registers a block under "domain:name" with the next free id (GameRegistry and the vanilla list call this). */
    public static Block registerStandIn(String name, Block b) {
        return registerStandIn(nextId++, name, b);
    }

    public static Block registerStandIn(int id, String name, Block b) {
        field_149771_c.func_148756_a(id, name, b);
        return b;
    }

    public static int func_149682_b(Block b) { return field_149771_c.func_148757_b(b); }

    public static Block func_149729_e(int id) {
        Object b = field_149771_c.func_148754_a(id);
        return b == null ? Blocks.field_150350_a : (Block) b;
    }

    public static Block func_149684_b(String name) {
        Object b = field_149771_c.func_82594_a(name);
        // A name that is not registered gives null in this stub; Minecraft then also tries the
        // string as a numeric block id.
        if (b == null && name != null && !name.contains(":")) b = field_149771_c.func_82594_a("minecraft:" + name);
        return (Block) b;
    }

    public static Block func_149634_a(Item item) {
        return item instanceof ItemBlock ib ? ib.field_150939_a : Blocks.field_150350_a;
    }

    // ---- setup

    public Block func_149672_a(SoundType s) { field_149762_H = s; return this; }
    public Block func_149713_g(int o) { field_149786_r = o; return this; }
    public Block func_149715_a(float l) { field_149784_t = (int) (15F * l); return this; }
    public Block func_149752_b(float r) { field_149781_w = r * 3F; return this; }
    public Block func_149711_c(float h) {
        field_149782_v = h;
        if (field_149781_w < h * 5F) field_149781_w = h * 5F;
        return this;
    }
    public Block func_149722_s() { func_149711_c(-1F); return this; }
    public Block func_149675_a(boolean r) { field_149790_y = r; return this; }
    public Block func_149663_c(String n) { field_149770_b = n; return this; }
    public Block func_149658_d(String n) { field_149768_d = n; return this; }
    public Block func_149647_a(CreativeTabs t) { creativeTab = t; return this; }
    public CreativeTabs func_149708_J() { return creativeTab; }
    public Block func_149649_H() { field_149789_z = false; return this; }

    public final void func_149676_a(float x0, float y0, float z0, float x1, float y1, float z1) {
        field_149759_B = x0; field_149760_C = y0; field_149754_D = z0; field_149755_E = x1; field_149756_F = y1; field_149757_G = z1;
    }

    public final double func_149704_x() { return field_149759_B; }
    public final double func_149753_y() { return field_149755_E; }
    public final double func_149665_z() { return field_149760_C; }
    public final double func_149669_A() { return field_149756_F; }
    public final double func_149706_B() { return field_149754_D; }
    public final double func_149693_C() { return field_149757_G; }

    public void setHarvestLevel(String tool, int level) { for (int m = 0; m < 16; m++) setHarvestLevel(tool, level, m); }
    public void setHarvestLevel(String tool, int level, int meta) { harvestTool[meta] = tool; harvestLevel[meta] = level; }
    public String getHarvestTool(int meta) { return harvestTool[meta & 15]; }
    public int getHarvestLevel(int meta) { return harvestLevel[meta & 15]; }
    public boolean isToolEffective(String type, int meta) { return type != null && type.equals(getHarvestTool(meta)); }

    // ---- properties

    public Material func_149688_o() { return field_149764_J; }
    public boolean func_149662_c() { return true; }
    public boolean func_149686_d() { return true; }
    public boolean func_149721_r() { return field_149764_J.func_76218_k() && func_149686_d() && !func_149744_f(); }
    public boolean func_149744_f() { return false; }
    public int func_149645_b() { return 0; }
    public int func_149717_k() { return field_149786_r; }
    public int func_149750_m() { return field_149784_t; }
    public boolean func_149653_t() { return field_149790_y; }
    public boolean func_149703_v() { return true; }
    protected boolean func_149700_E() { return func_149686_d() && !field_149785_s; }
    public boolean func_149678_a(int meta, boolean liquids) { return true; }
    public int func_149656_h() { return field_149764_J.func_76227_m(); }
    public String func_149739_a() { return "tile." + field_149770_b; }
    public String func_149732_F() { return StatCollector.func_74838_a(func_149739_a() + ".name"); }
    public String func_149641_N() { return field_149768_d == null ? "MISSING_ICON_BLOCK_" + func_149682_b(this) + "_" + field_149770_b : field_149768_d; }
    public float func_149712_f(World w, int x, int y, int z) { return field_149782_v; }
    public float func_149638_a(Entity e) { return field_149781_w / 5F; }
    public float func_149685_I() { return 1F; }
    public boolean func_149718_j(World w, int x, int y, int z) { return true; }
    public boolean func_149742_c(World w, int x, int y, int z) { return w.func_147439_a(x, y, z).func_149688_o().func_76222_j(); }
    public boolean func_149705_a(World w, int x, int y, int z, int side, ItemStack s) { return func_149707_d(w, x, y, z, side); }
    public boolean func_149707_d(World w, int x, int y, int z, int side) { return func_149742_c(w, x, y, z); }
    public boolean func_149659_a(Explosion e) { return true; }
    public boolean func_149667_c(Block b) { return this == b; }
    public boolean func_149747_d(IBlockAccess w, int x, int y, int z, int side) { return w.func_147439_a(x, y, z).func_149688_o().func_76220_a(); }

    // ---- shapes

    public void func_149719_a(IBlockAccess w, int x, int y, int z) {}
    public void func_149683_g() {}

    public AxisAlignedBB func_149668_a(World w, int x, int y, int z) {
        return AxisAlignedBB.func_72330_a(x + field_149759_B, y + field_149760_C, z + field_149754_D, x + field_149755_E, y + field_149756_F, z + field_149757_G);
    }

    public AxisAlignedBB func_149633_g(World w, int x, int y, int z) { return func_149668_a(w, x, y, z); }

    public void func_149743_a(World w, int x, int y, int z, AxisAlignedBB mask, List list, Entity e) {
        AxisAlignedBB b = func_149668_a(w, x, y, z);
        if (b != null && mask.func_72326_a(b)) list.add(b);
    }

    /** Where the segment a→b hits this block's box, or null. */
    public MovingObjectPosition func_149731_a(World w, int x, int y, int z, Vec3 a, Vec3 b) {
        func_149719_a(w, x, y, z);
        MovingObjectPosition m = AxisAlignedBB.func_72330_a(x + field_149759_B, y + field_149760_C, z + field_149754_D,
                x + field_149755_E, y + field_149756_F, z + field_149757_G).func_72327_a(a, b);
        if (m == null) return null;
        return new MovingObjectPosition(x, y, z, m.field_72310_e, m.field_72307_f);
    }

    // ---- events

    public void func_149674_a(World w, int x, int y, int z, Random r) {}
    public void func_149734_b(World w, int x, int y, int z, Random r) {}
    public void func_149664_b(World w, int x, int y, int z, int meta) {}
    public void func_149695_a(World w, int x, int y, int z, Block neighbour) {}
    public int func_149738_a(World w) { return 10; }
    public void func_149726_b(World w, int x, int y, int z) {}
    public void func_149749_a(World w, int x, int y, int z, Block b, int meta) {
        if (hasTileEntity(meta) && !(this instanceof BlockContainer)) w.func_147475_p(x, y, z);
    }
    public void func_149725_f(World w, int x, int y, int z, int meta) {}
    public void func_149723_a(World w, int x, int y, int z, Explosion e) {}
    public boolean func_149727_a(World w, int x, int y, int z, EntityPlayer p, int side, float hx, float hy, float hz) { return false; }
    public void func_149699_a(World w, int x, int y, int z, EntityPlayer p) {}
    public void func_149724_b(World w, int x, int y, int z, Entity e) {}
    public int func_149660_a(World w, int x, int y, int z, int side, float hx, float hy, float hz, int meta) { return meta; }
    public void func_149689_a(World w, int x, int y, int z, EntityLivingBase e, ItemStack s) {}
    public void func_149714_e(World w, int x, int y, int z, int meta) {}
    public void func_149670_a(World w, int x, int y, int z, Entity e) {}
    public void func_149681_a(World w, int x, int y, int z, int meta, EntityPlayer p) {}
    public boolean func_149696_a(World w, int x, int y, int z, int id, int param) { return false; }
    public void func_149746_a(World w, int x, int y, int z, Entity e, float fall) {}

    public float func_149737_a(EntityPlayer p, World w, int x, int y, int z) {
        float h = func_149712_f(w, x, y, z);
        if (h < 0F) return 0F;
        int meta = w.func_72805_g(x, y, z);
        // The stub puts 1 where Forge's rule uses the player's dig speed, so the held tool,
        // efficiency, haste and water make no difference. For example, hardness 1.5 with the right
        // tool gives 1/1.5/30, about 0.022 per tick.
        return canHarvestBlock(p, meta) ? 1F / Math.max(h, 0.0001F) / 30F : 1F / Math.max(h, 0.0001F) / 100F;
    }

    // ---- drops

    public Item func_149650_a(int meta, Random r, int fortune) { return Item.func_150898_a(this); }
    public int func_149745_a(Random r) { return 1; }
    public int func_149679_a(int fortune, Random r) { return func_149745_a(r); }
    public int func_149692_a(int meta) { return 0; }
    public int func_149643_k(World w, int x, int y, int z) { return func_149692_a(w.func_72805_g(x, y, z)); }
    public final void func_149697_b(World w, int x, int y, int z, int meta, int fortune) { func_149690_a(w, x, y, z, meta, 1F, fortune); }

    public void func_149690_a(World w, int x, int y, int z, int meta, float chance, int fortune) {
        // No harvest-drops event is posted, unlike Forge, so handlers cannot change the list or
        // the chance.
        if (w.field_72995_K) return;
        for (ItemStack s : getDrops(w, x, y, z, meta, fortune))
            if (w.field_73012_v.nextFloat() <= chance) func_149642_a(w, x, y, z, s);
    }

    protected void func_149642_a(World w, int x, int y, int z, ItemStack s) {
        if (w.field_72995_K || s == null || !w.func_82736_K().func_82766_b("doTileDrops")) return;
        // The item appears at the exact centre; Minecraft places it at random between 0.15 and
        // 0.85 on each axis.
        EntityItem e = new EntityItem(w, x + 0.5, y + 0.5, z + 0.5, s);
        e.field_145804_b = 10;
        w.func_72838_d(e);
    }

    /**
     * Drops no experience, unlike Minecraft, which spawns experience orbs on the server.
     */
    public void func_149657_c(World w, int x, int y, int z, int xp) {}

    public int getExpDrop(IBlockAccess w, int meta, int fortune) { return 0; }

    public void func_149636_a(World w, EntityPlayer p, int x, int y, int z, int meta) {
        // Drops as with fortune 0 and nothing else. Minecraft also counts the mining statistic,
        // adds exhaustion, gives the block itself on silk touch and takes fortune from the
        // player's tool.
        func_149697_b(w, x, y, z, meta, 0);
    }

    public ArrayList<ItemStack> getDrops(World w, int x, int y, int z, int meta, int fortune) {
        ArrayList<ItemStack> out = new ArrayList<>();
        int n = func_149679_a(fortune, w.field_73012_v);
        for (int i = 0; i < n; i++) {
            Item item = func_149650_a(meta, w.field_73012_v, fortune);
            if (item != null) out.add(new ItemStack(item, 1, func_149692_a(meta)));
        }
        return out;
    }

    // ---- icons (nothing is drawn)

    public IIcon func_149691_a(int side, int meta) { return field_149761_L; }
    public IIcon func_149673_e(IBlockAccess w, int x, int y, int z, int side) { return func_149691_a(side, w.func_72805_g(x, y, z)); }
    public void func_149651_a(IIconRegister r) { field_149761_L = r.func_94245_a(func_149641_N()); }
    public void func_149666_a(Item item, CreativeTabs tab, List list) { list.add(new ItemStack(item, 1, 0)); }
    public int func_149701_w() { return 0; }
    /**
     * Only the neighbour's opacity decides. Minecraft also draws a side whenever the block's
     * bounds stop short of that face.
     */
    public boolean func_149646_a(IBlockAccess w, int x, int y, int z, int side) { return !w.func_147439_a(x, y, z).func_149662_c(); }
    public int func_149720_d(IBlockAccess w, int x, int y, int z) { return 16777215; }
    public Item func_149694_d(World w, int x, int y, int z) { return Item.func_150898_a(this); }

    // ---- Forge

    public boolean hasTileEntity(int meta) { return this instanceof ITileEntityProvider; }
    public TileEntity createTileEntity(World w, int meta) {
        return this instanceof ITileEntityProvider p ? p.func_149915_a(w, meta) : null;
    }
    public int getLightValue(IBlockAccess w, int x, int y, int z) {
        Block b = w.func_147439_a(x, y, z);
        return b != this ? b.getLightValue(w, x, y, z) : func_149750_m();
    }
    public int getLightOpacity(IBlockAccess w, int x, int y, int z) { return func_149717_k(); }
    public boolean isAir(IBlockAccess w, int x, int y, int z) { return func_149688_o() == Material.field_151579_a; }
    public boolean isReplaceable(IBlockAccess w, int x, int y, int z) { return field_149764_J.func_76222_j(); }
    public boolean isReplaceableOreGen(World w, int x, int y, int z, Block target) { return this == target; }
    public boolean isLeaves(IBlockAccess w, int x, int y, int z) { return func_149688_o() == Material.field_151584_j; }
    public boolean isWood(IBlockAccess w, int x, int y, int z) { return false; }
    public boolean isFoliage(IBlockAccess w, int x, int y, int z) { return false; }
    public boolean isBed(IBlockAccess w, int x, int y, int z, EntityLivingBase e) { return this == Blocks.field_150324_C; }
    public boolean isNormalCube(IBlockAccess w, int x, int y, int z) { return func_149721_r(); }
    /**
     * Any opaque full cube is solid on every side here; Forge special-cases slabs, stairs,
     * farmland, snow layers and hoppers, and otherwise uses isNormalCube.
     */
    public boolean isSideSolid(IBlockAccess w, int x, int y, int z, ForgeDirection side) { return func_149662_c() && func_149686_d(); }
    /**
     * False for every block; Forge's default accepts the iron, gold, diamond and emerald blocks.
     */
    public boolean isBeaconBase(IBlockAccess w, int x, int y, int z, int bx, int by, int bz) { return false; }
    /**
     * True for every entity; Forge keeps the wither and the dragon from destroying bedrock and
     * some other blocks.
     */
    public boolean canEntityDestroy(IBlockAccess w, int x, int y, int z, Entity e) { return true; }
    public boolean canHarvestBlock(EntityPlayer p, int meta) {
        if (field_149764_J.func_76229_l()) return true;
        if (p == null) return false;
        ItemStack s = p.func_71045_bC();
        String tool = getHarvestTool(meta);
        if (s == null || tool == null) return p.func_146099_a(this);
        int lvl = s.func_77973_b().getHarvestLevel(s, tool);
        return lvl < 0 ? p.func_146099_a(this) : lvl >= getHarvestLevel(meta);
    }
    public boolean canSilkHarvest(World w, EntityPlayer p, int x, int y, int z, int meta) { return func_149700_E() && !hasTileEntity(meta); }
    /**
     * Only grass and dirt, for any plant and side; Forge decides by the plant's type, such as sand
     * for desert plants or farmland for crops.
     */
    public boolean canSustainPlant(IBlockAccess w, int x, int y, int z, ForgeDirection d, Object plant) {
        return this == Blocks.field_150349_c || this == Blocks.field_150346_d;
    }
    public boolean removedByPlayer(World w, EntityPlayer p, int x, int y, int z, boolean willHarvest) {
        return w.func_147468_f(x, y, z);
    }
    public boolean removedByPlayer(World w, EntityPlayer p, int x, int y, int z) { return removedByPlayer(w, p, x, y, z, false); }
    public float getExplosionResistance(Entity e, World w, int x, int y, int z, double ex, double ey, double ez) { return func_149638_a(e); }
    public void onBlockExploded(World w, int x, int y, int z, Explosion e) {
        w.func_147468_f(x, y, z);
        func_149723_a(w, x, y, z, e);
    }
    public void onNeighborChange(IBlockAccess w, int x, int y, int z, int tx, int ty, int tz) {}
    public ItemStack getPickBlock(MovingObjectPosition target, World w, int x, int y, int z) {
        Item item = func_149694_d(w, x, y, z);
        return item == null ? null : new ItemStack(item, 1, func_149643_k(w, x, y, z));
    }
    public ItemStack getPickBlock(MovingObjectPosition target, World w, int x, int y, int z, EntityPlayer p) { return getPickBlock(target, w, x, y, z); }
    public boolean canCreatureSpawn(Object type, IBlockAccess w, int x, int y, int z) { return isSideSolid(w, x, y, z, ForgeDirection.UP); }
    /**
     * Zero for every block, so nothing burns; Forge reads the fire block's table, where wood,
     * leaves, wool and others have values.
     */
    public int getFlammability(IBlockAccess w, int x, int y, int z, ForgeDirection face) { return 0; }
    public boolean isFlammable(IBlockAccess w, int x, int y, int z, ForgeDirection face) { return false; }
    /**
     * Forge also allows fences, glass and cobblestone walls.
     */
    public boolean canPlaceTorchOnTop(World w, int x, int y, int z) { return isSideSolid(w, x, y, z, ForgeDirection.UP); }
    /**
     * Nothing rotates here; Forge rotates many vanilla blocks.
     */
    public boolean rotateBlock(World w, int x, int y, int z, ForgeDirection axis) { return false; }

    @Override
    public String toString() {
        String n = field_149771_c.func_148750_c(this);
        return n != null ? n : getClass().getSimpleName();
    }
}

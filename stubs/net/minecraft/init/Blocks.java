// Stand-in for net.minecraft.init.Blocks (Minecraft 1.7.10 / Forge): the vanilla blocks the mod and the stand-in use, registered under their 1.7.10 ids.
package net.minecraft.init;

import java.util.function.BiFunction;
import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.BlockFire;
import net.minecraft.block.BlockGlass;
import net.minecraft.block.BlockPortal;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntityMobSpawner;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class Blocks {
    /** A vanilla block: full cube or not, solid to walk on or not. */
    public static class Plain extends Block {
        private final boolean cube, collides;

        public Plain(Material m, boolean cube, boolean collides) {
            super(m);
            this.cube = cube;
            this.collides = collides;
            field_149787_q = cube;
            func_149713_g(cube ? 255 : m == Material.field_151584_j ? 1 : m.func_76224_d() ? 3 : 0);
        }

        @Override public boolean func_149662_c() { return cube; }
        @Override public boolean func_149686_d() { return cube; }
        @Override public AxisAlignedBB func_149668_a(World w, int x, int y, int z) { return collides ? super.func_149668_a(w, x, y, z) : null; }
        @Override public boolean func_149678_a(int meta, boolean liquids) { return field_149764_J.func_76224_d() ? liquids && meta == 0 : field_149764_J != Material.field_151579_a; }
        @Override public boolean isAir(IBlockAccess w, int x, int y, int z) { return field_149764_J == Material.field_151579_a; }
        /**
         * Forge's isWood returns true only for logs; this stub also returns true for every other
         * wood-material Plain block except planks, such as slabs and mushroom blocks.
         */
        @Override public boolean isWood(IBlockAccess w, int x, int y, int z) { return field_149764_J == Material.field_151575_d && this != field_150344_f; }
    }

    /** A vanilla block with a tile entity (chests, the spawner). */
    public static class Container extends BlockContainer {
        private final BiFunction<World, Integer, TileEntity> maker;

        public Container(Material m, BiFunction<World, Integer, TileEntity> maker) {
            super(m);
            this.maker = maker;
        }

        @Override public TileEntity func_149915_a(World w, int meta) { return maker.apply(w, meta); }
        @Override public boolean func_149662_c() { return false; }
    }

    private static Block reg(int id, String name, Block b) {
        b.func_149663_c(name);
        return Block.registerStandIn(id, "minecraft:" + name, b);
    }

    private static Block cube(int id, String name, Material m, float hardness) {
        return reg(id, name, new Plain(m, true, true).func_149711_c(hardness));
    }

    private static Block open(int id, String name, Material m, boolean collides) {
        return reg(id, name, new Plain(m, false, collides));
    }

    public static final Block field_150350_a = open(0, "air", Material.field_151579_a, false);
    public static final Block field_150348_b = cube(1, "stone", Material.field_151576_e, 1.5F).func_149752_b(10F);
    public static final Block field_150349_c = cube(2, "grass", Material.field_151577_b, 0.6F);
    public static final Block field_150346_d = cube(3, "dirt", Material.field_151578_c, 0.5F);
    public static final Block field_150347_e = cube(4, "cobblestone", Material.field_151576_e, 2F).func_149752_b(10F);
    public static final Block field_150344_f = cube(5, "planks", Material.field_151575_d, 2F);
    public static final Block field_150357_h = cube(7, "bedrock", Material.field_151576_e, 0F).func_149722_s().func_149752_b(6000000F);
    public static final Block field_150358_i = open(8, "flowing_water", Material.field_151586_h, false).func_149711_c(100F);
    public static final Block field_150355_j = open(9, "water", Material.field_151586_h, false).func_149711_c(100F);
    public static final Block field_150356_k = open(10, "flowing_lava", Material.field_151587_i, false).func_149711_c(100F).func_149715_a(1F);
    public static final Block field_150353_l = open(11, "lava", Material.field_151587_i, false).func_149711_c(100F).func_149715_a(1F);
    public static final Block field_150354_m = cube(12, "sand", Material.field_151595_p, 0.5F);
    public static final Block field_150351_n = cube(13, "gravel", Material.field_151595_p, 0.6F);
    public static final Block field_150352_o = cube(14, "gold_ore", Material.field_151576_e, 3F);
    public static final Block field_150366_p = cube(15, "iron_ore", Material.field_151576_e, 3F);
    public static final Block field_150365_q = cube(16, "coal_ore", Material.field_151576_e, 3F);
    public static final Block field_150364_r = cube(17, "log", Material.field_151575_d, 2F);
    public static final Block field_150362_t = open(18, "leaves", Material.field_151584_j, true).func_149711_c(0.2F);
    public static final Block field_150359_w = reg(20, "glass", new BlockGlass(Material.field_151592_s, false).func_149711_c(0.3F));
    public static final Block field_150322_A = cube(24, "sandstone", Material.field_151576_e, 0.8F);
    public static final Block field_150324_C = open(26, "bed", Material.field_151580_n, true).func_149711_c(0.2F);
    public static final Block field_150329_H = open(31, "tallgrass", Material.field_151582_l, false);
    public static final Block field_150325_L = cube(35, "wool", Material.field_151580_n, 0.8F);
    public static final Block field_150327_N = open(37, "yellow_flower", Material.field_151585_k, false);
    public static final Block field_150328_O = open(38, "red_flower", Material.field_151585_k, false);
    public static final Block field_150335_W = cube(46, "tnt", Material.field_151590_u, 0F);
    public static final Block field_150343_Z = cube(49, "obsidian", Material.field_151576_e, 50F).func_149752_b(2000F);
    public static final Block field_150478_aa = open(50, "torch", Material.field_151594_q, false).func_149715_a(0.9375F);
    public static final Block field_150480_ab = reg(51, "fire", new BlockFire().func_149715_a(1F));
    public static final Block field_150474_ac = reg(52, "mob_spawner", new Container(Material.field_151576_e, (w, m) -> new TileEntityMobSpawner()).func_149711_c(5F));
    public static final Block field_150486_ae = reg(54, "chest", new Container(Material.field_151575_d, (w, m) -> new TileEntityChest()).func_149711_c(2.5F));
    public static final Block field_150482_ag = cube(56, "diamond_ore", Material.field_151576_e, 3F);
    public static final Block field_150468_ap = open(65, "ladder", Material.field_151594_q, true).func_149711_c(0.4F);
    public static final Block field_150431_aC = open(78, "snow_layer", Material.field_151597_y, false).func_149711_c(0.1F);
    /**
     * Vanilla ice has a light opacity of 3; as a full cube here it blocks all light with 255.
     */
    public static final Block field_150432_aD = cube(79, "ice", Material.field_151588_w, 0.5F);
    public static final Block field_150433_aE = cube(80, "snow", Material.field_151596_z, 0.2F);
    public static final Block field_150434_aF = open(81, "cactus", Material.field_151570_A, true).func_149711_c(0.4F);
    public static final Block field_150435_aG = cube(82, "clay", Material.field_151571_B, 0.6F);
    public static final BlockPortal field_150427_aO = (BlockPortal) reg(90, "portal", new BlockPortal().func_149722_s().func_149715_a(0.75F));
    public static final Block field_150417_aV = cube(98, "stonebrick", Material.field_151576_e, 1.5F).func_149752_b(10F);
    public static final Block field_150420_aW = cube(99, "brown_mushroom_block", Material.field_151575_d, 0.2F);
    public static final Block field_150419_aX = cube(100, "red_mushroom_block", Material.field_151575_d, 0.2F);
    public static final Block field_150411_aY = open(101, "iron_bars", Material.field_151573_f, true).func_149711_c(5F);
    public static final Block field_150373_bw = cube(125, "double_wooden_slab", Material.field_151575_d, 2F);
    public static final Block field_150376_bx = open(126, "wooden_slab", Material.field_151575_d, true).func_149711_c(2F);
    public static final Block field_150461_bJ = reg(138, "beacon", new Plain(Material.field_151592_s, false, true).func_149715_a(1F).func_149711_c(3F));
    public static final Block field_150447_bR = reg(146, "trapped_chest", new Container(Material.field_151575_d, (w, m) -> new TileEntityChest()).func_149711_c(2.5F));
    public static final Block field_150371_ca = cube(155, "quartz_block", Material.field_151576_e, 0.8F);
    public static final Block field_150370_cb = open(156, "quartz_stairs", Material.field_151576_e, true).func_149711_c(0.8F);
    public static final Block field_150406_ce = cube(159, "stained_hardened_clay", Material.field_151576_e, 1.25F);
    public static final Block field_150361_u = open(161, "leaves2", Material.field_151584_j, true).func_149711_c(0.2F);
    public static final Block field_150363_s = cube(162, "log2", Material.field_151575_d, 2F);
    public static final Block field_150404_cg = open(171, "carpet", Material.field_151593_r, true).func_149711_c(0.1F);
    public static final Block field_150403_cj = cube(174, "packed_ice", Material.field_151598_x, 0.5F);
}

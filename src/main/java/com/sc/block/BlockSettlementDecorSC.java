/*
 * Provides the settlement decor block, fourteen metas that copy the look of other blocks, and a
 * nested glass block. Both are unbreakable by entities, drop nothing, give no pick stack and
 * return false from the explosion hook. At draw time each meta's icon comes from another block:
 * the tokamak coil, the substrate rock, vanilla quartz or the metal block of that metal. The
 * block's own registered icon is used whenever that source block is missing. Only trace nodes emit
 * light.
 */
package com.sc.block;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.init.ModBlocks;
import com.sc.util.Material;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockGlass;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Settlement decor: eight metal blocks, tokamak coil, copper trace, trace
 * node and three quartz variants, plus the settlement glass. All of them
 * are unbreakable, drop nothing and ignore explosions; they borrow the
 * icons of the blocks they imitate.
 */
public class BlockSettlementDecorSC extends Block {

    /**
     * Metas 0 to 7 are the metals and index METALS, so that array's order must match.
     */
    public static final int STEEL      = 0;
    public static final int TITANIUM   = 1;
    public static final int ALUMINIUM  = 2;
    public static final int NIOBIUM    = 3;
    public static final int ZIRCONIUM  = 4;
    public static final int TANTALUM   = 5;
    public static final int HAFNIUM    = 6;
    public static final int TUNGSTEN   = 7;
    public static final int COIL       = 8;
    public static final int TRACE      = 9;
    public static final int NODE       = 10;
    public static final int QUARTZ         = 11;
    public static final int QUARTZ_CHISELED = 12;
    public static final int QUARTZ_PILLAR   = 13;

    /**
     * Fourteen entries, metas 0 to 13, matching the constants above.
     */
    public static final String[] NAMES = {
        "steel", "titanium", "aluminium", "niobium", "zirconium",
        "tantalum", "hafnium", "tungsten", "tokamakCoil",
        "copperTrace", "traceNode", "quartz", "quartzChiseled", "quartzPillar"
    };

    /** Metal shown by each metal meta */
    public static final Material[] METALS = {
        Material.STEEL, Material.TITANIUM, Material.ALUMINIUM,
        Material.NIOBIUM, Material.ZIRCONIUM, Material.TANTALUM,
        Material.HAFNIUM, Material.TUNGSTEN
    };

    public BlockSettlementDecorSC() {
        super(net.minecraft.block.material.Material.field_151573_f);
        func_149663_c("siliconage.settlementDecor");
        func_149658_d("siliconage:tokamakCoil");
        func_149722_s();
        func_149752_b(6000000.0f);
        func_149672_a(field_149777_j);
    }

    public static String nameOf(int meta) {
        // Out-of-range metas read as "steel".
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : STEEL];
    }

    /** Meta holding the given metal, or -1 if decor doesn't carry it. */
    public static int metaOf(Material m) {
        // Searches by identity; e.g. STEEL gives 0 and TUNGSTEN gives 7, and a metal not in METALS
        // gives -1.
        for (int i = 0; i < METALS.length; i++) {
            if (METALS[i] == m) return i;
        }
        return -1;
    }

    @Override
    public int func_149692_a(int meta) { return meta; }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z,
                                         int meta, int fortune) {
        return new ArrayList<ItemStack>(); // decor stays put
    }

    @Override
    public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z,
                                    Entity entity) {
        return false;
    }

    public boolean func_149659_a(Explosion explosion) {
        return false;
    }

    /** Trace nodes give off a little light. */
    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z) {
        // Another block at the position answers for itself; this block gives 6 for meta 10 and 0
        // for the rest.
        Block b = world.func_147439_a(x, y, z);
        if (b != this) return b.getLightValue(world, x, y, z);
        return world.func_72805_g(x, y, z) == NODE ? 6 : 0;
    }

    @Override
    public ItemStack getPickBlock(MovingObjectPosition target, World world,
                                  int x, int y, int z) {
        return null;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // Each branch leaves i null when its source block is missing, so the default icon is
        // returned instead.
        IIcon i = null;
        if (meta == COIL) {
            i = ModBlocks.tokamakCoil == null ? null
                : ModBlocks.tokamakCoil.func_149691_a(side, 0);
        } else if (meta == TRACE || meta == NODE) {
            // Trace borrows meta 5 of the substrate rock and node borrows meta 6.
            Block rock = SubstrateBlocksSC.rock;
            i = rock == null ? null
                : rock.func_149691_a(side, meta == NODE ? 6 : 5);
        } else if (meta >= QUARTZ && meta <= QUARTZ_PILLAR) {
            // Metas 11 to 13 become metas 0 to 2 of the vanilla block.
            i = Blocks.field_150371_ca.func_149691_a(side, meta - QUARTZ);
        } else if (meta >= 0 && meta < METALS.length) {
            // Builds a one-item stack of the metal, finds the block behind its item and asks that
            // block for the icon at the stack's damage value.
            ItemStack s = ModBlocks.metalBlock == null ? null
                : BlockMetalSC.stackOf(METALS[meta], 1);
            Block b = s == null ? null : Block.func_149634_a(s.func_77973_b());
            i = b == null ? null : b.func_149691_a(side, s.func_77960_j());
        }
        return i != null ? i : field_149761_L;
    }

    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register) {
        // Registers only the texture named in the constructor; it is the fallback for every meta.
        field_149761_L = register.func_94245_a(func_149641_N());
    }

    /**
     * Lead glass — unbreakable, drops nothing and ignores explosions.
     */
    public static class Glass extends BlockGlass {
        /**
         * The same unbreakable, dropless setup as the decor block, with a glass material and a
         * different sound.
         */
        public Glass() {
            super(net.minecraft.block.material.Material.field_151592_s, false);
            func_149663_c("siliconage.settlementGlass");
            func_149658_d("siliconage:leadGlass");
            func_149722_s();
            func_149752_b(6000000.0f);
            func_149672_a(field_149778_k);
        }

        public int func_149745_a(Random random) {
            return 0;
        }

        @Override
        public ArrayList<ItemStack> getDrops(World world, int x, int y, int z,
                                             int meta, int fortune) {
            return new ArrayList<ItemStack>();
        }

        @Override
        public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z,
                                        Entity entity) {
            return false;
        }

        public boolean func_149659_a(Explosion explosion) {
            return false;
        }

        @Override
        public ItemStack getPickBlock(MovingObjectPosition target, World world,
                                      int x, int y, int z) {
            return null;
        }
    }
}

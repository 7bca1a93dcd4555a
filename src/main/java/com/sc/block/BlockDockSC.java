/*
 * Defines the settlement dock's block without the shared base class, repeating its unbreakable
 * setup. It has two metas, the plate and the beacon, and only the beacon meta gives light. Drops,
 * pick-block, entity damage and explosion drops are all refused, the item meta equals the block
 * meta, and client icons load per meta as siliconage:dock_<name>.
 */
package com.sc.block;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** The settlement dock's unbreakable blocks: the landing plate and the beacon (light 15). No drops, no pick-block. */
public class BlockDockSC extends Block {

    public static final String[] NAMES = { "plate", "beacon" };
    @SideOnly(Side.CLIENT)
    private IIcon[] icons;

    public BlockDockSC() {
        super(Material.field_151573_f);
        // The unlocalized name has no meta part here, and unlike BlockMetaSC no creative tab is
        // set.
        func_149663_c("siliconage.dock");
        // Hardness -1 makes the block unbreakable in survival; the resistance on the next line
        // keeps explosions off it.
        func_149722_s();
        func_149752_b(6000000.0F);
    }

    public static String nameOf(int meta) {
        // Out-of-range metas fall back to the plate's name instead of throwing.
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : 0];
    }

    @Override
    public int getLightValue(IBlockAccess w, int x, int y, int z) {
        // Meta 1 is the beacon in NAMES; 15 is the game's highest light level.
        return w.func_72805_g(x, y, z) == 1 ? 15 : 0;
    }

    @Override
    public ArrayList<ItemStack> getDrops(World w, int x, int y, int z, int meta, int fortune) {
        return new ArrayList<ItemStack>();
    }

    @Override
    public ItemStack getPickBlock(MovingObjectPosition target, World w, int x, int y, int z) { return null; }

    @Override
    public boolean canEntityDestroy(IBlockAccess w, int x, int y, int z, Entity e) { return false; }

    /**
     * Explosions never drop it as an item.
     */
    @Override
    public boolean func_149659_a(Explosion e) { return false; }

    /**
     * The item meta follows the block meta, though getDrops above returns nothing anyway.
     */
    @Override
    public int func_149692_a(int meta) { return meta; }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        for (int m = 0; m < NAMES.length; m++) list.add(new ItemStack(item, 1, m));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister r) {
        icons = new IIcon[NAMES.length];
        for (int m = 0; m < NAMES.length; m++) icons[m] = r.func_94245_a("siliconage:dock_" + NAMES[m]);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // icons stays null until icon registration runs; an out-of-range meta shows the plate.
        return icons == null ? null : icons[meta >= 0 && meta < icons.length ? meta : 0];
    }
}

/*
 * Supplies the shared behaviour of the mod's meta blocks: each meta has a name that builds its
 * icon, and a subclass picks a tile entity per meta by overriding tile(). unbreakable() flips one
 * flag that the drop, pick-block, entity-damage and explosion-drop overrides all read. The item
 * meta equals the block meta, and the creative list and icon array each have one entry per name.
 */
package com.sc.block;

import com.sc.init.ItemBlockMetaSC;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Shared base of the mod's plain blocks with named metas: "tile.siliconage.&lt;name&gt;.&lt;meta name&gt;",
 * icon "siliconage:&lt;name&gt;_&lt;meta name&gt;" per meta, drops itself, an optional tile entity per meta,
 * and an unbreakable variant for structure blocks.
 */
public class BlockMetaSC extends Block implements ItemBlockMetaSC.Named {

    protected final String name;
    protected final String[] names;
    /**
     * Set only by unbreakable().
     */
    private boolean fixed;
    @SideOnly(Side.CLIENT)
    protected IIcon[] icons;

    public BlockMetaSC(Material m, String name, String... names) {
        super(m);
        this.name = name;
        // With no meta names the block has a single meta named after the block itself.
        this.names = names.length == 0 ? new String[] { name } : names;
        func_149663_c("siliconage." + name);
        func_149647_a(ModCreativeTab.TAB);
        // Defaults that a subclass can change in its own constructor after super, as
        // BlockConduitSC does with hardness 1.
        func_149711_c(3.0F);
        func_149752_b(10.0F);
        setHarvestLevel("pickaxe", 1);
    }

    /** Unbreakable, blast-proof, no drops and no pick-block. */
    protected BlockMetaSC unbreakable() {
        fixed = true;
        // Hardness -1 makes it unbreakable in survival; resistance 6,000,000 keeps explosions off
        // it.
        func_149722_s();
        func_149752_b(6000000.0F);
        // Returns this so that a constructor can chain the call.
        return this;
    }

    public String nameOf(int meta) {
        // Out-of-range metas read as meta 0.
        return names[meta >= 0 && meta < names.length ? meta : 0];
    }

    /** The tile entity of a meta, or null. */
    protected TileEntity tile(int meta) { return null; }

    /**
     * hasTileEntity builds a throwaway tile just to test it for null, so tile() must have no side
     * effects.
     */
    @Override public boolean hasTileEntity(int meta) { return tile(meta) != null; }
    /**
     * Each call must yield a new tile object, since every placed block keeps its own.
     */
    @Override public TileEntity createTileEntity(World w, int meta) { return tile(meta); }
    /**
     * The dropped item keeps the block's meta, so variants survive being mined.
     */
    @Override public int func_149692_a(int meta) { return meta; }

    @Override
    public ArrayList<ItemStack> getDrops(World w, int x, int y, int z, int meta, int fortune) {
        // Fixed blocks drop nothing; others drop through the vanilla path, which uses the meta
        // above.
        return fixed ? new ArrayList<ItemStack>() : super.getDrops(w, x, y, z, meta, fortune);
    }

    @Override
    public ItemStack getPickBlock(MovingObjectPosition target, World w, int x, int y, int z) {
        return fixed ? null : super.getPickBlock(target, w, x, y, z);
    }

    @Override
    public boolean canEntityDestroy(IBlockAccess w, int x, int y, int z, Entity e) { return !fixed; }

    @Override
    public boolean func_149659_a(Explosion e) { return !fixed; }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        for (int m = 0; m < names.length; m++) list.add(new ItemStack(item, 1, m));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister r) {
        icons = new IIcon[names.length];
        for (int m = 0; m < names.length; m++)
            icons[m] = r.func_94245_a("siliconage:" + (names.length == 1 ? name : name + "_" + names[m]));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // Null until icons are registered; an out-of-range meta shows meta 0's icon.
        return icons == null ? null : icons[meta >= 0 && meta < icons.length ? meta : 0];
    }

    /** Stack of a registered block's meta, or null before registration. */
    static ItemStack stackOf(Block b, int meta, int count) {
        // Used by the subclasses' stack helpers; a null block means registration has not run yet.
        return b == null ? null : new ItemStack(b, count, meta);
    }

    /**
     * True only in a server world with a player; subclasses check it before acting on a click.
     */
    static boolean server(World w, EntityPlayer p) { return w != null && !w.field_72995_K && p != null; }
}

package com.sc.block;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.hazard.StormStateSC;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

/**
 * Non-solid flora on the substrate (damage = species, see
 * {@link SubstrateWildBlocksSC#FLORA_NAMES}). Entities walk through it (no
 * collision), it sits on substrate rock only, breaks instantly with no drops
 * and shears back to itself. The moss species (meta 1) glows; the others
 * throw sparks while a storm is on. Purely cosmetic.
 */
public class BlockSubstrateFloraSC extends Block implements IShearable
{
    private IIcon[] icons;

    /** Light level of the moss species (meta 1), the only light source. */
    public static final int MOSS_LIGHT = 3;

    public BlockSubstrateFloraSC()
    {
        super(Material.field_151585_k);
        func_149711_c(0.0F);
        func_149672_a(field_149779_h);
        func_149663_c("siliconage.wild");
        func_149647_a(ModCreativeTab.TAB);
    }

//-- no collision; not a full block --------------------------------------------

    @Override
    public boolean func_149662_c()
    {
        // Not an opaque cube, so faces of neighbouring blocks behind the plant still render.
        return false;
    }

    @Override
    public boolean func_149686_d()
    {
        return false;
    }

    @Override
    public int func_149645_b()
    {
        // Render type 1 draws the two crossed planes used for plants rather than a cube.
        return 1;
    }

    @Override
    public AxisAlignedBB func_149668_a(World world, int x, int y, int z)
    {
        // No collision box, which is what lets entities walk through.
        return null;
    }

    /** The moss species is a smaller, lower clump than the rest. */
    @Override
    public void func_149719_a(IBlockAccess world, int x, int y, int z)
    {
        // Bounds follow the meta in place: moss (1) is 0.7 wide and 0.4 tall, every other species
        // 0.8 wide and 0.8 tall.
        if (world.func_72805_g(x, y, z) == 1)
            func_149676_a(0.15F, 0.0F, 0.15F, 0.85F, 0.4F, 0.85F);
        else
            func_149676_a(0.1F, 0.0F, 0.1F, 0.9F, 0.8F, 0.9F);
    }

    /** Inventory stack renders the default clump bounds. */
    @Override
    public void func_149683_g()
    {
        // Matches the non-moss bounds, so every stack, moss included, renders at the default size.
        func_149676_a(0.1F, 0.0F, 0.1F, 0.9F, 0.8F, 0.9F);
    }

    /** A gentle light pool where the moss is, nothing anywhere else. */
    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z)
    {
        return world.func_72805_g(x, y, z) == 1 ? MOSS_LIGHT : 0;
    }

//-- placement: needs the rock underneath, pops off when it goes --------------

    public boolean func_149718_j(World world, int x, int y, int z)
    {
        // The y > 0 check keeps the lookup below inside the world. Any meta of substrate rock
        // counts as support.
        return y > 0 && world.func_147439_a(x, y - 1, z) == SubstrateBlocksSC.rock;
    }

    @Override
    public boolean func_149742_c(World world, int x, int y, int z)
    {
        // The parent's check must pass as well as the rock-below rule.
        return super.func_149742_c(world, x, y, z) && func_149718_j(world, x, y, z);
    }

    @Override
    public void func_149695_a(World world, int x, int y, int z, Block neighbor)
    {
        // Only the server removes it, and it is set straight to air, so nothing drops.
        if (!world.field_72995_K && !func_149718_j(world, x, y, z))
            world.func_147468_f(x, y, z);
    }

    @Override
    public boolean isReplaceable(IBlockAccess world, int x, int y, int z)
    {
        return true;   // other blocks may be placed straight over it
    }

//-- damage IS species; instant pick; drops nothing; shears to itself ----------

    @Override
    public int func_149692_a(int meta)
    {
        // Species outside the name table fall back to species 0. onSheared relies on this clamp
        // too.
        return meta >= 0 && meta < SubstrateWildBlocksSC.FLORA_NAMES.length ? meta : 0;
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune)
    {
        // Breaking yields nothing; only shears give the plant back.
        return new ArrayList<ItemStack>();
    }

    @Override
    public boolean isShearable(ItemStack item, IBlockAccess world, int x, int y, int z)
    {
        return true;
    }

    @Override
    public ArrayList<ItemStack> onSheared(ItemStack item, IBlockAccess world, int x, int y, int z, int fortune)
    {
        ArrayList<ItemStack> out = new ArrayList<ItemStack>();
        // The species comes from the world and is clamped the same way as the drop damage.
        out.add(new ItemStack(this, 1, func_149692_a(world.func_72805_g(x, y, z))));
        return out;
    }

//-- effects (client, cosmetic): moss glow, storm sparks ----------------------

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149734_b(World world, int x, int y, int z, Random r)
    {
        // Effects run only in worlds that SubstrateSC.is accepts.
        if (!SubstrateSC.is(world)) return;
        int meta = world.func_72805_g(x, y, z);
        if (meta == 1)
        {
            // On average one mote every 12 display ticks. With "reddust" the three velocity
            // arguments act as a colour. The return means moss never sparks.
            if (r.nextInt(MOSS_ONE_IN) == 0)
                world.func_72869_a("reddust", x + 0.2 + r.nextDouble() * 0.6, y + 0.15 + r.nextDouble() * 0.2,
                    z + 0.2 + r.nextDouble() * 0.6, 0.2D, 1.0D, 0.6D);
            return;
        }
        // phase 2 sparks more often and more at once, plus the odd crit
        int phase = StormStateSC.clientPhase();
        // Phase 0 is calm and gives no sparks. Phase 2 fires one tick in 2, and any other non-zero
        // phase one tick in 6.
        if (phase != 0 && r.nextInt(phase == 2 ? STORM_ONE_IN : WARN_ONE_IN) == 0)
        {
            int n = phase == 2 ? 3 : 1;
            for (int i = 0; i < n; i++)
            {
                // Each mote is either bluish (0.35, 0.75, 1.0) or orange (1.0, 0.55, 0.2), picked
                // at random.
                boolean wet = r.nextBoolean();
                world.func_72869_a("reddust", x + 0.15 + r.nextDouble() * 0.7, y + 0.1 + r.nextDouble() * 0.7,
                    z + 0.15 + r.nextDouble() * 0.7, wet ? 0.35D : 1.0D, wet ? 0.75D : 0.55D, wet ? 1.0D : 0.2D);
            }
            // One in 4 firing ticks in phase 2, so about one crit in 8 display ticks.
            if (phase == 2 && r.nextInt(4) == 0)
                world.func_72869_a("crit", x + 0.5, y + 0.6, z + 0.5,
                    (r.nextDouble() - 0.5D) * 0.3D, 0.2D, (r.nextDouble() - 0.5D) * 0.3D);
        }
    }

    /**
     * These are nextInt bounds and must stay above zero.
     */
    private static final int STORM_ONE_IN = 2, WARN_ONE_IN = 6, MOSS_ONE_IN = 12;

//-- icons (assets/.../substrate_<name>.png) -----------------------------------

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister register)
    {
        // Index equals meta, so the name table order fixes which icon each species shows.
        icons = new IIcon[SubstrateWildBlocksSC.FLORA_NAMES.length];
        for (int m = 0; m < icons.length; m++)
            icons[m] = register.func_94245_a("siliconage:substrate_" + SubstrateWildBlocksSC.FLORA_NAMES[m]);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_149691_a(int side, int meta)
    {
        // Returns null until icons are registered; an out-of-range meta gets icon 0.
        return icons == null ? null : icons[meta >= 0 && meta < icons.length ? meta : 0];
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149666_a(Item item, CreativeTabs tab, List list)
    {
        // One creative entry per species, in name-table order.
        for (int m = 0; m < SubstrateWildBlocksSC.FLORA_NAMES.length; m++)
            list.add(new ItemStack(item, 1, m));
    }
}

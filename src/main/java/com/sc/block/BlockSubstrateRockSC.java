package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.init.ModItems;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The substrate's terrain rock. Ten variants in one block (damage = variant):
 * plain crust, four oxide colours, copper trace, the glowing trace node, a
 * turf-topped crust, settlement brick and monocrystal.
 */
public class BlockSubstrateRockSC extends Block
{
    @SideOnly(Side.CLIENT)
    private IIcon[] icons;
    @SideOnly(Side.CLIENT)
    private IIcon turfTop;
    @SideOnly(Side.CLIENT)
    private IIcon turfSide;

    /** Light level of the trace node variant (meta 6). */
    public static final int NODE_LIGHT = 6;

    /** Copper trace / trace node drop up to this many crushed copper before fortune. */
    public static final int TRACE_DROP_MAX = 2;

    /** Monocrystal (meta 9): pickaxe level, silicon drop cap before fortune, hardness. */
    public static final int MONO_HARVEST = 2;
    public static final int MONO_DROP_MAX = 3;
    public static final float MONO_HARDNESS = 3.0F;

//-- mechanics ----------------------------------------------------------------

    public BlockSubstrateRockSC()
    {
        super(Material.field_151576_e);
        func_149663_c("siliconage.substrateRock");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(2.0F);
        // Blast resistance is set separately from the 2.0 hardness.
        func_149752_b(10.0F);
        func_149672_a(field_149769_e);
        setHarvestLevel("pickaxe", 1);      // most variants: stone pick
        setHarvestLevel("pickaxe", 2, 9);   // monocrystal needs level 2
    }

    /** Monocrystal is harder than the other variants. */
    @Override
    public float func_149712_f(World world, int x, int y, int z)
    {
        // Checks that this block is at the position before reading its meta. Any other variant
        // keeps the base hardness of 2.0.
        return world.func_147439_a(x, y, z) == this && world.func_72805_g(x, y, z) == 9
            ? MONO_HARDNESS : super.func_149712_f(world, x, y, z);
    }

//-- rendering ----------------------------------------------------------------

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister register)
    {
        // index == damage; 7 is turf (own top/side icons), 8 settlement brick, 9 monocrystal
        String[] t = {"crystallite", "oxide_violet", "oxide_blue", "oxide_gold",
            "oxide_green", "copper_trace", "trace_node", "crystallite", "settlement_brick",
            "monocrystal"};
        // The ten names must match the 0–9 range used by the drop damage and the creative list.
        icons = new IIcon[t.length];
        for (int m = 0; m < icons.length; m++)
            icons[m] = register.func_94245_a("siliconage:substrate_" + t[m]);
        turfTop = register.func_94245_a("siliconage:substrate_turf_top");
        turfSide = register.func_94245_a("siliconage:substrate_turf_side");
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_149691_a(int side, int meta)
    {
        if (icons == null) return null;
        // Turf uses its own top on side 1 and plain crust on the bottom (side 0); all four sides
        // show the turf side.
        if (meta == 7)
            return side == 1 ? turfTop : (side == 0 ? icons[0] : turfSide);
        return icons[meta >= 0 && meta < icons.length ? meta : 0];
    }

    @Override
    public void func_149666_a(Item item, CreativeTabs tab, List list)
    {
        // The bound 10 must follow the icon table's length.
        for (int m = 0; m < 10; m++) if (m != 8) list.add(new ItemStack(item, 1, m));  // 8 not in the tab
    }

//-- drops --------------------------------------------------------------------

    @Override
    public int func_149692_a(int meta)
    {
        // Metas outside 0–9 drop as plain crust.
        return meta >= 0 && meta < 10 ? meta : 0;
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune)
    {
        ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
        if (meta == 5 || meta == 6)   // copper trace / trace node: crushed copper ore
        {
            ItemStack copper = ModItems.crushedOre.stackOf(com.sc.util.Material.COPPER);
            // If no copper stack is available, nothing drops at all, not even the rock.
            if (copper != null)
            {
                // 1 + nextInt(2) gives 1–2. Fortune 3 adds 0–3, so the drop is 1–5.
                copper.field_77994_a = 1 + world.field_73012_v.nextInt(TRACE_DROP_MAX)
                        + (fortune > 0 ? world.field_73012_v.nextInt(fortune + 1) : 0);
                drops.add(copper);
            }
            return drops;
        }
        if (meta == 9)   // monocrystal: metallurgical silicon
        {
            // With the silicon item absent, monocrystal drops nothing.
            ItemStack si = ModItems.siliconMaterial == null ? null
                : ModItems.siliconMaterial.stackOf(SiliconMaterial.METALLURGICAL_SI);
            if (si != null)
            {
                // 1 + nextInt(3) gives 1–3. Fortune 2 adds 0–2, so the drop is at most 5.
                si.field_77994_a = 1 + world.field_73012_v.nextInt(MONO_DROP_MAX)
                        + (fortune > 0 ? world.field_73012_v.nextInt(fortune + 1) : 0);
                drops.add(si);
            }
            return drops;
        }
        // Turf drops plain crust; every other variant drops itself, settlement brick included.
        drops.add(new ItemStack(this, 1, meta == 7 ? 0 : func_149692_a(meta)));
        return drops;
    }

    /** Silk touch yields the block itself. */
    protected boolean func_149700_E()
    {
        return true;
    }

//-- ore generation -------------------------------------------------------------

    /** Ore generation may only replace plain crust (meta 0). */
    @Override
    public boolean isReplaceableOreGen(World world, int x, int y, int z, Block target)
    {
        // Needs both this block as the target and meta 0, so no other variant is replaced.
        return target == this && world.func_72805_g(x, y, z) == 0;   // crust only
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z)
    {
        Block b = world.func_147439_a(x, y, z);
        // The position may hold another block, so its own light is returned instead.
        if (b != this) return b.getLightValue(world, x, y, z);   // another block: its own light
        return world.func_72805_g(x, y, z) == 6 ? NODE_LIGHT : 0;   // trace node only
    }
}

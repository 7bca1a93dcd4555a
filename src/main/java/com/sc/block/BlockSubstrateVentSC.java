/*
 * Defines the substrate vent block, whose metadata picks both its tile entity and its ambient
 * effect. Placing a valid species meta creates a tile entity: the arc crack class for meta 1 and
 * the plain vent class for every other meta. Both neighbour callbacks look that tile up and
 * forward to neighbourChanged only when it is an arc crack. On the client, random display ticks
 * spawn species-specific particles above the top face. Icons are looked up by the same meta, and
 * out-of-range values fall back to index 0.
 */
package com.sc.block;

import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.tileentity.TileEntityArcCrackSC;
import com.sc.tileentity.TileEntitySubstrateVentSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Unbreakable substrate vents (damage = species, see
 * {@link SubstrateWildBlocksSC#VENT_NAMES}). Every species carries a tile
 * entity; meta 1 is the arc crack ({@link TileEntityArcCrackSC}), which is
 * told about neighbour changes. No drops, no creative tab, and only
 * client-side ambient particles.
 */
public class BlockSubstrateVentSC extends Block
{
    /**
     * Client icon table indexed by metadata and sized to VENT_NAMES in func_149651_a; it stays
     * null until that runs, which func_149691_a checks.
     */
    private IIcon[] icons;

    public BlockSubstrateVentSC()
    {
        super(Material.field_151576_e);
        func_149722_s();
        func_149752_b(6000000.0F);
        func_149672_a(field_149769_e);
        func_149663_c("siliconage.wild");    // no creative tab
    }

//-- block behaviour ------------------------------------------------------------

    @Override
    public boolean hasTileEntity(int meta)
    {
        // Metas outside the VENT_NAMES range get no tile entity, so the instanceof checks in the
        // neighbour callbacks find nothing to notify there.
        return meta >= 0 && meta < SubstrateWildBlocksSC.VENT_NAMES.length;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta)
    {
        // Only meta 1 gets the arc crack tile; every other meta gets the plain vent tile.
        return meta == 1 ? new TileEntityArcCrackSC() : new TileEntitySubstrateVentSC();
    }

    @Override
    public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z, Entity entity)
    {
        return false;
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune)
    {
        // A fresh empty list is built on each call, so nothing added to one result can leak into
        // another.
        return new ArrayList<ItemStack>();
    }

    @Override
    public void func_149695_a(World world, int x, int y, int z, Block neighbor)
    {
        // This block-update path runs on the server only; onNeighborChange below has no such check
        // and forwards on whichever side calls it.
        if (world.field_72995_K) return;

        TileEntity te = world.func_147438_o(x, y, z);
        // The instanceof test also filters out a missing tile and the plain vent tile, so only arc
        // cracks react.
        if (te instanceof TileEntityArcCrackSC) ((TileEntityArcCrackSC) te).neighbourChanged();
    }

    @Override
    public void onNeighborChange(IBlockAccess world, int x, int y, int z, int tileX, int tileY, int tileZ)
    {
        TileEntity te = world.func_147438_o(x, y, z);
        if (te instanceof TileEntityArcCrackSC) ((TileEntityArcCrackSC) te).neighbourChanged();
    }

//-- ambient particle motes -----------------------------------------------------

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149734_b(World world, int x, int y, int z, Random r)
    {
        // only emit when the block above is open
        if (!world.func_147437_c(x, y + 1, z)) return;
        // cy sits 0.02 above the top face so particles start just clear of the block.
        double cx = x + 0.5D, cy = (y + 1.02D), cz = z + 0.5D;   // vent-top surface
        switch (world.func_72805_g(x, y, z))
        {
            case 0:     // rising clouds + the odd fizz
                // Three particles per call: index 0 is a cloud and indices 1 and 2 are explode
                // particles, each within 0.2 of the centre horizontally and with an upward speed
                // of 0.06 to 0.11.
                for (int i = 0; i < 3; i++)
                    world.func_72869_a(i == 0 ? "cloud" : "explode",
                        cx + (r.nextDouble() - 0.5D) * 0.4D, cy, cz + (r.nextDouble() - 0.5D) * 0.4D,
                        0.0D, 0.06D + r.nextDouble() * 0.05D, 0.0D);
                // On a 1 in 8 chance, a quiet fizz plays at volume 0.15 and pitch 0.6 to 0.8.
                if (r.nextInt(8) == 0)
                    world.func_72980_b(cx, cy, cz, "random.fizz", 0.15F, 0.6F + r.nextFloat() * 0.2F, false);
                break;
            case 1:     // arc crack: cool-blue sparks
                // Two sparks land anywhere over the full top face, unlike case 0, which clusters
                // near the centre; the three fixed doubles give every spark the same tint.
                for (int i = 0; i < 2; i++)
                    world.func_72869_a("reddust", x + r.nextDouble(), cy, z + r.nextDouble(),
                        0.45D, 0.8D, 1.0D);
                // A magicCrit appears on about one call in three, drifting up at 0.1.
                if (r.nextInt(3) == 0)
                    world.func_72869_a("magicCrit", x + r.nextDouble(), cy, z + r.nextDouble(),
                        0.0D, 0.1D, 0.0D);
                break;
            case 2:     // drifting violet motes
                // A single mote per call, within 0.3 of the centre and up to 0.3 above the
                // surface.
                world.func_72869_a("witchMagic", cx + (r.nextDouble() - 0.5D) * 0.6D, cy + r.nextDouble() * 0.3D,
                    cz + (r.nextDouble() - 0.5D) * 0.6D, 0.0D, 0.05D, 0.0D);
                break;
            case 3:     // green sparks around the block
                // Half the calls emit one spark from 0.1 to 0.9 across and 0.2 to 1.0 up, inside
                // the block volume rather than at cy, though the open-air check above still gates
                // it.
                if (r.nextInt(2) == 0)
                    world.func_72869_a("reddust", x + 0.1D + r.nextDouble() * 0.8D,
                        y + 0.2D + r.nextDouble() * 0.8D, z + 0.1D + r.nextDouble() * 0.8D,
                        0.45D, 1.0D, 0.25D);
                break;
            // Metas above 3 emit nothing.
            default:
                break;
        }
    }

//-- icons (assets/.../substrate_<name>.png) -------------------------------------

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister register)
    {
        icons = new IIcon[SubstrateWildBlocksSC.VENT_NAMES.length];
        for (int m = 0; m < icons.length; m++)
            icons[m] = register.func_94245_a("siliconage:substrate_" + SubstrateWildBlocksSC.VENT_NAMES[m]);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_149691_a(int side, int meta)
    {
        // Out-of-range metas fall back to the icon at index 0.
        return icons == null ? null : icons[meta >= 0 && meta < icons.length ? meta : 0];
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149666_a(Item item, CreativeTabs tab, List list)
    {
        // One stack per named species; unlike the flora block, no tab is set in the constructor.
        for (int m = 0; m < SubstrateWildBlocksSC.VENT_NAMES.length; m++)
            list.add(new ItemStack(item, 1, m));
    }
}

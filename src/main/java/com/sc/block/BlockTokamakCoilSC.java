/*
 * Coil casing block that delegates its two player interactions: break speed goes through
 * PickaxeOnlySC with the breaking player, and right-clicks go to
 * TileEntityGeneratorSC.openFromBuild.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityGeneratorSC;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/**
 * Tokamak coil casing: mined with a pickaxe only; right-clicking it opens the
 * generator it is built into.
 */
public class BlockTokamakCoilSC extends Block
{
    public BlockTokamakCoilSC()
    {
        super(Material.field_151573_f);
        func_149663_c("siliconage.tokamakCoil");
        func_149658_d("siliconage:tokamakCoil");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(4.0F);
        func_149752_b(12.0F);
        func_149672_a(field_149777_j);
        setHarvestLevel("pickaxe", 1);
    }

    @Override
    public float func_149737_a(EntityPlayer player, World world, int x, int y, int z)
    {
        // The vanilla per-player break speed is computed first and then passed, together with the
        // player, to PickaxeOnlySC.hardness, which decides the final value.
        return PickaxeOnlySC.hardness(super.func_149737_a(player, world, x, y, z), player);
    }

    @Override
    public boolean func_149727_a(World w, int x, int y, int z, EntityPlayer p, int side, float hx, float hy, float hz)
    {
        // openFromBuild's result is returned unchanged, so it alone decides whether the click
        // counts as handled.
        return TileEntityGeneratorSC.openFromBuild(w, x, y, z, p);
    }
}

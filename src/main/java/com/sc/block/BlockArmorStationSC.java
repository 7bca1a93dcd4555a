/*
 * Defines the Armour Station block: every meta has an armour station tile, and a right-click is
 * handed whole to TrophyRestoreSC, whose return value decides whether the click is consumed.
 */
package com.sc.block;

import com.sc.mob.TrophyRestoreSC;
import com.sc.tileentity.TileEntityArmorStationSC;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** The Armour Station: clicking it with a trophy prices, then restores the trophy. */
public class BlockArmorStationSC extends BlockMetaSC {

    public BlockArmorStationSC() { this("armorStation"); }

    /**
     * The name constructor lets a subclass reuse the station's behaviour under another block name.
     */
    protected BlockArmorStationSC(String name) { super(Material.field_151573_f, name); }

    @Override protected TileEntity tile(int meta) { return new TileEntityArmorStationSC(); }

    @Override
    public boolean func_149727_a(World w, int x, int y, int z, EntityPlayer p, int side, float hx, float hy, float hz) {
        return TrophyRestoreSC.onStationClick(w, x, y, z, p);
    }
}

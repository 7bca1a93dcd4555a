package com.sc.block;

import net.minecraft.block.material.Material;

/** Energy storage blocks, meta = tier ordinal (LV, MV, HV). */
public class BlockEnergyStorageSC extends BlockMetaSC {

    /**
     * Meta 0, 1 and 2 follow the names lv, mv and hv in that order.
     */
    public BlockEnergyStorageSC() { super(Material.field_151573_f, "energyStorageSC", "lv", "mv", "hv"); }
}

package com.sc.block;

import net.minecraft.block.material.Material;

/** Charge pads, meta = tier ordinal (LV, MV, HV). */
public class BlockChargePadSC extends BlockMetaSC {

    public BlockChargePadSC() { super(Material.field_151573_f, "chargePadSC", "lv", "mv", "hv"); }
}

package com.sc.block;

import net.minecraft.block.material.Material;

/** The gravity coil, a build block of the Singular station. */
public class BlockGravityCoilSC extends BlockMetaSC {

    public BlockGravityCoilSC() { super(Material.field_151573_f, "gravityCoil"); }
}

/*
 * A block built on BlockMetaSC and registered as "shower", with nothing beyond its superclass.
 */
package com.sc.block;

import net.minecraft.block.material.Material;

/** The decontamination shower block. */
public class BlockShowerSC extends BlockMetaSC {

    public BlockShowerSC() { super(Material.field_151573_f, "shower"); }
}

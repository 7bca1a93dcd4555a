/*
 * Two metas whose static helpers map a meta to the pair of tiers it joins, by Tier ordinal.
 */
package com.sc.block;

import com.sc.energy.Tier;

import net.minecraft.block.material.Material;

/** Transformers between neighbouring tiers: meta 0 LV-MV, meta 1 MV-HV. */
public class BlockTransformerSC extends BlockMetaSC {

    public BlockTransformerSC() { super(Material.field_151573_f, "transformerSC", "lv", "mv"); }

    /**
     * Meta 1 gives tier index 1, and any other meta falls back to index 0.
     */
    public static Tier lowTierFor(int meta) { return Tier.values()[meta == 1 ? 1 : 0]; }

    /**
     * Meta 1 gives tier index 2, and any other meta gives index 1.
     */
    public static Tier highTierFor(int meta) { return Tier.values()[meta == 1 ? 2 : 1]; }
}

package com.sc.block;

import com.sc.util.OreEntry;

import net.minecraft.block.material.Material;

/** The Overworld ores, meta = {@link OreEntry#meta()}; the pick level follows the ore's tool. */
public class BlockOreSC extends BlockMetaSC {

    public BlockOreSC() {
        super(Material.field_151576_e, "oreSC", names());
        for (OreEntry o : OreEntry.values()) setHarvestLevel("pickaxe", o.tool.ordinal() + 1, o.meta());
    }

    private static String[] names() {
        String[] n = new String[OreEntry.values().length];
        for (int m = 0; m < n.length; m++) n[m] = OreEntry.byMeta(m).oreName;
        return n;
    }
}

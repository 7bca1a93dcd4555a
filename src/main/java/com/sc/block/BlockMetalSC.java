package com.sc.block;

import com.sc.init.ModBlocks;
import com.sc.util.Material;

import java.util.Locale;

import net.minecraft.item.ItemStack;

/** Storage blocks of the metals, meta = {@link Material} ordinal. */
public class BlockMetalSC extends BlockMetaSC {

    public BlockMetalSC() {
        super(net.minecraft.block.material.Material.field_151573_f, "metalBlock", names());
    }

    private static String[] names() {
        String[] n = new String[Material.values().length];
        for (Material m : Material.values()) n[m.ordinal()] = m.name().toLowerCase(Locale.ROOT);
        return n;
    }

    /** A stack of the metal's block, or null before registration. */
    public static ItemStack stackOf(Material m, int count) {
        return stackOf(ModBlocks.metalBlock, m.ordinal(), count);
    }
}

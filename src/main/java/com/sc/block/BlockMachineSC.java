/*
 * Maps MachineType values onto casing blocks in groups of sixteen, meta m of a block standing for
 * type typeOffset + m. The static helpers go the other way, from a type to its block, its meta and
 * an item stack.
 */
package com.sc.block;

import com.sc.init.ModBlocks;
import com.sc.machine.MachineType;

import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.ItemStack;

/** Machine casings: the types from {@code typeOffset} on, up to 16 a block (meta = ordinal - offset). */
public class BlockMachineSC extends BlockMetaSC {

    private final int typeOffset;

    public BlockMachineSC(int typeOffset) {
        super(Material.field_151573_f, typeOffset == 0 ? "machineSC" : "machineSC2", names(typeOffset));
        this.typeOffset = typeOffset;
    }

    private static String[] names(int from) {
        MachineType[] all = MachineType.values();
        String[] n = new String[Math.max(1, Math.min(16, all.length - from))];
        for (int m = 0; m < n.length; m++) n[m] = from + m < all.length ? all[from + m].name().toLowerCase(Locale.ROOT) : "none";
        return n;
    }

    public int getTypeOffset() { return typeOffset; }

    /** The block that holds a machine type. */
    public static Block blockFor(MachineType t) {
        // Types with ordinals below 16 live in machineSC, all others in machineSC2.
        return t.ordinal() < 16 ? ModBlocks.machineSC : ModBlocks.machineSC2;
    }

    /**
     * Example: ordinal 18 gives meta 18 & 15 = 2, in machineSC2.
     */
    public static int metaFor(MachineType t) { return t.ordinal() & 15; }

    public static ItemStack stackOf(MachineType t, int count) {
        // Null while the block is not yet registered.
        return stackOf(blockFor(t), metaFor(t), count);
    }
}

/*
 * Maps GeneratorType values onto block metas in groups of up to sixteen from typeOffset on; meta m
 * stands for type typeOffset + m and creates a generator tile of that type.
 */
package com.sc.block;

import com.sc.energy.GeneratorType;
import com.sc.tileentity.TileEntityGeneratorSC;

import java.util.Locale;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;

/** Generators: the types from {@code typeOffset} on, up to 16 a block, each with its generator tile. */
public class BlockGeneratorSC extends BlockMetaSC {

    private final int typeOffset;

    public BlockGeneratorSC(int typeOffset) {
        super(Material.field_151573_f, typeOffset == 0 ? "generatorSC" : "generatorSC2", names(typeOffset));
        this.typeOffset = typeOffset;
    }

    private static String[] names(int from) {
        GeneratorType[] all = GeneratorType.values();
        // Example: with 20 types, offset 0 gives 16 names and offset 16 gives 4. Past the last
        // type the array still gets one entry, named none.
        String[] n = new String[Math.max(1, Math.min(16, all.length - from))];
        for (int m = 0; m < n.length; m++) n[m] = from + m < all.length ? all[from + m].name().toLowerCase(Locale.ROOT) : "none";
        return n;
    }

    public int getTypeOffset() { return typeOffset; }

    @Override
    protected TileEntity tile(int meta) {
        GeneratorType[] all = GeneratorType.values();
        // A meta past the last type gets no tile.
        return typeOffset + meta < all.length ? new TileEntityGeneratorSC(all[typeOffset + meta]) : null;
    }
}

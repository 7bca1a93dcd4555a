/*
 * Makes one block per conduit kind, named after the kind in lower case plus SC. Pipe blocks get
 * one meta per PipeType, other kinds a single meta, and every meta creates a bundle tile that
 * knows the block's kind.
 */
package com.sc.block;

import com.sc.conduit.ConduitKind;
import com.sc.tileentity.TileEntityConduitBundleSC;
import com.sc.util.PipeType;

import java.util.Locale;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;

/** A conduit block of one kind; it holds a conduit bundle tile (pipes: meta = {@link PipeType}). */
public class BlockConduitSC extends BlockMetaSC {

    private final ConduitKind kind;

    public BlockConduitSC(ConduitKind kind) {
        super(Material.field_151573_f, kind.name().toLowerCase(Locale.ROOT) + "SC", names(kind));
        this.kind = kind;
        func_149711_c(1.0F);
    }

    private static String[] names(ConduitKind kind) {
        // Non-pipe kinds have a single meta, so BlockMetaSC takes the block name for the icon.
        if (kind != ConduitKind.PIPE) return new String[] { kind.name().toLowerCase(Locale.ROOT) };
        String[] n = new String[PipeType.values().length];
        // Meta i is named after the PipeType with ordinal i, so a pipe's meta is its type's
        // ordinal.
        for (PipeType t : PipeType.values()) n[t.ordinal()] = t.name().toLowerCase(Locale.ROOT);
        return n;
    }

    public ConduitKind kind() { return kind; }

    @Override protected TileEntity tile(int meta) { return new TileEntityConduitBundleSC(kind); }
}

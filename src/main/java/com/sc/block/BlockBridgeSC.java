package com.sc.block;

import com.sc.init.ModBlocks;
import com.sc.tileentity.TileEntityBridgeCapacitorSC;

import net.minecraft.block.material.Material;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;

/** The bridge's parts, one block with metas; the capacitor (meta 5) stores charge, meta 10 is the anchor. */
public class BlockBridgeSC extends BlockMetaSC {

    public static final int CAPACITOR = 5, PORTAL_SHIELD = 8, ANCHOR = 10;

    public BlockBridgeSC() {
        super(Material.field_151573_f, "bridge", "controller", "frame", "coil", "emitter", "focuser", "capacitor",
            "stabiliser", "receiver", "portalShield", "linkPort", "anchor");
        func_149711_c(5.0F);
    }

    @Override
    protected TileEntity tile(int meta) {
        return meta == CAPACITOR ? new TileEntityBridgeCapacitorSC() : null;
    }

    /** A stack of a bridge part, or null before registration. */
    public static ItemStack stack(int meta, int count) {
        return stackOf(ModBlocks.bridge, meta, count);
    }
}

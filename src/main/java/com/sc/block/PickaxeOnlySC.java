package com.sc.block;

import com.sc.manual.Lang;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;

/** Blocks that only a pickaxe breaks at a useful speed. */
public final class PickaxeOnlySC {

    /** Without a pickaxe the block breaks this many times slower. */
    public static final float PENALTY = 10.0F;

    private PickaxeOnlySC() {}

    /** The player's relative break speed: unchanged with a pickaxe in hand, else cut by {@link #PENALTY}. */
    public static float hardness(float base, EntityPlayer p) {
        ItemStack s = p == null ? null : p.func_71045_bC();
        boolean pick = s != null && s.func_77973_b().getHarvestLevel(s, "pickaxe") >= 0;
        return pick ? base : base / PENALTY;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void tooltip(List list) {
        list.add(EnumChatFormatting.GRAY + Lang.tr("sc.tooltip.pickaxeOnly"));
    }
}

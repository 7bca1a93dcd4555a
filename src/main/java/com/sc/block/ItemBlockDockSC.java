/*
 * Maps each dock item's meta value to a per-variant name and tooltip, both looked up through
 * BlockDockSC.nameOf. The name suffix and the tooltip key share that one lookup, so a new variant
 * needs a BlockDockSC.NAMES entry plus matching lang keys.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/**
 * Companion item for BlockDockSC — multi-variant ItemBlock. Each meta
 * gets its own unlocalized name + tooltip key.
 */
public class ItemBlockDockSC extends ItemBlock {

    public ItemBlockDockSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int damage) {
        // Negative and too-large values fall back to 0; for example, damage 7 with a three-entry
        // NAMES array returns 0.
        if (damage < 0 || damage >= BlockDockSC.NAMES.length) return 0;
        return damage;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "." + BlockDockSC.nameOf(stack.func_77960_j());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player,
                             List list, boolean advanced) {
        int meta = stack.func_77960_j();
        String name = BlockDockSC.nameOf(meta);
        // This base key is used for the summary line, and the .details and .howto suffixes extend
        // it for the extra lines.
        String key = "sc.tooltip.dock." + name;
        list.add("\u00a77" + Lang.tr(key));
        TooltipSC.more(list, Lang.tr(key + ".details"), Lang.tr(key + ".howto"));
    }
}

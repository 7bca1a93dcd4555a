/*
 * Gives the one-variant embassy ring item a fixed tooltip: a grey summary line, then details and
 * how-to text handed to TooltipSC.more.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** Item handler for the embassy ring block — one variant only. */
public class ItemBlockEmbassyRingSC extends ItemBlock {

    public ItemBlockEmbassyRingSC(Block block) {
        super(block);
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player,
                             List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.tooltip.embassyRing"));
        TooltipSC.more(list, Lang.tr("sc.tooltip.embassyRing.details"),
                             Lang.tr("sc.tooltip.embassyRing.howto"));
    }
}

/*
 * Item for the tokamak coil block. Its text is a gray summary line, then whatever lines
 * PickaxeOnlySC.tooltip appends, then a how-to string passed to TooltipSC.more with null in place
 * of a details string.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;

public class ItemBlockTokamakCoilSC extends ItemBlock {

    public ItemBlockTokamakCoilSC(Block block) {
        super(block);
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add(EnumChatFormatting.GRAY + Lang.tr("sc.tokamakCoil.tooltip"));
        PickaxeOnlySC.tooltip(list);
        TooltipSC.more(list, null, Lang.tr("sc.tokamakCoil.tooltip.howto"));
    }
}

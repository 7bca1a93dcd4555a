/*
 * Item for the second showcase block. func_77647_b clamps the damage value into the range of
 * BlockShowcase2SC.NAMES, and func_77667_c appends that block's name for the damage value to the
 * base key. func_77624_a chooses between two how-to texts by damage value.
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

/** Second showcase item; reads the variant from metadata. */
public class ItemBlockShowcase2SC extends ItemBlock {

    public ItemBlockShowcase2SC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        // Any value below 0, or at least NAMES.length, maps to 0, the first variant.
        return meta >= 0 && meta < BlockShowcase2SC.NAMES.length ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "."
                + BlockShowcase2SC.nameOf(stack.func_77960_j());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add(EnumChatFormatting.GRAY + Lang.tr("sc.tooltip.showcase"));
        // Metadata 7 and above are the embassy variants.
        boolean embassy = stack.func_77960_j() >= 7;
        TooltipSC.more(list,
                Lang.tr("sc.tooltip.showcase.details"),
                Lang.tr(embassy
                        ? "sc.tooltip.showcase.embassy.howto"
                        : "sc.tooltip.showcase.howto"));
    }
}

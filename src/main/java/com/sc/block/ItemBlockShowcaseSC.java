/*
 * Item for the showcase block. Damage values are clamped into the range of BlockShowcaseSC.NAMES,
 * and the unlocalized key is the base key plus a dot and that block's name for the damage value.
 * The text list gets one summary, one details and one fixed how-to string.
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

/** Showcase-block item; reads the variant from metadata. */
public class ItemBlockShowcaseSC extends ItemBlock {

    public ItemBlockShowcaseSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        // Negative or too-large values fall back to 0.
        return meta >= 0 && meta < BlockShowcaseSC.NAMES.length ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "."
                + BlockShowcaseSC.nameOf(stack.func_77960_j());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add(EnumChatFormatting.GRAY + Lang.tr("sc.tooltip.showcase"));
        TooltipSC.more(list,
                Lang.tr("sc.tooltip.showcase.details"),
                Lang.tr("sc.tooltip.showcase.howto"));
    }
}

/*
 * Item for the settlement decor blocks. It maps a stack's damage value to a variant name for its
 * unlocalized key and adds a fixed set of text lines. The constructor, func_77647_b and
 * func_77667_c all branch on whether the wrapped block is BlockSettlementDecorSC.Glass, and the
 * Glass case ignores the damage value entirely.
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

/** Settlement-decor item; reads the variant from metadata. The glass
 *  variant is single-metadata, so its unlocalized name is the plain block's. */
public class ItemBlockSettlementDecorSC extends ItemBlock {

    public ItemBlockSettlementDecorSC(Block block) {
        super(block);
        // Passes false only for the Glass block, so the same item class serves both the
        // multi-variant decor blocks and the single-variant one.
        func_77627_a(!(block instanceof BlockSettlementDecorSC.Glass));
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        if (this.field_150939_a instanceof BlockSettlementDecorSC.Glass) return 0;
        // Out-of-range values, including negatives, fall back to variant 0, so a damage of
        // NAMES.length or more maps to the first variant.
        return meta >= 0 && meta < BlockSettlementDecorSC.NAMES.length ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        if (this.field_150939_a instanceof BlockSettlementDecorSC.Glass)
            return super.func_77658_a();
        return super.func_77658_a() + "."
                + BlockSettlementDecorSC.nameOf(stack.func_77960_j());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add(EnumChatFormatting.GRAY + Lang.tr("sc.tooltip.settlementDecor"));
        TooltipSC.more(list,
                Lang.tr("sc.tooltip.settlementDecor.details"),
                Lang.tr("sc.tooltip.settlementDecor.howto"));
    }
}

/*
 * Item for transformer blocks; the damage value selects a pair of tiers through
 * BlockTransformerSC.lowTierFor and highTierFor. The unlocalized key ends in the lower-case low
 * tier name. The text list shows both tiers with their voltages and adds an extra line when the
 * stack's tag has StepUp set.
 */
package com.sc.block;

import com.sc.energy.Tier;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;
import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

public class ItemBlockTransformerSC extends ItemBlock {

    public ItemBlockTransformerSC(Block block) {
        super(block);
        this.func_77627_a(true);
    }

    @Override
    public int func_77647_b(int meta) {
        // Unlike the other variant items, the value is passed through with no range check.
        return meta;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "."
                + BlockTransformerSC.lowTierFor(stack.func_77960_j()).name().toLowerCase(Locale.ROOT);
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        Tier low = BlockTransformerSC.lowTierFor(stack.func_77960_j());
        Tier high = BlockTransformerSC.highTierFor(stack.func_77960_j());
        list.add(Lang.tr("sc.transformer.tooltip.faces",
                high.name(), Integer.valueOf(high.getVoltage()),
                low.name(), Integer.valueOf(low.getVoltage())));
        if (stack.func_77942_o()
                && stack.func_77978_p().func_74767_n("StepUp"))
            list.add(Lang.tr("sc.transformer.tooltip.stepup"));
        TooltipSC.more(list, null, Lang.tr("sc.transformer.tooltip.use"));
    }
}

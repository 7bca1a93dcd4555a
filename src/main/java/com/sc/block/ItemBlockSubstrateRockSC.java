/*
 * Item for substrate rock blocks. Each stack is named by SubstrateBlocksSC.rockName of its damage
 * value, and all of its text keys are built with that same name as their middle part.
 */
package com.sc.block;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;

/** Substrate-rock items; reads the rock variant from metadata. */
public class ItemBlockSubstrateRockSC extends ItemBlock {

    public ItemBlockSubstrateRockSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        // Only values 0 to 9 are kept; any other value maps to 0.
        return meta >= 0 && meta < 10 ? meta : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "."
                + SubstrateBlocksSC.rockName(stack.func_77960_j());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        String key = "sc.tooltip.substrateRock."
                + SubstrateBlocksSC.rockName(stack.func_77960_j());
        list.add(EnumChatFormatting.GRAY + Lang.tr(key));
        // The clamped value decides this branch, so only variant 9 has its how-to filled with the
        // numbers 1 and 3; every other variant's how-to is read without arguments.
        String howto = func_77647_b(stack.func_77960_j()) == 9
                ? Lang.tr(key + ".howto",
                        1,
                        3)
                : Lang.tr(key + ".howto");
        TooltipSC.more(list, Lang.tr(key + ".details"), howto);
    }
}

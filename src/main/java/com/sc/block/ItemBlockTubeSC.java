/*
 * Conduit item for tubes. It reports ConduitKind.TUBE through kind() to the ItemBlockConduitSC
 * base and replaces the base's text with a gray summary line, followed by details and how-to
 * strings from the sc.tube keys.
 */
package com.sc.block;

import com.sc.conduit.ConduitKind;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;

public class ItemBlockTubeSC extends ItemBlockConduitSC {

    public ItemBlockTubeSC(Block b) {
        super(b);
    }

    @Override protected ConduitKind kind() { return ConduitKind.TUBE; }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add(EnumChatFormatting.GRAY + Lang.tr("sc.tube.tooltip"));
        TooltipSC.more(list,
                Lang.tr("sc.tube.tooltip.details"),
                Lang.tr("sc.tube.tooltip.howto"));
    }
}

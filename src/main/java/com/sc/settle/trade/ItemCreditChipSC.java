/*
 * Configures the credit chip item in its constructor and, on the client only, builds its tooltip
 * from translated lines.
 */
package com.sc.settle.trade;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class ItemCreditChipSC extends Item
{
	public ItemCreditChipSC()
	{
		func_77625_d(64);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.creditChip");
		func_111206_d("siliconage:creditChip");
	}

	@cpw.mods.fml.relauncher.SideOnly(cpw.mods.fml.relauncher.Side.CLIENT)
	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced)
	{
		// The summary line is wrapped in grey, and the details and how-to lines receive 8 and 64
		// as format arguments.
		TooltipSC.wrap(list, Lang.tr("sc.tooltip.creditChip"), "§7");
		TooltipSC.more(list, Lang.tr("sc.tooltip.creditChip.details", Integer.valueOf(8)),
				Lang.tr("sc.tooltip.creditChip.howto", Integer.valueOf(64)));
	}
}

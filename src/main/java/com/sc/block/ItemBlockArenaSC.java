/*
 * Item form of the arena blocks: the stack damage is carried straight into placement metadata, and
 * it selects, through ArenaBlocksSC.nameOf, both the translation key and the tooltip keys.
 */
package com.sc.block;

import com.sc.arena.ArenaBlocksSC;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/**
 * ItemBlock for the arena blocks: one name per damage value and a tooltip
 * from "sc.tooltip.arena.<name>" plus its ".details" and ".howto" lines.
 */
public class ItemBlockArenaSC extends ItemBlock
{
    public ItemBlockArenaSC(Block block)
    {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta)
    {
        // Damage passes through unchanged as the placed block's metadata, so a stack with damage 3
        // places meta 3.
        return meta;
    }

    @Override
    public String func_77667_c(ItemStack stack)
    {
        // Appends "." plus the nameOf result to the base name, giving each damage value its own
        // translation key.
        return super.func_77658_a() + "."
            + ArenaBlocksSC.nameOf(stack.func_77960_j());
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced)
    {
        // Built from the same nameOf result as the item name, so name and tooltip stay paired per
        // damage value.
        String k = "sc.tooltip.arena." + ArenaBlocksSC.nameOf(stack.func_77960_j());
        TooltipSC.wrap(list, Lang.tr(k), "\u00A77");
        // The details and howto lines are keyed off the same base and handed to TooltipSC.more.
        TooltipSC.more(list, Lang.tr(k + ".details"), Lang.tr(k + ".howto"));
    }
}

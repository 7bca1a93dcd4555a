/*
 * Names and describes the ruin block's item variants. Metas are clamped into BlockRuinSC.NAMES,
 * the name picks the lang keys, and the how-to line is formatted with a per-meta chance from
 * chance(). The tooltip uses the clamped meta, so an out-of-range stack shows meta 0's text and
 * chance.
 */
package com.sc.block;

import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/**
 * Companion item for {@link BlockRuinSC}.
 * Mirrors {@link ItemBlockDockSC}: per-meta unlocalized name + a per-meta
 * tooltip.
 */
public class ItemBlockRuinSC extends ItemBlock {

    public ItemBlockRuinSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int damage) {
        if (damage < 0 || damage >= BlockRuinSC.NAMES.length) return 0;
        return damage;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "." + BlockRuinSC.nameOf(stack.func_77960_j());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player,
                             List list, boolean advanced) {
        // Clamping first keeps name and chance in step; for example, meta 12 becomes 0, which
        // gives NAMES[0]'s keys and the default chance of 30.
        int meta = func_77647_b(stack.func_77960_j());
        String name = BlockRuinSC.nameOf(meta);
        String key = "sc.tooltip.ruin." + name;
        list.add("\u00a77" + Lang.tr(key));
        // Per-meta details + how-to; {0} = the meta's chance %, {1} = 20.
        TooltipSC.more(list, Lang.tr(key + ".details"),
                Lang.tr(key + ".howto", chance(meta), 20));
    }

    /** The chance % shown in a ruin meta's tooltip. */
    private static int chance(int meta) {
        // Meta 0 and any unlisted meta take the default, which equals case 7's value of 30, while
        // metas 2, 5 and 6 share 100.
        switch (meta) {
            case 1:          return 20;
            case 2:
            case 5:
            case 6:          return 100;
            case 3:          return 10;
            case 4:          return 50;
            case 7:          return 30;
            default:         return 30;
        }
    }
}

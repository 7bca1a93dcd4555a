/*
 * Item shared by several wild-material blocks. The list of variant names comes from
 * SubstrateWildBlocksSC.namesOf for the wrapped block, and the damage value indexes that list for
 * the unlocalized key and for every text key. The how-to text is formatted with arguments chosen
 * per block and per variant, by identity comparison against the glass, flora and vent blocks.
 */
package com.sc.block;

import com.sc.dim.SubstrateRadiationSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.manual.Lang;
import com.sc.radiation.RadiationSC;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;

/** Wild-material item; metadata selects the variant from that block's name list. */
public class ItemBlockSubstrateWildSC extends ItemBlock {

    public ItemBlockSubstrateWildSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    /**
     * Looked up again on every call rather than stored.
     */
    private String[] names() {
        return SubstrateWildBlocksSC.namesOf(this.field_150939_a);
    }

    @Override
    public int func_77647_b(int meta) {
        return meta >= 0 && meta < names().length ? meta : 0;
    }

    public String nameOf(int meta) {
        String[] n = names();
        // An empty list yields an empty name; otherwise an out-of-range value reads the first
        // entry, so in a three-name list a value of 5 gives the name at index 0.
        return n.length == 0 ? "" : n[meta >= 0 && meta < n.length ? meta : 0];
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "." + nameOf(stack.func_77960_j());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        // Clamped first, so nameOf and howtoArgs see the same variant.
        int meta = func_77647_b(stack.func_77960_j());
        String key = "sc.tooltip.wild." + nameOf(meta);
        list.add(EnumChatFormatting.GRAY + Lang.tr(key));
        TooltipSC.more(list, Lang.tr(key + ".details"), Lang.tr(key + ".howto", howtoArgs(meta)));
    }

    /* Format arguments for each variant's how-to text. */

    private Object[] howtoArgs(int meta) {
        // Blocks other than glass, flora and vent, and variants with no case below, get an empty
        // array, so their how-to text is formatted without arguments.
        if (this.field_150939_a == SubstrateWildBlocksSC.glass) {
            return meta == 1 ? new Object[] { 12 } : new Object[0];
        }
        if (this.field_150939_a == SubstrateWildBlocksSC.flora) {
            return meta == 1 ? new Object[] { 3 } : new Object[0];
        }
        if (this.field_150939_a != SubstrateWildBlocksSC.vent) return new Object[0];

        switch (meta) {
            case 0:
                return new Object[] { 1, 2 };
            case 1:
                return new Object[] { 32, 2,
                        0, 5, 1 };
            case 2:
                return new Object[] { 6,
                        10,
                        3,
                        3,
                        2 };
            case 3:
                return new Object[] { RadiationSC.fmt(SubstrateRadiationSC.rtgLevel()),
                        12 };
            default:
                return new Object[0];
        }
    }
}

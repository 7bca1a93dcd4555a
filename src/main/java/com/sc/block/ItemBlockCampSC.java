package com.sc.block;

import com.sc.manual.Lang;
import com.sc.ruin.CampBlocksSC;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/**
 * Item handler for the camp blocks: one block with meta variants, whose
 * names come from {@link CampBlocksSC}.
 */
public class ItemBlockCampSC extends ItemBlock {

    public ItemBlockCampSC(Block block) {
        super(block);
        // Each meta is a separate camp type, so the stack damage carries the variant rather than
        // wear.
        func_77627_a(true);
        func_77656_e(0);
    }

    private String[] names() {
        return CampBlocksSC.namesOf(field_150939_a);
    }

    @Override
    public int func_77647_b(int damage) {
        // Out-of-range damage falls back to meta 0, so placement never gets an index the names
        // array lacks.
        return damage >= 0 && damage < names().length ? damage : 0;
    }

    /** The camp's type name for a meta (lang-key segment). */
    public String nameOf(int meta) {
        String[] n = names();
        // Clamps on its own, so callers may pass raw stack damage; an empty names array yields no
        // name segment.
        return n.length == 0 ? "" : n[meta >= 0 && meta < n.length ? meta : 0];
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return "tile.siliconage.camp." + nameOf(stack.func_77960_j());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        String name = nameOf(func_77647_b(stack.func_77960_j()));
        String key = "sc.tooltip.camp." + name;
        list.add("\u00a77" + Lang.tr(key));
        // Per-type details and how-to lines.
        TooltipSC.more(list, Lang.tr(key + ".details", args(name)), Lang.tr(key + ".howto", args(name)));
    }

    /** Format args for the camp types whose tooltip text takes parameters. */
    private static Object[] args(String name) {
        // Names must match CampBlocksSC entries exactly, and each array's order must match the
        // placeholders in that type's tooltip text.
        if ("stolenField".equals(name)) return new Object[]{10, 2, 2};
        if ("stolenSolar".equals(name)) return new Object[]{16, 8};
        if ("campSafe".equals(name) || "campSafeOpen".equals(name))
            return new Object[]{3L};
        return new Object[0];
    }
}

/*
 * Describes each pipe item by the PipeType at its meta index. Its name suffix is the lowercased
 * enum constant, and its tooltip shows throughput and whether the type resists chemicals. Both
 * methods read an out-of-range meta as the first constant, so the enum's declaration order fixes
 * which meta means which pipe.
 */
package com.sc.block;

import com.sc.conduit.ConduitKind;
import com.sc.manual.Lang;
import com.sc.util.PipeType;
import com.sc.util.TooltipSC;

import java.util.List;
import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * The material Pipe — a {@link ItemBlockConduitSC} with subtypes + tooltip:
 * each meta is a {@link PipeType}.
 */
public class ItemBlockPipeSC extends ItemBlockConduitSC {

    public ItemBlockPipeSC(Block block) {
        super(block);
        func_77627_a(true);
    }

    @Override protected ConduitKind kind() { return ConduitKind.PIPE; }

    /**
     * Damage passes through unchanged, and the range check is done where the meta is read.
     */
    @Override
    public int func_77647_b(int damage) { return damage; }

    @Override
    public String func_77667_c(ItemStack stack) {
        PipeType[] t = PipeType.values();
        int i = stack.func_77960_j();
        PipeType pt = t[i >= 0 && i < t.length ? i : 0];
        return super.func_77658_a() + "." + pt.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean adv) {
        PipeType[] t = PipeType.values();
        int i = stack.func_77960_j();
        PipeType p = t[i >= 0 && i < t.length ? i : 0];
        list.add("\u00A77" + Lang.tr("sc.pipe.tooltip.rate", p.throughput));
        list.add(p.chemicallyResistant
                ? "\u00A7a" + Lang.tr("sc.pipe.tooltip.ptfe")
                : "\u00A7c" + Lang.tr("sc.pipe.tooltip.corrosive", 10));
        TooltipSC.more(list, null, Lang.tr("sc.pipe.tooltip.howto"));
    }
}

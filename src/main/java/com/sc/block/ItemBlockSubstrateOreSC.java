/*
 * Item for substrate ore blocks; every method resolves the stack's damage value through
 * OreEntry.byMeta and works from the returned entry. The display name places the name of the
 * matching ModBlocks.oreSC stack into a language pattern. The text list combines the entry's tool
 * with its height range and vein figures, which are read from SubstrateOreTableSC and the live
 * ConfigSC settings each time the list is built.
 */
package com.sc.block;

import com.sc.dim.SubstrateOreTableSC;
import com.sc.init.ModBlocks;
import com.sc.manual.Lang;
import com.sc.util.ConfigSC;
import com.sc.util.OreEntry;
import com.sc.util.TooltipSC;

import java.util.List;
import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;

public class ItemBlockSubstrateOreSC extends ItemBlock {

    public ItemBlockSubstrateOreSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        // Returns the meta of the entry that byMeta picks, rather than the raw value.
        return OreEntry.byMeta(meta).meta();
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "."
                + OreEntry.byMeta(stack.func_77960_j()).oreName;
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        // A temporary stack of the plain ore block with the same entry meta supplies the name
        // placed into the sc.dim.ore.name pattern.
        ItemStack plain = new ItemStack(ModBlocks.oreSC, 1,
                OreEntry.byMeta(stack.func_77960_j()).meta());
        return Lang.tr("sc.dim.ore.name", plain.func_82833_r());
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        OreEntry ore = OreEntry.byMeta(stack.func_77960_j());
        list.add(EnumChatFormatting.GRAY + Lang.tr("sc.tooltip.substrateOre"));
        list.add(EnumChatFormatting.DARK_GRAY
                + Lang.tr("sc.manual.ores.tool",
                Lang.tr("sc.manual.ores.tool." + ore.tool.name().toLowerCase(Locale.ROOT))));
        // Same where/rates line as the manual, from the live config.
        ConfigSC.OreGenSettings gen = ConfigSC.settingsFor(ore);
        String where = Lang.tr("sc.tooltip.substrateOre.details") + "\n"
                + Lang.tr("sc.manual.ores.where",
                        SubstrateOreTableSC.minY(ore), SubstrateOreTableSC.maxY(ore),
                        gen.veinSize,
                        Math.round(gen.veinsPerChunk * SubstrateOreTableSC.veinMultiplier(ore)));
        if (SubstrateOreTableSC.deepShare(ore) > 0f)
            where += "\n" + Lang.tr("sc.tooltip.substrateOre.deep",
                    Math.round(SubstrateOreTableSC.deepShare(ore) * 100f),
                    5, 20);
        TooltipSC.more(list, where, Lang.tr("sc.ore.tooltip.howto"));
    }
}

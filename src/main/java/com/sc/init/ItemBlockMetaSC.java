package com.sc.init;

import com.sc.util.Material;
import com.sc.util.OreEntry;

import net.minecraft.block.Block;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

/** The item form of a block with subtypes: "tile.siliconage.<block>.<key>", the key from {@link Named} or the meta. */
public class ItemBlockMetaSC extends ItemBlock {
    /** A block that names its metas (e.g. the bridge: "portalShield"). */
    public interface Named {
        String nameOf(int meta);
    }

    public ItemBlockMetaSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int meta) {
        return meta;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        int m = stack.func_77960_j();
        String key = String.valueOf(m);
        if (field_150939_a instanceof Named) key = ((Named) field_150939_a).nameOf(m);
        else if (field_150939_a == ModBlocks.oreSC) key = OreEntry.byMeta(m).oreName;
        else if (field_150939_a == ModBlocks.metalBlock && m >= 0 && m < Material.values().length)
            key = Material.values()[m].name().toLowerCase(java.util.Locale.ROOT);
        return super.func_77658_a() + "." + key;
    }
}

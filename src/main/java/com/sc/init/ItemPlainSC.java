package com.sc.init;

import net.minecraft.item.Item;

/** A plain crafting or loot item ("item.siliconage.<name>", icon siliconage:<name>). */
public class ItemPlainSC extends Item {
    public ItemPlainSC(String name, int maxStack) {
        func_77655_b("siliconage." + name);
        func_111206_d("siliconage:" + name);
        func_77637_a(ModCreativeTab.TAB);
        func_77625_d(maxStack);
    }
}

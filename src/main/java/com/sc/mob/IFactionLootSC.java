package com.sc.mob;

import java.util.List;
import java.util.Random;

import net.minecraft.item.ItemStack;

/** A mob adding its faction's loot to a qualifying kill's drops. */
public interface IFactionLootSC {
    void factionLoot(List<ItemStack> out, Random rand);
}

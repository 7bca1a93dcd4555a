package com.sc.mob;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Registry for the Si-14 mob items: trophy, combat loot and spawn egg.
 */
public final class MobItemsSC {

    /** Si-14 trophy token, variants by metadata. */
    public static Item trophy;

    /** Combat loot byproducts, one metadata variant per loot kind. */
    public static Item combatLoot;

    /** Spawn eggs for Si-14 natives. */
    public static Item spawnEgg;

    private MobItemsSC() {
    }

    /** Create and register the Si-14 items. */
    public static void init() {
        trophy = new ItemTrophySC();
        // These registry names identify saved items; renaming one strands existing stacks.
        GameRegistry.registerItem(trophy, "trophySC");
        combatLoot = new ItemCombatLootSC();
        GameRegistry.registerItem(combatLoot, "combatLoot");
        spawnEgg = new ItemSpawnEggSC();
        GameRegistry.registerItem(spawnEgg, "spawnEggSC");
    }

    /** Convenience stack builder. Returns null if {@link #init} has not
     *  run. */
    public static ItemStack trophyStack(int meta) {
        return trophy == null ? null : new ItemStack(trophy, 1, meta);
    }

    /** Combat-loot stack builder; null if {@link #init} has not run. */
    public static ItemStack loot(ItemCombatLootSC.LootKind kind, int count) {
        // The metadata is the LootKind ordinal, so reordering the enum changes what existing
        // stacks are.
        return combatLoot == null ? null : new ItemStack(combatLoot, count, kind.ordinal());
    }
}

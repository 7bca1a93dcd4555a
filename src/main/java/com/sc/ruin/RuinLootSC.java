package com.sc.ruin;

import com.sc.emp.EmpModule;
import com.sc.finale.FinaleItemsSC;
import com.sc.init.ModItems;
import com.sc.lore.JournalSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.util.ChipType;
import com.sc.util.SiliconMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/**
 * Loot tables for the ruin structures (dead node, lithograph lab, camp, vault): weighted
 * rolls over the mod's own materials. The list-returning methods build the stacks;
 * {@link #fillNode}, {@link #fillLitho} and {@link #fillVault} roll and place them into a
 * chest inventory.
 */
public final class RuinLootSC {
    /** Rolls per chest (min, max). */
    public static final int ROLLS_MIN = 3;
    public static final int ROLLS_MAX = 6;
    public static final int NODE_CHESTS_MIN = 1;
    public static final int NODE_CHESTS_MAX = 3;
    public static final int LITHO_CHESTS_MIN = 2;
    public static final int LITHO_CHESTS_MAX = 4;
    public static final float NODE_CRUMB_CHANCE = 0.03F;
    public static final float LITHO_CHIP_CHANCE = 0.05F;
    public static final float LITHO_MODULE_CHANCE = 0.02F;
    public static final int CAMP_ROLLS_MIN = 4;
    public static final int CAMP_ROLLS_MAX = 7;
    public static final float CAMP_MODULE_CHANCE = 0.05F;
    public static final float CAMP_CHIP_CHANCE = 0.03F;
    public static final float CAMP_CRUMB_CHANCE = 0.05F;
    public static final int VAULT_CHESTS_MIN = 1;
    public static final int VAULT_CHESTS_MAX = 2;
    public static final float VAULT_MODULE_CHANCE = 0.1F;
    public static final float VAULT_CRUMB_CHANCE = 0.1F;
    public static final int MIMIC_ROLLS_MIN = 1;
    public static final int MIMIC_ROLLS_MAX = 2;
    public static final float MIMIC_COMPONENT_CHANCE = 0.25F;

    private RuinLootSC() {}

    /** {weight, minStack, maxStack} per entry, index-aligned with {@link #nodeItems()}. */
    public static final int[][] NODE = {
            {2, 1, 2}, // controller
            {5, 2, 6}, // transistor
            {3, 1, 3}, // memory chip
            {4, 1, 4}, // nano scrap
            {4, 1, 3}, // shell firmware scrap
    };
    /** {weight, minStack, maxStack} per entry, index-aligned with {@link #lithoItems()}. */
    public static final int[][] LITHO = {
            {3, 1, 3}, // gaas wafer
            {5, 2, 8}, // transistor
            {4, 2, 6}, // si wafer
    };

    /** The dead-node loot palette: the controller is rare, the transistors common. */
    public static ItemStack[] nodeItems() {
        return new ItemStack[]{
                silicon(SiliconMaterial.CONTROLLER),
                silicon(SiliconMaterial.TRANSISTOR),
                silicon(SiliconMaterial.MEMORY_CHIP),
                MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 1),
                MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1),
        };
    }

    /** The lithography-lab process palette: wafers and transistors. */
    public static ItemStack[] lithoItems() {
        return new ItemStack[]{
                silicon(SiliconMaterial.GAAS_WAFER),
                silicon(SiliconMaterial.TRANSISTOR),
                silicon(SiliconMaterial.SI_WAFER),
        };
    }

    /** n weighted picks, each a stack of [min,max] items of the picked entry. */
    private static List<ItemStack> rolls(int[][] table, ItemStack[] items, int n, Random rand) {
        List<ItemStack> out = new ArrayList<ItemStack>();
        int sum = 0;
        for (int[] e : table) sum += e[0];
        // An empty table or one whose weights sum to zero yields an empty list, since nextInt
        // needs a positive bound.
        for (int k = 0; k < n && sum > 0; k++) {
            // Each weight owns a band of width weight in [0, sum); with NODE weights 2,5,3,4,4
            // (sum 18) a roll of 8 goes 8→6→1 and stops at index 2, the memory chip.
            int roll = rand.nextInt(sum);
            int i = 0;
            // The items array must have an entry for every table row, or this index runs past it.
            while (roll >= table[i][0]) { roll -= table[i][0]; i++; }
            // Inclusive range, so max must not be below min: transistor {5,2,6} gives 2 +
            // nextInt(5), from 2 to 6.
            int count = table[i][1] + rand.nextInt(table[i][2] - table[i][1] + 1);
            // An unregistered item still consumes its roll, so the chest gets fewer stacks, not a
            // reroll.
            if (items[i] != null) {
                ItemStack s = items[i].func_77946_l();
                s.field_77994_a = count;
                out.add(s);
            }
        }
        return out;
    }

    /** A dead-node chest: the table rolls plus a rare relic. */
    public static List<ItemStack> nodeChest(Random rand) {
        // Three to six rolls: 3 + nextInt(4).
        List<ItemStack> out = rolls(NODE, nodeItems(), ROLLS_MIN + rand.nextInt(ROLLS_MAX - ROLLS_MIN + 1), rand);
        // About 3 chests in 100 gain a relic.
        if (rand.nextFloat() < 0.03f)
            addItem(out, RelicItemsSC.relic(2, 1));
        return out;
    }

    /** A lithograph-lab chest: the table rolls, a rare armor chip or module, and a journal roll. */
    public static List<ItemStack> lithoChest(Random rand) {
        List<ItemStack> out = rolls(LITHO, lithoItems(), ROLLS_MIN + rand.nextInt(ROLLS_MAX - ROLLS_MIN + 1), rand);
        // The float is drawn before the registration check, so the random sequence is the same
        // whether or not the chip item exists.
        if (rand.nextFloat() < 0.05f && ModItems.armorChip != null) {
            ChipType[] types = ChipType.values();
            out.add(ModItems.armorChip.stackOf(types[rand.nextInt(types.length)], 1));
        }
        if (rand.nextFloat() < 0.02f)
            addItem(out, randomModule(rand));
        // The journal comes last, after every other draw.
        journal(out, 1, rand);
        return out;
    }

    /** {weight, minStack, maxStack} per entry, index-aligned with {@link #campItems()}. */
    public static final int[][] CAMP = {
            {4, 2, 5}, // nano scrap
            {4, 1, 3}, // quantum scrap
            {3, 2, 4}, // shell firmware
            {3, 2, 6}, // transistor
            {1, 1, 1}, // stolen cargo: rare
    };

    public static ItemStack[] campItems() {
        return new ItemStack[]{
                MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 1),
                MobItemsSC.loot(ItemCombatLootSC.LootKind.QUANTUM_SCRAP, 1),
                MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1),
                silicon(SiliconMaterial.TRANSISTOR),
                MobItemsSC.loot(ItemCombatLootSC.LootKind.STOLEN_CARGO, 1),
        };
    }

    /** A camp safe: the table rolls plus small chances of a module, an armor chip and a relic. */
    public static List<ItemStack> campSafe(Random rand) {
        // Four to seven rolls: 4 + nextInt(4).
        List<ItemStack> out = rolls(CAMP, campItems(), 4 + rand.nextInt(4), rand);
        if (rand.nextFloat() < 0.05f)
            addItem(out, randomModule(rand));
        if (rand.nextFloat() < 0.03f && ModItems.armorChip != null) {
            ChipType[] types = ChipType.values();
            out.add(ModItems.armorChip.stackOf(types[rand.nextInt(types.length)], 1));
        }
        if (rand.nextFloat() < 0.05f)
            addItem(out, RelicItemsSC.relic(2, 1));
        return out;
    }

    /** {weight, minStack, maxStack} per entry, index-aligned with {@link #vaultItems()}. */
    public static final int[][] VAULT = {
            {3, 1, 3}, // controller
            {4, 2, 4}, // memory chip
            {4, 1, 3}, // gaas wafer
            {2, 2, 6}, // transistor
    };

    public static ItemStack[] vaultItems() {
        return new ItemStack[]{
                silicon(SiliconMaterial.CONTROLLER),
                silicon(SiliconMaterial.MEMORY_CHIP),
                silicon(SiliconMaterial.GAAS_WAFER),
                silicon(SiliconMaterial.TRANSISTOR)};
    }

    /** A vault chest: the table rolls, a chance of a module and a relic, and a journal roll. */
    public static List<ItemStack> vaultChest(Random rand) {
        // Three to six rolls: 3 + nextInt(4).
        List<ItemStack> out = rolls(VAULT, vaultItems(), 3 + rand.nextInt(4), rand);
        if (rand.nextFloat() < 0.1f) // present in a tenth of vaults
            addItem(out, randomModule(rand));
        if (rand.nextFloat() < 0.1f)
            addItem(out, RelicItemsSC.relic(2, 1));
        journal(out, 2, rand); // vault archive
        return out;
    }

    public static void fillVault(IInventory inv, Random rand) {
        fill(inv, vaultChest(rand), rand);
    }

    /** A random EMP module, or null if the module item is not registered. */
    private static ItemStack randomModule(Random rand) {
        if (ModItems.empModule == null)
            return null;
        EmpModule[] mods = EmpModule.values();
        // Modules are equally likely, one in mods.length each.
        return ModItems.empModule.stackOf(mods[rand.nextInt(mods.length)]);
    }

    /** Adds the stack unless it is null. */
    private static void addItem(List<ItemStack> out, ItemStack s) {
        if (s != null)
            out.add(s);
    }

    /** Journal roll for a chest: 0 dead node, 1 lithograph, 2 vault. */
    private static void journal(List<ItemStack> out, int source, Random rand) {
        // Only a positive roll adds a journal, and that journal is n.
        int n = JournalSC.roll(source, rand);
        if (n > 0)
            addItem(out, FinaleItemsSC.journal(n));
    }

    /** Mimic drops: a few lithograph rolls and a chance of one component. */
    public static void mimicLoot(List<ItemStack> out, Random rand) {
        // One or two rolls, appended to the caller's list rather than replacing it.
        out.addAll(rolls(LITHO, lithoItems(), 1 + rand.nextInt(2), rand));
        if (rand.nextFloat() < 0.25f) {
            SiliconMaterial[] c = {SiliconMaterial.CONTROLLER, SiliconMaterial.TRANSISTOR,
                    SiliconMaterial.MEMORY_CHIP};
            ItemStack s = silicon(c[rand.nextInt(c.length)]);
            // Null when the silicon item is not registered; the 25% draw is spent anyway.
            if (s != null)
                out.add(s);
        }
    }

    public static void fillNode(IInventory inv, Random rand) {
        List<ItemStack> out = nodeChest(rand);
        // The dead-node journal is added here, not in nodeChest, so nodeChest alone never yields
        // one.
        journal(out, 0, rand);
        fill(inv, out, rand);
    }

    public static void fillLitho(IInventory inv, Random rand) {
        fill(inv, lithoChest(rand), rand);
    }

    /** Random slots, a limited number of tries per stack; a stack that finds no free slot
     *  is dropped. */
    private static void fill(IInventory inv, List<ItemStack> stacks, Random rand) {
        int size = inv.func_70302_i_();
        for (ItemStack s : stacks) {
            // Up to twice the slot count of random tries per stack; earlier stacks in the list get
            // first pick, and with size 0 nothing is placed.
            for (int t = 0; t < size * 2; t++) {
                int slot = rand.nextInt(size);
                // Only an empty slot is taken, so a stack already in the chest is never
                // overwritten or merged.
                if (inv.func_70301_a(slot) == null) {
                    inv.func_70299_a(slot, s);
                    break;
                }
            }
        }
    }

    private static ItemStack silicon(SiliconMaterial m) {
        // Every silicon entry becomes null when the item is not registered, and the callers skip
        // it.
        return ModItems.siliconMaterial == null ? null : ModItems.siliconMaterial.stackOf(m);
    }
}

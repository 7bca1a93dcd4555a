package com.sc.mob;

import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.util.Material;
import com.sc.util.SiliconMaterial;

import net.minecraft.item.ItemStack;

/**
 * Combat-loot crushing recipes ({@link ItemCombatLootSC}), all crusher,
 * 200 ticks:
 * <ul>
 *   <li>{@code shell_firmware} (x{@link #FIRMWARE_IN}) -> 1x copper dust,
 *       plus a transistor with chance {@link #FIRMWARE_TRANSISTOR};</li>
 *   <li>{@code nano_scrap} (x{@link #SCRAP_IN}) -> 1x titanium dust;</li>
 *   <li>{@code quantum_scrap} (x{@link #QUANTUM_SCRAP_IN}) -> 1x
 *       tungsten dust;</li>
 *   <li>{@code exo_scrap} (x{@link #EXO_SCRAP_IN}) -> 1x niobium dust.</li>
 * </ul>
 */
public final class MobRecipesSC {

    /** Shell firmware consumed per crusher operation. */
    public static final int FIRMWARE_IN = 4;
    /** Nano scrap consumed per crusher operation. */
    public static final int SCRAP_IN = 4;
    /** Quantum scrap consumed per crusher operation. */
    public static final int QUANTUM_SCRAP_IN = 4;
    /** Exo scrap consumed per crusher operation. */
    public static final int EXO_SCRAP_IN = 4;

    /** Chance of the bonus transistor output from crushing firmware. */
    public static final float FIRMWARE_TRANSISTOR = 0.20f;

    private static final int TICKS = 200;

    private MobRecipesSC() {
    }

    /** Register the four combat-loot CRUSHER recipes; skipped when the
     *  combat-loot item is not registered. */
    public static void init() {
        // instanceof is also false for null, so running before MobItemsSC.init registers nothing.
        if (!(MobItemsSC.combatLoot instanceof ItemCombatLootSC)) {
            return;
        }
        final ItemCombatLootSC loot = (ItemCombatLootSC) MobItemsSC.combatLoot;
        // Only this recipe passes bonus arrays; the chance array matches the bonus stacks index by
        // index. Example: 4 firmware always give 1 copper dust, plus a transistor on about 1 run
        // in 5.
        RecipeRegistry.register(new MachineRecipe(MachineType.CRUSHER,
                new ItemStack[] {loot.stackOf(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, FIRMWARE_IN)},
                null, null,
                new ItemStack[] {ModItems.dust.stackOf(Material.COPPER)}, null, null,
                TICKS, 0f,
                new ItemStack[] {ModItems.siliconMaterial.stackOf(SiliconMaterial.TRANSISTOR)},
                new float[] {FIRMWARE_TRANSISTOR}));
        RecipeRegistry.register(new MachineRecipe(MachineType.CRUSHER,
                new ItemStack[] {loot.stackOf(ItemCombatLootSC.LootKind.NANO_SCRAP, SCRAP_IN)},
                null, null,
                new ItemStack[] {ModItems.dust.stackOf(Material.TITANIUM)}, null, null,
                TICKS, 0f));
        RecipeRegistry.register(new MachineRecipe(MachineType.CRUSHER,
                new ItemStack[] {loot.stackOf(ItemCombatLootSC.LootKind.QUANTUM_SCRAP, QUANTUM_SCRAP_IN)},
                null, null,
                new ItemStack[] {ModItems.dust.stackOf(Material.TUNGSTEN)}, null, null,
                TICKS, 0f));
        RecipeRegistry.register(new MachineRecipe(MachineType.CRUSHER,
                new ItemStack[] {loot.stackOf(ItemCombatLootSC.LootKind.EXO_SCRAP, EXO_SCRAP_IN)},
                null, null,
                new ItemStack[] {ModItems.dust.stackOf(Material.NIOBIUM)}, null, null,
                TICKS, 0f));
    }

    /** Items consumed per crusher operation for the given loot kind;
     *  0 for null or an unknown kind. */
    public static int inputCount(ItemCombatLootSC.LootKind kind) {
        // Must stay in step with the input counts used in init. A new loot kind needs an entry in
        // both places.
        if (kind == null) return 0;
        switch (kind) {
            case SHELL_FIRMWARE: return FIRMWARE_IN;
            case NANO_SCRAP: return SCRAP_IN;
            case QUANTUM_SCRAP: return QUANTUM_SCRAP_IN;
            case EXO_SCRAP: return EXO_SCRAP_IN;
            // Kinds without a crusher recipe consume nothing.
            default: return 0;
        }
    }
}

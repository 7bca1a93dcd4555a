/*
 * Builds every EMP gun recipe in one init call. Shared chip, memory and titanium stacks are made
 * once and reused, and each component comes from the part helper. The gun is a shaped crafting
 * recipe. Each EmpModule value gets a shapeless recipe from a table row. The upgrade is a machine
 * recipe that takes the meta-0 gun and gives back the meta-1 gun.
 */
package com.sc.emp;

import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.util.Material;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.ItemStack;

/**
 * The EMP gun's crafting: the gun from a chip, capacitors and a coil, the five modules,
 * and ПЭ-1 -> ПЭ-1М in the Upgrade Station (HV).
 */
public final class EmpRecipesSC {
    private EmpRecipesSC() {}

    /** Upgrade Station (HV) time for ПЭ-1М, ticks. */
    public static final int UPGRADE_TICKS = 400;

    public static void init() {
        ItemStack chip = ModItems.siliconMaterial.stackOf(SiliconMaterial.CONTROLLER);
        ItemStack memory = ModItems.siliconMaterial.stackOf(SiliconMaterial.MEMORY_CHIP);
        ItemStack titanium = ModItems.ingot.stackOf(Material.TITANIUM);
        // The bottom-right cell of the grid is left empty, so the other eight slots must match
        // exactly.
        GameRegistry.addRecipe(new ItemStack(ModItems.empGun), new Object[] {
                "TCT", "KXK", "TT ",
                'T', titanium, 'C', part("nb3SnCoil"), 'K', part("capacitor"), 'X', chip});
        // Rows are looked up by module ordinal, so their order must follow EmpModule's declaration
        // order; the trailing names mark which module each row feeds.
        String[][] parts = {
                {"focusLens", "lens"},              // FOCUS
                {"nb3SnCoil", "sensor"},            // WIDE
                {"tantalumCapacitor", "resistor"},  // EFFICIENT
                {"heLoopModule", "ptfeSheet"},      // COOLING
                {"energyCellHV", "capacitor"}};     // CAPACITY
        // Every module recipe shares the memory chip and titanium ingot and adds its own row's two
        // components, four items in any slot order.
        for (EmpModule m : EmpModule.values())
            GameRegistry.addShapelessRecipe(ModItems.empModule.stackOf(m), new Object[] {
                    memory, part(parts[m.ordinal()][0]), part(parts[m.ordinal()][1]), titanium});
        // The inputs are the plain gun at meta 0, an HV energy cell and the controller chip, and
        // the output is the same gun item at meta 1.
        RecipeRegistry.register(new MachineRecipe(MachineType.UPGRADE_STATION_HV,
                new ItemStack[] {new ItemStack(ModItems.empGun, 1, 0), part("energyCellHV"), chip},
                null, null, new ItemStack[] {new ItemStack(ModItems.empGun, 1, 1)}, null, null,
                UPGRADE_TICKS, 0f));
    }

    /**
     * Wraps one named component from ModItems.component as a single-item stack.
     */
    private static ItemStack part(String name) {
        return new ItemStack(ModItems.component(name));
    }
}

// Stand-in for net.minecraftforge.common.util.EnumHelper (Minecraft 1.7.10 / Forge): adds armour materials (ArmorMaterial is a plain class on the stand-in).
package net.minecraftforge.common.util;

import net.minecraft.item.ItemArmor.ArmorMaterial;

public class EnumHelper {
    public static ArmorMaterial addArmorMaterial(String name, int durability, int[] reductionAmounts, int enchantability) {
        // Builds a plain object, whereas Forge adds a new ArmorMaterial enum constant by
        // reflection.
        return new ArmorMaterial(name, durability, reductionAmounts, enchantability);
    }
}

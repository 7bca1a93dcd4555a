// Stand-in for net.minecraft.item.ItemArmor (Minecraft 1.7.10 / Forge): a worn piece giving its damage reduction to the wearer's armour value.
package net.minecraft.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class ItemArmor extends Item {
    public final int field_77881_a;
    public final int field_77879_b;
    public final int field_77880_c;
    private final ArmorMaterial material;

    public ItemArmor(ArmorMaterial material, int renderIndex, int armorType) {
        this.material = material;
        field_77881_a = armorType;
        field_77880_c = renderIndex;
        field_77879_b = material.func_78044_b(armorType);
        func_77656_e(material.func_78046_a(armorType));
        // Minecraft's constructor also puts the piece on the combat creative tab and registers a
        // dispenser behaviour for it; this stub does neither.
        field_77777_bU = 1;
    }

    public ArmorMaterial func_82812_d() { return material; }

    @Override
    public boolean isValidArmor(ItemStack s, int armorType, Entity e) { return armorType == field_77881_a; }

    /** Right-click: wears the piece when that slot is free. */
    @Override
    public ItemStack func_77659_a(ItemStack s, World w, EntityPlayer p) {
        int slot = 4 - field_77881_a;
        if (p.func_71124_b(slot) == null) { p.func_70062_b(slot, s.func_77946_l()); s.field_77994_a = 0; }
        return s;
    }

    /** The armour materials; Forge's EnumHelper adds more through the constructor. */
    public static final class ArmorMaterial {
        /**
         * ArmorMaterial is an enum in Minecraft; these are plain instances, so enum switches,
         * ordinal() and values() do not apply.
         */
        public static final ArmorMaterial CLOTH = new ArmorMaterial("CLOTH", 5, new int[] { 1, 3, 2, 1 }, 15);
        public static final ArmorMaterial CHAIN = new ArmorMaterial("CHAIN", 15, new int[] { 2, 5, 4, 1 }, 12);
        public static final ArmorMaterial IRON = new ArmorMaterial("IRON", 15, new int[] { 2, 6, 5, 2 }, 9);
        public static final ArmorMaterial GOLD = new ArmorMaterial("GOLD", 7, new int[] { 2, 5, 3, 1 }, 25);
        public static final ArmorMaterial DIAMOND = new ArmorMaterial("DIAMOND", 33, new int[] { 3, 8, 6, 3 }, 10);
        private static final int[] maxDamageArray = { 11, 16, 15, 13 };

        private final String name;
        private final int maxDamageFactor, enchantability;
        private final int[] damageReductionAmountArray;
        public Item customCraftingMaterial;

        public ArmorMaterial(String name, int maxDamageFactor, int[] reduction, int enchantability) {
            this.name = name; this.maxDamageFactor = maxDamageFactor; damageReductionAmountArray = reduction; this.enchantability = enchantability;
        }

        public int func_78046_a(int type) { return maxDamageArray[type] * maxDamageFactor; }
        public int func_78044_b(int type) { return damageReductionAmountArray[type]; }
        public int func_78045_a() { return enchantability; }
        public String name() { return name; }
        @Override public String toString() { return name; }
    }
}

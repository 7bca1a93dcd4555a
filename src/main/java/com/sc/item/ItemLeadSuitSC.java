/*
 * Defines the lead armour pieces, which share one added material; the constructor's type picks
 * both the armour slot and the name suffix.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;

import net.minecraft.item.ItemArmor;
import net.minecraftforge.common.util.EnumHelper;

/** The lead suit: plain armour pieces (type 0 helmet .. 3 boots) worn against radiation. */
public class ItemLeadSuitSC extends ItemArmor {

    public static final ItemArmor.ArmorMaterial LEAD =
        EnumHelper.addArmorMaterial("SC_LEAD", 15, new int[] { 2, 5, 4, 2 }, 5);
    /**
     * Indexed by the armour type, so a type outside 0..3 makes construction throw.
     */
    private static final String[] PIECES = { "Helmet", "Chest", "Legs", "Boots" };

    public ItemLeadSuitSC(int type) {
        super(LEAD, 0, type);
        func_77655_b("siliconage.lead" + PIECES[type]);
        func_111206_d("siliconage:lead" + PIECES[type]);
        func_77637_a(ModCreativeTab.TAB);
    }
}

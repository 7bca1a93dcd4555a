/*
 * Creates the mod's creative tab, whose icon is the EMP gun once ModItems has created it.
 */
package com.sc.init;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Items;
import net.minecraft.item.Item;

/** The mod's creative tab, shown with the PE-1. */
public final class ModCreativeTab {
    public static final CreativeTabs TAB = new CreativeTabs("siliconage") {
        @Override
        public Item func_78016_d() {
            // Before ModItems.init has run, empGun is still null, so the icon falls back to a
            // vanilla item.
            return ModItems.empGun != null ? ModItems.empGun : Items.field_151055_y;
        }
    };

    private ModCreativeTab() {}
}

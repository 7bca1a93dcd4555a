package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.util.WeaponType;

import net.minecraft.item.Item;

/** A beam weapon of one type (mobs carry them; trophies restore to them). */
public class ItemWeaponSC extends Item {

    private final WeaponType type;

    public ItemWeaponSC(WeaponType type) {
        this.type = type;
        func_77655_b("siliconage." + type.textureName);
        func_111206_d("siliconage:" + type.textureName);
        func_77637_a(ModCreativeTab.TAB);
        func_77625_d(1);
    }

    public WeaponType getType() { return type; }
}

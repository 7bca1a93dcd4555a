package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.util.BladeFeature;
import com.sc.util.BladeType;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** A suit-tier blade; its switchable features (the lit edge) are kept on/off in the stack's NBT. */
public class ItemBladeSC extends Item {

    public static final String FEATURES = "BladeOnSC";

    private final BladeType type;

    public ItemBladeSC(BladeType type) {
        this.type = type;
        func_77655_b("siliconage.blade" + Character.toUpperCase(type.key().charAt(0)) + type.key().substring(1));
        func_111206_d("siliconage:" + type.key() + "Blade");
        func_77637_a(ModCreativeTab.TAB);
        func_77625_d(1);
    }

    public BladeType getType() { return type; }

    /** The blade tier of a stack, or null when it is not a blade. */
    public static BladeType typeOf(ItemStack s) {
        return s != null && s.func_77973_b() instanceof ItemBladeSC ? ((ItemBladeSC) s.func_77973_b()).type : null;
    }

    public static boolean isEnabled(ItemStack s, BladeFeature f) {
        return s != null && s.func_77942_o() && (s.func_77978_p().func_74762_e(FEATURES) & 1 << f.ordinal()) != 0;
    }

    public static void setEnabled(ItemStack s, BladeFeature f, boolean on) {
        if (s == null) return;
        if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
        int bits = s.func_77978_p().func_74762_e(FEATURES);
        s.func_77978_p().func_74768_a(FEATURES, on ? bits | 1 << f.ordinal() : bits & ~(1 << f.ordinal()));
    }
}

package com.sc.util;

import java.util.Locale;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** Colour schemes of Singular armour: three stock ones and the two paint schemes (L, M). */
public enum SingularScheme {
    B, C, H, L, M;

    public static final String NBT = "SingScheme";

    public String langKey() {
        return "sc.singular.scheme." + name().toLowerCase(Locale.ROOT);
    }

    /** Paints a Singular piece. */
    public static void setScheme(ItemStack stack, SingularScheme scheme) {
        if (stack == null || scheme == null) return;
        if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
        stack.func_77978_p().func_74778_a(NBT, scheme.name());
    }
}

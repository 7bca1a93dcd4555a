package com.sc.bridge;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** The bridge data kept on an item: the name a player gave its bridge point. */
public final class BridgeItemDataSC {
    /** NBT key of the point's name. */
    public static final String POINT_NAME = "scPointName";
    /** Longest name kept. */
    public static final int NAME_MAX = 32;

    private BridgeItemDataSC() {}

    /** The point's name, "" when it has none. */
    public static String pointName(ItemStack s) {
        return s != null && s.func_77942_o() ? s.func_77978_p().func_74779_i(POINT_NAME) : "";
    }

    /** Names the point; a blank name removes it. */
    public static void setPointName(ItemStack s, String name) {
        if (s == null) return;
        String n = name == null ? "" : name.trim();
        if (n.length() > NAME_MAX) n = n.substring(0, NAME_MAX);
        if (n.isEmpty()) {
            if (s.func_77942_o()) s.func_77978_p().func_82580_o(POINT_NAME);
            return;
        }
        if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
        s.func_77978_p().func_74778_a(POINT_NAME, n);
    }
}

package com.sc.item;

import com.sc.bridge.BridgeItemDataSC;
import com.sc.client.GuiCoordinatorSC;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** The bridge coordinator: using it opens the screen that names its bridge point. */
public class ItemCoordinatorSC extends Item {

    public ItemCoordinatorSC() {
        func_77655_b("siliconage.coordinator");
        func_111206_d("siliconage:coordinator");
        func_77637_a(ModCreativeTab.TAB);
        func_77625_d(1);
    }

    public static boolean isCoordinator(ItemStack s) {
        return s != null && s.func_77973_b() instanceof ItemCoordinatorSC;
    }

    /** The line the screen shows over the name field: the point's name, else the item's. */
    public static String label(ItemStack s) {
        if (s == null) return "";
        String name = BridgeItemDataSC.pointName(s);
        return name == null || name.isEmpty() ? s.func_82833_r() : name;
    }

    @Override
    public ItemStack func_77659_a(ItemStack s, World w, EntityPlayer p) {
        if (w.field_72995_K) Client.open();
        return s;
    }

    /** Kept apart so the server never links the screen class. */
    @SideOnly(Side.CLIENT)
    private static final class Client {
        static void open() {
            Minecraft.func_71410_x().func_147108_a(new GuiCoordinatorSC());
        }
    }
}

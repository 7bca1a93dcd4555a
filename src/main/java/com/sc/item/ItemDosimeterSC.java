/*
 * Reports radiation in chat: on use, the server sends the player a translated line holding the
 * level where they stand and their accumulated dose, both formatted by RadiationSC.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.radiation.RadiationSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;

/** The dosimeter: using it reads the radiation level where the player stands and the dose taken. */
public class ItemDosimeterSC extends Item {

    public ItemDosimeterSC() {
        func_77655_b("siliconage.dosimeter");
        func_111206_d("siliconage:dosimeter");
        func_77637_a(ModCreativeTab.TAB);
        func_77625_d(1);
    }

    @Override
    public ItemStack func_77659_a(ItemStack s, World w, EntityPlayer p) {
        // Runs only on the server side, so the reading comes from server state and is sent once.
        if (!w.field_72995_K)
            p.func_146105_b(new ChatComponentTranslation("sc.dosimeter.reading",
                RadiationSC.fmt(RadiationSC.levelAt(p)), RadiationSC.fmt(RadiationSC.doseOf(p))));
        return s;
    }
}

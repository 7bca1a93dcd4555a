package com.sc.handler;

import com.sc.item.ArmorLogicSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** The worn suit's answer to hits on its player (Forge bus): the chestplate's shield before the armour. */
public final class ArmorEventsSC {

    public static final ArmorEventsSC INSTANCE = new ArmorEventsSC();

    private ArmorEventsSC() {}

    @SubscribeEvent
    public void onHurt(LivingHurtEvent e) {
        if (e.entityLiving instanceof EntityPlayer && !e.entityLiving.field_70170_p.field_72995_K)
            e.ammount = ArmorLogicSC.shield((EntityPlayer) e.entityLiving, e.source, e.ammount);
    }
}

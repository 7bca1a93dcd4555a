package com.sc.bridge;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.event.entity.living.LivingFallEvent;

/** A player set down by a bridge or a flight takes no fall damage for a few seconds after. */
public final class BridgeSoftLandSC {
    public static final BridgeSoftLandSC INSTANCE = new BridgeSoftLandSC();
    /** Entity-data key: world time until which falls are harmless. */
    public static final String NBT = "scSoftLand";
    /** How long the landing stays soft, ticks. */
    public static final int TICKS = 100;

    private BridgeSoftLandSC() {}

    /** Marks a player who has just arrived. */
    public static void arrived(EntityPlayerMP p) {
        if (p == null || p.field_70170_p == null) return;
        p.field_70143_R = 0.0F;
        p.getEntityData().func_74772_a(NBT, p.field_70170_p.func_82737_E() + TICKS);
    }

    /** Cancels the fall of a freshly arrived player (Forge bus). */
    @SubscribeEvent
    public void onFall(LivingFallEvent e) {
        if (e.entityLiving instanceof EntityPlayerMP && e.entityLiving.field_70170_p != null
                && e.entityLiving.getEntityData().func_74763_f(NBT) >= e.entityLiving.field_70170_p.func_82737_E()) {
            e.setCanceled(true);
        }
    }
}

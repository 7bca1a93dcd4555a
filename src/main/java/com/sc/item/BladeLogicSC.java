package com.sc.item;

import com.sc.tileentity.TileEntityFieldGeneratorSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

/** Who a player's weapons may strike: the PvP and team rules, and the shooter's own claim. */
public final class BladeLogicSC {

    private BladeLogicSC() {}

    /** True when the target may not be attacked by the attacker (server PvP off, or a team without friendly fire). */
    public static boolean pvpBlocked(EntityPlayer attacker, EntityPlayer target) {
        return attacker != null && target != null && !target.func_96122_a(attacker);
    }

    /** True when the target stands inside an active field the player owns or may use. */
    public static boolean claimed(EntityPlayer player, Entity target) {
        if (player == null || target == null || target.field_70170_p == null) return false;
        double y = target.field_70163_u + target.field_70131_O / 2.0F;
        for (TileEntityFieldGeneratorSC f : TileEntityFieldGeneratorSC.activeFieldsIn(target.field_70170_p))
            if (f.allows(player.func_70005_c_()) && f.fieldContains(target.field_70165_t, y, target.field_70161_v))
                return true;
        return false;
    }
}

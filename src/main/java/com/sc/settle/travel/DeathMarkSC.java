/*
 * Records where a player died in the Substrate (dimension, block position and world time) in that
 * player's record in the settlement registry. It then tells the player the X and Z in grey.
 */
package com.sc.settle.travel;

import com.sc.dim.SubstrateSC;
import com.sc.settle.SettlementProtectSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/** The death mark: where a player last died in the Substrate, kept in the settlement registry (PlayerRec). */
public final class DeathMarkSC {

    public static final DeathMarkSC INSTANCE = new DeathMarkSC();

    private DeathMarkSC() {}

    /**
     * The lowest priority with the cancel check runs after the other handlers and ignores deaths
     * they cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDeath(LivingDeathEvent e) {
        if (e.isCanceled() || !(e.entityLiving instanceof EntityPlayerMP) || e.entityLiving instanceof FakePlayer
                || !SubstrateSC.is(e.entityLiving.field_70170_p)) return;
        EntityPlayerMP p = (EntityPlayerMP) e.entityLiving;
        SettlementRegistrySC r = SettlementSC.registry(p.field_70170_p);
        if (r == null) return;
        SettlementRegistrySC.PlayerRec rec = r.player(p.func_110124_au());
        // Only one mark is kept; each death overwrites the last.
        rec.hasDeath = true;
        rec.deathDim = p.field_70170_p.field_73011_w.field_76574_g;
        // Flooring rounds negative positions down, so x = -0.3 is stored as -1.
        rec.deathX = MathHelper.func_76128_c(p.field_70165_t);
        rec.deathY = MathHelper.func_76128_c(p.field_70163_u);
        rec.deathZ = MathHelper.func_76128_c(p.field_70161_v);
        rec.deathAt = p.field_70170_p.func_82737_E();
        // Marks the registry dirty so the new mark is saved.
        r.func_76185_a();
        SettlementProtectSC.say(p, SettlementProtectSC.colour(new ChatComponentTranslation("sc.death.marked",
                rec.deathX, rec.deathZ), EnumChatFormatting.GRAY), true);
    }
}

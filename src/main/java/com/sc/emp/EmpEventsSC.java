/*
 * Keeps each player's EMP suppression state synced to the clients that need it, and runs the gun
 * logic once per server player tick. Login, respawn and dimension change send a player's own state
 * back to them. Respawn, dimension change and logout also call EmpGunLogicSC.forget for that
 * player. A new tracker gets the target's state only when it is not idle.
 */
package com.sc.emp;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/** EMP event hooks: re-sync suppression state on login, respawn, dimension change and tracking,
 *  and drive the gun logic each server player tick. */
public final class EmpEventsSC {
	public static final EmpEventsSC INSTANCE = new EmpEventsSC();

	private EmpEventsSC() {
	}

	// ---- re-syncs ----

	@SubscribeEvent
	public void onLogin(final PlayerEvent.PlayerLoggedInEvent e) {
		// The target and the receiver are the same player, so the client gets its own state.
		EmpSC.syncTo(e.player, e.player);
	}

	@SubscribeEvent
	public void onRespawn(final PlayerEvent.PlayerRespawnEvent e) {
		EmpSC.syncTo(e.player, e.player);
		EmpGunLogicSC.forget(e.player);
	}

	@SubscribeEvent
	public void onDimension(final PlayerEvent.PlayerChangedDimensionEvent e) {
		EmpSC.syncTo(e.player, e.player);
		EmpGunLogicSC.forget(e.player);
	}

	@SubscribeEvent
	public void onLogout(final PlayerEvent.PlayerLoggedOutEvent e) {
		EmpGunLogicSC.forget(e.player);
	}

	@SubscribeEvent
	public void onStartTracking(final net.minecraftforge.event.entity.player.PlayerEvent.StartTracking e) {
		// new tracker: send the live suppression state
		if (e.target instanceof EntityPlayer && !e.target.field_70170_p.field_72995_K) {
			final EmpStateSC s = EmpSC.state((EntityPlayer) e.target);
			// Idle state is not sent, so new trackers get a packet only while something is live.
			if (!s.idle(EmpSC.now(e.target)))
				EmpSC.syncTo((EntityPlayer) e.target, e.entityPlayer);
		}
	}

	// ---- driver -------------------------------------------------------------------------

	@SubscribeEvent
	public void onPlayerTick(final TickEvent.PlayerTickEvent e) {
		// Only the END phase of server-side players passes, so playerTick runs once per tick per
		// player.
		if (e.phase != TickEvent.Phase.END || !(e.player instanceof EntityPlayerMP) || e.player.field_70170_p.field_72995_K)
			return;
		EmpGunLogicSC.playerTick((EntityPlayerMP) e.player);
	}
}

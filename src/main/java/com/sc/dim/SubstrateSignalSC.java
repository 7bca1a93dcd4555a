package com.sc.dim;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The navigation signal for the Si-14 Substrate: a per-player flag kept in the persisted
 * player data (so it survives death). When the config requires the signal, the substrate
 * is shown only to players who have it, or when the bridge itself is in the substrate.
 *
 * @see SubstrateSC
 */
public final class SubstrateSignalSC {
	public static final String NBT_KNOWN = "scSi14Nav";

	private SubstrateSignalSC() {
	}

	/** Pure rule for tests: visible unless gated, the player has the signal, or a bridge is open. */
	public static boolean visible(boolean requireSignal, boolean hasRecord, boolean bridgeInSubstrate) {
		return !requireSignal || hasRecord || bridgeInSubstrate;
	}

	/** True if this (real) player has the substrate's signal. */
	public static boolean knows(EntityPlayer p) {
		if (p == null || p instanceof FakePlayer) {
			return false;
		}
		// A missing PlayerPersisted compound reads as empty, so a player without it reads false.
		return p.getEntityData().func_74775_l("PlayerPersisted").func_74767_n(NBT_KNOWN);
	}

	/**
	 * Records the signal for {@code p} (server side, real players only).
	 * @return true if this call newly granted it
	 */
	public static boolean grant(EntityPlayer p) {
		// Clients and fake players never get the flag written.
		if (p == null || p instanceof FakePlayer || p.field_70170_p == null || p.field_70170_p.field_72995_K) {
			return false;
		}
		final NBTTagCompound data = p.getEntityData();
		NBTTagCompound persisted = data.func_74775_l("PlayerPersisted");
		// When absent, the compound returned above is detached, so it must be put into the entity
		// data or the flag would be lost.
		if (!data.func_74764_b("PlayerPersisted")) {
			data.func_74782_a("PlayerPersisted", persisted);
		}
		final boolean was = persisted.func_74767_n(NBT_KNOWN);
		persisted.func_74757_a(NBT_KNOWN, true);
		// True only on the first grant; later calls still write true but return false.
		return !was;
	}

	/** True if the substrate is shown to {@code viewer}: ungated, they know the signal,
	 * or the bridge at {@code bridgeDim} is in the substrate. */
	public static boolean openTo(EntityPlayer viewer, int bridgeDim) {
		return visible(SubstrateConfigSC.requireSignal, knows(viewer), SubstrateSC.isDim(bridgeDim));
	}

	/** Whether a bridge in {@code bridgeDim} refuses {@code p} travel to {@code toDim}:
	 * only the substrate is refused, and only when it isn't {@link #openTo} them. */
	public static boolean refuses(EntityPlayer p, int toDim, int bridgeDim) {
		return SubstrateSC.isDim(toDim) && !openTo(p, bridgeDim);
	}

	/** Drops the substrate rows {@code viewer} may not see, into a fresh list; the given
	 * list is never changed, and is returned as is when nothing is hidden. */
	public static NBTTagList filterDims(NBTTagList dims, EntityPlayer viewer, int bridgeDim) {
		// Returns the caller's own list when nothing is hidden, so callers must not assume a copy.
		if (dims == null || openTo(viewer, bridgeDim)) {
			return dims;
		}
		final NBTTagList out = new NBTTagList();
		for (int i = 0; i < dims.func_74745_c(); i++) {
			final NBTTagCompound d = dims.func_150305_b(i);
			if (!SubstrateSC.isDim(d.func_74762_e("id"))) {
				// Each kept row is copied, so the result shares no compound with dims.
				out.func_74742_a(d.func_74737_b());
			}
		}
		return out;
	}

}

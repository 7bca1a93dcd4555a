package com.sc.emp;

import com.sc.item.ArmorLogicSC;
import com.sc.item.ItemArmorSC;
import com.sc.util.ArmorFeature;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SingularLevel;
import com.sc.util.SoundsSC;

import java.util.EnumSet;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;

/**
 * Player-state queries for the EMP suppression system: feature queries, suppression messages,
 * the emergency reboot and the Singular guardian. Suppression state itself is kept by {@link EmpSC}.
 */
public final class EmpArmorSC {
	private EmpArmorSC() {
	}

	/** Movement features; these are also cut while piece 2 or 3 is suppressed. */
	private static final EnumSet<ArmorFeature> MOVEMENT = EnumSet.of(ArmorFeature.FLIGHT,
			ArmorFeature.GRAV_FLIGHT, ArmorFeature.BOOSTER, ArmorFeature.STEP_ASSIST, ArmorFeature.SPEED,
			ArmorFeature.DASH, ArmorFeature.PHASE_DASH, ArmorFeature.STABILIZER, ArmorFeature.FALL_DAMPING,
			ArmorFeature.JUMP, ArmorFeature.WATER_WALK, ArmorFeature.ANTIGRAV, ArmorFeature.GRAV_STRIKE);

	/** Share of capacity the shooter's worn pieces must exceed for a guardian to reverse a siphon. */
	public static final float GUARD_REVERSE_MIN_CHARGE = 0.1F;

	public static boolean movement(ArmorFeature f) {
		return MOVEMENT.contains(f);
	}

	/** Is this feature suppressed? Its own piece being suppressed cuts it; movement features are also
	 *  cut while piece 2 or 3 is suppressed. AIR is never suppressed; null player -> false. */
	public static boolean featureSuppressed(final EntityPlayer p, final ArmorFeature f) {
		// AIR is exempt even when its own piece is suppressed.
		if (p == null || f == ArmorFeature.AIR)
			return false;
		if (EmpSC.isSuppressed(p, f.piece))
			return true;
		// Pieces 2 and 3 cut every movement feature, whichever piece the feature belongs to.
		return movement(f) && (EmpSC.isSuppressed(p, 2)
				|| EmpSC.isSuppressed(p, 3));
	}

	/** Are the suit's chips suppressed (piece 1, the chestplate)? */
	public static boolean chipsSuppressed(final EntityPlayer p) {
		return EmpSC.isSuppressed(p, 1);
	}

	/** Is flight currently suppressed? */
	public static boolean flightCut(final EntityPlayer p) {
		return featureSuppressed(p, ArmorFeature.FLIGHT);
	}

	// ================= Messages =================

	/** Chat for a direct EMP hit: names the suppressed pieces and the max remaining time. */
	public static void notifySuppressed(final EntityPlayer target, final EmpSC.HitResult r) {
		if (target == null || r == null || target.field_70170_p.field_72995_K || !r.anySuppressed())
			return;
		// n counts pieces with time left; max is the longest of those times, so the message shows
		// when the last piece recovers.
		int n = 0, max = 0;
		for (int i = 0; i < 4; i++)
			if (r.ticks[i] > 0) {
				n++;
				max = Math.max(max, r.ticks[i]);
			}
		final IChatComponent pieces;
		// All four pieces use a single key instead of a list.
		if (n == 4)
			pieces = new ChatComponentTranslation("sc.emp.piece.all");
		else {
			pieces = new ChatComponentText("");
			boolean first = true;
			for (int i = 0; i < 4; i++)
				if (r.ticks[i] > 0) {
					// A separator goes before every name but the first.
					if (!first)
						pieces.func_150258_a(", ");
					pieces.func_150257_a(new ChatComponentTranslation("sc.emp.piece." + i));
					first = false;
				}
		}
		target.func_146105_b(new ChatComponentTranslation("sc.emp.suppressed.you", pieces, seconds(max)));
	}

	private static int seconds(final int ticks) {
		// Rounds up to whole seconds: 1 tick gives 1 s, 20 gives 1 s, 21 gives 2 s.
		return (ticks + 19) / 20;
	}

	// ================= Emergency reboot =================

	/** Argon an emergency reboot consumes: 100 mB when the worn set can hold Argon, otherwise none. */
	public static int rebootArgon(final ItemStack[] worn) {
		// A set with no Argon capacity reboots for charge alone.
		return ArmorGasSC.capacityOf(worn, ArmorGasSC.Gas.ARGON) <= 0 ? 0 : 100;
	}

	/** Emergency reboot: clears all suppression, paying the Argon and a 20 % share of the suit's
	 *  charge. Aborts with a message when nothing is suppressed, the cooldown is running, or either
	 *  resource is missing. Server side only. */
	public static void emergencyReboot(final EntityPlayerMP p) {
		if (p == null || p.field_70170_p.field_72995_K)
			return;
		if (!EmpSC.anySuppressed(p)) {
			p.func_146105_b(new ChatComponentTranslation("sc.emp.reboot.nothing"));
			return;
		}
		final int cd = EmpSC.rebootCooldownTicks(p);
		if (cd > 0) {
			p.func_146105_b(new ChatComponentTranslation("sc.emp.reboot.cooldown", seconds(cd)));
			return;
		}
		final ItemStack[] worn = ArmorGasSC.wornSet(p);
		final int argon = rebootArgon(worn);
		// The Argon check comes first, so its message wins when both resources are short.
		if (argon > 0 && ArmorGasSC.amountOf(worn, ArmorGasSC.Gas.ARGON) < argon) {
			p.func_146105_b(new ChatComponentTranslation("sc.emp.reboot.noargon", argon));
			return;
		}
		// the charge share is checked before any Argon is taken
		if (!ArmorLogicSC.canPaySuitShare(p, 0.2F)) {
			p.func_146105_b(new ChatComponentTranslation("sc.emp.reboot.nocharge",
					Math.round(0.2F * 100)));
			return;
		}
		// Argon is drained only after both checks pass. A failed drain aborts before any charge is
		// paid.
		if (argon > 0 && !ArmorGasSC.drainExact(worn, ArmorGasSC.Gas.ARGON, argon)) {
			p.func_146105_b(new ChatComponentTranslation("sc.emp.reboot.noargon", argon));
			return;
		}
		// Suppression is cleared only after both costs are taken.
		ArmorLogicSC.paySuitShare(p, 0.2F);
		EmpSC.clearSuppression(p);
		SoundsSC.play(p.field_70170_p, p.field_70165_t, p.field_70163_u, p.field_70161_v, "emp.reboot", 1.0F, 1.0F);
		p.func_146105_b(new ChatComponentTranslation("sc.emp.reboot.done"));
	}

	// ================= Singular guardian =================

	/** Singular chestplate with branch 5 set to choice 2, and the chestplate not suppressed. */
	private static boolean guardian(final EntityPlayer p) {
		final ItemStack chest = EmpSC.modPiece(p, 1);
		return chest != null && ((ItemArmorSC) chest.func_77973_b()).getSuit() == ArmorSuit.SINGULAR
				&& SingularLevel.branchChoice(chest, 5) == 2
				&& !EmpSC.isSuppressed(p, 1);
	}

	/** A guardian target reflects the hit 30 % of the time. */
	public static boolean guardReflects(final EntityPlayer target, final Random rand) {
		// nextInt(100) below 30 is 30 of 100 equally likely outcomes.
		return target != null && guardian(target) && rand.nextInt(100) < 30;
	}

	/** A guardian target reverses a siphon while the shooter's worn pieces hold more than
	 *  {@link #GUARD_REVERSE_MIN_CHARGE} of their total capacity. */
	public static boolean guardReversesSiphon(final EntityPlayer target, final EntityPlayer shooter) {
		if (target == null || shooter == null || !guardian(target))
			return false;
		// Totals are long so four pieces' sums cannot overflow an int.
		long charge = 0, cap = 0;
		for (int c = 0; c < 4; c++) {
			final ItemStack s = EmpSC.modPiece(shooter, c);
			if (s != null) {
				charge += ItemArmorSC.chargeOf(s);
				cap += ItemArmorSC.capacityOf(s);
			}
		}
		// No worn pieces or zero capacity never reverses. Example: capacity 1,000,000 needs more
		// than 100,000 charge.
		return cap > 0 && charge > cap * (double) GUARD_REVERSE_MIN_CHARGE;
	}
}

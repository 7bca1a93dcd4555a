package com.sc.emp;

import com.sc.energy.Tier;
import com.sc.util.ArmorSuit;

/**
 * Pure formulas for the EMP weapon suite, free of item and world dependencies.
 */
public final class EmpMathSC {
	// ================= Gun =================

	/** Gun EU buffer; doubled with the Capacity module. */
	public static final int BUFFER = 600_000;
	/**
	 * 1,200,000 EU with the Capacity module.
	 */
	public static final int BUFFER_CAPACITY = BUFFER * 2;

	/** EU per use. */
	public static final int EU_POINT = 50_000;
	public static final int EU_PULSE = 150_000;
	public static final int EU_SIPHON_START = 5_000;

	/** Base range [blocks], before Focus. */
	public static final int RANGE_POINT = 32;
	public static final int RANGE_PULSE = 32;
	public static final int RANGE_SIPHON = 16;
	public static final int FOCUS_SIPHON_BONUS = 8;
	/** Focus: +50 % of RANGE_POINT on the Point mode. */
	public static final int FOCUS_POINT_BONUS = 16;

	/** Charge phase ticks. */
	public static final int CHARGE_POINT = 20;
	public static final int CHARGE_PULSE = 60;
	/** Pulse charge ticks when upgraded. */
	public static final int CHARGE_PULSE_M = 40;
	/** Pulse cooldown, ticks (20 s). */
	public static final int PULSE_COOLDOWN = 400;
	/** Hum range during charge [blocks]. */
	public static final int PULSE_HUM_RANGE = 16;
	/** Line-of-sight grace, ticks. */
	public static final int PULSE_LOS_GRACE = 10;

	/** Gun heat: 100 = overheat, recovered at 70. */
	public static final int GUN_HEAT_MAX = 100;
	public static final int GUN_HEAT_RECOVER = 70;
	/** Heat per shot. */
	public static final int GUN_HEAT_POINT = 10;
	public static final int GUN_HEAT_PULSE = 30;
	/** Siphon heat per second, in tenths of a point. */
	public static final int GUN_HEAT_SIPHON_TENTHS = 29;
	public static final int GUN_COOL_PER_SECOND = 20;
	public static final int GUN_COOL_DELAY = 20;
	/** Throttled siphon runs at this share of the full rate. */
	public static final int SIPHON_THROTTLED_PCT = 25;
	/** Throttled siphon cools by this many tenths per step. */
	public static final int GUN_HEAT_THROTTLED_COOL_TENTHS = 30;
	/** Heat scale with the Cooling module. */
	public static final float COOLING_MODULE_MUL = 0.7F;
	public static final int OVERHEAT_WARN_SECONDS = 2;

	private EmpMathSC() {
	}

	public static final Tier CHARGE_TIER = Tier.HV;

	public static int capacity(final boolean capacityModule) {
		return capacityModule ? BUFFER_CAPACITY : BUFFER;
	}

	public static int euCost(final EmpMode m) {
		// Siphon pays only its start fee here.
		return m == EmpMode.POINT ? EU_POINT : m == EmpMode.PULSE ? EU_PULSE : EU_SIPHON_START;
	}

	public static int range(final EmpMode m, final boolean focus) {
		switch (m) {
		case POINT:
			// Focus gives Point 48 blocks and Siphon 24; Pulse ignores Focus.
			return RANGE_POINT + (focus ? FOCUS_POINT_BONUS : 0);
		case PULSE:
			return RANGE_PULSE;
		default:
			return RANGE_SIPHON + (focus ? FOCUS_SIPHON_BONUS : 0);
		}
	}

	public static int chargeTicks(final EmpMode m, final boolean upgraded) {
		// Siphon has no charge phase.
		return m == EmpMode.POINT ? CHARGE_POINT : m == EmpMode.PULSE ? (upgraded ? CHARGE_PULSE_M : CHARGE_PULSE) : 0;
	}

	/** Heat per use; for the siphon, the per-second heat rounded to whole points. */
	public static int gunHeat(final EmpMode m, final boolean cooling) {
		if (m == EmpMode.SIPHON)
			return Math.round(siphonHeatTenths(cooling) / 10.0F);
		final int h = m == EmpMode.POINT ? GUN_HEAT_POINT : GUN_HEAT_PULSE;
		// Cooling turns Point 10 into 7 and Pulse 30 into 21, never below 1.
		return cooling ? Math.max(1, Math.round(h * COOLING_MODULE_MUL)) : h;
	}

	public static int siphonHeatTenths(final boolean cooling) {
		return cooling ? Math.max(1, Math.round(GUN_HEAT_SIPHON_TENTHS * COOLING_MODULE_MUL)) : GUN_HEAT_SIPHON_TENTHS;
	}

	/** Seconds of continuous siphoning from cold to overheat. */
	public static int siphonOverheatSeconds(final boolean cooling) {
		final int r = siphonHeatTenths(cooling);
		// Ceiling division: 1000/29 gives 35 s, or 50 s with Cooling.
		return (GUN_HEAT_MAX * 10 + r - 1) / r;
	}

	/** One siphon step on the heat in tenths: returns {new heat, throttled flag}. Unthrottled heats
	 *  up and throttles at max; throttled cools and stays throttled until below the recover mark. */
	public static int[] streamHeat(final int heatTenths, final boolean throttled, final boolean cooling) {
		final int max = GUN_HEAT_MAX * 10;
		// Out-of-range input is clamped to 0..1000 first.
		int h = Math.max(0, Math.min(max, heatTenths));
		if (!throttled) {
			h = Math.min(max, h + siphonHeatTenths(cooling));
			return new int[] { h, h >= max ? 1 : 0 };
		}
		h = Math.max(0, h - GUN_HEAT_THROTTLED_COOL_TENTHS);
		// Hysteresis: from 1000 it takes 11 steps of 30 to reach 670, below the 700 mark.
		return new int[] { h, h < GUN_HEAT_RECOVER * 10 ? 0 : 1 };
	}

	public static int throttle(final int rate, final boolean throttled) {
		// Long math avoids overflow: 1000 becomes 250.
		return throttled ? (int) (rate * (long) SIPHON_THROTTLED_PCT / 100L) : rate;
	}

	public static boolean overheatWarn(final int heat, final boolean cooling) {
		return overheatWarnTenths(heat * 10, cooling);
	}

	/** True within OVERHEAT_WARN_SECONDS of siphon heat below overheat. */
	public static boolean overheatWarnTenths(final int heatTenths, final boolean cooling) {
		final int max = GUN_HEAT_MAX * 10;
		// Without Cooling the window is 2 × 29 = 58 tenths, so 942..999 warns; full heat does not.
		return heatTenths < max && max - heatTenths <= OVERHEAT_WARN_SECONDS * siphonHeatTenths(cooling);
	}

	/** For shot modes: true when the next shot would overheat. */
	public static boolean overheatWarn(final int heat, final boolean cooling, final EmpMode mode) {
		if (mode != null && mode != EmpMode.SIPHON)
			return heat < GUN_HEAT_MAX && heat + gunHeat(mode, cooling) >= GUN_HEAT_MAX;
		return overheatWarn(heat, cooling);
	}

	/** Seconds until the heat drops below the recover mark. */
	public static int coolSeconds(final int heat) {
		// Counts down to 69, below the mark: heat 100 leaves 31 over, which is 2 s at 20 per
		// second.
		final int over = heat - (GUN_HEAT_RECOVER - 1);
		return over <= 0 ? 0 : (over + GUN_COOL_PER_SECOND - 1) / GUN_COOL_PER_SECOND;
	}

	public static int coolFullSeconds(final int heat) {
		// Heat 100 needs 5 s to reach zero.
		return (Math.max(0, heat) + GUN_COOL_PER_SECOND - 1) / GUN_COOL_PER_SECOND;
	}

	// ================= Suppression duration =================

	/** Base seconds per suit (row) for {Point, Pulse}. */
	private static final int[][] DURATION_S = { { 16, 14 }, { 13, 11 }, { 11, 8 }, { 8, 6 } };
	public static final float UPGRADED_POINT_MUL = 1.25F;
	public static final int[] DEFENSE_DURATION_PCT = { 10, 20, 30 };
	public static final float HELIUM_DURATION_MUL = 0.8F;
	public static final int IMMUNITY_SECONDS = 20;
	public static final int NO_ARMOR_SLOW_TICKS = 40;
	public static final int MIN_DURATION_TICKS = 20;
	public static final int SOFT_DESCENT_TICKS = 100;
	public static final int ZONE_AUTO = 0;
	public static final int ZONE_HEAD = 1;
	public static final int ZONE_BODY = 2;
	public static final int ZONE_LEGS = 3;
	public static final int ZONE_COUNT = 4;
	public static final double HEAD_FROM = 0.72;
	public static final double BODY_FROM = 0.4;
	public static final int HEAT_PCT_POINT = 15;
	public static final int HEAT_PCT_PULSE = 35;
	public static final int HEAT_PCT_SIPHON = 3;
	public static final int DIMINISH_WINDOW = 400;
	public static final float DIMINISH_MUL = 0.5F;
	public static final float IMMUNE_MUL = 0.5F;
	public static final float SINGULAR_HEAT_MUL = 0.5F;

	public static int baseSeconds(final ArmorSuit suit, final EmpMode m) {
		if (suit == null || m == EmpMode.SIPHON)
			return 0;
		// Suits past the last row use the last row.
		return DURATION_S[Math.min(DURATION_S.length - 1, suit.ordinal())][m == EmpMode.POINT ? 0 : 1];
	}

	public static int durationTicks(final ArmorSuit suit, final EmpMode m, final boolean upgraded,
			final int defenseTier, final boolean heliumInLoop, final float configMul) {
		final int base = baseSeconds(suit, m) * 20;
		if (base <= 0)
			return 0;
		double t = base;
		if (upgraded && m == EmpMode.POINT)
			t *= UPGRADED_POINT_MUL;
		// Defense tiers 1..3 cut 10/20/30 %; any other tier cuts nothing.
		t *= 1.0 - pct(DEFENSE_DURATION_PCT, defenseTier) / 100.0;
		if (heliumInLoop)
			t *= HELIUM_DURATION_MUL;
		t *= (double) Math.max(0.0F, configMul);
		// The result never drops below 20 ticks, even with configMul 0. Example: row 0 upgraded
		// Point with tier 2 and helium gives 320 × 1.25 × 0.8 × 0.8 = 256.
		return Math.max(MIN_DURATION_TICKS, (int) Math.round(t));
	}

	public static int immunityTicks(final int configSeconds) {
		return Math.max(0, configSeconds) * 20;
	}

	/** Hit zone from the hit height as a share of the target's height. */
	public static int zoneOf(final double heightShare) {
		// Share 0.8 is head, 0.5 body, 0.2 legs.
		return heightShare >= HEAD_FROM ? ZONE_HEAD : heightShare >= BODY_FROM ? ZONE_BODY : ZONE_LEGS;
	}

	/** Pieces hit by a Point shot: the set zone, or the zone under the hit when set to auto. */
	public static int[] pointPieces(final int zoneSetting, final double heightShare) {
		// A setting outside 1..3 is treated as auto.
		final int z = zoneSetting > ZONE_AUTO && zoneSetting < ZONE_COUNT ? zoneSetting : zoneOf(heightShare);
		// The legs zone hits both pieces 2 and 3.
		return z == ZONE_HEAD ? new int[] { 0 } : z == ZONE_BODY ? new int[] { 1 } : new int[] { 2, 3 };
	}

	// ================= Heat and boiling =================

	public static final int[] DEFENSE_HEAT_PCT = { 10, 20, 30 };
	public static final int BOIL_MUL_POINT = 2;
	public static final int BOIL_MUL_PULSE = 3;
	public static final int BOIL_MUL_SIPHON = 2;
	public static final int BOIL_TICKS_POINT = 300;
	public static final int BOIL_TICKS_PULSE = 400;
	public static final int BOIL_TICKS_SIPHON_AFTER = 200;
	public static final float BOIL_LOOP_PCT_POINT = 5.0F;
	public static final float BOIL_LOOP_PCT_PULSE = 10.0F;
	public static final float BOIL_LOOP_PCT_STREAM_PER_SECOND = 1.0F;

	/** Heat added to the target as a share of its heat capacity. */
	public static int heat(final int heatCapacity, final EmpMode m, final boolean repeat, final boolean immune,
			final boolean singular, final int defenseTier, final float configMul) {
		final int pct = m == EmpMode.POINT ? HEAT_PCT_POINT : m == EmpMode.PULSE ? HEAT_PCT_PULSE : HEAT_PCT_SIPHON;
		// Capacity 1000 with Point gives 150, or 75 on a repeat hit.
		double h = heatCapacity * pct / 100.0;
		// Repeat halving never applies to the siphon.
		if (repeat && m != EmpMode.SIPHON)
			h *= DIMINISH_MUL;
		if (immune)
			h *= IMMUNE_MUL;
		if (singular)
			h *= SINGULAR_HEAT_MUL;
		h *= 1.0 - pct(DEFENSE_HEAT_PCT, defenseTier) / 100.0;
		h *= (double) Math.max(0.0F, configMul);
		// Unlike duration, heat can round down to 0.
		return Math.max(0, (int) Math.round(h));
	}

	public static int boilMul(final EmpMode m) {
		return m == EmpMode.PULSE ? BOIL_MUL_PULSE : m == EmpMode.POINT ? BOIL_MUL_POINT : BOIL_MUL_SIPHON;
	}

	public static int boilTicks(final EmpMode m) {
		return m == EmpMode.PULSE ? BOIL_TICKS_PULSE : m == EmpMode.POINT ? BOIL_TICKS_POINT : BOIL_TICKS_SIPHON_AFTER;
	}

	public static float boilLoopPctPerSecond(final int mul, final boolean stream) {
		if (stream)
			return BOIL_LOOP_PCT_STREAM_PER_SECOND;
		// Multiplier 3 gives 0.5 %/s, 2 gives a third, and below 2 gives no boil.
		if (mul >= 3)
			return 0.5F;
		if (mul >= 2)
			return 0.33333334F;
		return 0.0F;
	}

	public static float boilMbPerSecond(final int loopCapacityMb, final int mul, final boolean stream,
			final boolean immune, final float configMul) {
		// A 10,000 mB loop at multiplier 3 gives 50 mB/s.
		float mb = loopCapacityMb * boilLoopPctPerSecond(mul, stream) / 100.0F;
		if (immune)
			mb *= IMMUNE_MUL;
		return Math.max(0.0F, mb * Math.max(0.0F, configMul));
	}

	/** Merge a new boil into a running one: returns {multiplier, until}. A running boil with a higher
	 *  multiplier is kept; an equal one is extended; otherwise the new boil replaces it. */
	public static long[] mergeBoil(final int curMul, final long curUntil, final int newMul, final long newUntil,
			final long now) {
		// An expired boil is always replaced, whatever its multiplier.
		if (curUntil > now && newMul <= curMul) {
			if (newMul == curMul)
				return new long[] { curMul, Math.max(curUntil, newUntil) };
			return new long[] { curMul, curUntil };
		}
		return new long[] { newMul, newUntil };
	}

	// ================= Siphon =================

	public static final int[] SIPHON_PCT_PER_SECOND = { 6, 5, 4, 3 };
	public static final float WIDE_MUL = 1.5F;
	public static final int SIPHON_LOSS = 25;
	public static final int SIPHON_LOSS_EFFICIENT = 10;
	public static final int SIPHON_LOSS_SUPPRESSED = 0;
	public static final int[] DEFENSE_SIPHON_PCT = { 20, 30, 40 };
	public static final int LIMIT_VENT = 0;
	public static final int LIMIT_FULL = 101;
	public static final int RECV_BATTERY = 0;
	public static final int RECV_ARMOR = 1;
	public static final int RECV_GUN = 2;
	public static final int RECV_COUNT = 3;
	public static final int DRAIN_SHOW_TICKS = 20;
	public static final int AIMED_SHOW_TICKS = 25;
	public static final int AIM_SCAN_TICKS = 10;
	public static final int REBOOT_ARGON_MB = 100;
	public static final int REBOOT_COOLDOWN = 1200;
	public static final float REBOOT_CHARGE_SHARE = 0.2F;
	public static final int GUARD_REFLECT_PCT = 30;
	public static final int SCREEN_EU_POINT = 5000;
	public static final int SCREEN_EU_PULSE = 15000;
	public static final int SCREEN_EU_SIPHON_PER_SECOND = 500;

	public static double siphonPctPerSecond(final ArmorSuit suit, final boolean wide, final int defenseTier,
			final float configMul) {
		if (suit == null)
			return 0.0;
		// Suits past the table end use the last entry.
		double p = SIPHON_PCT_PER_SECOND[Math.min(SIPHON_PCT_PER_SECOND.length - 1, suit.ordinal())];
		if (wide)
			p *= WIDE_MUL;
		p *= 1.0 - pct(DEFENSE_SIPHON_PCT, defenseTier) / 100.0;
		return p * Math.max(0.0F, configMul);
	}

	/** EU siphoned over the given ticks, capped at Integer.MAX_VALUE. */
	public static int siphonRate(final long fullCapacity, final ArmorSuit suit, final boolean wide,
			final int defenseTier, final float configMul, final int ticks) {
		// Capacity 1,000,000 at 6 %/s over 20 ticks gives 60,000. The 1e-6 keeps float error from
		// flooring an exact result one short.
		final double eu = Math.max(0L, fullCapacity) * siphonPctPerSecond(suit, wide, defenseTier, configMul) / 100.0
				* Math.max(0, ticks) / 20.0;
		return (int) Math.min((double) Integer.MAX_VALUE, Math.floor(eu + 1e-6));
	}

	public static int siphonLossPct(final boolean efficient, final boolean targetSuppressed, final int configLoss) {
		if (targetSuppressed)
			return SIPHON_LOSS_SUPPRESSED;
		final int base = Math.max(0, Math.min(100, configLoss));
		// Efficient scales the loss by 10/25: 25 becomes 10, 50 becomes 20.
		return efficient ? Math.round(base * 10.0F / 25.0F) : base;
	}

	public static int delivered(final int taken, final int lossPct) {
		// Long math: 1000 taken at 25 % loss delivers 750.
		return (int) ((long) Math.max(0, taken) * (100 - Math.max(0, Math.min(100, lossPct))) / 100L);
	}

	public static int screenCost(final EmpMode m) {
		return m == EmpMode.POINT ? SCREEN_EU_POINT : m == EmpMode.PULSE ? SCREEN_EU_PULSE : SCREEN_EU_SIPHON_PER_SECOND;
	}

	/** Table entry for tiers 1..length, else 0. */
	public static int pct(final int[] table, final int tier) {
		// Tiers are 1-based. 0 and out-of-range tiers give 0.
		return tier >= 1 && tier <= table.length ? table[tier - 1] : 0;
	}
}

package com.sc.settle.npc.ai;

import com.sc.hazard.EmpStormSC;
import com.sc.settle.npc.EntityTunerSC;

import net.minecraft.entity.ai.EntityAIMoveTowardsRestriction;

/**
 * Sends a tuner home while an EMP storm is warned of or active, unless it is in
 * danger, serving a customer, or in water or lava.
 *
 * Without a storm it behaves as the plain move-towards-restriction task, standing
 * down while the day goal is close.
 */
public class EntityAITunerHomeSC extends EntityAIMoveTowardsRestriction {

	/**
	 * A day goal within 4 blocks stands the plain home walk down.
	 */
	private static final double AT_GOAL = 4.0;
	private static final int REPATH = 20;
	private static final int FAILS = 6;
	/** After giving up, wait this long before walking home again. */
	private static final int STUCK = 200;

	private final EntityTunerSC tuner;
	private int[] stormHome;
	private int ticks;
	private int fails;
	private int stuckUntil;
	private double lastDist;

	public EntityAITunerHomeSC(EntityTunerSC tuner, double speed) {
		super(tuner, speed);
		this.tuner = tuner;
	}

	@Override
	public boolean func_75250_a() {
		stormHome = stormHome();
		if (stormHome != null) {
			// While backing off after giving up, only run once already close to home.
			return tuner.field_70173_aa >= stuckUntil || NpcLinkSC.near(tuner, stormHome, 2.2);
		}
		if (tuner.func_110173_bK()) return false;
		// No storm: stand down while the day goal is close.
		int[] goal = tuner.dayGoal();
		return (goal == null || !NpcLinkSC.near(tuner, goal, AT_GOAL)) && super.func_75250_a();
	}

	@Override
	public void func_75249_e() {
		if (stormHome == null) {
			super.func_75249_e();
			return;
		}
		ticks = 0;
		fails = 0;
		lastDist = NpcLinkSC.distSq(tuner, stormHome);
		// Already within 1.2 of home, no walk is launched and the tick only holds position.
		if (!NpcLinkSC.near(tuner, stormHome, 1.2)) NpcNavSC.walkTo(tuner, stormHome, 0.6);
	}

	@Override
	public boolean func_75253_b() {
		if (stormHome == null) return super.func_75253_b();
		// No tick limit applies. The storm walk lasts until FAILS failed repaths or until
		// stormHome() turns null (storm over, danger, customer, water or lava).
		return fails < FAILS && stormHome() != null;
	}

	@Override
	public void func_75246_d() {
		if (stormHome == null) return;
		ticks++;
		// At home the fail count resets, so a tuner that has arrived never backs off.
		if (NpcLinkSC.near(tuner, stormHome, 1.2)) {
			if (!tuner.func_70661_as().func_75500_f()) tuner.func_70661_as().func_75499_g();
			fails = 0;
			return;
		}
		if (ticks % REPATH != 0 || !tuner.func_70661_as().func_75500_f()) return;
		double dist = NpcLinkSC.distSq(tuner, stormHome);
		// Same fail rule as the day walk: a refused path, or less than 1 squared block gained on
		// the best distance.
		if (!NpcNavSC.walkTo(tuner, stormHome, 0.6) || dist > lastDist - 1.0) fails++;
		lastDist = Math.min(lastDist, dist);
	}

	@Override
	public void func_75251_c() {
		if (stormHome != null) {
			tuner.func_70661_as().func_75499_g();
			// Backs off only after failing. A storm ending does not delay the next walk.
			if (fails >= FAILS) stuckUntil = tuner.field_70173_aa + STUCK;
		}
		// Cleared so the next start check picks the storm or plain mode afresh.
		stormHome = null;
	}

	/** The storm walk may not be interrupted; the plain home walk may. */
	@Override
	public boolean func_75252_g() {
		return stormHome == null;
	}

	/** The tuner's home, when it should walk there for cover right now. */
	private int[] stormHome() {
		if (tuner.field_70170_p == null || tuner.field_70170_p.field_72995_K
				|| tuner.danger() != null || tuner.customer() != null
				|| tuner.func_70090_H() || tuner.func_70058_J()) {
			return null;
		}
		// Walk home while a storm is warned of or active.
		if (!EmpStormSC.warning(tuner.field_70170_p) && !EmpStormSC.active(tuner.field_70170_p)) return null;
		// A null home also means no storm walk, and the plain behavior applies.
		return NpcLinkSC.home(tuner.link().slot());
	}
}

/*
 * Gives the captain a telegraphed melee swing. Starting needs the captain kind, an elapsed
 * cooldown, a held blade, unsuppressed armor and a visible live target within 3 blocks. Each tick
 * then faces the target through a 20-tick windup, which ends in a strike unless it is reported
 * broken. Reset clears the action and sets a 100-tick cooldown.
 */
package com.sc.settle.npc.ai;

import com.sc.mob.MobCombatSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.world.WorldServer;

/**
 * Captain melee - a plasma-blade swing in reach.
 *
 * Captain-only, and skipped while the captain's armor suppresses it. Hard
 * hitting and telegraphed: a windup of sparks and the power-on cue, then the strike.
 */
public class EntityAICaptainBlowSC extends EntityAIBase {

	/**
	 * Extra reach at the strike: starting needs 3.0 blocks, but landing allows 3.5, so a target
	 * that stepped back slightly during the windup is still hit.
	 */
	private static final double REACH_SLACK = 0.5;

	private final EntityWardenSC warden;
	private EntityLivingBase target;
	/**
	 * Ticks left until the strike; reaching zero also ends the task through the continue check.
	 */
	private int windup;
	private long nextAt;

	public EntityAICaptainBlowSC(EntityWardenSC warden) {
		this.warden = warden;
		func_75248_a(3);
	}

	@Override
	public boolean func_75250_a() {
		if (warden.kind() != NpcKindSC.CAPTAIN
				|| warden.field_70170_p.func_82737_E() < nextAt
				|| MobCombatSC.blade(warden) == null) return false;
		if (warden.mobArmor().suppressed(1)) return false;
		EntityLivingBase victim = warden.func_70638_az();
		double reach = 3.0;
		return victim != null && victim.func_70089_S() && warden.func_70068_e(victim) <= reach * reach
				&& warden.func_70635_at().func_75522_a(victim);
	}

	@Override
	public void func_75249_e() {
		target = warden.func_70638_az();
		windup = 20;
		warden.takeWindupBroken();
		warden.setMobAction(2);
		warden.func_70661_as().func_75499_g();
		SoundsSC.play(warden.field_70170_p, warden.field_70165_t, warden.field_70163_u + 1.2,
				warden.field_70161_v, "power.on", 1F, 0.55F);
	}

	@Override
	public boolean func_75253_b() {
		return windup > 0 && target != null && target.func_70089_S() && warden.func_70089_S();
	}

	@Override
	public void func_75246_d() {
		warden.func_70661_as().func_75499_g();
		warden.func_70671_ap().func_75651_a(target, 30F, 30F);
		// A true result cancels the windup with sparks and a power-off cue, and no strike follows.
		if (warden.takeWindupBroken()) {
			windup = 0;
			sparks("fireworksSpark", 10);
			SoundsSC.play(warden.field_70170_p, warden.field_70165_t, warden.field_70163_u + 1.2,
					warden.field_70161_v, "power.off", 1F, 1.2F);
			return;
		}
		// Counting down from 20, crit sparks fire at 20, 15, 10 and 5, which makes four bursts,
		// and the strike lands on the twentieth tick.
		if (windup % 5 == 0) sparks("crit", 4);
		if (--windup <= 0) strike();
	}

	@Override
	public void func_75251_c() {
		warden.setMobAction(0);
		// Set on every end, whether the swing struck, missed or was broken, so the cooldown always
		// applies.
		nextAt = warden.field_70170_p.func_82737_E() + 100L;
		windup = 0;
		target = null;
	}

	/** Resolve the swing at the end of the windup. */
	private void strike() {
		warden.func_71038_i();
		double reach = 3.0 + REACH_SLACK;
		// Out of reach or out of sight, the swing whiffs with a softer power-off cue instead.
		if (warden.func_70068_e(target) > reach * reach || !warden.func_70635_at().func_75522_a(target)) {
			SoundsSC.play(warden.field_70170_p, warden.field_70165_t, warden.field_70163_u + 1.2,
					warden.field_70161_v, "power.off", 0.8F, 0.9F);
			return;
		}
		warden.heavyBlow(target);
	}

	/** Sparks beside the captain so the winding-up swing is unmistakable. */
	private void sparks(String name, int count) {
		if (!(warden.field_70170_p instanceof WorldServer)) return;
		double yaw = Math.toRadians(warden.field_70761_aq);
		double hx = warden.field_70165_t - Math.cos(yaw) * 0.4;
		double hz = warden.field_70161_v - Math.sin(yaw) * 0.4;
		((WorldServer) warden.field_70170_p).func_147487_a(name, hx, warden.field_70163_u + 1.1, hz,
				count, 0.12, 0.3, 0.12, 0.05);
	}
}

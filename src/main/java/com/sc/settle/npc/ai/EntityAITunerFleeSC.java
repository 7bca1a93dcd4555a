package com.sc.settle.npc.ai;

import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.EntityTunerSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.util.Vec3;

/**
 * Flees from danger: a posted tuner sprints to its post, a linked one to the
 * settlement core, and an unlinked one away from the threat, re-aimed as the
 * threat moves.
 */
public class EntityAITunerFleeSC extends EntityAIBase {

	/** Give up on the walk after this long. */
	private static final int GIVE_UP = 400;
	/**
	 * Repaths every 10 ticks, twice as often as the day routine, to follow a moving threat.
	 */
	private static final int REPATH = 10;

	private final EntityTunerSC tuner;
	private int[] goal;
	private int ticks;

	public EntityAITunerFleeSC(EntityTunerSC tuner) {
		this.tuner = tuner;
		func_75248_a(3);
	}

	@Override
	public boolean func_75250_a() {
		EntityLivingBase danger = tuner.danger();
		if (danger == null) return false;
		goal = goal(danger);
		return goal != null;
	}

	private int[] goal(EntityLivingBase danger) {
		SettlementRegistrySC.Settlement s = tuner.link().get();
		int[] post = s == null || !EntityTunerSC.posted(tuner.kind())
				? null : NpcLinkSC.post(tuner.link().slot());
		// Already within 5 blocks of the post means there is no goal, so the task does not start.
		if (post != null) return NpcLinkSC.near(tuner, post, 5) ? null : post;
		// Otherwise run to the settlement core, or away from the threat when unlinked.
		if (s != null) {
			int[] corePos = NpcLinkSC.core(s);
			return NpcLinkSC.near(tuner, corePos, 5) ? null : corePos;
		}
		// A null spot also means no goal and no start.
		Vec3 spot = RandomPositionGenerator.func_75461_b(tuner, 12, 6,
				Vec3.func_72443_a(danger.field_70165_t, danger.field_70163_u, danger.field_70161_v));
		// Floor, not a cast, so negative coordinates round down: -0.5 becomes -1, not 0.
		return spot == null ? null : new int[] { (int) Math.floor(spot.field_72450_a),
				(int) Math.floor(spot.field_72448_b), (int) Math.floor(spot.field_72449_c) };
	}

	@Override
	public void func_75249_e() {
		ticks = 0;
		// Fleeing is a sprint.
		tuner.func_70031_b(true);
		NpcNavSC.walkTo(tuner, goal, 0.9);
	}

	@Override
	public boolean func_75253_b() {
		return ticks < GIVE_UP && tuner.danger() != null
				&& !NpcLinkSC.near(tuner, goal, tuner.isBound() ? 5 : 1.5);
	}

	@Override
	public void func_75246_d() {
		ticks++;
		if (ticks % REPATH == 0 && tuner.func_70661_as().func_75500_f()) {
			EntityLivingBase danger = tuner.danger();
			// Only an unbound tuner re-aims. A failed search keeps the previous goal.
			if (!tuner.isBound() && danger != null) {
				int[] fresh = goal(danger);
				if (fresh != null) goal = fresh;
			}
			NpcNavSC.walkTo(tuner, goal, 0.9);
		}
	}

	@Override
	public void func_75251_c() {
		// Undoes the sprint switched on at start.
		tuner.func_70031_b(false);
		tuner.func_70661_as().func_75499_g();
		goal = null;
	}
}

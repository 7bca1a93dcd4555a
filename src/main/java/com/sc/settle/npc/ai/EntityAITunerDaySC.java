package com.sc.settle.npc.ai;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.EntityTunerSC;

import java.util.Random;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.world.World;

/**
 * A tuner's day routine, in three modes:
 *
 *  GO - walk to the current phase goal.
 *  STROLL - at the goal, one roll in three steps a few blocks around it instead of tending.
 *  TEND - phase 0 faces a machine near the post and now and then swings; phase 1
 *       faces the settlement heart.
 *
 * A walk that keeps failing to get closer gives up, and the goal is left alone
 * for a while before trying again.
 */
public class EntityAITunerDaySC extends EntityAIBase {

	/** Arrival radius for an ordinary phase goal. */
	public static final double REACH = 2.0;
	/** Tighter arrival radius at night. */
	public static final double REACH_HOME = 1.2;
	/** How far a stroll wanders from the goal: phase 0 stays close to work, phase 1 meanders
	 *  more, and the night home has no stroll. */
	public static final int STROLL_WORK = 2;
	public static final int STROLL_PLAZA = 4;
	/** Horizontal search radius for a machine around the post. */
	public static final int MACHINE_REACH = 3;

	private static final int MODE_GO = 0;
	private static final int MODE_STROLL = 1;
	private static final int MODE_TEND = 2;
	/** Abandon the commute after this long. */
	private static final int GIVE_UP = 600;
	/**
	 * A stroll ends after this many ticks even if its path has not finished.
	 */
	private static final int STROLL_MAX = 200;
	/** Relaunch a finished walk this often. */
	private static final int REPATH = 20;

	// Pause between acts at the goal: a base plus a random part.
	private static final int COOLDOWN = 60;
	/**
	 * The pause is 60 plus 0 to 139, so 60 to 199 ticks.
	 */
	private static final int COOLDOWN_RANDOM = 140;
	/** Treat the commute as lost after this many repaths that gained nothing. */
	private static final int FAILS = 5;
	/** Then go idle this long before trying again. */
	private static final int STUCK = 400;

	private final EntityTunerSC tuner;
	private int mode;
	private int[] goal;
	private int[] target;
	private int[] machine;
	/**
	 * The post that machine was found for. A different post forces a fresh scan.
	 */
	private int[] machineOf;
	private int ticks;
	private int tendFor;
	private int idleUntil;
	private int stuckUntil;
	private int fails;
	private double lastDist;

	public EntityAITunerDaySC(EntityTunerSC tuner) {
		this.tuner = tuner;
		func_75248_a(3);
	}

	@Override
	public boolean func_75250_a() {
		goal = tuner.danger() == null ? tuner.dayGoal() : null;
		if (goal == null) return false;
		int phase = NpcLinkSC.phase(tuner.field_70170_p.func_72820_D());
		// The arrival test here is 3.0 by day, looser than the REACH 2.0 that ends a walk, so a
		// tuner stopped 2 to 3 blocks off counts as arrived. Phase 2 uses REACH_HOME.
		if (!NpcLinkSC.near(tuner, goal, phase == 2 ? REACH_HOME : 3.0)) {
			if (tuner.field_70173_aa < stuckUntil) return false;   // still backing off an unreachable goal
			mode = MODE_GO;
			target = goal;
			return true;
		}
		if (tuner.field_70173_aa < idleUntil) return false;
		Random rand = tuner.func_70681_au();
		// The pause is taken before the roll, so a refused stroll path or a missing machine still
		// waits it out.
		idleUntil = tuner.field_70173_aa + COOLDOWN + rand.nextInt(COOLDOWN_RANDOM);
		// Phases 0 and 1 sometimes stroll around the goal; the night goal has no stroll.
		int stroll = phase == 0 ? STROLL_WORK : phase == 1 ? STROLL_PLAZA : 0;
		if (stroll > 0 && rand.nextInt(3) == 0) {
			// Offset per axis is -stroll to +stroll (-2 to 2 in phase 0). The height stays the
			// goal's.
			target = new int[] {
					goal[0] + rand.nextInt(2 * stroll + 1) - stroll, goal[1],
					goal[2] + rand.nextInt(2 * stroll + 1) - stroll};
			mode = MODE_STROLL;
			return tuner.func_70661_as().func_75492_a(target[0] + 0.5, target[1], target[2] + 0.5, 0.6);
		}
		// Phase 2 has no tend target, so at the night home the task does not start once arrived.
		target = phase == 0 ? machineNear(goal) : phase == 1 ? heart() : null;
		if (target == null) return false;
		mode = MODE_TEND;
		// Tending lasts 40 to 119 ticks.
		tendFor = 40 + rand.nextInt(80);
		return true;
	}

	@Override
	public void func_75249_e() {
		ticks = 0;
		fails = 0;
		if (mode == MODE_GO) {
			lastDist = NpcLinkSC.distSq(tuner, goal);
			NpcNavSC.walkTo(tuner, goal, 0.6);
		} else if (mode == MODE_TEND) {
			tuner.func_70661_as().func_75499_g();
		}
	}

	@Override
	public boolean func_75253_b() {
		if (tuner.danger() != null) return false;
		switch (mode) {
		case MODE_GO:
			// The goal can change while walking: re-ask every 40 ticks and keep the
			// newest answer.
			if (ticks % 40 == 39) {
				int[] fresh = tuner.dayGoal();
				if (fresh == null) return false;
				goal = fresh;
			}
			return ticks < GIVE_UP && fails < FAILS
					&& !NpcLinkSC.near(tuner, goal, NpcLinkSC.night(tuner.field_70170_p.func_72820_D())
							? REACH_HOME : REACH);
		case MODE_STROLL:
			return ticks < STROLL_MAX && !tuner.func_70661_as().func_75500_f();
		default:
			return ticks < tendFor;
		}
	}

	@Override
	public void func_75246_d() {
		ticks++;
		if (mode == MODE_GO) {
			if (ticks % REPATH != 0 || !tuner.func_70661_as().func_75500_f()) return;
			double dist = NpcLinkSC.distSq(tuner, goal);
			// A repath fails when the path is refused or the squared distance shrank by less than
			// 1 below the best so far. With a best of 100, a new 99.5 is a fail.
			if (!NpcNavSC.walkTo(tuner, goal, 0.6) || dist > lastDist - 1.0) fails++;
			// Only the best distance is kept, so pacing back and forth does not reset the
			// baseline.
			lastDist = Math.min(lastDist, dist);
		} else if (mode == MODE_TEND && target != null) {
			tuner.func_70671_ap().func_75650_a(target[0] + 0.5, target[1] + 0.5,
					target[2] + 0.5, 10F, tuner.func_70646_bf());
			if (NpcLinkSC.phase(tuner.field_70170_p.func_72820_D()) == 0
					&& tuner.func_70681_au().nextInt(30) == 0) tuner.func_71038_i();
		}
	}

	@Override
	public void func_75251_c() {
		tuner.func_70661_as().func_75499_g();
		// Only a walk that gave up starts the backoff. One ended by arrival or danger does not.
		if (mode == MODE_GO && (fails >= FAILS || ticks >= GIVE_UP)) {
			stuckUntil = tuner.field_70173_aa + STUCK; // this phase-goal is out of reach
		}
	}

	private int[] heart() {
		SettlementRegistrySC.Settlement s = tuner.link().get();
		return s == null ? null : new int[] { s.x, s.y, s.z };
	}

	/** The showcase block nearest the post within reach; the result is remembered
	 *  for the last post scanned. */
	private int[] machineNear(int[] post) {
		// Only a found machine is cached. A post with none is rescanned on every call.
		if (machine != null && machineOf[0] == post[0] && machineOf[1] == post[1] && machineOf[2] == post[2]) {
			return machine;
		}
		machineOf = post.clone();
		machine = null;
		if (SettlementBlocksSC.showcase == null) return null;
		World world = tuner.field_70170_p;
		int best = Integer.MAX_VALUE;
		// Scans 7 by 7 columns from one below to two above the post, 196 positions in all.
		for (int x = post[0] - MACHINE_REACH; x <= post[0] + MACHINE_REACH; x++)
			for (int z = post[2] - MACHINE_REACH; z <= post[2] + MACHINE_REACH; z++)
				for (int y = post[1] - 1; y <= post[1] + 2; y++) {
					if (world.func_72899_e(x, y, z) && world.func_147439_a(x, y, z) == SettlementBlocksSC.showcase) {
						int dist = (x - post[0]) * (x - post[0]) + (y - post[1]) * (y - post[1])
								+ (z - post[2]) * (z - post[2]);
						// Strict less-than keeps the first hit among equal distances, in x, z, y
						// scan order.
						if (dist < best) {
							best = dist;
							machine = new int[] { x, y, z };
						}
					}
				}
		return machine;
	}
}

package com.sc.settle.npc.ai;

import com.sc.mob.MobCombatSC;
import com.sc.mob.ai.EntityAIBeamAttackSC;
import com.sc.util.WeaponType;

import net.minecraft.entity.EntityCreature;

/**
 * The warden's shooting task. All the timing policy is the shared EntityAIBeamAttackSC's;
 * this subclass only adds a random 0-20 ticks to each reload of the plasma rifle.
 */
public class EntityAIWardenBeamSC extends EntityAIBeamAttackSC {

	private final EntityCreature mob;

	public EntityAIWardenBeamSC(EntityCreature mob, double speed) {
		super(mob, speed);
		this.mob = mob;
	}

	@Override
	protected int reloadTicks() {
		int base = super.reloadTicks();
		// Only the plasma rifle gets the jitter. nextInt(21) adds 0 to 20 ticks, so a base of 40
		// gives 40 to 60.
		return MobCombatSC.gun(mob) == WeaponType.PLASMA_RIFLE
				? base + mob.func_70681_au().nextInt(21) : base;
	}
}

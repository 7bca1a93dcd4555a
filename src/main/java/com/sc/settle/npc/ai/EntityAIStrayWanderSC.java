package com.sc.settle.npc.ai;

import com.sc.settle.ISettlementMemberSC;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.ai.EntityAIWander;

/**
 * Wander ONLY while unassigned (settlementId below zero); assigned NPCs hold
 * their post. Extends the vanilla wander task, so its movement rules stay unchanged.
 */
public class EntityAIStrayWanderSC extends EntityAIWander {

	private final EntityCreature mob;

	public EntityAIStrayWanderSC(EntityCreature mob, double speed) {
		super(mob, speed);
		this.mob = mob;
	}

	@Override
	public boolean func_75250_a() {
		// Checked before the vanilla roll, so an assigned NPC never wanders. The cast requires the
		// mob to implement ISettlementMemberSC.
		return ((ISettlementMemberSC) mob).settlementId() < 0 && super.func_75250_a();
	}
}

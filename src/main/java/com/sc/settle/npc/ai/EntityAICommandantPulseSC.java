package com.sc.settle.npc.ai;

import com.sc.emp.EmpMobGunSC;
import com.sc.mob.ai.EntityAIEmpShooterSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.EntityWardenSC;

import net.minecraft.entity.EntityLivingBase;

/**
 * Commandant pulse gun.
 *
 * Fires only while the commandant holds the plaza and EMP guns are allowed,
 * and only at an EMP-worthy target inside the settlement belt and within range.
 */
public class EntityAICommandantPulseSC extends EntityAIEmpShooterSC {

	private final EntityWardenSC warden;

	public EntityAICommandantPulseSC(EntityWardenSC warden, double range) {
		super(warden, false, true, false, range);
		this.warden = warden;
	}

	/** Firing range. */
	public double reach() {
		return range;
	}

	@Override
	public boolean func_75250_a() {
		// The own checks run first, so the shared shooter logic is reached only for an allowed
		// target.
		return allowedTarget() && super.func_75250_a();
	}

	@Override
	public boolean func_75253_b() {
		return allowedTarget() && super.func_75253_b();
	}

	private boolean allowedTarget() {
		if (!warden.holdsPlaza() || !EmpMobGunSC.allowed()) return false;
		EntityLivingBase target = warden.func_70638_az();
		SettlementRegistrySC.Settlement s = warden.link().get();
		// No linked settlement means no firing. Range is compared on squared distance: range 16
		// allows up to 256.
		return target != null && target.func_70089_S() && s != null
				&& EntityWardenSC.empWorthy(target)
				&& s.inBelt(target.field_70165_t, target.field_70161_v)
				&& warden.func_70068_e(target) <= range * range;
	}
}

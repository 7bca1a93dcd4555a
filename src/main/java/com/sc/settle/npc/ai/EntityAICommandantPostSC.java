package com.sc.settle.npc.ai;

import com.sc.settle.npc.EntityWardenSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * The commandant's home-hold.
 *
 * Walks the commandant back to its plaza when it strays, and holds it there
 * while its target stays away from the plaza. Only wardens that hold a plaza
 * use this task.
 */
public class EntityAICommandantPostSC extends EntityAIBase {
	/** A returning commandant keeps walking while farther than this from the plaza. */
	public static final double BACK_IN = 3.0;
	/** A target within this distance of the plaza releases the commandant to fight;
	 *  one farther out keeps it on post. */
	public static final double BLADE_OUT = 2.5;

	private static final int REPATH = 20;

	private final EntityWardenSC warden;
	private boolean returning;
	private int ticks;

	public EntityAICommandantPostSC(EntityWardenSC warden) {
		this.warden = warden;
		func_75248_a(3);
	}

	@Override
	public boolean func_75250_a() {
		// Never runs while the warden reports returning(), whatever this task's own returning flag
		// holds.
		if (!warden.holdsPlaza() || warden.returning()) return false;
		int[] plaza = warden.plaza();
		if (plaza == null) return false;
		// Tolerance 0: any distance outside the plaza counts as strayed and starts the walk back.
		returning = !EntityWardenSC.nearPlaza(warden, plaza, 0);
		return returning || farTarget(plaza);
	}

	@Override
	public boolean func_75253_b() {
		if (!warden.holdsPlaza() || warden.returning()) return false;
		int[] plaza = warden.plaza();
		if (plaza == null) return false;
		// Once walking back, it keeps going while farther than BACK_IN (9 is 3.0 squared). Only
		// after that is nearPlaza checked again.
		if (returning && NpcLinkSC.distSq(warden, plaza) > 9) return true;
		returning = !EntityWardenSC.nearPlaza(warden, plaza, 0);
		return returning || farTarget(plaza);
	}

	@Override
	public void func_75249_e() {
		ticks = 0;
		int[] plaza = warden.plaza();
		if (returning && plaza != null) {
			NpcNavSC.walkTo(warden, plaza, 1.0);
		} else {
			warden.func_70661_as().func_75499_g();
		}
	}

	@Override
	public void func_75246_d() {
		int[] plaza = warden.plaza();
		if (returning) {
			// The walk is relaunched only every REPATH ticks, and only once the current path has
			// finished.
			if (plaza != null && ++ticks % REPATH == 0 && warden.func_70661_as().func_75500_f()) {
				NpcNavSC.walkTo(warden, plaza, 1.0);
			}
			return;
		}
		// On post the path is cleared every tick, so the commandant holds position and only turns
		// to face the target.
		warden.func_70661_as().func_75499_g();
		EntityLivingBase foe = warden.func_70638_az();
		if (foe != null) warden.func_70671_ap().func_75651_a(foe, 30F, 30F);
	}

	@Override
	public void func_75251_c() {
		warden.func_70661_as().func_75499_g();
		returning = false;
	}

	/** True while a live target stays farther than BLADE_OUT from the plaza. */
	private boolean farTarget(int[] plaza) {
		EntityLivingBase foe = warden.func_70638_az();
		return foe != null && foe.func_70089_S() && !EntityWardenSC.nearPlaza(foe, plaza, BLADE_OUT);
	}
}

package com.sc.settle.npc.ai;

import com.sc.settle.npc.EntityTunerSC;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;

/**
 * A customer owns the tuner: hold it still while traded, there is nothing
 * to do beyond standing and facing them.
 */
public class EntityAITunerServeSC extends EntityAIBase {

	private final EntityTunerSC tuner;

	public EntityAITunerServeSC(EntityTunerSC tuner) {
		this.tuner = tuner;
		func_75248_a(3);
	}

	@Override
	public boolean func_75250_a() {
		// The base continue check repeats this test, so the task holds for as long as a customer
		// is set.
		return tuner.customer() != null;
	}

	@Override
	public void func_75249_e() {
		// The path is cleared once at start. Ticks after that only turn to face the customer.
		tuner.func_70661_as().func_75499_g();
	}

	@Override
	public void func_75246_d() {
		EntityPlayer customer = tuner.customer();
		if (customer != null) {
			tuner.func_70671_ap().func_75651_a(customer, 10F, tuner.func_70646_bf());
		}
	}
}

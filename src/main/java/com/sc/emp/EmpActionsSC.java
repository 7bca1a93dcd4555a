package com.sc.emp;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

/** Server-side handling of gun configuration actions. */
public final class EmpActionsSC {
	private EmpActionsSC() {
	}

	/** Dispatch by action byte; action 11 is the emergency reboot and needs no gun. */
	public static void handle(final EntityPlayerMP p, final byte action, final int a, final int b) {
		// The reboot is handled before the gun lookup and the in-use check, so it works with no
		// gun held and mid-charge.
		if (action == 11) {
			EmpArmorSC.emergencyReboot(p);
			return;
		}
		final ItemStack gun = ItemEmpGunSC.held(p);
		if (gun == null)
			return;
		// while the gun is in use only mode select, mode step and cancel are accepted
		if (p.func_71039_bw() && action != 0 && action != 1 && action != 10)
			return;
		switch (action) {
		case 0: { // select mode by ordinal
			final EmpMode m = EmpMode.of(a);
			// Only an in-range, enabled mode that differs from the current one is taken;
			// reselecting the current mode leaves a running charge alone.
			if (a >= 0 && a < EmpMode.values().length && ItemEmpGunSC.modeEnabled(gun, m)
					&& ItemEmpGunSC.modeOf(gun) != m) {
				// The charge is cancelled before the switch, so a charge begun in one mode never
				// completes in another.
				EmpGunLogicSC.cancelCharge(p, gun, false);
				ItemEmpGunSC.setMode(gun, m);
			}
			break;
		}
		case 1: { // step the mode by a
			final EmpMode next = ItemEmpGunSC.step(gun, ItemEmpGunSC.modeOf(gun), a);
			// A step that lands on the current mode changes nothing and keeps the charge.
			if (next != ItemEmpGunSC.modeOf(gun)) {
				EmpGunLogicSC.cancelCharge(p, gun, false);
				ItemEmpGunSC.setMode(gun, next);
			}
			break;
		}
		case 2: // mode enable: mode a, on b
			if (a >= 0 && a < EmpMode.values().length)
				ItemEmpGunSC.setModeEnabled(gun, EmpMode.of(a), b != 0);
			break;
		case 3: // zone
			ItemEmpGunSC.setZone(gun, a);
			break;
		case 4: // receiver order
			ItemEmpGunSC.setReceiverOrder(gun, a);
			break;
		case 5: // receiver enable: recv a, on b
			ItemEmpGunSC.setReceiverEnabled(gun, a, b != 0);
			break;
		case 6: // limit
			ItemEmpGunSC.setLimit(gun, a);
			break;
		case 7: // warn
			ItemEmpGunSC.setWarn(gun, b != 0);
			break;
		case 8: // install module a, b
			EmpGunLogicSC.installModule(p, gun, EmpModule.of(a), b);
			break;
		case 9: // remove module a
			EmpGunLogicSC.removeModule(p, gun, EmpModule.of(a));
			break;
		case 10: // cancel charge
			EmpGunLogicSC.cancelCharge(p, gun, true);
			break;
		default:
			break;
		}
	}
}

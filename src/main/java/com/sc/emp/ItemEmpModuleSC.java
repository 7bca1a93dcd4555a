package com.sc.emp;

import com.sc.init.ModCreativeTab;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/**
 * The item form of the EMP gun's modules ({@link EmpModule}). Metadata selects the {@link EmpModule};
 * installed modules are tracked in the gun's {@link ItemEmpGunSC#MODS} bitmask.
 */
public class ItemEmpModuleSC extends Item {

	/**
	 * One icon per module, indexed by ordinal.
	 */
	private final IIcon[] icons = new IIcon[EmpModule.values().length];

	public ItemEmpModuleSC() {
		func_77627_a(true);
		func_77656_e(0);
		func_77625_d(16);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.empModule");
	}

	/** The {@link EmpModule} a stack carries, or null for a non-module stack. */
	public static EmpModule moduleOf(ItemStack stack) {
		// A null or foreign stack gives null. Metadata is resolved through EmpModule.of.
		return stack != null && stack.func_77973_b() instanceof ItemEmpModuleSC
				? EmpModule.of(stack.func_77960_j()) : null;
	}

	/** A stack of one module's metadata. */
	public ItemStack stackOf(EmpModule module) {
		// Metadata is the module ordinal, so reordering EmpModule changes which module existing
		// stacks carry.
		return new ItemStack(this, 1, module.ordinal());
	}

	@Override
	public String func_77667_c(ItemStack stack) {
		EmpModule m = moduleOf(stack);
		// Metadata that maps to no module gets the ".unknown" suffix instead of failing.
		return super.func_77658_a() + "." + (m == null ? "unknown" : m.key());
	}

	@Override
	public void func_94581_a(IIconRegister reg) {
		for (EmpModule m : EmpModule.values()) {
			icons[m.ordinal()] = reg.func_94245_a("siliconage:empModule_" + m.key());
		}
	}

	@Override
	public IIcon func_77617_a(int damage) {
		return icons[damage >= 0 && damage < icons.length ? damage : 0]; // clamp a bad meta
	}

	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		// One creative stack per module, in ordinal order.
		for (EmpModule m : EmpModule.values()) list.add(new ItemStack(item, 1, m.ordinal()));
	}

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List tip, boolean advanced) {
		EmpTooltipSC.module(stack, player, tip);
	}
}

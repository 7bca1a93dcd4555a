package com.sc.emp;

import com.sc.energy.TileEntityEnergyBase;
import com.sc.init.ModCreativeTab;
import com.sc.item.ArmorElectricManagerSC;

import cpw.mods.fml.common.Optional;

import ic2.api.item.IElectricItemManager;
import ic2.api.item.ISpecialElectricItem;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * The EMP gun item, in a basic and an upgraded variant.
 *
 * <p>Energy is EU kept in its own {@link #CHARGE} pool in the stack's NBT. When IC2 is loaded the item is an
 * {@link ISpecialElectricItem}, so IC2 chargers can fill it; IC2 is not required. A capacity
 * {@link EmpModule} widens the pool.</p>
 *
 * <p>All state (charge, mode, heat, modules, recharge settings) lives in the stack's tag compound.</p>
 */
@Optional.Interface(iface = "ic2.api.item.ISpecialElectricItem", modid = "IC2")
public class ItemEmpGunSC extends Item implements ISpecialElectricItem {

	// ---------- NBT keys ----------

	public static final String CHARGE = "ChargeSC";
	public static final String MODE = "EmpMode";
	public static final String OFF = "EmpOff";
	/** Bitmask of installed {@link EmpModule}s. */
	public static final String MODS = "EmpMods";
	public static final String HEAT = "HeatSC";
	public static final String OVERHEAT = "OverheatSC";
	public static final String HEAT_AT = "EmpHeatAt";
	/** Tick of the last pulse, for the pulse cooldown. */
	public static final String PULSE_AT = "EmpPulseAt";
	/** Selected recharge zone, 0..3. */
	public static final String ZONE = "EmpZone";
	/** Packed receiver order. */
	public static final String RECV = "EmpRecv";
	/** Bitmask of receivers switched off. */
	public static final String RECV_OFF = "EmpRecvOff";
	/** The receive limit, 0..101. */
	public static final String LIMIT = "EmpLimit";
	/** Present (true) when warnings are suppressed; absent = warnings on (default). */
	public static final String NO_WARN = "EmpNoWarn";

	/** {@link ItemEmpGunSC} damage-metadata variants (icon selector). */
	public static final int META_BASIC = 0, META_UPGRADED = 1;

	private IIcon[] icons = new IIcon[2];
	/** Reused IC2 manager. Typed {@code Object} so the IC2 type is only named behind the optional method. */
	private Object ic2Manager;

	public ItemEmpGunSC() {
		func_77625_d(1);
		func_77656_e(0);
		func_77627_a(true);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.empGun");
	}

	/** True when {@code stack} is an SC EMP gun. */
	public static boolean isGun(ItemStack stack) {
		return stack != null && stack.func_77973_b() instanceof ItemEmpGunSC;
	}

	/** The gun the player is holding, or null. */
	public static ItemStack held(EntityPlayer p) {
		ItemStack h = p == null ? null : p.func_71045_bC();
		return isGun(h) ? h : null;
	}

	/** True for the upgraded gun variant. */
	public static boolean upgraded(ItemStack stack) {
		return isGun(stack) && stack.func_77960_j() == META_UPGRADED;
	}

	// ---------- icon / name ----------

	@Override
	public String func_77667_c(ItemStack stack) {
		// The upgraded variant gets its own name key, the base key with "M" appended.
		return super.func_77658_a() + (upgraded(stack) ? "M" : "");
	}

	@Override
	public void func_94581_a(IIconRegister reg) {
		icons[META_BASIC] = reg.func_94245_a("siliconage:empGun");
		icons[META_UPGRADED] = reg.func_94245_a("siliconage:empGunM");
	}

	@Override
	public IIcon func_77617_a(int damage) {
		// Any damage value other than META_UPGRADED, including bad ones, falls back to the basic
		// icon.
		return icons[damage == META_UPGRADED ? META_UPGRADED : META_BASIC];
	}

	// ---------- NBT access ----------

	private static NBTTagCompound tag(ItemStack stack) {
		// Creates the tag lazily, so only writers add a compound. Readers go through peek so that
		// reading never modifies the stack.
		if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
		return stack.func_77978_p();
	}

	private static NBTTagCompound peek(ItemStack stack) {
		// Null for a non-gun or a tagless stack. Every reader then falls back to its default.
		return isGun(stack) && stack.func_77942_o() ? stack.func_77978_p() : null;
	}

	// ---------- installed modules ----------

	/** True when {@code module} is installed; reads the {@link #MODS} bitmask. */
	public static boolean hasModule(ItemStack stack, EmpModule module) {
		NBTTagCompound nbt = peek(stack);
		// A null module reads as not installed. Bits are tested against whatever EmpModule.bit()
		// returns.
		return nbt != null && module != null && (nbt.func_74762_e(MODS) & module.bit()) != 0;
	}

	/** Install or remove {@code module}. */
	public static void setModule(ItemStack stack, EmpModule module, boolean on) {
		if (!isGun(stack) || module == null) return;
		int bits = tag(stack).func_74762_e(MODS);
		// The mask is read, modified and written back, so other installed modules keep their bits.
		tag(stack).func_74768_a(MODS, on ? bits | module.bit() : bits & ~module.bit());
		// dropping a capacity module may shrink the cap; re-clamp the stored charge.
		if (!on && module == EmpModule.CAPACITY) setCharge(stack, chargeOf(stack));
	}

	// ---------- ChargeSC pool ----------

	public static int chargeOf(ItemStack stack) {
		NBTTagCompound nbt = peek(stack);
		// A negative stored value reads as 0.
		return nbt == null ? 0 : Math.max(0, nbt.func_74762_e(CHARGE));
	}

	public static int capacityOf(ItemStack stack) {
		return isGun(stack) ? EmpMathSC.capacity(hasModule(stack, EmpModule.CAPACITY)) : 0;
	}

	/** Set the stored charge, clamped to {@code [0, capacity]}. */
	public static void setCharge(ItemStack stack, int eu) {
		// Capacity depends on the CAPACITY module. Setting charge before installing it caps the
		// charge at the base capacity.
		if (isGun(stack)) tag(stack).func_74768_a(CHARGE, Math.max(0, Math.min(capacityOf(stack), eu)));
	}

	/** Add {@code amount}, clamped to capacity. {@return EU actually accepted} */
	public static int charge(ItemStack stack, int amount) {
		// Example: capacity 1000, charge 900, amount 250 accepts 100. A negative amount accepts 0.
		int accepted = Math.max(0, Math.min(capacityOf(stack) - chargeOf(stack), amount));
		if (accepted > 0) setCharge(stack, chargeOf(stack) + accepted);
		return accepted;
	}

	/** Pull up to {@code amount} out. {@return EU actually drawn} */
	public static int discharge(ItemStack stack, int amount) {
		// Example: charge 40, amount 100 draws 40 and leaves 0.
		int drawn = Math.max(0, Math.min(chargeOf(stack), amount));
		if (drawn > 0) setCharge(stack, chargeOf(stack) - drawn);
		return drawn;
	}

	// ---------- current mode ----------

	/** Current mode, defaults to {@link EmpMode#POINT}. */
	public static EmpMode modeOf(ItemStack stack) {
		NBTTagCompound nbt = peek(stack);
		// Stored as the mode ordinal in a byte. EmpMode.of maps the byte back to a mode.
		return nbt == null ? EmpMode.POINT : EmpMode.of(nbt.func_74771_c(MODE));
	}

	/** Set the current mode directly. */
	public static void setMode(ItemStack stack, EmpMode mode) {
		if (isGun(stack) && mode != null) tag(stack).func_74774_a(MODE, (byte) mode.ordinal());
	}

	// ---------- per-mode enable + cycle ----------

	/** True if {@code mode} is switched on (default on). No side effects. */
	public static boolean modeEnabled(ItemStack stack, EmpMode mode) {
		NBTTagCompound nbt = peek(stack);
		// One bit per mode ordinal marks it off. With no tag, every mode reads as enabled.
		return nbt == null || (nbt.func_74771_c(OFF) & (1 << mode.ordinal())) == 0;
	}

	/** Switch {@code mode} on/off. {@return true if it changed}. Refuses to turn off the last enabled mode. */
	public static boolean setModeEnabled(ItemStack stack, EmpMode mode, boolean enabled) {
		if (!isGun(stack) || mode == null) return false;
		if (modeEnabled(stack, mode) == enabled) return false;
		// The mask is widened without sign extension before bits are changed.
		int off = tag(stack).func_74771_c(OFF) & 0xFF;
		off = enabled ? off & ~(1 << mode.ordinal()) : off | (1 << mode.ordinal());
		if ((off & 0b111) == 0b111) return false; // at least one mode must stay enabled
		tag(stack).func_74774_a(OFF, (byte) off);
		// Runs after OFF is written, so step skips the mode just disabled when moving the current
		// mode off it.
		if (!enabled && modeOf(stack) == mode) setMode(stack, step(stack, mode, 1));
		return true;
	}

	/** The next enabled mode after {@code from}, stepping {@code delta} (+1/-1), skipping disabled ones. */
	public static EmpMode step(ItemStack stack, EmpMode from, int delta) {
		EmpMode[] cycle = EmpMode.values();
		int i = from.ordinal();
		for (int n = 0; n < cycle.length; n++) { // bounded to one full cycle
			// The double modulo keeps a negative step in range. Example: i=0, delta=-1, three
			// modes gives (-1 % 3 + 3) % 3 = 2.
			i = ((i + (delta < 0 ? -1 : 1)) % cycle.length + cycle.length) % cycle.length;
			if (modeEnabled(stack, cycle[i])) return cycle[i];
		}
		// The loop's last step lands back on from, so this is reached only when no mode at all is
		// enabled.
		return from;
	}

	// ---------- heat model ----------

	/** The gun's current heat, 0-100. */
	public static int heatOf(ItemStack stack) {
		NBTTagCompound nbt = peek(stack);
		return nbt == null ? 0 : nbt.func_74762_e(HEAT);
	}

	/** True while the gun is latched in overheat-lockout. */
	public static boolean overheated(ItemStack stack) {
		NBTTagCompound nbt = peek(stack);
		return nbt != null && nbt.func_74767_n(OVERHEAT);
	}

	/** Set the heat, clamped to 0-100, stamping the time when it rises, and latching overheat at max. */
	public static void setHeat(ItemStack stack, int value, long worldTime) {
		if (!isGun(stack)) return;
		NBTTagCompound t = tag(stack);
		// Values outside 0..100 are clamped before the timestamp comparison.
		int v = Math.max(0, Math.min(100, value));
		if (v > t.func_74762_e(HEAT)) t.func_74772_a(HEAT_AT, worldTime); // stamp only when heat rises
		t.func_74768_a(HEAT, v);
		// Between 70 and 99 the latch keeps its current state. Once latched, heat must fall below
		// 70 before it clears.
		if (v >= 100) t.func_74757_a(OVERHEAT, true);     // latch lockout
		else if (v < 70) t.func_82580_o(OVERHEAT);    // clear once cooled below 70
	}

	/**
	 * Absolute heat set, always stamping the time. Overheat is latched when {@code overheat} is set or the heat
	 * reaches 100, and cleared otherwise.
	 */
	public static void setStreamHeat(ItemStack stack, int value, boolean overheat, long worldTime) {
		if (!isGun(stack)) return;
		NBTTagCompound t = tag(stack);
		int v = Math.max(0, Math.min(100, value));
		t.func_74768_a(HEAT, v);
		// Unlike setHeat, the timestamp is written even when heat drops.
		t.func_74772_a(HEAT_AT, worldTime);
		if (overheat || v >= 100) t.func_74757_a(OVERHEAT, true);
		else t.func_82580_o(OVERHEAT);
	}

	/** The tick the gun's heat last rose (0 if never). */
	public static long lastHeatAt(ItemStack stack) {
		NBTTagCompound nbt = peek(stack);
		return nbt == null ? 0 : nbt.func_74763_f(HEAT_AT);
	}

	// ---------- pulse cooldown ----------

	/** The last stamped pulse tick (0 = never pulsed). */
	public static long lastPulseAt(ItemStack stack) {
		NBTTagCompound nbt = peek(stack);
		return nbt == null ? 0L : nbt.func_74763_f(PULSE_AT);
	}

	/** Stamp {@code worldTime} as the last pulse tick (start of the pulse cooldown). */
	public static void setLastPulseAt(ItemStack stack, long worldTime) {
		if (isGun(stack)) tag(stack).func_74772_a(PULSE_AT, worldTime);
	}

	/** Remaining pulse cooldown in ticks, 400 ticks after the last pulse (0 = ready to pulse). */
	public static int pulseCooldown(ItemStack stack, long worldTime) {
		long at = lastPulseAt(stack);
		// A zero or negative stamp counts as never pulsed. A stamp later than worldTime also gives
		// 0. Example: at=1000, worldTime=1150 leaves 250 ticks.
		long left = at <= 0 || worldTime < at ? 0 : at + 400L - worldTime;
		return (int) Math.max(0, left);
	}

	// ---------- recharge settings: zone, order, per-receiver, limit, warn ----------

	/** The selected zone (0..3), defaulting to 0. */
	public static int zoneOf(ItemStack stack) {
		NBTTagCompound nbt = peek(stack);
		int z = nbt == null ? 0 : nbt.func_74771_c(ZONE);
		// A stored value outside 0..3 reads as zone 0.
		return z < 0 || z >= 4 ? 0 : z;
	}

	/** Set the selected zone (ignored outside 0..3). */
	public static void setZone(ItemStack stack, int zone) {
		if (isGun(stack) && zone >= 0 && zone < 4) tag(stack).func_74774_a(ZONE, (byte) zone);
	}

	/** The receive order (three distinct receivers), defaulting to 0, 1, 2. */
	public static int[] receiverOrder(ItemStack stack) {
		NBTTagCompound nbt = peek(stack);
		int packed = nbt == null ? 0 : nbt.func_74762_e(RECV);
		int[] order = unpackOrder(packed);
		return order == null ? new int[]{0, 1, 2} : order;
	}

	/** Decode a packed {@link #RECV} value, or null if it is not a valid permutation (absent/corrupt -> default). */
	public static int[] unpackOrder(int p) {
		// Two bits per slot, slot 0 lowest. An absent key reads as 0, which unpacks to {0,0,0}, is
		// not a permutation, and so yields the default.
		int[] order = {p & 3, (p >> 2) & 3, (p >> 4) & 3};
		int seen = 0;
		for (int i : order) {
			if (i >= 3) return null;
			seen |= 1 << i;
		}
		return seen == 0b111 ? order : null; // must be a permutation of all three receivers
	}

	/** Pack a receive order into the {@link #RECV} integer. */
	public static int packOrder(int[] order) {
		// Inverse of unpackOrder. Example: {2,0,1} packs to 2 | 0<<2 | 1<<4 = 18. Values are
		// masked to two bits, not validated.
		return (order[0] & 3) | ((order[1] & 3) << 2) | ((order[2] & 3) << 4);
	}

	/** Persist a receive order (no-op if it is not a valid permutation). */
	public static void setReceiverOrder(ItemStack stack, int packed) {
		// Invalid packings are dropped, so RECV only ever holds a permutation.
		if (isGun(stack) && unpackOrder(packed) != null) tag(stack).func_74768_a(RECV, packed);
	}

	/** True when {@code receiver} is switched on for receiving (default on). */
	public static boolean receiverEnabled(ItemStack stack, int receiver) {
		NBTTagCompound nbt = peek(stack);
		return nbt == null || (nbt.func_74771_c(RECV_OFF) & (1 << receiver)) == 0;
	}

	/** Switch {@code receiver} on/off. */
	public static void setReceiverEnabled(ItemStack stack, int receiver, boolean enabled) {
		if (!isGun(stack) || receiver < 0 || receiver >= 3) return;
		int off = tag(stack).func_74771_c(RECV_OFF);
		// One bit per receiver index 0..2. Other indices are ignored by the guard above.
		tag(stack).func_74774_a(RECV_OFF, (byte) (enabled ? off & ~(1 << receiver) : off | (1 << receiver)));
	}

	/** The receive limit, 0..101, defaulting to 0. */
	public static int limitOf(ItemStack stack) {
		NBTTagCompound nbt = peek(stack);
		// Stored as a byte, and 101 fits in it. The value is clamped again on read.
		return nbt == null ? 0 : Math.max(0, Math.min(101, nbt.func_74771_c(LIMIT)));
	}

	/** Set the limit (clamped to 0..101). */
	public static void setLimit(ItemStack stack, int pct) {
		if (isGun(stack)) tag(stack).func_74774_a(LIMIT, (byte) Math.max(0, Math.min(101, pct)));
	}

	/** True when warnings are on (default on). */
	public static boolean warnOn(ItemStack stack) {
		NBTTagCompound nbt = peek(stack);
		return nbt == null || !nbt.func_74767_n(NO_WARN);
	}

	/** Toggle warnings. */
	public static void setWarn(ItemStack stack, boolean on) {
		if (!isGun(stack)) return;
		// An enabled warning is written by removing the key, keeping the "absent = on" default.
		if (on) tag(stack).func_82580_o(NO_WARN); else tag(stack).func_74757_a(NO_WARN, true);
	}

	// ---------- durability bar reflects ChargeSC charge ----------

	@Override
	public boolean showDurabilityBar(ItemStack stack) {
		return true;
	}

	@Override
	public double getDurabilityForDisplay(ItemStack stack) {
		// Fraction of charge missing. Example: 300 of 1200 gives 0.75. Math.max(1, ...) avoids
		// dividing by zero when capacity is 0.
		return 1.0 - Math.min(1.0, (double) chargeOf(stack) / Math.max(1, capacityOf(stack)));
	}

	// ---------- creative ----------

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		// Adds an empty and a fully charged stack for each variant.
		for (int meta = 0; meta <= META_UPGRADED; meta++) {
			list.add(new ItemStack(item, 1, meta));
			ItemStack full = new ItemStack(item, 1, meta);
			// setCharge creates the tag on the new stack. Capacity is the base one, since no
			// module is installed.
			setCharge(full, capacityOf(full));
			list.add(full);
		}
	}

	// ---------- tooltip ----------

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List tip, boolean advanced) {
		EmpTooltipSC.gun(stack, player, tip);
	}

	// ---------- use (charging from a machine) + right-click trigger ----------

	@Override
	public int func_77626_a(ItemStack stack) {
		// effectively unlimited hold time
		return 72000;
	}

	@Override
	public EnumAction func_77661_b(ItemStack stack) {
		return EnumAction.none;
	}

	@Override
	public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hx, float hy, float hz) {
		// Sneak+right-click an energy tile to charge the gun from it.
		if (!player.func_70093_af()) return false;
		TileEntity te = world.func_147438_o(x, y, z);
		if (!(te instanceof TileEntityEnergyBase)) return false;
		// Returning true on the client consumes the click without touching energy. Only the server
		// extracts and stores charge.
		if (world.field_72995_K) return true; // swallow client-side; the server effect happens below
		TileEntityEnergyBase base = (TileEntityEnergyBase) te;
		// A refused charge still consumes the click.
		if (!base.canItemCharge(player)) return true;
		// Asks only for the remaining room. setCharge clamps again whatever the tile returns.
		int give = base.extractForItemCharging(capacityOf(stack) - chargeOf(stack));
		setCharge(stack, chargeOf(stack) + give);
		// Arguments are the EU given, the new charge and the capacity.
		player.func_146105_b(new ChatComponentTranslation("sc.chat.weapon.charged", give, chargeOf(stack), capacityOf(stack)));
		return true;
	}

	/** Right-click is handled by {@link EmpGunLogicSC#rightClick}. */
	@Override
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
		return EmpGunLogicSC.rightClick(stack, world, player);
	}

	@Override
	public void onUsingTick(ItemStack stack, EntityPlayer player, int countLeft) {
		// passes the number of ticks held so far
		EmpGunLogicSC.usingTick(stack, player, func_77626_a(stack) - countLeft);
	}

	@Override
	public void func_77615_a(ItemStack stack, World world, EntityPlayer player, int timeLeft) {
		// passes the number of ticks held before release
		EmpGunLogicSC.stoppedUsing(stack, world, player, func_77626_a(stack) - timeLeft);
	}

	// ---------- inventory tick ----------

	@Override
	public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean selected) {
		EmpGunLogicSC.inventoryTick(stack, world, entity, selected);
	}

	// ---------- IC2 charging (optional; never a requirement) ----------

	@Override
	public boolean canProvideEnergy(ItemStack stack) {
		return false; // a sink; it never discharges onto other IC2 items
	}

	@Override
	public Item getChargedItem(ItemStack stack) {
		return this;
	}

	@Override
	public Item getEmptyItem(ItemStack stack) {
		return this; // non-consuming
	}

	@Override
	public double getMaxCharge(ItemStack stack) {
		// IC2 sees the same capacity as the SC pool, including the CAPACITY module.
		return capacityOf(stack);
	}

	@Override
	public int getTier(ItemStack stack) {
		return EmpMathSC.CHARGE_TIER.toIc2Tier();
	}

	@Override
	public double getTransferLimit(ItemStack stack) {
		return EmpMathSC.CHARGE_TIER.getVoltage();
	}

	/**
	 * The optional manager (soft dep: only reached when IC2 loads), a lazily created
	 * {@link ArmorElectricManagerSC}.
	 */
	@Optional.Method(modid = "IC2")
	@Override
	public IElectricItemManager getManager(ItemStack stack) {
		// Created on first use and shared by every stack of this item.
		if (ic2Manager == null) ic2Manager = new ArmorElectricManagerSC();
		return (IElectricItemManager) ic2Manager;
	}
}

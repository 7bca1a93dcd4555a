/*
 * Describes one trade that an NPC kind offers: input ingredients, an output whose meaning depends
 * on outKind, a minimum level, a limit and a period. Ingredient is the matcher for both sides; it
 * can name a fixed stack, an ore dictionary entry, any not-fully-charged armor piece of a suit, or
 * one of several trophy metas. countIn counts matching items in an inventory, and takeFrom removes
 * them in the slot order that takePlan chooses. display and choices supply stacks for showing an
 * ingredient.
 */
package com.sc.settle.trade;

import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.mob.MobItemsSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.util.ArmorSuit;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

public final class TradeOfferSC
{
	/**
	 * Values for outKind, which decide what outStack returns and whether the offer is a service.
	 */
	public static final int OUT_ITEM = 0;
	public static final int OUT_REPUTATION = 1;
	public static final int OUT_MAP = 2;
	public static final int OUT_CHARGE = 3;
	public static final int OUT_RESTORE = 4;

	public static final int MAX_SIDES = 2;
	public static final int MAX_SERVICE_SIDES = 4;
	/**
	 * A limit at or above this value counts as unlimited.
	 */
	public static final int UNLIMITED = 1000000;

	/**
	 * Exactly one matching mode applies, checked in this order: suit, trophy metas, fixed stack,
	 * ore name.
	 */
	public static final class Ingredient
	{
		public final ItemStack stack;
		public final String ore;
		public final int count;
		public final boolean nbt;
		public final ArmorSuit suit;
		private final int[] metas;

		private Ingredient(ItemStack stack, String ore, int count, boolean nbt, ArmorSuit suit, int[] metas)
		{
			this.stack = stack;
			this.ore = ore;
			// Counts below 1 are raised to 1, so an ingredient always asks for at least one item.
			this.count = Math.max(1, count);
			this.nbt = nbt;
			this.suit = suit;
			this.metas = metas;
		}

		public static Ingredient of(ItemStack stack, int count)
		{
			return new Ingredient(stack, null, count, false, null, null);
		}

		public static Ingredient ore(String name, int count)
		{
			return new Ingredient(null, name, count, false, null, null);
		}

		public static Ingredient chips(int count)
		{
			return new Ingredient(SettlementItemsSC.chips(1), null, count, false, null, null);
		}

		public static Ingredient piece(ArmorSuit suit)
		{
			// Returns null for no suit or for the SINGULAR suit, so those produce no ingredient.
			return (suit == null) || (suit == ArmorSuit.SINGULAR) ? null : new Ingredient(null, null, 1, false, suit, null);
		}

		public static Ingredient trophies(int... metas)
		{
			// The array is copied so later changes by the caller cannot alter the ingredient. A
			// null array becomes empty, which matches nothing but still counts as any().
			return new Ingredient(null, null, 1, false, null, metas == null ? new int[0] : metas.clone());
		}

		public boolean isChips()
		{
			return (stack != null) && (SettlementItemsSC.creditChip != null) && (stack.func_77973_b() == SettlementItemsSC.creditChip);
		}

		/**
		 * True for suit and trophy ingredients, which accept several different items.
		 */
		public boolean any()
		{
			return (suit != null) || (metas != null);
		}

		public int[] metas()
		{
			return metas == null ? new int[0] : metas.clone();
		}

		public boolean matches(ItemStack s)
		{
			if ((s == null) || (s.func_77973_b() == null))
			{
				return false;
			}
			if (suit != null)
			{
				// Accepts any armor piece of the suit whose charge is below its capacity; fully
				// charged pieces are refused.
				return (s.func_77973_b() instanceof ItemArmorSC)
						&& (((ItemArmorSC) s.func_77973_b()).getSuit() == suit)
						&& (ItemArmorSC.chargeOf(s) < ItemArmorSC.capacityOf(s));
			}
			if (metas != null)
			{
				if ((MobItemsSC.trophy == null) || (s.func_77973_b() != MobItemsSC.trophy))
				{
					return false;
				}
				for (int m : metas)
				{
					if (m == s.func_77960_j())
					{
						return true;
					}
				}
				return false;
			}
			if (stack != null)
			{
				// Fixed stacks compare item and damage strictly, and compare NBT only when nbt is
				// set, which every factory here leaves false.
				return OreDictionary.itemMatches(stack, s, true) && (!nbt || ItemStack.func_77970_a(stack, s));
			}
			// Ore entries are compared non-strictly, so a wildcard ore entry matches every damage
			// value.
			for (ItemStack o : OreDictionary.getOres(ore))
			{
				if (OreDictionary.itemMatches(o, s, false))
				{
					return true;
				}
			}
			return false;
		}

		public int countIn(ItemStack[] inv)
		{
			int n = 0;
			if (inv != null)
			{
				for (ItemStack s : inv)
				{
					if ((s != null) && (s.field_77994_a > 0) && matches(s))
					{
						n += s.field_77994_a;
					}
				}
			}
			return n;
		}

		public int takeFrom(ItemStack[] inv, int n)
		{
			return takeFrom(inv, n, -1);
		}

		/**
		 * Follows takePlan, then takes from each listed slot only what is still owed. Returns the
		 * amount actually removed, which is less than n when the inventory runs short.
		 */
		public int takeFrom(ItemStack[] inv, int n, int first)
		{
			int left = n;
			for (int i : takePlan(inv, n, first))
			{
				left -= takeAt(inv, i, left);
			}
			return n - left;
		}

		/**
		 * Lists slots to drain in order: the preferred first slot if usable, then, for ore
		 * ingredients, vanilla stacks before modded ones, stopping once the planned counts cover
		 * n. Example: 10 logs wanted, slot 2 holds 8 modded, slot 5 holds 6 vanilla and slot 7
		 * holds 16 vanilla; pass 0 plans 5 then 7 and stops, leaving slot 2 untouched. A plan may
		 * overshoot, and takeAt takes only what is left.
		 */
		public int[] takePlan(ItemStack[] inv, int n, int first)
		{
			java.util.List<Integer> plan = new java.util.ArrayList<>();
			int left = n;
			if (inv == null)
			{
				return new int[0];
			}
			if (first >= 0 && first < inv.length && usable(inv[first]) && left > 0)
			{
				plan.add(first);
				left -= inv[first].field_77994_a;
			}
			// ore ingredients take vanilla stacks first, then the rest
			for (int pass = (ore == null) ? 1 : 0; pass < 2 && left > 0; pass++)
			{
				for (int i = 0; i < inv.length && left > 0; i++)
				{
					// Non-ore ingredients start at pass 1 and scan the inventory once, with no
					// vanilla test.
					if (i == first || !usable(inv[i]) || (ore != null && (pass == 0) != vanilla(inv[i])))
					{
						continue;
					}
					plan.add(i);
					left -= inv[i].field_77994_a;
				}
			}
			int[] out = new int[plan.size()];
			for (int i = 0; i < out.length; i++)
			{
				out[i] = plan.get(i);
			}
			return out;
		}

		private boolean usable(ItemStack s)
		{
			return (s != null) && (s.field_77994_a > 0) && matches(s);
		}

		/**
		 * Vanilla means the item's registry owner is "minecraft"; a registry lookup that throws is
		 * treated as not vanilla.
		 */
		private static boolean vanilla(ItemStack s)
		{
			try
			{
				GameRegistry.UniqueIdentifier id = GameRegistry.findUniqueIdentifierFor(s.func_77973_b());
				return (id != null) && "minecraft".equals(id.modId);
			}
			catch (RuntimeException e)
			{
				return false;
			}
		}

		private int takeAt(ItemStack[] inv, int i, int want)
		{
			ItemStack s = inv[i];
			// Rechecks the slot, because the plan was made before any removal.
			if ((want <= 0) || (s == null) || (s.field_77994_a <= 0) || !matches(s))
			{
				return 0;
			}
			int t = Math.min(want, s.field_77994_a);
			s.field_77994_a -= t;
			if (s.field_77994_a <= 0)
			{
				// An emptied slot is cleared to null rather than left as a zero-size stack.
				inv[i] = null;
			}
			return t;
		}

		/**
		 * Returns a copy sized to count. Any-ingredients show their first choice; ore ingredients
		 * fall back to the first ore entry, swapping the wildcard damage 32767 for 0 so a concrete
		 * item is shown.
		 */
		public ItemStack display()
		{
			ItemStack s = stack;
			if (any())
			{
				java.util.List<ItemStack> c = choices();
				s = c.isEmpty() ? null : c.get(0);
			}
			if ((s == null) && (ore != null) && !OreDictionary.getOres(ore).isEmpty())
			{
				s = OreDictionary.getOres(ore).get(0);
				if (s.func_77960_j() == 32767)
				{
					s = new ItemStack(s.func_77973_b(), 1, 0);
				}
			}
			if (s == null)
			{
				return null;
			}
			ItemStack out = s.func_77946_l();
			out.field_77994_a = count;
			return out;
		}

		/**
		 * For fixed stacks and ores this calls display, which calls back here only for
		 * any-ingredients, so the two never loop.
		 */
		public java.util.List<ItemStack> choices()
		{
			java.util.List<ItemStack> l = new java.util.ArrayList<>();
			if (suit != null)
			{
				Item[] pieces = ModItems.ARMOR.get(suit);
				for (int i = 0; (pieces != null) && (i < pieces.length); i++)
				{
					if (pieces[i] != null)
					{
						l.add(new ItemStack(pieces[i]));
					}
				}
			}
			else if (metas != null)
			{
				for (int m : metas)
				{
					ItemStack t = MobItemsSC.trophyStack(m);
					if (t != null)
					{
						l.add(t);
					}
				}
			}
			else
			{
				ItemStack d = display();
				if (d != null)
				{
					l.add(d);
				}
			}
			return l;
		}
	}

	public final String key;
	public final NpcKindSC kind;
	public final Ingredient[] in;
	public final Ingredient out;
	public final int outKind;
	public final int outAmount;
	public final int minLevel;
	public final int limit;
	public final boolean global;
	public final int periodDays;
	public final String counter;

	public TradeOfferSC(String key, NpcKindSC kind, Ingredient[] in, Ingredient out, int outKind, int outAmount,
			int minLevel, int limit, boolean global, int periodDays)
	{
		this(key, kind, in, out, outKind, outAmount, minLevel, limit, global, periodDays, null);
	}

	public TradeOfferSC(String key, NpcKindSC kind, Ingredient[] in, Ingredient out, int outKind, int outAmount,
			int minLevel, int limit, boolean global, int periodDays, String counter)
	{
		this.key = key;
		this.kind = kind;
		this.in = in;
		this.out = out;
		this.outKind = outKind;
		this.outAmount = outAmount;
		this.minLevel = minLevel;
		this.limit = limit;
		this.global = global;
		// A period below 1 becomes 1 day.
		this.periodDays = Math.max(1, periodDays);
		// Offers may share a counter by naming one; otherwise each offer counts under its own key.
		this.counter = counter == null || counter.isEmpty() ? key : counter;
	}

	/**
	 * An offer is a buy when any input is credit chips, and a sell when its item output is chips;
	 * both can be true at once.
	 */
	public boolean buy()
	{
		for (Ingredient i : in)
		{
			if ((i != null) && i.isChips())
			{
				return true;
			}
		}
		return false;
	}

	public boolean sell()
	{
		return (outKind == OUT_ITEM) && (out != null) && out.isChips();
	}

	public boolean service()
	{
		return (outKind == OUT_CHARGE) || (outKind == OUT_RESTORE);
	}

	public boolean unlimited()
	{
		return limit >= UNLIMITED;
	}

	public ItemStack outStack()
	{
		if (outKind == OUT_ITEM)
		{
			return out == null ? null : out.display();
		}
		if (outKind == OUT_MAP)
		{
			return SettlementItemsSC.settlementMap == null ? null : new ItemStack(SettlementItemsSC.settlementMap);
		}
		// Service offers derive their shown result from the first input's display stack through
		// TradeServicesSC.result; OUT_REPUTATION and other unmatched cases give null.
		if (service() && (in != null) && (in.length > 0) && (in[0] != null))
		{
			ItemStack first = in[0].display();
			return first == null ? null : TradeServicesSC.result(this, first);
		}
		return null;
	}

	public String langKey()
	{
		return "sc.trade.offer." + key;
	}

	public String anyLangKey()
	{
		// Only offers whose first input is an any-ingredient get the ".any" text key; all others
		// get null.
		return (in != null) && (in.length > 0) && (in[0] != null) && in[0].any() ? langKey() + ".any" : null;
	}
}

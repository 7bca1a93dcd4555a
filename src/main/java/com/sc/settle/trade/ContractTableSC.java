/*
 * Defines the fixed contract catalogue a settlement offers and picks a daily board from it.
 * Contracts are immutable records built lazily, once, into two shared lists: a regular pool and an
 * embassy pool, and the embassy pool reuses the regular delivery contract. Lookups by key check
 * the anchor contract first, then the regular pool, then the embassy pool, so any stored key can
 * be resolved. A board is the pool's keys shuffled with a seed from the day and the player, so a
 * player sees the same set of at most three keys throughout a given day.
 */
package com.sc.settle.trade;

import com.sc.mob.MobItemsSC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;

public final class ContractTableSC
{
	/**
	 * Goal codes stored in Contract.goal; handIn and the death handler branch on them.
	 */
	public static final int KILL = 0;
	public static final int DELIVER = 1;
	public static final int SUPPRESS_KILL = 2;
	public static final int CARGO = 3;
	public static final int ANCHOR = 4;
	public static final int DISPATCH = 5;

	/**
	 * Maximum number of contract keys shown on one board; it is unrelated to CARGO, even though
	 * both are 3.
	 */
	public static final int BOARD = 3;
	public static final String KILL_MARAUDERS = "killMarauders";
	public static final String DELIVER_TANTALUM_CAPS = "deliverTantalumCaps";
	public static final String SUPPRESS_KILL_KEY = "suppressKill";
	public static final String RETURN_CARGO = "returnCargo";
	public static final String ANCHOR_KEY = "anchor";
	public static final String EMB_SUPPLY_BREAD = "embSupplyBread";
	public static final String EMB_SUPPLY_LOGS = "embSupplyLogs";
	public static final String EMB_SUPPLY_IRON = "embSupplyIron";
	public static final String EMB_DISPATCH = "embDispatch";
	/**
	 * Number of days a dispatch contract may run before dispatchLate reports it as late.
	 */
	public static final int DISPATCH_DAYS = 3;
	/**
	 * Mixed into the embassy board seed so the embassy shuffle differs from the regular one for
	 * the same player and day.
	 */
	private static final long EMBASSY_SALT = 3820639661L;
	/**
	 * Both lists are published by build and read without locking; volatile makes a list written
	 * there visible to other threads.
	 */
	private static volatile List<Contract> pool;
	private static volatile List<Contract> embassyPool;

	private ContractTableSC()
	{
	}

	public static final class Contract
	{
		public final String key;
		/**
		 * goal is one of the goal codes above, and target is how many kills, items or steps finish
		 * the contract. chips and reputation are the reward. what is a mob name for kill contracts
		 * or an ore dictionary name for deliveries, and is empty when unused; item is a fixed
		 * delivery item.
		 */
		public final int goal;
		public final int target;
		public final int chips;
		public final int reputation;
		public final int modulePct;
		public final String what;
		public final ItemStack item;

		public Contract(String key, int goal, int target, int chips, int reputation, int modulePct, String what)
		{
			this(key, goal, target, chips, reputation, modulePct, what, null);
		}

		public Contract(String key, int goal, int target, int chips, int reputation, int modulePct, String what, ItemStack item)
		{
			this.key = key;
			this.goal = goal;
			this.target = target;
			this.chips = chips;
			this.reputation = reputation;
			this.modulePct = modulePct;
			this.what = what;
			this.item = item;
		}

		/**
		 * Only DELIVER (1) and CARGO (3) contracts need items handed in. An ore name wins over the
		 * item, so embSupplyLogs yields ore "logWood" ×48, while returnCargo yields its cargo
		 * stack ×3; other goals give null.
		 */
		public TradeOfferSC.Ingredient handIn()
		{
			if ((this.goal != 1) && (this.goal != 3))
			{
				return null;
			}
			if ((this.what != null) && !this.what.isEmpty())
			{
				return TradeOfferSC.Ingredient.ore(this.what, this.target);
			}
			return this.item == null ? null : TradeOfferSC.Ingredient.of(this.item, this.target);
		}

		public String langKey()
		{
			return "sc.contract." + this.key;
		}
	}

	/**
	 * Kept outside both pools, so byKey checks its key before searching them.
	 */
	public static final Contract ANCHOR_CONTRACT = new Contract("anchor", 4, 1, 20, 50, 0, "");

	public static List<Contract> pool()
	{
		List<Contract> p = pool;
		// The fast path reads the volatile field once; while it is still null, build constructs
		// the lists under the lock.
		return p != null ? p : build();
	}

	public static List<Contract> embassyPool()
	{
		List<Contract> p = embassyPool;
		// build fills both lists together, so a null embassy list triggers the same build. If
		// build bails out because an item is missing, both stay null, an empty list is returned,
		// and the next call retries.
		if (p == null)
		{
			build();
			p = embassyPool;
		}
		return p != null ? p : Collections.emptyList();
	}

	public static List<Contract> pool(boolean embassy)
	{
		return embassy ? embassyPool() : pool();
	}

	/**
	 * Synchronized, with a recheck of pool, so concurrent first callers build only once. Returns
	 * an empty list and leaves both fields null when the capacitor item or the cargo loot is
	 * unavailable.
	 */
	private static synchronized List<Contract> build()
	{
		if (pool != null)
		{
			return pool;
		}
		net.minecraft.item.Item caps = com.sc.init.ModItems.component("tantalumCapacitor");
		ItemStack cargo = MobItemsSC.loot(com.sc.mob.ItemCombatLootSC.LootKind.STOLEN_CARGO, 1);
		if ((caps == null) || (cargo == null))
		{
			return Collections.emptyList();
		}
		List<Contract> l = new ArrayList<>();
		l.add(new Contract(KILL_MARAUDERS, KILL, 10, 8, 20, 0, "marauder"));
		l.add(new Contract(DELIVER_TANTALUM_CAPS, DELIVER, 32, 14, 25, 0, "", new ItemStack(caps)));
		l.add(new Contract(SUPPRESS_KILL_KEY, SUPPRESS_KILL, 5, 10, 25, 20, ""));
		l.add(new Contract(RETURN_CARGO, CARGO, 3, 10, 35, 0, "", cargo));
		List<Contract> e = new ArrayList<>();
		e.add(new Contract(EMB_SUPPLY_BREAD, 1, 64, 6, 15, 0, "", new ItemStack(net.minecraft.init.Items.field_151025_P)));
		e.add(new Contract(EMB_SUPPLY_LOGS, 1, 48, 6, 15, 0, "logWood"));
		e.add(new Contract(EMB_SUPPLY_IRON, 1, 24, 6, 15, 0, "ingotIron"));
		// The same Contract instance as in the regular pool; byKey finds it there first.
		e.add(l.get(1));
		e.add(new Contract(EMB_DISPATCH, DISPATCH, 1, 10, 30, 0, ""));
		// The embassy list is stored before pool, so once another thread sees pool as non-null,
		// embassyPool is already set.
		embassyPool = Collections.unmodifiableList(e);
		pool = Collections.unmodifiableList(l);
		return pool;
	}

	/**
	 * Returns null for unknown keys, and also for pool keys while build cannot complete.
	 */
	public static Contract byKey(String key)
	{
		if (ANCHOR_KEY.equals(key))
		{
			return ANCHOR_CONTRACT;
		}
		for (Contract c : pool())
		{
			if (c.key.equals(key))
			{
				return c;
			}
		}
		for (Contract c : embassyPool())
		{
			if (c.key.equals(key))
			{
				return c;
			}
		}
		return null;
	}

	public static boolean embassyOnly(String key)
	{
		// Matches the four keys that only the embassy list adds; the shared delivery contract is
		// not embassy-only.
		return EMB_SUPPLY_BREAD.equals(key) || EMB_SUPPLY_LOGS.equals(key) || EMB_SUPPLY_IRON.equals(key)
				|| EMB_DISPATCH.equals(key);
	}

	public static boolean dispatchLate(long takenDay, long day)
	{
		// Late only when strictly more than DISPATCH_DAYS have passed: for a contract taken on day
		// 10, day 13 is still on time (3) and day 14 is late (4).
		return (day - takenDay) > DISPATCH_DAYS;
	}

	public static int takeLevel(boolean embassy)
	{
		return embassy ? 2 : 3;
	}

	/**
	 * The same player and day always give the same board, because the shuffle seed depends only on
	 * them.
	 */
	public static java.util.List<String> board(java.util.UUID player, long day)
	{
		return shuffled(pool(), player, day, 0L);
	}

	public static java.util.List<String> embassyBoard(java.util.UUID player, long day)
	{
		return shuffled(embassyPool(), player, day, EMBASSY_SALT);
	}

	public static java.util.List<String> board(java.util.UUID player, long day, boolean embassy)
	{
		return embassy ? embassyBoard(player, day) : board(player, day);
	}

	/**
	 * Runs a seeded Fisher–Yates shuffle of the pool keys. The seed is the day times a constant,
	 * XORed with both halves of the player UUID when there is one, then with the salt; a null
	 * player gets a day-only order. The four-entry regular pool and the five-entry embassy pool
	 * both yield three keys, and a shorter list is returned whole.
	 */
	private static java.util.List<String> shuffled(java.util.List<Contract> p, java.util.UUID player, long day,
			long salt)
	{
		java.util.List<String> keys = new java.util.ArrayList<>(p.size());
		for (Contract c : p)
		{
			keys.add(c.key);
		}
		long seed = day * 0x9E3779B97F4A7C15L;
		if (player != null)
		{
			seed ^= (player.getMostSignificantBits() * 31L) ^ player.getLeastSignificantBits();
		}
		seed ^= salt;
		java.util.Random r = new java.util.Random(seed);
		for (int i = keys.size() - 1; i > 0; i--)
		{
			java.util.Collections.swap(keys, i, r.nextInt(i + 1));
		}
		// The sub-list is copied so the returned board is not a view of the full key list.
		return keys.size() > BOARD ? new java.util.ArrayList<>(keys.subList(0, BOARD)) : keys;
	}
}

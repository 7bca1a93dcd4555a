/*
 * Turns game events into settlement economy progress. When a mob implementing both
 * ISubstrateNativeSC and IMob dies to a qualifying player, the player gains reputation if the kill
 * is within 48 blocks of a settlement. The same death advances that player's open kill and
 * suppressed-kill contracts, with a chat message on each step. When a player places the bridge
 * block with metadata 10 in the substrate world, that player is recorded as the anchor setter,
 * unless another mark already exists, in which case a placeholder records the anchor as taken.
 */
package com.sc.settle.trade;

import com.sc.bridge.BridgeMarksSC;
import com.sc.dim.SubstrateSC;
import com.sc.init.ModBlocks;
import com.sc.mob.IArmoredMobSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.mob.MobArmorSC;
import com.sc.mob.MobDropsSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.util.ArmorSuit;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.world.BlockEvent;

public final class EconomyEventsSC
{
	public static final EconomyEventsSC INSTANCE = new EconomyEventsSC();
	/**
	 * Stored in anchorBy when another bridge mark already exists, so the anchor counts as claimed
	 * without any player.
	 */
	public static final String ANCHOR_TAKEN = "-";

	private EconomyEventsSC()
	{
	}

	public static void clearAll()
	{
	}

	/**
	 * Lowest priority, so this runs after other handlers of the same death event.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public void onDeath(LivingDeathEvent e)
	{
		EntityLivingBase mob = e.entityLiving;
		if ((mob == null) || (mob.field_70170_p == null) || mob.field_70170_p.field_72995_K
				|| !(mob instanceof ISubstrateNativeSC) || !(mob instanceof IMob))
		{
			return;
		}
		EntityPlayerMP killer = com.sc.mob.MobEventsSC.killerOf(mob);
		// Mobs that do not qualify with this killer give no reputation and no contract progress.
		if (!MobDropsSC.qualifies(mob, killer))
		{
			return;
		}
		SettlementRegistrySC reg = SettlementRegistrySC.get(mob.field_70170_p);
		if (reg == null)
		{
			return;
		}
		long day = SettlementSC.day(mob.field_70170_p);
		SettlementRegistrySC.PlayerRec rec = reg.player(killer.func_110124_au());
		MobArmorSC armor = (mob instanceof IArmoredMobSC) ? ((IArmoredMobSC) mob).mobArmor() : null;
		ArmorSuit suit = armor == null ? null : armor.suit();
		boolean changed = false;
		// Reputation is given only for kills within 48 blocks of a settlement in this dimension.
		// The source is 1 for a small kill and 2 otherwise, and changed is set only when give
		// returns non-zero.
		if (reg.within(mob.field_70170_p.field_73011_w.field_76574_g, mob.field_70165_t, mob.field_70161_v, 48) != null)
		{
			int src = ReputationSC.smallKill(suit) ? 1 : 2;
			changed |= ReputationSC.give(rec, ReputationSC.killReward(suit), src, day) != 0;
		}
		// Needs both armor and a suit, so an unarmored mob never counts toward suppress-kill
		// contracts.
		boolean suppressed = (armor != null) && (suit != null) && armor.anySuppressed();
		String name = mobName(mob);
		for (SettlementRegistrySC.ContractRec r : rec.open())
		{
			ContractTableSC.Contract k = ContractTableSC.byKey(r.key);
			if (k == null)
			{
				continue;
			}
			// Completed contracts stop counting, so kills never push progress past target.
			if (r.progress >= r.target)
			{
				continue;
			}
			// A KILL contract counts when the mob name equals the contract's what, e.g.
			// "marauder". A SUPPRESS_KILL contract counts any kill of a mob with suppressed armor.
			// Every other goal ignores kills.
			boolean counts = (k.goal == ContractTableSC.KILL) ? k.what.equals(name) : ((k.goal == ContractTableSC.SUPPRESS_KILL) && suppressed);
			if (counts)
			{
				r.progress++;
				changed = true;
				say(killer, k, r);
			}
		}
		// The registry is flagged through reg.func_76185_a() only when reputation or progress
		// changed.
		if (changed)
		{
			reg.func_76185_a();
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public void onPlace(BlockEvent.PlaceEvent e)
	{
		// Only a real player, not a FakePlayer, placing the bridge block with placed metadata 10
		// inside the substrate world can claim the anchor.
		if ((e.world == null) || e.world.field_72995_K || (e.player == null) || (e.player instanceof FakePlayer)
				|| (ModBlocks.bridge == null) || (e.placedBlock != ModBlocks.bridge)
				|| (e.world.func_72805_g(e.x, e.y, e.z) != 10) || !SubstrateSC.is(e.world))
		{
			return;
		}
		SettlementRegistrySC reg = SettlementRegistrySC.get(e.world);
		// Any recorded claimant, including the ANCHOR_TAKEN placeholder, ends further claims.
		if ((reg == null) || ((reg.anchorBy != null) && !reg.anchorBy.isEmpty()))
		{
			return;
		}
		if (anchorTaken(e.world, reg, e.x, e.y, e.z))
		{
			return;
		}
		// Stores the UUID as a string; the chat message quotes the anchor contract's chip and
		// reputation rewards.
		reg.anchorBy = e.player.func_110124_au().toString();
		reg.func_76185_a();
		e.player.func_146105_b(new ChatComponentTranslation("sc.contract.anchor.noted", new Object[]
		{
		String.valueOf(ContractTableSC.ANCHOR_CONTRACT.chips), String.valueOf(ContractTableSC.ANCHOR_CONTRACT.reputation)
		}).func_150255_a(new ChatStyle().func_150238_a(net.minecraft.util.EnumChatFormatting.DARK_AQUA)));
	}

	/**
	 * Returns true only when it has just recorded ANCHOR_TAKEN because another mark exists. A
	 * registry that is already claimed returns false here, so callers must check anchorBy
	 * themselves, as onPlace does first.
	 */
	public static boolean anchorTaken(World w, SettlementRegistrySC reg, int x, int y, int z)
	{
		if ((reg == null) || (reg.anchorBy != null && !reg.anchorBy.isEmpty()))
		{
			return false;
		}
		BridgeMarksSC marks = BridgeMarksSC.get(w);
		if ((marks != null) && marks.anyOther(1, SubstrateSC.dimId(), x, y, z))
		{
			reg.anchorBy = ANCHOR_TAKEN;
			reg.func_76185_a();
			return true;
		}
		return false;
	}

	/**
	 * Keeps the text after the last '.' of the registered entity name, so "a.b.marauder" gives
	 * "marauder" and a name without a dot is returned whole. An unknown entity gives "", which
	 * matches no kill contract.
	 */
	public static String mobName(EntityLivingBase mob)
	{
		String s = EntityList.func_75621_b(mob);
		if (s == null)
		{
			return "";
		}
		int dot = s.lastIndexOf(46);
		return dot < 0 ? s : s.substring(dot + 1);
	}

	private static void say(EntityPlayer p, ContractTableSC.Contract k, SettlementRegistrySC.ContractRec r)
	{
		ChatComponentTranslation title = new ChatComponentTranslation(k.langKey(), new Object[0]);
		// Sends a green ready message once progress reaches target; otherwise sends a grey line
		// with progress and target, e.g. 7 and 10.
		if (r.progress >= r.target)
		{
			p.func_146105_b(new ChatComponentTranslation("sc.contract.ready", new Object[]
			{
			title
			}).func_150255_a(new ChatStyle().func_150238_a(net.minecraft.util.EnumChatFormatting.GREEN)));
		}
		else
		{
			p.func_146105_b(
					new ChatComponentTranslation("sc.contract.progress", new Object[]
					{
					title, String.valueOf(r.progress), String.valueOf(r.target)
					}).func_150255_a(new ChatStyle().func_150238_a(net.minecraft.util.EnumChatFormatting.GRAY)));
		}
	}
}

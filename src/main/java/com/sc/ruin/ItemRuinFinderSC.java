package com.sc.ruin;

import com.sc.dim.ChunkProviderSubstrateSC;
import com.sc.dim.SubstrateSC;
import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Ruin finder - right-clicked in the Substrate, it reports the nearest lithograph
 * site or buried vault, whichever is closer, by direction, distance and
 * coordinates.
 *
 * Sites whose ground is already explored are skipped.
 *
 * Durability: a finder lasts {@link #USES} readings and then breaks.
 */
public class ItemRuinFinderSC extends Item
{
	/** Readings a finder lasts before it breaks. */
	public static final int USES = 8;

	public static final int SEARCH_BLOCKS = 2;
	/**
	 * Lithograph sites are searched LITHO_CELLS cells of 256 blocks each way, a 17 x 17 cell
	 * square.
	 */
	public static final int LITHO_CELLS = 8;
	public static final String[] DIRS =
	{ "n", "ne", "e", "se", "s", "sw", "w", "nw" };

	public ItemRuinFinderSC()
	{
		// Unstackable, with durability USES, so the damage value counts readings taken.
		func_77625_d(1);
		func_77656_e(USES);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.ruinFinder");
		func_111206_d("siliconage:ruinFinder");
	}

	@Override
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
	{
		// Readings happen only on the server, and never for a FakePlayer.
		if (world.field_72995_K || player instanceof FakePlayer)
		{
			return stack;
		}
		if (!SubstrateSC.is(world))
		{
			tell(player, EnumChatFormatting.GRAY, "sc.finder.offworld");
			return stack;
		}
		// Floored so negative coordinates round toward the same cell as the block the player
		// stands in.
		int px = MathHelper.func_76128_c(player.field_70165_t);
		int pz = MathHelper.func_76128_c(player.field_70161_v);
		int[] at = reading(world, px, pz);
		if (at == null)
		{
			tell(player, EnumChatFormatting.GRAY, "sc.finder.none");
			return stack;
		}
		int dx = at[1] - px;
		int dz = at[2] - pz;
		ChatComponentTranslation m = new ChatComponentTranslation(
				at[0] == VAULT ? "sc.finder.vault" : "sc.finder.litho",
				new ChatComponentTranslation("sc.finder.dir." + DIRS[direction(dx, dz)]),
				String.valueOf((int) Math.round(Math.sqrt((double) dx * dx + (double) dz * dz))),
				String.valueOf(at[1]), String.valueOf(at[2]));
		m.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.AQUA));
		player.func_146105_b(m);
		world.func_72956_a(player, "random.click", 0.5F, 1.6F);
		if (!player.field_71075_bZ.field_75098_d)
		{
			// The reading that would reach USES breaks the finder: at damage 7 the eighth reading
			// plays the break effect and empties the stack.
			if (stack.func_77960_j() + 1 >= USES)
			{
				player.func_70669_a(stack);
				stack.field_77994_a--;
			}
			else
			{
				stack.func_77964_b(stack.func_77960_j() + 1);
			}
		}
		return stack;
	}

	public static final int LITHOGRAPH = 0, VAULT = 1;

	/** Sites this close are skipped - it would point at the player's own feet. */
	public static final int SKIP_NEAR = 48;

	/** What the finder can find from this spot: {kind, x, z} with kind
	 *  {@link #LITHOGRAPH} or {@link #VAULT}, or null when there is nothing left to
	 *  reach at all. */
	public static int[] reading(World world, int px, int pz)
	{
		// Sites come from the seed alone; only the used-up check looks at loaded structure data.
		long seed = world.func_72905_C();
		ChunkProviderSubstrateSC gen = generator(world);
		int[] litho = null;
		double lithoD = Double.MAX_VALUE;
		// floorDiv keeps negative coordinates in the right 256-block cell.
		int cx0 = CampLayoutSC.floorDiv(px, 256);
		int cz0 = CampLayoutSC.floorDiv(pz, 256);
		for (int cx = cx0 - LITHO_CELLS; cx <= cx0 + LITHO_CELLS; cx++)
		{
			for (int cz = cz0 - LITHO_CELLS; cz <= cz0 + LITHO_CELLS; cz++)
			{
				RuinLayoutSC.LithoSite s = RuinLayoutSC.lithoSite(seed, cx, cz);
				if (s == null)
				{
					continue;
				}
				double d = dist2(px, pz, s.x, s.z);
				int r = 12;
				// Sites within SKIP_NEAR are dropped, and so are sites no nearer than the best so
				// far, before the costlier used-up check. On a tie the first site found stays.
				if (d < (double) SKIP_NEAR * SKIP_NEAR || d >= lithoD)
				{
					continue;
				}
				// Without the Substrate generator no site can be ruled used up.
				if (gen != null && gone(world, gen.lithographs().startAt(
						s.x >> 4, s.z >> 4), s.x - r, s.z - r,
						s.x + r, s.z + r))
				{
					continue;
				}
				lithoD = d;
				litho = new int[] { s.x, s.z };
			}
		}
		int[] vault = null;
		double vaultD = Double.MAX_VALUE;
		// Vaults lie in 1024-block cells searched two cells each way; vaultOf gives 256-block
		// units, e.g. {3, -2} is block 768, -512.
		int span = 1024;
		int bi0 = CampLayoutSC.floorDiv(px, span);
		int bj0 = CampLayoutSC.floorDiv(pz, span);
		for (int bi = bi0 - 2; bi <= bi0 + 2; bi++)
		{
			for (int bj = bj0 - 2; bj <= bj0 + 2; bj++)
			{
				int[] v = VaultLayoutSC.vaultOf(seed, bi, bj);
				if (v == null)
				{
					continue;
				}
				int x = v[0] * 256;
				int z = v[1] * 256;
				int r = 24;
				double d = dist2(px, pz, x, z);
				if (d < (double) SKIP_NEAR * SKIP_NEAR || d >= vaultD)
				{
					continue;
				}
				if (gen != null && gone(world, gen.vaults().startAt(
						x >> 4, z >> 4), x - r, z - r, x + r, z + r))
				{
					continue;
				}
				vaultD = d;
				vault = new int[] { x, z };
			}
		}
		if (litho == null && vault == null)
		{
			return null;
		}
		// A vault wins a tie with a lithograph site.
		boolean toVault = vault != null && vaultD <= lithoD;
		int[] at = toVault ? vault : litho;
		return new int[] { toVault ? VAULT : LITHOGRAPH, at[0], at[1] };
	}

	/** 0-7 compass octant (N, NE, E, SE, S, SW, W, NW) - Minecraft space, north = -z. */
	public static int direction(int dx, int dz)
	{
		// Standing on the spot reports north.
		if (dx == 0 && dz == 0)
		{
			return 0;
		}
		// The angle runs clockwise from north, so dz -5 gives 0 (N), dx 5 gives 2 (E) and dx -5
		// gives -90 degrees, which the double modulo turns from -2 into 6 (W).
		double deg = Math.toDegrees(Math.atan2(dx, -dz));
		return ((int) Math.round(deg / 45.0) % 8 + 8) % 8;
	}

	/**
	 * Squared distance; callers compare it against SKIP_NEAR squared.
	 */
	private static double dist2(int ax, int az, int bx, int bz)
	{
		double dx = bx - ax;
		double dz = bz - az;
		return dx * dx + dz * dz;
	}

	/** Whether a site is used up: its start is no longer valid, or, with no start
	 *  loaded, its ground counts as explored. */
	private static boolean gone(World w, StructureRuinStartSC st, int x0, int z0, int x1, int z1)
	{
		// A loaded start decides on its own; only when none is loaded is the ground checked.
		if (st != null)
		{
			return !st.func_75069_d();
		}
		return StructureRuinStartSC.exploredNoCreate(w, x0, z0, x1, z1);
	}

	static ChunkProviderSubstrateSC generator(World w)
	{
		// Only a world whose current chunk provider is the Substrate generator yields one; any
		// other gives null.
		if (w instanceof WorldServer && ((WorldServer) w).field_73059_b != null)
		{
			Object p = ((WorldServer) w).field_73059_b.field_73246_d;
			return p instanceof ChunkProviderSubstrateSC ? (ChunkProviderSubstrateSC) p : null;
		}
		return null;
	}

	private static void tell(EntityPlayer p, EnumChatFormatting colour, String key)
	{
		ChatComponentTranslation m = new ChatComponentTranslation(key);
		m.func_150255_a(new ChatStyle().func_150238_a(colour));
		p.func_146105_b(m);
	}

	@SideOnly(Side.CLIENT)
	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced)
	{
		TooltipSC.wrap(list, Lang.tr("sc.tooltip.ruinFinder"), "\u00a77");
		TooltipSC.more(list, Lang.tr("sc.tooltip.ruinFinder.details"),
				Lang.tr("sc.tooltip.ruinFinder.howto", USES - stack.func_77960_j()));
	}
}

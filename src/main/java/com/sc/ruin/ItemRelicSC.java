/*
 * Defines one item whose damage value picks among five relic kinds; stack limits, rarity, names,
 * icons and tooltip text are all chosen by that value and indexed through NAMES. Camp keys can
 * carry x, y, z in an NBT compound. campKey and campKeyFor write it, safeOf reads it back, and the
 * tooltip shows it. Right-clicking a sealed crumb on the server draws on the player's crumb limit
 * through CrumbLimitSC, then uses up the relic and hands out one Singular Crumb.
 */
package com.sc.ruin;

import com.sc.init.ModCreativeTab;
import com.sc.init.ModItems;
import com.sc.manual.Lang;
import com.sc.settle.CrumbLimitSC;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * A relic item; the damage value selects the kind.
 *
 * Camp key (0) - can carry the coordinates of a camp.
 * Key fragment (1) - stacks to four.
 * Sealed crumb (2) - opens for one Singular Crumb, within the player's crumb limit.
 * Breakdown key (3).
 * Breakdown matrix (4).
 */
public class ItemRelicSC extends Item
{
	/**
	 * These constants are damage values and also indexes into NAMES, so the two must stay in the
	 * same order; NAMES.length bounds the icon and sub-item loops and the clamps below.
	 */
	public static final int CAMP_KEY = 0, KEY_FRAGMENT = 1, SEALED_CRUMB = 2, BREAKDOWN_KEY = 3, BREAKDOWN_MATRIX = 4;
	public static final String[] NAMES
			= { "campKey", "keyFragment", "sealedCrumb", "breakdownKey", "breakdownMatrix" };

	/** Breakdown matrices stack to 16. */
	public static final int MATRIX_STACK = 16;
	/** NBT compound on a camp key: {x, y, z}. */
	public static final String KEY_NBT = "scCamp";
	/** Int array {x, y, z} in a Warlord's entity data; its camp key is stamped with it. */
	public static final String WARLORD_SAFE_NBT = "scCampSafe";
	/** Key fragments it takes to build a Breakdown key. */
	public static final int FRAGMENTS = 4;

	public ItemRelicSC()
	{
		// Subtypes are on and max damage is zero, so the damage value serves only as the kind
		// selector and never wears down.
		func_77627_a(true);
		func_77656_e(0);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.relic");
	}

	public static String nameOf(int meta)
	{
		// Out-of-range values fall back to index 0, so a stack with damage 7 or -1 is named as a
		// camp key instead of throwing.
		return NAMES[meta >= 0 && meta < NAMES.length ? meta : 0];
	}

	@Override
	public String func_77667_c(ItemStack stack)
	{
		// Each kind gets its own translation key, made of the base name, a dot and the kind's
		// name; a damage of 2 gives the base followed by .sealedCrumb.
		return super.func_77658_a() + "." + nameOf(stack.func_77960_j());
	}

	@Override
	public int getItemStackLimit(ItemStack stack)
	{
		int m = stack.func_77960_j();
		if (m == CAMP_KEY || m == BREAKDOWN_KEY)
		{
			return 1;
		}
		if (m == KEY_FRAGMENT)
		{
			return FRAGMENTS;
		}
		if (m == BREAKDOWN_MATRIX)
		{
			return MATRIX_STACK;
		}
		// Sealed crumbs and any unknown damage value fall through to the usual 64.
		return 64;
	}

	@Override
	public EnumRarity func_77613_e(ItemStack stack)
	{
		int m = stack.func_77960_j();
		if (m == BREAKDOWN_KEY || m == BREAKDOWN_MATRIX)
		{
			return EnumRarity.epic;
		}
		if (m == KEY_FRAGMENT)
		{
			return EnumRarity.rare;
		}
		// Camp keys, sealed crumbs and unknown values are uncommon.
		return EnumRarity.uncommon;
	}

	/** A camp key stamped with the given coordinates. */
	public static ItemStack campKey(int x, int y, int z)
	{
		// The whole tag compound is replaced rather than merged; when relic returns null, null is
		// passed back unchanged.
		ItemStack s = RelicItemsSC.relic(CAMP_KEY, 1);
		if (s != null)
		{
			NBTTagCompound t = new NBTTagCompound();
			t.func_74768_a("x", x);
			t.func_74768_a("y", y);
			t.func_74768_a("z", z);
			NBTTagCompound tag = new NBTTagCompound();
			tag.func_74782_a(KEY_NBT, t);
			s.func_77982_d(tag);
		}
		return s;
	}

	/** The camp key for a Warlord: stamped with the coordinates in its entity
	 *  data, or a plain key when it has none. */
	public static ItemStack campKeyFor(Entity warlord)
	{
		// A null entity, or an array that is missing or not exactly three long, yields the
		// unstamped key rather than a partly filled one.
		int[] safe = warlord == null ? null : warlord.getEntityData().func_74759_k(WARLORD_SAFE_NBT);
		if (safe != null && safe.length == 3)
		{
			return campKey(safe[0], safe[1], safe[2]);
		}
		return RelicItemsSC.relic(CAMP_KEY, 1);
	}

	/** {x, y, z} of a stamped camp key, or null. */
	public static int[] safeOf(ItemStack s)
	{
		// Every condition must hold before reading: the item is this relic, of the camp-key kind,
		// with a tag holding KEY_NBT; plain keys and other kinds give null.
		if (s != null && s.func_77973_b() == RelicItemsSC.relic
				&& s.func_77960_j() == CAMP_KEY && s.func_77942_o()
				&& s.func_77978_p().func_74764_b(KEY_NBT))
		{
			NBTTagCompound t = s.func_77978_p().func_74775_l(KEY_NBT);
			return new int[] { t.func_74762_e("x"), t.func_74762_e("y"), t.func_74762_e("z") };
		}
		return null;
	}

	@Override
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
	{
		// Only the server opens the crumb; fake players and a missing crumb item are ignored, and
		// the stack then comes back untouched.
		if (stack.func_77960_j() == SEALED_CRUMB && !world.field_72995_K
				&& !(player instanceof FakePlayer) && ModItems.singularCrumb != null)
		{
			// The limit is checked before anything is consumed; when no allowance is left the
			// player is told and keeps the relic.
			if (CrumbLimitSC.take(player, 1) < 1)
			{
				tell(player, "sc.crumb.limit", EnumChatFormatting.RED,
						String.valueOf(3));
				return stack;
			}
			// Creative players keep the relic while still receiving the crumb.
			if (!player.field_71075_bZ.field_75098_d)
			{
				stack.field_77994_a--;
			}
			ItemStack crumb = new ItemStack(ModItems.singularCrumb);
			// A crumb that does not fit, or only partly fits, is dropped at the player rather than
			// lost.
			if (!player.field_71071_by.func_70441_a(crumb) || crumb.field_77994_a > 0)
			{
				player.func_71019_a(crumb, false);
			}
			// Sends the changed inventory to the client right away.
			player.field_71069_bz.func_75142_b();
			world.func_72956_a(player, "random.orb", 0.5F, 0.6F);
			// The count is derived from what remains; with one allowance left the message reads 2
			// of 3.
			int used = 3 - CrumbLimitSC.left(player);
			tell(player, "sc.crumb.opened", EnumChatFormatting.LIGHT_PURPLE,
					String.valueOf(used), String.valueOf(3));
		}
		return stack;
	}

	/**
	 * The colour applies to the whole translated message, including its arguments.
	 */
	private static void tell(EntityPlayer p, String key, EnumChatFormatting colour, Object... args)
	{
		ChatComponentTranslation m = new ChatComponentTranslation(key, args);
		m.func_150255_a(new ChatStyle().func_150238_a(colour));
		p.func_146105_b(m);
	}

	private IIcon[] icons;

	@SideOnly(Side.CLIENT)
	@Override
	public void func_94581_a(IIconRegister register)
	{
		// One icon per name, registered as siliconage:relic_ plus the name, in the same order as
		// the damage values.
		icons = new IIcon[NAMES.length];
		for (int m = 0; m < NAMES.length; m++)
		{
			icons[m] = register.func_94245_a("siliconage:relic_" + NAMES[m]);
		}
	}

	@SideOnly(Side.CLIENT)
	@Override
	public IIcon func_77617_a(int meta)
	{
		// Returns null before icons are registered, and clamps the index the same way nameOf does.
		return icons == null ? null : icons[meta >= 0 && meta < icons.length ? meta : 0];
	}

	@SideOnly(Side.CLIENT)
	@Override
	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	public void func_150895_a(Item item, CreativeTabs tab, List list)
	{
		// Lists one stack of each kind, damage 0 to 4.
		for (int m = 0; m < NAMES.length; m++)
		{
			list.add(new ItemStack(item, 1, m));
		}
	}

	@SideOnly(Side.CLIENT)
	@Override
	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced)
	{
		int meta = stack.func_77960_j();
		String k = "sc.tooltip.relic." + nameOf(meta);
		TooltipSC.wrap(list, Lang.tr(k), "\u00a77");
		// Only stamped camp keys get the coordinate line.
		int[] safe = safeOf(stack);
		if (safe != null)
		{
			list.add("\u00a76"
					+ Lang.tr("sc.tooltip.relic.campKey.at", safe[0], safe[1], safe[2]));
		}
		String howto;
		// The how-to text takes a count for some kinds: 3 for a sealed crumb, FRAGMENTS for a
		// fragment or a breakdown key, and none for the rest.
		if (meta == SEALED_CRUMB)
		{
			howto = Lang.tr(k + ".howto", 3);
		}
		else if (meta == KEY_FRAGMENT || meta == BREAKDOWN_KEY)
		{
			howto = Lang.tr(k + ".howto", FRAGMENTS);
		}
		else
		{
			howto = Lang.tr(k + ".howto");
		}
		TooltipSC.more(list, Lang.tr(k + ".details"), howto);
	}
}

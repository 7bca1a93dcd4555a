package com.sc.arena;

import com.sc.dim.ChunkProviderSubstrateSC;
import com.sc.dim.SubstrateSC;
import com.sc.ruin.ItemRuinFinderSC;
import com.sc.ruin.StructureRuinStartSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Arena Coordinator - the arena compass.
 * <p>
 * A rare item that tells, on use, how far and which way the nearest arena still
 * standing is. The search runs over the 4096x4096 regions around the player and
 * never loads a chunk.
 */
public class ItemArenaCoordinatorSC extends Item
{
    /** Regions searched on each side of the player's own region. */
    public static final int SEARCH_REGIONS = 1;

    public ItemArenaCoordinatorSC()
    {
        func_77625_d(1);
        func_77637_a(com.sc.init.ModCreativeTab.TAB);
        func_77655_b("siliconage.arenaCoordinator");
        func_111206_d("siliconage:arenaCoordinator");
    }

    @Override
    public EnumRarity func_77613_e(ItemStack stack)
    {
        return EnumRarity.rare;
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
    {
        // Chat and the search run only on the server, and fake players are turned away so
        // automated use never triggers a search.
        if (world.field_72995_K || player instanceof FakePlayer) return stack;

        if (!SubstrateSC.is(world))
        {
            tell(player, EnumChatFormatting.GRAY, "sc.arenaCoordinator.offworld");
            return stack;
        }

        // Floor, not a cast, so a negative coordinate maps to the block that holds it: -0.5 gives
        // -1, not 0.
        int px = MathHelper.func_76128_c(player.field_70165_t);
        int pz = MathHelper.func_76128_c(player.field_70161_v);
        int[] at = nearest(world, px, pz);
        if (at == null)
        {
            tell(player, EnumChatFormatting.GRAY, "sc.arenaCoordinator.none");
            return stack;
        }

        // nearest returns site indices, not block coordinates, so both are converted to the site
        // centre here.
        int x = ArenaLayoutSC.centre(at[0]), z = ArenaLayoutSC.centre(at[1]);
        int dx = x - px, dz = z - pz;
        // Widening to double before squaring keeps large offsets from overflowing int; dx 3, dz 4
        // reports 5.
        tell(player, EnumChatFormatting.AQUA, "sc.arenaCoordinator.arena",
                new ChatComponentTranslation("sc.finder.dir."
                        + ItemRuinFinderSC.DIRS[ItemRuinFinderSC.direction(dx, dz)]),
                String.valueOf((int) Math.round(Math.sqrt((double) dx * dx + (double) dz * dz))),
                String.valueOf(x), String.valueOf(z));

        // a fight warns before the walk is wasted; a keyed arena says so
        ArenaDataSC d = ArenaDataSC.get(world);
        ArenaDataSC.Arena a = d == null ? null : d.arenaAt(at[0], at[1]);
        // The registry's own state decides which warning shows, and a fight outranks a key.
        if (a != null && a.state == 2)
            tell(player, EnumChatFormatting.RED, "sc.arenaCoordinator.fight");
        else if (a != null && a.keyIn)
            tell(player, EnumChatFormatting.LIGHT_PURPLE, "sc.arenaCoordinator.keyed");

        world.func_72956_a(player, "random.click", 0.5F, 1.2F);
        return stack;
    }

    /**
     * Nearest arena site in the surrounding regions that is not empty: skips
     * sites the registry marks empty, ground explored before, and sites held by
     * a Dead Node. Loads no chunk.
     */
    public static int[] nearest(World world, int px, int pz)
    {
        long seed = world.func_72905_C();
        ArenaDataSC d = ArenaDataSC.get(world);
        ChunkProviderSubstrateSC gen = ChunkProviderSubstrateSC.of(world);
        int span = 4096;
        // floorDiv puts negative coordinates in region -1, not 0: px -1 gives region -1, px 4096
        // gives region 1.
        int r0 = ArenaLayoutSC.floorDiv(px, span), s0 = ArenaLayoutSC.floorDiv(pz, span);
        int[] best = null;
        double bestD = Double.MAX_VALUE;
        // With SEARCH_REGIONS 1 this visits 3x3, so nine regions.
        for (int ri = r0 - SEARCH_REGIONS; ri <= r0 + SEARCH_REGIONS; ri++)
            for (int rj = s0 - SEARCH_REGIONS; rj <= s0 + SEARCH_REGIONS; rj++)
            {
                int[] c = ArenaLayoutSC.arenaOf(seed, ri, rj);
                if (c == null) continue;
                double dx = (double) ArenaLayoutSC.centre(c[0]) - px;
                double dz = (double) ArenaLayoutSC.centre(c[1]) - pz;
                // Squared distance orders candidates the same as true distance without a square
                // root.
                double dist = dx * dx + dz * dz;
                // The cheap distance test runs first so empty() is only paid for a closer
                // candidate; on a tie the site found first stays.
                if (dist >= bestD) continue;
                if (empty(world, d, gen, c[0], c[1])) continue;
                bestD = dist;
                best = c;
            }
        return best;
    }

    /** True when no arena stands at site (i, j): the registry says so, its ground was explored, or a Dead Node holds it. */
    private static boolean empty(World world, ArenaDataSC d, ChunkProviderSubstrateSC gen, int i, int j)
    {
        ArenaDataSC.Arena a = d == null ? null : d.arenaAt(i, j);
        // A registered site keeps its verdict, and the other checks are skipped; state 0 means no
        // arena.
        if (a != null) return a.state == 0;

        int x = ArenaLayoutSC.centre(i), z = ArenaLayoutSC.centre(j);
        // r matches the 30-block rim the generator carves, and g matches the chunk key (i*16,
        // j*16) of the starts.
        int r = 30, g = 16;
        // ground explored before the registry knew the site
        if (StructureRuinStartSC.exploredNoCreate(world, x - r, z - r, x + r, z + r))
            return true;
        // a Dead Node already generated on the site's grid cell
        StructureRuinStartSC n = gen == null ? null : gen.nodes().startAt(i * g, j * g);
        // A start that holds no components does not count as a node.
        return n != null && n.func_75069_d();
    }

    private static void tell(EntityPlayer p, net.minecraft.util.EnumChatFormatting colour, String key, Object... args)
    {
        ChatComponentTranslation m = new ChatComponentTranslation(key, args);
        m.func_150255_a(new ChatStyle().func_150238_a(colour));
        p.func_146105_b(m);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced)
    {
        com.sc.util.TooltipSC.wrap(list, com.sc.manual.Lang.tr("sc.tooltip.arenaCoordinator"), "\u00A77");
        com.sc.util.TooltipSC.more(list,
                com.sc.manual.Lang.tr("sc.tooltip.arenaCoordinator.details"),
                com.sc.manual.Lang.tr("sc.tooltip.arenaCoordinator.howto"));
    }
}

/*
 * Implements an operator command, named scembassy with the alias scemb, whose three subcommands
 * are list, where and repair. func_71515_b picks the subcommand from the first argument and the
 * argument count. list and where both get the overworld from overworld() and a reference point
 * from origin(). They then query EmbassySiteSC and describe each site through state(), which
 * checks the settlement registry first and the structure generator second. repair skips site
 * lookup and instead picks a saved embassy settlement from SettlementRegistrySC, which it hands to
 * EmbassyRepairSC.
 */
package com.sc.embassy;

import com.sc.dim.SubstrateConfigSC;
import com.sc.ruin.ItemRuinFinderSC;
import com.sc.settle.SettlementSC;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;

/** Explorer tooling for the Embassy (/scembassy): list the sites near you, find
 *  the site guaranteed for this seed and the nearest one, and repair an embassy.
 *  Needs permission level 2.
 */
public class CommandEmbassySC extends CommandBase {

    /**
     * The default list reach, and also the fixed search reach that where uses for the nearest
     * site.
     */
    public static final int LIST_DEFAULT = 4000;
    /**
     * Upper bound for a typed list radius.
     */
    public static final int LIST_MAX     = 16000;
    /**
     * Most site lines one list call prints before it summarises the rest.
     */
    public static final int LIST_LINES   = 24;

    @Override public String func_71517_b() {
        return "scembassy";
    }

    @Override public List func_71514_a() {
        return Arrays.asList("scemb");
    }

    @Override public String func_71518_a(ICommandSender sender) {
        return "/scembassy list [radius] | where | repair [id]";
    }

    @Override public int func_82362_a() {
        return 2;
    }

    @Override public List func_71516_a(ICommandSender sender, String[] args) {
        // Only the first word is completed, from the three subcommand names; later words get null.
        return args.length == 1 ? func_71530_a(args, new String[] {"list", "where", "repair"}) : null;
    }

    @Override public void func_71515_b(ICommandSender sender, String[] args) {
        String sub = args.length > 0 ? args[0] : "";
        // Accepted shapes are list with an optional radius, where with no extra word, and repair
        // with an optional id; anything else, including an empty command, falls through to the
        // usage message.
        if ("list".equals(sub) && args.length <= 2) {
            // The radius is parsed within 1..LIST_MAX, so a typed radius can never exceed the cap.
            list(sender, args.length == 2 ? func_71532_a(sender, args[1], 1, LIST_MAX) : LIST_DEFAULT);
        } else if ("where".equals(sub) && args.length == 1) {
            where(sender);
        } else if ("repair".equals(sub) && args.length <= 2) {
            // An id must be at least 1; -1 stands for no id, and repair then picks the embassy
            // nearest the sender.
            repair(sender, args.length == 2 ? func_71528_a(sender, args[1], 1) : -1);
        } else {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.usage"));
        }
    }

    /** The sites within reach blocks, each with its coords, radius, floor, distance
     *  and state, followed by how many grid regions roll and stand in that square. */
    private static void list(ICommandSender sender, int reach) {
        WorldServer w = overworld(sender);
        if (w == null) {
            return;
        }
        // o holds the reference x and z, which every distance and the region square below are
        // measured from.
        int[] o = origin(sender, w);
        int grid = EmbassySiteSC.grid();
        sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.list.head",
                reach, o[0], o[1], grid, SubstrateConfigSC.embassyChance + "%"));
        List<EmbassySiteSC.Site> sites = EmbassySiteSC.near(w, o[0], o[1], reach);
        int shown = 0;
        for (EmbassySiteSC.Site s : sites) {
            // The check runs before printing, so a list of exactly 24 sites prints no trailer,
            // while 30 sites print 24 lines and then a line reporting 6 more.
            if (shown == LIST_LINES) {
                sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.list.more", sites.size() - shown));
                break;
            }
            sender.func_145747_a(new ChatComponentTranslation(
                    s.guaranteed ? "sc.cmd.embassy.list.lineGuar" : "sc.cmd.embassy.list.line",
                    s.x, s.z, s.radius, s.floorY, dist(s, o), state(w, s)));
            shown++;
        }
        if (sites.isEmpty()) {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.list.empty"));
        }
        // over the searched square of grid regions: how many pass the chance roll
        // and how many actually yield a site.
        long seed = w.func_72905_C();
        int regions = 0;
        int rolled = 0;
        int stand = 0;
        // Bounds are the regions holding the square's low and high corners, inclusive, so partly
        // covered edge regions count in full.
        for (int rx = EmbassySiteSC.region(o[0] - reach, grid); rx <= EmbassySiteSC.region(o[0] + reach, grid); rx++) {
            for (int rz = EmbassySiteSC.region(o[1] - reach, grid); rz <= EmbassySiteSC.region(o[1] + reach, grid); rz++) {
                regions++;
                // rolled counts regions that pass the chance roll and stand counts regions where
                // site() yields a site; the two are tallied separately and can differ.
                rolled += EmbassySiteSC.rolls(seed, rx, rz, SubstrateConfigSC.embassyChance) ? 1 : 0;
                stand += EmbassySiteSC.site(w, rx, rz) != null ? 1 : 0;
            }
        }
        // For example, 3 standing sites out of 16 regions gives 300/16 = 18.75, shown as 19%.
        sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.list.share",
                regions, rolled, pct(rolled, regions), stand, pct(stand, regions)));
    }

    /** The guaranteed site for this seed and the nearest site to you. */
    private static void where(ICommandSender sender) {
        WorldServer w = overworld(sender);
        if (w == null) {
            return;
        }
        int[] o = origin(sender, w);
        EmbassySiteSC.Site g = EmbassySiteSC.guaranteed(w);
        if (g != null) {
            // The guaranteed site's distance is measured from world spawn and truncated by the int
            // cast, while dist() rounds.
            int sx = w.func_72912_H().func_76079_c();
            int sz = w.func_72912_H().func_76074_e();
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.where.guaranteed",
                    g.x, g.z, (int) Math.sqrt(g.distSq(sx, sz)), dist(g, o), state(w, g)));
        } else {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.where.noGuaranteed"));
        }
        // The nearest site is searched only within LIST_DEFAULT, so a site farther out reports
        // none.
        EmbassySiteSC.Site n = EmbassySiteSC.nearest(w, o[0], o[1], LIST_DEFAULT);
        if (n != null) {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.where.nearest",
                    n.x, n.z, dist(n, o),
                    new ChatComponentTranslation("sc.finder.dir." + ItemRuinFinderSC.DIRS[ItemRuinFinderSC.direction(n.x - o[0], n.z - o[1])]),
                    state(w, n)));
        } else {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.where.noNearest", LIST_DEFAULT));
        }
    }

    /** Repairs the overworld embassy settlement with the given id, or the one
     *  nearest to you when no id is given. */
    private static void repair(ICommandSender sender, int id) {
        net.minecraft.server.MinecraftServer srv = net.minecraft.server.MinecraftServer.func_71276_C();
        // repair resolves the overworld itself rather than through overworld(), so it skips the
        // worldFits test and the generation-off warning.
        WorldServer w = srv == null ? null : srv.func_71218_a(0);
        com.sc.settle.SettlementRegistrySC reg = w == null ? null : com.sc.settle.SettlementRegistrySC.get(w);
        if (reg == null) {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.repair.none"));
            return;
        }
        com.sc.settle.SettlementRegistrySC.Settlement s = null;
        if (id > 0) {
            s = reg.byId(id);
            // isEmbassy is checked first, so s.dim is read only for a settlement that passed it; a
            // non-embassy id or one from another dimension is refused.
            if (!com.sc.settle.SettlementSC.isEmbassy(s) || s.dim != 0) {
                sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.repair.noId", id));
                return;
            }
        } else {
            int[] o = origin(sender, w);
            for (com.sc.settle.SettlementRegistrySC.Settlement e : reg.embassies()) {
                // Only overworld embassies compete, and the strict less-than keeps the first of
                // equally near ones.
                if (e.dim == 0 && (s == null || e.distSq(o[0], o[1]) < s.distSq(o[0], o[1]))) {
                    s = e;
                }
            }
            if (s == null) {
                sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.repair.none"));
                return;
            }
        }
        // Without a structure start for the settlement nothing is repaired.
        if (EmbassyRepairSC.startOf(w, s) == null) {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.repair.noStart", s.id));
            return;
        }
        // n, the value repair returns, is reported alongside the settlement's window count.
        int n = EmbassyRepairSC.repair(w, s, true);
        sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.repair.done",
                com.sc.settle.SettlementSC.displayName(s), s.id, n, EmbassyRepairSC.windows(s).size()));
    }

    /** The overworld, or null with a message when it is missing or unsuited to
     *  embassies; warns when embassy generation is switched off. */
    private static WorldServer overworld(ICommandSender sender) {
        net.minecraft.server.MinecraftServer srv = net.minecraft.server.MinecraftServer.func_71276_C();
        WorldServer w = srv == null ? null : srv.func_71218_a(0);
        if (w == null || !EmbassySiteSC.worldFits(w)) {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.none"));
            return null;
        }
        // Disabled generation only adds a warning; the world is still returned, so listing goes
        // ahead.
        if (!SettlementSC.embassiesGenerate()) {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.off"));
        }
        return w;
    }

    /** The sender's position when it stands in the overworld, otherwise the
     *  world spawn. */
    private static int[] origin(ICommandSender sender, WorldServer w) {
        // A server console sender is treated as having no world, so it falls back to spawn.
        net.minecraft.world.World sw = sender instanceof net.minecraft.server.MinecraftServer ? null : sender.func_130014_f_();
        // field_76574_g is the provider's dimension id; only dimension 0 uses the sender's own
        // position.
        if (sw != null && sw.field_73011_w != null && sw.field_73011_w.field_76574_g == 0) {
            net.minecraft.util.ChunkCoordinates c = sender.func_82114_b();
            if (c != null) {
                return new int[] {c.field_71574_a, c.field_71573_c};
            }
        }
        // Spawn x and z from the world info are used when the sender is elsewhere or has no
        // coordinates.
        return new int[] {w.func_72912_H().func_76079_c(), w.func_72912_H().func_76074_e()};
    }

    /** MADE (a saved settlement, or a completed start, is there), UNEXPLORED (no
     *  start and the site not explored yet), or EMPTY otherwise. */
    private static IChatComponent state(WorldServer w, EmbassySiteSC.Site s) {
        com.sc.settle.SettlementRegistrySC reg = com.sc.settle.SettlementRegistrySC.get(w);
        // A saved settlement in dimension 0 at the site centre wins over any structure start.
        com.sc.settle.SettlementRegistrySC.Settlement rec = reg == null ? null : reg.atCentre(0, s.x, s.z);
        if (rec != null) {
            return new ChatComponentTranslation("sc.cmd.embassy.state.made", rec.id);
        }
        MapGenEmbassySC m = EmbassySC.mapGen(w);
        StructureEmbassyStartSC st = m == null ? null : m.startAt(w, s.chunkX(), s.chunkZ());
        // A start counts as made only when func_75069_d is true; otherwise it falls through.
        if (st != null && st.func_75069_d()) {
            return new ChatComponentTranslation("sc.cmd.embassy.state.made", st.settlementId());
        }
        // UNEXPLORED needs both no start and an unexplored site, so an explored site without a
        // start, or a start failing the check, reads as EMPTY.
        return st == null && !EmbassySiteSC.explored(w, s)
                ? new ChatComponentTranslation("sc.cmd.embassy.state.unexplored")
                : new ChatComponentTranslation("sc.cmd.embassy.state.empty");
    }

    private static int dist(EmbassySiteSC.Site s, int[] o) {
        // Rounds the square root of distSq to the nearest block; a distSq of 2 gives 1.414, shown
        // as 1.
        return (int) Math.round(Math.sqrt(s.distSq(o[0], o[1])));
    }

    /** a/b as a whole percentage, clamped to 0 % for an empty square. */
    private static String pct(int a, int b) {
        // A zero or negative total yields 0% instead of dividing by zero.
        return (b <= 0 ? 0 : Math.round(a * 100f / b)) + "%";
    }
}

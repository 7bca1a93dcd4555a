package com.sc.settle;

import com.sc.dim.SubstrateSC;
import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassySiteSC;
import com.sc.embassy.EmbassyTicketSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.NpcNamesSC;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;

/** Walks a settlement and reconciles its roster with the world.
 *
 *  <ul>
 *  <li><b>Census</b> - which of the members in the world belong to which
 *      ledger slot; a second claimant of a live slot is removed. Runs every
 *      {@value #CENSUS_EVERY} ticks.</li>
 *  <li><b>Staffing</b> - empty slots whose post is built get a member; dead
 *      slots are refilled through the clone capsule. At most
 *      {@value #SPAWNS_PER_TICK} spawns per tick.</li>
 *  </ul>
 *
 *  Absences only count while every chunk of the settlement's belt is loaded.
 */
public final class RosterSC
{
    private RosterSC() {}

    /** Ticks between censuses. */
    public static final int CENSUS_EVERY = 5;

    /** Censuses running a live slot may be missing from, on a loaded belt, before it counts as dead. */
    public static final int LOST_CENSUSES = 6;

    /** Spawn at most this many per server tick. */
    public static final int SPAWNS_PER_TICK = 4;

    /** Sub-compound of the settlement's extra data that holds the clone and restore records. */
    public static final String EXTRA = "C";

    /** The last day a clone capsule made a non-guard member in this settlement. */
    public static final String CLONE_DAY = "CloneDay";

    /** Set when a settlement record had to be made again from its core. */
    public static final String RESTORED = "Restored";

    /** Sub-compound of the settlement's extra data written by the Si-14 upgrades. */
    public static final String EXTRA_S = "S";

    /** The record version a settlement was upgraded from. */
    public static final String F3_FROM = "F3From";

    /** How many blocks up a spawn may be moved to find room. */
    private static final int FREE_UP = 3;

    /** Set once a settlement has been given its Dispatcher. */
    public static final String F6_DISPATCHER = "F6Disp";

    /** Per-settlement pass state. */
    public static final class State
    {
        int   ticks;
        int   censuses;
        /** Censuses each slot has been observed absent for, in ledger index. */
        int[] misses = new int[0];
    }

    /** One settlement, one pass. */
    public static void tick(World world, SettlementRegistrySC R, SettlementRegistrySC.Settlement s, State st, long now)
    {
        // records older than version 2 get the newer roster appended
        if (s.version < 2)
        {
            int from = s.version;
            int got = upgrade(s);
            // The record changed, so the registry is marked for saving.
            R.func_76185_a();
            FMLLog.info("[Silicon Age] Si-14 settlements: settlement %d (record version %d) got the Ф3 roster - %d slots appended at the end", new Object[]{ s.id, from, got });
        }

        if (SubstrateSC.is(world) && dispatcherDue(s, SubstrateSC.dimId()))
        {
            addDispatcher(s);
            R.func_76185_a();
            FMLLog.info("[Silicon Age] Si-14 settlements: settlement %d got a Dispatcher at its dock (slot %d)", new Object[]{ s.id, s.slots.size() - 1 });
        }

        // The census runs on the very first tick (ticks 0) and then every fifth. It runs before
        // spawning, so members already in the world claim their slots before replacements are
        // made.
        if (st.ticks++ % CENSUS_EVERY == 0) census(world, R, s, st, now);

        // nothing is spawned before the first census has run
        if (st.censuses > 0)
        {
            int placed = spawnNew(world, R, s, now, SPAWNS_PER_TICK);
            // Clones get only what new spawns left over: with 3 placed, at most 1 clone this tick.
            cloneCapsule(world, R, s, now, SPAWNS_PER_TICK - placed);
        }

        // Visitors are greeted on every tick, census or not.
        visitors(world, R, s);
    }

    // = census =============================================================

    /** Matches the members in the world to their ledger slots. A live slot's
     *  second claimant is removed; an empty or dead slot is taken by a claimant
     *  of the slot's kind. A live slot missing for {@value #LOST_CENSUSES}
     *  censuses on a loaded belt is marked dead. */
    static void census(World world, SettlementRegistrySC R, SettlementRegistrySC.Settlement s,
                       State st, long now)
    {
        int n = s.slots.size();
        // A roster grown by an upgrade or a Dispatcher resets every absence count, not just the
        // new slots'.
        if (st.misses.length != n) st.misses = new int[n];

        boolean seen[] = new boolean[n];

        for (Object o : world.field_72996_f)
        {
            if (!(o instanceof ISettlementMemberSC)) continue;
            if (!(o instanceof EntityLivingBase) || !((EntityLivingBase) o).func_70089_S()) continue;
            ISettlementMemberSC m = (ISettlementMemberSC) o;

            int slot = m.slot();
            if (m.settlementId() != s.id || slot < 0 || slot >= n) continue;
            if (!ofCore(m, s)) continue;             // bound to another core: not ours

            Entity e = (Entity) o;
            SettlementRegistrySC.Slot z = s.slots.get(slot);
            java.util.UUID u = e.func_110124_au();

            if (z.state == 1)
            {
                if (u.equals(z.uuid())) { seen[slot] = true; z.seenAt = now; }
                else e.func_70106_y();               // the slot already has its member
            }
            // Dead or empty: take the claim only if it matches the ledger's kind.
            else if (m.kind().ordinal() == z.kind)
            {
                R.slotAlive(s.id, slot, u, now);
                // the member's own name supersedes the slot's
                int nameCode = m.nameCode();
                // A code of 0 leaves the slot's name as it is.
                if (nameCode != 0 && nameCode != z.nameCode())
                {
                    z.nameElement = NpcNamesSC.element(nameCode);
                    z.nameNumber  = NpcNamesSC.number (nameCode);
                }
                seen[slot] = true;
            }
        }

        // Absences only count on a belt that is fully loaded.
        boolean belt = beltLoaded(world, s);

        for (int i = 0; i < n; i++)
        {
            SettlementRegistrySC.Slot z = s.slots.get(i);

            if (z.state == 1 && !seen[i] && belt)
            {
                // Only consecutive absences on a loaded belt count: 6 censuses of 5 ticks, about
                // 30 ticks. Any sighting, a non-live state, or an unloaded belt clears the count
                // instead of pausing it.
                if (++st.misses[i] >= LOST_CENSUSES)
                {
                    R.slotDied(s.id, i, now);
                    st.misses[i] = 0;
                }
            }
            else st.misses[i] = 0;
        }

        st.censuses++;
    }

    /** True iff this member names s and, if it carries a core binding, is bound to s's core.
     *  A missing or malformed binding is accepted. */
    public static boolean ofCore(ISettlementMemberSC m, SettlementRegistrySC.Settlement s)
    {
        int[] c = m.boundCore();
        return m.settlementId() == s.id && (c == null || c.length != 2 || (c[0] == s.x && c[1] == s.z));
    }

    /** Is every chunk the belt overlaps loaded? */
    static boolean beltLoaded(World world, SettlementRegistrySC.Settlement s)
    {
        IChunkProvider cp = world.func_72863_F();
        int r = s.radius + 24;

        // Subtraction binds before >>, and the arithmetic shift floors negative values. For
        // example, -1 >> 4 = -1, so block -1 falls in chunk -1, not chunk 0.
        int x0 = s.x - r >> 4, x1 = s.x + r >> 4;
        int z0 = s.z - r >> 4, z1 = s.z + r >> 4;

        for (int cx = x0; cx <= x1; cx++)
            for (int cz = z0; cz <= z1; cz++)
            {
                // Only the chunks the circle actually touches matter; the
                // bounding box corners are outside it.
                int nearX = Math.max(cx << 4, Math.min((cx << 4) + 15, s.x)) - s.x;
                int nearZ = Math.max(cz << 4, Math.min((cz << 4) + 15, s.z)) - s.z;
                if (nearX * nearX + nearZ * nearZ > (long) r * r) continue;

                if (!cp.func_73149_a(cx, cz)) return false;
            }

        return true;
    }

    // = reinforcements ====================================================

    /** Spawns members for empty slots whose post is built. */
    static int spawnNew(World world, SettlementRegistrySC R, SettlementRegistrySC.Settlement s,
                        long now, int budget)
    {
        int placed = 0;

        for (int i = 0; i < s.slots.size() && placed < budget; i++)
        {
            SettlementRegistrySC.Slot z = s.slots.get(i);
            if (z.state != 0) continue;

            if (!built(world, z.postX, z.postY, z.postZ)) continue;

            if (spawn(world, R, s, i, z.postX, z.postY, z.postZ, now)) placed++;
        }

        return placed;
    }

    /** Finds a free stand at or near (tx, ty, tz); falls back to the position itself. */
    static int[] standAt(World world, int tx, int ty, int tz)
    {
        // Checks the post and up to FREE_UP (3) blocks above it, lowest first.
        for (int up = 0; up <= FREE_UP; up++)
            if (free(world, tx, ty + up, tz)) return new int[]{ tx, ty + up, tz };

        // try the neighbouring columns, nearest first
        int[][] ring = {{1,0},{-1,0},{0,1},{0,-1},{1,1},{-1,-1},{1,-1},{-1,1}};
        for (int up = 0; up <= 1; up++)
            for (int[] d : ring)
            {
                // Neighbouring columns in chunks that are not loaded are skipped.
                if (!world.func_72899_e(tx + d[0], ty + up, tz + d[1])) continue;
                if (free(world, tx + d[0], ty + up, tz + d[1])) return new int[]{ tx + d[0], ty + up, tz + d[1] };
            }

        // With no room found, the member stands on the post itself.
        return new int[]{ tx, ty, tz };
    }

    private static boolean free(World w, int x, int y, int z)
    {
        // A stand needs two non-solid blocks, feet and head, inside the world's height.
        if (y < 0 || y + 1 >= w.func_72800_K()) return false;
        return !w.func_147439_a(x, y, z).func_149688_o().func_76230_c()
            && !w.func_147439_a(x, y + 1, z).func_149688_o().func_76230_c();
    }

    /**
     *  Refills dead slots whose respawn delay has passed, at the settlement's
     *  "clone" point if it has one, else at the slot's post. Never while a
     *  player is near. Guards are refilled freely; other kinds at most one per
     *  settlement per day.
     */
    static int cloneCapsule(World world, SettlementRegistrySC R, SettlementRegistrySC.Settlement s,
                            long now, int budget)
    {
        if (budget <= 0) return 0;
        if (playerNear(world, s)) return 0;

        long day = SettlementSC.day(world);
        NBTTagCompound ce = s.extra.func_74775_l(EXTRA);
        // Without a stored day the tuner counts as unspent.
        boolean tunerSpent = ce.func_74764_b(CLONE_DAY) && ce.func_74763_f(CLONE_DAY) == day;

        // Every refilled slot shares the one clone point; without it each uses its own post.
        int[] pos = s.point("clone");
        int   made = 0;

        for (int i = 0; i < s.slots.size() && made < budget; i++)
        {
            SettlementRegistrySC.Slot z = s.slots.get(i);
            if (z.state != 2) continue;

            NpcKindSC k = z.kindOf();
            if (now - z.diedAt < k.respawnTicks()) continue;
            if (!k.guard && tunerSpent) continue;

            int x = pos != null ? pos[0] : z.postX;
            int y = pos != null ? pos[1] : z.postY;
            int w = pos != null ? pos[2] : z.postZ;
            if (!built(world, x, y, w)) continue;

            if (spawn(world, R, s, i, x, y, w, now))
            {
                made++;
                world.func_72908_a(x + 0.5, y + 1, w + 0.5, "mob.endermen.portal", 0.6F, 1.4F);

                // a guard does not use up the day
                if (!k.guard)
                {
                    // Once a non-guard is made, further non-guards are skipped for the rest of
                    // this pass as well as the day.
                    tunerSpent = true;
                    ce.func_74772_a(CLONE_DAY, day);
                    // func_74775_l hands back a detached new compound when the key is missing, so
                    // it is put back to be kept.
                    s.extra.func_74782_a(EXTRA, ce);
                    R.func_76185_a();
                }
            }
        }

        return made;
    }

    static boolean playerNear(World world, SettlementRegistrySC.Settlement s)
    {
        // 48 blocks; the comparison is against 48 squared, 2304.
        double d = 48;
        for (Object o : world.field_73010_i)
            if (s.distSq(((EntityPlayer) o).field_70165_t, ((EntityPlayer) o).field_70161_v) <= d * d) return true;
        return false;
    }

    /** Is the slot's block built - chunk loaded and populated, and the chunk that populates it too? */
    static boolean built(World world, int x, int y, int z)
    {
        if (!world.func_72899_e(x, y, z)) return false;

        if (!world.func_72938_d(x, z).field_76646_k) return false;

        // The chunk whose population decorates this block lies 8 blocks towards negative x and z.
        // For example, x = 5 gives (5 - 8) >> 4 = -1, so a block in chunk 0 waits for chunk -1 to
        // be populated as well.
        int cx = x - 8 >> 4, cz = z - 8 >> 4;
        if (!world.func_72863_F().func_73149_a(cx, cz)) return false;
        return world.func_72964_e(cx, cz).field_76646_k;
    }

    /** Stand a member on its post, bound to its slot before it is registered. */
    static boolean spawn(World world, SettlementRegistrySC R, SettlementRegistrySC.Settlement s,
                             int slot, int px, int py, int pz, long now)
    {
        SettlementRegistrySC.Slot z = s.slots.get(slot);

        EntityCreature m = SettlementSC.newMember(world, z.kindOf());
        ((ISettlementMemberSC) m).bindTo(s, slot);       // the binding comes first

        int[] at = standAt(world, px, py, pz);           // never centred in a wall
        m.func_70012_b(at[0] + 0.5, at[1], at[2] + 0.5, world.field_73012_v.nextFloat() * 360, 0);

        // A refused entity leaves the slot as it was, to be tried again.
        if (!world.func_72838_d(m)) return false;

        R.slotAlive(s.id, slot, m.func_110124_au(), now);
        return true;
    }

    // = visitors ============================================================

    /** Greets players inside the belt: the first pass, a newly known dock, a newly seen embassy. */
    static void visitors(World world, SettlementRegistrySC R, SettlementRegistrySC.Settlement s)
    {
        // Boxed once for the Integer set of known docks.
        Integer id = s.id;
        // Embassies never count as docks; they take the embassy greeting instead.
        boolean known = s.hasDock && !SettlementSC.isEmbassy(s);

        for (Object o : world.field_73010_i)
        {
            EntityPlayer p = (EntityPlayer) o;
            if (!SettlementProtectSC.real(p) || !p.func_70089_S() || !s.inBelt(p.field_70165_t, p.field_70161_v)) continue;

            UUID u = p.func_110124_au();
            SettlementRegistrySC.PlayerRec pr = R.playerIfAny(u);

            boolean newDock = known && (pr == null || !pr.knownDocks.contains(id));
            boolean newEmbassy = !known && SettlementSC.isEmbassy(s)
                && (pr == null || !EmbassyTicketSC.hasSeen(pr, s.id));

            // Players who have had their pass and have nothing new are skipped before any record
            // is made.
            if (pr != null && pr.firstPass && !newDock && !newEmbassy) continue;

            // A record is made only for a player who has something to receive.
            if (pr == null) pr = R.player(u);

            if (!pr.firstPass) pass(world, R, s, p, pr);

            if (newDock)
            {
                pr.knownDocks.add(id);
                R.func_76185_a();
                SettlementProtectSC.say(p,
                    SettlementProtectSC.colour(new ChatComponentTranslation("sc.settle.pass.dock",
                        new Object[]{ SettlementSC.displayName(s) }), EnumChatFormatting.DARK_AQUA), true);
            }

            // The save and the message follow only when see reports true.
            if (newEmbassy && EmbassyTicketSC.see(pr, s.id))
            {
                R.func_76185_a();
                SettlementProtectSC.say(p,
                    SettlementProtectSC.colour(new ChatComponentTranslation("sc.embassy.seen",
                        new Object[]{ SettlementSC.displayName(s) }), EnumChatFormatting.DARK_AQUA), true);
            }
        }
    }

    /** A player's first pass: reputation, eight chips, and the greeting. */
    static void pass(World world, SettlementRegistrySC R, SettlementRegistrySC.Settlement s, EntityPlayer p,
                     SettlementRegistrySC.PlayerRec pr)
    {
        pr.firstPass = true;
        int got = ReputationSC.give(pr, 20, 5, SettlementSC.day(world), ReputationSC.ceiling(s));

        ItemStack chips = SettlementItemsSC.chips(8);
        if (chips != null)
        {
            // The stack shrinks by what fitted; any remainder is dropped at the player.
            p.field_71071_by.func_70441_a(chips);
            if (chips.field_77994_a > 0) p.func_71019_a(chips, false);   // what didn't fit is dropped
        }

        R.func_76185_a();
        SettlementProtectSC.say(p,
            SettlementProtectSC.colour(new ChatComponentTranslation("sc.settle.pass.granted",
                new Object[]{ SettlementProtectSC.speaker(world, s, p.field_70165_t, p.field_70163_u, p.field_70161_v),
                              p.func_70005_c_(), ReputationSC.signed(got), String.valueOf(8) }),
                EnumChatFormatting.AQUA), true);
        SettlementProtectSC.say(p,
            SettlementProtectSC.colour(new ChatComponentTranslation("sc.settle.pass.hint", new Object[0]),
                EnumChatFormatting.GRAY), true);
    }

    // = restore =============================================================

    /** Makes a missing settlement record again from its core, rebuilding the roster from the plan where it can. */
    public static SettlementRegistrySC.Settlement restore(World world, SettlementRegistrySC R, int id, int x, int y, int z,
                                                          int radius, int floorY, long now)
    {
        // Ids must be positive.
        if (id <= 0) return null;

        SettlementRegistrySC.Settlement had = R.byId(id);
        // An existing record is returned as it stands.
        if (had != null) return had;

        SettlementRegistrySC.Settlement s = new SettlementRegistrySC.Settlement();
        s.id = id;
        s.dim = world.field_73011_w.field_76574_g;
        s.x = x;
        s.y = y;
        s.z = z;
        // A negative floorY stands for one below the core.
        s.floorY = floorY >= 0 ? floorY : y - 1;
        s.radius = Math.max(1, radius);
        s.size = sizeOf(s.radius).ordinal();
        // ^ binds looser than + here, so the seed is the world seed XORed with the whole sum. The
        // products are taken in long because the constants are long literals.
        s.seed = world.func_72905_C() ^ x * 341873128712L + z * 132897987541L + id;
        s.madeAt = now;
        // Version 2 keeps tick from upgrading the restored record.
        s.version = 2;

        boolean planned = false;
        // Outside the substrate a restored settlement is an embassy.
        boolean embassy = !SubstrateSC.is(world);
        if (embassy) s.size = SettlementSizeSC.EMBASSY.ordinal();

        try
        {
            planned = embassy ? fromEmbassyPlan(s, world) : fromPlan(s, world.func_72905_C());
        }
        catch (RuntimeException ex)
        {
            FMLLog.warning("[Silicon Age] Si-14 settlements: the plan of settlement %d couldn't be made again (%s) - restored without its roster", new Object[]{ id, ex });
            // A plan that failed partway leaves no half-filled roster or points.
            s.slots.clear();
            s.points.clear();
            s.hasDock = false;
        }

        // names are drawn from the settlement seed, unique within the settlement
        Random rand = new Random(s.seed);
        int code = NpcNamesSC.random(rand);
        s.nameElement = NpcNamesSC.element(code);
        s.nameNumber  = NpcNamesSC.number(code);

        Set<Integer> used = new HashSet<>();
        for (SettlementRegistrySC.Slot z2 : s.slots)
        {
            int c;
            // NpcNamesSC must offer more distinct codes than there are slots, or this loop never
            // ends.
            do { c = NpcNamesSC.random(rand); } while (!used.add(c));
            z2.nameElement = NpcNamesSC.element(c);
            z2.nameNumber  = NpcNamesSC.number(c);
        }

        NBTTagCompound mine = new NBTTagCompound();
        mine.func_74757_a(RESTORED, true);
        s.extra.func_74782_a(EXTRA, mine);

        R.restore(s);
        FMLLog.warning("[Silicon Age] Si-14 settlements: record %d was missing - made again from its core at %d %d %d in dimension %d (%s)",
            new Object[]{ id, x, y, z, s.dim, planned ? s.slots.size() + " slots from the plan" : "no roster" });
        if (planned)
            FMLLog.info("[Silicon Age] Si-14 settlements: record %d took the roster of record version %d - in a settlement built by an older version its creatures stand where the newer plan puts them",
                new Object[]{ id, 2 });

        return R.byId(id);
    }

    private static boolean fromEmbassyPlan(SettlementRegistrySC.Settlement s, World world)
    {
        EmbassySiteSC.Site site = EmbassySiteSC.siteAtCore(world, s.x, s.z);
        // Falls back to the site whose start is here when no site has its core here.
        if (site == null) site = EmbassySiteSC.siteOfStart(world, s.x, s.z);
        if (site == null) return false;

        EmbassyLayoutSC.Plan plan = EmbassyLayoutSC.plan(world.func_72905_C(), site, s.floorY);
        EmbassyLayoutSC.fill(s, plan);
        return true;
    }

    private static boolean fromPlan(SettlementRegistrySC.Settlement s, long worldSeed)
    {
        SettlementLayoutSC.Site site = SettlementLayoutSC.site(worldSeed, SettlementLayoutSC.regionOf(s.x),
            SettlementLayoutSC.regionOf(s.z));
        // The plan belongs to this record only if its region's site sits exactly at this core.
        if (site == null || site.x != s.x || site.z != s.z) return false;

        SettlementLayoutSC.Plan plan = SettlementLayoutSC.plan(worldSeed, site);
        s.size = site.size.ordinal();
        s.seed = site.seed;
        s.first = site.first;

        if (plan.dock)
        {
            s.hasDock = true;
            s.dockX = plan.dockX;
            s.dockY = plan.dockY;
            s.dockZ = plan.dockZ;
        }

        // Names and points pair by index; the longer list's extra entries are ignored.
        for (int i = 0; i < plan.pointNames.size() && i < plan.points.size(); i++)
            ((Map) s.points).put(plan.pointNames.get(i), plan.points.get(i).clone());

        for (SettlementLayoutSC.Post post : plan.posts)
        {
            SettlementRegistrySC.Slot z = new SettlementRegistrySC.Slot();
            z.kind  = post.kind.ordinal();
            z.postX = post.x;
            z.postY = post.y;
            z.postZ = post.z;
            z.homeX = post.homeX;
            z.homeY = post.homeY;
            z.homeZ = post.homeZ;
            // Empty, so spawnNew fills the slot once its post is built.
            z.state = 0;
            s.slots.add(z);
        }

        return true;
    }

    // = upgrades ============================================================

    /** The kinds a version-2 upgrade appends for a settlement of this size. */
    public static List<NpcKindSC> upgradeKinds(SettlementSizeSC size, long seed)
    {
        List<NpcKindSC> out = new ArrayList<>();
        // Outposts get no armourer or power engineer.
        if (size != SettlementSizeSC.OUTPOST)
        {
            out.add(NpcKindSC.ARMOURER);
            out.add(NpcKindSC.POWER_ENGINEER);
        }
        out.add(NpcKindSC.SALVAGER);
        if (size.captain(seed)) out.add(NpcKindSC.CAPTAIN);
        if (size.commandant) out.add(NpcKindSC.COMMANDANT);
        return out;
    }

    /** Appends the version-2 roster to an older record; returns the number of slots added. */
    public static int upgrade(SettlementRegistrySC.Settlement s)
    {
        if (s == null || s.version >= 2) return 0;

        int from = s.version;

        Set<Integer> used = new HashSet<>();
        // The settlement's own name is reserved too, so no new slot takes it.
        used.add(NpcNamesSC.code(s.nameElement, s.nameNumber));
        for (SettlementRegistrySC.Slot z : s.slots) used.add(z.nameCode());

        // << binds tighter than ^, so this is seed ^ 0xf3 ^ (id << 20). For id 3, that last term
        // is 3145728. The salt differs from addDispatcher's so the two name streams differ.
        Random rand = new Random(s.seed ^ 0xf3L ^ (long) s.id << 20);
        List<NpcKindSC> kinds = upgradeKinds(s.sizeKind(), s.seed);

        for (NpcKindSC k : kinds)
        {
            int[] at;
            switch (k)
            {
                case ARMOURER:       at = besideSquare(s);      break;
                case POWER_ENGINEER: at = s.point("pad0");      break;
                case SALVAGER:       at = s.point("gate");      break;
                case CAPTAIN:        at = s.point("square");    break;
                default:             at = s.point("plaza");     break;
            }
            // Without the named point, the post is one above the floor at the core.
            if (at == null || at.length != 3) at = new int[]{ s.x, s.floorY + 1, s.z };

            int code;
            do { code = NpcNamesSC.random(rand); } while (!used.add(code));

            SettlementRegistrySC.Slot z = new SettlementRegistrySC.Slot();
            z.kind = k.ordinal();
            z.nameElement = NpcNamesSC.element(code);
            z.nameNumber  = NpcNamesSC.number(code);
            z.postX = z.homeX = at[0];
            z.postY = z.homeY = at[1];
            z.postZ = z.homeZ = at[2];
            z.state = 0;
            s.slots.add(z);
        }

        // The version is raised, so tick does not upgrade this record again; F3_FROM keeps the old
        // version.
        s.version = 2;
        NBTTagCompound se = s.extra.func_74775_l(EXTRA_S);
        se.func_74768_a(F3_FROM, from);
        s.extra.func_74782_a(EXTRA_S, se);
        return kinds.size();
    }

    /** The armourer's post: the layout's armourer offset from the square, turned towards the plaza. */
    public static int[] besideSquare(SettlementRegistrySC.Settlement s)
    {
        int[] sq = s.point("square");
        int[] pl = s.point("plaza");
        if (sq == null || sq.length != 3) return null;

        // only when the plaza lies along exactly one axis from the square
        if (pl != null && pl.length == 3 && (pl[0] != sq[0]) != (pl[2] != sq[2]))
        {
            int ax = Integer.signum(pl[0] - sq[0]);
            int az = Integer.signum(pl[2] - sq[2]);
            int da = SettlementLayoutSC.AT_ARMOURER[0][0] - SettlementLayoutSC.AT_SQUARE[0];
            int dp = SettlementLayoutSC.AT_ARMOURER[0][1] - SettlementLayoutSC.AT_SQUARE[1];
            // Turns the layout offset so it points toward the plaza. With the square at (0,64,0)
            // and the plaza at (10,64,0), this gives (da, 64, dp). With the plaza at (0,64,10), it
            // gives (-dp, 64, da).
            return new int[]{ sq[0] + da * ax - dp * az, sq[1], sq[2] + da * az + dp * ax };
        }

        // A copy, so changes to the post never alter the square point.
        return sq.clone();
    }

    /** Is this a substrate settlement with a dock that has no Dispatcher yet? */
    public static boolean dispatcherDue(SettlementRegistrySC.Settlement s, int substrateDim)
    {
        // This stays true only until addDispatcher has appended a Dispatcher slot.
        return s != null && s.dim == substrateDim && s.hasDock && s.sizeKind().substrate()
            && s.slotsOf(NpcKindSC.DISPATCHER).isEmpty();
    }

    /** Appends a Dispatcher slot; returns its index, or -1 if there already is one. */
    public static int addDispatcher(SettlementRegistrySC.Settlement s)
    {
        if (s == null || !s.slotsOf(NpcKindSC.DISPATCHER).isEmpty()) return -1;

        Set<Integer> used = new HashSet<>();
        used.add(NpcNamesSC.code(s.nameElement, s.nameNumber));
        for (SettlementRegistrySC.Slot z : s.slots) used.add(z.nameCode());

        // A different salt from upgrade, so the Dispatcher's name stream is its own.
        Random rand = new Random(s.seed ^ 0xf6d15L ^ (long) s.id << 20);
        int code;
        do { code = NpcNamesSC.random(rand); } while (!used.add(code));

        int[] at = dispatcherPost(s);

        SettlementRegistrySC.Slot z = new SettlementRegistrySC.Slot();
        z.kind = NpcKindSC.DISPATCHER.ordinal();
        z.nameElement = NpcNamesSC.element(code);
        z.nameNumber  = NpcNamesSC.number(code);
        z.postX = z.homeX = at[0];
        z.postY = z.homeY = at[1];
        z.postZ = z.homeZ = at[2];
        z.state = 0;
        s.slots.add(z);

        NBTTagCompound se = s.extra.func_74775_l(EXTRA_S);
        se.func_74757_a(F6_DISPATCHER, true);
        s.extra.func_74782_a(EXTRA_S, se);
        return s.slots.size() - 1;
    }

    /** The gate mirrored across the core on its minor axis, or the core itself without a gate. */
    public static int[] dispatcherPost(SettlementRegistrySC.Settlement s)
    {
        int[] g = s.point("gate");
        if (g == null || g.length != 3) return new int[]{ s.x, s.floorY + 1, s.z };

        int dx = g[0] - s.x;
        int dz = g[2] - s.z;
        // Ties go to x as the major axis. With the core at (0,0) and the gate at (20,gy,5), the
        // result is (20, gy, -5): only the minor coordinate is mirrored.
        if (Math.abs(dx) >= Math.abs(dz)) return new int[]{ g[0], g[1], s.z - dz };
        return new int[]{ s.x - dx, g[1], g[2] };
    }

    public static SettlementSizeSC sizeOf(int radius)
    {
        if (radius <= SettlementSizeSC.OUTPOST.radiusMax) return SettlementSizeSC.OUTPOST;
        return radius <= SettlementSizeSC.SETTLEMENT.radiusMax ? SettlementSizeSC.SETTLEMENT : SettlementSizeSC.CITY;
    }
}

/*
 * Runs a one-shot check of the settlements' armour services from the server tick. After START
 * ticks it finds fresh land and generates a City or a Settlement with a Captain there. It checks
 * the record, roster and machines, upgrades a version-1 copy of the record, places two armour
 * stations and measures the Captain's blows. It then steps through three phases, clicking the
 * stations again. Once the roster is up, or ROSTER_WAIT ticks pass, it checks the posts and runs
 * the trades at the three tuners. Each check prints one PASS or FAIL line, and finish releases the
 * chunk tickets, removes the placed blocks and empties the test players.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.SCMod;
import com.sc.block.BlockShowcase2SC;
import com.sc.dim.SubstrateSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.mob.BreakdownDamageSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.TrophyRestoreSC;
import com.sc.mob.TrophyTableSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeRulesSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.tileentity.TileEntityArmorStationSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SiliconMaterial;
import com.sc.util.SingularLevel;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

/**
 * A world test of the settlements' armour services: a generated settlement and its record, the
 * upgrade of a version-1 record, the armour stations, the Captain's heavy blow, the posts of the
 * roster and the trades at the Power Engineer, the Armourer and the Salvager.
 */
public final class WorldTestArmourerSC {

    /**
     * Server ticks counted in onServerTick before start runs; the later phase delays are measured
     * from phaseAt, not from this.
     */
    static final int START = 4500;
    /** the most ticks of phase 3 to wait for the roster before the posts are checked anyway. */
    private static final int ROSTER_WAIT = 600;
    /** ticks between the station phases. */
    private static final int CONFIRM = 12;
    /** the fake player used for the trades. */
    private static final GameProfile TRADER =
            new GameProfile(UUID.fromString("5c0e7a1e-a77a-4000-8000-00000000f003"), "[SCTestArmourer]");
    /**
     * ticks counts only END-phase server ticks; phase is 0 until start, then 1, 2 and 3 in turn.
     */
    private int ticks, phase;
    /** the tick the current phase started at. */
    private int phaseAt;
    /**
     * done stops every later tick, including after a SKIP or a thrown exception; started makes
     * start run exactly once.
     */
    private boolean done, started;
    /**
     * Set to null in finish, after done is already true, so no later tick uses it.
     */
    private WorldServer world;
    /**
     * The world's seed, given to the layout's site and plan lookups so that the search below finds
     * the same sites the generator would.
     */
    private long seed;

    /**
     * Stays null when generate found no site or no record; start gets null only when the world
     * itself is missing, and that case ends the run at once.
     */
    private SettlementRegistrySC reg;
    /**
     * The record at the chosen site's centre; while it is null, stationsFirst works near the spawn
     * point and phase 3 finishes without the posts or trades.
     */
    private SettlementRegistrySC.Settlement rec;
    private SettlementLayoutSC.Site site;
    private SettlementLayoutSC.Plan plan;
    /**
     * Every ticket taken by force, released and cleared in finish.
     */
    private final List<ForgeChunkManager.Ticket> tickets =
            new ArrayList<ForgeChunkManager.Ticket>();
    /**
     * The x, y, z of each block that place actually set, so finish removes only those and never
     * blocks that were already there.
     */
    private final List<int[]> placed = new ArrayList<int[]>();

    /** the player clicking the stations. */
    private StationPlayer owner;
    /**
     * The plain station's position; the Singular station always stands three blocks east at sx +
     * 3. plainBefore holds the plain station's EU just before the Singular trophy click.
     */
    private int sx, sy, sz, plainBefore;
    /** set in the second phase: the plain station refused the Singular trophy. */
    private boolean refusedAtPlain;

    /**
     * Acts once per server tick, on its END phase only, so ticks advances by one per tick.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || done) return;
        ticks++;
        if (ticks < START) return;
        // Catching Throwable means a failure inside the tested code still prints a FAIL and goes
        // through finish, which releases the tickets and placed blocks.
        try {
            if (!started) { started = true; start(); }
            else step(ticks - phaseAt);
        } catch (Throwable t) {
            print(false, "exception " + t); t.printStackTrace(); finish();
        }
    }

    private void start() {
        // Skips when the dimension or its settlement generation is off; done is set so nothing
        // runs after this.
        if (!SubstrateSC.active() || !SettlementSC.generates()) {
            System.out.println("[SC-WORLDTEST] SKIP armourer: "
                    + (SubstrateSC.active() ? "dimension.villages is off" : "the dimension is off (" + SubstrateSC.offReason() + ")"));
            done = true; return;
        }
        // The server world of the test dimension; either it or its registry may come back null,
        // and that ends the run with a FAIL.
        world = MinecraftServer.func_71276_C()
                .func_71218_a(SubstrateSC.dimId());
        reg = world == null ? null : SettlementRegistrySC.get(world);
        if (world == null || reg == null) {
            print(false, "the world / the settlements' registry not there"); done = true; return;
        }
        seed = world.func_72905_C();

        // When generate returns false, rec is still null, because neither of its failure paths
        // assigns a record, so no upgrade or forcing happens.
        if (generate()) { upgrade(); force(); }
        // The stations and the blow run whether or not a settlement was generated; stationsFirst
        // places the stations beside the settlement, or 500 blocks off the spawn point without
        // one.
        stationsFirst();
        captainsBlow();
        // Phase 1 starts now; step counts its CONFIRM delay from this tick.
        phase = 1; phaseAt = ticks;
    }

    /**
     * dt is the number of ticks since the current phase began. Phases 1 and 2 each wait CONFIRM
     * ticks. Phase 3 checks the roster only when dt is a multiple of 20, and proceeds anyway at
     * ROSTER_WAIT. For example, a roster that is complete at dt 35 is noticed at dt 40.
     */
    private void step(int dt) {
        if (phase == 1 && dt >= CONFIRM) { stationsSecond(); phase = 2; phaseAt = ticks; }
        else if (phase == 2 && dt >= CONFIRM) { stationsThird(); phase = 3; phaseAt = ticks; }
        else if (phase == 3 && rec != null && ((dt % 20 == 0 && rosterUp()) || dt >= ROSTER_WAIT)) {
            // Posts, trades and finish run in the same tick; the following branch ends phase 3 at
            // once when there was no record to check.
            posts(dt); trade(); finish();
        }
        else if (phase == 3 && rec == null) finish();
    }

    private void finish() {
        // finish can be reached from the exception path and from step, so a second call returns
        // here.
        if (done) return;
        done = true;
        for (ForgeChunkManager.Ticket t : tickets)
            ForgeChunkManager.releaseTicket(t);
        tickets.clear();
        if (world != null) {
            // Each placed block is cleared, and the shared trade FakePlayer's inventory and armour
            // are emptied, while the world is still known.
            for (int[] p : placed) world.func_147468_f(p[0], p[1], p[2]);
            clear(FakePlayerFactory.get(world, TRADER));
        }
        placed.clear();
        // The station player is emptied too; it exists only when stationsFirst reached that point.
        if (owner != null) clear(owner);
        world = null;
        System.out.println("[SC-WORLDTEST] DONE armourer");
    }

    // ================= the settlement, the record, the kinds =================

    /** finds a site on fresh land, generates it and checks its record, roster and machines. */
    private boolean generate() {
        // Pass 0 accepts the first City; pass 1, run only if no City was found, accepts the first
        // Settlement whose size grants a Captain for its own seed. The regions searched are rx -40
        // down to -69 and rz 20 to 49, 900 in all, and the loops stop at the first accepted site.
        site = null;
        // a City first, and a Settlement with a Captain when no City is found
        for (int pass = 0; pass < 2 && site == null; pass++)
            for (int rx = -40; rx > -70 && site == null; rx--)
                for (int rz = 20; rz < 50 && site == null; rz++) {
                    SettlementLayoutSC.Site s = SettlementLayoutSC.site(seed, rx, rz);
                    boolean want = s != null && (pass == 0 ? s.size == SettlementSizeSC.CITY
                        : s.size == SettlementSizeSC.SETTLEMENT && s.size.captain(s.seed));
                    // A site is taken only if no record already sits at its centre in this
                    // dimension and no chunk of its plan has been loaded or saved, so the loads
                    // below meet it on untouched land.
                    if (want && reg.atCentre(world.field_73011_w.field_76574_g, s.x, s.z) == null
                            && fresh(SettlementLayoutSC.plan(seed, s))) site = s;
                }
        if (site == null) {
            System.out.println("[SC-WORLDTEST] SKIP armourer: no fresh land for a City or a "
                + "Settlement with a Captain near regions -40..-70, 20..50");
            return false;
        }
        // fc holds chunk bounds: indexes 0 and 2 bound x, 1 and 3 bound z. The loop loads the
        // footprint plus a one-chunk ring before the record is looked up, and the record check
        // depends on those loads.
        plan = SettlementLayoutSC.plan(seed, site);
        int[] fc = SettlementLayoutSC.footprintChunks(plan);
        for (int cx = fc[0] - 1; cx <= fc[2] + 1; cx++)       // load the footprint and its ring
            for (int cz = fc[1] - 1; cz <= fc[3] + 1; cz++) world.func_72964_e(cx, cz);

        // No record after the loads is a FAIL, and generate returns false with rec null.
        rec = reg.atCentre(world.field_73011_w.field_76574_g, site.x, site.z);
        if (rec == null) {
            print(false, "a new settlement (§6.2): the " + site.size + " at " + site.x + ", "
                + site.z + " made no record");
            return false;
        }
        // The kinds are collected in slot order, because the comparison with the layout's roster
        // below is order-sensitive.
        List<NpcKindSC> kinds = new ArrayList<NpcKindSC>();
        for (SettlementRegistrySC.Slot sl : rec.slots) kinds.add(sl.kindOf());
        WorldTestSettlementSC.withoutF6Dispatcher(rec, kinds);
        String why = SelfTestCombatSC.rosterV2Problem(site.size, site.seed, kinds);
        // The roster passes only with all of these: no problem reported for this size and seed,
        // the same kinds in the same order as the layout's roster, version 2, no F3From in the S
        // compound, a Captain, and a Commandant exactly when the site is a City.
        boolean roster = why == null && kinds.equals(SettlementLayoutSC.roster(site))
            && rec.version == 2 && rec.version == 2
            && !rec.extra.func_74775_l("S").func_74764_b("F3From")
            && kinds.contains(NpcKindSC.CAPTAIN)
            && kinds.contains(NpcKindSC.COMMANDANT) == (site.size == SettlementSizeSC.CITY);
        // count the second block's showcase machines by meta across the footprint
        int[] count = new int[BlockShowcase2SC.NAMES.length];
        // Every block column of the footprint's chunks is scanned over y from floorY - 4 up to
        // floorY + 23, clamped to 0..255. A floorY of 64 gives y 60 to 87. Metas at or past the
        // length of NAMES are counted in the last bucket.
        for (int cx = fc[0]; cx <= fc[2]; cx++)
            for (int cz = fc[1]; cz <= fc[3]; cz++) {
                Chunk ch = world.func_72964_e(cx, cz);
                for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
                    for (int y = Math.max(0, plan.floorY - 4); y < Math.min(256, plan.floorY + 24); y++)
                        if (ch.func_150810_a(x, y, z) == SettlementBlocksSC.showcase2)
                            count[Math.min(count.length - 1, ch.func_76628_c(x, y, z))]++;
            }
        // all stays true only if each meta below 7 was found at least once; the names and counts
        // of every meta are listed in the message either way.
        StringBuilder machines = new StringBuilder(); boolean all = true;
        for (int m = 0; m < count.length; m++) {
            machines.append(' ').append(BlockShowcase2SC.NAMES[m]).append(' ').append(count[m]);
            all &= count[m] > 0 || m >= 7;     // metas from 7 on may be missing
        }
        print(roster && all, "a new settlement (package S, §6.2, §6.3): the " + site.size
            + " at " + site.x + ", " + site.z + " - its record of version " + rec.version
            + ", the roster of §6.2 " + (why == null ? "ok" : why) + " (" + kinds.size() + " slots, the Captain "
            + kinds.contains(NpcKindSC.CAPTAIN) + ", the Commandant "
            + kinds.contains(NpcKindSC.COMMANDANT) + ") " + roster + "; the workshops' machines of the second block:" + machines + " " + all);
        return true;
    }

    /** no chunk of the plan's footprint and its ring is loaded or saved yet. */
    private boolean fresh(SettlementLayoutSC.Plan p) {
        // Returns false on the first chunk of the footprint or its one-chunk ring that the
        // provider has loaded. With an Anvil loader it also returns false on one that exists on
        // disk. With any other loader, only loaded chunks are checked.
        int[] fc = SettlementLayoutSC.footprintChunks(p);
        IChunkLoader l = world.field_73059_b.field_73247_e;
        for (int cx = fc[0] - 1; cx <= fc[2] + 1; cx++)
            for (int cz = fc[1] - 1; cz <= fc[3] + 1; cz++) {
                if (world.field_73059_b.func_73149_a(cx, cz)) return false;
                if (l instanceof AnvilChunkLoader
                        && ((AnvilChunkLoader) l).chunkExists(world, cx, cz)) return false;
            }
        return true;
    }

    /**
     * Forces every chunk within radius + 16 blocks of the centre. For rec.x -1000 and radius 48, r
     * is 64 and cx runs from -1064 >> 4 = -67 to -936 >> 4 = -59, since the arithmetic shift
     * rounds down. A new ticket is taken whenever the current one holds its depth in chunks.
     */
    private void force() {
        ForgeChunkManager.Ticket t = null;
        int r = rec.radius + 16;
        for (int cx = (rec.x - r) >> 4; cx <= (rec.x + r) >> 4; cx++)
            for (int cz = (rec.z - r) >> 4; cz <= (rec.z + r) >> 4; cz++) {
                if (t == null || t.getChunkList().size() >= t.getChunkListDepth()) {
                    t = ForgeChunkManager.requestTicket(
                            SCMod.instance, world, ForgeChunkManager.Type.NORMAL);
                    // When Forge grants no more tickets, forcing stops with whatever was forced so
                    // far; those tickets are already in the list for finish.
                    if (t == null) return;
                    // Each ticket's mod data is tagged with Kind worldtest.
                    t.getModData().func_74778_a("Kind", "worldtest");
                    tickets.add(t);
                }
                ForgeChunkManager.forceChunk(t,
                        new ChunkCoordIntPair(cx, cz));
            }
    }

    /** every slot of the record is in state 1. */
    private boolean rosterUp() {
        // Only state 1 counts as up; a record with no slots counts as up at once, since 0 equals
        // 0.
        int alive = 0;
        for (SettlementRegistrySC.Slot sl : rec.slots) alive += sl.state == 1 ? 1 : 0;
        return alive == rec.slots.size();
    }

    /** the Captain near the square, the Commandant near the plaza (a City only) and the three
     *  electric tuners of the settlement in the world. */
    private void posts(int waited) {
        // A missing point gives a distance of 999, so that post fails instead of throwing.
        int[] square = rec.points.get("square");
        int[] plaza = rec.points.get("plaza");
        StringBuilder bad = new StringBuilder(), seen = new StringBuilder();
        // commandant starts true for anything but a City, so only a City has to show one. Captain
        // and Commandant each hold the result of the last matching warden seen.
        boolean captain = false, commandant = site.size != SettlementSizeSC.CITY;
        int engineers = 0, armourers = 0, salvagers = 0;
        for (Object o : world.field_72996_f) {
            if (o instanceof EntityWardenSC && ((EntityWardenSC) o).settlementId() == rec.id) {
                EntityWardenSC g = (EntityWardenSC) o;
                if (g.kind() == NpcKindSC.CAPTAIN) {
                    // Distances are horizontal only, in x and z. The Captain must be within 16
                    // blocks of the square; the Commandant must be within 10 of the plaza.
                    double d = square == null ? 999 : Math.hypot(g.field_70165_t - square[0], g.field_70161_v - square[2]);
                    captain = d <= 16; seen.append(" Captain ").append((int) d).append(" from the square");
                } else if (g.kind() == NpcKindSC.COMMANDANT) {
                    double d = plaza == null ? 999 : Math.hypot(g.field_70165_t - plaza[0], g.field_70161_v - plaza[2]);
                    commandant = d <= 10; seen.append(" Commandant ").append((int) d).append(" from the plaza");
                }
            } else if (o instanceof EntityTunerSC && ((EntityTunerSC) o).settlementId() == rec.id) {
                // Only tuners whose settlement id matches the record are counted; the check needs
                // at least one of each of the three kinds.
                NpcKindSC k = ((EntityTunerSC) o).kind();
                engineers += k == NpcKindSC.POWER_ENGINEER ? 1 : 0;
                armourers += k == NpcKindSC.ARMOURER ? 1 : 0;
                salvagers += k == NpcKindSC.SALVAGER ? 1 : 0;
            }
        }
        if (!captain) bad.append(" no Captain at the square");
        if (!commandant) bad.append(" no Commandant on the plaza");
        boolean tuners = engineers > 0 && armourers > 0 && salvagers > 0;
        print(bad.length() == 0 && tuners, "the posts (ПЖ-8, ПГ-11, ПГ-12) " + waited + " ticks after the generation:"
            + seen + "; Power Engineers " + engineers + ", Armourers " + armourers + ", Salvagers " + salvagers
            + " in the world" + (bad.length() == 0 ? "" : " - NOT:" + bad));
    }

    /** Builds a version-1 copy of the record holding only the kinds up to the Senior Warden,
     *  upgrades it through {@code RosterSC.upgrade} (looked up by reflection) and checks that the
     *  old slots are untouched and the appended ones stand near their points. */
    private void upgrade() {
        Method up;
        // The method is found by name at run time, so a missing class or method prints a FAIL and
        // the rest of the test goes on.
        try { up = Class.forName("com.sc.settle.RosterSC").getMethod("upgrade", SettlementRegistrySC.Settlement.class); }
        catch (Exception e) {
            print(false, "a Ф2 record upgraded (ПЖ-10): RosterSC.upgrade(Settlement) is missing (package S)");
            return;
        }
        // The copy is a separate object from rec and carries its header and points, with version
        // 1.
        SettlementRegistrySC.Settlement old = new SettlementRegistrySC.Settlement();
        old.version = 1; old.id = rec.id; old.dim = rec.dim; old.size = rec.size; old.radius = rec.radius;
        old.seed = rec.seed; old.x = rec.x; old.y = rec.y; old.z = rec.z; old.floorY = rec.floorY;
        old.hasDock = rec.hasDock;
        old.points.putAll(rec.points);
        int i = 0;
        // Only slots whose kind ordinal is at or below SENIOR_WARDEN's are copied, so this depends
        // on the enum's order. Each copy is set to state 1 and given a name-based UUID from
        // sc-armourer-0, sc-armourer-1 and so on. Any change the upgrade makes to an old slot's
        // UUID therefore shows in the comparison.
        for (SettlementRegistrySC.Slot s : rec.slots) if (s.kind <= NpcKindSC.SENIOR_WARDEN.ordinal()) {
            SettlementRegistrySC.Slot c = new SettlementRegistrySC.Slot();
            c.kind = s.kind; c.nameElement = s.nameElement; c.nameNumber = s.nameNumber;
            c.postX = s.postX; c.postY = s.postY; c.postZ = s.postZ;
            c.homeX = s.homeX; c.homeY = s.homeY; c.homeZ = s.homeZ;
            c.state = 1;
            UUID u = UUID.nameUUIDFromBytes(("sc-armourer-" + i++).getBytes());
            c.uuidMost = u.getMostSignificantBits(); c.uuidLeast = u.getLeastSignificantBits();
            old.slots.add(c);
        }
        // The snapshot lists each slot's kind, post, state and UUID as text, so list equality
        // compares all of them.
        List<String> before = slots(old);
        int added;
        // The return value, read as a Number, is the count of appended slots. An exception thrown
        // inside the upgrade is reported through its cause.
        try { added = ((Number) up.invoke(null, old)).intValue(); }
        catch (Exception e) {
            print(false, "a Ф2 record upgraded (ПЖ-10): RosterSC.upgrade threw " + (e.getCause() != null ? e.getCause() : e));
            return;
        }
        List<String> after_ = slots(old);
        // kept requires that the list grew by exactly the reported count and that its first
        // entries equal the snapshot.
        boolean kept = after_.size() == before.size() + added
            && after_.subList(0, before.size()).equals(before);
        StringBuilder where = new StringBuilder(); boolean posts = true;
        // Each appended slot must stand within 8 horizontal blocks of its kind's point and still
        // be in state 0. The points are the square for an Armourer or a Captain, pad0 for a Power
        // Engineer, the gate for a Salvager and the plaza for any other kind.
        for (int k = before.size(); k < old.slots.size(); k++) {
            SettlementRegistrySC.Slot s = old.slots.get(k);
            NpcKindSC kind = s.kindOf();
            String point = kind == NpcKindSC.ARMOURER || kind == NpcKindSC.CAPTAIN ? "square"
                : kind == NpcKindSC.POWER_ENGINEER ? "pad0" : kind == NpcKindSC.SALVAGER ? "gate" : "plaza";
            int[] p = old.points.get(point);
            double d = p == null ? 999 : Math.hypot(s.postX - p[0], s.postZ - p[2]);
            posts &= d <= 8 && s.state == 0;
            where.append(' ').append(kind).append(" ").append((int) d).append(" from ").append(point);
        }
        // The upgraded record must report version 2 with F3From 1 in its S compound.
        boolean version = old.version == 2 && old.extra.func_74775_l("S").func_74762_e("F3From") == 1;
        // the slots the upgrade should append for this size
        int expect = (rec.sizeKind() == SettlementSizeSC.OUTPOST ? 1 : 3)
            + (rec.sizeKind().captain(rec.seed) ? 1 : 0) + (rec.sizeKind().commandant ? 1 : 0);
        // The expected count is 1 for an Outpost and 3 otherwise, plus 1 for a Captain and 1 for a
        // Commandant. A City with a Captain and a Commandant expects 5; a Settlement with a
        // Captain expects 4.
        print(kept && posts && version && added == expect, "a Ф2 record upgraded (RosterSC.upgrade, ПЖ-10): this settlement's "
            + before.size() + " Ф2 slots at version 1 - " + added + " appended (" + expect + "):"
            + where + " (within 8 of the point, NEVER yet) " + posts + "; the old slots and their UUIDs untouched " + kept
            + "; version 2, F3From 1 " + version);
    }

    /**
     * One entry per slot, in the form kind@x,y,z#state,most,least.
     */
    private static List<String> slots(SettlementRegistrySC.Settlement s) {
        List<String> out = new ArrayList<String>();
        for (SettlementRegistrySC.Slot sl : s.slots) out.add(sl.kind + "@" + sl.postX + ","
            + sl.postY + "," + sl.postZ + "#" + sl.state + "," + sl.uuidMost + "," + sl.uuidLeast);
        return out;
    }

    private void trade() {
        // Both output kinds are read from public static fields by reflection, falling back to 3
        // and 4 when a field is absent.
        int outCharge = staticInt(TradeOfferSC.class, "OUT_CHARGE", 3);
        int outRestore = staticInt(TradeOfferSC.class, "OUT_RESTORE", 4);
        EntityTunerSC engineer = tuner(NpcKindSC.POWER_ENGINEER);
        EntityTunerSC armourer = tuner(NpcKindSC.ARMOURER);
        EntityTunerSC salvager = tuner(NpcKindSC.SALVAGER);
        // One FakePlayer serves all three services; prepare resets it before each one.
        FakePlayer p = FakePlayerFactory.get(world, TRADER);

        TradeOfferSC charge = null, restore = null, firmware = null;
        // A later matching deal replaces an earlier one, so the last match in the table wins.
        // charge is a deal whose output is the charge kind and whose first ingredient has a suit
        // member equal to NANO. restore is a deal whose output is the restore kind and whose first
        // ingredient's metas include the trophy meta of Nano piece 1. firmware is a Salvager
        // selling deal whose single ingredient displays as Shell Firmware combat loot.
        for (TradeOfferSC o : TradeTableSC.all()) {
            Object suit = member(o.in != null && o.in.length > 0 ? o.in[0] : null, "suit");
            if (o.outKind == outCharge && suit == ArmorSuit.NANO) charge = o;
            if (o.outKind == outRestore && o.in != null && o.in.length > 0
                    && contains(metas(o.in[0]), TrophyTableSC.armorMeta(ArmorSuit.NANO, 1))) restore = o;
            if (o.kind == NpcKindSC.SALVAGER && o.sell() && o.in.length == 1 && o.in[0] != null
                    && o.in[0].display() != null && MobItemsSC.combatLoot != null
                    && o.in[0].display().func_77973_b() == MobItemsSC.combatLoot
                    && o.in[0].display().func_77960_j() == ItemCombatLootSC.LootKind.SHELL_FIRMWARE.ordinal()) firmware = o;
        }
        if (engineer == null || charge == null) {
            print(false, "the charge service (ПО-10, ПО-13): " + (engineer == null
                ? "no Power Engineer of the settlement in the world" : "no OUT_CHARGE deal for Nano"));
        } else {
            // Reputation is set to 100 before the charge deal.
            prepare(p, engineer, 100);
            // The piece starts at charge 0 and carries an extra marker tag, so the check also
            // shows whether charging kept its other NBT.
            ItemStack chest = new ItemStack(ModItems.ARMOR.get(ArmorSuit.NANO)[1]);
            ItemArmorSC.setCharge(chest, 0);
            if (!chest.func_77942_o()) chest.func_77982_d(new NBTTagCompound());
            chest.func_77978_p().func_74778_a("scTestMark", "kept");
            p.field_71071_by.field_70462_a[0] = chest;
            // pay puts the price into slots 1 and up, leaving slot 0, the hand, holding the piece;
            // it returns the chip count before the trade.
            int chips = pay(p, charge);
            int code = TradeServerSC.execute(p, engineer, charge.key, 1);
            ItemStack now = p.field_71071_by.field_70462_a[0];
            boolean full = now != null && now.func_77973_b() == chest.func_77973_b()
                && ItemArmorSC.chargeOf(now) == ItemArmorSC.capacityOf(now)
                && now.func_77942_o() && "kept".equals(now.func_77978_p().func_74779_i("scTestMark"));
            // The chips must fall by exactly the player-side count of ingredient 1.
            boolean paid = chipsIn(p) == chips - side(charge, 1);
            print(full && paid, "the charge service (ПО-10, ПО-13): " + charge.key + " at the Power Engineer - the Nano"
                + " chestplate in the hand charged to " + (now == null ? "-" : ItemArmorSC.chargeOf(now) + "/" + ItemArmorSC.capacityOf(now))
                + ", its other NBT kept " + full + "; the chips paid " + paid + " (code " + code + ")");
            // The same engineer, player and day are used, so the Nano charge just made counts
            // toward the shared limit checked next.
            chargeLimit(p, engineer, charge);
        }

        if (armourer == null || restore == null) {
            print(false, "the restoring service (ПТ-11, ПТ-12): " + (armourer == null
                ? "no Armourer of the settlement in the world" : "no OUT_RESTORE deal for a Nano piece"));
        } else {
            prepare(p, armourer, 100);
            // The restore takes the Nano trophy of piece 1 from the hand. The trade passes if it
            // leaves the real Nano piece at charge 0 and takes each price ingredient from index 1
            // on in exactly its player-side count.
            p.field_71071_by.field_70462_a[0] = MobItemsSC.trophyStack(TrophyTableSC.armorMeta(ArmorSuit.NANO, 1));
            int[] before = pay2(p, restore);
            int code = TradeServerSC.execute(p, armourer, restore.key, 1);
            ItemStack now = p.field_71071_by.field_70462_a[0];
            boolean real = now != null && now.func_77973_b() == ModItems.ARMOR.get(ArmorSuit.NANO)[1]
                && ItemArmorSC.chargeOf(now) == 0;
            int[] after = sideCounts(p, restore);
            boolean paid = true;
            for (int q = 1; q < restore.in.length; q++) paid &= before[q] - after[q] == side(restore, q);
            print(real && paid, "the restoring service (ПТ-11, ПТ-12): " + restore.key + " at the Armourer - the Nano"
                + " trophy in the hand now " + (now == null ? "nothing" : now.func_82833_r()
                + ", charge " + ItemArmorSC.chargeOf(now)) + " " + real
                + "; the chips and components taken " + paid + " (code " + code + ")");
        }

        if (salvager == null || firmware == null) {
            print(false, "the Salvager (ПО-12): " + (salvager == null ? "no Salvager of the settlement in the world"
                : "no Shell Firmware deal"));
        } else {
            // Reputation 0 gives the level used to work out the per-trade Shell Firmware count.
            prepare(p, salvager, 0);
            int level = ReputationSC.level(0);
            int each = TradeRulesSC.playerSide(firmware.in[0].count, level, rec.seed, firmware.key);
            // One trade's worth more than the limit is given, so a refusal after the limit cannot
            // come from a lack of goods. A limit of 3 with 2 per trade gives 8.
            give(p, firmware.in[0].display(), each * (firmware.limit + 1));
            boolean ok = true; StringBuilder codes = new StringBuilder();
            // Every trade within the limit must take exactly each Shell Firmware and add exactly
            // the deal's output count of chips.
            for (int n = 0; n < firmware.limit; n++) {
                int[] b = sideCounts(p, firmware); int c0 = chipsIn(p);
                codes.append(TradeServerSC.execute(p, salvager, firmware.key, 1)).append(' ');
                int[] a = sideCounts(p, firmware);
                ok &= b[0] - a[0] == each && chipsIn(p) - c0 == firmware.out.count;
            }
            // one more trade past the limit must take nothing
            int[] b = sideCounts(p, firmware);
            int over = TradeServerSC.execute(p, salvager, firmware.key, 1);
            // Passes only if no ingredient count changed at all.
            boolean limit = Arrays.equals(b, sideCounts(p, firmware));
            print(ok && limit, "the Salvager (ПО-12): " + firmware.key + " " + firmware.limit + " times - " + each
                + " Shell Firmware taken and " + firmware.out.count + " chips given each time " + ok
                + " (codes " + codes.toString().trim() + "); once more refused, nothing taken " + limit + " (code " + over + ")");
        }
        clear(p);
    }

    /** The charge deals share one limit: with nothing to charge the Nano deal is refused and
     *  nothing is paid, the Quantum deal fills the rest of the limit, and the Exo deal is then
     *  refused with nothing taken. */
    private void chargeLimit(FakePlayer p, EntityTunerSC engineer,
                             TradeOfferSC nano) {
        // The other two charge deals are looked up by key; if either is missing, this is a FAIL.
        TradeOfferSC quantum = TradeTableSC.byKey("peChargeQuantum");
        TradeOfferSC exo = TradeTableSC.byKey("peChargeExo");
        if (quantum == null || exo == null) {
            print(false, "the charge services' shared limit (ПО-10): no peChargeQuantum / peChargeExo deal");
            return;
        }
        clear(p);                                        // nothing to charge - refused, nothing paid
        int chips0 = pay(p, nano);
        int none = TradeServerSC.execute(p, engineer, nano.key, 1);
        // Code 16 is the one expected when nothing is held, and the chips must be unchanged.
        boolean noItem = none == 16 && chipsIn(p) == chips0;
        StringBuilder codes = new StringBuilder();
        boolean filled = true;
        // With the Nano charge already made, nano.limit - 1 Quantum charges should fill the shared
        // limit, each answered with code 0. A limit of 4 means three Quantum charges.
        for (int n = 1; n < nano.limit; n++) {
            clear(p);
            ItemStack q = new ItemStack(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[1]);
            ItemArmorSC.setCharge(q, 0);
            p.field_71071_by.field_70462_a[0] = q;
            pay(p, quantum);
            int c = TradeServerSC.execute(p, engineer, quantum.key, 1);
            codes.append(c).append(' ');
            filled &= c == 0;
        }
        clear(p);
        ItemStack e = new ItemStack(ModItems.ARMOR.get(ArmorSuit.EXO)[1]);
        ItemArmorSC.setCharge(e, 0);
        p.field_71071_by.field_70462_a[0] = e;
        int chips1 = pay(p, exo);
        int over = TradeServerSC.execute(p, engineer, exo.key, 1);
        ItemStack after = p.field_71071_by.field_70462_a[0];
        // The Exo deal must then answer code 4, leave the chips as they were, and leave the piece
        // at charge 0.
        boolean refused = over == 4 && chipsIn(p) == chips1
            && after != null && ItemArmorSC.chargeOf(after) == 0;
        print(noItem && filled && refused, "the charge services (ПО-10, ПО-13): nothing to charge - refused ("
            + none + ", " + 16 + " wanted), nothing paid " + noItem
            + "; one limit for the three - " + (nano.limit - 1) + " Quantum charges after the Nano one (codes "
            + codes.toString().trim() + ") " + filled + ", then the Exo one refused (" + over + "), nothing taken " + refused);
        clear(p);
    }

    /** Empties the player, sets the standing, rolls the day, clears the chips and the enmity and
     *  puts the player at the Tuner. */
    private void prepare(EntityPlayer p, EntityTunerSC t, int rep) {
        // The inventory is emptied first, so earlier services leave nothing behind.
        clear(p);
        long today = SettlementSC.day(world);
        // The player record gets the given reputation and is rolled to the current settlement day,
        // with its rep trades and chips set to 0.
        SettlementRegistrySC.PlayerRec pr = reg.player(p.func_110124_au());
        pr.reputation = rep;
        pr.rollDay(today);
        pr.repTrades = 0;
        pr.chips = 0;
        SettlementRegistrySC.LocalRec lr = rec.local(p.func_110124_au());
        // Enmity is cleared. The local record is rolled to the day before and then to today, so
        // its last roll is always a move onto today, whatever day it held.
        lr.enemyUntil = 0;
        lr.rollDay(today - 1);
        lr.rollDay(today);
        // Placing the player at the tuner's position and selecting hotbar slot 0 makes slot 0 the
        // hand.
        p.func_70012_b(t.field_70165_t, t.field_70163_u, t.field_70161_v, 0, 0);
        p.field_71071_by.field_70461_c = 0;
    }

    /**
     * Index 0 is the item served and indexes 1 and up are the price. The counts use the trade
     * FakePlayer's current reputation level and the settlement's seed percentage for the deal key.
     */
    private int side(TradeOfferSC o, int i) {
        int level = ReputationSC.level(reg.player(
            FakePlayerFactory.get(world, TRADER).func_110124_au()).reputation);
        return TradeRulesSC.playerCounts(o, level, TradeRulesSC.seedPct(rec.seed, o.key))[i];
    }

    /**
     * Gives the price and returns the chip count afterwards.
     */
    private int pay(EntityPlayer p, TradeOfferSC o) { pay2(p, o); return chipsIn(p); }

    private int[] pay2(EntityPlayer p, TradeOfferSC o) {
        // give fills slots from 1 on, so the served item in slot 0 is left in place.
        for (int i = 1; i < o.in.length; i++) give(p, o.in[i].display(), side(o, i));
        return sideCounts(p, o);
    }

    /**
     * Sums stack sizes over the main inventory per ingredient; a stack that matches two
     * ingredients is counted for both.
     */
    private static int[] sideCounts(EntityPlayer p, TradeOfferSC o) {
        int[] n = new int[o.in.length];
        for (ItemStack s : p.field_71071_by.field_70462_a) for (int i = 0; s != null && i < o.in.length; i++)
            if (o.in[i] != null && o.in[i].matches(s)) n[i] += s.field_77994_a;
        return n;
    }

    /**
     * Counts the credit chips in the main inventory; the result is 0 when the chip item is not
     * registered.
     */
    private static int chipsIn(EntityPlayer p) {
        int n = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a)
            n += s != null && SettlementItemsSC.creditChip != null
                && s.func_77973_b() == SettlementItemsSC.creditChip ? s.field_77994_a : 0;
        return n;
    }

    /**
     * Returns the first live tuner of the given kind that belongs to this settlement, or null.
     */
    private EntityTunerSC tuner(NpcKindSC kind) {
        for (Object o : world.field_72996_f)
            if (o instanceof EntityTunerSC && ((EntityTunerSC) o).settlementId() == rec.id
                    && ((EntityTunerSC) o).kind() == kind && !((Entity) o).field_70128_L)
                return (EntityTunerSC) o;
        return null;
    }

    // ================= the station =================

    private void stationsFirst() {
        // The plain station stands 44 blocks beyond the settlement's radius, east of its centre,
        // at y 200. For rec.x -1000 and radius 48, sx is -908.
        sx = rec != null ? rec.x + rec.radius + 24 + 20 : 0;   // past the settlement
        sz = rec != null ? rec.z : 0;
        sy = 200;
        // With no record, the stations go 500 blocks west and north of the spawn point.
        if (rec == null) { sx = (int) Math.floor(world.func_72861_E().field_71574_a) - 500;
            sz = (int) Math.floor(world.func_72861_E().field_71573_c) - 500; }
        // Loads the chunk holding the station column before placing.
        world.func_72938_d(sx, sz);
        // place sets a block only on air, so an occupied spot leaves no station tile and ends this
        // phase with a FAIL.
        place(sx, sy, sz, ModBlocks.armorStation);
        place(sx + 3, sy, sz, ModBlocks.singularStation);
        TileEntity te = world.func_147438_o(sx, sy, sz);
        TileEntity ts = world.func_147438_o(sx + 3, sy, sz);
        // The plain station is given 12000 EU and the Singular one 1200000. The later phases
        // expect 2000 and 200000, that is 10000 and 1000000 taken.
        if (!(te instanceof TileEntityArmorStationSC) || !(ts instanceof TileEntityArmorStationSC)) {
            print(false, "the station (ПТ-11): no station tile at " + sx + ", " + sy + ", " + sz);
            return;
        }
        ((TileEntityArmorStationSC) te).setEnergyStoredClient(12000);
        ((TileEntityArmorStationSC) ts).setEnergyStoredClient(1200000);
        // the first click only says the price: the trophy stays in the hand and no EU is taken
        owner = new StationPlayer(world,
            new GameProfile(UUID.fromString("5c0e7a1e-a77a-4000-8000-00000000f004"), "[SCTestStation]"));
        // The player stands one block south of the station block, one block up.
        owner.func_70012_b(sx + 0.5, sy + 1, sz + 1.5, 180f, 0f);    // facing the station
        // The Nano trophy of piece 1 goes in the hand; four Controllers go in slots 1 and up as
        // the components.
        holdAt(owner, TrophyTableSC.armorMeta(ArmorSuit.NANO, 1));
        give(owner, ModItems.siliconMaterial.stackOf(SiliconMaterial.CONTROLLER), 4);
        // A true result means the click was taken by the restore code, and the station's screen
        // does not open.
        boolean handled = TrophyRestoreSC.onStationClick(world, sx, sy, sz, owner);
        boolean untouched = isTrophy(owner.field_71071_by.field_70462_a[0])
            && ((TileEntityArmorStationSC) te).getEnergyStored() == 12000;
        print(handled && untouched, "the station, the first click (ПТ-11): handled (the screen doesn't open) "
            + handled + ", only the price said - the trophy still in the hand, the EU untouched " + untouched
            + (owner.said.isEmpty() ? "" : " («" + owner.said.get(owner.said.size() - 1) + "»)"));
    }

    private void stationsSecond() {
        // A null owner means stationsFirst stopped early, so phases 2 and 3 do nothing.
        if (owner == null) return;
        TileEntity te = world.func_147438_o(sx, sy, sz);
        TileEntity ts = world.func_147438_o(sx + 3, sy, sz);
        if (!(te instanceof TileEntityArmorStationSC) || !(ts instanceof TileEntityArmorStationSC)) return;
        TileEntityArmorStationSC plain = (TileEntityArmorStationSC) te;
        TileEntityArmorStationSC singular = (TileEntityArmorStationSC) ts;
        int controllers0 = count(owner, ModItems.siliconMaterial.stackOf(SiliconMaterial.CONTROLLER));
        // The second click at the plain station should turn the trophy into the real Nano piece at
        // charge 0. It should leave 2000 EU and fewer Controllers than before.
        TrophyRestoreSC.onStationClick(world, sx, sy, sz, owner);
        ItemStack got = owner.field_71071_by.field_70462_a[0];
        int eu = plain.getEnergyStored();
        int controllers = count(owner, ModItems.siliconMaterial.stackOf(SiliconMaterial.CONTROLLER));
        boolean real = got != null && got.func_77973_b() == ModItems.ARMOR.get(ArmorSuit.NANO)[1]
            && ItemArmorSC.chargeOf(got) == 0;
        boolean paid = eu == 2000 && controllers < controllers0;
        print(real && paid, "the station, the second click (ПТ-11, ПТ-12): the trophy now "
            + (got == null ? "nothing" : got.func_82833_r()) + " with 0 charge " + real
            + "; the station's EU " + eu + " (12000 - " + 10000
            + "), Controllers " + controllers0 + " -> " + controllers + " " + paid);

        // a Singular trophy at the plain station should be refused with nothing taken
        holdAt(owner, TrophyTableSC.armorMeta(ArmorSuit.SINGULAR, 1));
        // A Singular trophy and one Singular Clot go to the owner. The result of the plain station
        // click is kept in refusedAtPlain and printed in phase 3.
        give(owner, new ItemStack(ModItems.singularClot), 1);
        plainBefore = plain.getEnergyStored();
        TrophyRestoreSC.onStationClick(world, sx, sy, sz, owner);
        refusedAtPlain = isTrophy(owner.field_71071_by.field_70462_a[0]) && plain.getEnergyStored() == plainBefore;
        // the first click at the Singular station; the second one follows in the next phase
        owner.func_70012_b(sx + 3.5, sy + 1, sz + 1.5, 180f, 0f);
        TrophyRestoreSC.onStationClick(world, sx + 3, sy, sz, owner);

        // a FakePlayer's first click at the plain station
        FakePlayer machine = FakePlayerFactory.get(world, TRADER);
        clear(machine);
        machine.func_70012_b(sx + 0.5, sy + 1, sz + 1.5, 180f, 0f);
        // The Nano trophy of piece 0 with four Controllers is used, and the plain station is
        // refilled to 12000, so phase 3 can tell whether anything was taken.
        holdAt(machine, TrophyTableSC.armorMeta(ArmorSuit.NANO, 0));
        give(machine, ModItems.siliconMaterial.stackOf(SiliconMaterial.CONTROLLER), 4);
        plain.setEnergyStoredClient(12000);
        TrophyRestoreSC.onStationClick(world, sx, sy, sz, machine);
    }

    private void stationsThird() {
        if (owner == null) return;
        TileEntity te = world.func_147438_o(sx, sy, sz);
        TileEntity ts = world.func_147438_o(sx + 3, sy, sz);
        if (!(te instanceof TileEntityArmorStationSC) || !(ts instanceof TileEntityArmorStationSC)) return;
        TileEntityArmorStationSC plain = (TileEntityArmorStationSC) te;
        TileEntityArmorStationSC singular = (TileEntityArmorStationSC) ts;
        // The second click at the Singular station should give the Singular piece at level 1, use
        // up the Clot and leave 200000 EU.
        TrophyRestoreSC.onStationClick(world, sx + 3, sy, sz, owner);
        boolean refused = refusedAtPlain;
        ItemStack s = owner.field_71071_by.field_70462_a[0];
        boolean level1 = s != null && s.func_77973_b() == ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]
            && SingularLevel.levelOf(s) == 1 && count(owner, new ItemStack(ModItems.singularClot)) == 0
            && singular.getEnergyStored() == 200000;
        // the FakePlayer's second click must restore nothing
        FakePlayer machine = FakePlayerFactory.get(world, TRADER);
        TrophyRestoreSC.onStationClick(world, sx, sy, sz, machine);
        // After its second click, the FakePlayer must still hold the trophy, and the plain station
        // must still hold 12000 EU.
        boolean never = isTrophy(machine.field_71071_by.field_70462_a[0]) && plain.getEnergyStored() == 12000;
        clear(machine);
        print(refused && level1 && never, "the station (ПТ-11): a Singular trophy at the plain station refused,"
            + " nothing taken " + refused + "; at the Singular station - "
            + (s == null ? "nothing" : s.func_82833_r() + " of level " + SingularLevel.levelOf(s))
            + ", the Clot and " + 1000000 + " EU taken " + level1
            + "; a FakePlayer's two clicks restore nothing " + never);
    }

    private void holdAt(EntityPlayer p, int trophyMeta) {
        // Selecting slot 0 makes it the hand, and give never writes to that slot.
        p.field_71071_by.field_70461_c = 0;
        p.field_71071_by.field_70462_a[0] = MobItemsSC.trophyStack(trophyMeta);
    }

    private static boolean isTrophy(ItemStack s) {
        return s != null && MobItemsSC.trophy != null && s.func_77973_b() == MobItemsSC.trophy;
    }

    // ================= the Captain's heavy blow =================

    private void captainsBlow() {
        // a loaded Captain if there is one, else a new one placed by the stations
        EntityWardenSC captain = null;
        // Takes the first Captain loaded anywhere in the world, not only this settlement's.
        for (Object o : world.field_72996_f)
            if (o instanceof EntityWardenSC && ((EntityWardenSC) o).kind() == NpcKindSC.CAPTAIN) {
                captain = (EntityWardenSC) o; break;
            }
        if (captain == null) {
            // A new Captain is only created and positioned near the stations; no spawn call is
            // made here.
            captain = (EntityWardenSC) SettlementSC.newMember(world, NpcKindSC.CAPTAIN);
            captain.func_70107_b(sx + 0.5, 200, sz + 6.5);
        }
        WorldTestCombatSC.HurtablePlayer p = new WorldTestCombatSC.HurtablePlayer(world,
            new GameProfile(UUID.fromString("5c0e7a1e-a77a-4000-8000-00000000f005"), "[SCTestCaptain]"));
        ReflectionHelper.setPrivateValue(EntityPlayerMP.class, p, 0, new String[]{"field_147101_bU"});
        p.func_70012_b(captain.field_70165_t + 1.5, captain.field_70163_u, captain.field_70161_v, 0, 0);
        // The player wears a full Exo set, with the last argument set to true.
        WorldTestCombatSC.wear(p, ArmorSuit.EXO, 100, true);
        // HEAVY_BLOW is read by reflection from the warden class, and 5 is used when it is absent.
        float blow = WorldTestCombatSC.num("com.sc.settle.npc.EntityWardenSC", "HEAVY_BLOW", 5f);

        // Health is set to its maximum and the hurt-resistance timer to 0, so the blow is not
        // absorbed by the invulnerable ticks after a hit.
        p.func_70606_j(p.func_110138_aP()); p.field_70172_ad = 0;
        float h0 = p.func_110143_aJ();
        p.func_70097_a(BreakdownDamageSC.of(captain), blow);
        float lost = h0 - p.func_110143_aJ();
        // The expected loss comes from WorldTestCombatSC.onPlayer for the same source and amount;
        // the check allows 0.01 of difference.
        float want = WorldTestCombatSC.onPlayer(world, BreakdownDamageSC.of(captain), blow);
        // the ordinary blade blow through the same set should be stopped by the shield
        p.field_70172_ad = 0; float h1 = p.func_110143_aJ();
        // An ordinary mob attack at CAPTAIN_BLADE (10 when absent) must take less than 0.01 HP.
        p.func_70097_a(DamageSource.func_76358_a(captain),
            WorldTestCombatSC.num("com.sc.settle.npc.EntityWardenSC", "CAPTAIN_BLADE", 10f));
        float stopped = h1 - p.func_110143_aJ();

        print(Math.abs(lost - want) < 0.01f && stopped < 0.01f, "the Captain's heavy blow (ПГ-11, ПБ-16): " + n(blow)
            + " «Пробой» from a Captain through a full Exo set with the shield on - " + n(lost)
            + " HP came off (" + n(want) + " - " + n(blow) + " at the difficulty " + world.field_73013_u
            + "); his ordinary blade blow - " + n(stopped) + " (0, the shield)");
    }

    // ================= plumbing =================

    private void print(boolean ok, String what) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " armourer: " + what);
    }

    /**
     * Rounds to two decimals: 3.14159 becomes 314 and then 3.14.
     */
    private static String n(float v) { return String.valueOf(Math.round(v * 100) / 100f); }

    private void place(int x, int y, int z, Block b) {
        // Only air is replaced, and only placed positions are recorded.
        if (world.func_147437_c(x, y, z)) {
            world.func_147465_d(x, y, z, b, 0, 2);
            placed.add(new int[]{x, y, z});
        }
    }

    private static void give(EntityPlayer p, ItemStack s, int count) {
        if (s == null) return;
        ItemStack[] inv = p.field_71071_by.field_70462_a;
        // Fills empty slots from index 1 on with copies capped at the item's maximum stack size.
        // 100 items with a maximum of 64 go in as 64 and 36; whatever does not fit is dropped.
        for (int i = 1; i < inv.length && count > 0; i++)
            if (inv[i] == null) {
                ItemStack c = s.func_77946_l(); c.field_77994_a = Math.min(count, c.func_77976_d());
                inv[i] = c; count -= c.field_77994_a;
            }
    }

    /**
     * Matches item and damage value only, ignoring NBT.
     */
    private static int count(EntityPlayer p, ItemStack like) {
        int n = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a)
            n += s != null && like != null && s.func_77973_b() == like.func_77973_b() && s.func_77960_j() == like.func_77960_j()
                ? s.field_77994_a : 0;
        return n;
    }

    private static void clear(EntityPlayer p) {
        if (p == null) return;
        for (int i = 0; i < p.field_71071_by.field_70462_a.length; i++) p.field_71071_by.field_70462_a[i] = null;
        // Empties the four armour slots as well as the main inventory.
        for (int i = 0; i < 4; i++) p.field_71071_by.field_70460_b[i] = null;
    }

    // ====== reflection helpers ======

    private static int staticInt(Class<?> c, String name, int otherwise) {
        // Reads a public static int field, or returns the fallback on any failure.
        try { return c.getField(name).getInt(null); } catch (Throwable t) { return otherwise; }
    }

    private static Object member(Object o, String name) {
        if (o == null) return null;
        // Tries a public field first, then a public no-argument method, and returns null if
        // neither works.
        try { return o.getClass().getField(name).get(o); }
        catch (Throwable e) { try { return o.getClass().getMethod(name).invoke(o); } catch (Throwable t) { return null; } }
    }

    private static int[] metas(TradeOfferSC.Ingredient i) {
        Object m = member(i, "metas");
        // Returns an empty array when the ingredient has no int[] metas, so contains then finds
        // nothing.
        return m instanceof int[] ? (int[]) m : new int[0];
    }

    private static boolean contains(int[] a, int v) {
        for (int x : a) if (x == v) return true;
        return false;
    }

    /** A player at the stations: the chat messages sent to it are kept in {@link #said}, and
     *  opening a container and the update tick do nothing. */
    static final class StationPlayer extends EntityPlayerMP {
        /**
         * Each chat message sent to this player is kept here as unformatted text, so the first
         * click's price message can be printed.
         */
        final List<String> said = new ArrayList<String>();
        StationPlayer(WorldServer world, GameProfile profile) {
            super(MinecraftServer.func_71276_C(), world, profile,
                    new ItemInWorldManager(world));
        }
        @Override public void func_146105_b(IChatComponent c) { said.add(c.func_150260_c()); }
        @Override public void func_145747_a(IChatComponent c) { said.add(c.func_150260_c()); }
        /**
         * Opening a container does nothing, so a click that would show a screen has no effect
         * here.
         */
        @Override public void func_71120_a(Container c) {}
        /**
         * The update tick is empty, so this player does nothing between the phases.
         */
        public void func_70071_h_() {}
    }
}

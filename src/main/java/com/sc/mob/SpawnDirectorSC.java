package com.sc.mob;

import com.sc.arena.ArenaDataSC;
import com.sc.arena.ArenaLayoutSC;
import com.sc.dim.BiomeSubstrateSC;
import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.dim.SubstrateWildTerrainSC;
import com.sc.hazard.EmpStormSC;
import com.sc.ruin.RuinLayoutSC;
import com.sc.ruin.VaultLayoutSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;
import cpw.mods.fml.relauncher.Side;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.MathHelper;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Decides what spawns in the Substrate dimension, and where.
 *
 * Each player periodically gets a hostile group attempt and a peaceful attempt. An attempt checks
 * the caps (SpawnRulesSC), looks for a spot, classifies the place (placeOf), rolls a kind from
 * the weights (weightsAt), sizes the group and scatters it around the spot. The caps are counted
 * against a per-tick census of loaded mobs. Elite rolls happen per member in elite().
 */
public final class SpawnDirectorSC {

    public static final SpawnDirectorSC INSTANCE = new SpawnDirectorSC();
    private SpawnDirectorSC() {}

    /** True if a record has not been seen for at least {@link #ECLIPSE_STALE_TICKS}. */
    public static boolean stale(long seenAt, long now) {
        // The test is inclusive, so a record exactly 72000 ticks old is already stale.
        return now - seenAt >= ECLIPSE_STALE_TICKS;
    }

    private static final double DRONE_Y = 2.2;

    // Census rows: x, y, z, flags.
    private static final int F_QUANTUM = 1, F_ELITE = 2, F_RESIDENT = 4;

    // Per-player counters for the hostile and peaceful gates.
    private static final Map<UUID, Integer> COUNTERS
            = new HashMap<>();
    private static final Map<UUID, Integer> PEACEFUL_COUNTERS
            = new HashMap<>();

    /** Game-time tick constants for rare mob tracking. */
    public static final int RARE_SEEN_TICKS = 100;     // ~5s
    /** Ticks between eclipse presence checks, and how long it may go unseen before it is looked
     *  for among the loaded entities. */
    public static final int ECLIPSE_WATCH_TICKS = 20;
    public static final int ECLIPSE_UNSEEN_TICKS = 140;            // ~7s
    /** An alive record not seen for this long is treated as dead. */
    public static final long ECLIPSE_STALE_TICKS = 72000L;       // ~1h

    private static final int ECLIPSE_WATCH_RADIUS = 48;
    private static final int ECLIPSE_MIN_Y = 30;

    // The census, and the reflected world spawn flags (treated as allowed when the field is missing).
    private static int censusDim = Integer.MIN_VALUE;
    private static long censusTime = Long.MIN_VALUE;
    private static double[] census = new double[256];
    private static int censusN;
    private static int censusWorld;     // counted rows, for the world cap
    private static int censusPlayers;   // players seen in the census loop, for the world cap
    private static double[] peace = new double[48];
    private static int peaceN;

    private static Field hostileField;
    private static boolean hostileMissing;
    private static Field peacefulField;
    private static boolean peacefulMissing;

    /** Hostile-spawn toggle; defaults to allowed on any missing field. */
    public static boolean hostilesAllowed(World w) {
        if (hostileMissing) return true;
        try {
            if (hostileField == null) hostileField = ReflectionHelper.findField(World.class, "spawnHostileMobs", "field_72985_G");
            return hostileField.getBoolean(w);
        } catch (Exception e) {
            // Once the lookup fails it is never retried, and spawning stays allowed from then on.
            hostileMissing = true;
            return true;
        }
    }

    public static boolean peacefulAllowed(World w) {
        if (peacefulMissing) return true;
        try {
            if (peacefulField == null) peacefulField = ReflectionHelper.findField(World.class, "spawnPeacefulMobs", "field_72992_H");
            return peacefulField.getBoolean(w);
        } catch (Exception e) {
            peacefulMissing = true;
            return true;
        }
    }

    /** Resets the per-player counters, the census and the mob events. */
    public static void clearAll() {
        // Resetting the dimension and time forces the next takeCensus to recount.
        COUNTERS.clear();
        PEACEFUL_COUNTERS.clear();
        censusDim = Integer.MIN_VALUE;
        censusTime = Long.MIN_VALUE;
        censusN = 0;
        peaceN = 0;
        com.sc.mob.MobEventsSC.clearAll();
    }

    // ---- Player gates (every 400 / 200 ticks per player) -----------------------------------

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER) return;
        if (!(e.player instanceof EntityPlayerMP) || e.player instanceof FakePlayer) return;
        EntityPlayer p = e.player;
        if (p.field_70170_p.field_72995_K || !SubstrateSC.is(p.field_70170_p)) return;
        UUID id = p.func_110124_au();

        // Peaceful attempts run for creative players too.
        if (due(PEACEFUL_COUNTERS, id, 400, p.field_70170_p.field_73012_v) && p.func_70089_S())
            tryPeaceful((WorldServer) p.field_70170_p, p);

        if (!due(COUNTERS, id, 200, p.field_70170_p.field_73012_v)) return;
        if (p.field_71075_bZ.field_75098_d || !p.func_70089_S()) return;

        tryGroup((WorldServer) p.field_70170_p, p);
    }

    /** Per-player counter gate: starts randomised so players don't tick in lockstep. */
    private static boolean due(Map<UUID, Integer> counters, UUID id, int period, Random rand) {
        Integer was = counters.get(id);
        // A first visit starts at a random value in 1..period, which spreads players out. For
        // example, with period 200 and a start of 58, the gate fires 142 calls later and then
        // every 200 calls. The counter advances every call, even when the attempt that follows is
        // skipped.
        int n = (was == null ? rand.nextInt(period) : was) + 1;
        if (n >= period) { counters.put(id, 0); return true; }
        counters.put(id, n);
        return false;
    }

    // ---- The eclipse watch (once a second per world) ---------------------------------------

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER) return;
        if (!(e.world instanceof WorldServer) || !SubstrateSC.is(e.world)) return;
        WorldServer w = (WorldServer) e.world;
        // Only checks the existing record; never spawns.
        if (w.func_82737_E() % 20L == 0L) eclipseWatch(w);
    }

    // ---- The attempt ------------------------------------------------------------------------

    /**
     * Tries to spawn one hostile group somewhere around the player.
     *
     * @return mobs spawned.
     */
    public static int tryGroup(WorldServer w, EntityPlayer p) {
        if (w.field_73013_u == EnumDifficulty.PEACEFUL) return 0;
        if (!w.func_82736_K().func_82766_b("doMobSpawning")) return 0;
        if (!hostilesAllowed(w)) return 0;

        takeCensus(w);
        int near = near(p.field_70165_t, p.field_70163_u, p.field_70161_v, 64, 0);
        if (!SpawnRulesSC.maySpawn(near, censusWorld, 1, false, worldCap())) return 0;

        int nearQuantum = near(p.field_70165_t, p.field_70163_u, p.field_70161_v, 64, F_QUANTUM);

        // Find a spot: up to six tries on a ring 24-48 blocks out.
        Random rand = w.field_73012_v;
        int[] spot = null;
        for (int i = 0; i < 6 && spot == null; i++) {
            double ang = rand.nextDouble() * Math.PI * 2;
            // The ring distance falls in [24, 48). spotAt also rejects any spot within 24 of a
            // player.
            double dist = 24 + rand.nextDouble() * 24;
            spot = spotAt(w, MathHelper.func_76128_c(p.field_70165_t + Math.cos(ang) * dist),
                    MathHelper.func_76128_c(p.field_70161_v + Math.sin(ang) * dist));
        }
        if (spot == null) return 0;

        // The place kind drives the spawn weights.
        int[] node = RuinLayoutSC.nodeNear(spot[0], spot[2]);
        int place = SpawnRulesSC.placeOf(node != null, kindOf(w, spot[0], spot[2]));
        int elitesNear = near(spot[0] + 0.5, spot[1], spot[2] + 0.5, 128, F_ELITE);
        double fromSpawn = fromSpawn(w, spot[0], spot[2]);

        if (place == 5) {                          // rift
            // The eclipse gets the first chance; the normal roll follows if it doesn't come.
            int made = eclipse(w, spot, near, nearQuantum, elitesNear, rand);
            if (made > 0) return made;
        }

        // Weighted roll.
        int[] weights = SpawnRulesSC.weightsAt(place, fromSpawn, nearQuantum < 2,
                SpawnRulesSC.eliteAllowed(elitesNear), EmpStormSC.active(w));
        int total = SpawnRulesSC.sum(weights);
        if (total <= 0) return 0;
        int kind = SpawnRulesSC.pick(weights, rand.nextInt(total));
        // This rejects a kind outside the group tables or one with a zero maximum.
        if (kind < 0 || kind >= SpawnRulesSC.GROUP_MIN.length
                || SpawnRulesSC.GROUP_MAX[kind] <= 0) return 0;
        // The group size is inclusive of both ends. For example, MIN 2 and MAX 4 give nextInt(3),
        // so a size of 2..4.
        int want = SpawnRulesSC.GROUP_MIN[kind]
                + rand.nextInt(SpawnRulesSC.GROUP_MAX[kind] - SpawnRulesSC.GROUP_MIN[kind] + 1);

        // Kind 9 has no case in create. It spawns as a nanite swarm instead.
        if (kind == 9) return swarm(w, spot, near, want, rand);

        boolean quantum = SpawnRulesSC.quantumKind(kind);
        int places = kind == 5 && rand.nextFloat() < 0.5f ? want + 1 : want;
        // fitGroup may trim the group below the places asked for. When it does, the extra trooper
        // slot is the first to go, since kind 4 is used only for members at index want and above.
        int group = SpawnRulesSC.fitGroup(near, nearQuantum, censusWorld, places, 1, quantum, false,
                worldCap());

        // Shared state for the group's members.
        Group g = new Group(w, kind, spot, node, fromSpawn, elitesNear, place == 5);

        for (int m = 0; m < group; m++) {
            // Members scatter within 3 blocks of the spot; a jammer group's extra place is a trooper.
            int[] at = (m == 0 ? spot : null);
            for (int t = 0; at == null && t < 4; t++)
                at = spotAt(w, spot[0] + rand.nextInt(7) - 3, spot[2] + rand.nextInt(7) - 3);
            int k = kind == 5 && m >= want ? 4 : kind;
            if (at != null) spawn(g, k, at);
        }

        // Drones are dealt round-robin over the shells that actually joined. For example, 3 drones
        // and 2 shells give shell 0, shell 1, shell 0. Drones are not trimmed by fitGroup, but
        // join still adds them to the census.
        if (kind == 6 && !g.shells.isEmpty() && rand.nextFloat() < 0.3f) {   // shells may bring repair drones
            for (int d = 0; d < SpawnRulesSC.GROUP_MIN[7]; d++)
                drone(g, g.shells.get(d % g.shells.size()));
        }
        return g.made;
    }

    /** Per-group spawn state. */
    private static final class Group {
        final WorldServer w;
        final int kind;
        final int[] spot;
        final int[] node;           // or null
        final double fromSpawn;
        final long patrol;
        final boolean rift;
        int elites;
        int made;
        final List<EntityHollowShellSC> shells = new ArrayList<EntityHollowShellSC>();
        Group(WorldServer w, int kind, int[] spot, int[] node, double fromSpawn, int elitesNear,
              boolean rift) {
            this.w = w;
            this.kind = kind;
            this.spot = spot;
            this.node = node;
            this.fromSpawn = fromSpawn;
            this.elites = elitesNear;
            this.rift = rift;
            // OR-ing in the low bit makes the patrol value odd, so it is never zero. Every shell
            // in the group gets this same value.
            this.patrol = w.field_73012_v.nextLong() | 1L;
        }
    }

    /** A free standing spot on the surface at {@code x,z}: solid floor, two air blocks, no player
     *  within 24 blocks, not in a settlement, ruin, vault or built arena. Null if none. */
    public static int[] spotAt(World w, int x, int z) {
        // The chunk must already be loaded. This check never loads it.
        if (!w.func_72899_e(x, 64, z)) return null;
        SettlementRegistrySC settlements = SettlementSC.registry(w);
        // No spot is allowed within 40 blocks of a settlement.
        if (settlements != null && settlements.within(w.field_73011_w.field_76574_g,
                x + 0.5, z + 0.5, 40) != null) return null;
        int y = w.func_72976_f(x, z);
        // This keeps the spot off the bottom layer and at least two blocks under the world height,
        // leaving room for the two air blocks.
        if (y <= 1 || y >= w.func_72800_K() - 2) return null;
        // In biome kind 4, pillars are rejected everywhere and rift void is rejected only at y 3
        // or below.
        if (kindOf(w, x, z) == 4
                && (SubstrateWildTerrainSC.pillar(x, z)
                || (y <= 3 && SubstrateWildTerrainSC.riftVoid(w.func_72905_C(), x, z))))
            return null;
        Block under = w.func_147439_a(x, y - 1, z);
        // The floor must be a solid material and not a liquid.
        if (!under.func_149688_o().func_76220_a() || under.func_149688_o().func_76224_d()) return null;
        if (!w.func_147437_c(x, y, z) || !w.func_147437_c(x, y + 1, z)) return null;
        if (w.func_72977_a(x + 0.5, y, z + 0.5, 24.0) != null) return null;
        if (RuinLayoutSC.inLitho(w.func_72905_C(), x, y, z)
                || RuinLayoutSC.inLitho(w.func_72905_C(), x, y + 1, z)) return null;
        if (VaultLayoutSC.inVault(w.func_72905_C(), x, y, z)
                || VaultLayoutSC.inVault(w.func_72905_C(), x, y + 1, z)) return null;
        if (builtArenaNear(w, x, z)) return null;   // arenas still in state 0 don't block
        return new int[] {x, y, z};
    }

    /** True if an arena near {@code x,z} exists and is past state 0. */
    private static boolean builtArenaNear(World w, int x, int z) {
        int[] c = ArenaLayoutSC.arenaNear(w.func_72905_C(), x, z, 8);
        if (c == null) return false;
        ArenaDataSC d = ArenaDataSC.get(w);
        ArenaDataSC.Arena a = d == null ? null : d.arenaAt(c[0], c[1]);
        return a != null && a.state != 0;
    }

    private static int kindOf(World w, int x, int z) {
        BiomeGenBase b = w.func_72807_a(x, z);
        return b instanceof BiomeSubstrateSC
                ? ((BiomeSubstrateSC) b).kind : SubstrateCellsSC.biomeKind(w, x, z);
    }

    private static double fromSpawn(World w, int x, int z) {
        ChunkCoordinates s = w.func_72861_E();
        double dx = x + 0.5 - s.field_71574_a, dz = z + 0.5 - s.field_71573_c;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private static EntityLiving create(World w, int kind) {
        switch (kind) {
            case 0:  return new EntityLinemanSC(w);
            case 1:  return new EntityMarauderSC(w);
            case 4:  return new EntityTrooperSC(w);
            case 5:  return new EntityJammerSC(w);
            case 6:  return new EntityHollowShellSC(w);
            case 7:  return new EntityRepairDroneSC(w);
            case 8:  return new EntityExecutionerSC(w);
            case 10: return new EntitySentryDroneSC(w);
            case 12: return new EntityOverheatedSC(w);
            case 13: return new EntityWarlordSC(w);
            case 14: return new EntitySentinelSC(w);
            case 15: return new EntityEclipseSC(w);
            case 16: return new EntityPhantomSC(w);
            case 17: return new EntityLeechSC(w);
            case 18: return new EntityColossusSC(w);
            case 19: return new EntityStriderSC(w);
            case 20: return new EntityScrapperSC(w);
            case 21: return new EntityWaferCrabSC(w);
            default: return null;
        }
    }

    /** Creates one group member, places it, maybe rolls it elite and adds it to the world. */
    private static boolean spawn(Group g, int kind, int[] at) {
        WorldServer w = g.w;
        EntityLiving e = create(w, kind);
        if (e == null) return false;
        boolean flyer = kind == 10;
        // Sentry drones (kind 10) start 1.5 blocks above the floor.
        float x = at[0] + 0.5f, y = at[1] + (flyer ? 1.5f : 0f), z = at[2] + 0.5f;
        e.func_70012_b(x, y, z, w.field_73012_v.nextFloat() * 360f, 0f);
        if (!place(w, e, x, y, z)) return false;
        if (e instanceof EntityHollowShellSC && g.node != null) {
            // Node coordinates are multiplied by 256 to give block coordinates. For example, node
            // (2, -1) gives (512, -256).
            int hx = g.node[0] * 256;
            int hz = g.node[1] * 256;
            int landed = homeY(w, hx, hz, g.node, at[1]);
            ((EntityHollowShellSC) e).setPatrol(g.patrol, hx, landed, hz);
        }
        if (e instanceof EntityArmoredMobSC && SpawnRulesSC.mayRollElite(kind))
            elite(g, (EntityArmoredMobSC) e);
        if (!join(w, e)) return false;
        // Only shells that joined the world are kept, so drones bind only to shells that are
        // really in the world.
        if (e instanceof EntityHollowShellSC) g.shells.add((EntityHollowShellSC) e);
        g.made++;
        return true;
    }

    /**
     * Spawns one mob of the given kind at an exact position, without the spawn caps.
     *
     * With {@code rollElite}, eligible mobs get an elite roll scaled by distance from spawn and
     * the rift flag. Returns the mob, or null if it could not be created or placed.
     */
    public static EntityLiving spawnAt(WorldServer w, int kind, double x, double y, double z,
                                       boolean rollElite, boolean rift) {
        EntityLiving e = create(w, kind);
        if (e == null) return null;
        e.func_70012_b(x, y, z, w.field_73012_v.nextFloat() * 360f, 0f);
        if (!place(w, e, (float) x, (float) y, (float) z)) return null;
        // Unlike elite(), this path does not check eliteAllowed, so the nearby elite cap does not
        // apply. The && chain draws from the world random only when the mob is eligible.
        if (rollElite && e instanceof EntityArmoredMobSC && SpawnRulesSC.mayRollElite(kind)
                && !((EntityArmoredMobSC) e).executeImmune()
                && w.field_73012_v.nextInt(100) < EliteModSC.chancePct(
                fromSpawn(w, (int) Math.floor(x), (int) Math.floor(z)), rift)) {
            MobArmorSC a = ((EntityArmoredMobSC) e).mobArmor();
            EliteSC.apply((EntityArmoredMobSC) e, EliteModSC.pick(w.field_73012_v, a.screen, a.heliumOn()));
        }
        return join(w, e) ? e : null;
    }

    /** The unique eclipse: registry slot, emission-scaled chance, spawned on the spot itself. */
    private static int eclipse(WorldServer w, int[] spot, int near, int nearQuantum,
                               int elitesNear, Random rand) {
        RareRegistrySC reg = RareRegistrySC.get(w);
        if (reg == null || spot[1] < ECLIPSE_MIN_Y) return 0;
        if (!SpawnRulesSC.maySpawn(near, nearQuantum, censusWorld, 1, true, false, worldCap()))
            return 0;
        RareRegistrySC.Rec r = reg.recIfAny("eclipse");
        long now = rareNow(w);
        // With no record, the chance is computed as if for state 0 with no death time.
        int pct = SpawnRulesSC.eclipseChancePct(r == null ? 0 : r.state,
                r == null ? 0L : r.diedAt, now, EmpStormSC.emission(w),
                SpawnRulesSC.eliteAllowed(elitesNear));
        // pct is a percentage. For example, pct 30 succeeds when nextInt(100) returns 0..29, and
        // 100 or more always succeeds.
        if (pct <= 0 || rand.nextInt(100) >= pct) return 0;
        EntityLiving e = create(w, 15);
        float x = spot[0] + 0.5f, y = spot[1], z = spot[2] + 0.5f;
        e.func_70012_b(x, y, z, rand.nextFloat() * 360f, 0f);
        if (place(w, e, x, y, z) && join(w, e)) {
            reg.alive("eclipse", e, now);
            return 1;
        }
        return 0;
    }

    /** Checks that a live eclipse record still has its mob; unloaded areas are not checked. */
    private static void eclipseWatch(WorldServer w) {
        RareRegistrySC reg = RareRegistrySC.get(w);
        RareRegistrySC.Rec r = reg == null ? null : reg.recIfAny("eclipse");
        // Only state 1, an alive record, is watched.
        if (r == null || r.state != 1) return;
        long now = rareNow(w);
        // A stale record is marked dead with its last-seen time as the death time.
        if (stale(r.seenAt, now)) { reg.died("eclipse", r.seenAt); return; }
        // The entity scan runs only after 140 ticks unseen, and only in the dimension the record
        // names.
        if (now - r.seenAt < ECLIPSE_UNSEEN_TICKS || r.dim != w.field_73011_w.field_76574_g) return;
        int d = ECLIPSE_WATCH_RADIUS;
        // The check needs every chunk in a 96-block square around the record. If any chunk is
        // unloaded, it returns without calling missed.
        if (!w.func_72904_c(r.x - d, 0, r.z - d, r.x + d, 0, r.z + d)) return;
        UUID id = r.uuid();
        for (Object o : w.field_72996_f) {
            if (o instanceof EntityEclipseSC && !((Entity) o).field_70128_L
                    && id.equals(((Entity) o).func_110124_au())) {
                reg.seen("eclipse", (Entity) o, now);
                return;
            }
        }
        reg.missed("eclipse", now);
    }

    /** Game time for rare tracking; 0 for a null world. */
    public static long rareNow(World w) { return w == null ? 0L : w.func_82737_E(); }

    /** Refreshes a rare mob's record. A mob that may not take the slot is killed and false is
     *  returned. */
    public static boolean rareSeen(EntityLiving e) {
        String key = RareRegistrySC.keyOf(e);
        RareRegistrySC reg = key == null || e.field_70170_p == null || e.field_70170_p.field_72995_K
                ? null : RareRegistrySC.get(e.field_70170_p);
        if (reg == null) return true;
        long now = rareNow(e.field_70170_p);
        if (reg.seen(key, e, now)) return true;
        RareRegistrySC.Rec r = reg.recIfAny(key);
        // A missing record behaves as state 0 and as the mob's own slot. A mob refused the slot is
        // removed at once.
        if (!mayRevive(r == null ? 0 : r.state, r == null || r.uuid().equals(e.func_110124_au()))) {
            e.func_70106_y();
            return false;
        }
        reg.alive(key, e, now);
        return true;
    }

    /** A slot in state 0 may be taken by anyone; one in state 2 only by the mob that held it. */
    public static boolean mayRevive(int state, boolean ownId) {
        return state == 0 || (state == 2 && ownId);
    }

    /** Marks the rare record dead if this mob was its live holder. */
    public static void rareDied(EntityLiving e) {
        String key = RareRegistrySC.keyOf(e);
        RareRegistrySC reg = key == null || e.field_70170_p == null || e.field_70170_p.field_72995_K
                ? null : RareRegistrySC.get(e.field_70170_p);
        RareRegistrySC.Rec r = reg == null ? null : reg.recIfAny(key);
        // Only the current live holder can mark the slot dead. A duplicate or earlier mob dying
        // leaves it alone.
        if (r != null && r.state == 1 && r.uuid().equals(e.func_110124_au()))
            reg.died(key, rareNow(e.field_70170_p));
    }

    // ---- Peaceful (cap-bound): see SpawnRulesSC peacefulMaySpawn ---------------------------

    public static int tryPeaceful(WorldServer w, EntityPlayer p) {
        if (!w.func_82736_K().func_82766_b("doMobSpawning")
                || !peacefulAllowed(w)) return 0;
        takeCensus(w);
        int near = nearPeace(p.field_70165_t, p.field_70163_u, p.field_70161_v, 64);
        if (!SpawnRulesSC.peacefulMaySpawn(near, peaceN, 1)) return 0;
        Random rand = w.field_73012_v;
        double ang = rand.nextDouble() * Math.PI * 2;
        double dist = 24 + rand.nextDouble() * 24;
        int[] spot = spotAt(w, MathHelper.func_76128_c(p.field_70165_t + Math.cos(ang) * dist),
                MathHelper.func_76128_c(p.field_70161_v + Math.sin(ang) * dist));
        if (spot == null) return 0;
        int[] node = RuinLayoutSC.nodeNear(spot[0], spot[2]);
        if (!SpawnRulesSC.peacefulPlace(SpawnRulesSC.placeOf(node != null, kindOf(w, spot[0], spot[2]))))
            return 0;
        int kind = 21, want = SpawnRulesSC.GROUP_MIN[kind]
                + rand.nextInt(SpawnRulesSC.GROUP_MAX[kind] - SpawnRulesSC.GROUP_MIN[kind] + 1);
        want = SpawnRulesSC.fitPeaceful(near, peaceN, want);
        int made = 0;
        for (int m = 0; m < want; m++) {
            int[] at = m == 0 ? spot : null;
            for (int t = 0; at == null && t < 4; t++)
                at = spotAt(w, spot[0] + rand.nextInt(7) - 3, spot[2] + rand.nextInt(7) - 3);
            if (at == null) continue;
            EntityLiving e = create(w, kind);
            float x = at[0] + 0.5f, y = at[1], z = at[2] + 0.5f;
            e.func_70012_b(x, y, z, rand.nextFloat() * 360f, 0f);
            if (place(w, e, x, y, z) && join(w, e)) made++;
        }
        return made;
    }

    /** Spawns a repair drone above a shell, binds it to the shell and adds it to the world. */
    private static boolean drone(Group g, EntityHollowShellSC shell) {
        WorldServer w = g.w;
        EntityRepairDroneSC d = new EntityRepairDroneSC(w);
        float x = (float) shell.field_70165_t + (w.field_73012_v.nextFloat() - 0.5f);
        float y = (float) (shell.field_70163_u + DRONE_Y);
        float z = (float) shell.field_70161_v + (w.field_73012_v.nextFloat() - 0.5f);
        d.func_70012_b(x, y, z, w.field_73012_v.nextFloat() * 360f, 0f);
        // The drone is bound only after it passes the room check, and before it joins the world.
        if (!place(w, d, x, y, z)) return false;
        d.bind(shell);
        if (!join(w, d)) return false;
        g.made++;
        return true;
    }

    // ---- Common tail ------------------------------------------------------------------------

    /** Checks for room and the Forge spawn events, then runs the spawn setup. False on refusal. */
    private static boolean place(WorldServer w, EntityLiving e, float x, float y, float z) {
        // The mob's box must be free of colliding boxes and contain no liquid.
        if (!w.func_72945_a(e, e.field_70121_D).isEmpty()) return false;
        if (w.func_72953_d(e.field_70121_D)) return false;
        if (ForgeEventFactory.canEntitySpawn(e, w, x, y, z) == Event.Result.DENY) return false;
        // The default spawn setup runs only when no special-spawn handler has claimed the mob.
        if (!ForgeEventFactory.doSpecialSpawn(e, w, x, y, z))
            e.func_110161_a((IEntityLivingData) null);
        return true;
    }

    /** Marks the mob, adds it to the world and counts it in the census. */
    private static boolean join(WorldServer w, EntityLiving e) {
        // The mark is set before the mob enters the world.
        BornInSubstrateSC.mark(e);
        if (!w.func_72838_d(e)) return false;
        // The new mob goes straight into the census because takeCensus will not recount during
        // this tick. Later members and later players' attempts in the same tick then see it
        // against the caps.
        add(e);                   // counted for the rest of this tick
        return true;
    }

    private static void elite(Group g, EntityArmoredMobSC mob) {
        // g.elites starts at the elites counted within 128 of the spot and grows as this group
        // makes elites. The cap check therefore also covers elites made earlier in the same group.
        if (!SpawnRulesSC.eliteAllowed(g.elites) || mob.executeImmune()) return;
        if (g.w.field_73012_v.nextInt(100) >= EliteModSC.chancePct(g.fromSpawn, g.rift)) return;
        MobArmorSC a = mob.mobArmor();
        EliteSC.apply(mob, EliteModSC.pick(g.w.field_73012_v, a.screen, a.heliumOn()));
        // Only a mob that is execute-immune after the modifier is applied counts as a new elite.
        if (mob.executeImmune()) g.elites++;
    }

    /** Where a hollow shell patrols: the top block at the node if it is loaded and within 8 of
     *  the spot's height, else one above the node floor. */
    private static int homeY(World w, int x, int z, int[] node, int spotY) {
        // The surface is used only when that chunk is loaded and its top is within 8 blocks of the
        // spot's height.
        if (w.func_72899_e(x, 64, z)) {
            int top = w.func_72976_f(x, z);
            if (Math.abs(top - spotY) <= 8) return top;
        }
        // Otherwise the shell patrols one block above the node floor, which works without loading
        // the chunk.
        return SubstrateTerrainSC.nodeFloorY(w.func_72905_C(), node[0], node[1]) + 1;
    }

    private static int swarm(WorldServer w, int[] spot, int near, int count, Random rand) {
        if (!SpawnRulesSC.maySpawn(near, censusWorld, 1, false, worldCap())) return 0;
        int made = EntityNaniteSC.spawnSwarm(w, spot[0] + 0.5, spot[1] + 1, spot[2] + 0.5,
                count, rand);
        // The whole swarm is recorded as a single non-resident row at the swarm centre, whatever
        // its size.
        if (made > 0) addPoint(spot[0] + 0.5, spot[1] + 1, spot[2] + 0.5, 0);   // the swarm counts once
        // A negative count from spawnSwarm is reported as 0.
        return Math.max(0, made);
    }

    // ---- Census -----------------------------------------------------------------------------

    private static void takeCensus(World w) {
        long now = w.func_82737_E();
        // The census is reused only while both the dimension and the game tick match. Attempts for
        // several players in the same tick share one count, but alternating between worlds within
        // a tick forces a recount each time.
        if (censusDim == w.field_73011_w.field_76574_g && censusTime == now) return;
        censusDim = w.field_73011_w.field_76574_g;
        censusTime = now;
        censusN = 0;
        censusWorld = 0;
        peaceN = 0;
        censusPlayers = 0;
        for (Object o : w.field_73010_i)
            if (o instanceof EntityPlayer && !(o instanceof FakePlayer)) censusPlayers++;
        for (Object o : w.field_72996_f) {
            Entity e = (Entity) o;
            if (e.field_70128_L) continue;
            if (!MobCombatSC.hostileNative(e) && !(e instanceof com.sc.mob.EntityWaferCrabSC)) continue;
            add(e);
        }
    }

    private static void addPeace(double x, double y, double z) {
        // This is the same doubling as the census. 48 doubles hold 16 rows of x, y, z.
        if (3 * peaceN + 3 > peace.length) {
            double[] more = new double[peace.length * 2];
            System.arraycopy(peace, 0, more, 0, peace.length);
            peace = more;
        }
        peace[3 * peaceN] = x;
        peace[3 * peaceN + 1] = y;
        peace[3 * peaceN + 2] = z;
        peaceN++;
    }

    private static int nearPeace(double x, double y, double z, int r) {
        int n = 0;
        for (int i = 0; i < peaceN; i++)
            if (Math.abs(peace[3 * i] - x) <= r && Math.abs(peace[3 * i + 1] - y) <= r
                    && Math.abs(peace[3 * i + 2] - z) <= r) n++;
        return n;
    }

    private static void add(Entity e) {
        // Wafer crabs go to the peaceful list. Any other non-hostile entity is ignored.
        if (!MobCombatSC.hostileNative(e)) {
            if (e instanceof com.sc.mob.EntityWaferCrabSC)
                addPeace(e.field_70165_t, e.field_70163_u, e.field_70161_v);
            return;
        }
        int flags = 0;
        if (e instanceof com.sc.mob.ICensusSC) {
            com.sc.mob.ICensusSC c = (com.sc.mob.ICensusSC) e;
            // A mob that reports censusCounts() false is left out of the census entirely.
            if (!c.censusCounts()) return;
            flags = (c.censusTier() >= 1 ? F_QUANTUM : 0) | (c.censusElite() ? F_ELITE : 0);
        }
        // Homed and rare mobs are flagged resident and don't count toward the world cap.
        if (e.getEntityData().func_74764_b("scHome") || RareRegistrySC.keyOf(e) != null) flags |= 4;
        addPoint(e.field_70165_t, e.field_70163_u, e.field_70161_v, flags);
    }

    /** World cap for the number of players in the census. */
    private static int worldCap() {
        return SpawnRulesSC.worldMax(censusPlayers);
    }

    private static void addPoint(double x, double y, double z, int flags) {
        // The array doubles before a row would overflow it. 256 doubles hold 64 rows of four
        // values.
        if (4 * censusN + 4 > census.length) {
            double[] more = new double[census.length * 2];
            System.arraycopy(census, 0, more, 0, census.length);
            census = more;
        }
        census[4 * censusN] = x;
        census[4 * censusN + 1] = y;
        census[4 * censusN + 2] = z;
        census[4 * censusN + 3] = flags;
        censusN++;
        if ((flags & 4) == 0) censusWorld++;
    }

    private static int near(double x, double y, double z, int r, int flags) {
        int n = 0;
        for (int i = 0; i < censusN; i++)
            if (Math.abs(census[4 * i] - x) <= r && Math.abs(census[4 * i + 1] - y) <= r
                    && Math.abs(census[4 * i + 2] - z) <= r
                    && ((int) census[4 * i + 3] & flags) == flags) n++;
        return n;
    }

    /** {total, quantum, elite} within {@code r} blocks, from a fresh census. */
    public static int[] censusNear(World w, double x, double y, double z, int r) {
        takeCensus(w);
        return new int[] { near(x, y, z, r, 0), near(x, y, z, r, F_QUANTUM),
                near(x, y, z, r, F_ELITE) };
    }

}

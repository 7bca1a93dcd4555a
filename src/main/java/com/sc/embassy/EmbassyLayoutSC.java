package com.sc.embassy;

import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.NpcNamesSC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The pure shape and roles of an Embassy: no {@code World}, no server queries, and safe to
 * call on the client.
 */
public final class EmbassyLayoutSC {
    // ---------------------------------------------------------------------- geometry
    // All facing-local, centred on the core.

    /** Wall-line inset from the radius. */
    public static final int WALL_IN = 3;
    /**
     * Subtracted together with WALL_IN in plan to give the along offset of the gate and depot
     * points.
     */
    public static final int WALL_T = 2;
    public static final int WALL_H = 8;
    public static final int TOWER_H = 12;
    public static final int GATE_W = 7;

    /** The hub yard's distance past the radius and its half-extent. */
    public static final int VOKZAL_OUT = 18;
    public static final int VOKZAL_HALF = 12;
    /** The vortex ring's radius. */
    public static final int RING_R = 6;
    /** The vortex ring's set-back from the hub beacon. */
    public static final int RING_BACK = 6;
    /** The ring's height above the floor. */
    public static final int RING_DY = 3;
    /** The landing platform half-width beside the ring. */
    public static final int VORTEX_HALF = 2;
    /** The dock zone radius recorded for the settlement. */
    public static final int DOCK_ZONE = 13;
    /** How far past the radius the ground is levelled. */
    public static final int LEVEL_OUT = 31;
    /** Blend rows from the level disc out to the natural terrain. */
    public static final int BLEND = 8;
    /** The furthest anything in the Embassy reaches from the core. */
    public static final int REACH_MAX = 135;

    /** Floor-height rule: {@code FLOOR_BASE + round(FLOOR_K * mean)}, clamped. */
    public static final int FLOOR_BASE = 64;
    /**
     * Example: mean 0.25 gives 64 + 6 = 70. Mean 0 gives 64, clamped up to 65. Mean 1 gives 88,
     * clamped down to 72.
     */
    public static final int FLOOR_K = 24;
    public static final int FLOOR_MIN = 65;
    public static final int FLOOR_MAX = 72;

    public static final int CAP_HALF = 3;

    /** Centre square half-width. */
    public static final int SQUARE_HALF = 10;
    /** Workshop row width. */
    public static final int WORKSHOP = 11;

    // ---------------------------------------------------------------------- route marks
    public static final String P_RING       = "ring";      // vortex ring

    public static final String P_VOKZAL  = "vokzal";   // the landing beacon
    public static final String P_OFFICE      = "office";    // the dispatcher's console

    public static final String P_BACK_GATE  = "backGate";  // back exit
    public static final String P_DEPOT    = "depot";     // loading dock
    public static final String P_HALL       = "hall";
    /** Facing-local {along, perp} of the fixed points. */
    public static final int[] AT_PLAZA = {7, 0};
    public static final int[] AT_SQUARE    = {-7, 0};
    /**
     * SQUARE_HALF - 4 = 6, so the clone and hall points sit 6 across on either side, inside the
     * 10-wide half of the square.
     */
    public static final int[] AT_CLONE   = {0, SQUARE_HALF - 4};
    public static final int[] AT_HALL = {0, -(SQUARE_HALF - 4)};
    /** Pad facing-local {along, perp} centres. */
    public static final int[][] PAD_AT = {
            { -8, -8 }, { -8, 8 },
            { 8, -8 }, { 8, 8 }
    };
    public static final int PADS = PAD_AT.length;

    // ---------------------------------------------------------------------- lots
    public static final int LOT_HEART      = 0;
    public static final int LOT_SQUARE      = 1;
    public static final int LOT_WORKSHOP   = 2;
    public static final int LOT_DEPOT    = 3;
    public static final int LOT_GREENHOUSE = 4;
    public static final int LOT_HOUSE      = 5;
    public static final int LOT_WALL       = 6;
    public static final int LOT_TOWER      = 7;
    public static final int LOT_GATE       = 8;
    public static final int LOT_STREET     = 9;
    /** The hub yard around the landing beacon. */
    public static final int LOT_VOKZAL = 10;
    /** The vortex ring lot. */
    public static final int LOT_RING = 11;
    /** The dispatcher's office. */
    public static final int LOT_OFFICE = 12;
    /** The power house. */
    public static final int LOT_ENERGY = 13;

    // ---------------------------------------------------------------------- trades
    /** The five trades the Embassy always hires two of. */
    public static final NpcKindSC[] TRADES = {
            NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST, NpcKindSC.GAS_TECH,
            NpcKindSC.CARTOGRAPHER, NpcKindSC.SALVAGER
    };

    /** The trades the settlers beyond the fixed floor are drawn from. */
    public static final NpcKindSC[] EXTRA = {
            NpcKindSC.QUARTERMASTER, NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST,
            NpcKindSC.SALVAGER, NpcKindSC.POWER_ENGINEER
    };

    /** Elder + 2 Dispatchers + 2 Quartermasters + two of each of the 5 trades + 1 Power Engineer. */
    public static final int BASE_TUNERS = 16;

    /** Gate-facing hash salt. */
    private static final long GATE_SALT = 0x6a7eL;
    /** Roster-pick salt. */
    private static final long ROSTER_SALT = 0xe3b05L;

    /** Founder-name salt. */
    private static final long NAME_SALT = 0xe3a3eL;
    /** Quarters-layout salt. */
    private static final long PLAN_SALT = 0xe391aL;

    private EmbassyLayoutSC() {}

    /**
     * The layout plus the Embassy-only fields. x, z and frame all read gateDir and the core, so
     * those must be set first.
     */
    public static final class Plan extends SettlementLayoutSC.Plan {
        public final EmbassySiteSC.Site embassy;
        /** Radius of the levelled disc. */
        public int levelRadius;
        /** Facing of the back gate, opposite the main gate. */
        public int backGateDir;
        /** World coords of the vortex ring, set by {@link #plan}. */
        public int ringX, ringY, ringZ;

        public Plan(EmbassySiteSC.Site site) {
            super(new SettlementLayoutSC.Site(site.x, site.z, SettlementSizeSC.EMBASSY,
                    site.radius, false, site.seed));
            embassy = site;
        }

        /** World x for a facing-local {@code along} / {@code perp} offset from the core. */
        public int x(int along, int perp) {
            // along runs along (DIR_X, DIR_Z) of the gate facing and perp along (-DIR_Z, DIR_X). z
            // below uses the same frame.
            return coreX + along * SettlementLayoutSC.DIR_X[gateDir] - perp * SettlementLayoutSC.DIR_Z[gateDir];
        }

        public int z(int along, int perp) {
            return coreZ + along * SettlementLayoutSC.DIR_Z[gateDir] + perp * SettlementLayoutSC.DIR_X[gateDir];
        }

        /** Facing-local [along, perp] of a world coordinate. */
        public int[] frame(int x, int z) {
            int dx = x - coreX, dz = z - coreZ;
            int ax = SettlementLayoutSC.DIR_X[gateDir], az = SettlementLayoutSC.DIR_Z[gateDir];
            // The inverse of x and z. It holds only while (DIR_X, DIR_Z) has length 1.
            return new int[] { dx * ax + dz * az, -dx * az + dz * ax };
        }

        public void framePoint(String name, int along, int perp, int y) {
            point(name, x(along, perp), y, z(along, perp));
        }
    }

    /** The levelled floor Y from the mean root height, clamped. */
    public static int floorY(float meanRoot) {
        // The clamp keeps the floor in 65..72 whatever the mean.
        int y = FLOOR_BASE + Math.round(FLOOR_K * meanRoot);
        return Math.max(FLOOR_MIN, Math.min(FLOOR_MAX, y));
    }

    /** The gate facing, 0..3, from the site seed. */
    public static int gateDir(long siteSeed) {
        // The salt keeps this draw apart from the roster, name and quarters draws on the same
        // seed.
        return EmbassySiteSC.pick(EmbassySiteSC.mix(siteSeed ^ GATE_SALT, 0, 0), 4);
    }

    // ---------------------------------------------------------------------- the inside/outside seam

    /** Past the level disc, in blocks: negative = inside, 0..{@link #BLEND} = the
     *  blend ring, beyond that = natural terrain. */
    public static double levelPast(int dx, int dz, int levelRadius) {
        // Example: dx 30, dz 40 is 50 from the core. With levelRadius 45 that is 5 past, inside
        // the 8-row blend.
        return Math.sqrt((double) dx * dx + (double) dz * dz) - levelRadius;
    }

    /**
     * The ground a column should end at: the flat floor inside the level disc, the
     * {@code natural} height beyond the blend ring, and a smoothstep between.
     */
    public static int targetY(int natural, int floorY, double past) {
        // The ends match the outer branches, so the ground has no step at past 0 or at BLEND.
        if (past <= 0) return floorY;
        if (past >= BLEND) return natural;
        double t = past / BLEND;
        // Smoothstep: past 4 gives t 0.5 and s 0.5, halfway between floor and natural.
        double s = t * t * (3 - 2 * t);
        return (int) Math.round(floorY + (natural - floorY) * s);
    }

    /** Whether a column lies in the hub yard box. */
    public static boolean onVokzal(Plan p, int x, int z) {
        int[] f = p.frame(x, z);
        // The box is centred on the beacon at radius + VOKZAL_OUT along the axis. Its sides are 2
        // * 12 + 1 = 25 columns.
        int a = f[0] - (p.radius + VOKZAL_OUT);
        return Math.abs(a) <= VOKZAL_HALF && Math.abs(f[1]) <= VOKZAL_HALF;
    }

    /** Whether a position is inside the vortex swirl by the ring. */
    public static boolean inVortex(Plan p, double x, double y, double z) {
        // Floor before the int cast, so a negative coordinate falls in the column that holds it,
        // not the one nearer zero.
        int[] f = p.frame((int) Math.floor(x), (int) Math.floor(z));
        int ringA = p.radius + VOKZAL_OUT + RING_BACK;
        // Three columns along by five across at the ring, from floorY + 1 up to floorY + 6.
        return Math.abs(f[0] - ringA) <= 1 && Math.abs(f[1]) <= VORTEX_HALF
                && y >= p.floorY + 1 && y <= p.floorY + RING_DY + VORTEX_HALF + 1;
    }

    // ---------------------------------------------------------------------- roster

    /**
     * The deterministic roster: the Elder first, then the settlers in a fixed kind order,
     * then the guards, ending with the captain and the commandant.
     */
    public static List<NpcKindSC> roster(EmbassySiteSC.Site s) {
        // The same seed always yields the same roster. planOf relies on this to rebuild a recorded
        // Embassy.
        Random r = new Random(s.seed ^ ROSTER_SALT);
        final SettlementSizeSC size = SettlementSizeSC.EMBASSY;
        // total is drawn in tunersMin..tunersMax inclusive and counts the Elder.
        int total = size.tunersMin + r.nextInt(size.tunersMax - size.tunersMin + 1);
        // The fixed floor: two dispatchers, two quartermasters, two of each trade, one power engineer.
        int[] count = new int[NpcKindSC.values().length];
        count[NpcKindSC.DISPATCHER.ordinal()] = 2;
        count[NpcKindSC.QUARTERMASTER.ordinal()] = 2;
        for (NpcKindSC k : TRADES) count[k.ordinal()] = 2;
        count[NpcKindSC.POWER_ENGINEER.ordinal()] = 1;
        // Settlers beyond the floor are drawn from EXTRA.
        for (int i = BASE_TUNERS; i < total; i++) {
            count[EXTRA[r.nextInt(EXTRA.length)].ordinal()]++;
        }
        List<NpcKindSC> out = new ArrayList<>();
        out.add(NpcKindSC.ELDER);
        // A kind missing from this order is dropped even if counted. Every EXTRA kind must appear
        // here.
        NpcKindSC[] order = {
                NpcKindSC.DISPATCHER, NpcKindSC.QUARTERMASTER, NpcKindSC.TECHNOLOGIST,
                NpcKindSC.METALLURGIST, NpcKindSC.GAS_TECH, NpcKindSC.CARTOGRAPHER,
                NpcKindSC.SALVAGER, NpcKindSC.POWER_ENGINEER
        };
        for (NpcKindSC k : order) for (int i = 0; i < count[k.ordinal()]; i++) out.add(k);
        // Guards go after every settler; rosterProblem rejects a settler after a guard.
        for (int i = 0; i < size.sentries; i++) out.add(NpcKindSC.SENTRY);
        for (int i = 0; i < size.seniors; i++) out.add(NpcKindSC.SENIOR_WARDEN);
        out.add(NpcKindSC.CAPTAIN);
        out.add(NpcKindSC.COMMANDANT);
        return out;
    }

    /**
     * The structural invariants of a {@link #roster}: the first break found, or {@code null}.
     * The Ambassador is first; every settler precedes any guard; the settler count is in range,
     * with both dispatchers, at least two quartermasters, a power engineer, two of each trade
     * and no armourer; the guard counts match the size.
     */
    public static String rosterProblem(List<NpcKindSC> roster) {
        // An empty list fails here, so the checks below always see at least one entry.
        if (roster.isEmpty() || roster.get(0) != NpcKindSC.ELDER) return "the Ambassador isn't first (" + roster + ")";
        int[] n = new int[NpcKindSC.values().length];
        int tuners = 0;
        boolean guards = false;
        for (NpcKindSC k : roster) {
            n[k.ordinal()]++;
            if (k.guard) guards = true;
            else if (guards) return "a settler after the guards (" + roster + ")";
            else tuners++;
        }
        SettlementSizeSC size = SettlementSizeSC.EMBASSY;
        // One message covers all of these checks. It reports only the settler, dispatcher and
        // quartermaster counts.
        if (tuners < size.tunersMin || tuners > size.tunersMax
                || n[NpcKindSC.ELDER.ordinal()] != 1
                || n[NpcKindSC.DISPATCHER.ordinal()] != 2
                || n[NpcKindSC.QUARTERMASTER.ordinal()] < 2
                || n[NpcKindSC.POWER_ENGINEER.ordinal()] < 1
                || n[NpcKindSC.ARMOURER.ordinal()] != 0)
            return tuners + " settlers, " + n[NpcKindSC.DISPATCHER.ordinal()] + " Dispatchers, "
                    + n[NpcKindSC.QUARTERMASTER.ordinal()] + " Quartermasters";
        for (NpcKindSC k : TRADES) if (n[k.ordinal()] < 2) return "fewer than two of " + k.key;
        if (n[NpcKindSC.SENTRY.ordinal()] != size.sentries
                || n[NpcKindSC.SENIOR_WARDEN.ordinal()] != size.seniors
                || n[NpcKindSC.CAPTAIN.ordinal()] != 1 || n[NpcKindSC.COMMANDANT.ordinal()] != 1)
            return "guards " + n[NpcKindSC.SENTRY.ordinal()] + " / " + n[NpcKindSC.SENIOR_WARDEN.ordinal()]
                    + " / " + n[NpcKindSC.CAPTAIN.ordinal()] + " / " + n[NpcKindSC.COMMANDANT.ordinal()];
        return null;
    }

    // ---------------------------------------------------------------------- plan

    public static Plan plan(long worldSeed, EmbassySiteSC.Site site, int floorY) {
        Plan p = new Plan(site);
        final int r = site.radius;
        p.floorY = floorY;
        p.coreX = site.x;
        p.coreY = floorY + 1;
        p.coreZ = site.z;
        p.radius = r;
        // Set before any x, z or framePoint call below, since every facing-local point goes
        // through it.
        p.gateDir = gateDir(site.seed);
        // The opposite facing: 0↔2 and 1↔3. The & 3 keeps the result in 0..3.
        p.backGateDir = (p.gateDir + 2) & 3;
        p.levelRadius = r + LEVEL_OUT;

        p.dock = true;
        // The dock sits at the landing beacon in the hub yard.
        int beacon = r + VOKZAL_OUT;
        p.dockX = p.x(beacon, 0);
        p.dockY = floorY;
        p.dockZ = p.z(beacon, 0);
        // The vortex ring stands behind the beacon.
        p.ringX = p.x(beacon + RING_BACK, 0); p.ringY = floorY + RING_DY; p.ringZ = p.z(beacon + RING_BACK, 0);
        int standY = floorY + 1;
        p.framePoint("plaza", AT_PLAZA[0], AT_PLAZA[1], standY);
        p.framePoint("square", AT_SQUARE[0], AT_SQUARE[1], standY);
        p.framePoint("clone", AT_CLONE[0], AT_CLONE[1], standY);
        p.framePoint("hall", AT_HALL[0], AT_HALL[1], standY);
        for (int i = 0; i < PADS; i++) p.framePoint("pad" + i, PAD_AT[i][0], PAD_AT[i][1], standY);
        // Example: radius 40 gives 40 - 3 - 2 = 35. The gate point is 2 inside that, at 33.
        int wallAlong = r - WALL_IN - WALL_T;
        p.framePoint("gate", wallAlong - 2, 2, standY);
        p.framePoint("backGate", -(wallAlong - 2), -2, standY);
        p.framePoint("depot", -(wallAlong - 12), 0, standY);
        // Towers stand on the diagonals.
        int diag = (int) Math.round((r - WALL_IN - 1) / Math.sqrt(2));
        int[][] towers = {{diag, -diag}, {diag, diag}, {-diag, diag}, {-diag, -diag}};
        for (int i = 0; i < towers.length; i++)
            p.framePoint("tower" + i, towers[i][0], towers[i][1], floorY + TOWER_H - 1);
        p.framePoint("vokzal", beacon, 0, standY);          // landing beacon
        p.framePoint("ring", beacon + RING_BACK, 0, p.ringY);    // vortex ring
        p.framePoint("office", beacon - 6, -8, standY);     // dispatcher's console

        // Roster, then the quarters, then the names.
        List<NpcKindSC> bods = roster(site);
        EmbassyQuartersSC.lay(p, bods, new Random(site.seed ^ PLAN_SALT));
        names(p);

        // The footprint covers the level disc plus the blend ring.
        int e = p.levelRadius + BLEND;
        p.footprint = new int[] {p.coreX - e, p.coreZ - e, p.coreX + e, p.coreZ + e};
        return p;
    }

    /** Rolls the settlement's own name, then a distinct name for each post in post order. */
    private static void names(Plan p) {
        Random r = new Random(p.site.seed ^ NAME_SALT);
        Set<Integer> taken = new HashSet<>();
        int own = NpcNamesSC.random(r);
        taken.add(own);
        p.nameElement = NpcNamesSC.element(own);
        p.nameNumber = NpcNamesSC.number(own);
        for (SettlementLayoutSC.Post post : p.posts) {
            int code;
            // Redraws until the code is new, so each post's name differs from the settlement's and
            // from every other post's.
            do code = NpcNamesSC.random(r); while (!taken.add(code));
            post.name = code;
        }
    }

    // ---------------------------------------------------------------------- record

    /** The chunk rectangle of the footprint, inclusive both ends. */
    public static int[] footprintChunks(Plan p) {
        // >> 4 floors for negatives too: -1 gives chunk -1, and 15 gives chunk 0.
        return new int[] { p.footprint[0] >> 4, p.footprint[1] >> 4,
                p.footprint[2] >> 4, p.footprint[3] >> 4 };
    }

    public static SettlementRegistrySC.Settlement record(Plan p, int dim, long now) {
        SettlementRegistrySC.Settlement s = new SettlementRegistrySC.Settlement();
        s.dim = dim; s.x = p.coreX; s.y = p.coreY; s.z = p.coreZ;
        s.floorY = p.floorY; s.radius = p.radius;
        s.nameElement = p.nameElement; s.nameNumber = p.nameNumber;
        s.version = 2; s.madeAt = now;
        fill(s, p);
        // post order is slot order in a fresh record
        for (int i = 0; i < p.posts.size(); i++) {
            SettlementLayoutSC.Post q = p.posts.get(i);
            SettlementRegistrySC.Slot sl = s.slots.get(i);
            sl.nameElement = NpcNamesSC.element(q.name);
            sl.nameNumber = NpcNamesSC.number(q.name);
        }
        return s;
    }

    /** Overwrite a settlement's size, seed, dock, points and slots from the plan. Keeps names,
     *  timestamps and version. */
    public static void fill(SettlementRegistrySC.Settlement s, Plan p) {
        s.size = SettlementSizeSC.EMBASSY.ordinal();
        s.seed = p.site.seed;
        s.first = false;

        s.hasDock = true; s.dockX = p.dockX; s.dockY = p.dockY; s.dockZ = p.dockZ;
        s.dockZone = DOCK_ZONE;
        s.points.clear();
        // Names and points are paired by index. The copy stops at the shorter list.
        for (int i = 0; i < p.pointNames.size() && i < p.points.size(); i++)
            s.points.put(p.pointNames.get(i), p.points.get(i).clone());
        s.slots.clear();
        for (SettlementLayoutSC.Post q : p.posts) {
            SettlementRegistrySC.Slot sl = new SettlementRegistrySC.Slot();
            sl.kind = q.kind.ordinal();
            sl.postX = q.x; sl.postY = q.y; sl.postZ = q.z;
            sl.homeX = q.homeX; sl.homeY = q.homeY; sl.homeZ = q.homeZ;
            sl.state = 0;
            s.slots.add(sl);
        }
    }

    /** Rebuilds the plan of a recorded settlement. */
    public static Plan planOf(SettlementRegistrySC.Settlement s, long worldSeed) {
        // The plan is rebuilt from the stored seed, radius and floor alone. Changing a salt or a
        // layout constant moves the rebuilt points of settlements already recorded.
        EmbassySiteSC.Site site = new EmbassySiteSC.Site(s.x, s.z, s.radius, s.floorY, s.seed, false);
        return plan(worldSeed, site, s.floorY);
    }
}

package com.sc.settle.gen;

import com.sc.dim.SubstrateTerrainSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.npc.NpcNamesSC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The pure plan for a site: where the core is, which way the gate faces, and which plot every NPC
 * and every building gets -- no game types, so the whole thing is testable headless.
 * <p>
 * Plots are laid out in a frame turned to the gate: {@code a} runs out from the core toward the
 * gate, {@code p} across it.
 * <p>
 * Roster order is {@code ELDER, trades, SENTRYs, SENIOR_WARDENs, CAPTAIN, COMMANDANT}.
 */
public final class SettlementLayoutSC {
    /** The world is structures on a grid: 512-wide regions. */
    public static final int REGION = 512;
    /** One candidate cell. A region is a 2x2 block of cells and a site sits in one of those four. */
    public static final int CELL = REGION / 2;
    /** Chance, in percent, that a region holds a site. */
    public static final int CHANCE_PCT = 55;
    /**
     * The most a site's centre is moved off its cell's centre, each way.
     */
    public static final int JITTER = 16;

    /** Odds of each size, in {@link SettlementSizeSC} order. */
    public static final int[] SIZE_WEIGHTS = { 48, 40, 12 };

    /** The cell the first site sits in, inside region (0, 0). */
    public static final int FIRST_CELL_X = 1;
    public static final int FIRST_CELL_Z = 0;

    /**
     * Half side of the heart square, which spans -7..7 on both axes.
     */
    public static final int SQUARE_HALF = 7;
    public static final int CAP_HALF = 3;
    public static final int DOCK_OUT = 8;         // the dock sits beyond the gate, on its own lot
    /**
     * Half width of the dock lot, which spans seven blocks each way.
     */
    public static final int DOCK_HALF = 3;
    public static final int RAMP = 4;
    public static final int REACH_MAX = 80;
    public static final int WORKSHOP = 9;
    public static final int WORKSHOP_CITY = 11;
    public static final int HOUSE = 5;
    public static final int TOWER = 5;
    public static final int GATE_W = 7;
    public static final int GATE_D = 5;
    public static final int WORKSHOP_H = 6;
    public static final int HOUSE_H = 5;
    public static final int TOWER_H = 11;
    public static final int GATE_H = 6;
    public static final int HEART_H = 7;
    public static final int WORKSHOP_ROOF_H = 7;
    public static final int TOWER_STAND = 10;    // height of a warden's stand above the floor
    /**
     * Landing pads per size, indexed by size ordinal.
     */
    public static final int[] PADS = { 2, 3, 4 };
    public static final int HOMES = 2;      // beds per house
    public static final int HOMES_MAX = 3;  // beds per house when there are too few houses

    /** A lot's purpose. */
    public static final int LOT_HEART = 0;
    public static final int LOT_STREET = 1;
    public static final int LOT_GATE = 2;
    public static final int LOT_TOWER = 3;
    public static final int LOT_WORKSHOP = 4;
    public static final int LOT_HOUSE = 5;
    public static final int LOT_DOCK = 6;
    /** Houses wear one of these variants. */
    public static final int HOUSE_VARIANTS = 3;

    /** Compass directions, indexing {@link #DIR_X} and {@link #DIR_Z}. */
    public static final int NORTH = 0, EAST = 1, SOUTH = 2, WEST = 3;
    public static final int[] DIR_X = { 0, 1, 0, -1 };
    public static final int[] DIR_Z = { -1, 0, 1, 0 };

    // ---- the plan's frame, in blocks out from the site centre --------------------------------
    /** The plaza at the core. */
    public static final int[] AT_PLAZA = { 5, 0 };
    /** The square. */
    public static final int[] AT_SQUARE = { -5, 0 };
    public static final int[] AT_CLONE = { 0, 4 };
    /** The Elder, beside the plaza. */
    public static final int[] AT_ELDER = { 4, -1 };
    public static final int[] CAPSULE = { 0, 5 };
    public static final int[] STATION = { -6, 0 };
    /**
     * Pad spots, used in order up to the size's pad count.
     */
    public static final int[][] PAD_AT = {
        { -5, -5 }, { -5, 5 }, { 5, -5 }, { 5, 5 }
    };

    /** Where the first sentries sleep. */
    public static final int[][] NIGHT_AT = { { -4, -2 }, { -4, 2 } };

    /** Armourer posts, handed out in turn. */
    public static final int[][] AT_ARMOURER = {
        { -5, 1 }, { -5, -1 }, { -4, 2 }, { -4, -2 }
    };

    /** Every trade, in roster order. */
    public static final NpcKindSC[] TRADES = {
        NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST, NpcKindSC.GAS_TECH,
        NpcKindSC.CARTOGRAPHER, NpcKindSC.POWER_ENGINEER, NpcKindSC.ARMOURER, NpcKindSC.SALVAGER
    };
    /** The trades an outpost may add beside its Cartographer. */
    public static final NpcKindSC[] OUTPOST_EXTRA = {
        NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST, NpcKindSC.GAS_TECH, NpcKindSC.SALVAGER
    };
    /** The trades a settlement may have a second of. */
    public static final NpcKindSC[] SETTLEMENT_EXTRA = {
        NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST, NpcKindSC.GAS_TECH, NpcKindSC.POWER_ENGINEER
    };

    public static final int SHOWCASE2 = 16;

    /** Extra workshop spots, besides the four corners, as multiples of the ring distance. */
    public static final int[][] RING_SIDES = { { 0, -1 }, { 0, 1 }, { -1, 0 } };

    private static final long SITE_SALT = 0x5E771EL;
    private static final long ROSTER_SALT = 0x2057E2L;
    private static final long NAME_SALT = 0x4A3E5L;
    private static final long PLAN_SALT = 0x91A4L;

    /** Frame cells a free spot may never take. */
    private static final int[][] SQUARE_BLOCKED = {
        { -6, 0 }, { -6, -1 }, { -6, 1 },
        { 0, 5 }, { -1, 5 }, { 1, 5 }
    };
    private static int[][] offsets; // every offset within 80 blocks, nearest first

    private SettlementLayoutSC() {}

    /** A place on the map. */
    public static final class Site {
        public final int x, z;
        public final SettlementSizeSC size;
        public final int radius;
        /** True for the site in region (0, 0). */
        public final boolean first;
        /** Per-site seed that everything else is derived from. */
        public final long seed;

        public Site(int x, int z, SettlementSizeSC size, int radius, boolean first, long seed) {
            this.x = x;
            this.z = z;
            this.size = size;
            this.radius = radius;
            this.first = first;
            this.seed = seed;
        }
    }

    /**
     * Where one NPC works ({@code x/y/z}) and sleeps ({@code homeX/Y/Z}).
     */
    public static final class Post {
        public final NpcKindSC kind;
        public final int x, y, z;
        public final int homeX, homeY, homeZ;
        /** The NPC's name code, unique within the plan. */
        public int name;

        public Post(NpcKindSC kind, int x, int y, int z, int homeX, int homeY, int homeZ) {
            this.kind = kind;
            this.x = x;
            this.y = y;
            this.z = z;
            this.homeX = homeX;
            this.homeY = homeY;
            this.homeZ = homeZ;
        }
    }

    /**
     * One building's plot: its purpose, its world box, and which way it faces.
     */
    public static final class Lot {
        /** The purpose and the inclusive world box of the plot. */
        public final int kind, x0, z0, x1, z1;
        /** Which way the lot faces. */
        public final int facing;
        /**
         * The trade ordinal for workshops, the index for towers, and 0..2 for houses.
         */
        public final int variant;
        public final int height;

        public Lot(int kind, int x0, int z0, int x1, int z1, int facing, int variant, int height) {
            this.kind = kind;
            this.x0 = x0;
            this.z0 = z0;
            this.x1 = x1;
            this.z1 = z1;
            this.facing = facing;
            this.variant = variant;
            this.height = height;
        }

        public int width() {
            // Width runs across the facing and depth along it, both counting inclusive ends.
            return facing == NORTH || facing == SOUTH ? x1 - x0 + 1 : z1 - z0 + 1;
        }

        public int depth() {
            return facing == NORTH || facing == SOUTH ? z1 - z0 + 1 : x1 - x0 + 1;
        }

        /**
         * World x/z at {@code u} across and {@code v} deep in the lot's own turned frame.
         */
        public int wx(int u, int v) {
            return frameX(x0, x1, facing, u, v);
        }

        public int wz(int u, int v) {
            return frameZ(z0, z1, facing, u, v);
        }
    }

    /**
     * A fully resolved plan. Points are stored in world coordinates and read back by name
     * ({@link #pointOf}).
     */
    public static class Plan {
        public final Site site;
        /** The core and the floor level. */
        public int coreX, coreY, coreZ, floorY;
        /** Whether the site has a dock, and where it is. */
        public boolean dock;
        public int dockX, dockY, dockZ;

        public final List<String> pointNames = new ArrayList<>();
        public final List<int[]> points = new ArrayList<>();
        public final List<Post> posts = new ArrayList<>();

        /** The outermost blocks of the plan, as {minX, minZ, maxX, maxZ}. */
        public int[] footprint = new int[4];
        /** The dome's radius. */
        public int radius;
        /** The direction the gate faces. */
        public int gateDir;
        /** The settlement's own name, as its two halves. */
        public int nameElement, nameNumber;

        public final List<Lot> lots = new ArrayList<>();

        public Plan(Site site) {
            this.site = site;
        }

        public void point(String name, int x, int y, int z) {
            pointNames.add(name);
            points.add(new int[]{ x, y, z });
        }

        public int[] pointOf(String name) {
            int i = pointNames.indexOf(name);
            // Null for an unknown name; with repeated names the first wins.
            return i < 0 ? null : points.get(i);
        }

        public boolean insideDome(int x, int z) {
            long dx = x - coreX, dz = z - coreZ;
            // Long squares, so distant coordinates can't overflow int.
            return dx * dx + dz * dz <= (long) radius * radius;
        }
    }

    // ---- sites ---------------------------------------------------------------------------------

    public static int regionOf(int coord) {
        return coord >> 9; // 9 = log2(REGION): the shift floors negatives, which is what a grid wants
    }

    /**
     * The site a region has, or null. Region (0, 0) always holds the first site; every other
     * region rolls for one and picks one of its four cells.
     */
    public static Site site(long worldSeed, int rx, int rz) {
        // Every roll below takes this hash with its own second key, 1 to 5, so the rolls are
        // independent yet fixed by world seed and region.
        long h = mix(worldSeed ^ SITE_SALT, rx, rz);
        boolean first = rx == 0 && rz == 0;
        int cx, cz;
        if (first) {
            cx = FIRST_CELL_X;
            cz = FIRST_CELL_Z;
        } else {
            if (pick(h, 100) >= CHANCE_PCT) return null;
            // c picks one of the region's 2x2 cells: bit 0 steps x, bit 1 steps z.
            int c = pick(mix(h, 1, 0), 4);
            cx = rx * 2 + (c & 1);
            cz = rz * 2 + (c >> 1);
            if (cx == 0 && cz == 0) return null;
        }

        // the cell's own centre, with room to move inside it
        int x = cx * CELL + CELL / 2 + pick(mix(h, 2, 0), 2 * JITTER + 1) - JITTER;
        int z = cz * CELL + CELL / 2 + pick(mix(h, 3, 0), 2 * JITTER + 1) - JITTER;
        long seed = mix(h, 4, 0);
        SettlementSizeSC size = first ? SettlementSizeSC.SETTLEMENT
                                      : sizeOf(pick(mix(h, 5, 0), 100));
        return new Site(x, z, size, size.radius(seed), first, seed);
    }

    /** Which size a roll names ({@link #SIZE_WEIGHTS}). */
    private static SettlementSizeSC sizeOf(int roll) {
        SettlementSizeSC[] all = SettlementSizeSC.values();
        int acc = 0;
        // Cumulative weights: rolls 0..47 give the first size, 48..87 the second, 88..99 the
        // third. OUTPOST comes back if the weights or the sizes run out first.
        for (int i = 0; i < SIZE_WEIGHTS.length && i < all.length; i++) {
            acc += SIZE_WEIGHTS[i];
            if (roll < acc) return all[i];
        }
        return SettlementSizeSC.OUTPOST;
    }

    /**
     * The site whose centre lies in this chunk, or null.
     */
    public static Site siteAtChunk(long worldSeed, int cx, int cz) {
        // Block coordinates of the chunk's corner. A chunk is 16 blocks and a region 512, so the
        // whole chunk falls in this one region, and only the chunk holding the site's centre gets
        // the site back.
        int ccx = cx << 4, ccz = cz << 4;
        Site s = site(worldSeed, regionOf(ccx), regionOf(ccz));
        if (s == null || (s.x >> 4) != cx || (s.z >> 4) != cz) return null;
        return s;
    }

    /**
     * The site of this point's region if the point is within 80 blocks of it on both axes, or null.
     */
    public static Site siteNear(long worldSeed, int x, int z) {
        // Only the point's own region is asked, and that is enough: a site's centre is at most
        // JITTER off its cell's centre, so it lies at least 128 - 16 = 112 blocks from any region
        // edge, more than the reach of 80.
        Site s = site(worldSeed, regionOf(x), regionOf(z));
        int reach = 80;
        return s != null && Math.abs(x - s.x) <= reach && Math.abs(z - s.z) <= reach ? s : null;
    }

    /**
     * The level the core is built on: the median terrace height sampled every four blocks inside
     * the dome.
     */
    public static int floorY(long worldSeed, Site s) {
        // Samples sit on a grid of step 4 within n steps of the centre; below radius 4, n is 0 and
        // only the centre is sampled, so k is never 0.
        int step = 4, n = s.radius / step;
        int[] ys = new int[(2 * n + 1) * (2 * n + 1)];
        int k = 0;
        for (int i = -n; i <= n; i++) {
            for (int j = -n; j <= n; j++) {
                if (i * i + j * j > n * n) continue;
                ys[k++] = SubstrateTerrainSC.terraceY(worldSeed, s.x + i * step, s.z + j * step);
            }
        }
        int[] got = Arrays.copyOf(ys, k);
        Arrays.sort(got);
        // The middle of the sorted samples; with an even count this is the upper of the two.
        return got[k / 2];
    }

    // ---- rosters ------------------------------------------------------------------------------

    /**
     * Who lives here: the Elder, then the trades in {@link #TRADES} order, then the guards by rank.
     */
    public static List<NpcKindSC> roster(Site s) {
        // The order of draws from r, total first and then the shuffle or spares, fixes the roster,
        // so a new draw changes every site's people.
        Random r = new Random(s.seed ^ ROSTER_SALT);
        SettlementSizeSC size = s.size;
        // total counts every settler, the Elder included, and no guards.
        int total = size.tunersMin
            + r.nextInt(size.tunersMax - size.tunersMin + 1);

        int[] count = new int[NpcKindSC.values().length];
        if (size == SettlementSizeSC.OUTPOST) {
            // one Cartographer, and the rest drawn without repeats from OUTPOST_EXTRA
            count[NpcKindSC.CARTOGRAPHER.ordinal()] = 1;
            List<NpcKindSC> extra = new ArrayList<>(Arrays.asList(OUTPOST_EXTRA));
            Collections.shuffle(extra, r);
            // The Elder and the Cartographer already make two of total; at most OUTPOST_EXTRA's
            // four are added, each once.
            for (int i = 0; i < total - 2 && i < extra.size(); i++) {
                count[extra.get(i).ordinal()]++;
            }
        } else if (size == SettlementSizeSC.SETTLEMENT) {
            // every trade once, and any spares drawn from SETTLEMENT_EXTRA
            for (NpcKindSC k : TRADES) count[k.ordinal()] = 1;
            // Spares beyond the Elder and one of each of the seven trades; drawn with repeats, so
            // one trade can get several.
            for (int i = 0; i < total - 1 - TRADES.length; i++) {
                count[SETTLEMENT_EXTRA[r.nextInt(SETTLEMENT_EXTRA.length)].ordinal()]++;
            }
        } else {
            // every trade twice, and any spares dealt round a shuffled order
            for (NpcKindSC k : TRADES) count[k.ordinal()] = 2;
            List<NpcKindSC> order = new ArrayList<>(Arrays.asList(TRADES));
            Collections.shuffle(order, r);
            // Spares beyond the Elder and two of each trade; past seven spares the wrap deals
            // further ones in the same shuffled order.
            for (int i = 0; i < total - 1 - 2 * TRADES.length; i++) {
                count[order.get(i % order.size()).ordinal()]++;
            }
        }

        List<NpcKindSC> out = new ArrayList<>();
        out.add(NpcKindSC.ELDER);
        for (NpcKindSC k : TRADES) {
            for (int i = 0; i < count[k.ordinal()]; i++) out.add(k);
        }
        for (int i = 0; i < size.sentries; i++) out.add(NpcKindSC.SENTRY);
        for (int i = 0; i < size.seniors; i++) out.add(NpcKindSC.SENIOR_WARDEN);
        // The captain is rolled from the site seed; rosterProblem must get that same seed to
        // agree.
        if (size.captain(s.seed)) out.add(NpcKindSC.CAPTAIN);
        if (size.commandant) out.add(NpcKindSC.COMMANDANT);
        return out;
    }

    /**
     * What is wrong with a roster for this size, or null when it holds.
     */
    public static String rosterProblem(SettlementSizeSC size, long seed, List<NpcKindSC> roster) {
        int[] n = new int[NpcKindSC.values().length];
        int tuners = 0;
        int last = -1; // highest guard rank seen so far
        NpcKindSC[] guardOrder = {
            NpcKindSC.SENTRY, NpcKindSC.SENIOR_WARDEN,
            NpcKindSC.CAPTAIN, NpcKindSC.COMMANDANT
        };
        for (int i = 0; i < roster.size(); i++) {
            NpcKindSC k = roster.get(i);
            n[k.ordinal()]++;
            // Settlers get rank -1, so a settler after any guard fails the order check; guards
            // must climb SENTRY, SENIOR_WARDEN, CAPTAIN, COMMANDANT.
            int rank = k.guard ? Arrays.asList(guardOrder).indexOf(k) : -1;
            if (k.guard && rank < 0) return "a guard of kind " + k;
            if (rank < last) {
                return (k.guard ? "a " + k + " after a " + guardOrder[last] : "a settler after the guards")
                    + " (" + roster + ")";
            }
            last = Math.max(last, rank);
            if (!k.guard) { tuners++; if (k == NpcKindSC.ELDER && i != 0) return "the Elder isn't first (" + roster + ")"; }
        }

        if (roster.isEmpty() || roster.get(0) != NpcKindSC.ELDER || n[NpcKindSC.ELDER.ordinal()] != 1) {
            return "the Elder isn't the one and first (" + roster + ")";
        }

        // tuners includes the Elder, the same way roster() counts total.
        if (tuners < size.tunersMin || tuners > size.tunersMax
            || n[NpcKindSC.SENTRY.ordinal()] != size.sentries
            || n[NpcKindSC.SENIOR_WARDEN.ordinal()] != size.seniors
            || n[NpcKindSC.CAPTAIN.ordinal()] != (size.captain(seed) ? 1 : 0)
            || n[NpcKindSC.COMMANDANT.ordinal()] != (size.commandant ? 1 : 0)) {
            return size + ": " + tuners + " settlers, guards "
                + n[NpcKindSC.SENTRY.ordinal()] + " / " + n[NpcKindSC.SENIOR_WARDEN.ordinal()]
                + " / " + n[NpcKindSC.CAPTAIN.ordinal()] + " / " + n[NpcKindSC.COMMANDANT.ordinal()];
        }

        StringBuilder counts = new StringBuilder();
        for (NpcKindSC k : TRADES) {
            counts.append(' ').append(k.key).append(' ').append(n[k.ordinal()]);
        }
        if (size == SettlementSizeSC.OUTPOST) {
            // exactly one Cartographer, and one to three others from OUTPOST_EXTRA, none doubled
            int extra = 0;
            for (NpcKindSC k : TRADES) {
                boolean allowed = k == NpcKindSC.CARTOGRAPHER || Arrays.asList(OUTPOST_EXTRA).contains(k);
                if ((!allowed && n[k.ordinal()] > 0) || n[k.ordinal()] > 1) return size + ":" + counts;
                if (k != NpcKindSC.CARTOGRAPHER) extra += n[k.ordinal()];
            }
            if (n[NpcKindSC.CARTOGRAPHER.ordinal()] != 1 || extra < 1 || extra > 3) return size + ":" + counts;
        } else {
            // every trade at least once (twice in a city), with the allowed spares on top
            int need = size == SettlementSizeSC.CITY ? 2 : 1;
            for (NpcKindSC k : TRADES) {
                int more = n[k.ordinal()] - need;
                if (more < 0 || (size == SettlementSizeSC.CITY && more > 1)
                    || (size == SettlementSizeSC.SETTLEMENT && more > 0 && !Arrays.asList(SETTLEMENT_EXTRA).contains(k))) {
                    return size + ":" + counts;
                }
            }
        }
        return null;
    }

    // ---- workshop plots ------------------------------------------------------------------------

    /**
     * The trade kinds among a roster that get a workshop, in roster order, without repeats.
     */
    public static List<NpcKindSC> workshopKinds(List<NpcKindSC> roster) {
        List<NpcKindSC> out = new ArrayList<>();
        for (NpcKindSC k : roster) {
            if (k.guard || k == NpcKindSC.ELDER) continue;
            // the armourer works at his own posts and gets no workshop
            if (k == NpcKindSC.ARMOURER) continue;
            if (out.contains(k)) continue;
            out.add(k);
        }
        return out;
    }

    /** The side of a workshop lot. */
    public static int workshopSize(SettlementSizeSC size) {
        return size == SettlementSizeSC.CITY ? WORKSHOP_CITY : WORKSHOP;
    }

    public static int workshopHeight(NpcKindSC kind) {
        return kind == NpcKindSC.POWER_ENGINEER ? 7 : WORKSHOP_H;
    }

    /**
     * Machine spots inside a workshop of side {@code w}, as {u, v, du, dv}: where the machine is,
     * and the step from it toward its worker.
     */
    public static int[][] workshopSpots(int w) {
        // For w = 9: c = 4 and back = 7, giving (4,7), (2,7), (6,7), then (1,5), (7,5), (1,3),
        // (7,3). For w = 11 the walls hold three pairs, nine spots in all.
        int c = w / 2;
        int back = w - 2;
        List<int[]> l = new ArrayList<>();
        // v counts in from the front, so the back row's step (0, -1) leads to the worker in front
        // of the machine.
        l.add(new int[]{ c, back, 0, -1 });       // the back row: centre, then either side
        l.add(new int[]{ c - 2, back, 0, -1 });
        l.add(new int[]{ c + 2, back, 0, -1 });
        // then down the two side walls, in pairs
        for (int v = w - 4; v >= 3; v -= 2) {
            // Wall machines step inward: +u from the left wall, -u from the right.
            l.add(new int[]{ 1, v, 1, 0 });
            l.add(new int[]{ w - 2, v, -1, 0 });
        }
        return l.toArray(new int[l.size()][]);
    }

    /**
     * The cells a trade's workshop holds, in spot order. Codes from 16 up are not machines.
     */
    public static int[] workshopLine(NpcKindSC kind) {
        switch (kind) {
            case TECHNOLOGIST:   return new int[]{ 0, 1, 2, 3, 4 };
            case METALLURGIST:   return new int[]{ 7, 5, 6 };
            case GAS_TECH:       return new int[]{ 8, 9, 10, 10, 10 };
            case CARTOGRAPHER:   return new int[]{ 11 };
            case POWER_ENGINEER: return new int[]{ 17, 16, 16, 13, 13 };
            case SALVAGER:       return new int[]{ 21, 22, 22, 20, 20 };
            default:             return new int[0];
        }
    }

    /** The machine cells from {@link #workshopLine}: those below 16. */
    public static int[] workshopMachines(NpcKindSC kind) {
        int[] line = workshopLine(kind);
        int n = 0;
        // Counted first so the result array is exactly sized.
        for (int c : line) n += c < 16 ? 1 : 0;
        int[] out = new int[n];
        n = 0;
        for (int c : line) if (c < 16) out[n++] = c;
        return out;
    }

    /**
     * Where a workshop's workers stand, in the workshop's frame: one and then two steps out from
     * each used machine spot. The Cartographer stands round the centre instead.
     */
    public static int[][] workshopPosts(NpcKindSC kind, int w) {
        List<int[]> l = new ArrayList<>();
        if (kind == NpcKindSC.CARTOGRAPHER) {
            int c = w / 2;
            // Five cells round the centre; for w = 9 these are (4,3), (3,4), (5,4), (4,5), (3,3).
            l.add(new int[]{ c, c - 1 });
            l.add(new int[]{ c - 1, c });
            l.add(new int[]{ c + 1, c });
            l.add(new int[]{ c, c + 1 });
            l.add(new int[]{ c - 1, c - 1 });
            return l.toArray(new int[l.size()][]);
        }
        int[][] spots = workshopSpots(w);
        // As many spots as the line has cells, non-machine cells included; every one-step post
        // comes before any two-step post, so the first workers stand nearest.
        int n = Math.min(spots.length, workshopLine(kind).length);
        for (int k = 1; k <= 2; k++) {
            for (int i = 0; i < n; i++) {
                l.add(new int[]{ spots[i][0] + spots[i][2] * k, spots[i][1] + spots[i][3] * k });
            }
        }
        return l.toArray(new int[l.size()][]);
    }

    /** Bed cells in a house's frame. */
    public static int[][] houseHomes() {
        // Three beds, the most any house is given (HOMES_MAX).
        return new int[][]{ { 1, 2 }, { 3, 2 }, { 2, 3 } };
    }

    /** The stair round a tower, in its frame, bottom to top. */
    public static int[][] towerSteps() {
        // The last step repeats the first, closing a full turn round the cell (2, 2).
        return new int[][]{ { 2, 1 }, { 3, 1 }, { 3, 2 }, { 3, 3 }, { 2, 3 }, { 1, 3 }, { 1, 2 }, { 1, 1 }, { 2, 1 } };
    }

    /** Where a warden stands on a tower, in its frame. */
    public static int[] towerStand() {
        return new int[]{ 3, 3 };
    }

    // ---- the plan --------------------------------------------------------------------------

    public static Plan plan(long worldSeed, Site s) {
        Plan p = new Plan(s);
        Random rnd = new Random(s.seed ^ PLAN_SALT);
        int floor = floorY(worldSeed, s);
        p.floorY = floor;
        p.coreX = s.x;
        p.coreY = floor + 1;
        p.coreZ = s.z;
        p.radius = s.radius;
        // The first site's gate always faces west; other sites use the first draw of rnd. The
        // house variants drawn later depend on this draw order.
        p.gateDir = s.first ? WEST : rnd.nextInt(4);
        p.dock = s.size.dock;
        int r = s.radius;
        Frame f = new Frame(s.x, s.z, p.gateDir, r);
        List<NpcKindSC> roster = roster(s);
        List<NpcKindSC> trades = workshopKinds(roster);
        int tuners = 0;
        for (NpcKindSC k : roster) {
            if (!k.guard) tuners++;
        }

        // the heart and the street to the gate stay clear of every lot
        f.reserved.add(new int[]{ -SQUARE_HALF, -SQUARE_HALF, SQUARE_HALF, SQUARE_HALF });
        // The street reserve spans p -2..2, one wider on each side than the street lot, from just
        // outside the heart to one past the rim.
        f.reserved.add(new int[]{ 8, -2, r + 1, 2 });

        // pull the gate in from the rim until it fits under the dome
        int g;
        // Walk the gate in from the rim until its box, five deep outward from g and spanning p
        // -3..3, fits at height 6; at g = 10 the loop stops and that box is used as it is.
        for (g = r; g > 10 && !f.fits(g, -3, g + GATE_D - 1, 3, GATE_H); g--) {}
        int[] gate = { g, -3, g + GATE_D - 1, 3 };
        // Taken rather than reserved, so freeSpot also steers round the gate.
        f.taken.add(gate);

        int ws = workshopSize(s.size);
        // Ring distance: a workshop's inner edge lands at 9, two clear of the heart's edge at 7.
        // ws 9 gives c 13, ws 11 gives c 14.
        int c = 9 + ws / 2;
        int[][] want;
        // Big domes get the four corners and three sides; the side toward the gate is left to the
        // street.
        if (r >= SettlementSizeSC.SETTLEMENT.radiusMin) {
            want = new int[4 + RING_SIDES.length][];
            int[][] corners = { { -c, -c }, { -c, c }, { c, -c }, { c, c } };
            System.arraycopy(corners, 0, want, 0, 4);
            for (int i = 0; i < RING_SIDES.length; i++) {
                want[4 + i] = new int[]{ RING_SIDES[i][0] * c, RING_SIDES[i][1] * c };
            }
        } else {
            want = new int[][]{ { -c, 0 }, { 0, -c }, { 0, c }, { c - 1, c + 1 } };
        }
        int[][] workshop = new int[trades.size()][];
        for (int i = 0; i < trades.size(); i++) {
            // With more trades than wanted centres the centres repeat and place() searches outward
            // from a taken one. A null box means the workshop didn't fit.
            workshop[i] = f.place(want[i % want.length][0], want[i % want.length][1], ws, ws,
                workshopHeight(trades.get(i)), false);
        }
        int[][] tower = new int[2][];
        for (int i = 0; i < 2; i++) {
            // Towers are centred one block out from the gate's inner face, at p = -7 for tower 0
            // and +7 for tower 1.
            tower[i] = f.place(g + 1, (i == 0 ? -1 : 1) * 7, TOWER, TOWER, TOWER_H, false);
        }
        // Houses needed at two beds each, rounded up: 7 settlers need 4 houses.
        int cells = (tuners + HOMES - 1) / HOMES;
        List<int[]> house = new ArrayList<>();
        for (int i = 0; i < cells; i++) {
            // Houses want the centre but outer keeps them more than 9 out, so they fill the
            // nearest free ring; placement stops at the first that won't fit.
            int[] h = f.place(0, 0, HOUSE, HOUSE, HOUSE_H, true);
            if (h == null) break;
            house.add(h);
        }
        // Two beds each when the houses hold everyone, else three; settlers past the last house
        // sleep in the open near (-4, -5) or (-4, 5).
        int homesEach = house.size() * HOMES >= tuners ? HOMES : HOMES_MAX;

        // With a dock the street runs to r + 4, one short of the dock lot starting at r + 5;
        // without one, to r + 2.
        int streetEnd = p.dock ? r + DOCK_OUT - DOCK_HALF - 1 : r + 2;
        p.lots.add(f.lot(LOT_HEART, new int[]{ -SQUARE_HALF, -SQUARE_HALF, SQUARE_HALF, SQUARE_HALF }, 0, 0, HEART_H));
        p.lots.add(f.lot(LOT_STREET, new int[]{ 8, -1, streetEnd, 1 }, 0, 0, 1));
        p.lots.add(f.lot(LOT_GATE, gate, 0, 0, GATE_H));
        Lot[] wLots = new Lot[trades.size()];
        for (int i = 0; i < trades.size(); i++) {
            if (workshop[i] != null) {
                // A workshop's variant is its trade's ordinal; towers use their index and houses a
                // random variant.
                wLots[i] = f.lot(LOT_WORKSHOP, workshop[i], f.facingToCentre(workshop[i]), trades.get(i).ordinal(),
                    workshopHeight(trades.get(i)));
                p.lots.add(wLots[i]);
            }
        }
        Lot[] tLots = new Lot[2];
        for (int i = 0; i < 2; i++) {
            if (tower[i] != null) {
                tLots[i] = f.lot(LOT_TOWER, tower[i], f.facingToCentre(tower[i]), i, TOWER_H);
                p.lots.add(tLots[i]);
            }
        }
        Lot[] hLots = new Lot[house.size()];
        for (int i = 0; i < house.size(); i++) {
            hLots[i] = f.lot(LOT_HOUSE, house.get(i), f.facingToCentre(house.get(i)), rnd.nextInt(HOUSE_VARIANTS), HOUSE_H);
            p.lots.add(hLots[i]);
        }
        if (p.dock) {
            p.lots.add(f.lot(LOT_DOCK, new int[]{ r + DOCK_OUT - DOCK_HALF, -DOCK_HALF, r + DOCK_OUT + DOCK_HALF, DOCK_HALF },
                0, 0, 1));
            p.dockX = f.x(r + DOCK_OUT, 0);
            // The dock point sits on the floor, one below the standing points.
            p.dockY = floor;
            p.dockZ = f.z(r + DOCK_OUT, 0);
        }

        int stand = floor + 1;
        f.point(p, "plaza", AT_PLAZA[0], AT_PLAZA[1], stand);
        f.point(p, "square", AT_SQUARE[0], AT_SQUARE[1], stand);
        f.point(p, "clone", AT_CLONE[0], AT_CLONE[1], stand);
        // Pad count by size ordinal, clamped to the PADS table; no PADS entry may exceed the four
        // PAD_AT spots.
        int pads = PADS[Math.min(PADS.length - 1, s.size.ordinal())];
        for (int i = 0; i < pads; i++) {
            f.point(p, "pad" + i, PAD_AT[i][0], PAD_AT[i][1], stand);
        }
        f.point(p, "gate", g - 1, 2, stand);
        int[] ts = towerStand();
        for (int i = 0; i < 2; i++) {
            if (tLots[i] != null) {
                // With a standing tower the warden's point is on its stand, TOWER_STAND above the
                // floor; without one it falls back to a ground cell beside the gate.
                p.point("tower" + i, tLots[i].wx(ts[0], ts[1]), floor + TOWER_STAND, tLots[i].wz(ts[0], ts[1]));
            } else {
                int[] q = f.freeSpot(g - 2, (i == 0 ? -1 : 1) * 3);
                f.point(p, "tower" + i, q[0], q[1], stand);
            }
        }

        int[] used = new int[trades.size()];
        int home = 0;
        int sentries = 0;
        int seniors = 0;
        int armourers = 0;
        int byHeart = 0;
        for (NpcKindSC k : roster) {
            int[] sleep = null;
            int[] at;
            if (k == NpcKindSC.CAPTAIN) {
                // pointOf can't give null here: every name asked for in this loop was added above.
                at = p.pointOf("square");
            } else if (k == NpcKindSC.COMMANDANT) {
                at = p.pointOf("plaza");
            } else if (k == NpcKindSC.SENTRY) {
                if (sentries == 0) {
                    at = p.pointOf("gate");
                } else if (sentries == 1) {
                    at = p.pointOf("square");
                } else {
                    // the rest walk the edge of the dome
                    int[][] edge = { { 0, r - 4 }, { -(r - 4), 0 }, { 0, -(r - 4) } };
                    int[] q = f.freeSpot(edge[(sentries - 2) % edge.length][0], edge[(sentries - 2) % edge.length][1]);
                    at = new int[]{ f.x(q[0], q[1]), stand, f.z(q[0], q[1]) };
                }
                // Only the first two sentries get night spots; the others, and all other guards,
                // sleep where they stand.
                if (sentries < NIGHT_AT.length) {
                    int[] n = NIGHT_AT[sentries];
                    sleep = new int[]{ f.x(n[0], n[1]), stand, f.z(n[0], n[1]) };
                }
                sentries++;
            } else if (k == NpcKindSC.SENIOR_WARDEN) {
                if (seniors < 2) {
                    at = p.pointOf("tower" + seniors);
                } else {
                    // freeSpot claims nothing, so every senior past the second gets the same cell.
                    int[] q = f.freeSpot(g - 1, -2);
                    at = new int[]{ f.x(q[0], q[1]), stand, f.z(q[0], q[1]) };
                }
                seniors++;
            } else {
                if (k == NpcKindSC.ELDER) {
                    at = new int[]{ f.x(AT_ELDER[0], AT_ELDER[1]), stand, f.z(AT_ELDER[0], AT_ELDER[1]) };
                } else if (k == NpcKindSC.ARMOURER) {
                    // Armourers cycle through four posts, so a fifth shares the first.
                    int[] q = AT_ARMOURER[armourers++ % AT_ARMOURER.length];
                    at = new int[]{ f.x(q[0], q[1]), stand, f.z(q[0], q[1]) };
                } else {
                    int w = trades.indexOf(k);
                    Lot l = wLots[w];
                    if (l != null) {
                        int[][] posts = workshopPosts(k, ws);
                        // Workers of one trade take the workshop's posts in turn, wrapping when
                        // there are more workers than posts.
                        int[] q = posts[used[w]++ % posts.length];
                        at = new int[]{ l.wx(q[0], q[1]), stand, l.wz(q[0], q[1]) };
                    } else {
                        // no workshop fitted: stand near the heart instead
                        int[] q = f.freeSpot(3, -5 + 2 * byHeart++);
                        at = new int[]{ f.x(q[0], q[1]), stand, f.z(q[0], q[1]) };
                    }
                }
                // home counts settlers in roster order, the Elder and armourers included; each run
                // of homesEach of them shares a house.
                int cell = home / homesEach;
                if (cell < hLots.length) {
                    int[] hh = houseHomes()[home % homesEach];
                    sleep = new int[]{ hLots[cell].wx(hh[0], hh[1]), stand, hLots[cell].wz(hh[0], hh[1]) };
                } else {
                    // Overflow sleepers alternate between the two sides at a = -4.
                    int[] q = f.freeSpot(-4, home % 2 == 0 ? -5 : 5);
                    sleep = new int[]{ f.x(q[0], q[1]), stand, f.z(q[0], q[1]) };
                }
                home++;
            }
            if (sleep == null) sleep = at;
            p.posts.add(new Post(k, at[0], at[1], at[2], sleep[0], sleep[1], sleep[2]));
        }
        // Names are drawn after every post exists, so they follow roster order.
        names(p);
        p.footprint = f.footprint(p.dock);
        return p;
    }

    /** Rolls the settlement's name and a different name for every post. */
    private static void names(Plan p) {
        Random r = new Random(p.site.seed ^ NAME_SALT);
        Set<Integer> taken = new HashSet<>();
        int own = NpcNamesSC.random(r);
        taken.add(own);
        p.nameElement = NpcNamesSC.element(own);
        p.nameNumber = NpcNamesSC.number(own);
        for (Post post : p.posts) {
            int code;
            do {
                code = NpcNamesSC.random(r);
            } while (!taken.add(code));
            post.name = code;
        }
    }

    public static int[] footprintChunks(Plan p) {
        // The shift floors, so the chunk bounds are inclusive and correct for negative
        // coordinates.
        return new int[]{ p.footprint[0] >> 4, p.footprint[1] >> 4, p.footprint[2] >> 4, p.footprint[3] >> 4 };
    }

    /**
     * Signed distance, in the gate frame, from the dome disc joined with the pad out to the gate
     * (and dock): negative inside.
     */
    public static double levelDistance(int a, int p, int radius, boolean dock) {
        // The union, by min, of the disc and the pad box; the box part is the largest of its four
        // edge distances, exact inside and never above the true distance outside.
        double disc = Math.sqrt((double) a * a + (double) p * p) - radius;
        // The pad runs from a = r - 1, overlapping the rim, to one past the street or dock end: r
        // + 3 without a dock, r + 12 with one.
        int padEnd = dock ? radius + DOCK_OUT + DOCK_HALF + 1 : radius + 3;
        int padHalf = dock ? 4 : 2;
        int pad = Math.max(Math.max(radius - 1 - a, a - padEnd), Math.max(-padHalf - p, p - padHalf));
        return Math.min(disc, pad);
    }

    // ---- lots: the turned plot frame ------------------------------------------------------

    public static int frameX(int x0, int x1, int facing, int u, int v) {
        // v = 0 is the edge the lot faces and grows inward; u runs left to right looking out
        // through that edge. Facing east, (u, v) = (0, 0) is (x1, z0).
        switch (facing) {
            case EAST:  return x1 - v;
            case SOUTH: return x1 - u;
            case WEST:  return x0 + v;
            default:    return x0 + u;
        }
    }

    public static int frameZ(int z0, int z1, int facing, int u, int v) {
        switch (facing) {
            case EAST:  return z0 + u;
            case SOUTH: return z1 - v;
            case WEST:  return z1 - u;
            default:    return z0 + v;
        }
    }

    /** The world direction of a step {@code (du, dv)} in a lot's frame. */
    public static int frameDir(int facing, int du, int dv) {
        // The same rotation as frameX and frameZ, applied to a step instead of a cell.
        switch (facing) {
            case EAST:  return dirOf(-dv, du);
            case SOUTH: return dirOf(-du, -dv);
            case WEST:  return dirOf(dv, -du);
            default:    return dirOf(du, dv);
        }
    }

    /** The direction of an axis-aligned step, or -1 for a diagonal or no step. */
    public static int dirOf(int dx, int dz) {
        if ((dx != 0 && dz != 0) || (dx == 0 && dz == 0)) return -1;
        return dz < 0 ? NORTH : dx > 0 ? EAST : dz > 0 ? SOUTH : WEST;
    }

    /**
     * The site's frame: {@code a} along the gate direction, {@code p} across it, both from the
     * centre. Keeps track of the boxes already claimed.
     */
    private static final class Frame {
        final int cx, cz;
        final int dir;
        final int ax, az;
        final int px, pz;
        final int r;
        final List<int[]> reserved = new ArrayList<>();
        final List<int[]> taken = new ArrayList<>();

        Frame(int cx, int cz, int dir, int r) {
            this.cx = cx;
            this.cz = cz;
            this.dir = dir;
            this.r = r;
            ax = DIR_X[dir];
            az = DIR_Z[dir];
            px = -az;
            pz = ax;
        }

        /**
         * p is a turned a quarter to the right: looking out toward the gate it points right. For a
         * gate to the east, a is +x and p is +z.
         */
        int x(int a, int p) {
            return cx + a * ax + p * px;
        }

        int z(int a, int p) {
            return cz + a * az + p * pz;
        }

        void point(Plan plan, String name, int a, int p, int y) {
            plan.point(name, x(a, p), y, z(a, p));
        }

        /** Whether a box of this height stands inside the dome, clear of its shell. */
        boolean fits(int a0, int p0, int a1, int p1, int height) {
            // The test uses the box's farthest corner, pushed half a block out to the block's
            // outer edge.
            double da = Math.max(Math.abs(a0), Math.abs(a1)) + 0.5;
            double dp = Math.max(Math.abs(p0), Math.abs(p1)) + 0.5;
            double d2 = da * da + dp * dp;
            double edge = r - 1.5;
            double shell = r - 1.0;
            // The footprint stays within r - 1.5 of the centre, and the top corner, height up,
            // within r - 1, as if the dome were a hemisphere of radius r - 1. Worked: r = 20,
            // corner (10.5, 3.5), height 6 gives 122.5 <= 342.25 and 158.5 <= 361, so it fits.
            return d2 <= edge * edge && d2 + (double) height * height <= shell * shell;
        }

        /** Whether a box keeps a gap of one from everything reserved or taken. */
        boolean free(int[] q) {
            for (int[] t : reserved) {
                if (overlaps(q, t, 1)) return false;
            }
            for (int[] t : taken) {
                if (overlaps(q, t, 1)) return false;
            }
            return true;
        }

        static boolean overlaps(int[] q, int[] t, int gap) {
            // Inclusive boxes grown by gap on every side; gap 1 means at least one empty block
            // between them.
            return q[0] <= t[2] + gap && t[0] <= q[2] + gap && q[1] <= t[3] + gap && t[1] <= q[3] + gap;
        }

        /**
         * Claims the nearest free box of {@code w} by {@code d} round the wanted centre, or null.
         * An outer box must lie more than 9 from the centre.
         */
        int[] place(int wa, int wp, int w, int d, int height, boolean outer) {
            for (int[] o : offsets()) {
                int ca = wa + o[0];
                int cp = wp + o[1];
                // Centre kept within r on each axis; fits() then does the round check.
                if (Math.abs(ca) > r || Math.abs(cp) > r) continue;
                // Chebyshev distance over 9 keeps outer boxes off the heart and the cells right
                // round it.
                if (outer && Math.max(Math.abs(ca), Math.abs(cp)) <= 9) continue;
                // For odd sides w / 2 centres the box exactly: w = 5 spans ca - 2..ca + 2.
                int[] q = { ca - w / 2, cp - d / 2, ca - w / 2 + w - 1, cp - d / 2 + d - 1 };
                if (fits(q[0], q[1], q[2], q[3], height) && free(q)) {
                    taken.add(q);
                    return q;
                }
            }
            return null;
        }

        /** The world direction from a box toward the centre, along its dominant axis. */
        int facingToCentre(int[] q) {
            // Doubled centre, so half blocks stay integers.
            int ca = q[0] + q[2];
            int cp = q[1] + q[3];
            int da = 0;
            int dp = 0;
            // The axis with the larger offset wins; on a tie the lot faces along p if ca >= 0,
            // along a otherwise. The step then points back toward the centre.
            if (Math.abs(ca) <= Math.abs(cp) && (Math.abs(ca) != Math.abs(cp) || ca >= 0)) {
                dp = cp > 0 ? -1 : 1;
            } else {
                da = ca > 0 ? -1 : 1;
            }
            return dirOf(da * ax + dp * px, da * az + dp * pz);
        }

        /** Turns a frame box into a world lot. Heart, street, gate and dock face the gate. */
        Lot lot(int kind, int[] q, int facing, int variant, int height) {
            int xa = x(q[0], q[1]);
            int xb = x(q[2], q[3]);
            int za = z(q[0], q[1]);
            int zb = z(q[2], q[3]);
            // Turning the frame can swap corners, hence the min and max below.
            int face = kind != LOT_HEART && kind != LOT_STREET && kind != LOT_GATE && kind != LOT_DOCK ? facing : dir;
            return new Lot(kind, Math.min(xa, xb), Math.min(za, zb), Math.max(xa, xb), Math.max(za, zb), face, variant,
                height);
        }

        /**
         * The nearest cell to {@code (a, p)} inside the dome, outside the centre, clear of every
         * taken box and of {@link #SQUARE_BLOCKED}; {@code (a, p)} itself if there is none.
         */
        int[] freeSpot(int a, int p) {
            // Only taken boxes and SQUARE_BLOCKED count here; the reserved heart and street do
            // not, beyond the 7x7 core cut below.
            int lim = (r - 2) * (r - 2);
            for (int[] o : offsets()) {
                int qa = a + o[0];
                int qp = p + o[1];
                // Stays within r - 2 of the centre and outside the 7x7 core.
                if (qa * qa + qp * qp > lim || (Math.abs(qa) <= 3 && Math.abs(qp) <= 3)) continue;
                boolean ok = true;
                int[] cell = { qa, qp, qa, qp };
                for (int i = 0; ok && i < taken.size(); i++) {
                    ok = !overlaps(cell, taken.get(i), 0);
                }
                for (int i = 0; ok && i < SQUARE_BLOCKED.length; i++) {
                    ok = SQUARE_BLOCKED[i][0] != qa || SQUARE_BLOCKED[i][1] != qp;
                }
                if (ok) return new int[]{ qa, qp };
            }
            // Falls back to the asked cell itself, even if it is blocked.
            return new int[]{ a, p };
        }

        /** The world bounds of the dome and its pad, with a margin of four. */
        int[] footprint(boolean dock) {
            int e = r + 4;
            int padEnd = (dock ? r + DOCK_OUT + DOCK_HALF + 1 : r + 3) + 4;
            int padHalf = (dock ? 4 : 2) + 4;
            // The same pad as levelDistance, grown by four, so the pad box starts at r - 5.
            int[][] q = { { -e, -e, e, e }, { r - 1 - 4, -padHalf, padEnd, padHalf } };
            int minX = Integer.MAX_VALUE;
            int minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxZ = Integer.MIN_VALUE;
            for (int[] t : q) {
                int xa = x(t[0], t[1]);
                int xb = x(t[2], t[3]);
                int za = z(t[0], t[1]);
                int zb = z(t[2], t[3]);
                minX = Math.min(minX, Math.min(xa, xb));
                maxX = Math.max(maxX, Math.max(xa, xb));
                minZ = Math.min(minZ, Math.min(za, zb));
                maxZ = Math.max(maxZ, Math.max(za, zb));
            }
            return new int[]{ minX, minZ, maxX, maxZ };
        }
    }

    /**
     * Built once and shared; synchronized so two threads never build it at the same time.
     */
    private static synchronized int[][] offsets() {
        if (offsets == null) {
            int n = 80;
            List<int[]> l = new ArrayList<>();
            for (int a = -n; a <= n; a++) {
                for (int p = -n; p <= n; p++) {
                    if (a * a + p * p <= n * n) {
                        // third key = squared distance, fourth = angle in milliradians
                        l.add(new int[]{ a, p, a * a + p * p, (int) Math.round(StrictMath.atan2(p, a) * 1000.0) });
                    }
                }
            }
            // nearest first, the angle breaking ties
            Collections.sort(l, new Comparator<int[]>() {
                @Override
                public int compare(int[] x, int[] y) {
                    return x[2] != y[2] ? (x[2] < y[2] ? -1 : 1)
                         : x[3] < y[3] ? -1 : x[3] > y[3] ? 1 : 0;
                }
            });
            offsets = l.toArray(new int[l.size()][]);
        }
        return offsets;
    }

    // ---- hashing ---------------------------------------------------------------------------

    static long mix(long seed, long a, long b) {
        // Xor-shift and multiply rounds spread every input bit over the whole result; it is a pure
        // function, so a site depends only on the world seed and its region.
        long h = seed ^ a * -7046029254386353131L ^ b * -4417276706812531889L;
        h ^= h >>> 33;
        h *= -49064778989728563L;
        h ^= h >>> 33;
        h *= -4265267296055464877L;
        h ^= h >>> 33;
        return h;
    }

    /** A value in {@code [0, n)} from a hash. */
    static int pick(long h, int n) {
        // The shift drops the sign bit, so the remainder is never negative.
        return (int) ((h >>> 1) % n);
    }
}

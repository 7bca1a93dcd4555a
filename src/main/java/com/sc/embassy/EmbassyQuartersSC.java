package com.sc.embassy;

import com.sc.settle.NpcKindSC;
import com.sc.settle.gen.SettlementLayoutSC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The quarters of an Embassy: layout, lots, posts, and the checks over all of it.
 *
 * <p>Everything is written in the heart frame (a outward through the main gate, p across it), then mapped
 * to world coordinates through the plan.</p>
 */
public final class EmbassyQuartersSC {

    /** Street, gate, ring and depot measures. */
    public static final int STREET_HALF = 3;
    public static final int GATE_HALF = 4;
    public static final int GATE_IN = 6;
    public static final int GATE_OUT = 2;
    public static final int RING_C = 17;
    public static final int DEPOT_HALF_A = 5;
    public static final int DEPOT_HALF_P = 10;
    public static final int GREENHOUSE = 15;
    public static final int GREENHOUSE_H = 7;

    /** Tower sizes and lot heights. */
    public static final int TOWER = 5;
    public static final int TOWER_PLATFORM = 10;
    public static final int HEART_H = 7;
    public static final int STREET_H = 5;
    public static final int GATE_H = 10;
    public static final int WALL_LOT_H = 9;
    public static final int DEPOT_H = 6;
    public static final int VOKZAL_H = 5;
    /** The road ring's width. */
    public static final int ROAD_W = 3;
    public static final int ROAD_GAP = 2;
    public static final int WALL_LANE = 6;

    /** How near the middle the free search may put cells, the greenhouse and the energy lots. */
    public static final int CELLS_FROM = 25;
    /** The greenhouse's wanted spot. */
    public static final int[] AT_GREENHOUSE = {38, -38};
    /** Cell anchors, used in turn. */
    public static final int[][] AT_CELLS = {{-36, 36}, {-36, -36}};
    /** Preferred cell spots around an anchor. */
    public static final int CELL_LANE = 3;
    public static final int[][] CELL_SLOTS = {{-4, 0}, {4, 0}, {-4, -8}, {4, -8}, {-4, 8}, {4, 8}};

    /** The energy lot's kind. */
    public static final int LOT_ENERGY = 13;
    /** The energy lots' sides. */
    public static final int ENERGY_L = 13, ENERGY_S = 9;
    /** The energy lots' height. */
    public static final int ENERGY_H = 7;
    /** Energy anchors and their kinds. */
    public static final int[][] AT_ENERGY = {{38, 38, 0}, {0, 58, 1}, {0, -58, 1}};

    /** The office's footprint and the tank farm's, in heart-frame (Da, Dp). */
    public static final int[] OFFICE = {-8, -10, -4, -6};
    public static final int[] TANKS = {-GATE_OUT - 6, 6, -4, 10};
    /** The second Dispatcher's offset from the office stand. */
    public static final int[] AT_DISPATCHER2 = {-1, 0};

    /** The Quartermasters' stands, from the depot's centre. */
    public static final int[][] AT_QUARTERMASTER = {{0, 0}, {0, 4}, {0, -4}, {-3, 4}, {-3, -4}, {3, 4}, {3, -4}, {-3, 0}};
    /** The night stands of the second and third sentries. */
    public static final int[][] NIGHT_AT = {{-5, -4}, {-5, 4}};

    private EmbassyQuartersSC() {}

    // === Geometry, as heart-frame predicates over the wall's squares ===

    /** The wall's inner face, as a distance from the middle. */
    public static int innerFace(int r) { return r - STREET_HALF - GATE_OUT; }
    /** A tower point's offset along each axis: on the diagonal, just inside the wall's outer face. */
    public static int towerDiag(int r) { return (int) Math.round((r - STREET_HALF - 1) / Math.sqrt(2)); }

    /** One tower's [minDa, minDp, maxDa, maxDp], in the heart frame: from one past the diagonal point
     * outward to three in toward the middle, on both axes. */
    public static int[] towerBox(int r, int quad) {
        int d = towerDiag(r);
        // Quads 0..3 put the diagonal point at (d, -d), (d, d), (-d, d) and (-d, -d).
        int ca = new int[]{d, d, -d, -d}[quad & 3], cp = new int[]{-d, d, d, -d}[quad & 3];
        int sa = ca > 0 ? 1 : -1, sp = cp > 0 ? 1 : -1;
        // Five squares per axis. For r = 40, d = 25 and quad 0 spans a 22..26, p -26..-22.
        return new int[]{Math.min(ca - 3 * sa, ca + sa), Math.min(cp - 3 * sp, cp + sp),
                Math.max(ca - 3 * sa, ca + sa), Math.max(cp - 3 * sp, cp + sp)};
    }

    /** A gate cut-out on the gate's axis, front or back. */
    public static int[] gateBox(int r, boolean front) {
        // For r = 40 the front cut-out runs a 34..38, p -4..4, wider than the band's 36..37 on the
        // axis.
        return front ? new int[]{r - GATE_IN, -GATE_HALF, r - GATE_OUT, GATE_HALF}
                : new int[]{-(r - GATE_OUT), -GATE_HALF, -(r - GATE_IN), GATE_HALF};
    }

    /** True when {@code (a, p)} is a wall-lot square: inside the band, outside the cut-outs. */
    public static boolean wallCell(int r, int a, int p) {
        long d2 = (long) a * a + (long) p * p, in = innerFace(r), out = r - STREET_HALF;
        // The band is radius over r - 5 up to r - 3, compared squared in long. For r = 40 that is
        // over 35 up to 37.
        if (d2 <= in * in || d2 > out * out) return false;
        if (inside(gateBox(r, true), a, p) || inside(gateBox(r, false), a, p)) return false;
        for (int q = 0; q < 4; q++) if (inside(towerBox(r, q), a, p)) return false;
        return true;
    }

    /** True when {@code (a, p)} is on the road ring inside the wall, off the main axis's street. */
    public static boolean roadCell(int r, int a, int p) {
        long d2 = (long) a * a + (long) p * p, out = innerFace(r) - GATE_OUT, in = out - ROAD_W;
        // For r = 40 the ring is radius over 30 up to 33. The main street at |p| <= 3 crosses it.
        if (d2 <= in * in || d2 > out * out || Math.abs(p) <= STREET_HALF) return false;
        for (int q = 0; q < 4; q++) if (inside(towerBox(r, q), a, p)) return false; // the towers cross the ring
        return true;
    }

    /**
     * The bounds are inclusive on all four sides.
     */
    public static boolean inside(int[] q, int a, int p) { return a >= q[0] && a <= q[2] && p >= q[1] && p <= q[3]; }

    /** The Ring's coil on the build grid: radius exactly 6. */
    public static boolean ringCoil(int p, int q) { return Math.round(Math.sqrt((double) p * p + (double) q * q)) == 6L; }

    /** The workshop rooms the roster calls for, in TRADES order, the power one last - one lot each. */
    public static List<NpcKindSC> workshopKinds(List<NpcKindSC> roster) {
        List<NpcKindSC> out = new ArrayList<>();
        for (NpcKindSC k : EmbassyLayoutSC.TRADES) if (roster.contains(k)) out.add(k);
        // One lot per kind, however many of that kind the roster holds.
        if (roster.contains(NpcKindSC.POWER_ENGINEER)) out.add(NpcKindSC.POWER_ENGINEER);
        return out;
    }

    // === Placement ===

    /** Lots and posts for a planned site. A landmark the plan lacks falls back to a fixed heart-frame spot. */
    public static void lay(EmbassyLayoutSC.Plan p, List<NpcKindSC> roster, Random rnd) {
        int r = p.radius, stand = p.floorY + 1, in = innerFace(r);
        int sq = 10, sh = STREET_HALF;
        // The Vokzal spans a = r + 6..r + 30. The outer street ends one short of it at r + 5, and
        // the Ring sits at r + 24 inside it.
        int beacon = r + 18, vh = 12;
        int ringA = beacon + 6;
        // The fallback puts the depot centre 12 in from the inner face on the back side; r = 40
        // gives -23.
        int crossDa = -(in - 12);
        int[] depot = framed(p, "depot", crossDa, 0);
        // Only the a of a recorded depot is used; the depot box is always centred on p = 0.
        crossDa = depot[0];

        Placer f = new Placer(r);
        int[] heart = {-sq, -sq, sq, sq};
        // The streets butt onto the heart and the depot without gaps (the heart ends at 10, the
        // street starts at 11). The depot splits the back street in two.
        int[] street = {sq + 1, -sh, in - 2, sh};
        int[] gate = gateBox(r, true), backGate = gateBox(r, false);
        int[] outer = {r - 1, -sh, beacon - vh - 1, sh};
        int[] backOut = {-(in - 2), -sh, crossDa - DEPOT_HALF_A - 1, sh};
        int[] depotBox = {crossDa - DEPOT_HALF_A, -DEPOT_HALF_P, crossDa + DEPOT_HALF_A, DEPOT_HALF_P};
        int[] backIn = {crossDa + DEPOT_HALF_A + 1, -sh, -sq - 1, sh};
        int[] vokzal = {beacon - vh, -vh, beacon + vh, vh};
        int[] ring = {ringA, -6, ringA, 6};

        int[][] towers = new int[4][];
        for (int q = 0; q < 4; q++) towers[q] = towerBox(r, q);
        int[][] sentryAt = sentryPosts(p);
        // Fixed ground is reserved before any search, so workshops, cells and energy lots keep one
        // block off it. Sentry stands are reserved as single squares.
        for (int[] q : new int[][]{heart, street, gate, backGate, backOut, depotBox, backIn}) f.taken.add(q);
        for (int[] q : towers) f.taken.add(q);
        for (int[] s : sentryAt) f.taken.add(new int[]{s[0], s[1], s[0], s[1]});

        // Workshops round the heart, at six anchors in turn.
        List<NpcKindSC> trades = workshopKinds(roster);
        // Workshops are eleven squares a side. The same side is passed to workshopPosts below, so
        // the two must change together.
        int ws = 11;
        int c = 17;
        int[][] want = {{-c, -c}, {-c, c}, {c, -c}, {c, c}, {0, -c}, {0, c}};
        int[][] workshop = new int[trades.size()][];
        for (int i = 0; i < trades.size(); i++) {
            // Anchors repeat after six, so later workshops start at a used anchor and fall back to
            // the nearest free spot.
            int[] at = want[i % want.length];
            workshop[i] = f.place(at[0], at[1], ws, ws, SettlementLayoutSC.workshopHeight(trades.get(i)), 0);
        }
        int[] greenhouse = f.place(AT_GREENHOUSE[0], AT_GREENHOUSE[1], GREENHOUSE, GREENHOUSE, GREENHOUSE_H, CELLS_FROM);

        // Cells: one per two sleepers. Each takes its preferred slot by its anchor if free, else the
        // nearest free spot the search finds.
        int sleepers = 0;
        // Guards and Dispatchers are left out because they sleep at stands; they are skipped again
        // when beds are handed out.
        for (NpcKindSC k : roster) if (!k.guard && k != NpcKindSC.DISPATCHER) sleepers++;
        // Rounds up: 5 sleepers give 3 cells.
        int cells = (sleepers + 2 - 1) / 2;
        List<int[]> house = new ArrayList<>();
        List<Integer> houseFacing = new ArrayList<>();
        int hs = 5, hh2 = hs / 2;
        for (int i = 0; i < cells; i++) {
            int[] at = AT_CELLS[i % AT_CELLS.length];
            // Cells alternate between the two anchors, so slot k serves cells 2k and 2k + 1. Past
            // the six slots, or when a slot is blocked, the free search takes over.
            int slot = i / AT_CELLS.length;
            int[] h = null;
            int face = -1;
            if (slot < CELL_SLOTS.length) {
                int ca = at[0] + CELL_SLOTS[slot][0], cp = at[1] + CELL_SLOTS[slot][1];
                int[] q = {ca - hh2, cp - hh2, ca - hh2 + hs - 1, cp - hh2 + hs - 1};
                if (f.fits(q, 5) && f.free(q)) {
                    f.taken.add(q);
                    h = q;
                    // A slot left of its anchor faces +a and one right of it faces -a, so both
                    // face the anchor's line.
                    face = frameDir(p.gateDir, CELL_SLOTS[slot][0] < 0 ? 1 : -1, 0);
                }
            }
            if (h == null) {
                h = f.place(at[0], at[1], hs, hs, 5, CELLS_FROM);
                face = h == null ? -1 : facingToCentre(p.gateDir, h);
            }
            if (h != null) { house.add(h); houseFacing.add(face); }
        }

        List<int[]> energy = new ArrayList<>();
        List<Integer> energyKind = new ArrayList<>();
        for (int[] e : AT_ENERGY) {
            int[] q = f.place(e[0], e[1], LOT_ENERGY, ENERGY_S, ENERGY_H, CELLS_FROM);
            if (q != null) { energy.add(q); energyKind.add(e[2]); }
        }

        // Two sleepers per cell when enough cells were placed, else three. For example, 7 sleepers
        // need 4 cells; with only 3 placed, 6 < 7, so 3 each gives 9 beds.
        int homesEach = (house.size() * 2 >= sleepers) ? 2 : 3;

        // Lots, the Ring last.
        int g = p.gateDir, back = p.backGateDir;
        p.lots.add(lot(p, 0, heart, g, 0, HEART_H));
        p.lots.add(lot(p, 9, street, g, 0, STREET_H));
        p.lots.add(lot(p, 9, backIn, back, 0, STREET_H));
        p.lots.add(lot(p, 9, backOut, back, 0, STREET_H));
        p.lots.add(lot(p, 9, outer, g, 0, STREET_H));
        p.lots.add(lot(p, 8, gate, g, 0, GATE_H));
        p.lots.add(lot(p, 8, backGate, back, 1, GATE_H));
        int out = r - STREET_HALF;
        p.lots.add(lot(p, 6, new int[]{-out, -out, out, out}, g, 0, WALL_LOT_H));
        for (int q = 0; q < 4; q++) {
            int ca = towers[q][0] + towers[q][2] > 0 ? 1 : -1;
            p.lots.add(lot(p, 7, towers[q], frameDir(g, -ca, 0), q, 12));
        }
        SettlementLayoutSC.Lot[] wLots = new SettlementLayoutSC.Lot[trades.size()];
        for (int i = 0; i < trades.size(); i++)
            if (workshop[i] != null) {
                wLots[i] = lot(p, 2, workshop[i], facingToCentre(g, workshop[i]),
                        trades.get(i).ordinal(), SettlementLayoutSC.workshopHeight(trades.get(i)));
                p.lots.add(wLots[i]);
            }
        p.lots.add(lot(p, 3, depotBox, back, 0, DEPOT_H));
        if (greenhouse != null)
            p.lots.add(lot(p, 4, greenhouse, facingToCentre(g, greenhouse), 0, GREENHOUSE_H));
        SettlementLayoutSC.Lot[] hLots = new SettlementLayoutSC.Lot[house.size()];
        for (int i = 0; i < house.size(); i++) {
            // This is the only use of rnd: one draw per placed cell, in order.
            hLots[i] = lot(p, 5, house.get(i), houseFacing.get(i), rnd.nextInt(3), 5);
            p.lots.add(hLots[i]);
        }
        for (int i = 0; i < energy.size(); i++) {
            int[] q = energy.get(i);
            // Each energy lot faces back across the p axis.
            int da = 0, dp = q[1] + q[3] > 0 ? -1 : 1;
            p.lots.add(lot(p, LOT_ENERGY, q, frameDir(g, da, dp), energyKind.get(i), ENERGY_H));
        }
        p.lots.add(lot(p, 10, vokzal, g, 0, VOKZAL_H));
        p.lots.add(lot(p, 11, ring, g, 0, 10));

        // Posts.
        int[] office = framed(p, "office", beacon - 6, -8);
        int[] used = new int[trades.size()];
        int home = 0, sentries = 0, seniors = 0, quartermasters = 0, dispatchers = 0;
        for (NpcKindSC k : roster) {
            int[] at, sleep = null;
            int y = stand;
            if (k == NpcKindSC.ELDER) {
                at = framed(p, "hall", EmbassyLayoutSC.AT_HALL[0], EmbassyLayoutSC.AT_HALL[1]);
            } else if (k == NpcKindSC.DISPATCHER) {
                // The first Dispatcher stands at the office, any other beside it; both sleep where they stand.
                at = dispatchers++ == 0 ? office : new int[]{office[0] + AT_DISPATCHER2[0], office[1] + AT_DISPATCHER2[1]};
                // A Dispatcher sleeps at its stand; problem() checks only that stand against the
                // dock.
                sleep = at;
            } else if (k == NpcKindSC.QUARTERMASTER) {
                // The depot's stands, one per Quartermaster in turn.
                int[] q = AT_QUARTERMASTER[quartermasters++ % AT_QUARTERMASTER.length];
                at = new int[]{crossDa + q[0], q[1]};
            } else if (k == NpcKindSC.CAPTAIN) {
                at = framed(p, "square", EmbassyLayoutSC.AT_SQUARE[0], EmbassyLayoutSC.AT_SQUARE[1]);
            } else if (k == NpcKindSC.COMMANDANT) {
                at = framed(p, "plaza", EmbassyLayoutSC.AT_PLAZA[0], EmbassyLayoutSC.AT_PLAZA[1]);
            } else if (k == NpcKindSC.SENTRY) {
                // The sentry posts in turn; the second and third sentries sleep at the night stands.
                at = sentryAt[sentries % sentryAt.length];
                // Sentry 0 sleeps at its post, and sentries 1 and 2 sleep at the night stands
                // inside the heart. Past six sentries the posts repeat.
                if (sentries >= 1 && sentries <= NIGHT_AT.length) sleep = NIGHT_AT[sentries - 1];
                sentries++;
            } else if (k == NpcKindSC.SENIOR_WARDEN) {
                // Senior wardens stand on the tower points in turn.
                int[] t = p.pointOf("tower" + (seniors++ % 4));
                // frame() takes the world x and z; the point's y becomes the stand height.
                at = t == null ? new int[]{0, 0} : p.frame(t[0], t[2]);
                y = t == null ? stand : t[1];
            } else {
                int w = trades.indexOf(k);
                SettlementLayoutSC.Lot l = w < 0 ? null : wLots[w];
                if (l != null) {
                    int[][] posts = SettlementLayoutSC.workshopPosts(k, ws);
                    // Several workers of one trade cycle through that workshop's posts.
                    int[] q = posts[used[w]++ % posts.length];
                    at = p.frame(l.wx(q[0], q[1]), l.wz(q[0], q[1]));
                } else {
                    // Without a workshop lot, the worker stands on the plaza constant's a, at p
                    // 2..6 by the sleeper count so far.
                    at = new int[]{EmbassyLayoutSC.AT_PLAZA[0], 2 + home % 5};
                }
            }
            if (!k.guard && k != NpcKindSC.DISPATCHER) {
                int cell = home / homesEach;
                // Past the last cell the sleeper gets no bed here and sleeps at its stand below.
                // home still advances, so later sleepers keep their order.
                if (cell < hLots.length) {
                    int[] hh = SettlementLayoutSC.houseHomes()[home % homesEach];
                    sleep = p.frame(hLots[cell].wx(hh[0], hh[1]), hLots[cell].wz(hh[0], hh[1]));
                }
                home++;
            }
            // A shared or fallback bed keeps the stand's y, so a warden on a tower sleeps at tower
            // height. A separate bed is always at floor + 1.
            int sy = sleep == null ? y : stand;
            if (sleep == null) {
                sleep = at;
            }
            p.posts.add(new SettlementLayoutSC.Post(k, p.x(at[0], at[1]), y, p.z(at[0], at[1]),
                    p.x(sleep[0], sleep[1]), sy, p.z(sleep[0], sleep[1])));
        }
    }

    /** The sentry posts in the heart frame: the two gates, their mirrors across the a axis, and the two
     * side points inside the wall. */
    static int[][] sentryPosts(EmbassyLayoutSC.Plan p) {
        int in = innerFace(p.radius);
        // The fallbacks sit two in from the inner face, on opposite sides of the axis. The next
        // two posts mirror them across the a axis.
        int[] gate = framed(p, "gate", in - 2, 2), back = framed(p, "backGate", -(in - 2), -2);
        return new int[][]{gate, back, {gate[0], -gate[1]}, {back[0], -back[1]},
                {0, in - 2}, {0, -(in - 2)}};
    }

    /** A landmark's stand in the heart frame, from the plan's record - or the given fallback. */
    private static int[] framed(EmbassyLayoutSC.Plan p, String name, int fallbackA, int fallbackP) {
        int[] at = p.pointOf(name);
        return at == null ? new int[]{fallbackA, fallbackP} : p.frame(at[0], at[2]);
    }

    /** A {@link SettlementLayoutSC.Lot} from a heart-frame square - the frame order swaps where the gate
     * mirrors the axes, so the box itself is sorted again world-side instead of trusted. */
    static SettlementLayoutSC.Lot lot(EmbassyLayoutSC.Plan p, int kind, int[] q, int facing, int variant, int height) {
        // The plan's mapping can mirror or swap axes, so both corners are mapped and then sorted
        // again.
        int xa = p.x(q[0], q[1]), xb = p.x(q[2], q[3]), za = p.z(q[0], q[1]), zb = p.z(q[2], q[3]);
        return new SettlementLayoutSC.Lot(kind, Math.min(xa, xb), Math.min(za, zb), Math.max(xa, xb),
                Math.max(za, zb), facing, variant, height);
    }

    /** A heart-frame direction (da, dp) turned to the world cardinal for the gate's direction. */
    public static int frameDir(int gateDir, int da, int dp) {
        int g = gateDir & 3;
        // Rotation: a goes to the gate's (DIR_X, DIR_Z), and p to its quarter turn (-DIR_Z,
        // DIR_X).
        return SettlementLayoutSC.dirOf(da * SettlementLayoutSC.DIR_X[g] - dp * SettlementLayoutSC.DIR_Z[g],
                da * SettlementLayoutSC.DIR_Z[g] + dp * SettlementLayoutSC.DIR_X[g]);
    }

    /** The cardinal facing from a square toward the middle, along the dominant axis of its centre; on a
     * diagonal tie the a axis wins only on the back side. */
    static int facingToCentre(int gateDir, int[] q) {
        int ca = q[0] + q[2], cp = q[1] + q[3], da = 0, dp = 0;
        // Doubled centres keep the test in integers. On equal |a| and |p|, the p axis wins on the
        // front side.
        if (Math.abs(ca) > Math.abs(cp) || (Math.abs(ca) == Math.abs(cp) && ca < 0)) da = ca > 0 ? -1 : 1;
        else dp = cp > 0 ? -1 : 1;
        return frameDir(gateDir, da, dp);
    }

    // === The checks ===

    /**
     * Null when the planned posts and lots keep every rule, else what breaks.
     */
    public static String problem(EmbassyLayoutSC.Plan p, List<NpcKindSC> roster) {
        final int r = p.radius, in = innerFace(r), out = r - STREET_HALF;
        // Posts pair with roster entries by index, because lay() adds one post per entry, in
        // roster order.
        if (p.posts.size() != roster.size()) return p.posts.size() + " posts for " + roster.size() + " in the roster";
        // Each tower point sits one past its box's centre, away from the middle.
        for (int q = 0; q < 4; q++) {
            int[] t = p.pointOf("tower" + q), b = towerBox(r, q);
            int[] f = t == null ? null : p.frame(t[0], t[2]);
            // For a positive axis the box spans d - 3..d + 1, so its centre is d - 1. A stand at d
            // gives 2d - (2d - 2) = 2; doubling keeps the test in integers.
            if (f == null || 2 * f[0] - b[0] - b[2] != 2 * (f[0] > 0 ? 1 : -1)
                    || 2 * f[1] - b[1] - b[3] != 2 * (f[1] > 0 ? 1 : -1)) return "tower " + q + " isn't one in from P_TOWER" + q;
        }
        // 169 is 13 squared, so Dispatchers must stand within 13 of the dock.
        long dome2 = (long) (r - 2) * (r - 2), zone2 = 169L;
        for (int i = 0; i < roster.size(); i++) {
            SettlementLayoutSC.Post q = p.posts.get(i);
            NpcKindSC k = roster.get(i);
            if (q.kind != k) return "post " + i + " is a " + q.kind + ", the roster's a " + k;
            long dx = q.x - p.coreX, dz = q.z - p.coreZ, hx = q.homeX - p.coreX, hz = q.homeZ - p.coreZ;
            if (k == NpcKindSC.DISPATCHER) {
                long ox = q.x - p.dockX, oz = q.z - p.dockZ;
                if (ox * ox + oz * oz > zone2) return "a Dispatcher outside the dock zone";
            } else if (k.guard) {
                // Guards stand and sleep inside the wall, unless they stand exactly on a tower point.
                boolean tower = false;
                for (int t = 0; t < 4; t++) { int[] at = p.pointOf("tower" + t);
                    // This is an exact world match, y included. lay() gives senior wardens the
                    // point's own y and round-trips its x and z through frame(). Any drift there
                    // sends them to the wall check instead.
                    tower |= at != null && at[0] == q.x && at[1] == q.y && at[2] == q.z; }
                if (!tower && (dx * dx + dz * dz > (long) in * in || hx * hx + hz * hz > (long) in * in))
                    return "a " + k + "'s post outside the wall";
            } else {
                if (dx * dx + dz * dz > dome2 || hx * hx + hz * hz > dome2)
                    return "a " + k + "'s post or home outside the dome - 2";
            }
        }
        List<SettlementLayoutSC.Lot> lots = p.lots;
        int[][] rect = new int[lots.size()][];
        int vokzal = -1, rings = 0;
        for (int i = 0; i < lots.size(); i++) {
            SettlementLayoutSC.Lot l = lots.get(i);
            int[] fa = p.frame(l.x0, l.z0), fb = p.frame(l.x1, l.z1);
            rect[i] = new int[]{Math.min(fa[0], fb[0]), Math.min(fa[1], fb[1]), Math.max(fa[0], fb[0]), Math.max(fa[1], fb[1])};
            // A first pass finds the Vokzal, so the Ring check works whatever the lot order.
            if (l.kind == 10) vokzal = i;
        }
        for (int i = 0; i < lots.size(); i++) {
            SettlementLayoutSC.Lot l = lots.get(i);
            int[] q = rect[i];
            if (l.kind == 6) {
                // The wall's lot is the band's whole box, and its top stays under the shell.
                if (q[0] != -out || q[1] != -out || q[2] != out || q[3] != out
                        || (out + 0.5) * (out + 0.5) + (l.height - 1) * (double) (l.height - 1) > (r - 0.5) * (r - 0.5))
                    return "the wall's lot isn't its band's box under the shell";
            } else {
                String fit = fits(p, q, l.height);
                if (fit != null) return "lot " + i + " (kind " + l.kind + "): " + fit;
                if (l.kind == 11) {
                    rings++;
                    // Must match lay(), where the Ring sits at beacon + 6 with beacon = r + 18.
                    // Changing one side alone fails every plan with the Ring message.
                    int ringA = r + 18 + 6;
                    if (q[0] != ringA || q[2] != ringA || vokzal < 0
                            || !inside(rect[vokzal], q[0], q[1]) || !inside(rect[vokzal], q[2], q[3]))
                        return "the Ring's lot isn't on a = r + 24 on the Vokzal";
                }
                // Gates and towers aside, no lot reaches into the wall's band; only streets may cross the road's.
                if (l.kind != 8 && l.kind != 7) {
                    // For r = 40 streets are checked from 35 and all other lots from 30, each up
                    // to 37.
                    long road = in - GATE_OUT - ROAD_W, from = (l.kind == 9) ? in : road;
                    for (int a = q[0]; a <= q[2]; a++) for (int b = q[1]; b <= q[3]; b++) {
                        long d2 = (long) a * a + (long) b * b;
                        if (d2 > from * from && d2 <= (long) out * out)
                            return "lot " + i + " (kind " + l.kind + ") in the wall's or the road's band at " + a + " " + b;
                    }
                }
                for (int j = i + 1; j < lots.size(); j++) {
                    SettlementLayoutSC.Lot m = lots.get(j);
                    // Deliberate nesting: the Ring stands on Vokzal ground.
                    boolean nested = (l.kind == 10 && m.kind == 11) || (m.kind == 10 && l.kind == 11);
                    // The wall lot encloses everything and never counts as an overlap. Gap 0 lets
                    // lots touch here, unlike the placer's gap of 1.
                    if (m.kind != 6 && !nested && overlaps(q, rect[j], 0))
                        return "lots " + i + " (kind " + l.kind + ") and " + j + " (kind " + m.kind + ") overlap";
                }
            }
        }
        // Zero Ring lots and several Ring lots both fail.
        if (rings != 1) return rings + " Ring lots";
        return null;
    }

    private static String fits(EmbassyLayoutSC.Plan p, int[] q, int height) {
        int r = p.radius;
        int ca = Math.max(Math.abs(q[0]), Math.abs(q[2])), cp = Math.max(Math.abs(q[1]), Math.abs(q[3]));
        double fa = ca + 0.5, fp = cp + 0.5, far = Math.sqrt(fa * fa + fp * fp);
        // The area bound uses the integer far corner; the dome test below uses the block's outer
        // edge, +0.5.
        if (Math.sqrt((double) ca * ca + (double) cp * cp) > EmbassySiteSC.area(r)) return "outside the area";
        if (far <= r) {
            // Inside the dome: the far corner at height - 1 stays under the shell.
            double h = Math.max(0, height - 1), lim = r - 0.5;
            return (far * far + h * h <= lim * lim) ? null : "through the dome's shell";
        }
        // Outside the dome: every corner on level ground.
        int[][] corners = {{q[0], q[1]}, {q[0], q[3]}, {q[2], q[1]}, {q[2], q[3]}};
        for (int[] c : corners)
            if (EmbassyLayoutSC.levelPast(c[0], c[1], p.levelRadius) > 0) return "off the level ground";
        return null;
    }

    /** Square-to-square with a gap. */
    static boolean overlaps(int[] q, int[] t, int gap) {
        return q[0] <= t[2] + gap && t[0] <= q[2] + gap && q[1] <= t[3] + gap && t[1] <= q[3] + gap;
    }

    // === The placer: outward through a fixed point order, squares tested whole ===

    private static final class Placer {
        final int r;
        final long lim2;
        final List<int[]> taken = new ArrayList<>();

        Placer(int r) {
            this.r = r;
            long lim = EmbassyQuartersSC.innerFace(r) - GATE_IN;
            lim2 = lim * lim;
        }

        boolean fits(int[] q, int height) {
            long fa = Math.max(Math.abs(q[0]), Math.abs(q[2])), fp = Math.max(Math.abs(q[1]), Math.abs(q[3]));
            double ea = fa + 0.5, ep = fp + 0.5, h = Math.max(0, height - 1), lim = r - 0.5;
            // Two limits. The far integer corner must stay within r - 11, one inside the road
            // ring's inner radius r - 10, past which problem() rejects a lot. The far block edge
            // at height - 1 must stay under the shell at r - 0.5. For r = 40 that is 29 and 39.5.
            return fa * fa + fp * fp <= lim2 && ea * ea + ep * ep + h * h <= lim * lim;
        }

        boolean free(int[] q) {
            for (int[] t : taken) if (overlaps(q, t, 1)) return false;
            return true;
        }

        /** The nearest free square to (wa, wp) whose centre lies at least {@code from} from the middle on
         * either axis, kept one block clear of the squares already taken. */
        int[] place(int wa, int wp, int w, int d, int height, int from) {
            // Offsets reach only 96. A lot with no fitting spot that near returns null, and
            // callers drop it.
            for (int[] o : offsets()) {
                int ca = wa + o[0], cp = wp + o[1];
                // This is Chebyshev distance: a centre 25 out on one axis passes with from = 25
                // even when the other axis is 0.
                if (Math.max(Math.abs(ca), Math.abs(cp)) < from) continue;
                // Odd sides centre on (ca, cp). Even sides reach one further on the low side, so w
                // = 4 spans ca - 2..ca + 1.
                int[] q = {ca - w / 2, cp - d / 2, ca - w / 2 + w - 1, cp - d / 2 + d - 1};
                if (fits(q, height) && free(q)) {
                    taken.add(q);
                    return q;
                }
            }
            return null;
        }
    }

    private static int[][] offsets;
    private static final int OFFSETS_REACH = 96;

    /**
     * The table is built once and shared, and callers only read it. Its fixed order makes every
     * placement depend only on the inputs.
     */
    private static synchronized int[][] offsets() {
        if (offsets != null) return offsets;
        int n = OFFSETS_REACH;
        List<int[]> l = new ArrayList<>();
        for (int a = -n; a <= n; a++) for (int p = -n; p <= n; p++) {
            // Each entry holds a, p, the squared distance and the angle in milliradians.
            // StrictMath gives the same angle on every JVM, so ties break the same way everywhere.
            if (a * a + p * p <= n * n) l.add(new int[]{a, p, a * a + p * p, (int) Math.round(StrictMath.atan2(p, a) * 1000)});
        }
        // Nearest first; equal distances are ordered by angle, from -π up to π.
        Collections.sort(l, new Comparator<int[]>() {
            public int compare(int[] x, int[] y) {
                if (x[2] != y[2]) return x[2] < y[2] ? -1 : 1;
                if (x[3] != y[3]) return x[3] < y[3] ? -1 : (x[3] > y[3] ? 1 : 0);
                return 0;
            }
        });
        offsets = l.toArray(new int[l.size()][]);
        return offsets;
    }
}

package com.sc.embassy;

import com.sc.bridge.BridgeMathSC;
import com.sc.dim.SubstrateSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.NpcNamesSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The row rules of the dispatch screen: which runs a dispatcher sells and which
 * destinations it shows, answered from registry records and the seen-list.
 */
public final class FlightTargetsSC {
    /** Where the dispatcher stands. */
    public static final int PLACE_NONE = -1;
    public static final int PLACE_EMBASSY = 0;   // an overworld embassy dock
    public static final int PLACE_DOCK = 1;      // a dock in the substrate

    /** No destination. */
    public static final int NO_TARGET = -1;

    /** The most rows a destination list holds. */
    public static final int MAX_ROWS = 24;

    /** How close to the tuner a friend must stand to board. */
    public static final int SAFE_RADIUS = 8;

    private FlightTargetsSC() {}

    // --- Place ---------------------------------------------------------------------

    public static int place(SettlementRegistrySC.Settlement s) {
        if (s == null || !s.hasDock) return PLACE_NONE;
        // An embassy is a place only in dimension 0; an embassy in any other dimension sells
        // nothing.
        if (SettlementSC.isEmbassy(s)) return s.dim == 0 ? PLACE_EMBASSY : PLACE_NONE;
        return SettlementSC.inSubstrate(s) && s.sizeKind().substrate() ? PLACE_DOCK : PLACE_NONE;
    }

    /** Does this dispatcher sell this run? Keys are {@link EmbassyRulesSC#RIDE_KEYS}'. */
    public static boolean sells(SettlementRegistrySC.Settlement s, int ride) {
        int place = place(s);
        if (place == PLACE_EMBASSY) return EmbassyRulesSC.outbound(ride);
        if (place == PLACE_DOCK) {
            // && binds tighter than ||, so runs 4 and 5 sell at every substrate dock, and run 6
            // only at a city-sized one.
            return ride == 4 || ride == 5
                    || ride == 6 && s.size == SettlementSizeSC.CITY.ordinal();
        }
        return false;
    }

    /** The runs this dispatcher sells at all. */
    public static List<Integer> rides(SettlementRegistrySC.Settlement s) {
        List<Integer> out = new ArrayList<Integer>();
        // Rides are indices into RIDE_KEYS, so the list comes out in that key order.
        for (int r = 0; r < EmbassyRulesSC.RIDE_KEYS.length; r++) {
            if (sells(s, r)) out.add(Integer.valueOf(r));
        }
        return out;
    }

    // --- Landing targets -----------------------------------------------------------

    /** The first dock in the substrate, -2 for a not yet placed pure one, or NO_TARGET. */
    public static int firstTarget(SettlementRegistrySC reg) {
        if (reg == null || !SubstrateSC.active()) return NO_TARGET;
        int dim = SubstrateSC.dimId();
        SettlementRegistrySC.Settlement f = reg.first(dim);
        if (f != null && f.hasDock) return f.id;
        // With no region file at chunk origin and generation on, the pure first site isn't placed
        // yet. -2 tells point() and name() to compute it from the seed instead of the registry.
        if (!EmbassySiteSC.regionFileExists(dim, 0, 0) && SettlementSC.generates()) {
            return -2;       // un-placed: the pure dock is the first target
        }
        // Otherwise fall back to the dock nearest the origin.
        List<SettlementRegistrySC.Settlement> near = reg.nearestDocks(dim, 0, 0, 1, -1);
        return near.isEmpty() ? NO_TARGET : near.get(0).id;
    }

    private static SettlementLayoutSC.Plan purePlan;
    private static long pureSeed;

    /** The pure first site's plan, cached per seed. */
    public static SettlementLayoutSC.Plan firstPure(long seed) {
        // This is a one-entry cache: a new seed replaces it. A null plan, for a seed with no site
        // at the origin, is recomputed on every call.
        if (purePlan == null || pureSeed != seed) {
            SettlementLayoutSC.Site site = SettlementLayoutSC.site(seed, 0, 0);
            purePlan = site == null ? null : SettlementLayoutSC.plan(seed, site);
            pureSeed = seed;
        }
        return purePlan;
    }

    // --- Known destinations --------------------------------------------------------

    /** The docks the traveller or a friend knows, without duplicates, capped at {@link #MAX_ROWS}. */
    public static List<SettlementRegistrySC.Settlement> knownDocks(SettlementRegistrySC reg,
            SettlementRegistrySC.PlayerRec rec, SettlementRegistrySC.PlayerRec also) {
        List<SettlementRegistrySC.Settlement> out = new ArrayList<SettlementRegistrySC.Settlement>();
        // The traveller's own docks come first, then the friend's. A dock known to both appears
        // once, and extra docks past MAX_ROWS are dropped silently.
        for (SettlementRegistrySC.PlayerRec r : new SettlementRegistrySC.PlayerRec[]{rec, also}) {
            if (r == null) continue;
            for (Integer id : r.knownDocks) {
                SettlementRegistrySC.Settlement s = reg.byId(id);
                if (dockTarget(s) && !out.contains(s) && out.size() < MAX_ROWS) out.add(s);
            }
        }
        return out;
    }

    public static boolean dockTarget(SettlementRegistrySC.Settlement s) {
        // First settlements and embassies are excluded here because runs 0 and 1 and runs 4 to 6
        // reach them instead.
        return s != null && s.hasDock && !s.first
                && SettlementSC.inSubstrate(s) && !SettlementSC.isEmbassy(s);
    }

    /** The seen embassies other than the one the traveller came from. */
    public static List<SettlementRegistrySC.Settlement> otherEmbassies(SettlementRegistrySC reg,
            SettlementRegistrySC.PlayerRec rec) {
        List<SettlementRegistrySC.Settlement> out = new ArrayList<SettlementRegistrySC.Settlement>();
        int from = EmbassyTicketSC.from(rec);
        for (int id : EmbassyTicketSC.seen(rec)) {
            SettlementRegistrySC.Settlement s = reg.byId(id);
            // The embassy the traveller came from is left out. Seen ids with no embassy record, or
            // without a dock, are skipped.
            if (id != from && embassy(s) && out.size() < MAX_ROWS) out.add(s);
        }
        return out;
    }

    public static boolean embassy(SettlementRegistrySC.Settlement s) {
        return s != null && SettlementSC.isEmbassy(s) && s.hasDock;
    }

    // --- Pool sources --------------------------------------------------------------

    public static int homeTarget(SettlementRegistrySC reg, SettlementRegistrySC.PlayerRec rec) {
        int id = EmbassyTicketSC.from(rec);
        // A negative from-id yields NO_TARGET without a registry lookup.
        return id >= 0 && embassy(reg.byId(id)) ? id : NO_TARGET;
    }

    /** The embassy the return ticket leads back to, while it is still valid. */
    public static int backTarget(SettlementRegistrySC reg, SettlementRegistrySC.PlayerRec rec, long now) {
        int id = EmbassyTicketSC.backEmbassy(rec);
        return id >= 0 && EmbassyRulesSC.backValid(EmbassyTicketSC.backUntil(rec), now)
                && embassy(reg.byId(id)) ? id : NO_TARGET;
    }

    /** Whether a rescue run to the last substrate death is open. */
    public static boolean rescueOpen(SettlementRegistrySC.PlayerRec rec, long now) {
        return rec != null && rec.hasDeath && SubstrateSC.isDim(rec.deathDim)
                && EmbassyRulesSC.rescuable(true, rec.deathAt, now, EmbassyTicketSC.rescuedAt(rec));
    }

    // --- Arrival -------------------------------------------------------------------

    /** Where this run is supposed to put the traveller: {dim, x, y, z}, or null. */
    public static double[] point(SettlementRegistrySC reg, SettlementRegistrySC.PlayerRec rec,
                                 EmbassyTicketSC.Talon k, long seed, Random rand) {
        if (reg == null || k == null || !SubstrateSC.active()) return null;
        int sub = SubstrateSC.dimId();
        switch (k.ride) {
            case 0:
            case 1: {
                SettlementRegistrySC.Settlement f = reg.first(sub);
                // Runs 0 and 1 prefer the registry's first substrate settlement and fall back to
                // the talon's target only when there is none.
                if (f == null && k.target >= 0) f = reg.byId(k.target);
                if (f != null && f.hasDock && SettlementSC.inSubstrate(f)) return beacon(f);
                if (k.target == -2) {
                    SettlementLayoutSC.Plan p = firstPure(seed);
                    return p != null && p.dock
                            ? new double[]{sub, p.dockX + 0.5, p.dockY + 1, p.dockZ + 0.5} : null;
                }
                return null;
            }
            case 2: {
                SettlementRegistrySC.Settlement s = reg.byId(k.target);
                return dockTarget(s) ? beacon(s) : null;
            }
            case 3:
                if (rec == null || !SubstrateSC.isDim(rec.deathDim)) return null;
                // The death point is scattered sideways only; y stays at the death height. A fresh
                // Random is used when none is given.
                int[] off = BridgeMathSC.scatterOffset(rand == null ? new Random() : rand, 30);
                return new double[]{rec.deathDim, rec.deathX + off[0] + 0.5, rec.deathY,
                        rec.deathZ + off[1] + 0.5};
            case 4:
            case 5:
            case 6: {
                SettlementRegistrySC.Settlement s = reg.byId(k.target);
                return embassy(s) ? beacon(s) : null;
            }
            default:
                return null;
        }
    }

    private static double[] beacon(SettlementRegistrySC.Settlement s) {
        return new double[]{s.dim, s.dockX + 0.5, s.dockY + 1, s.dockZ + 0.5};
    }

    /** A card's name code and whether it is an embassy, computed for the pure
     *  unplaced target and read off the record for a placed one. */
    public static int[] name(SettlementRegistrySC reg, int ride, int target, long seed) {
        if (target == -2) {
            SettlementLayoutSC.Plan p = firstPure(seed);
            // The pure target is never an embassy, and without a plan its name code is 0.
            return new int[]{p == null ? 0 : NpcNamesSC.code(p.nameElement, p.nameNumber), 0};
        }
        SettlementRegistrySC.Settlement s = target < 0 || reg == null ? null : reg.byId(target);
        if (s == null) return new int[]{0, 0};
        return new int[]{NpcNamesSC.code(s.nameElement, s.nameNumber),
                SettlementSC.isEmbassy(s) ? 1 : 0};
    }

    public static void clearAll() {
        purePlan = null;
        // With purePlan null, the next firstPure call recomputes whatever pureSeed holds.
        pureSeed = 0;
    }
}

package com.sc.settle.npc.ai;

import com.sc.dim.SubstrateConfigSC;
import com.sc.settle.ISettlementGuardSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.RosterSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.ViolationRulesSC;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;

/**
 * Ties a settlement NPC to its settlement: resolves the settlement on a
 * timer, keeps the home area set, and reports exile and death to the
 * registry. Also holds the shared helpers for the day phases and for
 * marker positions.
 */
public final class NpcLinkSC {

    /**
     * 10s at 20 ticks per second.
     */
    public static final int RESOLVE_TICKS = 200;   // 10s
    /**
     * Day ticks 0 to 11499 are work, 11500 to 13499 plaza, and 13500 to 23999 home.
     */
    public static final int WORK_UNTIL = 11500;
    public static final int PLAZA_UNTIL = 13500;
    public static final int PHASE_WORK = 0;
    public static final int PHASE_PLAZA = 1;
    public static final int PHASE_HOME = 2;
    public static final int TUNER_HOME_INSET = 2;
    /** home radius around a post that lies outside the settlement */
    public static final int OUTPOST_HOME = 8;

    private final EntityCreature mob;
    private final ISettlementMemberSC member;
    private SettlementRegistrySC.Settlement cached;
    /**
     * -1 means unresolved, so the next get() resolves.
     */
    private long resolvedAt = -1;

    public NpcLinkSC(EntityCreature mob) {
        this.mob = mob;
        this.member = (ISettlementMemberSC) mob;
    }

    /**
     * The settlement, resolved lazily and again every RESOLVE_TICKS, on
     * the server only. On a new resolve, or when the mob has no home
     * area, the home is set again.
     */
    public SettlementRegistrySC.Settlement get() {
        // Unrecruited members, mobs with no world, and client worlds never resolve.
        if (member.settlementId() < 0 || mob.field_70170_p == null
                || mob.field_70170_p.field_72995_K) {
            return null;
        }
        long now = mob.field_70170_p.func_82737_E();
        // A clock set back below resolvedAt resolves at once. Without that test, the stale result
        // would hold until the clock passed resolvedAt again.
        if (resolvedAt < 0 || now - resolvedAt >= RESOLVE_TICKS || now < resolvedAt) {
            resolvedAt = now;
            SettlementRegistrySC r = SettlementRegistrySC.get(mob.field_70170_p);
            SettlementRegistrySC.Settlement s = r == null ? null : r.byId(member.settlementId());
            // A settlement in another dimension, or one whose roster does
            // not count this member, is not linked.
            if (s != null && (s.dim != mob.field_70170_p.field_73011_w.field_76574_g
                    || !RosterSC.ofCore(member, s))) {
                s = null;
            }
            // Home is set again only on a change of settlement or when the home area was cleared,
            // not on every resolve.
            if (s != null && (s != cached || !mob.func_110175_bO())) {
                setHome(mob, s);
            }
            // A failed resolve is cached too: null holds for up to RESOLVE_TICKS.
            cached = s;
        }
        return cached;
    }

    /**
     * Removes a member that belongs to a settlement but stands in a world
     * where it should not be. Returns true when the mob was removed.
     * Unrecruited members (id below 0) and client worlds are left alone.
     */
    public static boolean exiled(EntityCreature mob) {
        int id = ((ISettlementMemberSC) mob).settlementId();
        if (mob.field_70170_p != null && !mob.field_70170_p.field_72995_K
                && id >= 0) {
            // A governed world keeps the member unless its settlement is registered in another
            // dimension. That case falls through to removal.
            if (SettlementSC.governs(mob.field_70170_p)) {
                // In a governed world the member stays unless its
                // settlement exists in another dimension.
                SettlementRegistrySC r = SettlementRegistrySC.get(mob.field_70170_p);
                SettlementRegistrySC.Settlement s = r == null ? null
                        : r.byId(id);
                // No registry or no settlement also counts as staying.
                if (s == null || s.dim == mob.field_70170_p.field_73011_w.field_76574_g) {
                    return false;
                }
            } else if (mob.field_70170_p.field_73011_w.field_76574_g == 0
                    && !SubstrateConfigSC.embassies) {
                // Dimension 0 with embassies turned off: a slot still in
                // state 1 and held by this mob is released for good.
                SettlementRegistrySC r = SettlementRegistrySC.get(mob.field_70170_p);
                SettlementRegistrySC.Slot sl = r == null ? null
                        : r.slot(id, ((ISettlementMemberSC) mob).slot());
                if (sl != null && sl.state == 1
                        && sl.uuidMost == mob.func_110124_au().getMostSignificantBits()
                        && sl.uuidLeast == mob.func_110124_au().getLeastSignificantBits()) {
                    // Released only when the slot is still in state 1 and held by this exact UUID,
                    // so a slot someone else holds is left alone.
                    r.slotNever(id, ((ISettlementMemberSC) mob).slot());
                }
            }
            // Reached in every world that is not governed, and in a governed one whose settlement
            // lies in another dimension.
            mob.func_70106_y();
            return true;
        }
        return false;
    }

    /** Drops the cached settlement: the next get() resolves again. */
    public void forget() {
        resolvedAt = -1;
        cached = null;
    }

    public SettlementRegistrySC.Slot slot() {
        SettlementRegistrySC.Settlement s = get();
        int i = member.slot();
        // A negative or out-of-range slot index gives null instead of throwing.
        return s != null && i >= 0 && i < s.slots.size() ? s.slots.get(i) : null;
    }

    /**
     * The home area: non-guards stay around the core within the
     * settlement radius, or around their post when the post lies outside
     * it; guards stay around the core within the leash.
     */
    public static void setHome(EntityCreature mob, SettlementRegistrySC.Settlement s) {
        if (!(mob instanceof ISettlementGuardSC)) {
            int[] post = postOf(mob, s);
            // At least 4: radius 5 gives 4, not 3.
            int r = Math.max(4, s.radius - TUNER_HOME_INSET);
            // Measured from block centres. A post beyond r gives a home of OUTPOST_HOME around the
            // post.
            if (post != null && s.distSq(post[0] + 0.5, post[2] + 0.5) > (double) r * r) {
                mob.func_110171_b(post[0], post[1], post[2], OUTPOST_HOME);
                return;
            }
            mob.func_110171_b(s.x, s.floorY + 1, s.z, r);
            return;
        }
        mob.func_110171_b(s.x, s.floorY + 1, s.z, leash(s));
    }

    private static int[] postOf(EntityCreature mob, SettlementRegistrySC.Settlement s) {
        int i = ((ISettlementMemberSC) mob).slot();
        if (i >= 0 && i < s.slots.size()) {
            SettlementRegistrySC.Slot sl = s.slots.get(i);
            return post(sl);
        }
        return null;
    }

    /** The guards' home radius. */
    public static int leash(SettlementRegistrySC.Settlement s) {
        return ViolationRulesSC.leash(s.radius);
    }

    /**
     * Their death: the slot is freed through the registry, but only when
     * it is not in state 2 and is held by no one or by this mob, so a
     * late notification never frees a post someone else already holds.
     */
    public static void died(EntityCreature mob) {
        ISettlementMemberSC m = (ISettlementMemberSC) mob;
        if (mob.field_70170_p == null || mob.field_70170_p.field_72995_K
                || m.settlementId() < 0) {
            return;
        }
        SettlementRegistrySC r = SettlementRegistrySC.get(mob.field_70170_p);
        SettlementRegistrySC.Slot sl = r == null ? null
                : r.slot(m.settlementId(), m.slot());
        if (sl == null || sl.state == 2) {
            return;
        }
        UUID u = sl.uuid();
        if (u == null || u.equals(mob.func_110124_au())) {
            // Stamped with the world's clock.
            r.slotDied(m.settlementId(), m.slot(),
                    mob.field_70170_p.func_82737_E());
        }
    }

    /** The world clock over the day: which phase is on now. */
    public static int phase(long time) {
        // Negative clock values wrap into 0 to 23999: -100 gives 23900, the home phase.
        int d = (int) (time % 24000L);
        if (d < 0) d += 24000;
        return d < WORK_UNTIL ? PHASE_WORK
                : d < PLAZA_UNTIL ? PHASE_PLAZA : PHASE_HOME;
    }

    /** True during the home phase. */
    public static boolean night(long time) {
        return phase(time) == PHASE_HOME;
    }

    /** A marker that is a position: three ints with a Y above 0. */
    public static boolean set(int[] p) {
        // A Y of 0 or below reads as unset.
        return p != null && p.length == 3 && p[1] > 0;
    }

    // The slot's markers as positions, null when unset.
    public static int[] post(SettlementRegistrySC.Slot sl) {
        // A new array each call, so callers may change it.
        return set(sl == null ? null
                : new int[] {sl.postX, sl.postY, sl.postZ})
                ? new int[] {sl.postX, sl.postY, sl.postZ} : null;
    }

    public static int[] home(SettlementRegistrySC.Slot sl) {
        return set(sl == null ? null
                : new int[] {sl.homeX, sl.homeY, sl.homeZ})
                ? new int[] {sl.homeX, sl.homeY, sl.homeZ} : null;
    }

    /** A named duty marker, null when unset. */
    public static int[] point(SettlementRegistrySC.Settlement s, String name) {
        int[] p = s == null ? null : s.point(name);
        return set(p) ? p : null;
    }

    /** The core, as a stand point: one block above its floor. */
    public static int[] core(SettlementRegistrySC.Settlement s) {
        return new int[] {s.x, s.floorY + 1, s.z};
    }

    public static double distSq(Entity e, int[] p) {
        // Horizontal only. near() checks Y on its own.
        double dx = p[0] + 0.5 - e.field_70165_t;
        double dz = p[2] + 0.5 - e.field_70161_v;
        return dx * dx + dz * dz;
    }

    public static boolean near(Entity e, int[] p, double reach) {
        // The marker's Y is compared against the feet, with less than 2.5 blocks allowed.
        return p != null && distSq(e, p) <= reach * reach
                && Math.abs(p[1] - e.field_70163_u) < 2.5;
    }
}

package com.sc.emp;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/**
 * The EMP gun's decisions, kept free of world access where possible so they can be tested, plus
 * the ray traces used for aiming and line of sight.
 */
public final class EmpShotSC {

    private EmpShotSC() {}

    // ----------------------------------------------------------------- the fire button

    /** No refusal — fire. */
    public static final int START_OK         = 0;
    /** EMP is disabled in the config. */
    public static final int START_DISABLED   = 1;
    /** The mode is off. */
    public static final int START_MODE_OFF   = 2;
    /** Overheated. */
    public static final int START_OVERHEAT   = 3;
    /** Not enough charge for the shot. */
    public static final int START_NO_CHARGE  = 4;
    /** Still on cooldown. */
    public static final int START_COOLDOWN   = 5;

    /** Why the gun will not fire, checked in this order, or {@link #START_OK}. */
    public static int startRefusal(boolean configOn, boolean modeOn, boolean overheated,
                                   int charge, int cost, int cooldownTicks) {
        // The checks stop at the first refusal, so an overheated gun with too little charge
        // reports overheat.
        if (!configOn)                       return START_DISABLED;
        if (!modeOn)                         return START_MODE_OFF;
        if (overheated)                      return START_OVERHEAT;
        if (charge < cost)                   return START_NO_CHARGE;
        if (cooldownTicks > 0)               return START_COOLDOWN;
        return START_OK;
    }

    /** The message key a refusal turns into, or null when there is nothing to say. */
    public static String startKey(int refusal) {
        switch (refusal) {
            case START_DISABLED:  return "sc.emp.refuse.4";
            case START_MODE_OFF:  return "sc.emp.modeoff";
            case START_OVERHEAT:  return "sc.emp.overheat";
            case START_NO_CHARGE: return "sc.emp.nocharge";
            case START_COOLDOWN:  return "sc.emp.cooldown";
            // START_OK and unknown codes give no message.
            default:              return null;
        }
    }

    // ----------------------------------------------------------- where a charge goes

    /**
     * The first receiver, in the given order, that is enabled and has room. {@code -1} when none
     * qualifies.
     */
    public static int pickReceiver(int[] handsInOrder, boolean[] hasGun, long[] spare) {
        // The first hand in the given order wins; indexes outside either array are skipped instead
        // of throwing.
        for (int h : handsInOrder) {
            if (h < 0 || h >= hasGun.length || h >= spare.length) continue;
            if (hasGun[h] && spare[h] > 0L) return h;
        }
        return -1;
    }

    // ----------------------------------------------------------------- the stream

    /**
     * One step of a stream: how much is taken from the source, how much is delivered, and what
     * overflows.
     *
     * <p>{@code room} is what the receiver can take. Without venting, the draw is limited so that
     * what arrives after loss fits in that room. With venting the draw is not limited, and what
     * does not fit overflows.
     *
     * @return {taken, delivered, overflow}
     */
    public static int[] streamStep(int rate, long available, long room, int leakPct, boolean ventExcess) {
        // Negative rate or available gives 0, so taken is always between 0 and rate and fits in an
        // int.
        long taken     = Math.max(0L, Math.min(rate, available));
        int  leak      = Math.max(0, Math.min(100, leakPct));
        long hopperCap = Math.max(0L, room);

        if (ventExcess) {
            int passed = EmpMathSC.delivered((int) taken, leak);
            // With venting, whatever arrives beyond the room becomes overflow.
            int held   = (int) Math.min(hopperCap, passed);
            return new int[] { (int) taken, held, passed - held };
        }

        // Draw no more than, after loss, fits in the room (rounded up). At 100% loss nothing
        // arrives anyway, so the draw is left as is.
        if (hopperCap <= 0L) return new int[] { 0, 0, 0 };
        if (leak < 100) {
            // This is the room divided by the share that survives, rounded up. For room 10 and 25%
            // loss, (1000 + 74) / 75 = 14.
            long maxByRoom = (hopperCap * 100L + (100 - leak) - 1L) / (100 - leak);
            taken = Math.min(taken, maxByRoom);
        }
        int passed = EmpMathSC.delivered((int) taken, leak);
        int held   = (int) Math.min(hopperCap, passed);
        // Rounding up can let slightly more arrive than fits, so held is still capped and the rest
        // is reported as overflow.
        return new int[] { (int) taken, held, passed - held };
    }

    // ---------------------------------------------------------------- the limit gate

    /**
     * Has the charge reached its limit? {@code limitPct} is 1..100 of the capacity; any other
     * value never limits. Integer maths: {@code charge*100 >= limitPct*cap}.
     */
    public static boolean limitReached(int limitPct, long charge, long cap) {
        // The value 101 also lands here and never limits; stopsWhenFull handles it separately.
        if (limitPct <= 0 || limitPct > 100) return false;   // no limit set
        if (cap <= 0L) return false;                         // no capacity, nothing to compare to
        // Cross-multiplying avoids rounding a percentage. For limit 80 and cap 1000, charge 800
        // gives 80000 >= 80000, which is reached.
        return charge * 100L >= limitPct * cap;
    }

    /** The limit setting that means "stop when full" — see {@link #limitReached}. */
    public static boolean stopsWhenFull(int limitPct) {
        // 101 lies outside 1..100 on purpose, so limitReached ignores it and callers must test it
        // separately.
        return limitPct == 101;
    }

    // ----------------------------------------------------------------- the hold

    /** Percent of capacity, clamped to 0..100; 0 when there is no capacity. */
    public static int pctOf(long charge, long cap) {
        if (cap <= 0L) return 0;
        // The percentage rounds down, so 999 of 1000 is 99; a charge above cap clamps to 100.
        return (int) Math.max(0L, Math.min(100L, charge * 100L / cap));
    }

    /**
     * Held state with a grace period: the button counts as held for {@code graceTicks} after the
     * last activity, so one late click is not read as letting go.
     */
    public static boolean heldOn(long lastActivityTick, long now, int graceTicks) {
        // A tick of 0 means no activity yet. A clock behind the last activity is not held. The
        // grace is inclusive: activity at 100 with grace 5 holds through tick 105.
        return lastActivityTick > 0L && now >= lastActivityTick
            && (now - lastActivityTick) <= graceTicks;
    }

    // ----------------------------------------------------------------- the ray maths

    /** Fraction of the way up a box at which a hit point sits, clamped to 0..1. */
    public static double heightShare(double hitY, double feetY, double top) {
        // A box with no height gives the middle, 0.5.
        return top <= feetY ? 0.5
            : Math.max(0.0, Math.min(1.0, (hitY - feetY) / (top - feetY)));
    }

    /** Ticks as whole seconds, rounded up; negative counts as zero. */
    public static int seconds(int ticks) {
        // 20 ticks give 1 second and 21 ticks give 2.
        return (Math.max(0, ticks) + 19) / 20;
    }

    /** What the aim ray hit: the entity, if any, and the point where the ray stopped. */
    public static final class Hit {
        public final Entity entity;
        public final Vec3 at;
        public Hit(Entity entity, Vec3 at) { this.entity = entity; this.at = at; }
    }

    /** Where a player's eyes are, in world coordinates. */
    public static Vec3 eyes(EntityPlayer p) {
        // The bracket is zero when func_70047_e() matches getDefaultEyeHeight(), leaving the fixed
        // 1.62 offset.
        double y = p.field_70163_u + 1.62 - p.field_70129_M + (p.func_70047_e() - p.getDefaultEyeHeight());
        return Vec3.func_72443_a(p.field_70165_t, y, p.field_70161_v);
    }

    /**
     * The nearest living entity along the look ray, before any block. Entity boxes are grown by
     * {@link #AIM_MARGIN} so near misses count. A block always stops the ray.
     */
    public static Hit aim(World w, EntityPlayer p, double range) {
        Vec3 eyes = eyes(p);
        Vec3 look = p.func_70040_Z();
        Vec3 end  = eyes.func_72441_c(look.field_72450_a * range, look.field_72448_b * range, look.field_72449_c * range);
        // eyes and end are used again below, so the trace gets copies.
        MovingObjectPosition block = w.func_147447_a(copy(eyes), copy(end), false, true, false);
        Vec3 stop = (block != null && block.field_72307_f != null) ? block.field_72307_f : end;
        // Starting from the block distance drops every entity behind the block; an entity exactly
        // at the block point still counts.
        double best = eyes.func_72438_d(stop);

        Entity found = null;
        Vec3 foundAt = stop;
        // Candidates come from the shooter's box grown by the full range in every direction; the
        // shooter himself is excluded.
        List<?> near = w.func_72839_b(p,
            p.field_70121_D.func_72314_b(range, range, range));
        for (Object o : near) {
            // Entities with field_70128_L set are skipped.
            if (!(o instanceof EntityLivingBase) || ((Entity) o).field_70128_L) continue;
            Entity e = (Entity) o;
            AxisAlignedBB box = e.field_70121_D.func_72314_b(AIM_MARGIN, AIM_MARGIN, AIM_MARGIN);
            Vec3 at;
            // With the eyes already inside a grown box, the hit is at distance 0 and nothing can
            // be nearer.
            if (box.func_72318_a(eyes)) {
                at = eyes;
            } else {
                // The box is tested against the full-range end; hits beyond the block are then
                // rejected by the distance check.
                MovingObjectPosition hit = box.func_72327_a(eyes, end);
                if (hit == null) continue;
                at = hit.field_72307_f;
            }
            double d = eyes.func_72438_d(at);
            // On equal distance the later entity in the list wins.
            if (d <= best) { best = d; found = e; foundAt = at; }
        }
        return new Hit(found, foundAt);
    }

    /** How far an entity's box is grown before the aim ray is tested against it. */
    public static final double AIM_MARGIN = 0.3;

    public static Vec3 centre(Entity e) {
        AxisAlignedBB b = e.field_70121_D;
        return Vec3.func_72443_a((b.field_72340_a + b.field_72336_d) / 2.0, (b.field_72338_b + b.field_72337_e) / 2.0,
            (b.field_72339_c + b.field_72334_f) / 2.0);
    }

    /**
     * Is {@code to} in line of sight of {@code from} — within {@code range} (plus its width), and
     * not behind a solid block?
     */
    public static boolean inSight(World w, EntityPlayer from, Entity to, double range) {
        Vec3 eyes = eyes(from);
        Vec3 mid  = centre(to);
        // Adding the target's width lets a wide target at the edge of range still count.
        if (eyes.func_72438_d(mid) > range + to.field_70130_N) return false;
        MovingObjectPosition hit = w.func_147447_a(copy(eyes), copy(mid), false, true, false);
        if (hit == null) return true;
        // the centre may sit behind low cover; try again just below the top of the box
        Vec3 head = Vec3.func_72443_a(mid.field_72450_a, to.field_70121_D.field_72337_e - 0.2, mid.field_72449_c);
        // head is not used after this trace, so it is passed without a copy.
        return w.func_147447_a(copy(eyes), head, false, true, false) == null;
    }

    /** Line of sight from any living entity; players use their own eye position. */
    public static boolean inSight(World w, EntityLivingBase from, Entity to, double range) {
        // Players go through the other overload so their eye offsets apply.
        if (from instanceof EntityPlayer) return inSight(w, (EntityPlayer) from, to, range);
        Vec3 eyes = mobEyes(from);
        Vec3 mid  = centre(to);
        if (eyes.func_72438_d(mid) > range + to.field_70130_N) return false;
        MovingObjectPosition hit = w.func_147447_a(copy(eyes), copy(mid), false, true, false);
        if (hit == null) return true;
        Vec3 head = Vec3.func_72443_a(mid.field_72450_a, to.field_70121_D.field_72337_e - 0.2, mid.field_72449_c);
        return w.func_147447_a(copy(eyes), head, false, true, false) == null;
    }

    /** Eye position of a living entity. */
    public static Vec3 mobEyes(EntityLivingBase e) {
        // This is only position plus eye height, without the player corrections.
        return Vec3.func_72443_a(e.field_70165_t, e.field_70163_u + e.func_70047_e(), e.field_70161_v);
    }

    /** {@code rayTraceBlocks} mutates what it is given; never hand it a vector still in use. */
    private static Vec3 copy(Vec3 v) {
        return Vec3.func_72443_a(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }
}

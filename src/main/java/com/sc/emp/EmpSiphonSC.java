package com.sc.emp;

import com.sc.item.ArmorLogicSC;
import com.sc.item.ItemArmorSC;
import com.sc.item.ItemBatterySC;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/**
 * The energy-siphon mode of the EMP gun: a held beam that pulls charge out of a target and into the
 * wielder's receivers, re-checked once a second while it runs.
 */
public final class EmpSiphonSC {

    /** How often the beam moves energy, in ticks. */
    static final int STEP = 5;

    /** While venting, how often the vent effect is repeated, in ticks. */
    private static final int VENT_FX_EVERY = 10;

    /** The order the worn pieces are drained in, chest first. */
    private static final int[] CHEST_FIRST = { 1, 0, 2, 3 };

    /**
     * Holds only static helpers and is never instantiated.
     */
    private EmpSiphonSC() {
    }

    /** The thing a siphon beam would bite, or {@code null}. */
    static EntityLivingBase targetOf(World w, EntityPlayer shooter, ItemStack gun) {
        Entity e = EmpShotSC.aim(w, shooter, EmpGunLogicSC.range(gun, EmpMode.SIPHON)).entity;
        if (EmpMobSC.siphonable(e)) {
            return (EntityLivingBase) e;
        }
        // A player is a target only while wearing this mod's armour, since their charge is read
        // from that armour.
        return e instanceof EntityPlayer && EmpSC.wearsModArmour((EntityPlayer) e)
                ? (EntityPlayer) e : null;
    }

    /**
     * With no siphonable target in sight, the beam may land on a reactive thing instead; that one
     * gets a single strike, unless a screen absorbs it.
     *
     * Returns whether anything was found and answered, so the caller knows whether to report no target.
     */
    private static boolean reactiveStart(EntityPlayerMP p, ItemStack gun) {
        EmpShotSC.Hit h = EmpShotSC.aim(p.field_70170_p, p, EmpGunLogicSC.range(gun, EmpMode.SIPHON));
        Entity e = h.entity;
        // A reactive strike applies only to a non-player living thing, and only while the siphon
        // mode is on.
        if (!EmpMobSC.siphonOn() || !(e instanceof IEmpReactiveSC) || !(e instanceof EntityLivingBase)
                || e instanceof EntityPlayer) {
            return false;
        }
        // A refusal here returns false, so the caller reports "no target" rather than the refusal.
        if (EmpGunLogicSC.refusal(p, e, true) != 0
                || EmpMobSC.refusal(e, EmpMode.SIPHON) != 0) {
            return false;
        }
        // An absorbing screen still counts as answered, and no charge is taken from the gun.
        double[] border = EmpRulesSC.screenAbsorbs(p, e, EmpMathSC.screenCost(EmpMode.SIPHON));
        if (border != null) {
            EmpGunLogicSC.fx(p, 4, e.func_145782_y(), border[0], border[1], border[2]);
            EmpGunLogicSC.say(p, "sc.emp.absorbed");
            return true;
        }
        // If the target declines the strike, it counts as nothing found.
        if (!((IEmpReactiveSC) e).empStruck(p, EmpMode.SIPHON, h.at.field_72450_a,
                h.at.field_72448_b, h.at.field_72449_c)) {
            return false;
        }
        // The 5000 EU cost is taken only after the target has accepted the strike.
        ItemEmpGunSC.discharge(gun, 5000);
        EmpGunLogicSC.fx(p, 5, e.func_145782_y(), h.at.field_72450_a, h.at.field_72448_b, h.at.field_72449_c);
        EmpGunLogicSC.say(p, "sc.emp.hit.reactive", EmpMobSC.name(e));
        return true;
    }

    /**
     * Try to start siphoning. Returns whether a beam was opened; a reactive target gets its strike
     * through {@link #reactiveStart} but opens no beam.
     */
    static boolean start(EntityPlayerMP p, ItemStack gun, long now) {
        EntityLivingBase target = targetOf(p.field_70170_p, p, gun);
        if (target == null) {
            if (!reactiveStart(p, gun)) {
                EmpGunLogicSC.say(p, "sc.emp.siphon.notarget");
            }
            return false;
        }
        // Start passes true here, while the once-a-second re-check passes false.
        int r = EmpGunLogicSC.refusal(p, target, true);
        if (r == 0 && !(target instanceof EntityPlayer)) {
            // Mobs carry their own refusal for the siphon mode.
            r = EmpMobSC.refusal(target, EmpMode.SIPHON);
        }
        if (r != 0) {
            EmpGunLogicSC.say(p, "sc.emp.refuse." + r);
            return false;
        }
        // A target that vents everything needs no receiver, because nothing it gives is kept.
        boolean vents = EmpMobSC.ventsAll(target);
        // With no beam yet, no pending charge is counted in the gun's room.
        if (!vents && pickReceiver(p, gun, null) < 0) {
            EmpGunLogicSC.say(p, "sc.emp.noreceiver");
            return false;
        }
        // Nothing in the target to pull.
        if (targetCharge(target) <= 0) {
            EmpGunLogicSC.say(p, "sc.emp.siphon.stop.empty");
            return false;
        }
        EmpGunLogicSC.Use u = new EmpGunLogicSC.Use(gun, EmpMode.SIPHON, now);
        u.targetId = target.func_145782_y();
        // The 5000 EU opening cost is banked, not written, and lands on the stack at flush.
        // Because room() subtracts pending charge, the gun reports 5000 EU more room while this
        // cost is outstanding.
        u.pendingCharge = -5000;
        // A gun that is already overheated starts its beam throttled.
        u.throttled = ItemEmpGunSC.overheated(gun);
        if (u.throttled) {
            EmpGunLogicSC.say(p, "sc.emp.siphon.throttled", 25, 70);
        }
        if (vents) {
            EmpGunLogicSC.say(p, "sc.emp.siphon.vented.guard");
        }
        // The beam is registered only after every check has passed.
        EmpGunLogicSC.USES.put(p, u);
        return true;
    }

    /**
     * One tick of a live siphon beam: re-check once a second, then move energy every {@link #STEP}
     * ticks. The beam stops when its target dies, goes out of sight, or leaves range.
     */
    static void tick(EntityPlayerMP p, EmpGunLogicSC.Use u, long now) {
        ItemStack gun = u.gun;
        // The target is looked up by id every tick, so it resolves to null once it is unloaded or
        // gone.
        Entity e = p.field_70170_p.func_73045_a(u.targetId);
        EntityLivingBase target = e instanceof EntityPlayer || EmpMobSC.mob(e) ? (EntityLivingBase) e : null;
        if (target == null || target.field_70128_L || target.func_110143_aJ() <= 0
                || !EmpShotSC.inSight(p.field_70170_p, p, target, EmpGunLogicSC.range(gun, EmpMode.SIPHON))) {
            // A dead or missing target is reported as out of range. Otherwise, being farther than
            // range plus the target's width from the eyes means range, and anything nearer means
            // cover. For example, range 16 and width 0.6 make the edge 16.6.
            boolean far = target == null || target.field_70128_L || target.func_110143_aJ() <= 0
                    || EmpShotSC.eyes(p).func_72438_d(EmpShotSC.centre(target))
                    > EmpGunLogicSC.range(gun, EmpMode.SIPHON) + target.field_70130_N;
            stop(p, u, far ? "sc.emp.siphon.stop.range" : "sc.emp.siphon.stop.cover");
            return;
        }
        // The kill switch is checked every tick, not only once a second.
        if (!ConfigSC.empEnabled) {
            stop(p, u, "sc.emp.siphon.stop.refused");
            return;
        }
        // Once a second, run the checks again; a failed check has already stopped the beam.
        if (u.secondAt < 0 || now - u.secondAt >= 20) {
            // second() stamps secondAt from the world clock itself, not from now.
            if (!second(p, u, target, u.secondAt >= 0)) {
                return;
            }
        }
        // The first tick also moves energy at once. It runs after the checks, so a beam stopped by
        // them moves nothing.
        if (u.stepAt < 0 || now - u.stepAt >= STEP) {
            u.stepAt = now;
            transfer(p, u, target, now);
        }
    }

    /**
     * The once-a-second checks of a siphon beam: refusal, screens, and the target's own reaction.
     * Adds a second of heat unless this is the beam's first second.
     *
     * @return {@code true} while the beam holds.
     */
    private static boolean second(EntityPlayerMP p, EmpGunLogicSC.Use u, EntityLivingBase target, boolean heats) {
        u.secondAt = EmpSC.now(p);
        if (EmpGunLogicSC.refusal(p, target, false) != 0 || (!(target instanceof EntityPlayer)
                && !EmpMobSC.siphonOn())) {
            stop(p, u, "sc.emp.siphon.stop.refused");
            return false;
        }
        double[] border = EmpRulesSC.screenAbsorbs(p, target, EmpMathSC.screenCost(EmpMode.SIPHON));
        if (border != null) {
            EmpGunLogicSC.fx(p, 4, target.func_145782_y(), border[0], border[1], border[2]);
            stop(p, u, "sc.emp.siphon.stop.screen");
            return false;
        }
        if (!(target instanceof EntityPlayer) && EmpMobSC.siphonScreenTakes(target)) {
            Vec3 c = EmpShotSC.centre(target);
            EmpGunLogicSC.fx(p, 4, target.func_145782_y(), c.field_72450_a, c.field_72448_b, c.field_72449_c);
            stop(p, u, "sc.emp.siphon.stop.mobscreen");
            return false;
        }
        // The guard reversal is decided again each second, so it can switch on or off while the
        // beam runs.
        if (target instanceof EntityPlayer) {
            u.reversed = EmpArmorSC.guardReversesSiphon((EntityPlayer) target, p);
            EmpSC.streamSecond((EntityPlayer) target, p);
        } else {
            u.reversed = false;
            ((IEmpTargetSC) target).empStreamSecond(p);
        }
        // Heat is skipped on the beam's first second, which is what the false flag from tick()
        // asks for.
        if (heats) {
            heatSecond(p, u);
        }
        Vec3 c = EmpShotSC.centre(target);
        EmpGunLogicSC.fx(p, 2, target.func_145782_y(), c.field_72450_a, c.field_72448_b, c.field_72449_c);
        // Quieter and lower while throttled.
        SoundsSC.play(p.field_70170_p, p.field_70165_t, p.field_70163_u, p.field_70161_v,
                "emp.siphon", u.throttled ? 0.35f : 0.6f, u.throttled ? 0.8f : 1.0f);
        return true;
    }

    /**
     * Add a second's worth of heat to a live beam and act on any change of state. The heat is banked
     * in {@code pendingHeat} and written back by {@link #flush}.
     */
    private static void heatSecond(EntityPlayerMP p, EmpGunLogicSC.Use u) {
        boolean cooling = ItemEmpGunSC.hasModule(u.gun, EmpModule.COOLING);
        // before is in tenths, including heat already banked but not yet flushed.
        int before = heatTenths(u);
        int[] h = EmpMathSC.streamHeat(before, u.throttled, cooling);
        // Only the difference is banked, so stored heat plus pending heat equals the new value.
        // For example, stored 40 and pending 5 give 405; if h[0] is 420, pending becomes 20.
        u.pendingHeat += h[0] - before;
        boolean was = u.throttled;
        // h[1] is the new throttle state, applied to the beam at once and written to the stack at
        // flush.
        u.throttled = h[1] != 0;
        if (!was && u.throttled) {
            SoundsSC.play(p.field_70170_p, p.field_70165_t, p.field_70163_u, p.field_70161_v,
                    "emp.overheat", 0.8f, 1.0f);
            EmpGunLogicSC.say(p, "sc.emp.siphon.throttled", 25, 70);
        } else if (was && !u.throttled) {
            EmpGunLogicSC.say(p, "sc.emp.siphon.recovered");
        } else if (!u.throttled && ItemEmpGunSC.warnOn(u.gun) && EmpMathSC.overheatWarnTenths(h[0], cooling)
                && !EmpMathSC.overheatWarnTenths(before, cooling)) {
            // Warn once, on the second the heat crosses the warning level.
            SoundsSC.play(p.field_70170_p, p.field_70165_t, p.field_70163_u, p.field_70161_v,
                    "emp.overheat", 0.4f, 1.4f);
            EmpGunLogicSC.say(p, "sc.emp.overheat.warn");
        }
    }

    /** The live heat, in tenths: the gun's stored heat plus what this beam has banked but not
        written back yet. */
    private static int heatTenths(EmpGunLogicSC.Use u) {
        // Stored heat is in whole degrees and is clamped to 0–1000 tenths. For example, stored 37
        // plus pending 12 gives 382 tenths, which is 38 degrees.
        return Math.max(0, Math.min(1000, ItemEmpGunSC.heatOf(u.gun) * 10 + u.pendingHeat));
    }

    /** The live heat, in whole degrees. */
    static int liveHeat(EmpGunLogicSC.Use u) {
        return heatTenths(u) / 10;
    }

    /**
     * One step of energy: drain the target, take off the loss, and put what arrives into the
     * receivers; what does not fit is vented. A reversed beam feeds the wielder's armour into the
     * target instead.
     */
    private static void transfer(EntityPlayerMP p, EmpGunLogicSC.Use u, EntityLivingBase target, long now) {
        ItemStack gun = u.gun;
        boolean wide = ItemEmpGunSC.hasModule(gun, EmpModule.WIDE);
        // Loss is worked out once per step and applies the same way to both beam directions.
        int loss = EmpMathSC.siphonLossPct(ItemEmpGunSC.hasModule(gun, EmpModule.EFFICIENT),
                targetSuppressed(target), ConfigSC.empSiphonLoss);

        // Reversed: the target's guard turns the beam, so the wielder's armour is drained into the target's.
        if (u.reversed && target instanceof EntityPlayer) {
            // When reversed, the wielder is the source, the target's armour is the sink, and the
            // rate comes from the wielder's own capacity and suit with defense 0.
            EntityPlayer tp = (EntityPlayer) target;
            long avail = armourCharge(p);
            long room = armourCapacity(tp) - armourCharge(tp);
            if (avail <= 0) {
                stop(p, u, "sc.emp.siphon.stop.empty");
                return;
            }
            if (room <= 0) {
                stop(p, u, "sc.emp.siphon.stop.full");
                return;
            }
            int rate = EmpMathSC.throttle(EmpMathSC.siphonRate(armourCapacity(p),
                    suitOf(p), wide, 0, ConfigSC.empSiphonRateMultiplier, STEP), u.throttled);
            int[] step = EmpShotSC.streamStep(rate, avail, room, loss, false);
            int taken = drain(p, step[0]);
            // What is delivered is capped at the target's room, so armour is never offered more
            // than it can hold.
            ArmorLogicSC.chargeSuit(tp, (int) Math.min(room, EmpMathSC.delivered(taken, loss)));
            return;
        }
        // The armour limit does not apply to a target whose take is vented anyway.
        int limit = ItemEmpGunSC.limitOf(gun);
        boolean ventAll = EmpMobSC.ventsAll(target);
        // The limit compares against the wielder's armour even when another receiver is chosen.
        if (!ventAll && EmpShotSC.limitReached(limit, armourCharge(p), armourCapacity(p))) {
            stop(p, u, "sc.emp.siphon.stop.limit");
            return;
        }
        long avail = targetCharge(target);
        if (avail <= 0) {
            stop(p, u, "sc.emp.siphon.stop.empty");
            return;
        }
        boolean stopWhenFull = !ventAll && EmpShotSC.stopsWhenFull(limit);
        // How much more this mob will let the beam deliver.
        long capLeft = ventAll ? 0 : EmpMobSC.streamRoomLeft(target, u);
        if (capLeft <= 0 && stopWhenFull) {
            EmpGunLogicSC.say(p, "sc.emp.siphon.mobcap.stop", 50000);
            stop(p, u, null);
            return;
        }
        int recv = pickReceiver(p, gun, u);
        // When the beam does not stop when full, having no receiver leaves room 0, and the beam
        // keeps draining and venting everything.
        if (recv < 0 && stopWhenFull) {
            stop(p, u, "sc.emp.siphon.stop.full");
            return;
        }
        // Stop-when-full fills one receiver at a time; otherwise the room is summed across all
        // enabled receivers.
        long room = recv < 0 ? 0 : stopWhenFull ? room(p, gun, u, recv) : totalRoom(p, gun, u);
        room = Math.min(room, capLeft);
        int rate = EmpMathSC.throttle(EmpMathSC.siphonRate(targetCapacity(target),
                targetSuit(target), wide, targetDefense(target), ConfigSC.empSiphonRateMultiplier, STEP), u.throttled);
        int[] step = EmpShotSC.streamStep(rate, avail, room, loss, !stopWhenFull);
        int taken = drainTarget(target, step[0]);
        int arrived = EmpMathSC.delivered(taken, loss);
        // Whatever arrives beyond the room is vented.
        int want = (int) Math.min(room, arrived);
        int got = stopWhenFull ? give(p, u, recv, want) : giveAll(p, u, want);
        u.received += got;
        // The mob is told only what was placed, not what was vented.
        EmpMobSC.streamDelivered(target, got);
        // A capLeft of Long.MAX_VALUE is never announced as a reached cap.
        if (!ventAll && !stopWhenFull && capLeft != Long.MAX_VALUE && capLeft > 0 && got >= capLeft) {
            // The mob's cap is reached; the beam keeps draining, and the rest is vented.
            EmpGunLogicSC.say(p, "sc.emp.siphon.mobcap", 50000);
        }
        // This also covers what give() could not place, such as a battery that took less than
        // offered.
        int vented = arrived - got;
        if (vented > 0) {
            u.vented += vented;
            // If now falls before the last effect time, the effect fires again rather than
            // waiting.
            if (u.ventFxAt < 0 || now - u.ventFxAt >= VENT_FX_EVERY || now < u.ventFxAt) {
                u.ventFxAt = now;
                EmpGunLogicSC.fx(p, 7, target.func_145782_y(), p.field_70165_t, p.field_70163_u, p.field_70161_v);
            }
        }
    }

    /**
     * Close a beam: write back its pending charge and heat, turn the effect off and tell the player
     * why, if {@code key} is given.
     */
    static void stop(EntityPlayerMP p, EmpGunLogicSC.Use u, String key) {
        // The use is removed first, and its pending values are written to the stack only after
        // that.
        EmpGunLogicSC.USES.remove(p);
        long now = EmpSC.now(p);
        flush(p, u, now);
        fxOff(p, u);
        if (key != null) {
            EmpGunLogicSC.say(p, key);
        }
        EmpGunLogicSC.endUse(p, u.gun);
    }

    /** Write a beam's pending charge and heat back onto the gun stack. The pending amounts are zeroed
        as they are written, so a second call writes nothing twice. */
    static void flush(EntityPlayer p, EmpGunLogicSC.Use u, long now) {
        // Pending charge can be negative, as with the 5000 EU opening cost banked in start().
        if (u.pendingCharge != 0) {
            ItemEmpGunSC.setCharge(u.gun, ItemEmpGunSC.chargeOf(u.gun) + u.pendingCharge);
            u.pendingCharge = 0;
        }
        // Also written when only the throttle flag changed, with no pending heat.
        if (u.pendingHeat != 0 || u.throttled != ItemEmpGunSC.overheated(u.gun)) {
            ItemEmpGunSC.setStreamHeat(u.gun, heatTenths(u) / 10, u.throttled, now);
            u.pendingHeat = 0;
        }
    }

    /**
     * Sends effect 3 for the beam's target at the wielder's position; stop() uses this to turn the
     * beam effect off.
     */
    static void fxOff(EntityPlayer p, EmpGunLogicSC.Use u) {
        EmpGunLogicSC.fx(p, 3, u.targetId, p.field_70165_t, p.field_70163_u, p.field_70161_v);
    }

    /**
     * Where the next step's energy goes, chosen by {@link EmpShotSC#pickReceiver} from the gun's
     * receiver order, the enabled receivers and their room. {@code u} is {@code null} before a beam
     * exists.
     */
    static int pickReceiver(EntityPlayer p, ItemStack gun, EmpGunLogicSC.Use u) {
        // Receiver 0 is the battery, 1 is the worn armour, and any other is the gun. Disabled
        // receivers report no room.
        boolean[] on = new boolean[3];
        long[] room = new long[3];
        for (int r = 0; r < 3; r++) {
            on[r] = ItemEmpGunSC.receiverEnabled(gun, r);
            room[r] = on[r] ? room(p, gun, u, r) : 0;
        }
        return EmpShotSC.pickReceiver(ItemEmpGunSC.receiverOrder(gun), on, room);
    }

    /** Remaining room on one receiver, EU. The gun counts the beam's pending charge. */
    static long room(EntityPlayer p, ItemStack gun, EmpGunLogicSC.Use u, int recv) {
        if (recv == 0) {
            ItemStack b = battery(p);
            // Battery and armour room are not clamped here; totalRoom clamps each value at zero.
            return b == null ? 0 : ItemBatterySC.capacityOf(b) - ItemBatterySC.chargeOf(b);
        }
        if (recv == 1) {
            return armourCapacity(p) - armourCharge(p);
        }
        // Pending charge counts only when the beam is on this very stack instance. For example,
        // capacity 100000, charge 40000 and pending −5000 give 65000.
        int pending = u != null && u.gun == gun ? u.pendingCharge : 0;
        return Math.max(0, (long) ItemEmpGunSC.capacityOf(gun) - ItemEmpGunSC.chargeOf(gun) - pending);
    }

    /** Total room across the enabled receivers. */
    private static long totalRoom(EntityPlayer p, ItemStack gun, EmpGunLogicSC.Use u) {
        long sum = 0;
        // Entries outside 0–2 in the receiver order are skipped.
        for (int r : ItemEmpGunSC.receiverOrder(gun)) {
            if (r >= 0 && r < 3 && ItemEmpGunSC.receiverEnabled(gun, r)) {
                sum += Math.max(0, room(p, gun, u, r));
            }
        }
        return sum;
    }

    /** Spread {@code eu} across every enabled receiver in order, until it is placed or there is no
        room left. Returns what was placed. */
    private static int giveAll(EntityPlayer p, EmpGunLogicSC.Use u, int eu) {
        int left = eu;
        for (int r : ItemEmpGunSC.receiverOrder(u.gun)) {
            if (left <= 0) {
                break;
            }
            if (r < 0 || r >= 3 || !ItemEmpGunSC.receiverEnabled(u.gun, r)) {
                continue;
            }
            long room = room(p, u.gun, u, r);
            if (room > 0) {
                left -= give(p, u, r, (int) Math.min(room, left));
            }
        }
        return eu - left;
    }

    /** Put {@code eu} EU into a receiver. Returns what was placed. */
    private static int give(EntityPlayer p, EmpGunLogicSC.Use u, int recv, int eu) {
        if (eu <= 0) {
            return 0;
        }
        if (recv == 0) {
            ItemStack b = battery(p);
            int left = eu;
            // Charge the battery in a few passes, until it takes no more.
            for (int i = 0; i <= 5 && left > 0 && b != null; i++) {
                int moved = ItemBatterySC.charge(b, left);
                if (moved <= 0) {
                    break;
                }
                left -= moved;
            }
            return eu - left;
        }
        if (recv == 1) {
            return ArmorLogicSC.chargeSuit(p, eu);
        }
        // The gun is never written during a beam. Its share is banked until flush, and callers
        // have already capped eu at its room.
        u.pendingCharge += eu;
        return eu;
    }

    private static ItemStack battery(EntityPlayer p) {
        // Returns the first battery, in slot order, that is not yet full, or null.
        for (ItemStack s : p.field_71071_by.field_70462_a) {
            if (ItemBatterySC.isBattery(s) && ItemBatterySC.chargeOf(s) < ItemBatterySC.capacityOf(s)) {
                return s;
            }
        }
        return null;
    }

    // --- Armour as a siphon target: totals across the worn set -------------------------------------

    static long armourCharge(EntityPlayer p) {
        long sum = 0;
        for (int i = 0; i < 4; i++) {
            ItemStack s = EmpSC.modPiece(p, i);
            if (s != null) {
                sum += ItemArmorSC.chargeOf(s);
            }
        }
        return sum;
    }

    /** Total capacity of the worn set. */
    static long armourCapacity(EntityPlayer p) {
        long sum = 0;
        for (int i = 0; i < 4; i++) {
            ItemStack s = EmpSC.modPiece(p, i);
            if (s != null) {
                sum += ItemArmorSC.capacityOf(s);
            }
        }
        return sum;
    }

    /** The player's suit: the chest piece names it; without one, the highest worn piece does. */
    static ArmorSuit suitOf(EntityPlayer p) {
        ItemStack chest = EmpSC.modPiece(p, 1);
        if (chest != null) {
            // Slot 1 is the chest. Without it, the worn piece with the highest suit ordinal
            // decides, and null is returned if nothing is worn.
            return ((ItemArmorSC) chest.func_77973_b()).getSuit();
        }
        ArmorSuit best = null;
        for (int i = 0; i < 4; i++) {
            ItemStack s = EmpSC.modPiece(p, i);
            if (s != null) {
                ArmorSuit suit = ((ItemArmorSC) s.func_77973_b()).getSuit();
                if (best == null || suit.ordinal() > best.ordinal()) {
                    best = suit;
                }
            }
        }
        return best;
    }

    // --- Target queries: players answer through their worn armour, mobs through IEmpTargetSC -------

    /** What the target holds, EU. */
    static long targetCharge(EntityLivingBase t) {
        if (t instanceof EntityPlayer) {
            return armourCharge((EntityPlayer) t);
        }
        return t instanceof IEmpTargetSC ? ((IEmpTargetSC) t).empChargeEu() : 0;
    }

    /** What the target can hold, EU. */
    static long targetCapacity(EntityLivingBase t) {
        if (t instanceof EntityPlayer) {
            return armourCapacity((EntityPlayer) t);
        }
        return t instanceof IEmpTargetSC ? ((IEmpTargetSC) t).empCapacityEu() : 0;
    }

    /** The target's suit, for the siphon rate. */
    private static ArmorSuit targetSuit(EntityLivingBase t) {
        if (t instanceof EntityPlayer) {
            return suitOf((EntityPlayer) t);
        }
        return t instanceof IEmpTargetSC ? ((IEmpTargetSC) t).empSuit() : null;
    }

    /** The target's defense tier, for the siphon rate. */
    private static int targetDefense(EntityLivingBase t) {
        if (t instanceof EntityPlayer) {
            return EmpSC.defenseTier((EntityPlayer) t);
        }
        return t instanceof IEmpTargetSC ? ((IEmpTargetSC) t).empDefenseTier() : 0;
    }

    /** Whether any piece of the target is suppressed. */
    private static boolean targetSuppressed(EntityLivingBase t) {
        if (t instanceof EntityPlayer) {
            return EmpSC.anySuppressed((EntityPlayer) t);
        }
        return t instanceof IEmpTargetSC && EmpMobSC.anySuppressed((IEmpTargetSC) t);
    }

    /** Take up to {@code eu} EU off the target, returning what was actually taken. */
    private static int drainTarget(EntityLivingBase t, int eu) {
        if (t instanceof EntityPlayer) {
            return drain((EntityPlayer) t, eu);
        }
        return t instanceof IEmpTargetSC ? ((IEmpTargetSC) t).empDrainEu(eu) : 0;
    }

    /** Take up to {@code eu} EU off the worn set, chest first. Returns what was actually taken. */
    private static int drain(EntityPlayer p, int eu) {
        int left = eu;
        for (int i : CHEST_FIRST) {
            ItemStack s = EmpSC.modPiece(p, i);
            if (s != null && left > 0) {
                // discharge is taken to return what it removed, so left reaches zero once eu has
                // been drained.
                left -= ItemArmorSC.discharge(s, left);
            }
        }
        return eu - left;
    }
}

package com.sc.emp;

import com.sc.item.ArmorLogicSC;
import com.sc.util.ArmorGasSC;
import com.sc.util.ConfigSC;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * EMP state of each player and the effects of EMP hits on worn armour.
 *
 * <p>On the server the state is kept per player and saved in the player's entity data. On a
 * client the same reads go to a mirror filled from the server's state messages, so callers do
 * not need to know which side they run on.
 */
public final class EmpSC {

    private EmpSC() {}

    /** Entity-data tag the server state is saved under. */
    public static final String NBT = "scEmp";

    // ---------------------------------------------------------------- state carriers

    /** The server's states. Weak, so an entry goes away with its player. */
    private static final Map<EntityPlayer, EmpStateSC> SERVER =
        new WeakHashMap<EntityPlayer, EmpStateSC>();

    /** The client mirror, keyed by entity id. */
    private static final Map<Integer, EmpStateSC> CLIENT = new ConcurrentHashMap<Integer, EmpStateSC>();

    // -------------------------------------------------------------- sound

    public static final String SND_CHARGE   = "emp.charge";
    public static final String SND_PULSE_HUM = "emp.hum";
    public static final String SND_SHOT     = "emp.shot";
    public static final String SND_PULSE    = "emp.pulse";
    public static final String SND_SIPHON   = "emp.siphon";
    public static final String SND_OVERHEAT = "emp.overheat";
    public static final String SND_SUPPRESS = "emp.suppress";
    public static final String SND_REBOOT   = "emp.reboot";

    /** Radius within which state updates are sent to other players. */
    public static final double SYNC_RANGE = 64.0;

    // ---------------------------------------------------------------- reads

    /** The state for {@code p}; on a client the mirrored one, or a fresh empty state if none arrived. */
    public static EmpStateSC state(EntityPlayer p) {
        // This branch reads only the mirror and never touches SERVER, so a client cannot create or
        // load server state.
        if (p.field_70170_p != null && p.field_70170_p.field_72995_K) {
            EmpStateSC s = CLIENT.get(p.func_145782_y());
            // The fresh state is not stored, so anything written to it is lost and the next call
            // returns another empty state.
            return s != null ? s : new EmpStateSC();
        }
        // WeakHashMap is not thread-safe, so every read and write of SERVER, including clearAll,
        // goes through this one lock.
        synchronized (SERVER) {
            EmpStateSC s = SERVER.get(p);
            if (s == null) {
                // The tag is read only on the first lookup; after that the cached object is the
                // live state and save copies it back into the entity data.
                s = EmpStateSC.read(p.getEntityData().func_74764_b(NBT)
                    ? p.getEntityData().func_74775_l(NBT) : null);
                SERVER.put(p, s);
            }
            return s;
        }
    }

    /** Write the state back, and drop the tag when the state is idle. */
    public static void save(EntityPlayer p, EmpStateSC s) {
        // An idle state removes the tag, so a player with nothing running carries no EMP data.
        if (s.idle(now(p))) p.getEntityData().func_82580_o(NBT);
        else                p.getEntityData().func_74782_a(NBT, s.write());
    }

    public static long now(Entity e) {
        // With no world every timestamp compares against tick 0.
        return e.field_70170_p == null ? 0L : e.field_70170_p.func_82737_E();
    }

    // ---------------------------------------------------------------- packet side

    /** Stores a state the server sent, or drops it when {@code s} is null. */
    public static void clientSet(int entityId, EmpStateSC s) {
        // A null state means the server has nothing for this entity, so the mirror entry is
        // dropped rather than kept stale.
        if (s == null) CLIENT.remove(entityId);
        else           CLIENT.put(entityId, s);
    }
    public static EmpStateSC clientState(int entityId) { return CLIENT.get(entityId); }
    public static void clientClear()                   { CLIENT.clear(); }

    /** Drops every server-side state. */
    public static void clearAll() {
        synchronized (SERVER) { SERVER.clear(); }
    }

    // ---------------------------------------------------------------- what the armour is told

    /** Is {@code piece} of {@code p}'s worn armour suppressed? */
    public static boolean isSuppressed(EntityPlayer p, int piece) {
        // With EMP off in the config nothing counts as suppressed, even if times are still stored.
        return p != null && ConfigSC.empEnabled && state(p).suppressed(piece, now(p));
    }

    /** True while any of the four pieces is suppressed. */
    public static boolean anySuppressed(EntityPlayer p) {
        return p != null && ConfigSC.empEnabled && state(p).anySuppressed(now(p));
    }

    /** Ticks left on a suppression, for the HUD. {@code 0} when the piece is fine. */
    public static int suppressedTicks(EntityPlayer p, int piece) {
        if (!isSuppressed(p, piece)) return 0;
        // isSuppressed passed, so until is after now and the difference is positive; it is capped
        // only so the cast to int cannot wrap.
        return (int) Math.min(Integer.MAX_VALUE, state(p).until[piece] - now(p));
    }

    /** Ticks of immunity a piece still has. */
    public static int immuneTicks(EntityPlayer p, int piece) {
        if (p == null || !ConfigSC.empEnabled) return 0;
        EmpStateSC s = state(p);
        long now = now(p);
        return s.immune(piece, now)
            ? (int) Math.min(Integer.MAX_VALUE, s.immuneUntil[piece] - now) : 0;
    }

    /** The current boil multiplier; at least 2 while a siphon stream is running. */
    public static int boilMultiplier(EntityPlayer p) {
        if (p == null || !ConfigSC.empEnabled) return 1;
        EmpStateSC s = state(p);
        long now = now(p);
        // a running siphon stream always boils at least double
        return s.streaming(now) ? Math.max(2, s.boilMulAt(now)) : s.boilMulAt(now);
    }

    /** Ticks left on the boil clock, or zero when nothing boils extra. */
    public static int boilTicks(EntityPlayer p) {
        if (boilMultiplier(p) <= 1) return 0;
        EmpStateSC s = state(p);
        // The clock runs to whichever ends later, the boil or the stream.
        return (int) Math.max(0, Math.max(s.boilUntil, s.streamUntil) - now(p));
    }

    /** Extra helium boiled off, in millibuckets per second, for a loop of the given capacity. */
    public static float boilExtraMbPerSecond(EntityPlayer p, int loopCapacityMb) {
        // A zero or negative loop capacity yields no boil before any state is read.
        if (p == null || !ConfigSC.empEnabled || loopCapacityMb <= 0) return 0F;
        EmpStateSC s = state(p);
        long now = now(p);
        boolean stream = s.streaming(now);
        int mul = s.boilMulAt(now);
        // Neither a stream nor a multiplier above 1 means nothing extra boils, so the maths is
        // skipped.
        if (!stream && mul <= 1) return 0F;

        return EmpMathSC.boilMbPerSecond(loopCapacityMb, mul, stream,
            s.anyImmune(now), ConfigSC.empHeliumBoilMultiplier);
    }

    /** Is this wearer being drained by a siphon right now? */
    public static boolean drained(EntityPlayer p) {
        return p != null && ConfigSC.empEnabled && state(p).streaming(now(p));
    }

    /** Entity id of whoever is draining him, or 0. */
    public static int drainedBy(EntityPlayer p) {
        return state(p).drainBy;
    }

    /** Is someone currently aiming an EMP at him? */
    public static boolean aimedAt(EntityPlayer p) {
        return p != null && ConfigSC.empEnabled && state(p).aimedUntil > now(p);
    }

    public static int aimedBy(EntityPlayer p) {
        return state(p).aimedBy;
    }

    /** Ticks until a reboot is available again. */
    public static int rebootCooldownTicks(EntityPlayer p) {
        long left = state(p).rebootReadyAt - now(p);
        // A cooldown already passed reads as 0, never negative.
        return left > 0L ? (int) Math.min(Integer.MAX_VALUE, left) : 0;
    }

    // ---------------------------------------------------------------- worn armour

    /** The modded piece in {@code slot}, or null for vanilla, empty, or nothing at all. */
    public static net.minecraft.item.ItemStack modPiece(EntityPlayer p, int slot) {
        net.minecraft.item.ItemStack s = ArmorLogicSC.piece(p, slot);
        return s != null && s.func_77973_b() instanceof com.sc.item.ItemArmorSC ? s : null;
    }

    /** Does he wear any modded armour at all? */
    public static boolean wearsModArmour(EntityPlayer p) {
        // Slots 0 to 3 are the four armour slots; slot 1 is the chestplate.
        for (int slot = 0; slot < 4; slot++) {
            if (modPiece(p, slot) != null) return true;
        }
        return false;
    }

    /** Tier of the defense chip in the chestplate, or 0 with none fitted. */
    public static int defenseTier(EntityPlayer p) {
        return ArmorGasSC.chipTier(modPiece(p, 1), com.sc.util.ChipType.DEFENSE);
    }

    public static boolean hasSensorChip(EntityPlayer p) {
        return ArmorGasSC.chipTier(modPiece(p, 1), com.sc.util.ChipType.SENSOR) > 0;
    }

    /** Does the worn set's loop hold helium ready for use? */
    public static boolean heliumInLoop(EntityPlayer p) {
        return ArmorLogicSC.heliumReady(ArmorGasSC.wornSet(p));
    }

    // ---------------------------------------------------------------- the hit

    /** What a pulse did to one wearer, piece by piece. */
    public static final class HitResult {
        /** Ticks each slot was taken down for, or 0. */
        public final int[] ticks = new int[4];
        /** Slots the pulse hit while they were immune. */
        public final boolean[] immune = new boolean[4];
        /** Ticks left on slots that were already suppressed when the pulse arrived. */
        public final int[] already = new int[4];
        public boolean anyArmour;
        public int heat;
        public boolean screened;

        public boolean anySuppressed() {
            for (int t : ticks) if (t > 0) return true;
            return false;
        }

        public boolean anyAlready() {
            for (int t : already) if (t > 0) return true;
            return false;
        }

        /** The longest wait among the already suppressed pieces. */
        public int maxAlready() {
            int m = 0;
            for (int t : already) m = Math.max(m, t);
            return m;
        }
    }

    /**
     * Apply a non-siphon pulse: take down each piece listed in {@code pieces} that is neither
     * immune nor already down, then add heat and boil once through the chestplate.
     * <p><b>Server side only.</b> A target without modded armour is only slowed.
     * <p>Siphon does not come through here; it is handled by {@link #streamSecond}.
     */
    public static HitResult applyHit(EntityPlayer target, EmpMode mode, boolean upgraded,
                                     int[] pieces) {
        HitResult r = new HitResult();
        // The returned result is empty, so callers see anyArmour false and nothing suppressed.
        if (target == null || target.field_70170_p.field_72995_K
            || mode == EmpMode.SIPHON || !ConfigSC.empEnabled) return r;

        long now = now(target);
        EmpStateSC s = state(target);
        int defense = defenseTier(target);
        boolean helium = heliumInLoop(target);

        // This stays true only if every listed piece that is modded armour was immune; it feeds
        // the heat calculation.
        boolean allImmune = true;
        // Each entry must be 0 to 3, since it indexes the four-slot arrays of the state and the
        // result.
        for (int piece : pieces) {
            net.minecraft.item.ItemStack stack = modPiece(target, piece);
            // A slot without modded armour counts as neither immune nor hit.
            if (stack == null) continue;
            r.anyArmour = true;

            if (s.immune(piece, now)) {
                r.immune[piece] = true;
                continue;
            }
            allImmune = false;

            if (s.suppressed(piece, now)) {
                // already down: report the time left, do not extend it
                r.already[piece] = (int) Math.min(Integer.MAX_VALUE, s.until[piece] - now);
                continue;
            }

            int t = EmpMathSC.durationTicks(
                ((com.sc.item.ItemArmorSC) stack.func_77973_b()).getSuit(),
                mode, upgraded, defense, helium, ConfigSC.empDurationMultiplier);
            // The max keeps a stored end time from ever being shortened.
            long until = Math.max(s.until[piece], now + t);
            s.until[piece] = until;
            // Immunity starts when the suppression ends. For example, 100 ticks from tick 1000
            // ends at 1100, and the piece is immune until 1100 plus the immunity ticks.
            s.immuneUntil[piece] = until + EmpMathSC.immunityTicks(ConfigSC.empImmunitySeconds);
            r.ticks[piece] = (int) (until - now);
        }

        // Only the listed slots are checked, so a wearer whose modded armour is all in unlisted
        // slots is slowed as if unarmoured.
        if (!r.anyArmour) {
            applyNoArmour(target);
            return r;
        }

        // Heat and boil go through the chestplate even when slot 1 was not among the pieces hit.
        net.minecraft.item.ItemStack chest = modPiece(target, 1);
        if (chest != null) {
            com.sc.util.ArmorSuit cs =
                ((com.sc.item.ItemArmorSC) chest.func_77973_b()).getSuit();
            // A hit counts as a repeat when the last heat hit was under 400 ticks (20 seconds)
            // ago; 0 means none has been recorded.
            boolean repeat = s.lastHeatHit > 0 && now - s.lastHeatHit < 400;
            r.heat = EmpMathSC.heat(cs.heatCapacity, mode, repeat, allImmune,
                cs == com.sc.util.ArmorSuit.SINGULAR, defense, ConfigSC.empHeatMultiplier);
            if (r.heat > 0) com.sc.item.ArmorLogicSC.addHeat(target, r.heat);
            // The time is recorded even when the heat came out as 0, so the repeat window still
            // restarts.
            s.lastHeatHit = now;

            // The current and new multiplier and end time are merged; the result comes back as
            // {multiplier, end tick}.
            long[] b = EmpMathSC.mergeBoil(s.boilMulAt(now), s.boilUntil,
                EmpMathSC.boilMul(mode), now + EmpMathSC.boilTicks(mode), now);
            s.boilMul = (int) b[0];
            s.boilUntil = b[1];
        }

        EmpArmorSC.notifySuppressed(target, r);

        // Saving persists the cached state and sync tells the clients near the target. Without
        // both, the change would live only in memory on the server.
        save(target, s);
        sync(target);
        return r;
    }

    /**
     * Suppress one slot for a fixed number of ticks, optionally adding boil.
     * <p><b>Server side only.</b> Returns the ticks applied, or 0 when the slot was empty, immune
     * or already suppressed.
     */
    public static int stormHit(EntityPlayer target, int piece, int ticks,
                               int boilMul, int boilTicks) {
        // Unlike applyHit, the slot is range-checked here, so a bad index returns 0 instead of
        // throwing.
        if (target == null || target.field_70170_p.field_72995_K
            || piece < 0 || piece > 3 || ticks <= 0 || !ConfigSC.empEnabled) return 0;

        net.minecraft.item.ItemStack stack = modPiece(target, piece);
        long now = now(target);
        EmpStateSC s = state(target);
        // An immune or already suppressed slot is left untouched, with no boil added and no notice
        // sent.
        if (stack == null || s.immune(piece, now) || s.suppressed(piece, now)) return 0;

        long until = now + ticks;
        s.until[piece] = until;
        s.immuneUntil[piece] = until + EmpMathSC.immunityTicks(ConfigSC.empImmunitySeconds);
        // boil only applies when a modded chestplate is worn
        if (boilMul > 1 && boilTicks > 0 && modPiece(target, 1) != null) {
            long[] b = EmpMathSC.mergeBoil(s.boilMulAt(now), s.boilUntil, boilMul, now + boilTicks, now);
            s.boilMul = (int) b[0];
            s.boilUntil = b[1];
        }
        // A one-slot result is built so the same notice path as applyHit can be used.
        HitResult hr = new HitResult();
        hr.anyArmour = true;
        hr.ticks[piece] = (int) (until - now);
        EmpArmorSC.notifySuppressed(target, hr);
        save(target, s);
        sync(target);
        return hr.ticks[piece];
    }

    /** The only effect an EMP has on a target without modded armour: a short slowness. */
    public static void applyNoArmour(EntityLivingBase target) {
        if (target == null || target.field_70170_p.field_72995_K) return;
        // 40 ticks is 2 seconds, and amplifier 0 is the lowest level of the effect.
        target.func_70690_d(new net.minecraft.potion.PotionEffect(
            net.minecraft.potion.Potion.field_76421_d.field_76415_H, 40, 0));
    }

    // ---------------------------------------------------------------- the siphon

    /**
     * One second under the siphon beam: keeps the stream open, records the shooter, and adds heat
     * and boil through the chestplate. Returns the heat added.
     * <p><b>Server side only.</b>
     */
    public static int streamSecond(EntityPlayer target, Entity shooter) {
        if (target == null || target.field_70170_p.field_72995_K || !ConfigSC.empEnabled) return 0;
        long now = now(target);
        EmpStateSC s = state(target);
        // The max is always 25. The stream stays open 25 ticks, 5 more than a one-second call
        // interval, so back-to-back calls leave no gap.
        s.streamUntil = now + Math.max(20, 25);
        // A missing shooter stores 0, which drainedBy reports as nobody.
        s.drainBy = shooter == null ? 0 : shooter.func_145782_y();

        int heat = 0;
        net.minecraft.item.ItemStack chest = modPiece(target, 1);
        if (chest != null) {
            com.sc.util.ArmorSuit cs =
                ((com.sc.item.ItemArmorSC) chest.func_77973_b()).getSuit();
            // Siphon heat never counts as a repeat, and any immune piece is passed where applyHit
            // passes all-immune.
            heat = EmpMathSC.heat(cs.heatCapacity, EmpMode.SIPHON, false, s.anyImmune(now),
                cs == com.sc.util.ArmorSuit.SINGULAR, defenseTier(target), ConfigSC.empHeatMultiplier);
            if (heat > 0) com.sc.item.ArmorLogicSC.addHeat(target, heat);
            // The boil stays at least double until 200 ticks (10 seconds) after the stream would
            // close.
            long[] b = EmpMathSC.mergeBoil(s.boilMulAt(now), s.boilUntil,
                2, s.streamUntil + 200L, now);
            s.boilMul = (int) b[0];
            s.boilUntil = b[1];
        }
        save(target, s);
        sync(target);
        return heat;
    }

    /** Mark {@code target} as being aimed at by {@code shooter}. */
    public static void markAimed(EntityPlayer target, Entity shooter) {
        if (target == null || target.field_70170_p.field_72995_K || !ConfigSC.empEnabled) return;
        EmpStateSC s = state(target);
        // The mark lasts 25 ticks, so the shooter has to keep renewing it.
        s.aimedUntil = now(target) + 25L;
        s.aimedBy = shooter.func_145782_y();
        save(target, s);
        syncTo(target, target); // only the target himself is told
    }

    // ---------------------------------------------------------------- reboot

    /**
     * Ends every running suppression, starts immunity on those pieces and the reboot cooldown.
     * Returns whether any piece was suppressed.
     */
    public static boolean clearSuppression(EntityPlayer target) {
        long now = now(target);
        EmpStateSC s = state(target);
        boolean any = false;
        for (int i = 0; i < 4; i++) {
            // Only pieces still suppressed get a fresh immunity; pieces already up keep what they
            // had.
            if (s.until[i] > now) {
                s.until[i] = now;
                s.immuneUntil[i] = now + EmpMathSC.immunityTicks(ConfigSC.empImmunitySeconds);
                any = true;
            }
        }
        // 1200 ticks is 60 seconds. It is set even when nothing was suppressed, and this method
        // does not check the cooldown itself.
        s.rebootReadyAt = now + 1200; // reboot cooldown
        save(target, s);
        sync(target);
        return any;
    }

    // ---------------------------------------------------------------- network

    public static void sync(EntityPlayer p) {
        if (p == null || p.field_70170_p.field_72995_K) return;
        // Every client within SYNC_RANGE of the player in the same dimension gets the full state,
        // so other players' HUDs can show it.
        EmpNetSC.channel().sendToAllAround(
            new EmpNetSC.StateMessage(p.func_145782_y(), state(p)),
            new cpw.mods.fml.common.network.NetworkRegistry.TargetPoint(
                p.field_71093_bK, p.field_70165_t, p.field_70163_u, p.field_70161_v, SYNC_RANGE));
    }

    public static void syncTo(EntityPlayer about, EntityPlayer to) {
        // Only real server players can receive a packet; fake players have no connection.
        if (about == null || !(to instanceof EntityPlayerMP)
            || to instanceof net.minecraftforge.common.util.FakePlayer
            || about.field_70170_p.field_72995_K) return;
        EmpNetSC.channel().sendTo(
            new EmpNetSC.StateMessage(about.func_145782_y(), state(about)), (EntityPlayerMP) to);
    }
}

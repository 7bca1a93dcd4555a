package com.sc.mob;

import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpSC;
import com.sc.item.ItemArmorSC;
import com.sc.radiation.RadiationSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.DataWatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Mob armour state: a shield, a reserve pool behind it, and the
 * per-piece EMP suppression timers.
 *
 * Everything server-side lives here; the watcher fields carry the
 * read-only mirror the client gauges from.
 *
 * Reserve regens only while the mob is quiet (no recent hit, no siphon
 * stream running). Absorbed damage costs reserve scaled by
 * {@code absorbCost}; the shield spends reserve on the damage it stops
 * and lets the rest through (see MobArmorMathSC.shield).
 */
public final class MobArmorSC {

    // ------------------------------------------------------------------
    // Watcher ids
    // ------------------------------------------------------------------
    public static final int DW_RESERVE       = 20;
    public static final int DW_RESERVE_MAX   = 21;
    public static final int DW_FLAGS         = 22;
    public static final int DW_EMP           = 23;

    public static final int FLAG_SHIELD     = 1;   // shield is up
    public static final int FLAG_EMERGENCY  = 2;
    public static final int FLAG_DRAINED    = 4;   // a siphon is leaching the reserve right now
    public static final int FLAG_ELITE      = 8;
    public static final int FLAG_DOWN       = 16;  // reserve at zero
    public static final int FLAG_SCREEN     = 32;  // screen field is up this moment

    // DW_EMP bits 0..3: live suppression   4..7: immunity window.

    /** Reserve / reserve-max ride the watcher scaled up so a fraction
     *  of a unit reads to the client. */
    public static final int WATCH_SCALE = 10;

    /** Compound key of the saved armour state. */
    public static final String NBT = "scMobArmor";

    private static final String SND_DOWN = "power.off";
    private static final int DOWN_SPARKS = 14;

    private final EntityLiving mob;

    public float   reserve;
    public float   reserveMax;
    public boolean helium;       //  helium cell fitted
    public boolean emergency;    //  emergency mode
    public boolean elite;
    public float   regenPerSecond;
    public int     regenDelayTicks;
    public int     defenseTier; // EMP defense tier
    public final long[] suppressedUntil = new long[4]; // per-piece suppression end tick
    public final long[] immuneUntil     = new long[4]; // per-piece immunity end tick
    public long      streamUntil;                     // server tick a siphon is leaching till
    public long      lastDamageAt;                    // regen delay reference
    public long      streamDrawnEu;                   // EU drawn in the current stream

    /** Reserve spent per absorbed unit of damage. */
    public float absorbCost = 1.0f;
    /** Hits the shield has soaked. */
    public int shieldHits;
    // screen: field fitted, and the cooldown after it collapses
    public boolean screen;
    public long    screenDownUntil;
    // command boost already applied (once per mob)
    public boolean commanded;
    // not serialized
    public long    commandUntil;
    public long    orderAt;
    // plating also absorbs piercing hits
    public boolean pierceProof;
    // shield is down while overheated
    public boolean overheated;

    public MobArmorSC(EntityLiving mob) {
        this.mob = mob;
    }

    // ------------------------------------------------------------------
    // Watchers
    // ------------------------------------------------------------------
    public static void addWatchers(DataWatcher dw) {
        // Reserve values are ints and flags and EMP are bytes, so readers must use the matching
        // int and byte getters. Ids 20 to 23 must be free on the entity's watcher.
        dw.func_75682_a(DW_RESERVE, 0);
        dw.func_75682_a(DW_RESERVE_MAX, 0);
        dw.func_75682_a(DW_FLAGS, (byte) 0);
        dw.func_75682_a(DW_EMP, (byte) 0);
    }

    // ------------------------------------------------------------------
    // Basics
    // ------------------------------------------------------------------
    private long now() {
        // No world reads as tick 0.
        return mob.field_70170_p == null ? 0L : mob.field_70170_p.func_82737_E();
    }

    private boolean server() {
        return mob.field_70170_p != null && !mob.field_70170_p.field_72995_K;
    }

    /** The mob's armour slot contents, armorType 0 helmet .. 3 boots.
     *  Null when empty. Any armour counts, vanilla included. */
    public static ItemStack piece(EntityLivingBase mob, int armorType) {
        // Equipment slot is 4 - armorType, so helmet 0 is slot 4 and boots 3 is slot 1. Slot 0 is
        // the held item, and an out-of-range type returns null rather than reaching it.
        return armorType < 0 || armorType > 3 ? null : mob.func_71124_b(4 - armorType);
    }

    /** Same slot, restricted to SC armour. Null when the slot is bare
     *  or wears anything else. */
    public static ItemStack modPiece(EntityLivingBase mob, int armorType) {
        ItemStack s = piece(mob, armorType);
        return s != null && s.func_77973_b() instanceof ItemArmorSC ? s : null;
    }

    /** Suit of one worn piece, or null when the slot is bare or wears
     *  anything that isn't SC armour. */
    public static ArmorSuit pieceSuit(EntityLivingBase mob, int armorType) {
        ItemStack s = modPiece(mob, armorType);
        return s == null ? null : ((ItemArmorSC) s.func_77973_b()).getSuit();
    }

    /** The mob's driving suit: chest piece if SC, else the highest
     *  ordinal among the worn SC pieces. */
    public ArmorSuit suit() {
        // The chest piece wins even over a higher-ordinal piece in another slot.
        ArmorSuit chest = pieceSuit(mob, 1);
        if (chest != null) return chest;
        ArmorSuit best = null;
        for (int i = 0; i < 4; i++) {
            ArmorSuit s = pieceSuit(mob, i);
            if (s != null && (best == null || s.ordinal() > best.ordinal())) best = s;
        }
        return best;
    }

    public boolean heliumOn() {
        // Emergency mode turns helium off without clearing the fitted flag.
        return helium && !emergency;
    }

    // ------------------------------------------------------------------
    // Reserve
    // ------------------------------------------------------------------
    public void spawnReserve(float min, float max) {
        // nextFloat is in [0, 1), so a max below min collapses to min. The reserve starts full.
        reserveMax = min + mob.func_70681_au().nextFloat() * Math.max(0f, max - min);
        reserve    = reserveMax;
        downShown  = false;
        sync();
    }

    /** Rolls the spawn reserve from a damage range (see
     *  MobArmorMathSC.reserveFor). */
    public void spawnReserveForDamage(float minDamage, float maxDamage) {
        int points = wornPoints();
        // Reads the armour worn right now, so the pieces must be on before this call.
        spawnReserve(MobArmorMathSC.reserveFor(minDamage, points), MobArmorMathSC.reserveFor(maxDamage, points));
    }

    public void recharge(float units) {
        if (units <= 0 || reserveMax <= 0 || !server()) return;
        // This also holds for commandBoost, which then grows the max without filling it.
        if (streamUntil > now()) return;            // no recharge while a siphon drains
        reserve = Math.min(reserveMax, reserve + units);
        if (reserve > 0) downShown = false;
        sync();
    }

    /** Reserve empty; lifts again as soon as recharge lands above zero. */
    public boolean down() {
        return reserve <= 0f;
    }

    /** External reserve drain. Client-side no-op: only the server draws
     *  the pool, the watcher mirrors it. */
    public void spend(float units) {
        if (server()) take(units);
    }

    private void take(float units) {
        if (units <= 0) return;
        boolean was = reserve > 0f;
        reserve = Math.max(0f, reserve - units);
        // Residues under 0.001 snap to zero so down() and FLAG_DOWN actually trip instead of
        // hovering just above empty.
        if (reserve < 0.001f) reserve = 0f;         // float creep
        // Only the change from positive to empty fires the burst, so draining an already empty
        // pool stays silent.
        if (was && down()) wentDown();
        sync();
    }

    /** Spark burst and sound when the reserve first runs dry.
     *  downShown re-arms on the first unit of recharge back. */
    private boolean downShown;
    private void wentDown() {
        if (downShown) return;
        downShown = true;
        World world = mob.field_70170_p;
        double y = mob.field_70163_u + mob.field_70131_O * 0.6;
        if (world instanceof WorldServer) {
            ((WorldServer) world).func_147487_a(
                "fireworksSpark", mob.field_70165_t, y, mob.field_70161_v,
                DOWN_SPARKS, 0.25, 0.35, 0.25, 0.06);
        }
        SoundsSC.play(world, mob.field_70165_t, y, mob.field_70161_v,
            SND_DOWN, 0.8f, 0.9f + mob.func_70681_au().nextFloat() * 0.2f);
    }

    // ------------------------------------------------------------------
    // Plating
    // ------------------------------------------------------------------
    /** Shield currently stopping hits. Off while overheated; EMP
     *  suppression of the chest piece can switch it off. */
    public boolean shieldUp() {
        return !overheated && MobArmorMathSC.shieldUp(pieceSuit(mob, 1), heliumOn(),
            suppressed(1), reserve);
    }

    /** Piercing hit: unblockable damage from an attacker that is not
     *  absolute, magic, breakdown, void or radiation damage. */
    public static boolean pierce(DamageSource src) {
        // Needs a known attacker, and also excludes the three sources shield() always lets
        // straight through.
        return src != null && src.func_76363_c() && !src.func_151517_h()
            && src.func_76346_g() != null
            && !src.func_82725_o()
            && !BreakdownDamageSC.is(src)
            && src != DamageSource.field_76380_i
            && !radiation(src);
    }

    /** Radiation damage, matched by instance or by type name. */
    private static boolean radiation(DamageSource src) {
        // The name match also catches other DamageSource instances that carry radiation's type
        // string.
        return src == RadiationSC.DAMAGE
            || RadiationSC.DAMAGE.field_76373_n.equals(src.field_76373_n);
    }

    /** Server hook: stamps the combat clock for every hit, then, unless
     *  the source bypasses the shield, drains reserve for the damage
     *  being stopped and returns the remainder. */
    public float shield(DamageSource src, float amount) {
        if (amount <= 0 || src == null) return amount;
        // Stamped before the bypass checks, so void, radiation and breakdown hits also hold off
        // regen.
        lastDamageAt = now();
        if (src == DamageSource.field_76380_i // OUT_OF_WORLD
            || radiation(src)
            || BreakdownDamageSC.is(src)
            || !shieldUp()) return amount;
        // split[0] is returned as the damage let through. split[1] is charged to the reserve one
        // to one, with no absorbCost scaling.
        float[] split = MobArmorMathSC.shield(amount, reserve);
        take(split[1]);
        if (split[1] > 0) {
            shieldHits++;
        }
        // Reported even when the shield stopped nothing, with zero.
        MobEventsSC.shieldTook(mob, src, split[1]);
        return split[0];
    }

    // ------------------------------------------------------------------
    // Absorption
    // ------------------------------------------------------------------
    /** Absorbs damage against the armour points while reserve lasts,
     *  spending reserve scaled by absorbCost. Returns the damage left
     *  over. Unblockable damage passes untouched unless the plating is
     *  pierceProof and the hit is a piercing one. */
    public float applyArmor(DamageSource src, float amount) {
        if (amount <= 0 || src == null) return amount;
        lastDamageAt = now();
        // A down reserve absorbs nothing. Unblockable hits reach the plating only when it is
        // pierceProof and the hit counts as piercing.
        if ((src.func_76363_c() && (!pierceProof || !pierce(src))) || down()) return amount;
        // The 0.01 floor keeps reserve / cost finite. The budget passed to absorb is the reserve
        // expressed in damage: reserve 10 at cost 2 allows 5 damage absorbed, and absorbing 3
        // spends 6 reserve.
        float cost = Math.max(0.01f, absorbCost);
        float[] r = MobArmorMathSC.absorb(amount, points(), reserve / cost);
        take(r[1] * cost);
        return r[0];
    }

    /** Armour points of the worn pieces, ignoring whether the reserve
     *  is down. Suppressed or emergency SC pieces count reduced. */
    public int wornPoints() {
        int points = 0;
        for (int i = 0; i < 4; i++) {
            ItemStack st = piece(mob, i);
            if (st == null || !(st.func_77973_b() instanceof ItemArmor)) continue;
            ItemArmor a = (ItemArmor) st.func_77973_b();
            if (a instanceof ItemArmorSC) {
                ArmorSuit s = ((ItemArmorSC) a).getSuit();
                // Suppressed pieces, and emergency-mode pieces while emergency is on, go through
                // piecePoints with the reduced flag. Non-SC armour always counts its full value.
                boolean iron = suppressed(i) || (emergency && MobArmorMathSC.hasEmergencyMode(s));
                points += MobArmorMathSC.piecePoints(a.field_77879_b, i, iron);
            } else {
                points += a.field_77879_b;
            }
        }
        return points;
    }

    public int points() {
        // A down reserve contributes no armour points at all.
        return down() ? 0 : wornPoints();
    }

    // ------------------------------------------------------------------
    // Tick - regen + watcher sync. Server-side.
    // ------------------------------------------------------------------
    public void serverTick() {
        if (!server()) return;
        long now = now();
        // Offsetting by entity id spreads mobs over the 20-tick cycle. At tick 13 a mob with id 7
        // has phase 20 and regens, while one with id 8 waits until tick 32. Each mob still regens
        // once every 20 ticks, so regenPerSecond lands once per second.
        long phase = now + mob.func_145782_y();     // stagger mobs across ticks
        if (regenPerSecond > 0f && reserve < reserveMax
            && phase % 20L == 0L) {
            if (MobArmorMathSC.mayRegen(now, lastDamageAt, regenDelayTicks, streamUntil)) {
                recharge(regenPerSecond);
            }
        }
        // timers run out without an event - re-mirror at 2Hz, plus on the
        // exact tick the screen cooldown ends.
        if (phase % 10L == 0L || (screen && screenDownUntil == now)) sync();
    }

    public void sync() {
        if (!server()) return;
        DataWatcher dw = mob.func_70096_w();
        // Reserve 12.34 goes out as 123. The client only divides reserve by max, so the scale
        // cancels.
        dw.func_75692_b(DW_RESERVE, Math.round(reserve * WATCH_SCALE));
        dw.func_75692_b(DW_RESERVE_MAX, Math.round(reserveMax * WATCH_SCALE));
        long now = now();
        int flags = 0;
        if (shieldUp())      flags |= FLAG_SHIELD;
        if (emergency)       flags |= FLAG_EMERGENCY;
        if (elite)           flags |= FLAG_ELITE;
        if (down())          flags |= FLAG_DOWN;
        if (screenUp())      flags |= FLAG_SCREEN;
        if (streamUntil > now) flags |= FLAG_DRAINED;
        dw.func_75692_b(DW_FLAGS, (byte) flags);
        int emp = 0;
        for (int i = 0; i < 4; i++) {
            // Suppression masks immunity here, matching immune(), so the client never sees both
            // bits for one piece.
            if (suppressedUntil[i] > now)      emp |= 1 << i;
            else if (immuneUntil[i] > now)     emp |= 1 << (4 + i);
        }
        dw.func_75692_b(DW_EMP, (byte) emp);
    }

    // ------------------------------------------------------------------
    // EMP - per-piece suppression timers
    // ------------------------------------------------------------------
    public boolean suppressed(int piece) {
        // Reads world time directly, so with no world every piece reads unsuppressed.
        return piece >= 0 && piece < 4 && mob.field_70170_p != null
            && suppressedUntil[piece] > mob.field_70170_p.func_82737_E();
    }

    public boolean immune(int piece) {
        long now = now();
        // Both writers set immuneUntil from the end of suppression, so immunity only counts once
        // suppression has lapsed.
        return piece >= 0 && piece < 4 && immuneUntil[piece] > now && suppressedUntil[piece] <= now;
    }

    public boolean anySuppressed() {
        for (int i = 0; i < 4; i++) if (suppressed(i)) return true;
        return false;
    }

    /** Server hook for an EMP hit. Already-suppressed pieces report their
     *  remaining time; pieces in their immunity window shrug. A mob with
     *  no SC piece in the hit slots gets the no-armour effect instead. */
    public EmpSC.HitResult empHit(Entity shooter, EmpMode mode,
                                  boolean upgraded, int[] pieces) {
        EmpSC.HitResult res = new EmpSC.HitResult();
        // Siphon mode never suppresses armour here.
        if (!server() || mode == null || mode == EmpMode.SIPHON || pieces == null) return res;
        if (!ConfigSC.empEnabled) return res;
        long now = now();
        boolean helium = heliumOn();
        for (int i : pieces) {
            ArmorSuit suit = pieceSuit(mob, i);
            if (suit == null) continue;                 // no SC piece in this slot
            res.anyArmour = true;
            if (immune(i)) { res.immune[i] = true; continue; }
            if (suppressedUntil[i] > now) {
                // Clamped so a far-future end tick cannot overflow the int.
                res.already[i] = (int) Math.min(Integer.MAX_VALUE, suppressedUntil[i] - now);
                continue;
            }
            int dur = EmpMathSC.durationTicks(suit, mode, upgraded, defenseTier, helium,
                ConfigSC.empDurationMultiplier);
            // extend, never shrink
            long until = Math.max(suppressedUntil[i], now + dur);
            suppressedUntil[i] = until;
            // Immunity starts where suppression ends and runs for the configured seconds.
            immuneUntil[i] = until + EmpMathSC.immunityTicks(ConfigSC.empImmunitySeconds);
            res.ticks[i] = (int) (until - now);
        }
        // A mob counts as armoured if any hit slot holds SC armour, even when every such piece was
        // immune or already suppressed. Only a mob with none of it gets the no-armour effect.
        if (!res.anyArmour) {
            EmpSC.applyNoArmour(mob);
        } else {
            sync();
        }
        return res;
    }

    /** Forced suppression of one piece for the given ticks. Returns
     *  whether it landed. */
    public boolean stormHit(int piece, int ticks) {
        if (!server() || piece < 0 || piece > 3 || ticks <= 0) return false;
        if (pieceSuit(mob, piece) == null)       return false;  // no SC piece in the slot
        // A storm never extends an active suppression and never lands during immunity.
        if (immune(piece) || suppressed(piece))  return false;
        if (!ConfigSC.empEnabled) return false;     // EMP disabled in config
        long now = now();
        long until = now + ticks;
        suppressedUntil[piece] = until;
        immuneUntil[piece] = until + EmpMathSC.immunityTicks(ConfigSC.empImmunitySeconds);
        sync();
        return true;
    }

    // ------------------------------------------------------------------
    // Siphon - power drain
    // ------------------------------------------------------------------
    /** Drains up to {@code eu} worth of reserve and returns the EU
     *  actually delivered. Nothing moves without a positive request, an
     *  SC suit and some reserve. */
    public int drainEu(int eu) {
        ArmorSuit s = suit();
        if (eu <= 0 || s == null || reserve <= 0f || !server()) return 0;
        float units = Math.min(reserve, MobArmorMathSC.euToUnits(eu, s));
        // a remainder below one damage's worth goes with it
        if (reserve - units < 1f / s.euPerDamage) units = reserve;
        long got = MobArmorMathSC.unitsToEu(units, s);
        take(units);
        // Sweeping up the remainder can convert to more EU than was asked, so the result is capped
        // at the request.
        return (int) Math.max(0, Math.min(eu, got));
    }

    public void streamSecond(Entity shooter) {
        if (!server()) return;
        long now = now();
        if (streamUntil <= now) streamDrawnEu = 0L;     // fresh stream: reset the tally
        // The 25-tick window outlasts a 20-tick call cadence by 5 ticks, so a stream fed once a
        // second never lapses and keeps its tally.
        streamUntil = now + 25L;
        sync();
    }

    // ------------------------------------------------------------------
    // Screen
    // ------------------------------------------------------------------
    /** Screen is fitted, not cooling down, and the reserve isn't empty. */
    public boolean screenUp() {
        return screen && screenDownUntil <= now() && !down();
    }

    // ------------------------------------------------------------------
    // Command boost
    // ------------------------------------------------------------------
    /** Grows the reserve max by a share of itself and recharges by the
     *  same amount. Once per mob. Returns whether the boost landed. */
    public boolean commandBoost(float share) {
        if (commanded || share <= 0f || reserveMax <= 0 || !server()) return false;
        commanded = true;
        float grow = reserveMax * share;
        reserveMax += grow;
        // recharge refuses while a siphon stream runs, and in that case only the max grows.
        recharge(grow);                 // pours, but never past the new max
        sync();
        return true;
    }

    /** Screen takes the incoming hit and goes on cooldown. Returns
     *  whether it was up to take it. */
    public boolean screenTakes() {
        if (!server() || !screenUp()) return false;
        // screenUp reads true again from tick now + 600, and serverTick syncs on exactly that
        // tick.
        screenDownUntil = now() + 600L; // 30s, synced immediately below
        sync();
        return true;
    }

    /** EU the current stream may still draw (50000 per stream). */
    public long streamRoomEu() {
        // Clamped at zero in case the tally overshoots the 50000 cap.
        return Math.max(0L, 50000L - streamDrawnEu);
    }

    // ------------------------------------------------------------------
    // Client side - gauge readout off the mirrored watchers
    // ------------------------------------------------------------------
    public static float clientCharge(EntityLivingBase e) {
        if (!(e instanceof IArmoredMobSC)) return 1f;
        // An entity without IArmoredMobSC reads full, and an armoured one with no max reads empty.
        int max = e.func_70096_w().func_75679_c(DW_RESERVE_MAX);
        if (max <= 0) return 0f;
        return Math.max(0f, Math.min(1f,
            (float) e.func_70096_w().func_75679_c(DW_RESERVE) / max));
    }

    public static boolean clientFlag(EntityLivingBase e, int flag) {
        return (e instanceof IArmoredMobSC)
            && (e.func_70096_w().func_75683_a(DW_FLAGS) & flag) != 0;
    }

    public static boolean clientSuppressed(EntityLivingBase e, int piece) {
        return (e instanceof IArmoredMobSC) && piece >= 0 && piece < 4
            && (e.func_70096_w().func_75683_a(DW_EMP) & (1 << piece)) != 0;
    }

    public static boolean clientImmune(EntityLivingBase e, int piece) {
        return (e instanceof IArmoredMobSC) && piece >= 0 && piece < 4
            && (e.func_70096_w().func_75683_a(DW_EMP) & (1 << (4 + piece))) != 0;
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------
    public void write(NBTTagCompound tag) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74776_a("r", reserve);
        t.func_74776_a("max", reserveMax);
        t.func_74757_a("he", helium);
        t.func_74757_a("em", emergency);
        t.func_74757_a("el", elite);
        t.func_74776_a("regen", regenPerSecond);
        t.func_74768_a("regenDelay", regenDelayTicks);
        // Stored as a byte, so tiers above 127 wrap on reload.
        t.func_74774_a("def", (byte) defenseTier);
        t.func_74757_a("scr", screen);
        t.func_74757_a("cmd", commanded);
        // Only these fields persist. EMP timers, screen cooldown, stream state, lastDamageAt,
        // shieldHits, absorbCost, pierceProof and overheated come back at their field defaults.
        tag.func_74782_a(NBT, t);
    }

    public void read(NBTTagCompound tag) {
        if (!tag.func_74764_b(NBT)) return;
        NBTTagCompound t = tag.func_74775_l(NBT);
        reserve          = t.func_74760_g("r");
        reserveMax       = t.func_74760_g("max");
        helium           = t.func_74767_n("he");
        emergency        = t.func_74767_n("em");
        elite            = t.func_74767_n("el");
        regenPerSecond   = t.func_74760_g("regen");
        regenDelayTicks  = t.func_74762_e("regenDelay");
        defenseTier      = t.func_74771_c("def");
        screen           = t.func_74767_n("scr");
        commanded        = t.func_74767_n("cmd");
        downShown        = down();  // no spark burst for a mob loaded already down
    }
}
